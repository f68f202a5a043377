/*
 * Carries fetched ad data and its listener from a result callback to the client's handler, tied to
 * one client.
 */
package cn.com.cytatro.ads;

import cn.com.cytatro.interfaces.ADInfoInterface;

import java.util.HashMap;

public final class AdMessage {
    HashMap adData;
    ADInfoInterface adInfoListener;
    final AdClient adManager;

    public AdMessage(AdClient adclient)
    {
        adManager = adclient;
    }
}
