/*
 * Reply handler for the couponDLCT call made by requestCoupon. It reads only the "msg" entry and
 * changes no state on AdManager.
 */
package cn.com.cytatro.ads;

import java.util.HashMap;

import app.proxy.ResultCallback;

class CouponCallback implements ResultCallback {
    final AdManager adManager;

    CouponCallback(AdManager adManager) {
        this.adManager = adManager;
    }

    @Override
    public void onResult(Object message) {
        // A reply without "msg" throws NullPointerException here.
        HashMap hashMap = (HashMap) message;
        if (hashMap.get("msg").toString().equals("true")) {
        }
    }
}
