/*
 * Tests for OtherActivity. Opened from MainActivity's user menu item, it starts on OtherFragment,
 * and its bottom navigation swaps fragments in R.id.framelayout, reusing the same instances when a
 * tab is chosen again. A refused permission is asked again only after a full restart, not after a
 * plain pause and resume. Opening the screen schedules a repeating five-hour wake-up alarm whose
 * receiver posts a notification that leads to MainActivity.
 */
package com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.evrivik.device.finder.find.my.lost.device.Cloud;
import com.evrivik.device.finder.find.my.lost.device.R;
import com.evrivik.device.finder.find.my.lost.device.activities.MainActivity;
import com.evrivik.device.finder.find.my.lost.device.fragments.HomeFragment;
import com.evrivik.device.finder.find.my.lost.device.fragments.OtherFragment;
import com.evrivik.device.finder.find.my.lost.device.fragments.UserProfileFragment;
import com.evrivik.device.finder.find.my.lost.device.receiver.NotificationReceiver;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class OtherActivityTest {
    Application app = RuntimeEnvironment.getApplication();

    /**
     * Selects a bottom navigation item, idles Cloud so the swap is done, and returns whatever
     * fragment now fills the frame.
     */
    Fragment select(OtherActivity o, int item) {
        ((BottomNavigationView) o.findViewById(R.id.bottom_nav)).setSelectedItemId(item);
        Cloud.idle();
        return o.getSupportFragmentManager().findFragmentById(R.id.framelayout);
    }

    @Test
    public void profileOpensItsBottomNavigationOverReusedTabs() {
        Cloud.reset();
        Cloud.signIn("ann@example.com");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idled and drained first, so the next started activity is the one the menu item opens.
        Cloud.idle();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_user, 0);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(OtherActivity.class.getName(), opened.getComponent().getClassName());

        OtherActivity o = Robolectric.buildActivity(OtherActivity.class, opened).setup().get();
        Fragment other = o.getSupportFragmentManager().findFragmentById(R.id.framelayout);
        assertTrue(other instanceof OtherFragment);
        Fragment home = select(o, R.id.action_home);
        assertTrue(home instanceof HomeFragment);
        // The profile tab shows the signed-in email.
        assertTrue(select(o, R.id.action_user) instanceof UserProfileFragment);
        assertEquals("ann@example.com", ((TextView) o.findViewById(R.id.user_email)).getText().toString());
        // assertSame proves switching back reuses the first instances instead of creating new
        // fragments.
        assertSame(other, select(o, R.id.action_other));
        assertSame(home, select(o, R.id.action_home));
    }

    @Test
    public void aRefusalIsAskedAgainOnlyWhenTheScreenReturns() {
        ActivityController<OtherActivity> screen = Robolectric.buildActivity(OtherActivity.class).setup();
        ShadowActivity shadow = shadowOf(screen.get());
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        // Zeros mean granted, so only the fourth requested permission is refused.
        int[] results = new int[9];
        results[3] = PackageManager.PERMISSION_DENIED;
        screen.pause();
        screen.get().onRequestPermissionsResult(1, asked.requestedPermissions, results);
        screen.resume();
        // The same request object means nothing was asked on a plain resume.
        assertSame(asked, shadow.getLastRequestedPermission());
        // Only a full stop/restart/start/resume makes the screen ask again.
        screen.pause().stop().restart().start().resume();
        assertNotSame(asked, shadow.getLastRequestedPermission());
    }

    @Test
    public void schedulesTheReminderWhoseNotificationOpensMain() {
        long start = System.currentTimeMillis();
        Robolectric.buildActivity(OtherActivity.class).setup();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // 5 × 3600 × 1000 = 18,000,000 ms, i.e. five hours.
        assertEquals(5 * 3600 * 1000L, alarm.interval);
        // The first trigger is at least one interval after the test began, not immediate.
        assertTrue(alarm.triggerAtTime >= start + alarm.interval);
        Robolectric.buildActivity(OtherActivity.class).setup();
        // Opening a second screen must not move the trigger time.
        assertEquals(alarm.triggerAtTime, alarms.peekNextScheduledAlarm().triggerAtTime);
        assertEquals(NotificationReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // Firing delivers the alarm to NotificationReceiver, which posts the notification read
        // below.
        alarms.fireAlarm(alarm);
        Cloud.idle();
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.app_name), n.extras.getString(Notification.EXTRA_TITLE));
        // The text is one of three messages, so the test accepts any of them.
        assertTrue(Arrays.asList("Please secure your phone from theft", "How's your day going so far?",
                "Did you take advantage of the application?").contains(n.extras.getString(Notification.EXTRA_TEXT)));
        assertEquals(MainActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
