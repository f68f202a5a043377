/*
 * When the animation ends, posts message 10 to the given handler 5000 ms (five seconds) later;
 * start and repeat events are ignored.
 */
package cn.com.cytatro.ad;

import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;

class DelayedRestartListener implements Animation.AnimationListener {

	private final Handler handler;
	
	DelayedRestartListener(Handler handler){
		this.handler = handler;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {}

	@Override
	public void onAnimationRepeat(Animation animation) {}

	@Override
	public void onAnimationEnd(Animation animation) {
		Message msg = Message.obtain();
		msg.what = 10;
		handler.sendMessageDelayed(msg, 5000);
	}
}
