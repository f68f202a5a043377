/*
 * Sends empty message 7 to BannerView's handler when the attached animation ends, so the banner
 * acts only after the animation has finished.
 */
package cn.com.cytatro.ad;

import android.view.animation.Animation;

class HideAnimationListener
  implements Animation.AnimationListener
{
  final BannerView paramBannerView;

  HideAnimationListener(BannerView paramBannerView)
  {
    this.paramBannerView = paramBannerView;
  }

  public void onAnimationEnd(Animation paramAnimation)
  {
    paramBannerView.handler.sendEmptyMessage(7);
  }

  public void onAnimationRepeat(Animation paramAnimation)
  {
  }

  public void onAnimationStart(Animation paramAnimation)
  {
  }
}
