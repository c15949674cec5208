/*
 * Checks the flashlight screen on a device without a flash and on one with a flash. Without a
 * flash it shows an error dialog whose button returns to MainActivity and finishes the screen.
 * With the flash feature, camera "0" and a playable sound, it shows battery and date details and
 * toggles the torch, playing a fresh sound on each toggle. The battery figures come from the
 * sticky ACTION_BATTERY_CHANGED broadcast, so it is sent before the screen opens. A destroyed
 * screen must ignore later broadcasts.
 */
package com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.BatteryManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.evrivik.device.finder.find.my.lost.device.Cloud;
import com.evrivik.device.finder.find.my.lost.device.R;
import com.evrivik.device.finder.find.my.lost.device.activities.MainActivity;
import com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.Cards;
import com.evrivik.device.finder.find.my.lost.device.fragments.HomeFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class FlashlightTest {

    @Test
    public void withoutAFlashShowsTheErrorDialogWithOneTogglesTheTorchWithItsSound() {
        Flashlight torch = Robolectric.buildActivity(Flashlight.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Your device doesn't support  flashlight light!", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Cloud.idle();
        assertEquals(MainActivity.class.getName(), shadowOf(torch).getNextStartedActivity().getComponent().getClassName());
        assertTrue(torch.isFinishing());

        Application app = RuntimeEnvironment.getApplication();
        // Declares the flash feature and registers camera "0", whose torch mode the clicks below
        // switch.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        CameraManager cameras = app.getSystemService(CameraManager.class);
        shadowOf(cameras).addCamera("0", Shadow.newInstanceOf(CameraCharacteristics.class));
        // Gives ShadowMediaPlayer a 200 ms duration for the raw sound resource so a player can
        // prepare and start it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.sound),
                new ShadowMediaPlayer.MediaInfo(200, 0));
        List<ShadowMediaPlayer> sounds = new ArrayList<>();
        // Collects each created player's shadow in creation order, so sounds.get(0) belongs to the
        // first click and sounds.get(1) to the second.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
        // Level 45 on a scale of 50 gives 45 * 100 / 50 = 90%; the temperature is in tenths of a
        // degree, so 312 shows as 31.2 °C.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 45)
                .putExtra(BatteryManager.EXTRA_SCALE, 50).putExtra(BatteryManager.EXTRA_TEMPERATURE, 312));

        torch = Cards.open(HomeFragment.class, R.id.flash, Flashlight.class);
        assertEquals("Battery Level : 90%", Cards.text(torch, R.id.batteryPercentage));
        assertEquals("Battery Temperature:   31.2 \u00b0C", Cards.text(torch, R.id.batteryTemp));
        // The screen fills the date from the current clock, so the expected value is formatted the
        // same way at test time.
        assertEquals(new SimpleDateFormat("MMM,dd yyyy").format(new Date()), Cards.text(torch, R.id.onlydate));

        View button = torch.findViewById(R.id.flash_btn);
        button.performClick();
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        assertEquals("ON", Cards.text(torch, R.id.ofi));
        assertEquals(R.drawable.on, shadowOf(button.getBackground()).getCreatedFromResId());
        assertEquals(State.STARTED, sounds.get(0).getState());
        button.performClick();
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        assertEquals("Off", Cards.text(torch, R.id.ofi));
        assertEquals(R.drawable.off, shadowOf(button.getBackground()).getCreatedFromResId());
        // The first player is released (END) and a new one is started, so each toggle plays its
        // own sound instead of restarting the old player.
        assertEquals(State.END, sounds.get(0).getState());
        assertEquals(State.STARTED, sounds.get(1).getState());

        // Set up while the 312 broadcast is still sticky, then destroyed before the next
        // broadcast.
        Flashlight closed = Robolectric.buildActivity(Flashlight.class).setup().destroy().get();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 250));
        Cloud.idle();
        // Still 31.2 after the 250 broadcast, so a destroyed screen no longer handles battery
        // updates.
        assertEquals("Battery Temperature:   31.2 \u00b0C", Cards.text(closed, R.id.batteryTemp));
    }
}
