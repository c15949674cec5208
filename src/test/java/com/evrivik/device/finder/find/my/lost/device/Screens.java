/*
 * Combines Robolectric's queue of started intents with buildActivity, so a test can follow the app
 * from one screen to the next.
 */
package com.evrivik.device.finder.find.my.lost.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;

/** Test helper: builds the screen that an activity started, as Android would show it next. */
public final class Screens {

    private Screens() {
    }

    public static Activity next(Activity from) throws Exception {
        // Takes the next recorded start off the queue; when none is recorded this is null and the
        // next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity started = Robolectric.buildActivity(cls, intent).setup().get();
        Cloud.idle();
        return started;
    }
}
