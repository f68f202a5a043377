/*
 * Handles a pop-up ad reply. A reply whose stamp TickCounter.hasCount no longer accepts is ignored
 * without calling the listener. A non-empty map is wrapped in an AdRequestMessage with context,
 * position and listener and posted to the AdManager's handler. An empty or unreadable reply gives
 * onError(1).
 */
package cn.com.cytatro.ads;

import android.content.Context;
import android.os.Message;

import cn.com.cytatro.image.TickCounter;
import cn.com.cytatro.interfaces.ADInfoInterface;

import java.util.HashMap;

import app.proxy.ResultCallback;

class PopInfoCallback implements ResultCallback {
    final AdManager adManager;
    private final Context context;
    private final int timeStamp;
    private final String adPosition;
    private final ADInfoInterface listener;

    PopInfoCallback(AdManager adManager, int timeStamp, Context context, String adPosition, ADInfoInterface listener) {
        this.adManager = adManager;
        this.timeStamp = timeStamp;
        this.context = context;
        this.adPosition = adPosition;
        this.listener = listener;
    }

    @Override
    public void onResult(Object message) {
        // Stale replies are dropped silently; the listener hears nothing in that case.
        if (TickCounter.hasCount(this.timeStamp)) {
            try {
                HashMap hashMap = (HashMap) message;
                if (hashMap.size() > 0) {
                    //展示广告
                    Message message2 = Message.obtain();
                    // MessageHandler tells this message apart by what = 3.
                    message2.what = 3;
                    AdRequestMessage adRequestMessage = new AdRequestMessage(this.adManager);
                    adRequestMessage.params = hashMap;
                    adRequestMessage.context = this.context;
                    adRequestMessage.zoneKey = this.adPosition;
                    adRequestMessage.listener = this.listener;
                    message2.obj = adRequestMessage;
                    // Posting to the handler moves display off this callback and onto the
                    // handler's looper.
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
