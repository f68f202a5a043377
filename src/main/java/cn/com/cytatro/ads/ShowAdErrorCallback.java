/*
 * showAdCT installs this as the factory's errorCallback before calling authorize; since it only
 * logs, the show report waiting on that token is dropped.
 */
package cn.com.cytatro.ads;

import android.util.Log;

import app.proxy.ErrorCallback;

/**
 * Logs a failed authorize started by showAdCT; no caller is told.
 */
final class ShowAdErrorCallback implements ErrorCallback {
    final AdClient client;

    ShowAdErrorCallback(AdClient client) {
        super();
        this.client = client;
    }

    @Override
    public final void onError(String callId, Throwable paramThrowable) {
        // The line reads showAdCT() name:<callId> error=<throwable>; StringBuilder writes "null"
        // for a null callId or throwable.
        Log.e(AdClient.TAG, new StringBuilder("showAdCT()").append(" name:")
                .append(callId).append(" error=")
                .append(paramThrowable).toString());
    }
}
