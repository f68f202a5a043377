/*
 * Bridges an image load back to BannerView's handler. Failure posts empty message 1 and reports
 * error code 0 to the listener when one is set. Success posts message 3 with the Bitmap as its
 * obj.
 */
package cn.com.cytatro.ad;

import android.graphics.Bitmap;
import android.os.Message;

import cn.com.cytatro.interfaces.ADBitmapInterface;

class BitmapLoadCallback
  implements ADBitmapInterface
{
  final BannerView paramBannerView;

  BitmapLoadCallback(BannerView paramBannerView)
  {
    this.paramBannerView = paramBannerView;
  }

  public void onError()
  {
    paramBannerView.handler.sendEmptyMessage(1);
    if (paramBannerView.listener != null)
      paramBannerView.listener.onError(0);
  }

  public void onSuccess(Bitmap paramBitmap)
  {
    Message localMessage = Message.obtain();
    localMessage.what = 3;
    localMessage.obj = paramBitmap;
    paramBannerView.handler.sendMessage(localMessage);
  }
}
