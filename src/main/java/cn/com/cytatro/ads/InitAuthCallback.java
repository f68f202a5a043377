/*
 * Stores the token and ttl from an authorization reply on the AdManager and stamps tokenTime with
 * the current epoch milliseconds; no follow-up request is sent.
 */
package cn.com.cytatro.ads;

import java.util.Date;
import java.util.HashMap;

import app.proxy.ResultCallback;

class InitAuthCallback implements ResultCallback {
    final AdManager adManager;

    InitAuthCallback(AdManager adManager) {
        this.adManager = adManager;
    }

    @Override
    public void onResult(Object message) {
        HashMap hashMap = (HashMap) message;
        adManager.token = hashMap.get("token").toString();
        adManager.tokenTtl = Long.parseLong(hashMap.get("ttl").toString());
        adManager.tokenTime = new Date().getTime();
    }
}
