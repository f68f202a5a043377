package cn.com.cytatro.ads;

import java.util.HashMap;

import rpc.callback.SuccessCallback;

class CouponCallback implements SuccessCallback {
    final AdManager adManager;

    CouponCallback(AdManager adManager) {
        this.adManager = adManager;
    }

    @Override
    public void onSuccess(Object message, Object[] object) {
        // A reply without "msg" throws NullPointerException here.
        HashMap hashMap = (HashMap) message;
        if (hashMap.get("msg").toString().equals("true")) {
        }
    }
}
