/*
 * Does all its work in onCreate and always finishes there, so it never shows a screen of its own.
 * With GPS on, it reads one position from GpsTracker and opens the forecast address built from it.
 * With GPS off, it opens the system location settings instead.
 */
package com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.weatherforecast;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.evrivik.device.finder.find.my.lost.device.R;
import com.evrivik.device.finder.find.my.lost.device.utils.GpsTracker;

/**
 * Hands the device's position to another app as a forecast web address, then closes. With the GPS
 * provider off, the location settings screen opens instead.
 */
public class WeatherForecastActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (isGPSEnabled) {
            GpsTracker gpsTracker = new GpsTracker(this);
            // If no position can be had, nothing is opened and the screen only closes.
            if (gpsTracker.canGetLocation()) {
                String latitude = String.valueOf(gpsTracker.getLatitude());
                String longitude = String.valueOf(gpsTracker.getLongitude());
                // Latitude and longitude fill the placeholders of the weather_forecast_url string,
                // in that order.
                Uri forecast = Uri.parse(getString(R.string.weather_forecast_url, latitude, longitude));
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, forecast));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                Log.d("GPSEnabled", "No location yet");
            }
        } else {
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
        // finish is reached on every path, including after the settings screen has been started.
        finish();
    }
}
