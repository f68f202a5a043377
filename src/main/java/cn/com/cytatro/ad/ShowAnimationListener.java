/*
 * Sends empty message 8 to BannerView's handler when the attached animation ends; start and repeat
 * callbacks do nothing.
 */
package cn.com.cytatro.ad;

import android.view.animation.Animation;

class ShowAnimationListener
  implements Animation.AnimationListener
{
  final BannerView paramBannerView;

  ShowAnimationListener(BannerView paramBannerView)
  {
    this.paramBannerView = paramBannerView;
  }

  public void onAnimationEnd(Animation paramAnimation)
  {
    paramBannerView.handler.sendEmptyMessage(8);
  }

  public void onAnimationRepeat(Animation paramAnimation)
  {
  }

  public void onAnimationStart(Animation paramAnimation)
  {
  }
}
