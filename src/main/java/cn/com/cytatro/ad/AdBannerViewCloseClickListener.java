/*
 * Closes an AdBannerView: release() runs on any click of the view this listener is attached to.
 */
package cn.com.cytatro.ad;

import android.view.View;

/**
 * Any click on the attached view releases the banner.
 */
class AdBannerViewCloseClickListener implements View.OnClickListener {

	private final AdBannerView outer;
	
	AdBannerViewCloseClickListener(AdBannerView o){
		outer = o;
	}
	
	@Override
	public void onClick(View v) {
		outer.release();
	}

}
