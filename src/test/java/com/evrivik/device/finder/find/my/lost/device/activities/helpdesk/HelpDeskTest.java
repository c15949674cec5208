/*
 * Checks that the Help item in the toolbar menus of the main screen and of two of its tab
 * fragments opens the right help screen. Each help screen must show its help text exactly once,
 * and pressing back there must finish it and start MainActivity again. The single test resets
 * Cloud and grants the runtime permissions first, then calls help once per toolbar. help builds a
 * fresh MainActivity each time and empties the shared started-activity queue before the tap, so
 * the intent it then reads is the one from the Help item.
 */
package com.evrivik.device.finder.find.my.lost.device.activities.helpdesk;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.evrivik.device.finder.find.my.lost.device.Cloud;
import com.evrivik.device.finder.find.my.lost.device.R;
import com.evrivik.device.finder.find.my.lost.device.activities.MainActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpDeskTest {
    Application app = RuntimeEnvironment.getApplication();

    /** Taps Help in the toolbar of MainActivity (-1) or of one of its tabs, and checks the screen it opens. */
    void help(int toolbarOf, Class<? extends Activity> screen, int text) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Cloud.idle();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        // -1 selects the activity's own toolbar; any other value is an index into getFragments(),
        // and each such fragment view must hold its own R.id.toolbar.
        View host = toolbarOf < 0 ? main.getWindow().getDecorView()
                : main.getSupportFragmentManager().getFragments().get(toolbarOf).getView();
        ((Toolbar) host.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.help, 0);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), opened.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(screen, opened).setup().get();
        ArrayList<View> found = new ArrayList<>();
        shown.getWindow().getDecorView().findViewsWithText(found, app.getString(text), View.FIND_VIEWS_WITH_TEXT);
        // Exactly one match: the help text must be present and not duplicated in the layout.
        assertEquals(1, found.size());
        shown.onBackPressed();
        assertTrue(shown.isFinishing());
        // Back on a help screen must both finish it and explicitly start MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void helpItemsOpenHelpScreensWhoseBackReturnsToMain() {
        // There is no @Before here, so the reset happens at the start of the test itself, before
        // any screen is built.
        Cloud.reset();
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, READ_PHONE_STATE, READ_EXTERNAL_STORAGE,
                WRITE_EXTERNAL_STORAGE, VIBRATE, CAMERA);
        help(-1, HelpTextActivity.class, R.string.main_help_text);
        help(0, HelpDesk.class, R.string.main_help_desk_text);
        help(2, HelpDesk.class, R.string.main_help_desk_text);
    }
}
