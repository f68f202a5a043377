/*
 * Handles the pause reply the way AdCustomResponseCallback handles the banner reply, but with no
 * position or layout to carry. It packs the reply, context and listener into one AdRequestMessage,
 * so the ad is shown from the thread that runs AdManager.handler.
 */
package cn.com.cytatro.ads;

import android.content.Context;
import android.os.Message;

import cn.com.cytatro.image.TickCounter;
import cn.com.cytatro.interfaces.ADInfoInterface;

import java.util.HashMap;

import app.proxy.ResultCallback;

/**
 * Response to sendPauseRequest. A reply whose tick is no longer current is dropped; an ad goes to
 * AdManager.handler as what=5 with an AdRequestMessage, an empty or unreadable reply gives
 * onError(1).
 */
class AdResponseCallback implements ResultCallback {
    final AdManager adManager;
    private final int timeStamp;
    private final Context context;
    private final ADInfoInterface listener;

    AdResponseCallback(AdManager adManager, int timeStamp, Context context, ADInfoInterface listener) {
        this.adManager = adManager;
        this.timeStamp = timeStamp;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onResult(Object message) {
        // A stale reply is dropped silently; the listener is not told.
        if (TickCounter.hasCount(this.timeStamp)) {
            try {
                // A reply that is not a map, or is null, throws here and reaches the catch as
                // onError(1).
                HashMap hashMap = (HashMap) message;
                if (hashMap.size() > 0) {
                    AdRequestMessage adRequestMessage = new AdRequestMessage(this.adManager);
                    adRequestMessage.params = hashMap;
                    adRequestMessage.context = this.context;
                    adRequestMessage.listener = this.listener;
                    Message message2 = Message.obtain();
                    message2.what = 5;
                    message2.obj = adRequestMessage;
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
