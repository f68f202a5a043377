/*
 * Holds only the AdManager, so a show report's outcome reaches no listener. It shows up only
 * through AppUtils.reportEvent.
 */
package cn.com.cytatro.ads;

import android.util.Log;

import cn.com.cytatro.image.AppUtils;

import java.util.HashMap;

import app.proxy.ResultCallback;

/**
 * Reply of the showAdCT report: logged as accepted when "msg" is the string "true". A reply without
 * "msg" throws NullPointerException here.
 */
class ShowReportCallback implements ResultCallback {
    final AdManager adManager;

    ShowReportCallback(AdManager adManager) {
        this.adManager = adManager;
    }

    @Override
    public void onResult(Object message) {
        HashMap hashMap = (HashMap) message;
        // The value is compared through toString(), so Boolean.TRUE and the string "true" count as
        // accepted. Any other value is logged as an error.
        if (hashMap.get("msg").toString().equals("true")) {
            AppUtils.reportEvent(AdManager.TAG, "showAdCT success", Log.INFO);
        } else {
            AppUtils.reportEvent(AdManager.TAG, "showAdCT error", Log.INFO);
        }
    }
}
