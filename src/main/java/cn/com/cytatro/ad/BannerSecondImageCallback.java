/*
 * Captures the owner's handler and listener when built, so a listener set on the owner later is
 * not seen. Success only posts the bitmap, while failure also posts a delayed follow-up and tells
 * the listener.
 */
package cn.com.cytatro.ad;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import cn.com.cytatro.interfaces.ADBitmapInterface;
import cn.com.cytatro.interfaces.ADInfoInterface;

/**
 * Turns bottom-image results into handler messages: 4 with the bitmap, or 2 on failure. Serves
 * AdBanner, BannerAdView2 and BannerAdViewReversed alike.
 */
final class BannerSecondImageCallback implements ADBitmapInterface
{
    final Handler handler;

    final ADInfoInterface listener;

    BannerSecondImageCallback(AdBanner adBanner)
    {
        handler = adBanner.handler;
        listener = adBanner.listener;
    }

    BannerSecondImageCallback(BannerAdView2 instance)
    {
        handler = instance.handler;
        listener = instance.listener;
    }

    BannerSecondImageCallback(BannerAdViewReversed instance)
    {
        handler = instance.handler;
        listener = instance.listener;
    }

    @Override
    public void onSuccess(Bitmap bitmap)
    {
        Message msg = Message.obtain();
        msg.what = 4;
        msg.obj = bitmap;
        handler.sendMessage(msg);
    }

    @Override
    public void onError()
    {
        // Shows the empty text at once; in AdBannerMessageHandler, code 12 arriving five seconds
        // later slides emptyText2 out.
        handler.sendEmptyMessage(2);

        Message msg = Message.obtain();
        msg.what = 12;
        handler.sendMessageDelayed(msg, 5000);

        if (listener != null)
        {
            // The listener learns of a failure here; for AdBanner, success is signalled by the
            // handler's case 4 instead.
            listener.onError("download ad bitmap error");
        }
    }
}
