/*
 * Holds only the LBS listener and drops the failure's message and throwable. The listener's
 * onError() carries no detail, and only the reported "-12" marks this case.
 */
package cn.com.cytatro.ads;

import android.util.Log;

import cn.com.cytatro.image.AppUtils;
import cn.com.cytatro.interfaces.GetLBSInterface;

import app.proxy.ErrorCallback;

/**
 * Transport failure of the LBS request. Reports "-12" and tells the LBS listener.
 */
class LbsFailureCallback implements ErrorCallback {
    final AdManager adManager;
    private final GetLBSInterface lbsListener;

    LbsFailureCallback(AdManager adManager, GetLBSInterface lbsListener) {
        this.adManager = adManager;
        this.lbsListener = lbsListener;
    }

    @Override
    public void onError(String message, Throwable throwable) {
        AppUtils.reportEvent(AdManager.TAG, "-12", Log.INFO);
        // With a null listener, only the report is made.
        if (this.lbsListener != null) {
            this.lbsListener.onError();
        }
    }
}
