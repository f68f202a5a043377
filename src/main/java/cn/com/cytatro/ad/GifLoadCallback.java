/*
 * Animated-image counterpart of BitmapLoadCallback. Failure posts empty message 1 to BannerView's
 * handler and reports error code 0 to the listener if one is set. Success posts message 201
 * carrying the AnimationDrawable.
 */
package cn.com.cytatro.ad;

import android.graphics.drawable.AnimationDrawable;
import android.os.Message;

import cn.com.cytatro.interfaces.ADGifInterface;

class GifLoadCallback
  implements ADGifInterface
{
  final BannerView paramBannerView;

  GifLoadCallback(BannerView paramBannerView)
  {
    this.paramBannerView = paramBannerView;
  }

  public void onError()
  {
    paramBannerView.handler.sendEmptyMessage(1);
    if (paramBannerView.listener != null)
      paramBannerView.listener.onError(0);
  }

  public void onSuccess(AnimationDrawable paramAnimationDrawable)
  {
    Message localMessage = Message.obtain();
    localMessage.what = 201;
    localMessage.obj = paramAnimationDrawable;
    paramBannerView.handler.sendMessage(localMessage);
  }
}
