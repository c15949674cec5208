/*
 * Checks that each command screen, opened by tapping its card on a fresh MainActivity, shows the
 * stored command, writes an edited one to the database and reopens itself. The setup signs in,
 * lets CommandActivity store the default commands and activates the device admin. The helpers
 * open, press, text, map and tree each run the main looper, so database and auth callbacks finish
 * before the assertions. Other tests cover empty input, the trusted number, help screens, the
 * lost-phone map and its location upload, and whether each screen's listeners stop when it is
 * stopped or destroyed.
 */
package com.evrivik.device.finder.find.my.lost.device.activities.HomeActivity;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.location.LocationManager.GPS_PROVIDER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrivik.device.finder.find.my.lost.device.Cloud;
import com.evrivik.device.finder.find.my.lost.device.Screens;
import com.evrivik.device.finder.find.my.lost.device.R;
import com.evrivik.device.finder.find.my.lost.device.activities.MainActivity;
import com.evrivik.device.finder.find.my.lost.device.activities.HomeActivity.erasedata.EraseDataActivity;
import com.evrivik.device.finder.find.my.lost.device.activities.HomeActivity.lockphone.LockPhoneActivity;
import com.evrivik.device.finder.find.my.lost.device.activities.HomeActivity.lostphonelocation.LostPhoneLocationActivtiy;
import com.evrivik.device.finder.find.my.lost.device.activities.HomeActivity.ringsilentphone.RingSilentActivity;
import com.evrivik.device.finder.find.my.lost.device.activities.startuplaunch.CommandActivity;
import com.evrivik.device.finder.find.my.lost.device.database.PhoneFinderDbHelper;
import com.evrivik.device.finder.find.my.lost.device.receiver.DeviceAdminSample;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The command screens, each opened from its card on MainActivity's home tab. */
@RunWith(RobolectricTestRunner.class)
public class CommandScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by the setup and again by the listener test, which switches to a second account.
     */
    private String uid;

    @Before
    public void signedInWithDefaultCommandsAndAdmin() {
        // Firebase state persists across tests, so it is cleared before each sign-in.
        Cloud.reset();
        uid = Cloud.signIn("cmd@example.com").getUid();
        Robolectric.buildActivity(CommandActivity.class).setup(); // writes the default commands
        Cloud.idle();
        // From here on the device policy manager reports DeviceAdminSample as an active admin.
        shadowOf(app.getSystemService(DevicePolicyManager.class))
                .setActiveAdmin(new ComponentName(app, DeviceAdminSample.class));
    }

    @Test
    public void ringSilentSetsG() throws Exception {
        // The arguments are the card, the UserData key it writes and the command shown first: this
        // card starts at "alarmphone" and saves into key g.
        setCommand(R.id.ringsilent, "g", "alarmphone");
    }

    @Test
    public void playRingSetsF() throws Exception {
        setCommand(R.id.playring, "f", "playringphone");
    }

    @Test
    public void eraseDataSetsE() throws Exception {
        setCommand(R.id.wipedata, "e", "restorephone");
    }

    @Test
    public void simInfoKeepsItsCommand() throws Exception {
        // A null key means no tree value is checked, and "" means the screen starts with no
        // command shown.
        setCommand(R.id.siminfo, null, "");
    }

    @Test
    public void simImeiKeepsItsCommand() throws Exception {
        setCommand(R.id.simimei, null, "");
    }

    @Test
    public void flashOnKeepsItsCommand() throws Exception {
        setCommand(R.id.flashon, null, "");
    }

    @Test
    public void lostPhoneKeepsItsCommand() throws Exception {
        setCommand(R.id.lostphone, null, "");
    }

    /** Sets "findme" on the card's screen; key is its UserData letter, null for a local command. */
    private void setCommand(int card, String key, String was) throws Exception {
        Activity screen = open(card);
        assertEquals(was, text(screen, R.id.currentcmd));
        ((TextView) screen.findViewById(R.id.entercmd)).setText("findme");
        press(screen, R.string.cmd_update);
        assertEquals("Command Updated Successfully", ShadowToast.getTextOfLatestToast());
        // Only cards with a key are checked in the tree; the others are judged by what the
        // reopened screen shows.
        if (key != null) {
            assertEquals("findme", tree("UserData/" + uid + "/" + key));
        }
        // After an update the screen closes and starts a new copy of itself; that copy showing the
        // new command proves it was stored.
        assertTrue(screen.isFinishing());
        Activity again = Screens.next(screen);
        assertEquals(screen.getClass(), again.getClass());
        assertEquals("findme", text(again, R.id.currentcmd));
    }

    @Test
    public void lockPhoneSetsCommandAndPassword() throws Exception {
        Activity screen = open(R.id.lockphone);
        assertEquals("lockphone", text(screen, R.id.currentcmd));
        // The lock field starts with the account's default password stored under RequestType.
        assertEquals(tree("RequestType/" + uid + "/defaultPassword"), text(screen, R.id.currentlock));
        ((TextView) screen.findViewById(R.id.entercmd)).setText("lockit");
        ((TextView) screen.findViewById(R.id.enterlock)).setText("2468");
        press(screen, R.string.cmd_update);
        // Command and lock are saved with a single toast between them.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("lockit", tree("UserData/" + uid + "/d"));
        // The lock goes to key h and is mirrored into defaultPassword, so the next open shows it.
        assertEquals("2468", tree("UserData/" + uid + "/h"));
        assertEquals("2468", tree("RequestType/" + uid + "/defaultPassword"));
        Activity again = Screens.next(screen);
        assertEquals("lockit", text(again, R.id.currentcmd));
        assertEquals("2468", text(again, R.id.currentlock));
        // Screens.next already took the one started activity, so the update started exactly one
        // screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void lockPhoneWithNoLockStoredShowsAndKeepsNone() throws Exception {
        // Removing the stored lock tests the empty case: the field shows "" rather than the text
        // null.
        FirebaseDatabase.getInstance().getReference().child("UserData/" + uid + "/h").setValue(null);
        Activity screen = open(R.id.lockphone);
        assertEquals("", text(screen, R.id.currentlock));
        ((TextView) screen.findViewById(R.id.entercmd)).setText("lockit");
        press(screen, R.string.cmd_update);
        // Saving with the lock field empty must not write the literal string "null" to either
        // place.
        assertNotEquals("null", tree("UserData/" + uid + "/h"));
        assertNotEquals("null", tree("RequestType/" + uid + "/defaultPassword"));
    }

    /** Signs out and counts the logins opened: one from each listening screen, of this test or not. */
    private int loginsOnSignOut() {
        // Signs in first so that the sign-out below is a real change reported to every auth
        // listener, then drains earlier starts so that only the logins caused by this sign-out are
        // counted.
        Cloud.signIn("leak@example.com");
        while (shadowOf(app).getNextStartedActivity() != null) ;
        FirebaseAuth.getInstance().signOut();
        Cloud.idle();
        // Each start still queued after the sign-out is one login screen opened by a listener.
        int n = 0;
        while (shadowOf(app).getNextStartedActivity() != null) n++;
        return n;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void screensListenWhileStartedAndLetGoWhenStoppedOrClosed() throws Exception {
        uid = Cloud.signIn("leak@example.com").getUid(); // an account that no other test's screens watch
        // Stores the default commands for this account, as the setup does for the other one.
        Robolectric.buildActivity(CommandActivity.class).setup();
        // Location permission, an enabled GPS provider and a stored location let the lost-phone
        // screen run its location path.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        ShadowLocationManager locations = shadowOf(app.getSystemService(LocationManager.class));
        locations.setLocationEnabled(true);
        locations.setProviderEnabled(GPS_PROVIDER, true);
        locations.setLastKnownLocation(GPS_PROVIDER, new Location(GPS_PROVIDER));
        // Each screen paired with the UserData key it displays.
        Object[][] screens = {{LostPhoneLocationActivtiy.class, "g"}, {RingSilentActivity.class, "g"},
                {LockPhoneActivity.class, "d"}, {EraseDataActivity.class, "e"}};
        for (Object[] s : screens) {
            // The previous round ended signed out, so each round signs in again.
            Cloud.signIn("leak@example.com");
            ActivityController<? extends Activity> c = Robolectric.buildActivity((Class<? extends Activity>) s[0]).setup();
            // A full stop and restart checks that the listeners are attached again on start.
            c.pause().stop().restart().start().resume();
            int started = loginsOnSignOut();
            c.pause().stop();
            // The count while started minus the count after stopping must be 1: for example, 5
            // logins and then 4 means this screen alone let go, whatever other screens still
            // listen.
            assertEquals(1, started - loginsOnSignOut());
            c.destroy();
            String was = text(c.get(), R.id.currentcmd);
            // Clears the whole Location node and then changes the watched key; a destroyed screen
            // must neither update its text nor upload a new location.
            FirebaseDatabase.getInstance().getReference().child("Location").setValue(null);
            FirebaseDatabase.getInstance().getReference().child("UserData/" + uid + "/" + s[1]).setValue("changed");
            Cloud.idle();
            assertEquals(was, text(c.get(), R.id.currentcmd));
            assertNull(tree("Location/" + uid));
        }
    }

    @Test
    public void emptyCommandChangesNothing() throws Exception {
        Activity screen = open(R.id.ringsilent);
        // Pressed with the command field left empty.
        press(screen, R.string.cmd_update);
        assertEquals("Please fill the field", ShadowToast.getTextOfLatestToast());
        assertEquals("alarmphone", tree("UserData/" + uid + "/g"));
        // The screen stays open and starts nothing when the input is refused.
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void trustedContactReplacesTheNumber() throws Exception {
        PhoneFinderDbHelper store = new PhoneFinderDbHelper(app);
        store.insertTrustedNumber("+4799999999"); // as the first-run trusted contact screen does
        Activity screen = open(R.id.deviceinfo);
        // The first press is made with the number field empty and must be refused.
        press(screen, R.string.cmd_save);
        assertEquals("Please fill the field", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        ((TextView) screen.findViewById(R.id.number)).setText("5550100");
        press(screen, R.string.cmd_save); // the picker starts on the device's country, US
        assertEquals("Number Updated Successfully", ShadowToast.getTextOfLatestToast());
        // The typed digits get the country code in front, so "5550100" is stored as "+15550100".
        assertEquals("+15550100", store.getTrustedNumber());
        // After the number is saved, the app returns to the main screen.
        assertEquals(MainActivity.class, Screens.next(screen).getClass());
    }

    @Test
    public void helpScreensShowTheirTextAndBackReopensTheScreen() throws Exception {
        // Pairs of a card and the help string its help screen must show.
        int[][] screens = {{R.id.lostphone, R.string.cmd_help_lostphone},
                {R.id.ringsilent, R.string.cmd_help_ringsilent}, {R.id.playring, R.string.cmd_help_playring},
                {R.id.lockphone, R.string.cmd_help_lockphone}, {R.id.wipedata, R.string.cmd_help_erasedata},
                {R.id.siminfo, R.string.cmd_help_siminfo}, {R.id.simimei, R.string.cmd_help_simimei},
                {R.id.flashon, R.string.cmd_help_flashon}};
        for (int[] s : screens) {
            Activity screen = open(s[0]);
            press(screen, R.string.cmd_help);
            Activity help = Screens.next(screen);
            assertNotNull(find(help.getWindow().getDecorView(), help.getString(s[1])));
            // Back from a help screen must start the command screen that opened it again.
            help.onBackPressed();
            assertEquals(screen.getClass(), Screens.next(help).getClass());
        }
    }

    /** The Geocoder's answer for any point: the point as address line, in Norway. */
    @Implements(Geocoder.class)
    public static class PlaceShadow {
        /**
         * The requested maximum is ignored, and exactly one address is returned for any point, for
         * example 59.91,10.75.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.US);
            address.setAddressLine(0, latitude + "," + longitude);
            address.setCountryName("Norway");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = PlaceShadow.class)
    public void lostPhoneShowsWhereAndWhenAndUploadsTheFix() throws Exception {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        ShadowLocationManager locations = shadowOf(app.getSystemService(LocationManager.class));
        locations.setLocationEnabled(true);
        locations.setProviderEnabled(GPS_PROVIDER, true);
        Location fix = new Location(GPS_PROVIDER);
        fix.setLatitude(59.91);
        fix.setLongitude(10.75);
        locations.setLastKnownLocation(GPS_PROVIDER, fix);
        // Today's date as dd-mm-yyyy, the form the screen shows.
        String today = String.format("%1$td-%1$tm-%1$tY", new Date());
        Activity screen = open(R.id.lostphone);
        assertEquals("59.91", text(screen, R.id.tv_latitude));
        assertEquals("10.75", text(screen, R.id.tv_longitude));
        // The second date is taken after opening, so the check holds if midnight passes in
        // between: a screen dated the next day matches it.
        assertTrue(text(screen, R.id.tv_date).equals(today)
                || text(screen, R.id.tv_date).equals(String.format("%1$td-%1$tm-%1$tY", new Date())));
        // The place text is the address line and the country name joined by two spaces.
        assertEquals("59.91,10.75  Norway", text(screen, R.id.tv_place));
        MapboxMap map = map(screen);
        assertEquals("mapbox://styles/mapbox/cjerxnqt3cgvp2rmyuxbeqme7", map.getStyle().getUri());
        // The map's location layer is on because permission was granted before opening.
        assertTrue(map.getLocationComponent().isLocationComponentEnabled());
        // The location is uploaded under the user's id, as strings with the same digits.
        assertEquals("59.91", tree("Location/" + uid + "/latitude"));
        assertEquals("10.75", tree("Location/" + uid + "/longitude"));
    }

    @Test
    public void lostPhoneAsksForLocationAndClosesOnRefusal() throws Exception {
        // Runs once refusing and once granting, each time on a freshly opened screen.
        for (boolean grant : new boolean[] {false, true}) {
            Activity screen = open(R.id.lostphone);
            ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
            assertTrue(Arrays.asList(asked.requestedPermissions).contains(ACCESS_FINE_LOCATION));
            if (grant) {
                // Granted before the result is delivered, so the app's own permission check also
                // passes.
                shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
            }
            screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[] {grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
            // The location layer follows the answer, and only a refusal closes the screen with a
            // toast.
            assertEquals(grant, map(screen).getLocationComponent().isLocationComponentEnabled());
            assertEquals(!grant, screen.isFinishing());
            if (!grant) {
                assertEquals("Location permission was not granted", ShadowToast.getTextOfLatestToast());
            }
        }
    }

    /** Taps a card on MainActivity's home tab and builds the screen that the app starts. */
    private static Activity open(int card) throws Exception {
        // A new MainActivity for each call, so no state from an earlier tap carries over.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops the starts made while MainActivity set itself up, so Screens.next gets the card's
        // screen.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(card).performClick();
        return Screens.next(main);
    }

    private static View find(View view, String text) {
        // Depth-first search for the first TextView whose text equals the string exactly; buttons
        // are TextViews, which is how press finds them.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        // null when nothing matches, in which case press throws.
        return null;
    }

    /** Clicks the button labelled with the string, as the user does. */
    private static void press(Activity screen, int label) {
        find(screen.getWindow().getDecorView(), screen.getString(label)).performClick();
        // Runs the main looper so that the click's database writes and callbacks finish.
        Cloud.idle();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static MapboxMap map(Activity screen) {
        // An array holds the result because the lambda can only capture effectively final
        // variables; it stays null if the map callback never runs.
        MapboxMap[] map = new MapboxMap[1];
        ((MapView) screen.findViewById(R.id.mapView)).getMapAsync(m -> map[0] = m);
        Cloud.idle();
        return map[0];
    }

    /** The value at the path of the database tree. */
    private static Object tree(String path) {
        Object[] value = new Object[1];
        // The listener fills the array when the value arrives; the result is null for a path with
        // no data and a String for text values.
        FirebaseDatabase.getInstance().getReference().child(path).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        Cloud.idle();
        return value[0];
    }
}
