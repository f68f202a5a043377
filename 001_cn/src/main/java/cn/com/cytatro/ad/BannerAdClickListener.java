package cn.com.cytatro.ad;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class BannerAdClickListener implements android.view.View.OnClickListener {
	final BannerHandler owner;

	BannerAdClickListener(BannerHandler owner) {
		this.owner = owner;
	}

	public final void onClick(View v) {
		String url;
		// The click is counted first, as image 1, whichever way it is then handled.
		cn.com.cytatro.ads.AdClient.getInstance().clickAdCT2(
				owner.banner.context,
				Integer.parseInt(owner.banner.requestData.get("ad_id")
						.toString()), 1, owner.banner.position);
		if (owner.banner.clickTarget == 0) {
			AdDialog adv = new AdDialog(owner.banner.context, 1,
					owner.banner.requestData);
			adv.show();
		} else {
			if (owner.banner.requestData.get("clicklink").toString()
					.startsWith("http")) {
				url = owner.banner.requestData.get("clicklink").toString();
			} else {
				url = "http://"
						+ owner.banner.requestData.get("clicklink").toString();
			}

			// 执行点击
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

			owner.banner.context.startActivity(intent);
		}

	}
}
