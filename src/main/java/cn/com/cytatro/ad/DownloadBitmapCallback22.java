package cn.com.cytatro.ad;

import android.graphics.Bitmap;

import cn.com.cytatro.interfaces.ADBitmapInterface;

class DownloadBitmapCallback22
  implements ADBitmapInterface
{
  final DownloadClickListener22 paramDownloadClickListener22;

  DownloadBitmapCallback22(DownloadClickListener22 paramDownloadClickListener22)
  {
    this.paramDownloadClickListener22 = paramDownloadClickListener22;
  }

  public void onError()
  {
    paramDownloadClickListener22.paramManagerHandler.manager.handler.sendEmptyMessage(102);
  }

  public void onSuccess(Bitmap paramBitmap)
  {
    paramDownloadClickListener22.paramManagerHandler.manager.handler.sendEmptyMessage(101);
  }
}
