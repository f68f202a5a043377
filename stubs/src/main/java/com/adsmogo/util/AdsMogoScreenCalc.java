/*
 * Plain stand-in for the ad mediation SDK that loads CytaTroAdapter; it can't be had here.
 * Only the members the adapter uses.
 */
package com.adsmogo.util;

import android.app.Activity;

/**
 * Screen density and dp-to-pixel conversion.
 */
public class AdsMogoScreenCalc {
    public static double getDensity(Activity activity) {
        return activity.getResources().getDisplayMetrics().density;
    }

    public static double convertToScreenPixels(int dp, double density) {
        return dp * density;
    }
}
