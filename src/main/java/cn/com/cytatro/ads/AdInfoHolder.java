/*
 * Groups the inputs of one ad request (ad data, context, position, target layout and result
 * listener) with the AdManager passed in.
 */
package cn.com.cytatro.ads;

import android.content.Context;
import android.widget.LinearLayout;

import cn.com.cytatro.interfaces.ADInfoInterface;

import java.util.HashMap;

public class AdInfoHolder {
    HashMap adData;
    Context context;
    String adPosition;
    LinearLayout layout;
    final AdManager adManager;
    ADInfoInterface listener;

    public AdInfoHolder(AdManager adManager) {
        this.adManager = adManager;
    }
}
