/*
 * The hide switch disables or re-enables the launcher component named after the package plus
 * ".Launcher", and the state text follows it. A newly created screen reads the current state back,
 * starting checked and showing the hidden text.
 */
package com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.hideappicon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import com.evrivik.device.finder.find.my.lost.device.R;
import com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.Cards;
import com.evrivik.device.finder.find.my.lost.device.fragments.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HideAppActivityTest {

    @Test
    public void switchHidesAndShowsTheLauncherIcon() {
        HideAppActivity screen = Cards.open(HomeFragment.class, R.id.hideapp, HideAppActivity.class);
        PackageManager packages = screen.getPackageManager();
        ComponentName launcher = new ComponentName(screen, screen.getPackageName() + ".Launcher");
        SwitchCompat hide = screen.findViewById(R.id.hide_switch);
        assertEquals("The app icon is shown in the launcher.", state(screen));

        hide.performClick();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, packages.getComponentEnabledSetting(launcher));
        assertEquals("The app icon is hidden from the launcher.", state(screen));
        // A second instance set up after the first click starts checked, so the switch is derived
        // from stored state on creation rather than shared with the first instance.
        HideAppActivity again = Robolectric.buildActivity(HideAppActivity.class).setup().get();
        assertTrue(((SwitchCompat) again.findViewById(R.id.hide_switch)).isChecked());
        assertEquals("The app icon is hidden from the launcher.", state(again));

        hide.performClick();
        // Turning the icon back on sets ENABLED explicitly, not the default state.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, packages.getComponentEnabledSetting(launcher));
        assertEquals("The app icon is shown in the launcher.", state(screen));
    }

    private static String state(HideAppActivity screen) {
        return ((TextView) screen.findViewById(R.id.icon_state)).getText().toString();
    }
}
