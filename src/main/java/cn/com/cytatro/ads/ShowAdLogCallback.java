/*
 * Logs at debug level whether the show report succeeded, judged by whether the reply's msg entry
 * is the string "true"; any other value counts as an error.
 */
package cn.com.cytatro.ads;

import android.util.Log;

import app.proxy.ResultCallback;

import java.util.HashMap;

final class ShowAdLogCallback implements ResultCallback {
    final AdClient client;

    ShowAdLogCallback(AdClient client) {
        super();
        this.client = client;
    }

    @Override
    public final void onResult(Object ret) {
        HashMap map = (HashMap) ret;
        String msg = map.get("msg").toString();
        if (msg.equals("true")) {
            Log.d(AdClient.TAG, "showAdCTAction success");
        } else {
            Log.d(AdClient.TAG, "showAdCTAction error");
        }
    }
}
