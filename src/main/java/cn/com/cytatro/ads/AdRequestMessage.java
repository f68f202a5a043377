/*
 * A plain holder that AdResponseCallback fills field by field and posts as a Message's obj.
 * Nothing checks that the fields are set, and AdResponseCallback leaves zoneKey null.
 */
package cn.com.cytatro.ads;

import android.content.Context;

import cn.com.cytatro.interfaces.ADInfoInterface;

import java.util.HashMap;

/**
 * A pause or pop ad handed to AdManager's handler: the ad's data, the context to show it in, the
 * zone asked for and the listener.
 */
public class AdRequestMessage {
    HashMap params;
    Context context;
    String zoneKey;
    ADInfoInterface listener;
    final AdManager adManager;

    public AdRequestMessage(AdManager adManager) {
        this.adManager = adManager;
    }
}
