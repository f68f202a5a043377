package cn.com.cytatro.ads;

import android.util.Log;

import cn.com.cytatro.image.AppUtils;

import java.util.HashMap;

import app.proxy.ResultCallback;

/**
 * Reply of the showAdCT report: logged as accepted when "msg" is the string "true". A reply without
 * "msg" throws NullPointerException here.
 */
class ResultCheckCallbackB implements ResultCallback {
    final AdManager adManager;

    ResultCheckCallbackB(AdManager adManager) {
        this.adManager = adManager;
    }

    @Override
    public void onResult(Object message) {
        HashMap hashMap = (HashMap) message;
        if (hashMap.get("msg").toString().equals("true")) {
            AppUtils.reportEvent(AdManager.TAG, "showAdCT success", Log.INFO);
        } else {
            AppUtils.reportEvent(AdManager.TAG, "showAdCT error", Log.INFO);
        }
    }
}
