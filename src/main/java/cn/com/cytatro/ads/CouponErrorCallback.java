/*
 * Registered by requestCoupon as the transport error handler. The message and throwable are
 * ignored, and the token is left as it was.
 */
package cn.com.cytatro.ads;

import android.util.Log;

import cn.com.cytatro.image.AppUtils;

import app.proxy.ErrorCallback;

/**
 * Failure of couponDLCT. Only reports "-6".
 */
class CouponErrorCallback implements ErrorCallback {
    final AdManager adManager;

    CouponErrorCallback(AdManager adManager) {
        this.adManager = adManager;
    }

    @Override
    public void onError(String message, Throwable throwable) {
        AppUtils.reportEvent(AdManager.TAG, "-6", Log.INFO);
    }
}
