/*
 * Holds the inputs for a banner show (position, layout, orientation, ad data and listener), tied
 * to the client that created it.
 */
package cn.com.cytatro.ads;

import android.widget.LinearLayout;

import cn.com.cytatro.interfaces.ADInfoInterface;

import java.util.HashMap;

public final class AdRequest {
    String bannerPosition;
    ADInfoInterface adInfoListener;
    LinearLayout bannerLayout;
    HashMap adData;
    String orientation;
    final AdClient adManager;

    public AdRequest(AdClient adclient)
    {
        adManager = adclient;
    }
}
