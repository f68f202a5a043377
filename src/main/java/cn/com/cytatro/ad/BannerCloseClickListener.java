/*
 * On click, removes every child view from the owner's parentLayout.
 */
package cn.com.cytatro.ad;

import android.view.View;

final class BannerCloseClickListener implements android.view.View.OnClickListener {
	final BannerAdView owner;

	BannerCloseClickListener(BannerAdView owner) {
		this.owner = owner;
	}

	public final void onClick(View v) {
		// 关闭广告
		owner.parentLayout.removeAllViews();
	}
}
