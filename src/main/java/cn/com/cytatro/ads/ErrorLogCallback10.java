package cn.com.cytatro.ads;

import android.util.Log;

import cn.com.cytatro.image.AppUtils;

import app.proxy.ErrorCallback;

/**
 * Failure of the showAdCT report. Only reports "-10".
 */
class ErrorLogCallback10 implements ErrorCallback {
    final AdManager adManager;

    ErrorLogCallback10(AdManager adManager) {
        this.adManager = adManager;
    }

    @Override
    public void onError(String message, Throwable throwable) {
        AppUtils.reportEvent(AdManager.TAG, "-10", Log.INFO);
    }
}
