/*
 * Plain stand-in for the location SDK, which can't be had here: only what the library calls.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * While started, hands its listeners the device's last known fix from Android's LocationManager:
 * once just after start(), then every scan span (when one is set). No fix, no call.
 */
public class LocationClient {
    private final Context context;
    private final List<LocationReceiver> receivers = new ArrayList<LocationReceiver>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            Location fix = lastKnownFix();
            // Without a fix listeners hear nothing here; the real SDK still calls back, flagging
            // the failure in the location type.
            if (fix != null) {
                for (LocationReceiver receiver : new ArrayList<LocationReceiver>(receivers)) {
                    receiver.onReceiveLocation(fix);
                }
            }
            // Any positive span repeats here, while the real SDK treats a span under 1000 ms as a
            // request to locate once.
            if (started && option.scanSpan > 0) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(LocationReceiver receiver) {
        receivers.add(receiver);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        handler.removeCallbacks(scan);
        handler.post(scan);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(scan);
    }

    public boolean isStarted() {
        return started;
    }

    private Location lastKnownFix() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = new ArrayList<String>();
        providers.add(LocationManager.NETWORK_PROVIDER);
        if (option.openGps) {
            providers.add(option.priority == LocationClientOption.GpsFirst ? 0 : 1, LocationManager.GPS_PROVIDER);
        }
        for (String provider : providers) {
            try {
                Location fix = manager.getLastKnownLocation(provider);
                if (fix != null) {
                    return fix;
                }
            } catch (SecurityException e) {
                // Without the location permission there is no fix.
            }
        }
        return null;
    }
}
