/*
 * Handles a tap on image 2 of a BannerAdView2 by counting the click and then opening the ad. The
 * view's clickTarget and adData are reached through the BannerAdHandler that created this
 * listener.
 */
package cn.com.cytatro.ad;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Click handler for image 2 of a BannerAdView2.
 */
final class BannerSecondImageClickListener implements
		android.view.View.OnClickListener {
	final BannerAdHandler owner;

	BannerSecondImageClickListener(BannerAdHandler bannerAdHandler) {
		owner = bannerAdHandler;
	}

	public final void onClick(View v) {
		String url;

		// Counted as a click on image 2 before anything opens.
		cn.com.cytatro.ads.AdClient.getInstance().clickAdCT(
				owner.owner.context,
				Integer.parseInt(owner.owner.adData.get("ad_id").toString()),
				2, owner.owner.adPosition);

		// With clickTarget 0 the ad opens in a dialog for image 2, and otherwise clicklink opens
		// in a view intent.
		if (owner.owner.clickTarget == 0) {
			AdDialog adv = new AdDialog(owner.owner.context, 2,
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
