/*
 * Holds only the AdManager, so a click report's outcome never reaches the app's listener. It shows
 * up only through AppUtils.reportEvent, as one of two fixed strings.
 */
package cn.com.cytatro.ads;

import android.util.Log;

import cn.com.cytatro.image.AppUtils;

import java.util.HashMap;

import app.proxy.ResultCallback;

/**
 * Reply of the clickAdCT report: logged as accepted when "msg" is the string "true". A reply without
 * "msg" throws NullPointerException here.
 */
class ClickReportCallback implements ResultCallback {
    final AdManager adManager;

    ClickReportCallback(AdManager adManager) {
        this.adManager = adManager;
    }

    @Override
    public void onResult(Object message) {
        HashMap hashMap = (HashMap) message;
        // The value is compared through toString(), so both Boolean.TRUE and the string "true"
        // count as accepted. "TRUE", "1" and anything else are logged as errors.
        if (hashMap.get("msg").toString().equals("true")) {
            AppUtils.reportEvent(AdManager.TAG, "clickAdCT success", Log.INFO);
        } else {
            AppUtils.reportEvent(AdManager.TAG, "clickAdCT error", Log.INFO);
        }
    }
}
