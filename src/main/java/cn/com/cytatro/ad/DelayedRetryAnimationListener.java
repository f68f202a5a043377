/*
 * Animation listener for BannerView: when the animation ends, it posts message 10 to the banner's
 * handler after a 5000 ms delay. Start and repeat events are ignored.
 */
package cn.com.cytatro.ad;

import android.os.Message;
import android.view.animation.Animation;

class DelayedRetryAnimationListener
  implements Animation.AnimationListener
{
  final BannerView paramBannerView;

  DelayedRetryAnimationListener(BannerView paramBannerView)
  {
    this.paramBannerView = paramBannerView;
  }

  public void onAnimationEnd(Animation paramAnimation)
  {
    Message localMessage = Message.obtain();
    localMessage.what = 10;
    paramBannerView.handler.sendMessageDelayed(localMessage, 5000L);
  }

  public void onAnimationRepeat(Animation paramAnimation)
  {
  }

  public void onAnimationStart(Animation paramAnimation)
  {
  }
}
