/*
 * Feeds data messages to a freshly created MyFirebaseMessagingService and checks their effects on
 * the shadowed system services. A message carries a "title" naming the command and a "message"
 * shaped like "1,secret". With the app made device admin in setUp, "erased" must wipe once and
 * "locked" must lock, while any other shape changes nothing. Each delivery builds its own service,
 * so no state passes between messages.
 */
package com.evrivik.device.finder.find.my.lost.device.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.os.Bundle;

import com.evrivik.device.finder.find.my.lost.device.receiver.DeviceAdminSample;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Lock, erase and bad commands as the messaging host delivers them; "ring" is in RingScreensTest. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final DevicePolicyManager policy = app.getSystemService(DevicePolicyManager.class);

    @Before
    public void setUp() {
        // the user made the app a device admin
        shadowOf(policy).setActiveAdmin(new ComponentName(app, DeviceAdminSample.class));
    }

    @Test
    public void erasedWipesTheDevice() {
        deliver("erased", "1,secret");
        // The policy shadow counts wipeData calls.
        assertEquals(1, shadowOf(policy).getWipeCalledTimes());
    }

    @Test
    public void lockedLocksTheDeviceNow() {
        deliver("locked", "1,secret");
        assertTrue(app.getSystemService(KeyguardManager.class).isDeviceLocked());
    }

    @Test
    public void malformedCommandsDoNothing() {
        // Each of these leaves the device unlocked, unwiped and with no screen started: a bad
        // first field ("0", "2", "yes"), a missing second field, an unknown title, or a missing
        // key.
        deliver("locked", "1");
        deliver("erased", "1");
        deliver("locked", "0,secret");
        deliver("erased", "2,secret");
        deliver("ring", "0,secret");
        deliver("ring1", "yes,secret");
        deliver("ring1", null); // a data message without one of its two keys
        deliver(null, "1,secret");
        assertFalse(app.getSystemService(KeyguardManager.class).isDeviceLocked());
        assertEquals(0, shadowOf(policy).getWipeCalledTimes());
        // No started activity shows that neither ring variant opened a screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void notificationOnlyMessageIsLogged() {
        // A bundle with only gcm.n.* keys is a notification message with no data, as it arrives
        // from the messaging host.
        Bundle wire = new Bundle();
        wire.putString("gcm.n.title", "Lost Phone");
        wire.putString("gcm.n.body", "Your phone was found");
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(wire));
        assertTrue(ShadowLog.getLogsForTag("Test").stream()
                .anyMatch(log -> log.msg.equals("Message Notification Body: Your phone was found")));
    }

    private static void deliver(String title, String message) {
        // A new service for each call keeps deliveries independent.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(
                new RemoteMessage.Builder("server").addData("title", title).addData("message", message).build());
    }
}
