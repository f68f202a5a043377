/*
 * Handles a successful authorization started by loadPopAd. It stores the token, ttl and current
 * time on the AdManager, then issues the pop-up request with the arguments it was built with.
 */
package cn.com.cytatro.ads;

import android.content.Context;

import cn.com.cytatro.interfaces.ADInfoInterface;

import java.util.Date;
import java.util.HashMap;

import app.proxy.ResultCallback;

class BannerInfoAuthCallback implements ResultCallback {
    final AdManager adManager;
    private final Context context;
    private final String adPosition;
    private final String type;
    private final ADInfoInterface listener;

    BannerInfoAuthCallback(AdManager adManager, final Context context, final String adPosition, final String type, final ADInfoInterface listener) {
        this.adManager = adManager;
        this.context = context;
        this.adPosition = adPosition;
        this.type = type;
        this.listener = listener;
    }

    @Override
    public void onResult(Object message) {
        HashMap hashMap = (HashMap) message;
        this.adManager.token = hashMap.get("token").toString();
        this.adManager.tokenTtl = Long.parseLong(hashMap.get("ttl").toString());
        // tokenTime is set last, after the ttl, so AppUtils.isExpired measures from the moment the
        // reply was stored.
        adManager.tokenTime = new Date().getTime();
        // sendPopRequest reads adManager.token, so it sends the token stored just above.
        adManager.sendPopRequest(this.context, this.adPosition, this.type, this.listener);
    }
}
