package cn.com.cytatro.ad;

import android.graphics.Bitmap;
import android.os.Message;

import cn.com.cytatro.interfaces.ADBitmapInterface;

/**
 * Turns bottom-image results into handler messages: 4 with the bitmap, or 2 on failure.
 */
final class BannerSecondImageCallback implements ADBitmapInterface
{
    final AdBanner owner;

    BannerSecondImageCallback(AdBanner adBanner)
    {
        owner = adBanner;
    }

    @Override
    public void onSuccess(Bitmap bitmap)
    {
        Message msg;
        msg = Message.obtain();
        msg.what = 4;
        msg.obj = bitmap;
        owner.handler.sendMessage(msg);
    }

    @Override
    public void onError()
    {
        owner.handler.sendEmptyMessage(2);

        Message msg;
        msg = Message.obtain();
        msg.what = 12;
        // Five seconds after a failure, the bottom empty text slides out; the message is dropped
        // if the banner was hidden by then.
        owner.handler.sendMessageDelayed(msg, 5000);

        if (owner.listener != null)
        {
            owner.listener.onError("download ad bitmap error");
        }
    }
}
