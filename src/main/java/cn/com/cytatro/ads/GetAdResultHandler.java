/*
 * Handles a successful token response for an ad request. It stores the token, its ttl and the
 * receipt time on the client, then calls getADAction with the saved context, ad type, mode and
 * listener.
 */
package cn.com.cytatro.ads;

import android.content.Context;

import app.proxy.ResultCallback;

import cn.com.cytatro.interfaces.ADInfoInterface;

import java.util.Date;
import java.util.HashMap;

final class GetAdResultHandler implements ResultCallback {
    final AdClient adManager;
    private final ADInfoInterface adInfoListener;
    private final Context context;
    private final int adType;
    private final int mode;

    GetAdResultHandler(AdClient adclient, Context context1, int i, int j, ADInfoInterface adinfointerface) {
        adManager = adclient;
        context = context1;
        adType = i;
        // In CytaTroApi, mode is 0 when called from getOneAd and 1 when called from pauseAdShow.
        mode = j;
        adInfoListener = adinfointerface;
    }

    @Override
    public final void onResult(Object obj)
    {
        obj = (HashMap)obj;
        // A missing "token" or "ttl" key, or a non-numeric ttl, throws before getADAction is
        // called, so no ad is fetched.
        adManager.token = ((HashMap) (obj)).get("token").toString();
        adManager.tokenTtl = Long.parseLong(((HashMap) (obj)).get("ttl").toString());
        adManager.tokenTime = (new Date()).getTime();
        adManager.getADAction(context, adType, mode, adInfoListener);
    }
}
