/*
 * Belongs to AdClient rather than AdManager and logs straight through Log.e instead of
 * AppUtils.reportEvent. The call id and the throwable's toString() go into a single line.
 */
package cn.com.cytatro.ads;

import android.util.Log;

import app.proxy.ErrorCallback;

/**
 * Logs a failed showAdCT report; there is no retry and no listener.
 */
final class ShowActionErrorCallback implements ErrorCallback {
    final AdClient client;

    ShowActionErrorCallback(AdClient client) {
        super();
        this.client = client;
    }

    @Override
    public final void onError(String callId, Throwable paramThrowable) {
        Log.e(AdClient.TAG, new StringBuilder("showAdCTAction()").append(" name:")
                .append(callId).append(" error=")
                .append(paramThrowable).toString());
    }
}
