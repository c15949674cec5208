/*
 * Drives the ring and ring1 remote commands end to end under Robolectric: a data message goes to
 * MyFirebaseMessagingService, and the activity it starts is built from that exact intent. setUp
 * records every MediaPlayer created during a test, and playing() scans that list for one in the
 * STARTED state, so the assertions see whatever player a screen made. The sound helper makes a URI
 * the device default for a ringtone type and also registers it with ShadowMediaPlayer, because the
 * shadow cannot play a source with no registered media info. stop() finds the Stop button by its
 * text and taps it, then requires both silence and a finishing screen.
 */
package com.evrivik.device.finder.find.my.lost.device.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.evrivik.device.finder.find.my.lost.device.R;
import com.evrivik.device.finder.find.my.lost.device.services.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The "ring" and "ring1" commands open their screens, which play until their Stop button. */
@RunWith(RobolectricTestRunner.class)
public class RingScreensTest {
    /**
     * The Robolectric application, which is the same context the service and screens run in, so
     * settings and volumes written here are the ones they read.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every MediaPlayer created during the test, in creation order; JUnit makes a fresh test
     * instance per test method, so the list starts empty each time.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        // Registered before any screen is built, so players created during onCreate are captured
        // too.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // the phone's alarm and ring volumes are up
        AudioManager audio = app.getSystemService(AudioManager.class);
        // Flag 0 asks for no volume UI or feedback sound on the change.
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
    }

    @Test
    public void ringPlaysTheAlarmSoundOnTheAlarmStreamUntilStop() {
        Uri alarm = sound(RingtoneManager.TYPE_ALARM, "content://media/internal/audio/media/1");
        // A notification sound is also set, so this checks that the alarm sound wins when both
        // exist.
        sound(RingtoneManager.TYPE_NOTIFICATION, "content://media/internal/audio/media/2");
        Activity screen = ring("ring", PlayRingSilentActivity.class);
        assertEquals(alarm, shadowOf(playing()).getSourceUri());
        // The player must be routed as an alarm, not only pointed at the alarm file.
        assertEquals(AudioAttributes.USAGE_ALARM, shadowOf(playing()).getAudioAttributes().getUsage());
        stop(screen);
    }

    @Test
    public void ringWithoutAnAlarmSoundPlaysTheNotificationSound() {
        Uri notification = sound(RingtoneManager.TYPE_NOTIFICATION, "content://media/internal/audio/media/2");
        // A ringtone is also set, so with no alarm sound the fallback must pick the notification
        // sound over the ringtone.
        sound(RingtoneManager.TYPE_RINGTONE, "content://media/internal/audio/media/3");
        ring("ring", PlayRingSilentActivity.class);
        assertEquals(notification, shadowOf(playing()).getSourceUri());
    }

    @Test
    public void ring1PlaysTheRingtoneUntilStop() {
        // ring1 plays Settings.System.DEFAULT_RINGTONE_URI itself, so that URI is what gets
        // registered, as a 60000 ms source with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_RINGTONE_URI),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        Activity screen = ring("ring1", PlayRingToneActivity.class);
        assertEquals(Settings.System.DEFAULT_RINGTONE_URI, shadowOf(playing()).getSourceUri());
        stop(screen);
    }

    @Test
    public void withoutAPlayableSoundBothScreensStillStop() {
        // No source is registered in this test, so neither screen's player can get a playable
        // sound; Stop must still leave nothing playing and finish the screen.
        stop(ring("ring", PlayRingSilentActivity.class));
        stop(ring("ring1", PlayRingToneActivity.class));
    }

    @Test
    public void leavingAScreenStopsItsSound() {
        sound(RingtoneManager.TYPE_ALARM, "content://media/internal/audio/media/1");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_RINGTONE_URI),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Each screen is built without the service's intent, so playback must start from the
        // screen alone.
        for (Class<? extends Activity> screen : List.of(PlayRingSilentActivity.class, PlayRingToneActivity.class)) {
            ActivityController<? extends Activity> opened = Robolectric.buildActivity(screen).setup();
            // Players from the previous iteration were already stopped, so a started one here
            // belongs to the current screen.
            assertNotNull(playing());
            // Robolectric's back press only marks the activity finishing; the controller has to
            // drive pause, stop and destroy for the screen's teardown to run, and only after that
            // is silence required.
            opened.get().onBackPressed();
            opened.pause().stop().destroy();
            assertNull(playing());
        }
    }

    /** Sets the device's sound of that type to a playable file. */
    private Uri sound(int type, String file) {
        Uri uri = Uri.parse(file);
        RingtoneManager.setActualDefaultRingtoneUri(app, type, uri);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), new ShadowMediaPlayer.MediaInfo(60000, 0));
        return uri;
    }

    private <T extends Activity> T ring(String command, Class<T> screen) {
        // A fresh service instance handles one data message whose title field carries the command
        // name.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(
                new RemoteMessage.Builder("server").addData("title", command).addData("message", "1,secret").build());
        // The service must have started exactly the given screen; building it from that intent
        // passes on any extras the service added.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(screen, opened).setup().get();
    }

    /**
     * Returns the first captured player whose shadow is STARTED, or null when none is; so null
     * means no player created in this test is still playing.
     */
    private MediaPlayer playing() {
        for (MediaPlayer player : players) {
            if (shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED) {
                return player;
            }
        }
        return null;
    }

    private void stop(Activity screen) {
        ArrayList<View> buttons = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches every view whose text contains the Stop string, ignoring
        // case, in depth-first layout order.
        screen.getWindow().getDecorView().findViewsWithText(buttons, screen.getString(R.string.cmd_stop),
                View.FIND_VIEWS_WITH_TEXT);
        buttons.get(1).performClick(); // [0] is the text that mentions Stop
        // Both checks follow the tap directly, so the click handler itself must stop playback and
        // call finish.
        assertNull(playing());
        assertTrue(screen.isFinishing());
    }
}
