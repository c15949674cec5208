/*
 * Converts the speed of each GPS fix into km/h on a label. Updates are requested in onResume and
 * removed in onPause, so GPS is used only while the screen is visible. Without the fine location
 * permission, onResume shows a message and requests nothing.
 */
package com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.speedometer;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.evrivik.device.finder.find.my.lost.device.R;

/**
 * Shows the current speed in km/h from the GPS provider's fixes while the screen is in front.
 */
public class SpeedometerActivity extends AppCompatActivity implements LocationListener {
    Toolbar toolbar;
    TextView speedText;
    LocationManager locationManager;

    /**
     * Called for each fix. A fix of 10 m/s shows as 36 km/h, and a fix that carries no speed shows
     * 0.
     */
    @Override
    public void onLocationChanged(Location location) {
        // getSpeed is in metres per second; 3.6 turns it into km/h
        speedText.setText(getString(R.string.speed_kmh, location.getSpeed() * 3.6f));
    }

    // These three are abstract before API 30, so they are kept even though they do nothing
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speedometer);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.speedometer));
        setSupportActionBar(toolbar);

        speedText = (TextView) findViewById(R.id.speed_text);
        // The label shows 0 km/h until the first fix arrives.
        speedText.setText(getString(R.string.speed_kmh, 0f));
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The permission is checked on every resume, so a permission granted in settings takes
        // effect when the user returns.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            speedText.setText(R.string.user_location_permission_not_granted);
            return;
        }
        // A minimum time of 0 and a minimum distance of 0 ask for every fix the provider produces.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // removeUpdates is also called when onResume returned early and requested nothing.
        locationManager.removeUpdates(this);
    }
}
