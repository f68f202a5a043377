/*
 * Reports a failed banner request by logging the error name and throwable under the client's tag.
 * It then passes the same text to the listener, if one was supplied, so the caller learns of the
 * failure.
 */
package cn.com.cytatro.ads;

import android.util.Log;

import app.proxy.ErrorCallback;

import cn.com.cytatro.interfaces.ADInfoInterface;

final class BannerErrorHandler implements ErrorCallback {
    final AdClient adManager;
    private final ADInfoInterface adInfoListener;

    BannerErrorHandler(AdClient adclient, ADInfoInterface adinfointerface)
    {
        adManager = adclient;
        adInfoListener = adinfointerface;
    }

    @Override
    public final void onError(String s, Throwable throwable)
    {
        Log.e(AdClient.TAG, (new StringBuilder("bannerShow() name:")).append(s).append(" error=").append(throwable).toString());
        // The listener is optional; when it is null, only the log entry is made.
        if(adInfoListener != null)
        {
            adInfoListener.onError((new StringBuilder("bannerShow() name:")).append(s).append(" error=").append(throwable).toString());
        }
    }
}
