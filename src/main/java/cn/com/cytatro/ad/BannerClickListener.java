/*
 * Handles taps on a loaded bitmap banner. A tap leads to a capped image download, an in-app web
 * dialog or an external link, and each path that goes ahead reports the click through AdManager.
 */
package cn.com.cytatro.ad;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import cn.com.cytatro.ads.AdManager;

import java.net.URLEncoder;

class BannerClickListener implements View.OnClickListener {
    final PopupHandler handler;

    BannerClickListener(PopupHandler ph) {
        handler = ph;
    }

    @Override
    public void onClick(View v) {

        // With a download code the tap never opens a link. If the URL-encoded downcode_url already
        // has a count above 3 in AdManager.urlCounts, the tap only shows a toast and is not
        // reported.
        if (handler.popup.downloadCode > 0) {

            String encode = URLEncoder.encode(handler.popup.data.get("downcode_url").toString());
            if (AdManager.getInstance().urlCounts.containsKey(encode) && ((Integer) AdManager.getInstance().urlCounts.get(encode)) > 3) {
                Toast.makeText(handler.popup.context, new StringBuilder("已经保存").append(handler.popup.downloadMsg).append(",请勿重复下载").toString(), Toast.LENGTH_SHORT).show();
                return;
            }

            AdManager.getInstance().clickAd(handler.popup.context, handler.popup.adId, handler.popup.zoneName, handler.popup.sourceId);
            // The result comes back through BannerDownloadCallback as message 101 or 102, and
            // onClicked fires only on success.
            AdManager.getInstance().downloadBitmap(handler.popup.context, handler.popup.data, 2, handler.popup.sourceId, new BannerDownloadCallback(this));
            Toast.makeText(handler.popup.context, new StringBuilder("开始下载").append(handler.popup.downloadMsg).toString(), Toast.LENGTH_SHORT).show();
            return;
        }
        AdManager.getInstance().clickAd(handler.popup.context, handler.popup.adId, handler.popup.zoneName, handler.popup.sourceId);
        if (handler.popup.clickTarget == 0) {
            CpmWebDialog dlg = new CpmWebDialog(
                    handler.popup.context,
                    handler.popup.zoneName,
                    handler.popup.data,
                    handler.popup.callback);
            if (!dlg.failed)
                dlg.show();
            else
                dlg.release();
        } else {
            String url = "";
            if (handler.popup.clickLink.startsWith("http"))
                url = handler.popup.clickLink;
            else
                url = new StringBuilder("http://").append(handler.popup.clickLink).toString();
            if (handler.popup.callback != null)
                handler.popup.callback.onClicked();
            Uri uri = Uri.parse(url);
            handler.popup.context.startActivity(
                    new Intent(Intent.ACTION_VIEW, uri));
        }
    }
}
