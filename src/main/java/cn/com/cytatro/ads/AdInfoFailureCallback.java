/*
 * Holds only the listener and ignores the message and the throwable, so every authorize failure
 * looks the same to the caller. The code onError(0) tells it apart from the onError(1) given for
 * an empty or unreadable ad reply.
 */
package cn.com.cytatro.ads;

import android.util.Log;

import cn.com.cytatro.image.AppUtils;
import cn.com.cytatro.interfaces.ADInfoInterface;

import app.proxy.ErrorCallback;

/**
 * Failed authorize before a banner, pause or pop request. Reports "-2" and gives the listener
 * onError(0); the request is not sent.
 */
class AdInfoFailureCallback implements ErrorCallback {
    final AdManager adManager;
    private final ADInfoInterface listener;

    AdInfoFailureCallback(AdManager adManager, ADInfoInterface listener) {
        this.adManager = adManager;
        this.listener = listener;
    }

    @Override
    public void onError(String message, Throwable throwable) {
        AppUtils.reportEvent(AdManager.TAG, "-2", Log.INFO);
        // With a null listener the event is still reported; only the callback is skipped.
        if (this.listener != null) {
            this.listener.onError(0);
        }
    }
}
