/*
 * Tests the screen that tapping the UpdateLocationService notification opens. The tap intent is
 * taken from the service's foreground notification. press() opens a new screen with that intent
 * each time and clicks one dialog button. The negative button must only finish the screen, while
 * the positive button finishes it and stops the service.
 */
package com.evrivik.device.finder.find.my.lost.device.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.evrivik.device.finder.find.my.lost.device.Cloud;
import com.evrivik.device.finder.find.my.lost.device.services.UpdateLocationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/** The dialog that the location service's notification opens. */
@RunWith(RobolectricTestRunner.class)
public class NotificationAlertActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void stopStopsTheLocationServiceAndCancelOnlyCloses() {
        Cloud.reset();
        // startCommand(0, 1) passes flags 0 and start id 1, which is enough for the service to
        // post its foreground notification.
        ServiceController<UpdateLocationService> service =
                Robolectric.buildService(UpdateLocationService.class).create().startCommand(0, 1);
        // The contentIntent is a PendingIntent. Its saved intent is what a tap on the notification
        // would start.
        Intent notificationTap = shadowOf(shadowOf(service.get()).getLastForegroundNotification().contentIntent).getSavedIntent();

        Activity alert = press(notificationTap, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(alert.isFinishing());
        // Cancel must not have stopped any service.
        assertNull(shadowOf(app).getNextStoppedService());

        alert = press(notificationTap, DialogInterface.BUTTON_POSITIVE);
        assertTrue(alert.isFinishing());
        assertEquals(UpdateLocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Destroyed by hand, since this test built the service itself.
        service.destroy();
    }

    private static Activity press(Intent intent, int button) {
        // A new screen is built for every press, so each button is tried on its own dialog.
        Activity alert = Robolectric.buildActivity(NotificationAlertActivity.class, intent).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        Cloud.idle();
        return alert;
    }
}
