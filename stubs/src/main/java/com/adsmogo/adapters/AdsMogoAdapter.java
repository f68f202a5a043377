/*
 * Plain stand-in for the ad mediation SDK that loads CytaTroAdapter; it can't be had here.
 * Only the members the adapter uses.
 */
package com.adsmogo.adapters;

import android.os.Handler;
import android.os.Looper;

import com.adsmogo.interstitial.AdsMogoConfigInterface;
import com.adsmogo.model.obj.Ration;

import java.lang.ref.WeakReference;

/**
 * Base of a network adapter: it holds the host's config and the ration it serves, and a timer
 * that calls requestTimeOut() when no result came in time.
 */
public abstract class AdsMogoAdapter {
    public static final long TIMEOUT_MILLIS = 30000;

    protected final WeakReference<AdsMogoConfigInterface> adsMogoConfigInterfaceReference;
    /** Set by the host; hears the adapter's one result. */
    public AdsMogoCoreListener adsMogoCoreListener;
    private final Ration ration;
    private final Handler timer = new Handler(Looper.getMainLooper());
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            requestTimeOut();
        }
    };

    public AdsMogoAdapter(AdsMogoConfigInterface configInterface, Ration ration) {
        this.adsMogoConfigInterfaceReference = new WeakReference<AdsMogoConfigInterface>(configInterface);
        this.ration = ration;
    }

    public Ration getRation() {
        return ration;
    }

    public void startTimer() {
        timer.removeCallbacks(timeout);
        timer.postDelayed(timeout, TIMEOUT_MILLIS);
    }

    public void shoutdownTimer() {
        timer.removeCallbacks(timeout);
    }

    /** Called by the timer; the timer is spent. */
    public void requestTimeOut() {
        shoutdownTimer();
    }
}
