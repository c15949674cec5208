/*
 * Drives MainActivity's three tab fragments the way a user would: it clicks their views, then
 * reads what Robolectric recorded. That covers started activities, requests for a result, the
 * latest dialog and toast, and the device-admin header. Admin state is set directly on the
 * DevicePolicyManager shadow, and location on the LocationManager shadow. setUp builds the
 * activity with permissions already granted and drains the intents it started on launch. Every
 * click goes through tap, and the intent queue is read one entry at a time with next or screen, so
 * each step must consume exactly the intents it produced.
 */
package com.evrivik.device.finder.find.my.lost.device.fragments;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrivik.device.finder.find.my.lost.device.Cloud;
import com.evrivik.device.finder.find.my.lost.device.R;
import com.evrivik.device.finder.find.my.lost.device.activities.MainActivity;
import com.evrivik.device.finder.find.my.lost.device.receiver.DeviceAdminSample;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The three tabs of MainActivity: Home (0), Lost Phone (1) and Other Tools (2). */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {
    /**
     * ADMIN and FREE name the last column of CARDS. Ids are looked up inside each tab's own view,
     * so one id can open different screens: R.id.deviceinfo opens TrustedContactUpdate on tab 0
     * but DeviceInfoActivity on tab 2.
     */
    static final boolean ADMIN = true, FREE = false;
    // tab, card, the screen it opens, whether it needs the device admin
    static final Object[][] CARDS = {
            {0, R.id.deviceinfo, "TrustedContactUpdate", ADMIN}, {0, R.id.lostphone, "LostPhoneLocationActivtiy", ADMIN},
            {0, R.id.ringsilent, "RingSilentActivity", ADMIN}, {0, R.id.lockphone, "LockPhoneActivity", ADMIN},
            {0, R.id.playring, "PlayRingActivity", ADMIN}, {0, R.id.wipedata, "EraseDataActivity", ADMIN},
            {0, R.id.siminfo, "SimInfoActivity", ADMIN}, {0, R.id.simimei, "SimImeiActivity", ADMIN},
            {0, R.id.flashon, "FlashOnActivity", ADMIN}, {0, R.id.gallery, "GalleryActivity", ADMIN},
            {0, R.id.cachecleaner, "CleanerActivity", FREE}, {0, R.id.memorybooster, "JunkCleanActivity", FREE},
            {0, R.id.hideapp, "HideAppActivity", FREE}, {0, R.id.weather, "WeatherForecastActivity", FREE},
            {0, R.id.flash, "Flashlight", FREE}, {0, R.id.speedometer, "SpeedometerActivity", FREE},
            {0, R.id.whtsappcl, "WhatsappCleanerActivity", FREE}, {0, R.id.deviceinfo1, "DeviceInfoActivity", FREE},
            {1, R.id.deviceinfo, "TrustedContactUpdate", ADMIN}, {1, R.id.lostphone, "LostPhoneLocationActivtiy", ADMIN},
            {1, R.id.ringsilent, "RingSilentActivity", ADMIN}, {1, R.id.lockphone, "LockPhoneActivity", ADMIN},
            {1, R.id.playring, "PlayRingActivity", ADMIN}, {1, R.id.wipedata, "EraseDataActivity", ADMIN},
            {1, R.id.siminfo, "SimInfoActivity", ADMIN}, {1, R.id.simimei, "SimImeiActivity", ADMIN},
            {1, R.id.flashon, "FlashOnActivity", ADMIN},
            {2, R.id.gallery, "GalleryActivity", ADMIN}, {2, R.id.deviceinfo, "DeviceInfoActivity", FREE},
            {2, R.id.cachecleaner, "CleanerActivity", FREE}, {2, R.id.memorybooster, "JunkCleanActivity", FREE},
            {2, R.id.hideapp, "HideAppActivity", FREE}, {2, R.id.weather, "WeatherForecastActivity", FREE},
            {2, R.id.flash, "Flashlight", FREE}, {2, R.id.speedometer, "SpeedometerActivity", FREE},
            {2, R.id.whtsappcl, "WhatsappCleanerActivity", FREE}};

    Application app = RuntimeEnvironment.getApplication();
    DevicePolicyManager dpm = app.getSystemService(DevicePolicyManager.class);
    ComponentName admin = new ComponentName(app, DeviceAdminSample.class);
    LocationManager lm = app.getSystemService(LocationManager.class);
    ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        Cloud.reset();
        // Granted before the activity is built, so its first lifecycle calls already see them.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, READ_PHONE_STATE, READ_EXTERNAL_STORAGE,
                WRITE_EXTERNAL_STORAGE, VIBRATE, CAMERA);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // After Cloud.idle, the loop pops every activity MainActivity started on launch, so later
        // next() and screen() calls see only what a test's own taps start.
        Cloud.idle();
        while (next() != null) ;
    }

    View tab(int i) {
        // Assumes the fragment manager lists the tab fragments in tab order, 0 to 2.
        return main.get().getSupportFragmentManager().getFragments().get(i).getView();
    }

    void tap(int tab, int id) {
        tab(tab).findViewById(id).performClick();
        Cloud.idle();
    }

    Intent next() {
        // Pops the next started activity from the application's queue, or gives null when the
        // queue is empty.
        return shadowOf(app).getNextStartedActivity();
    }

    String screen() {
        Intent i = next();
        // The greedy pattern strips everything up to the last dot, so
        // "...activities.SimInfoActivity" becomes "SimInfoActivity". Null means the tap started
        // nothing.
        return i == null ? null : i.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    Dialog dialogWithBell(int text) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // The dialog is told apart by its bell view's content description, compared with the text
        // of the given string resource.
        assertEquals(app.getString(text), d.findViewById(R.id.bell).getContentDescription());
        return d;
    }

    void assertAsksForAdmin() {
        // The admin request must go out through startActivityForResult, so it is read from the
        // activity's for-result queue.
        ShadowActivity.IntentForResult r = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, r.intent.getAction());
        assertEquals(admin, r.intent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        assertEquals("For Erase data,Lock Phone and Password Change",
                r.intent.getStringExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION));
        // The support library packs a fragment's index into the upper 16 bits of the request code.
        // Only the low 16 bits hold the code 15 that the fragment passed.
        assertEquals(15, r.requestCode & 0xffff);
        // The same request is also queued as a plain started activity. Popping it keeps it from
        // reaching the next screen() or next() call.
        next();
    }

    void assertHeader(int tab, boolean active) {
        ImageView icon = tab(tab).findViewById(R.id.activateAdmin);
        // The icon is identified by the drawable resource its image was created from.
        assertEquals(active ? R.drawable.activated : R.drawable.deactive,
                shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(active ? "Deactivate" : "Activate",
                ((TextView) tab(tab).findViewById(R.id.devicetext)).getText().toString());
        // An active header shows a rotating icon, an inactive one a fading icon.
        assertTrue((active ? RotateAnimation.class : AlphaAnimation.class).isInstance(icon.getAnimation()));
    }

    @Test
    public void adminHeaderTogglesAndFollowsTheStateWhenTheTabComesBack() {
        // Covers tabs 0 and 1. Each pass ends with the admin removed, so the second tab starts
        // from the same state as the first.
        for (int tab = 0; tab < 2; tab++) {
            // The header is checked after a pause and resume, when the tab comes back and reads
            // the admin state again.
            main.pause().resume();
            assertHeader(tab, false);
            tap(tab, R.id.activateAdmin);
            assertAsksForAdmin();
            shadowOf(dpm).setActiveAdmin(admin);
            main.pause().resume();
            assertHeader(tab, true);
            // With admin active, the tap removes it at once, with no request or dialog. The header
            // turns back without needing a resume.
            tap(tab, R.id.activateAdmin);
            assertFalse(dpm.isAdminActive(admin));
            assertHeader(tab, false);
            assertEquals("Admin is successfully deactivated", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void cardsOpenTheirScreensAndAdminCardsAskForAdminFirst() {
        // First pass, with no admin. Admin cards start nothing and show the activation dialog,
        // which is dismissed so that the next card's dialog is the latest one. Free cards open
        // their screens.
        for (Object[] c : CARDS) {
            tap((int) c[0], (int) c[1]);
            if ((boolean) c[3]) {
                assertNull(screen());
                dialogWithBell(R.string.main_activate_text).dismiss();
            } else {
                assertEquals(c[2], screen());
            }
        }
        // Second pass, with admin active: every card opens its screen directly.
        shadowOf(dpm).setActiveAdmin(admin);
        for (Object[] c : CARDS) {
            tap((int) c[0], (int) c[1]);
            assertEquals(c[2], screen());
        }
    }

    @Test
    public void activationDialogBellAsksForAdminOrRemovesIt() {
        int[][] adminCards = {{0, R.id.lostphone}, {1, R.id.lostphone}, {2, R.id.gallery}};
        for (int[] c : adminCards) {
            tap(c[0], c[1]);
            Dialog d = dialogWithBell(R.string.main_activate_text);
            // Without admin, the bell sends the admin request.
            d.findViewById(R.id.bell).performClick();
            assertAsksForAdmin();
            shadowOf(dpm).setActiveAdmin(admin);
            // With admin active, the same bell removes it and closes the dialog.
            d.findViewById(R.id.bell).performClick();
            Cloud.idle();
            assertFalse(dpm.isAdminActive(admin));
            assertFalse(d.isShowing());
        }
    }

    @Test
    public void uninstallAsksYesNoOrOffersToRemoveAdminFirst() {
        // Each pass ends with the admin removed, so tab 1 starts as tab 0 did.
        for (int tab = 0; tab < 2; tab++) {
            tap(tab, R.id.uninstall);
            AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(app.getString(R.string.uninstallapp),
                    ((TextView) d.findViewById(android.R.id.message)).getText().toString());
            // No closes the dialog and starts nothing.
            d.getButton(Dialog.BUTTON_NEGATIVE).performClick();
            Cloud.idle();
            assertFalse(d.isShowing());
            assertNull(next());
            tap(tab, R.id.uninstall);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
            Cloud.idle();
            // Yes starts the system uninstaller for this package.
            Intent delete = next();
            assertEquals(Intent.ACTION_DELETE, delete.getAction());
            assertEquals("package:" + app.getPackageName(), delete.getDataString());

            shadowOf(dpm).setActiveAdmin(admin);
            main.pause().resume();
            tap(tab, R.id.uninstall);
            // With admin active, uninstall shows the bell dialog instead of the yes/no one. Its
            // bell removes the admin, closes the dialog, shows a toast and resets the header.
            Dialog withAdmin = dialogWithBell(R.string.main_uninstall_text);
            withAdmin.findViewById(R.id.bell).performClick();
            Cloud.idle();
            assertFalse(dpm.isAdminActive(admin));
            assertFalse(withAdmin.isShowing());
            assertEquals("Admin is successfully deactivated", ShadowToast.getTextOfLatestToast());
            assertHeader(tab, false);
        }
    }

    @Test
    public void shareSaysSoWhenItFails() {
        // checkActivities(true) makes startActivity throw ActivityNotFoundException for intents
        // that nothing resolves. With GPS off, the share tap aims at the location settings screen,
        // fails, and must show a toast instead.
        shadowOf(app).checkActivities(true); // a device with no location settings screen
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        for (int tab = 1; tab < 3; tab++) {
            tap(tab, R.id.shareloc);
            // One toast per pass, so the count equals the tab number: 1, then 2.
            assertEquals(tab, ShadowToast.shownToastCount());
            assertEquals("Unable to share location", ShadowToast.getTextOfLatestToast());
        }
    }

    void fix(String provider, double lat, double lon) {
        Location l = new Location(provider);
        l.setLatitude(lat);
        l.setLongitude(lon);
        // The shadow also keeps the fix as that provider's last known location, which the later
        // assertions depend on.
        shadowOf(lm).simulateLocation(l);
    }

    String shared(int tab, int card) {
        tap(tab, card);
        Intent chooser = next();
        if (chooser == null) return null;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The text/plain send intent travels inside the chooser as EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void shareAndRouteUseTheGpsTrackerPositionOrOpenLocationSettings() {
        // tab, share card, route card
        int[][] cards = {{0, R.id.shareloc, R.id.route}, {0, R.id.shareloc1, R.id.route1},
                {1, R.id.shareloc, R.id.route}, {2, R.id.shareloc, R.id.route}};
        // With GPS off, both the share card and the route card of every pair open the location
        // settings screen.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        for (int[] c : cards) {
            for (int card = 1; card < 3; card++) {
                tap(c[0], c[card]);
                assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, next().getAction());
            }
        }
        // GPS on: the position is GPS's last fix, else the network's; none, or network off: nothing
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // GPS is on but neither provider has a fix, so share and route start nothing.
        assertNull(shared(0, R.id.shareloc));
        tap(0, R.id.route);
        assertNull(next());
        fix(LocationManager.NETWORK_PROVIDER, 1.5, 2.25);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // A network fix is ignored while the network provider is disabled.
        assertNull(shared(0, R.id.shareloc));
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        assertEquals("http://maps.google.com/?q=1.5,2.25", shared(0, R.id.shareloc));
        fix(LocationManager.GPS_PROVIDER, 12.5, 77.25);

        Intent geo = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:12.5,77.25")).setPackage("com.google.android.apps.maps");
        for (int[] c : cards) {
            assertEquals("http://maps.google.com/?q=12.5,77.25", shared(c[0], c[1]));
            tap(c[0], c[2]);
            // Routing starts nothing while no app resolves the geo intent for the maps package.
            assertNull(next());
        }
        ResolveInfo maps = new ResolveInfo();
        maps.activityInfo = new ActivityInfo();
        maps.activityInfo.packageName = geo.getPackage();
        maps.activityInfo.name = "Maps";
        // Registering a maps activity for the geo intent makes that intent resolvable.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(geo, maps);
        for (int[] c : cards) {
            tap(c[0], c[2]);
            // filterEquals compares action, data, type, package, component and categories, and
            // ignores extras.
            assertTrue(geo.filterEquals(next()));
        }
    }
}
