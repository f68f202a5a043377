/*
 * Error handler for the banner request sent by bannerShowAction: it logs the call id and throwable
 * under AdClient.TAG and, when a listener was given, passes the same text to its onError.
 */
package cn.com.cytatro.ads;

import android.util.Log;

import app.proxy.ErrorCallback;
import cn.com.cytatro.interfaces.ADInfoInterface;

final class BannerErrorCallback implements ErrorCallback {
    final AdClient client;
    private final ADInfoInterface listener;

    BannerErrorCallback(AdClient client, ADInfoInterface listener) {
        super();
        this.client = client;
        this.listener = listener;
    }

    @Override
    public final void onError(String callId, Throwable paramThrowable) {
        Log.e(AdClient.TAG, new StringBuilder("bannerShowAction()").append(" name:")
                .append(callId).append(" error=")
                .append(paramThrowable).toString());
        // A null listener is allowed, as it is for every AdClient request.
        if (listener != null) {
            listener.onError(new StringBuilder("bannerShowAction()").append(" name:")
                    .append(callId).append(" error=")
                    .append(paramThrowable).toString());
        }
    }
}
