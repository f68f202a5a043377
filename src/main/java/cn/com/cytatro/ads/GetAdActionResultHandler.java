/*
 * Receives an ad-fetch response, but only while the tick it was created with still counts. A
 * non-empty map is wrapped in an AdMessage along with the listener and posted to the client's
 * handler with what = 1. An empty map is only logged. A non-map result, or any other exception, is
 * caught and logged rather than thrown.
 */
package cn.com.cytatro.ads;

import android.os.Message;
import android.util.Log;

import app.proxy.ResultCallback;

import cn.com.cytatro.interfaces.ADInfoInterface;
import cn.com.cytatro.image.TickCounter;

import java.util.HashMap;

final class GetAdActionResultHandler implements ResultCallback {
    final AdClient adManager;
    private final int tick;
    private final ADInfoInterface adInfoListener;

    GetAdActionResultHandler(AdClient adclient, int i, ADInfoInterface adinfointerface)
    {
        adManager = adclient;
        tick = i;
        adInfoListener = adinfointerface;
    }

    @Override
    public final void onResult(Object obj)
    {
        // When TickCounter.hasCount returns false for this tick, the response is dropped without a
        // log entry or a message.
        if(TickCounter.hasCount(tick))
        {
            try
            {
                HashMap hashmap = (HashMap)obj;
                if(hashmap.size() > 0)
                {
                    // Hand the ad data over to the client's handler
                    Message message = Message.obtain();
                    // Message.obtain takes a message from Android's pool; what = 1 is the code
                    // this posting uses for ad data.
                    message.what = 1;
                    AdMessage admessage = new AdMessage(adManager);
                    admessage.adData = hashmap;
                    admessage.adInfoListener = adInfoListener;
                    message.obj = admessage;
                    adManager.handler.sendMessage(message);
                    return;
                }
                // Reached only for an empty map; the listener is not called.
                Log.e(AdClient.TAG, "getADAction() no ad ,please wait");
            }
            catch(Exception exception)
            {
                Log.e(AdClient.TAG, (new StringBuilder("getADAction():")).append(exception.toString()).toString());
            }
            return;
        }
    }
}
