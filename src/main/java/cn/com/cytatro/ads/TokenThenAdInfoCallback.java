/*
 * Chains authorize and the pause request. InitAuthCallback stores the token first, so
 * sendPauseRequest runs with it, and the context and listener from loadPauseAd are passed on
 * unchanged.
 */
package cn.com.cytatro.ads;

import android.content.Context;

import cn.com.cytatro.interfaces.ADInfoInterface;

import app.proxy.ResultCallback;

/**
 * Authorize reply for loadPauseAd. Keeps the token, then sends the pause request.
 */
class TokenThenAdInfoCallback implements ResultCallback {
    final AdManager adManager;
    private final Context context;
    private final ADInfoInterface listener;

    TokenThenAdInfoCallback(AdManager adManager, Context context, ADInfoInterface listener) {
        this.adManager = adManager;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onResult(Object message) {
        // The token, its ttl and the receipt time are kept as for init's authorize.
        new InitAuthCallback(adManager).onResult(message);
        // Runs only after the token is stored above. If InitAuthCallback throws, the request is
        // never sent.
        adManager.sendPauseRequest(context, listener);
    }
}
