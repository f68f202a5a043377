/*
 * Logs a failed click-report request with its name and throwable; no listener is told of the
 * failure.
 */
package cn.com.cytatro.ads;

import android.util.Log;

import app.proxy.ErrorCallback;

final class ClickActionErrorHandler implements ErrorCallback {
    final AdClient adManager;

    ClickActionErrorHandler(AdClient adclient)
    {
        adManager = adclient;
    }

    @Override
    public final void onError(String s, Throwable throwable)
    {
        Log.e(AdClient.TAG, (new StringBuilder("clickAdCTAction() name:")).append(s).append(" error=").append(throwable).toString());
    }
}
