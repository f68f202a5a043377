package cn.com.cytatro.ad;

import android.view.animation.Animation;

/**
 * Only the end of the animation acts. Start and repeat events are ignored.
 */
class SlideOutEndListener implements Animation.AnimationListener {

	private final AdBannerView outer;
	
	SlideOutEndListener(AdBannerView o){
		outer = o;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {}

	@Override
	public void onAnimationRepeat(Animation animation) {}

	@Override
	public void onAnimationEnd(Animation animation) {
		outer.handler.sendEmptyMessage(8);
	}
	
}
