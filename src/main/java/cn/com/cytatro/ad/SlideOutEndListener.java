/*
 * Posts empty message 8 to the given handler as soon as the animation ends, with no delay; start
 * and repeat events do nothing.
 */
package cn.com.cytatro.ad;

import android.os.Handler;
import android.view.animation.Animation;

class SlideOutEndListener implements Animation.AnimationListener {

	private final Handler handler;
	
	SlideOutEndListener(Handler handler){
		this.handler = handler;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {}

	@Override
	public void onAnimationRepeat(Animation animation) {}

	@Override
	public void onAnimationEnd(Animation animation) {
		handler.sendEmptyMessage(8);
	}
	
}
