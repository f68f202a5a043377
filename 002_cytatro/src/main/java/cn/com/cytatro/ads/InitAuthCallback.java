package cn.com.cytatro.ads;

import java.util.Date;
import java.util.HashMap;

import rpc.callback.SuccessCallback;

/**
 * Authorize reply from init. It only stores the token; no request follows.
 */
class InitAuthCallback implements SuccessCallback {
    final AdManager adManager;

    InitAuthCallback(AdManager adManager) {
        this.adManager = adManager;
    }

    @Override
    public void onSuccess(Object message, Object[] object) {
        HashMap hashMap = (HashMap) message;
        adManager.token = hashMap.get("token").toString();
        adManager.tokenTtl = Long.parseLong(hashMap.get("ttl").toString());
        adManager.tokenTime = new Date().getTime();
    }
}
