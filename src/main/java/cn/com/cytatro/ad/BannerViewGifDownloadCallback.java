/*
 * Sends the result of a save-download started from a GIF banner to the banner's handler: 101 on
 * success, 102 on failure. The bitmap is dropped.
 */
package cn.com.cytatro.ad;

import android.graphics.Bitmap;

import cn.com.cytatro.interfaces.ADBitmapInterface;

class BannerViewGifDownloadCallback
  implements ADBitmapInterface
{
  final BannerViewGifClickListener clickListener;

  BannerViewGifDownloadCallback(BannerViewGifClickListener clickListener)
  {
    this.clickListener = clickListener;
  }

  public void onError()
  {
    clickListener.paramManagerHandler.manager.handler.sendEmptyMessage(102);
  }

  public void onSuccess(Bitmap paramBitmap)
  {
    clickListener.paramManagerHandler.manager.handler.sendEmptyMessage(101);
  }
}
