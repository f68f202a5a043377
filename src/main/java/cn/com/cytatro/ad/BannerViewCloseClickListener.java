/*
 * Close-button handler that releases the banner it was built with on every tap.
 */
package cn.com.cytatro.ad;

import android.view.View;

class BannerViewCloseClickListener
  implements View.OnClickListener
{
  final BannerView paramBannerView;

  BannerViewCloseClickListener(BannerView paramBannerView)
  {
    this.paramBannerView = paramBannerView;
  }

  public void onClick(View paramView)
  {
    paramBannerView.release();
  }
}
