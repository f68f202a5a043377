/*
 * Plain stand-in for the ad mediation SDK that loads CytaTroAdapter; it can't be had here.
 * Only the members the adapter uses.
 */
package com.adsmogo.adapters;

import android.view.ViewGroup;

/**
 * The host's side of an adapter's result.
 */
public interface AdsMogoCoreListener {
    void requestAdSuccess(ViewGroup adView, int gravity);

    void requestAdFail(ViewGroup adView);
}
