/*
 * After a successful init, stores the token, its ttl and the arrival time in milliseconds on the
 * client, without starting any further request.
 */
package cn.com.cytatro.ads;

import app.proxy.ResultCallback;

import java.util.Date;
import java.util.HashMap;

final class InitResultHandler implements ResultCallback {
    final AdClient adManager;

    InitResultHandler(AdClient adclient)
    {
        adManager = adclient;
    }

    @Override
    public final void onResult(Object obj)
    {
        HashMap hashmap = (HashMap)obj;
        adManager.token = hashmap.get("token").toString();
        adManager.tokenTtl = Long.parseLong(hashmap.get("ttl").toString());
        adManager.tokenTime = (new Date()).getTime();
    }
}
