/*
 * Holds only the listener and ignores the message and the throwable. A pause transport failure
 * gives the same onError(0) as a failed authorize, and only the reported "-16" differs.
 */
package cn.com.cytatro.ads;

import android.util.Log;

import cn.com.cytatro.image.AppUtils;
import cn.com.cytatro.interfaces.ADInfoInterface;

import app.proxy.ErrorCallback;

/**
 * Transport failure of the pause request. Reports "-16" and gives the listener onError(0).
 */
class PauseInfoErrorCallback implements ErrorCallback {
    final AdManager adManager;
    private final ADInfoInterface listener;

    PauseInfoErrorCallback(AdManager adManager, ADInfoInterface listener) {
        this.adManager = adManager;
        this.listener = listener;
    }

    @Override
    public void onError(String message, Throwable throwable) {
        AppUtils.reportEvent(AdManager.TAG, "-16", Log.INFO);
        // A null listener leaves the report as the only outcome.
        if (this.listener != null) {
            this.listener.onError(0);
        }
    }
}
