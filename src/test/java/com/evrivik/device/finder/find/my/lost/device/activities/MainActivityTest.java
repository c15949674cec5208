/*
 * Robolectric tests of MainActivity. With every permission granted, it shows three tabs and starts
 * UpdateLocationService. Without them, it asks with request code 1, and after a refusal it shows a
 * dialog that leads to the app's settings page. The logout menu item leads to LoginActivity, and a
 * sign-out from elsewhere opens LoginActivity only from screens that are started. Two tests run a
 * BackendStandIn server and match the form posts MainActivity sends, keyed by endpoint name.
 * Screens are built through open(), and Cloud.idle() is called after each setup, click or poll
 * before anything is asserted.
 */
package com.evrivik.device.finder.find.my.lost.device.activities;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.evrivik.device.finder.find.my.lost.device.Cloud;
import com.evrivik.device.finder.find.my.lost.device.R;
import com.evrivik.device.finder.find.my.lost.device.activities.login.LoginActivity;
import com.evrivik.device.finder.find.my.lost.device.services.UpdateLocationService;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import backend.BackendStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Requested as a group. The tests grant all six, or check that the permission request contains
     * all six.
     */
    static final String[] PERMS = {ACCESS_FINE_LOCATION, READ_PHONE_STATE, READ_EXTERNAL_STORAGE,
            WRITE_EXTERNAL_STORAGE, VIBRATE, CAMERA};
    /**
     * Grant results in the same order as PERMS. 0 is PackageManager.PERMISSION_GRANTED and -1 is
     * PERMISSION_DENIED, so only READ_PHONE_STATE is refused.
     */
    static final int[] REFUSED = {0, -1, 0, 0, 0, 0};
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runs before every test, so each test starts from Cloud's reset state before it signs in
        // or opens a screen.
        Cloud.reset();
    }

    MainActivity open() {
        // setup() drives the activity through create, start and resume, so its onCreate/onResume
        // work has run when the screen is returned.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Cloud.idle();
        return a;
    }

    @Test
    public void opensItsThreeTabsAndStartsTheLocationService() {
        shadowOf(app).grantPermissions(PERMS);
        MainActivity a = open();
        TabLayout tabs = a.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Home", tabs.getTabAt(0).getText().toString());
        assertEquals("Lost Phone", tabs.getTabAt(1).getText().toString());
        assertEquals("Other Tools", tabs.getTabAt(2).getText().toString());
        assertEquals(UpdateLocationService.class.getName(),
                shadowOf(a).getNextStartedService().getComponent().getClassName());
        // With everything granted beforehand, no permission request and no dialog may appear.
        assertNull(shadowOf(a).getLastRequestedPermission());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void withoutPermissionsAsksAndOffersTheAppSettings() {
        MainActivity a = open();
        assertEquals(1, shadowOf(a).getLastRequestedPermission().requestCode);
        assertTrue(Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions)
                .containsAll(Arrays.asList(PERMS)));
        assertNull(ShadowDialog.getLatestDialog()); // not over the system's request
        // new int[6] is all zeros, that is all granted, so no dialog may follow.
        a.onRequestPermissionsResult(1, PERMS, new int[6]);
        assertNull(ShadowDialog.getLatestDialog());
        // One denied entry is enough to bring up the dialog.
        a.onRequestPermissionsResult(1, PERMS, REFUSED);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("You need to enable permissions to use application features",
                ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Go back", d.getButton(Dialog.BUTTON_NEGATIVE).getText().toString());
        // The negative button only closes the dialog; nothing is started.
        d.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        Cloud.idle();
        assertFalse(d.isShowing());

        // A fresh screen gets the refusal. The loop below empties the application's
        // started-activity queue, so the intent read after the click is the one the positive
        // button starts.
        open().onRequestPermissionsResult(1, PERMS, REFUSED);
        while (shadowOf(app).getNextStartedActivity() != null) ;
        d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Go to settings", d.getButton(Dialog.BUTTON_POSITIVE).getText().toString());
        d.getButton(Dialog.BUTTON_POSITIVE).performClick();
        Cloud.idle();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings screen is aimed at this app through a "package:<name>" URI.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    @Test
    public void logoutSignsOutToLogin() {
        shadowOf(app).grantPermissions(PERMS);
        Cloud.signIn("ann@example.com");
        MainActivity a = open();
        ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.logout1, 0);
        // The logout1 menu item signs the user out, starts LoginActivity and finishes the screen.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    /** Signs out and counts the logins opened: one from each listening screen, of this test or not. */
    int loginsOnSignOut() {
        // Leftover starts are drained after signing in, so only logins that the sign-out opens are
        // counted.
        Cloud.signIn("ann@example.com");
        while (shadowOf(app).getNextStartedActivity() != null) ;
        FirebaseAuth.getInstance().signOut();
        Cloud.idle();
        int n = 0;
        while (shadowOf(app).getNextStartedActivity() != null) n++;
        // The count includes listeners on every screen still registered, not only this test's, so
        // callers compare two counts.
        return n;
    }

    @Test
    public void signOutOpensLoginOnceFromARestartedScreenAndNotFromAStoppedOne() {
        shadowOf(app).grantPermissions(PERMS);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // A full stop/restart cycle must leave the screen listening once, with no duplicate
        // registration.
        c.pause().stop().restart().start().resume();
        int started = loginsOnSignOut();
        c.pause().stop();
        // Example: the first count is 1 plus k for other listening screens, and after stop() it is
        // k, so the difference is exactly 1.
        assertEquals(1, started - loginsOnSignOut());
    }

    @Test
    public void registersUserTokenDeviceAndLocationWithTheBackend() throws Exception {
        BackendStandIn backend = new BackendStandIn();
        backend.start();
        try {
            shadowOf(app).grantPermissions(PERMS);
            // Brand, model and release are reported back in the registerDeviceLocation fields.
            ShadowBuild.setBrand("Acme");
            ShadowBuild.setModel("A1");
            ShadowBuild.setVersionRelease("15");
            TelephonyManager tm = app.getSystemService(TelephonyManager.class);
            shadowOf(tm).setImei(0, "111111111111111");
            shadowOf(tm).setImei(1, "222222222222222");
            shadowOf(tm).setSimState(0, TelephonyManager.SIM_STATE_READY);
            shadowOf(tm).setSimState(1, TelephonyManager.SIM_STATE_ABSENT);
            LocationManager lm = app.getSystemService(LocationManager.class);
            shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(12.5);
            fix.setLongitude(77.25);
            shadowOf(lm).simulateLocation(fix);
            Cloud.signIn("ann@example.com");
            open();
            Map<String, Map<String, String>> got = new HashMap<>();
            // Polls every 20 ms for up to 10 s, idling Cloud each time, until four distinct
            // endpoints have been posted to.
            for (long end = System.currentTimeMillis() + 10000; got.size() < 4 && System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
                Cloud.idle();
                for (BackendStandIn.Post p : backend.getPosts()) {
                    // Keys by endpoint, e.g. ".../registerUser.php" becomes "registerUser". A
                    // later post to the same endpoint overwrites the earlier one.
                    got.put(p.path.replaceAll(".*/|\\.php", ""), p.fields);
                }
            }
            assertEquals(Map.of("username", "ann@example.com", "password", "none", "email", "ann@example.com"),
                    got.get("registerUser"));
            assertEquals(Map.of("token", FirebaseInstanceId.getInstance().getToken(), "username", "ann@example.com",
                    "email", "ann@example.com"), got.get("registerToken"));
            // SIM_STATE_READY is reported as "Sim Available" and SIM_STATE_ABSENT as "No Sim". sdk
            // is the runtime SDK_INT as text, and versioncode is the release string.
            assertEquals(Map.of("brandname", "Acme", "modelnum", "A1", "sdk", "" + Build.VERSION.SDK_INT,
                    "versioncode", "15", "imeinum", "111111111111111", "imeinum2", "222222222222222",
                    "simstatus", "Sim Available", "simstatus2", "No Sim", "email", "ann@example.com"),
                    got.get("registerDeviceLocation"));
            // The simulated GPS fix is sent with its coordinates formatted as plain decimals.
            assertEquals(Map.of("latitude", "12.5", "longitude", "77.25", "email", "ann@example.com"),
                    got.get("registerLocation"));
        } finally {
            // Stopped in finally, so a failed assertion does not leave the server running into
            // later tests.
            backend.stop();
        }
    }

    @Test
    public void registersASingleSimPhone() throws Exception {
        BackendStandIn backend = new BackendStandIn();
        backend.start();
        try {
            shadowOf(app).grantPermissions(PERMS);
            TelephonyManager tm = app.getSystemService(TelephonyManager.class);
            shadowOf(tm).setImei(0, "111111111111111");
            shadowOf(tm).setSimState(0, TelephonyManager.SIM_STATE_READY);
            // Slot 2 has no IMEI and a NOT_READY state, which must come out as "none" and "Sim
            // Unknown".
            shadowOf(tm).setSimState(1, TelephonyManager.SIM_STATE_NOT_READY);
            Cloud.signIn("ann@example.com");
            open();
            Map<String, String> got = null;
            // Same polling as above, but it stops at the first registerDeviceLocation post.
            for (long end = System.currentTimeMillis() + 10000; got == null && System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
                Cloud.idle();
                for (BackendStandIn.Post p : backend.getPosts()) {
                    if (p.path.endsWith("registerDeviceLocation.php")) got = p.fields;
                }
            }
            assertEquals("111111111111111", got.get("imeinum"));
            assertEquals("none", got.get("imeinum2"));
            assertEquals("Sim Available", got.get("simstatus"));
            assertEquals("Sim Unknown", got.get("simstatus2"));
        } finally {
            backend.stop();
        }
    }
}
