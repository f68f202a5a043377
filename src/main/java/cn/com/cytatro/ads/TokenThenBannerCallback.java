/*
 * Chains authorize and the banner request. InitAuthCallback stores the token before
 * sendBannerRequest runs, and the context, position, layout and listener kept from loadBanner are
 * passed on unchanged.
 */
package cn.com.cytatro.ads;

import android.content.Context;
import android.widget.LinearLayout;

import cn.com.cytatro.interfaces.ADInfoInterface;

import app.proxy.ResultCallback;

/**
 * Authorize reply for loadBanner. Keeps the token, then sends the banner request.
 */
class TokenThenBannerCallback implements ResultCallback {
    final AdManager adManager;
    private final Context context;
    private final String adPosition;
    private final LinearLayout layout;
    private final ADInfoInterface listener;

    TokenThenBannerCallback(AdManager adManager, Context context, String adPosition, LinearLayout layout, ADInfoInterface listener) {
        this.adManager = adManager;
        this.context = context;
        this.adPosition = adPosition;
        this.layout = layout;
        this.listener = listener;
    }

    @Override
    public void onResult(Object message) {
        // The token, its ttl and the receipt time are kept as for init's authorize.
        new InitAuthCallback(adManager).onResult(message);
        // Runs only after the token is stored. An exception from InitAuthCallback leaves the
        // banner request unsent and the listener uninformed.
        adManager.sendBannerRequest(context, adPosition, layout, listener);
    }
}
