package cn.com.cytatro.ad;

import android.graphics.Bitmap;

import cn.com.cytatro.interfaces.ADBitmapInterface;

class DownloadBitmapCallback2
  implements ADBitmapInterface
{
  final DownloadClickListener2 paramDownloadClickListener2;

  DownloadBitmapCallback2(DownloadClickListener2 paramDownloadClickListener2)
  {
    this.paramDownloadClickListener2 = paramDownloadClickListener2;
  }

  public void onError()
  {
    paramDownloadClickListener2.paramManagerHandler.manager.handler.sendEmptyMessage(102);
  }

  public void onSuccess(Bitmap paramBitmap)
  {
    paramDownloadClickListener2.paramManagerHandler.manager.handler.sendEmptyMessage(101);
  }
}
