/*
 * Handles a tap on the first image. It first reports the click as slot 1. When clickTarget is 0 it
 * shows an AdDialog for slot 1; otherwise it opens the ad's clicklink through a VIEW intent. All
 * ad data is reached through the handler's owner field.
 */
package cn.com.cytatro.ad;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Click handler for image 1 of a BannerAdView2.
 */
final class BannerFirstImageClickListener implements android.view.View.OnClickListener {
	final BannerAdHandler owner;

	BannerFirstImageClickListener(BannerAdHandler owner) {
		this.owner = owner;
	}

	public final void onClick(View v) {
		String url;

		// The click is counted before anything opens.
		cn.com.cytatro.ads.AdClient.getInstance().clickAdCT(
				owner.owner.context,
				Integer.parseInt(owner.owner.adData.get("ad_id").toString()),
				1, owner.owner.adPosition);

		if (owner.owner.clickTarget == 0) {
			AdDialog adv = new AdDialog(owner.owner.context, 1,
					owner.owner.adData);
			adv.show();
		} else {
			if (owner.owner.adData.get("clicklink").toString()
					.startsWith("http")) {
				url = owner.owner.adData.get("clicklink").toString();
			} else {
				url = "http://"
						+ owner.owner.adData.get("clicklink").toString();
			}
			
			// 执行点击
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

			owner.owner.context.startActivity(intent);
		}
	}
}
