package cn.com.cytatro.ad;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class BannerAdClickListener implements android.view.View.OnClickListener {
	final BannerAdViewHandler owner;

	BannerAdClickListener(BannerAdViewHandler owner) {
		this.owner = owner;
	}

	public final void onClick(View v) {
		String url;
		// The click is counted first, as image 1, whichever way it is then handled.
		cn.com.cytatro.ads.AdClient.getInstance().clickAdCT2(
				owner.owner.context,
				Integer.parseInt(owner.owner.requestData.get("ad_id")
						.toString()), 1, owner.owner.position);
		if (owner.owner.clickTarget == 0) {
			AdDialog adv = new AdDialog(owner.owner.context, 1,
					owner.owner.requestData);
			adv.show();
		} else {
			if (owner.owner.requestData.get("clicklink").toString()
					.startsWith("http")) {
				url = owner.owner.requestData.get("clicklink").toString();
			} else {
				url = "http://"
						+ owner.owner.requestData.get("clicklink").toString();
			}

			// 执行点击
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

			owner.owner.context.startActivity(intent);
		}

	}
}
