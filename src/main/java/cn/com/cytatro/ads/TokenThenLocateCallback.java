/*
 * Chains authorize and the LBS request. InitAuthCallback stores the token before sendLBS runs with
 * the context, channel and LBS listener kept from countLBS.
 */
package cn.com.cytatro.ads;

import android.content.Context;

import cn.com.cytatro.interfaces.GetLBSInterface;

import app.proxy.ResultCallback;

/**
 * Authorize reply for countLBS. Keeps the token, then sends the LBS request.
 */
class TokenThenLocateCallback implements ResultCallback {
    final AdManager adManager;
    private final Context context;
    private final int channelId;
    private final GetLBSInterface lbsListener;

    TokenThenLocateCallback(AdManager adManager, Context context, int channelId, GetLBSInterface lbsListener) {
        this.adManager = adManager;
        this.context = context;
        this.channelId = channelId;
        this.lbsListener = lbsListener;
    }

    @Override
    public void onResult(Object message) {
        // The token, its ttl and the receipt time are kept as for init's authorize.
        new InitAuthCallback(adManager).onResult(message);
        // Runs only after the token is stored. If InitAuthCallback throws, the LBS listener is
        // never called.
        adManager.sendLBS(context, channelId, lbsListener);
    }
}
