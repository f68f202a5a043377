/*
 * Animation listener that ignores start and repeat. When the animation ends, it sends code 7 to
 * the handler it was given. The shown banner handlers treat code 7 as removing the banner
 * container or slot 1.
 */
package cn.com.cytatro.ad;

import android.os.Handler;
import android.view.animation.Animation;

/**
 * Reports the end of the animation through the handler so that follow-up work runs on the
 * handler's thread.
 */
class SlideUpEndListener implements Animation.AnimationListener {
	
	private final Handler handler;
	
	SlideUpEndListener(Handler handler){
		this.handler = handler;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {}

	@Override
	public void onAnimationRepeat(Animation animation) {}

	@Override
	public void onAnimationEnd(Animation animation) {
		handler.sendEmptyMessage(7);
	}
}
