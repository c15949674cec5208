/*
 * Walks the first-run path: terms, permissions, sign-up or Google sign-in, the default commands
 * screen, trusted contacts and finally the main screen. It reuses LoginActivityTest's helpers to
 * launch screens, click views and type text. Progress lives in SharedPreferences flags read
 * through LoginActivity.preferences, in the static LoginActivity.termsAccepted counter and in
 * Cloud's auth and database state, so setUp resets Cloud and the counter before each test. tree
 * reads a database node into a sorted map string, so the sign-up test can compare whole records
 * and recompute the stored hash from the typed password. The last test checks that a destroyed
 * commands screen can be garbage collected.
 */
package com.evrivik.device.finder.find.my.lost.device.activities.startuplaunch;

import static com.evrivik.device.finder.find.my.lost.device.activities.login.LoginActivityTest.click;
import static com.evrivik.device.finder.find.my.lost.device.activities.login.LoginActivityTest.done;
import static com.evrivik.device.finder.find.my.lost.device.activities.login.LoginActivityTest.launch;
import static com.evrivik.device.finder.find.my.lost.device.activities.login.LoginActivityTest.open;
import static com.evrivik.device.finder.find.my.lost.device.activities.login.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.support.design.widget.TextInputLayout;
import android.widget.TextView;

