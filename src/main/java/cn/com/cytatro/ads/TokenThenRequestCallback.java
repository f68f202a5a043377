/*
 * Chains authorize and the show. InitAuthCallback stores the token before sendShowAd runs with the
 * channel, code and ad id kept from showAd.
 */
package cn.com.cytatro.ads;

import app.proxy.ResultCallback;

/**
 * Authorize reply for showAd. Keeps the token, then sends the show.
 */
class TokenThenRequestCallback implements ResultCallback {
    final AdManager adManager;
    private final int channelId;
    private final String code;
    private final int adId;

    TokenThenRequestCallback(AdManager adManager, int channelId, String code, int adId) {
        this.adManager = adManager;
        this.channelId = channelId;
        this.code = code;
        this.adId = adId;
    }

    @Override
    public void onResult(Object message) {
        // The token, its ttl and the receipt time are kept as for init's authorize.
        new InitAuthCallback(adManager).onResult(message);
        // Sent only after the token is stored above; an exception there skips the show.
        adManager.sendShowAd(channelId, code, adId);
    }
}
