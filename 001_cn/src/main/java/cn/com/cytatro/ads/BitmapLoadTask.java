package cn.com.cytatro.ads;

import android.content.Context;
import android.graphics.Bitmap;

import cn.com.cytatro.interfaces.ADBitmapInterface;
import cn.com.cytatro.util.AdUtils;

final class BitmapLoadTask implements Runnable {
    private ADBitmapInterface bitmapListener;
    final AdClient adManager;
    private Context context;
    private String imageUrl;

    public BitmapLoadTask(AdClient adclient, Context context1, String s, ADBitmapInterface adbitmapinterface)
    {
        adManager = adclient;
        imageUrl = s;
        bitmapListener = adbitmapinterface;
        context = context1;
    }

    @Override
    public final void run()
    {
        Bitmap bitmap;
        if(AdUtils.hasCachedBitmap(imageUrl))
            bitmap = AdUtils.loadCachedBitmap(imageUrl);
        else
        if((bitmap = AdUtils.downloadBitmap(imageUrl)) != null)
            AdUtils.saveBitmap(imageUrl, bitmap);
        if(bitmap != null)
        {
            bitmapListener.onSuccess(bitmap);
            return;
        } else
        {
            bitmapListener.onError();
            return;
        }
    }
}
