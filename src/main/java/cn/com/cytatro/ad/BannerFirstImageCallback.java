package cn.com.cytatro.ad;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import cn.com.cytatro.interfaces.ADBitmapInterface;

/**
 * Turns top-image results into handler messages (3 with the bitmap, or 1), so views change only on
 * the handler's thread. Serves AdBanner, BannerAdView2 and BannerAdViewReversed alike.
 */
final class BannerFirstImageCallback implements ADBitmapInterface
{
    final Handler handler;

    BannerFirstImageCallback(AdBanner adBanner)
    {
        handler = adBanner.handler;
    }

    BannerFirstImageCallback(BannerAdView2 instance)
    {
        handler = instance.handler;
    }

    BannerFirstImageCallback(BannerAdViewReversed instance)
    {
        handler = instance.handler;
    }

    @Override
    public void onSuccess(Bitmap bitmap)
    {
        Message message = Message.obtain();
        message.what = 3;
        message.obj = bitmap;
        handler.sendMessage(message);
    }

    @Override
    public void onError()
    {
        // Message 1 removes slot 1; no listener hears of this failure.
        handler.sendEmptyMessage(1);
    }
}
