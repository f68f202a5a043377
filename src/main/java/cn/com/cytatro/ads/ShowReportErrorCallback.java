/*
 * A show report that fails in transport is only logged, with no retry and no call to the app.
 */
package cn.com.cytatro.ads;

import android.util.Log;

import cn.com.cytatro.image.AppUtils;

import app.proxy.ErrorCallback;

/**
 * Failure of the showAdCT report. Only reports "-10".
 */
class ShowReportErrorCallback implements ErrorCallback {
    final AdManager adManager;

    ShowReportErrorCallback(AdManager adManager) {
        this.adManager = adManager;
    }

    @Override
    public void onError(String message, Throwable throwable) {
        AppUtils.reportEvent(AdManager.TAG, "-10", Log.INFO);
    }
}
