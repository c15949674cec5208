/*
 * Tests the login screen's routing and sign-in, and provides static helpers that FirstRunTest
 * imports. launch starts LoginActivity the way the launcher would and follows at most one forward
 * to the expected screen. open, click and type then drive a screen, and done seeds the
 * SharedPreferences flags that mark first-run steps as finished. Routing depends on which steps
 * are marked and on whether a user is signed in, so each test resets Cloud first and marks steps
 * before launching.
 */
package com.evrivik.device.finder.find.my.lost.device.activities.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;

import com.evrivik.device.finder.find.my.lost.device.Cloud;
import com.evrivik.device.finder.find.my.lost.device.R;
import com.evrivik.device.finder.find.my.lost.device.activities.MainActivity;
import com.evrivik.device.finder.find.my.lost.device.activities.startuplaunch.PasswordLockActivty;
import com.evrivik.device.finder.find.my.lost.device.activities.startuplaunch.TermsAndConditionActivity;
import com.evrivik.device.finder.find.my.lost.device.activities.startuplaunch.TrustedContactsActivity;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /** Starts the app as the launcher does (the manifest's launcher alias, resolved); returns the screen shown. */
    public static <T extends Activity> T launch(Class<T> expected) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage resolves the manifest's launcher entry; its component is an
        // activity alias, so getActivityInfo's targetActivity names the class it points to.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String name = app.getPackageManager().getActivityInfo(intent.getComponent(), 0).targetActivity;
        assertEquals(LoginActivity.class.getName(), name);
        // Cleared so the intent read below can only come from this login screen.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Activity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        Cloud.idle();
        Intent opened = shadowOf(login).getNextStartedActivity();
        // Login must finish exactly when it forwards; forwarding without finishing, or finishing
        // without forwarding, fails here.
        assertEquals(opened != null, login.isFinishing());
        if (opened == null) {
            // Staying on login is allowed only when the caller expected LoginActivity.
            assertEquals(expected, LoginActivity.class);
            return expected.cast(login);
        }
        return open(opened, expected);
    }

    /** Opens the intended screen, after checking that it is the expected one. */
    public static <T extends Activity> T open(Intent intent, Class<T> expected) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Built from the given intent rather than a bare one, so extras such as the sign-up
        // password reach the screen.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Clicks the view and returns the screen that this opened, or null. */
    public static Intent click(Activity screen, int id) {
        // Only the first screen the click started is returned; anything started after it stays
        // queued for the caller.
        shadowOf(screen).clearNextStartedActivities();
        screen.findViewById(id).performClick();
        Cloud.idle();
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * setText runs the field's TextWatchers, so validation that reacts to typing fires just as it
     * does for typed input.
     */
    public static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /** A returning user: these first-run steps ("terms", "perms", "trusted") done on an earlier run. */
    public static void done(String... steps) {
        for (String step : steps) {
            // Mode 0 is MODE_PRIVATE; commit writes synchronously, so the next launch already
            // reads the value yes.
            RuntimeEnvironment.getApplication().getSharedPreferences("MyPreferences", 0).edit().putString(step, "yes").commit();
        }
    }

    @Before
    public void setUp() {
        // Every test starts from this reset, so no account or sign-in from another test decides
        // the routing.
        Cloud.reset();
    }

    @Test
    public void freshInstallOpensTheTerms() throws Exception {
        // No step marked and no user: the launch must land on the terms screen.
        launch(TermsAndConditionActivity.class);
    }

    @Test
    public void signedInUserGoesToTrustedContactsUntilOneIsSavedThenMain() throws Exception {
        done("terms", "perms");
        Cloud.signIn("ann@example.com");
        // Terms and permissions are done and a user is signed in, but there is no trusted contact
        // yet.
        launch(TrustedContactsActivity.class);
        done("trusted");
        launch(MainActivity.class);
    }

    @Test
    public void refusedSignInStaysWithItsMessage() throws Exception {
        done("terms", "perms");
        Cloud.signIn("ann@example.com");
        // After the reset, launch is expected to stay on login, which the sign-in attempts below
        // depend on.
        Cloud.reset();
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.email, "ann@example.com");
        // Password left empty: no screen opens and the fill-in toast is shown.
        assertNull(click(login, R.id.email_sign_in_button));
        assertEquals("Please fill the email and password", ShadowToast.getTextOfLatestToast());
        type(login, R.id.password, "wrong1");
        assertNull(click(login, R.id.email_sign_in_button));
        assertEquals("Unable to sign in.. Check your email and password", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // The create-account link still opens sign-up after the failed attempts.
        open(click(login, R.id.create_account), PasswordLockActivty.class);
    }

    @Test
    public void logoutSignsOutAndOpensLogin() throws Exception {
        done("terms", "perms", "trusted");
        Cloud.signIn("ann@example.com");
        MainActivity main = launch(MainActivity.class);
        // Cleared so the first intent read after the logout action is the one that action starts.
        shadowOf(main).clearNextStartedActivities();
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.logout1, 0);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        Cloud.idle();
        Intent again = shadowOf(main).getNextStartedActivity(); // the auth listener's, finding no user
        // Masking with FLAG_ACTIVITY_CLEAR_TOP tests that flag alone, whatever other flags the
        // intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, again.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With no user, this second login screen stays open instead of forwarding.
        assertFalse(open(again, LoginActivity.class).isFinishing());
    }
}
