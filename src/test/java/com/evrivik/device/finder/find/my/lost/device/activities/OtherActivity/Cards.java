/*
 * Test helper that opens MainActivity with no signed-in account, drains what it started by itself,
 * and clicks a card view inside every fragment of the given tab class. It then checks that the
 * next started activity is the expected screen and builds that screen from the same intent, so
 * extras reach it as in the app.
 */
package com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.evrivik.device.finder.find.my.lost.device.Cloud;
import com.evrivik.device.finder.find.my.lost.device.activities.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Test helper: taps a tool's card on one of MainActivity's tabs and starts the screen it opens. */
public final class Cards {

    public static <T extends Activity> T open(Class<? extends Fragment> tab, int card, Class<T> screen) {
        // Resets Cloud first, so callers need no setup of their own.
        Cloud.reset();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(main);
        while (shadow.getNextStartedActivity() != null) {
            // what MainActivity opened by itself (no account: the login screen)
        }
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                // Every matching fragment is clicked. The card must exist in its view, or this
                // throws.
                fragment.getView().findViewById(card).performClick();
            }
        }
        // Fails if the click started nothing, because next would then be null.
        Intent next = shadow.getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Built from the captured intent, so extras the card set are delivered.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    public static String text(Activity screen, int id) {
        // The id must name a TextView; any other view type throws ClassCastException.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
