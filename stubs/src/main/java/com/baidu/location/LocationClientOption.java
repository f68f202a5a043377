/*
 * Plain stand-in for the location SDK, which can't be had here: only what the library calls.
 */
package com.baidu.location;

/**
 * Settings of a LocationClient. This stand-in acts on GPS use, priority and the scan span; it has
 * no coordinate systems, services, addresses, POIs or cache of its own, so those settings are
 * accepted and have no effect.
 */
public class LocationClientOption {
    public static final int GpsFirst = 1;

    boolean openGps;
    int priority;
    int scanSpan;

    public void setOpenGps(boolean open) {
        openGps = open;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setScanSpan(int millis) {
        scanSpan = millis;
    }

    /**
     * Ignored, so fixes keep Android's WGS84 coordinates; the real SDK converts them to the
     * requested type.
     */
    public void setCoorType(String type) {
    }

    public void setServiceName(String name) {
    }

    public void setPoiExtraInfo(boolean extra) {
    }

    public void setAddrType(String type) {
    }

    public void setPoiNumber(int number) {
    }

    public void disableCache(boolean disable) {
    }
}
