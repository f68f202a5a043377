/*
 * Chains authorize and the click. InitAuthCallback stores the token before sendClickAd runs with
 * the channel, code and ad id kept from clickAd.
 */
package cn.com.cytatro.ads;

import app.proxy.ResultCallback;

/**
 * Authorize reply for clickAd. Keeps the token, then sends the click.
 */
class TokenThenLoadCallback implements ResultCallback {
    final AdManager adManager;
    private final int channelId;
    private final String code;
    private final int adId;

    TokenThenLoadCallback(AdManager adManager, int channelId, String code, int adId) {
        this.adManager = adManager;
        this.channelId = channelId;
        this.code = code;
        this.adId = adId;
    }

    @Override
    public void onResult(Object message) {
        // The token, its ttl and the receipt time are kept as for init's authorize.
        new InitAuthCallback(adManager).onResult(message);
        // Sent only after the token is stored above; an exception there skips the click.
        adManager.sendClickAd(channelId, code, adId);
    }
}
