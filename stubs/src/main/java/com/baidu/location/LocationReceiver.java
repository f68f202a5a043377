/*
 * Plain stand-in for the location SDK, which can't be had here: only what the library calls.
 */
package com.baidu.location;

import android.location.Location;

/**
 * Hears each fix a started LocationClient hands out.
 */
public interface LocationReceiver {
    void onReceiveLocation(Location fix);
}
