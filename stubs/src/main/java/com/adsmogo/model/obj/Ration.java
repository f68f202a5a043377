/*
 * Plain stand-in for the ad mediation SDK that loads CytaTroAdapter; it can't be had here.
 * Only the members the adapter uses.
 */
package com.adsmogo.model.obj;

/**
 * One network's share of the host's traffic; key is the app key for that network.
 */
public class Ration {
    public String key;
}
