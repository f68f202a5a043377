/*
 * Failure handler for the authorization that downloadCoupon starts; it only reports -2, so the
 * coupon request is dropped without a retry.
 */
package cn.com.cytatro.ads;

import android.util.Log;

import cn.com.cytatro.image.AppUtils;

import app.proxy.ErrorCallback;

class CouponAuthErrorCallback implements ErrorCallback {
    final AdManager adManager;

    CouponAuthErrorCallback(AdManager adManager) {
        this.adManager = adManager;
    }

    @Override
    public void onError(String message, Throwable throwable) {
        AppUtils.reportEvent(AdManager.TAG, "-2", Log.INFO);
    }
}
