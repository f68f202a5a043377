/*
 * Handles taps on a banner's image once a static bitmap has loaded; AdBannerViewHandler installs
 * it in case 3. It reads every ad field through handler.banner. On the download path it asks
 * AdManager to save the image, and AdBannerViewBitmapDownloadCallback brings the outcome back as
 * message 101 or 102 on the banner's handler. Every other tap records a click and opens the link
 * in CpmWebDialog or the browser.
 */
package cn.com.cytatro.ad;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import cn.com.cytatro.ads.AdManager;

import java.net.URLEncoder;

/**
 * Click on a static-bitmap banner. With a positive downcode it saves the image; otherwise it
 * records a click, opens the ad and releases the banner.
 */
class AdBannerViewBitmapClickListener implements View.OnClickListener {
    /**
     * Gives access to the banner's context, ids, ad data and listener.
     */
    final AdBannerViewHandler handler ;
    AdBannerViewBitmapClickListener(AdBannerViewHandler bannerHandler){  handler = bannerHandler;  }
    public void onClick(View view) {
        if(handler.banner.downloadCode>0)
        {
            // Throws a NullPointerException if the ad data has no downcode_url.
            String downloadUrl = URLEncoder.encode(handler.banner.adData.get("downcode_url").toString());
            // urlCounts is keyed by the URL-encoded downcode_url. A count above 3 shows a toast
            // and returns without recording a click.
            if(AdManager.getInstance().urlCounts.containsKey(downloadUrl)) {
                // The stored count is cast to Integer. Counts up to 3 let the download go ahead,
                // while 4 blocks it.
                if(((Integer) AdManager.getInstance().urlCounts.get(downloadUrl)).intValue()>3) {
                    Toast.makeText(handler.banner.context, "已经保存"+handler.banner.appName+",请勿重复下载", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // The click is recorded before the download starts, so a save that later fails still
            // counts as a click.
            AdManager.getInstance().clickAd(handler.banner.context,handler.banner.adId, handler.banner.zoneName, handler.banner.slotId);
            // The callback reports the outcome back as message 101 or 102 on the banner's handler.
            AdManager.getInstance().downloadBitmap(handler.banner.context, handler.banner.adData, 1, handler.banner.slotId,new AdBannerViewBitmapDownloadCallback(this));
            Toast.makeText(handler.banner.context, "开始下载"+handler.banner.appName, Toast.LENGTH_SHORT).show();
        }
        else {
            AdManager.getInstance().clickAd(handler.banner.context,handler.banner.adId, handler.banner.zoneName, handler.banner.slotId);

            // 0 opens CpmWebDialog; any other value opens the browser.
            if(handler.banner.clickTarget ==0)
            {
                CpmWebDialog dialog = new CpmWebDialog(handler.banner.context,handler.banner.zoneName, handler.banner.adData, handler.banner.listener);
                if(!dialog.failed){
                    dialog.show();
                }else
                    dialog.release();
            }
            else
            {
                String url = "";
                if (handler.banner.clickLink.startsWith("http"))
                    url=handler.banner.clickLink;
                else
                    url = "http://" + handler.banner.clickLink;
                if (handler.banner.listener != null)
                {
                    // Only the browser path calls onClicked here; the dialog path hands the
                    // listener to CpmWebDialog instead.
                    handler.banner.listener.onClicked();
                }
                Intent uri = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                handler.banner.context.startActivity(uri);
            }
            // Release runs on both non-download paths, so the banner disappears after such a
            // click.
            handler.banner.release();
        }
    }
}
