/*
 * Handles the authorize reply for a click report: it stores the token, its ttl and the current
 * time in milliseconds on the client, then sends the click report that was waiting for it.
 */
package cn.com.cytatro.ads;

import java.util.Date;
import java.util.HashMap;

import app.proxy.ResultCallback;

final class ClickAdResultCallback implements ResultCallback {
    final AdClient client;
    private final int zone;
    private final int adType;
    private final int position;

    ClickAdResultCallback(AdClient client, int zone, int adType, int position) {
        super();
        this.client = client;
        this.zone = zone;
        this.adType = adType;
        this.position = position;
    }

    @Override
    public final void onResult(Object ret) {
        HashMap map = (HashMap) ret;
        // The reply must carry token and ttl, or toString throws on the missing value, and ttl
        // must parse as a long.
        client.token = map.get("token").toString();
        client.tokenTtl = Long.parseLong(map.get("ttl").toString());
        client.tokenTime = new Date().getTime();
        client.clickAdCTAction(zone, adType, position);
    }
}
