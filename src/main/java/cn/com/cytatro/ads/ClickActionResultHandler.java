/*
 * Checks a click-report response and only logs the outcome: success when the "msg" value reads
 * exactly "true", otherwise an error.
 */
package cn.com.cytatro.ads;

import android.util.Log;

import app.proxy.ResultCallback;

import java.util.HashMap;

final class ClickActionResultHandler implements ResultCallback {
    final AdClient adManager;

    ClickActionResultHandler(AdClient adclient)
    {
        adManager = adclient;
    }

    @Override
    public final void onResult(Object obj)
    {
        // A missing "msg" key throws here; any other text, such as "false" or "TRUE", counts as an
        // error.
        if(((HashMap)obj).get("msg").toString().equals("true"))
        {
            Log.d(AdClient.TAG, "clickAdCTAction success");
            return;
        } else
        {
            Log.d(AdClient.TAG, "clickAdCTAction error");
            return;
        }
    }
}
