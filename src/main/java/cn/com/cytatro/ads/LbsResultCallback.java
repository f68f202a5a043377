/*
 * Passes the reply straight through, with no tick check, no emptiness check and no error path. A
 * reply that is not a map throws ClassCastException, and the listener is not checked for null as
 * LbsFailureCallback checks it.
 */
package cn.com.cytatro.ads;

import cn.com.cytatro.interfaces.GetLBSInterface;

import java.util.HashMap;

import app.proxy.ResultCallback;

/**
 * Reply of the LBS request, handed whole to the LBS listener; the views read "msg", "Distance"
 * and "URL" from it.
 */
class LbsResultCallback implements ResultCallback {
    final AdManager adManager;
    private final GetLBSInterface lbsListener;

    LbsResultCallback(AdManager adManager, GetLBSInterface lbsListener) {
        this.adManager = adManager;
        this.lbsListener = lbsListener;
    }

    @Override
    public void onResult(Object message) {
        this.lbsListener.onSuccess((HashMap) message);
    }
}
