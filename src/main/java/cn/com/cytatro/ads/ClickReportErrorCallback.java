/*
 * A click report that fails in transport is only logged. Nothing reaches the app and the click is
 * not sent again.
 */
package cn.com.cytatro.ads;

import android.util.Log;

import cn.com.cytatro.image.AppUtils;

import app.proxy.ErrorCallback;

/**
 * Failure of the clickAdCT report. Only reports "-8".
 */
class ClickReportErrorCallback implements ErrorCallback {
    final AdManager adManager;

    ClickReportErrorCallback(AdManager adManager) {
        this.adManager = adManager;
    }

    @Override
    public void onError(String message, Throwable throwable) {
        AppUtils.reportEvent(AdManager.TAG, "-8", Log.INFO);
    }
}
