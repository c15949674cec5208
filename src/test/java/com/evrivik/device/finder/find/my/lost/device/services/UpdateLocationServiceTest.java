/*
 * Runs UpdateLocationService with real wall-clock ticks against a local BackendStandIn and counts
 * the "apicall=updateLoc" posts it receives. setUp signs a user in, grants fine location, plants a
 * GPS last fix and makes AsyncTasks run inline. Tests start the service with the very intent
 * MainActivity starts. They then poll with awaitMainThread, which keeps running main-thread work
 * while real time passes. Timings are measured from the time startFromMainActivity returns, and
 * every test destroys the service at the end.
 */
package com.evrivik.device.finder.find.my.lost.device.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;

import com.evrivik.device.finder.find.my.lost.device.Cloud;
import com.evrivik.device.finder.find.my.lost.device.activities.MainActivity;
import com.evrivik.device.finder.find.my.lost.device.activities.NotificationAlertActivity;
import com.evrivik.device.finder.find.my.lost.device.utils.LocationTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The location service as MainActivity starts it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UpdateLocationServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final BackendStandIn backend = new BackendStandIn();
    private ServiceController<UpdateLocationService> service;

    @Before
    public void setUp() throws Exception {
        Cloud.reset();
        // This email is what each post must carry.
        Cloud.signIn("ann@example.com");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.8584);
        fix.setLongitude(2.2945);
        // The first test expects its post to carry exactly these coordinates.
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // HttpPostTask posts before execute() returns
        backend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void goesForegroundAndPostsTheLocationUntilStopped() throws Exception {
        long scheduled = startFromMainActivity(); // its Timer ticks now and every 10 s
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("ch_01", notification.getChannelId());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NotificationAlertActivity.class.getName(), opens.getComponent().getClassName());

        awaitMainThread(() -> !updates().isEmpty());
        // Map.equals demands exactly these four fields, with the coordinates sent as decimal
        // strings.
        assertEquals(Map.of("email", "ann@example.com", "latitude", "48.8584", "longitutde", "2.2945"),
                updates().get(0).fields);

        service.destroy(); // as stopService() does: no tick may follow
        // The second tick is due 10 s after the first. Waiting until 10.5 s after start gives it
        // 500 ms of slack, so a count still at 1 means it never ran.
        awaitMainThread(() -> System.currentTimeMillis() > scheduled + 10500);
        assertEquals(1, updates().size());
    }

    @Test
    public void asksTheGpsForAFixAndUploadsTheOneTheDeviceReports() throws Exception {
        LocationManager locations = app.getSystemService(LocationManager.class);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, null); // no fix yet
        startFromMainActivity();
        // The service registers a LocationTracker as a GPS listener; until that listener reports,
        // nothing is posted.
        awaitMainThread(() -> shadowOf(locations).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).stream()
                .anyMatch(listener -> listener instanceof LocationTracker));
        assertEquals(0, updates().size());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.5007);
        fix.setLongitude(-0.1246);
        shadowOf(locations).simulateLocation(fix);
        assertTrue(shadowOf(locations).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty()); // one-shot
        awaitMainThread(() -> !updates().isEmpty()); // the next tick, 10 s after the first
        assertEquals(Map.of("email", "ann@example.com", "latitude", "51.5007", "longitutde", "-0.1246"),
                updates().get(0).fields);
        service.destroy();
    }

    @Test
    public void startedTwiceBeforeSignInUploadsOncePerTickForTheUserSignedInLater() throws Exception {
        Cloud.reset();
        // Two starts, with ids 1 and 2, arrive before anyone is signed in. The test then checks
        // that they share one schedule.
        service = Robolectric.buildService(UpdateLocationService.class).create().startCommand(0, 1).startCommand(0, 2);
        long scheduled = System.currentTimeMillis();
        Cloud.signIn("bob@example.com");
        awaitMainThread(() -> System.currentTimeMillis() > scheduled + 2000); // the ticks at the start
        Cloud.idle();
        // Whatever the first ticks posted becomes the baseline, since no user was signed in when
        // they began.
        int first = updates().size();
        awaitMainThread(() -> System.currentTimeMillis() > scheduled + 10500);
        // Exactly one more post arrives by 10.5 s, so the second start added no timer of its own.
        // That post carries the email signed in after the start, so the user is read at each tick.
        assertEquals(first + 1, updates().size());
        assertEquals("bob@example.com", updates().get(first).fields.get("email"));
        service.destroy();
    }

    @Test
    public void withoutNetworkOnlyLogs() throws Exception {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        startFromMainActivity();
        // Waiting for the log line proves that a tick ran, so the zero count below does not just
        // mean it was checked too early.
        awaitMainThread(() -> ShadowLog.getLogsForTag("Test").stream().anyMatch(l -> l.msg.equals("No internet")));
        assertEquals(0, updates().size());
        service.destroy();
    }

    private long startFromMainActivity() {
        // setup() runs MainActivity through launch, which starts the service. Its intent is taken
        // from the application's queue, so the service gets the same extras.
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent intent = shadowOf(app).getNextStartedService();
        service = Robolectric.buildService(UpdateLocationService.class, intent).create().startCommand(0, 1);
        return System.currentTimeMillis();
    }

    private List<BackendStandIn.Post> updates() {
        List<BackendStandIn.Post> updates = new ArrayList<>();
        for (BackendStandIn.Post post : backend.getPosts()) {
            if ("apicall=updateLoc".equals(post.query)) {
                updates.add(post);
            }
        }
        return updates;
    }

    /** Runs the main thread, where the service's Timer posts its ticks, until the condition holds. */
    private static void awaitMainThread(BooleanSupplier condition) throws InterruptedException {
        // 15 s outlasts the longest wait here, which is 10.5 s past the start.
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Cloud.idle();
            // Sleeping lets real time pass for the service's Timer thread between idles.
            Thread.sleep(20);
        }
        // Checked once more so that a timeout fails the test instead of returning quietly.
        assertTrue(condition.getAsBoolean());
    }
}
