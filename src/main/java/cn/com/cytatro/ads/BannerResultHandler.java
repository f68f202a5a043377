/*
 * Handles a successful token response for a banner request. It stores the token, its ttl and the
 * time of receipt on the client, then calls bannerShowAction with the context, position, layout
 * and listener saved at construction.
 */
package cn.com.cytatro.ads;

import android.content.Context;
import android.widget.LinearLayout;

import app.proxy.ResultCallback;

import cn.com.cytatro.interfaces.ADInfoInterface;

import java.util.Date;
import java.util.HashMap;

final class BannerResultHandler implements ResultCallback {
    final AdClient adManager;
    private final String bannerPosition;
    private final Context context;
    private final ADInfoInterface adInfoListener;
    private final LinearLayout bannerLayout;

    BannerResultHandler(AdClient adclient, Context context1, String s, LinearLayout linearlayout, ADInfoInterface adinfointerface)
    {
        adManager = adclient;
        context = context1;
        bannerPosition = s;
        bannerLayout = linearlayout;
        adInfoListener = adinfointerface;
    }

    @Override
    public final void onResult(Object obj)
    {
        obj = (HashMap)obj;
        // A missing "token" or "ttl" key throws NullPointerException, and a non-numeric ttl throws
        // NumberFormatException; in both cases the banner is not shown.
        adManager.token = ((HashMap) (obj)).get("token").toString();
        adManager.tokenTtl = Long.parseLong(((HashMap) (obj)).get("ttl").toString());
        // Records when the token arrived, in epoch milliseconds.
        adManager.tokenTime = (new Date()).getTime();
        adManager.bannerShowAction(context, bannerPosition, bannerLayout, adInfoListener);
    }
}
