/*
 * Reports -2 under AdManager's tag when an authorization request fails; no listener is told and
 * the held AdManager is not read.
 */
package cn.com.cytatro.ads;

import android.util.Log;

import cn.com.cytatro.image.AppUtils;

import app.proxy.ErrorCallback;

class ClickAdAuthErrorCallback implements ErrorCallback {
    final AdManager adManager;

    ClickAdAuthErrorCallback(AdManager adManager) {
        this.adManager = adManager;
    }

    @Override
    public void onError(String message, Throwable throwable) {
        AppUtils.reportEvent(AdManager.TAG, "-2", Log.INFO);
    }
}
