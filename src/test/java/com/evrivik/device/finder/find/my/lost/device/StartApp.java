/*
 * Drives one full app start: it runs the backend server, equips the device, optionally signs in,
 * then builds the first activity and each one it starts through launch. After the chain ends,
 * settle gives network replies time to arrive before the decor view is drawn into a bitmap, with
 * any showing dialog drawn centred on top. The backend's received posts are printed last.
 */
package com.evrivik.device.finder.find.my.lost.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import backend.BackendStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

/**
 * The README's start command (left out of the test run): starts the app under Robolectric as
 * Android does, from the manifest's launcher entry or from the screen named by -Dscreen, with the
 * backend stand-in running; -Duser signs that email in first. It follows the screens the app
 * opens, saves the one shown as target/screen.png and prints its texts. The device first gets what
 * a phone has: RAM, storage, a battery, and default sounds that play.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Started before the app so that requests made during launch reach it; the finally block
        // stops it even when a step throws.
        BackendStandIn backend = new BackendStandIn();
        backend.start();
        try {
            Context app = RuntimeEnvironment.getApplication();
            equipAsAPhone(app);
            String user = System.getProperty("user", "");
            if (!user.isEmpty()) {
                Cloud.signIn(user);
            }
            String screen = System.getProperty("screen", "");
            Intent intent;
            // The launcher intent may name an activity alias, which launch resolves to the real
            // class.
            if (screen.isEmpty()) {
                intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            } else {
                // A leading dot is relative to the package, so ".activities.MainActivity" gets the
                // package name put in front of it; any other value is used as the full class name.
                intent = new Intent().setClassName(app, screen.startsWith(".") ? app.getPackageName() + screen : screen);
            }
            Activity activity = launch(app, intent);
            // At most ten further screens are followed, so screens that keep starting one another
            // cannot loop forever; an implicit intent with no component ends the chain, since it
            // names no class to build.
            for (int i = 0; i < 10; i++) {
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next == null || next.getComponent() == null) {
                    break;
                }
                activity = launch(app, next);
            }
            settle();
            System.out.println("Screen: " + activity.getClass().getName());
            View root = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size, which follows the w360dp-h640dp
            // qualifiers.
            Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(shot);
            root.draw(canvas);
            printTexts(root);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                View dialogRoot = dialog.getWindow().getDecorView();
                // The offset centres the dialog: a 1080 px wide root and a 900 px wide dialog give
                // (1080 - 900) / 2 = 90 px.
                canvas.translate((root.getWidth() - dialogRoot.getWidth()) / 2f, (root.getHeight() - dialogRoot.getHeight()) / 2f);
                dialogRoot.draw(canvas);
                System.out.println("Dialog:");
                printTexts(dialogRoot);
            }
            // The path is relative to the working directory, so target must already exist;
            // try-with-resources closes the stream.
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved target/screen.png");
            for (BackendStandIn.Post post : backend.getPosts()) {
                System.out.println("Backend received " + post);
            }
        } finally {
            backend.stop();
        }
    }

    /** Robolectric's bare device lacks these: 4 GB of RAM, 64 GB of storage, a battery and sounds. */
    private static void equipAsAPhone(Context app) {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Long shifts avoid int overflow: 4L << 30 is 4,294,967,296 bytes in total and 3L << 29 is
        // 1,610,612,736 available, whereas 4 << 30 as an int would be 0.
        memory.totalMem = 4L << 30;
        memory.availMem = 3L << 29;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        // 4096-byte blocks: 64 GB in all, 24 GB free
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 16 << 20, 6 << 20, 6 << 20);
        // A sticky broadcast stays available, so registering with a null receiver returns it at
        // once; level 76 of scale 100 is 76 %, and 312 is in tenths of a degree, 31.2 °C.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 76)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_TEMPERATURE, 312));
        // raw/sound (0.2 s) is the default ringtone, alarm and notification sound, at audible volumes
        Uri sound = Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.sound);
        // Each of these URIs gets a 200 ms duration and no prepare delay, so a MediaPlayer opened
        // on the raw file or on any default setting can prepare and play.
        Uri[] uris = {sound, Settings.System.DEFAULT_RINGTONE_URI, Settings.System.DEFAULT_ALARM_ALERT_URI,
                Settings.System.DEFAULT_NOTIFICATION_URI};
        for (Uri uri : uris) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), new ShadowMediaPlayer.MediaInfo(200, 0));
        }
        for (int type : new int[] {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_ALARM, RingtoneManager.TYPE_NOTIFICATION}) {
            RingtoneManager.setActualDefaultRingtoneUri(app, type, sound);
        }
        AudioManager audio = app.getSystemService(AudioManager.class);
        for (int stream : new int[] {AudioManager.STREAM_RING, AudioManager.STREAM_ALARM, AudioManager.STREAM_NOTIFICATION}) {
            // Half of each stream's maximum with integer division, so a maximum of 7 gives 3.
            audio.setStreamVolume(stream, audio.getStreamMaxVolume(stream) / 2, 0);
        }
    }

    private static Activity launch(Context app, Intent intent) throws Exception {
        // getActivityInfo throws NameNotFoundException for a component the manifest does not
        // declare.
        ActivityInfo info = app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
        // For an alias, targetActivity names the real class; otherwise name is the class itself.
        String name = info.targetActivity != null ? info.targetActivity : info.name;
        Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets Volley's network threads answer and their replies reach the main thread. */
    private static void settle() throws InterruptedException {
        // Twenty rounds of 100 ms, about two seconds in all, each followed by running whatever
        // reached the main looper.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void printTexts(View view) {
        // A hidden view, or one with no visible part on screen, is skipped together with all its
        // children.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Empty texts are not printed; the walk is depth-first, so the lines follow the view
        // tree's order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
