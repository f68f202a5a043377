/*
 * Handles a tap on the first banner image. After counting the click, it shows the ad in an
 * AdDialog for image 1 or opens the ad's click link through a view intent. Everything it reads
 * comes from the owner of the handler it was given.
 */
package cn.com.cytatro.ad;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class BannerAdClickListener implements android.view.View.OnClickListener {
	final BannerAdViewHandler handler;

	BannerAdClickListener(BannerAdViewHandler handler) {
		this.handler = handler;
	}

	public final void onClick(View v) {
		String url;
		// The click is counted first, as image 1, whichever way it is then handled.
		cn.com.cytatro.ads.AdClient.getInstance().clickAdCT(
				handler.owner.context,
				Integer.parseInt(handler.owner.requestData.get("ad_id")
						.toString()), 1, handler.owner.position);
		// A clickTarget of 0 keeps the ad in a dialog, and any other value opens clicklink.
		if (handler.owner.clickTarget == 0) {
			AdDialog adv = new AdDialog(handler.owner.context, 1,
					handler.owner.requestData);
			adv.show();
		} else {
			if (handler.owner.requestData.get("clicklink").toString()
					.startsWith("http")) {
				url = handler.owner.requestData.get("clicklink").toString();
			} else {
				url = "http://"
						+ handler.owner.requestData.get("clicklink").toString();
			}

			// 执行点击
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

			handler.owner.context.startActivity(intent);
		}

	}
}
