/*
 * Handles taps on a banner whose GIF has loaded; AdBannerViewHandler installs it in case 201. The
 * logic matches the bitmap listener: download ads go through the urlCounts limit, then clickAd and
 * downloadBitmap. Other ads record the click, open CpmWebDialog or the browser, and release the
 * banner.
 */
package cn.com.cytatro.ad;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import cn.com.cytatro.ads.AdManager;

import java.net.URLEncoder;

/**
 * Handles a banner click. Download ads start a download. Other ads record the click and open the
 * link in a dialog or in the browser.
 */
class AdBannerViewGifClickListener implements View.OnClickListener{
	
	/**
	 * The banner's handler, through which the ad fields and the handler used by the download
	 * callback are reached.
	 */
	final AdBannerViewHandler outer;
	
	AdBannerViewGifClickListener(AdBannerViewHandler o){
		outer = o;
	}
	
	@Override
	public void onClick(View v) {
		if(outer.banner.downloadCode > 0){
			// The encoded download URL is the key into AdManager's per-URL counts.
			String urlTemp = URLEncoder.encode(outer.banner.adData.get("downcode_url").toString());
			// Only a count above 3 blocks the download, and a blocked click is not reported to
			// clickAd.
			if (AdManager.getInstance().urlCounts.containsKey(urlTemp)
					&& ((Integer) AdManager.getInstance().urlCounts.get(urlTemp)) > 3){
				Toast.makeText(outer.banner.context, "已经保存" + outer.banner.appName +",请勿重复下载", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// The click is reported before the download, so it counts even if the save fails.
			AdManager.getInstance().clickAd(outer.banner.context, outer.banner.adId, outer.banner.zoneName, outer.banner.slotId);
			
			// The outcome returns as message 101 or 102 through AdBannerViewGifDownloadCallback.
			AdManager.getInstance().downloadBitmap(outer.banner.context, outer.banner.adData, 1, outer.banner.slotId, new AdBannerViewGifDownloadCallback(this));
			Toast.makeText(outer.banner.context, "开始下载" + outer.banner.appName, Toast.LENGTH_SHORT).show();
			
		}else{
			AdManager.getInstance().clickAd(outer.banner.context, outer.banner.adId, outer.banner.zoneName, outer.banner.slotId);
			
			if(outer.banner.clickTarget == 0){//页内弹出
				CpmWebDialog dialog = new CpmWebDialog(outer.banner.context, outer.banner.zoneName, outer.banner.adData, outer.banner.listener);
				// A failed dialog has already reported error 2 through the listener, so it is
				// released without being shown.
				if(!dialog.failed)
					dialog.show();
				else
					dialog.release();
			}else{//打开浏览器
				String tempUrl = "";
				if(outer.banner.clickLink.startsWith("http"))
					tempUrl = outer.banner.clickLink;
				else
					tempUrl = "http://" + outer.banner.clickLink;
				
				// The listener hears the click only on the browser path; the dialog path gives the
				// listener to CpmWebDialog.
				if(outer.banner.listener != null)
					outer.banner.listener.onClicked();
				outer.banner.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(tempUrl)));
			}
			// Both non-download paths release the banner after the click.
			outer.banner.release();
		}
	}
}
