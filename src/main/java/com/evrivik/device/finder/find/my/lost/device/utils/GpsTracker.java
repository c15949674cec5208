/*
 * Holds only the context and the system LocationManager; getLocation does all the work, and the
 * three public readers call it every time, so nothing is cached between calls. The empty listener
 * callbacks exist so that the tracker can be passed to requestSingleUpdate.
 */
package com.evrivik.device.finder.find.my.lost.device.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

/**
 * The device position from LocationManager's last known fix: GPS first, then network. When there
 * is no fix, location is off or the app may not read it, canGetLocation() is false. Every call
 * reads the fix again and asks each provider that it reads for one fresh fix, with the tracker as
 * the listener, so a tracker that is kept follows the device.
 */
public class GpsTracker implements LocationListener {

    private final Context context;
    private final LocationManager locationManager;

    public GpsTracker(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private Location getLocation() {
        // No manager or no fine-location permission returns null before any provider is asked, so
        // requestSingleUpdate is never called without the permission.
        if (locationManager == null || ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        Location location = null;
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // The new reading is requested on the main looper, so this works from any calling
            // thread; it only helps later reads, since getLastKnownLocation right after it returns
            // what was already stored.
            locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, this, Looper.getMainLooper());
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        // The network provider is asked only when GPS is off or has no stored location.
        if (location == null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, this, Looper.getMainLooper());
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        return location;
    }

    /**
     * Calling this and then getLatitude and getLongitude reads three times, and the coordinates
     * may come from two different readings if one arrives in between.
     */
    public boolean canGetLocation() {
        return getLocation() != null;
    }

    public double getLatitude() {
        Location location = getLocation();
        // 0 is returned when there is no location, which cannot be told apart from the equator or
        // the prime meridian; check canGetLocation first.
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        Location location = getLocation();
        return location != null ? location.getLongitude() : 0;
    }

    // The fix that arrives becomes the provider's last known fix, which the next reading returns
    @Override
    public void onLocationChanged(Location location) {
    }

    // Abstract before API 30, so devices down to minSdk 16 need them
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
