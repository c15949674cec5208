/*
 * Adds no behaviour of its own; the constructor only hands the context to GpsTracker.
 */
package com.evrivik.device.finder.find.my.lost.device.utils;

import android.content.Context;

/**
 * The location service's tracker: the device's position as GpsTracker reads it, again on every
 * call while the service keeps it.
 */
public class LocationTracker extends GpsTracker {

    public LocationTracker(Context context) {
        super(context);
    }
}
