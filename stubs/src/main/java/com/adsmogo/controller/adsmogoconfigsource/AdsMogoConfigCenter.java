/*
 * Plain stand-in for the ad mediation SDK that loads CytaTroAdapter; it can't be had here.
 * Only the members the adapter uses.
 */
package com.adsmogo.controller.adsmogoconfigsource;

/**
 * The host's configuration; the adapter only checks that there is one.
 */
public class AdsMogoConfigCenter {
}