import com.evrivik.device.finder.find.my.lost.device.Cloud;
import com.evrivik.device.finder.find.my.lost.device.R;
import com.evrivik.device.finder.find.my.lost.device.activities.MainActivity;
import com.evrivik.device.finder.find.my.lost.device.activities.login.LoginActivity;
import com.evrivik.device.finder.find.my.lost.device.database.PhoneFinderDbHelper;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.rilixtech.CountryCodePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    @Before
    public void setUp() {
        Cloud.reset();
        // termsAccepted is static, so accepts from an earlier test would otherwise still count;
        // the terms test expects exactly 1 after one tap.
        LoginActivity.termsAccepted = 0;
    }

    /** The sign-up screen as a returning user without an account reaches it: the login screen's create-account link. */
    private static PasswordLockActivty signUpScreen() throws Exception {
        // Terms and permissions are marked done and there is no user, so launch stays on login,
        // whose create-account link leads to sign-up.
        done("terms", "perms");
        return open(click(launch(LoginActivity.class), R.id.create_account), PasswordLockActivty.class);
    }

    private static Intent signUp(Activity screen, String email) {
        type(screen, R.id.email, email);
        type(screen, R.id.password, "secret9");
        // Returns the first screen the sign-up button started, or null when it started none.
        return click(screen, R.id.email_sign_in_button);
    }

    private static String tree(String path) {
        // A one-element array, because the anonymous listener can only write through an
        // effectively final variable.
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference().child(path).addValueEventListener(new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            public void onCancelled(DatabaseError error) {
            }
        });
        // The value is read only after Cloud.idle; if no snapshot has arrived by then, value[0] is
        // still null and the TreeMap constructor throws NullPointerException.
        Cloud.idle();
        // Copying into a TreeMap sorts the keys, so the string has a stable order, such as {a=...,
        // b=..., c=...}, whatever order the snapshot map used.
        return String.valueOf(new TreeMap<>((Map<?, ?>) value[0]));
    }

    @Test
    public void termsNextAcceptsThemForLaterStartsWhichResumeAtThePermissions() throws Exception {
        TermsAndConditionActivity terms = launch(TermsAndConditionActivity.class);
        open(click(terms, R.id.next), PermissionActivity.class);
        assertEquals("yes", LoginActivity.preferences.getPreference("terms"));
        // Exactly one accept is recorded for the single tap.
        assertEquals(1, LoginActivity.termsAccepted);
        assertTrue(terms.isFinishing());
        launch(PermissionActivity.class); // "perms" unset: the step was not done
        done("perms");
        // Both steps are marked and there is no user, so launch now stays on login.
        launch(LoginActivity.class);
    }

    @Test
    public void permissionsNextOpensSignUp() throws Exception {
        PermissionActivity perms = open(click(launch(TermsAndConditionActivity.class), R.id.next), PermissionActivity.class);
        open(click(perms, R.id.next), PasswordLockActivty.class);
        // The perms flag is written when Next is tapped, before sign-up opens.
        assertEquals("yes", LoginActivity.preferences.getPreference("perms"));
        assertTrue(perms.isFinishing());
    }

    @Test
    public void signUpChecksEmailAndPasswordAsTypedAndOnLeaving() throws Exception {
        PasswordLockActivty screen = signUpScreen();
        TextInputLayout email = screen.findViewById(R.id.emailinput);
        TextInputLayout password = screen.findViewById(R.id.passwordinput);
        screen.findViewById(R.id.email).requestFocus();
        // Moving focus from the still-empty email field to the password field is what must raise
        // the email's required error.
        screen.findViewById(R.id.password).requestFocus();
        assertEquals("This field is required", String.valueOf(email.getError()));
        type(screen, R.id.email, "ann@example");
        assertEquals("This email address is invalid", String.valueOf(email.getError()));
        // A password of valid length is typed, so the failed click below can only be due to the
        // email.
        type(screen, R.id.password, "123456");
        assertNull(click(screen, R.id.email_sign_in_button)); // no account for an invalid email
        assertEquals("This email address is invalid", String.valueOf(email.getError()));
        type(screen, R.id.email, "ann@example.com");
        assertNull(email.getError());
        // 12345 has five characters, one below the minimum of six.
        type(screen, R.id.password, "12345");
        assertEquals("The password must have at least 6 characters", String.valueOf(password.getError()));
        assertNull(click(screen, R.id.email_sign_in_button)); // nor for a short password
        assertEquals("The password must have at least 6 characters", String.valueOf(password.getError()));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        type(screen, R.id.password, "123456");
        assertNull(password.getError());
        // Clearing the field brings the required error back, so the empty check also runs while
        // typing, not only when focus leaves.
        type(screen, R.id.password, "");
        assertEquals("This field is required", String.valueOf(password.getError()));
    }

    @Test
    public void signUpWithATakenEmailSaysSo() throws Exception {
        // An account signs in under this address before the reset, so signing up with the same
        // address must fail.
        Cloud.signIn("taken@example.com");
        Cloud.reset();
        assertNull(signUp(signUpScreen(), "taken@example.com"));
        assertEquals("Unable to create account.. Try again!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signUpOpensTheDefaultCommandsThenMain() throws Exception {
        PasswordLockActivty screen = signUpScreen();
        Intent intent = signUp(screen, "new@example.com");
        // The typed password is handed to the commands screen in the pass extra.
        assertEquals("secret9", intent.getStringExtra("pass"));
        assertNull(shadowOf(screen).getNextStartedActivity()); // the commands screen only
        CommandActivity commands = open(intent, CommandActivity.class);
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // lock keeps the seven digits after h= at the very end of the UserData string; for
        // ...h=1234567} it yields 1234567. Without a match, replaceAll returns the whole string
        // unchanged and the comparisons below fail.
        String data = tree("UserData/" + uid), lock = data.replaceAll(".*h=(\\d{7})}", "$1");
        // RequestType starts with every command flag false, defaultPassword equal to the h value
        // and user_id set to the uid.
        assertEquals("{EraseCmd=false, LockCmd=false, PlayRingCmd=false, RingSilentCmd=false, defaultPassword=" + lock + ","
                + " stopPlayRingcmd=false, stopRingcmd=false, user_id=" + uid + "}", tree("RequestType/" + uid));
        // The pattern takes the text between " c=" and the next comma, then splits it into two
        // parts at the colon.
        String[] c = data.replaceAll(".* c=([^,]*),.*", "$1").split(":"); // salt:hash, no plain password
        assertEquals("{a=" + uid + ", b=new@example.com, c=" + c[0] + ":" + c[1] + ", d=lockphone, e=restorephone, f=playringphone,"
                + " g=alarmphone, h=" + lock + "}", data);
        // The stored hash must equal PBKDF2WithHmacSHA1 of the typed password with the stored salt
        // (Base64 DEFAULT decoded), 10000 iterations and a 256-bit key, encoded as Base64 with no
        // line breaks.
        assertEquals(c[1], Base64.encodeToString(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(
                new PBEKeySpec("secret9".toCharArray(), Base64.decode(c[0], 0), 10000, 256)).getEncoded(), Base64.NO_WRAP));
        open(click(commands, R.id.email_sign_in_button), MainActivity.class);
        String other = Cloud.signIn("other@example.com").getUid();
        // A second commands screen, built with no intent while the second user is signed in; that
        // user's record is read next.
        Robolectric.buildActivity(CommandActivity.class).setup();
        assertNotEquals(lock, tree("UserData/" + other).replaceAll(".*h=(\\d{7})}", "$1")); // each account its own default
    }

    @Test
    public void signUpSendsASignedInUserToMain() throws Exception {
        // Only the terms step is marked, so launch stops at the permissions screen, whose Next
        // leads to sign-up with a user already signed in.
        done("terms");
        Cloud.signIn("ann@example.com");
        PasswordLockActivty screen = open(click(launch(PermissionActivity.class), R.id.next), PasswordLockActivty.class);
        // After Cloud.idle, the sign-up screen must have forwarded to main and finished itself.
        Cloud.idle();
        open(shadowOf(screen).getNextStartedActivity(), MainActivity.class);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void googleSignInNeedsNetworkAndSignsInWithTheChosenAccount() throws Exception {
        PasswordLockActivty screen = signUpScreen();
        ConnectivityManager manager = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored after the offline check.
        NetworkInfo online = manager.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(manager);
        network.setActiveNetworkInfo(null);
        // Offline, the Google button starts no screen and shows a dialog instead.
        assertNull(click(screen, R.id.login_with_google));
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("No Internet Connection", message.getText().toString());

        network.setActiveNetworkInfo(online);
        screen.findViewById(R.id.login_with_google).performClick();
        // receiveResult below finds the request code by matching this same intent, so each result
        // is delivered with request code 234.
        ShadowActivity.IntentForResult signIn = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(234, signIn.requestCode);
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", signIn.intent.getAction());
        // Cleared so any screen found later can only come from handling the result.
        shadowOf(screen).clearNextStartedActivities();
        // A cancelled result with no data must not sign anyone in or open a screen.
        shadowOf(screen).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        Cloud.idle();
        assertEquals("Authentication failed.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        // A successful result carries an id and an email, and the signed-in user must end up with
        // that email.
        shadowOf(screen).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("id", "g42").putExtra("email", "gee@example.com"));
        Cloud.idle();
        open(shadowOf(screen).getNextStartedActivity(), MainActivity.class);
        assertEquals("gee@example.com", FirebaseAuth.getInstance().getCurrentUser().getEmail());
    }

    @Test
    public void trustedContactNeedsANumberAndStoresItThenMain() throws Exception {
        done("terms", "perms");
        Cloud.signIn("tom@example.com");
        TrustedContactsActivity screen = launch(TrustedContactsActivity.class);
        // With the number empty, Next opens nothing and shows a toast.
        assertNull(click(screen, R.id.next));
        assertEquals("Pleae fill the field", ShadowToast.getTextOfLatestToast());
        // The picker's selected code, with its plus, is read so the stored number can be predicted
        // without assuming a country.
        String code = ((CountryCodePicker) screen.findViewById(R.id.ccp)).getSelectedCountryCodeWithPlus();
        type(screen, R.id.number, "5551234");
        open(click(screen, R.id.next), MainActivity.class);
        // The stored number is the code followed directly by the typed digits, with no separator.
        assertEquals(code + "5551234", new PhoneFinderDbHelper(screen).getTrustedNumber());
        assertEquals("yes", LoginActivity.preferences.getPreference("trusted"));
    }

    @Test
    public void commandsScreenIsReleasedWhenDestroyed() {
        Cloud.signIn("ann@example.com");
        // The controller is driven through pause, stop and destroy and is not kept, and only a
        // weak reference to the activity is held, so nothing in the test keeps it alive.
        WeakReference<CommandActivity> screen = new WeakReference<>(Robolectric.buildActivity(CommandActivity.class).setup().pause().stop().destroy().get());
        // System.gc is only a request, so it is retried up to five times, stopping as soon as the
        // reference is cleared.
        for (int i = 0; i < 5 && screen.get() != null; i++) {
            System.gc();
        }
        assertNull(screen.get()); // the auth listener no longer holds it
    }
}
