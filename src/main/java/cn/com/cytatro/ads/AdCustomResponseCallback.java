/*
 * Carries the request's context, position, banner layout and listener across the network call and
 * packs them with the reply into one AdInfoHolder. AdManager.handler then receives everything it
 * needs to show the banner in a single message. Checking the tick first means only the newest
 * banner request can reach the handler.
 */
package cn.com.cytatro.ads;

import android.content.Context;
import android.os.Message;
import android.widget.LinearLayout;

import cn.com.cytatro.image.TickCounter;
import cn.com.cytatro.interfaces.ADInfoInterface;

import java.util.HashMap;

import app.proxy.ResultCallback;

/**
 * Response to sendBannerRequest. A reply whose tick is no longer current is dropped; an ad goes to
 * AdManager.handler as what=4 with an AdInfoHolder, an empty or unreadable reply gives onError(1).
 */
class AdCustomResponseCallback implements ResultCallback {
    final AdManager adManager;
    /**
     * Tick taken when the request was sent; TickCounter.hasCount compares it against the current
     * one.
     */
    private final int timeStamp;
    private final Context context;
    private final String adPosition;
    private final ADInfoInterface listener;
    private final LinearLayout layout;

    AdCustomResponseCallback(AdManager adManager, int timeStamp, Context context, String adPosition, ADInfoInterface listener, LinearLayout layout) {
        this.adManager = adManager;
        this.timeStamp = timeStamp;
        this.context = context;
        this.adPosition = adPosition;
        this.listener = listener;
        this.layout = layout;
    }

    @Override
    public void onResult(Object message) {
        // A stale reply is dropped with no listener call at all, so the caller hears nothing about
        // it.
        if (TickCounter.hasCount(this.timeStamp)) {
            try {
                // A reply that is not a HashMap throws ClassCastException, and a null reply throws
                // NullPointerException at size(). Both end in the catch below as onError(1).
                HashMap hashMap = (HashMap) message;
                if (hashMap.size() > 0) {
                    AdInfoHolder holder = new AdInfoHolder(this.adManager);
                    holder.adData = hashMap;
                    holder.context = this.context;
                    holder.adPosition = this.adPosition;
                    holder.layout = this.layout;
                    holder.listener = this.listener;
                    // Message.obtain takes a message from Android's pool instead of allocating a
                    // new one.
                    Message message2 = Message.obtain();
                    message2.what = 4;
                    message2.obj = holder;
                    this.adManager.handler.sendMessage(message2);
                } else if (this.listener != null) {
                    this.listener.onError(1);
                }
            } catch (Exception e) {
                if (this.listener != null) {
                    this.listener.onError(1);
                }
            }
        }
    }
}
