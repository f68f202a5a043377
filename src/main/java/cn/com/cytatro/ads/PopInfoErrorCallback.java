/*
 * Failure handler for sendPopRequest. It reports -18 under AdManager's tag and, if a listener was
 * given, calls onError(0), the same code used when the request cannot be sent; PopInfoCallback
 * uses 1 for empty or unreadable replies.
 */
package cn.com.cytatro.ads;

import android.util.Log;

import cn.com.cytatro.image.AppUtils;
import cn.com.cytatro.interfaces.ADInfoInterface;

import app.proxy.ErrorCallback;

class PopInfoErrorCallback implements ErrorCallback {
    final AdManager adManager;
    private final ADInfoInterface listener;

    PopInfoErrorCallback(AdManager adManager, ADInfoInterface listener) {
        this.adManager = adManager;
        this.listener = listener;
    }

    @Override
    public void onError(String message, Throwable throwable) {
        AppUtils.reportEvent(AdManager.TAG, "-18", Log.INFO);
        if (this.listener != null) {
            this.listener.onError(0);
        }
    }
}
