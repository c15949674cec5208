/*
 * Without the fine location permission, the speed text says it was not granted. Once it is
 * granted, the screen opened from the OtherFragment card shows 0.0 km/h, then the speed of each
 * simulated GPS fix converted from metres per second.
 */
package com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.speedometer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Location;
import android.location.LocationManager;

import com.evrivik.device.finder.find.my.lost.device.Cloud;
import com.evrivik.device.finder.find.my.lost.device.R;
import com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.Cards;
import com.evrivik.device.finder.find.my.lost.device.fragments.OtherFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpeedometerActivityTest {

    @Test
    public void showsTheSpeedOfEachGpsFixOnceLocationIsAllowed() {
        SpeedometerActivity meter = Robolectric.buildActivity(SpeedometerActivity.class).setup().get();
        assertEquals("Location permission was not granted", Cards.text(meter, R.id.speed_text));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        meter = Cards.open(OtherFragment.class, R.id.speedometer, SpeedometerActivity.class);
        assertEquals("0.0 km/h", Cards.text(meter, R.id.speed_text));
        fix(10f);
        // 10 m/s × 3.6 = 36.0 km/h; likewise 2.5 m/s gives 9.0 km/h.
        assertEquals("36.0 km/h", Cards.text(meter, R.id.speed_text));
        fix(2.5f);
        assertEquals("9.0 km/h", Cards.text(meter, R.id.speed_text));
    }

    /**
     * Sends a GPS-provider fix through the location manager shadow, then idles so the screen's
     * text is updated before the caller checks it.
     */
    private static void fix(float metresPerSecond) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setSpeed(metresPerSecond);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(location);
        Cloud.idle();
    }
}
