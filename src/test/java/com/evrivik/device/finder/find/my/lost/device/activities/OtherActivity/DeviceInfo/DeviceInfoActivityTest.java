/*
 * Checks DeviceInfoActivity's text against fixed phone, memory, storage and battery values set
 * through Robolectric shadows before the screen is opened from the Other Tools card. The expected
 * strings show sizes converted with 1024-based units and rounded to one decimal. A second test
 * checks that destroying the screen leaves no battery receiver registered.
 */
package com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.DeviceInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.evrivik.device.finder.find.my.lost.device.R;
import com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.Cards;
import com.evrivik.device.finder.find.my.lost.device.fragments.OtherFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoActivityTest {

    @Test
    public void showsTheDeviceSimsMemoryStorageAndBattery() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager phone = app.getSystemService(TelephonyManager.class);
        shadowOf(phone).setSimState(0, TelephonyManager.SIM_STATE_READY);
        shadowOf(phone).setSimState(1, TelephonyManager.SIM_STATE_ABSENT);
        shadowOf(phone).setImei(0, "490154203237518");
        shadowOf(phone).setImei(1, "356938035643809");
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 3000000000L;
        memory.availMem = 1000000000L;
        // 3,000,000,000 bytes total and 1,000,000,000 available.
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        // 4096-byte blocks: 6,144,000,000 bytes in all, 1,228,800,000 free
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1500000, 300000, 300000);
        // Sticky, so a receiver the screen registers later still receives level 64 at once.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 64));

        DeviceInfoActivity info = Cards.open(OtherFragment.class, R.id.deviceinfo, DeviceInfoActivity.class);

        DisplayMetrics screen = info.getResources().getDisplayMetrics();
        // The brand is shown upper-cased. The SDK is expected as a fixed "35" with two spaces, not
        // read from Build, and the resolution comes from the screen's own display metrics.
        assertEquals("Model: " + Build.MODEL + "\nBrand: " + Build.BRAND.toUpperCase() + "\nSDK:  35\nVersion Code: "
                + Build.VERSION.RELEASE + "\nDisplay Resolution:" + screen.widthPixels + "x" + screen.heightPixels, Cards.text(info, R.id.info_display));
        // Slot 1 is READY, so it shows "SIM Available" followed by its IMEI.
        assertEquals("SIM Status: SIM Available\nIMEI Number (SLOT 1):490154203237518", Cards.text(info, R.id.sim_display));
        // Slot 2 is ABSENT, yet its IMEI is still expected.
        assertEquals("IMEI Number (SLOT 2):356938035643809\n", Cards.text(info, R.id.sim_display1));
        // Worked example: 3e9/1024³ = 2.79 gives 2.8 GB, 1e9/1024² = 953.67 gives 953.7 MB, and
        // the 2e9 used gives 1.86, shown as 1.9 GB.
        assertEquals("Total Space: 2.8 GB\nFree Space: 953.7 MB\nUsed Space: 1.9 GB\n", Cards.text(info, R.id.ram_display));
        // Worked example: 6,144,000,000/1024³ = 5.72 gives 5.7 GB, 1,228,800,000 gives 1.14 (1.1
        // GB), and 4,915,200,000 gives 4.58 (4.6 GB).
        assertEquals("Total Space: 5.7 GB\nFree Space: 1.1 GB\nUsed Space: 4.6 GB\n", Cards.text(info, R.id.internal_display));
        assertEquals("Battery Level: 64%\n", Cards.text(info, R.id.batt_display));
    }

    @Test
    public void closingTheScreenStopsItsBatteryUpdates() {
        Robolectric.buildActivity(DeviceInfoActivity.class).setup().destroy();
        // No ACTION_BATTERY_CHANGED receiver may remain once the screen is destroyed.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)));
    }
}
