package cn.com.cytatro.ad;

import android.view.View;

class CloseClickListener2
  implements View.OnClickListener
{
  final BannerView paramBannerView;

  CloseClickListener2(BannerView paramBannerView)
  {
    this.paramBannerView = paramBannerView;
  }

  public void onClick(View paramView)
  {
    paramBannerView.release();
  }
}
