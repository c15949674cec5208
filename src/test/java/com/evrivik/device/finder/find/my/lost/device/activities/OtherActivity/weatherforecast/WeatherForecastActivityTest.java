/*
 * Opening the forecast screen with a last known GPS location hands an ACTION_VIEW web address
 * built from that fix to another app and finishes at once. With the GPS provider turned off, it
 * opens the system location settings instead and also finishes.
 */
package com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.weatherforecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.evrivik.device.finder.find.my.lost.device.R;
import com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.Cards;
import com.evrivik.device.finder.find.my.lost.device.fragments.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class WeatherForecastActivityTest {

    @Test
    public void handsTheForecastAddressToAnotherAppOrOpensTheLocationSettings() {
        Application app = RuntimeEnvironment.getApplication();
        // The permission and the stored fix of 12.5, -3.25 are set before the screen opens,
        // because it acts on them during creation.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager location = shadowOf(app.getSystemService(LocationManager.class));
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(12.5);
        here.setLongitude(-3.25);
        location.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        WeatherForecastActivity weather = Cards.open(HomeFragment.class, R.id.weather, WeatherForecastActivity.class);
        Intent forecast = shadowOf(weather).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, forecast.getAction());
        // The address carries the latitude, then the longitude, then a fixed 10, separated by
        // commas.
        assertEquals("https://www.windy.com/?12.5,-3.25,10", forecast.getDataString());
        assertTrue(weather.isFinishing());

        // Same permission and stored fix, but a disabled provider sends the user to settings
        // instead of using the fix.
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        weather = Robolectric.buildActivity(WeatherForecastActivity.class).setup().get();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(weather).getNextStartedActivity().getAction());
        assertTrue(weather.isFinishing());
    }
}
