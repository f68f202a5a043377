/*
 * On click, empties the owner's container, which removes root and every banner slot with it.
 */
package cn.com.cytatro.ad;

import android.view.View;

final class BannerCloseButtonClickListener implements
		android.view.View.OnClickListener {
	final BannerAdView2 owner;

	BannerCloseButtonClickListener(BannerAdView2 instance) {
		owner = instance;
	}

	public final void onClick(View v) {
		owner.container.removeAllViews();
	}
}
