/*
 * Forwards a location lookup's result map to the banner's handler as message 100, where it may
 * fill the distance label. A failed lookup sends nothing.
 */
package cn.com.cytatro.ad;

import android.os.Message;

import cn.com.cytatro.interfaces.GetLBSInterface;

import java.util.HashMap;

class BannerViewLbsCallback
  implements GetLBSInterface
{
  final BannerView paramBannerView;

  BannerViewLbsCallback(BannerView paramBannerView)
  {
    this.paramBannerView = paramBannerView;
  }

  public void onError()
  {
  }

  public void onSuccess(HashMap paramHashMap)
  {
    Message localMessage = Message.obtain();
    localMessage.what = 100;
    localMessage.obj = paramHashMap;
    paramBannerView.handler.sendMessage(localMessage);
  }
}
