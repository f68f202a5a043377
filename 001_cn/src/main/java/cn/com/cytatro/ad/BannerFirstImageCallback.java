package cn.com.cytatro.ad;

import android.graphics.Bitmap;
import android.os.Message;

import cn.com.cytatro.interfaces.ADBitmapInterface;

/**
 * Turns top-image results into handler messages (3 with the bitmap, or 1), so views change only on
 * the handler's thread.
 */
final class BannerFirstImageCallback implements ADBitmapInterface
{
    final AdBanner owner;

    BannerFirstImageCallback(AdBanner adBanner)
    {
        owner = adBanner;
    }

    @Override
    public void onSuccess(Bitmap bitmap)
    {
        Message message = Message.obtain();
        message.what = 3;
        message.obj = bitmap;
        owner.handler.sendMessage(message);
    }

    @Override
    public void onError()
    {
        owner.handler.sendEmptyMessage(1);
    }
}
