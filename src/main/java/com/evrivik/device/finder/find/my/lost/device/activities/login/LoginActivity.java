/*
 * Entry gate that sends the user through the first-run steps before showing an email sign-in form.
 * onCreate checks stored flags in a fixed order (terms, then permissions, then an existing
 * session) and leaves for the matching screen at the first one that fails; the form is built only
 * when all pass and nobody is signed in. Both the session shortcut and a successful sign-in end in
 * goOn, which picks the main screen or trusted-contact setup and closes this one.
 */
package com.evrivik.device.finder.find.my.lost.device.activities.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.evrivik.device.finder.find.my.lost.device.R;
import com.evrivik.device.finder.find.my.lost.device.activities.MainActivity;
import com.evrivik.device.finder.find.my.lost.device.activities.startuplaunch.PasswordLockActivty;
import com.evrivik.device.finder.find.my.lost.device.activities.startuplaunch.PermissionActivity;
import com.evrivik.device.finder.find.my.lost.device.activities.startuplaunch.TermsAndConditionActivity;
import com.evrivik.device.finder.find.my.lost.device.activities.startuplaunch.TrustedContactsActivity;
import com.evrivik.device.finder.find.my.lost.device.utils.PreferenceStore;

public class LoginActivity extends AppCompatActivity {

    /**
     * Static and assigned in onCreate, so it is null until a LoginActivity has been created in
     * this process.
     */
    public static PreferenceStore preferences;
    public static int termsAccepted;
    private FirebaseAuth auth;
    private Toolbar toolbar;
    CardView signInButton;
    EditText emailField, passwordField;

    /**
     * Only the exact stored value "yes" counts as trusted; any other value or none leads to
     * trusted-contact setup, and finish keeps this screen out of the back stack.
     */
    private void goOn() {
        if ("yes".equals(preferences.getPreference(MainActivity.PREF_TRUSTED))) {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
        } else {
            startActivity(new Intent(getApplicationContext(), TrustedContactsActivity.class));
        }
        finish();
    }

    private void signIn() {
        final String emailValue = emailField.getText().toString();
        final String passwordValue = passwordField.getText().toString();

        // Stops before any network call when either field is empty; text made only of spaces is
        // not empty and is passed on.
        if (TextUtils.isEmpty(emailValue) || TextUtils.isEmpty(passwordValue)) {
            Toast.makeText(this, "Please fill the email and password", Toast.LENGTH_SHORT).show();
            return;
        }
        // The listener is tied to this activity, so it is removed when the activity stops and a
        // result arriving later does nothing.
        auth.signInWithEmailAndPassword(emailValue, passwordValue).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    goOn();
                } else {
                    Toast.makeText(LoginActivity.this, "Unable to sign in.. Check your email and password", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferences = new PreferenceStore(getApplicationContext());
        // Assigned before any redirect below, so MainActivity has its store even when this screen
        // finishes at once.
        MainActivity.preferences = preferences;
        auth = FirebaseAuth.getInstance();

        // Each redirect finishes and returns before setContentView, so no form is built. Example:
        // terms "yes" and permissions unset opens PermissionActivity.
        if (!"yes".equals(preferences.getPreference(MainActivity.PREF_TERMS))) {
            startActivity(new Intent(getApplicationContext(), TermsAndConditionActivity.class));
            finish();
            return;
        }
        if (!"yes".equals(preferences.getPreference(MainActivity.PREF_PERMS))) {
            startActivity(new Intent(getApplicationContext(), PermissionActivity.class));
            finish();
            return;
        }
        // A session kept from an earlier run skips the form entirely.
        if (auth.getCurrentUser() != null) {
            goOn();
            return;
        }

        setContentView(R.layout.activity_login);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.start_login));
        setSupportActionBar(toolbar);

        emailField = (EditText) findViewById(R.id.email);
        passwordField = (EditText) findViewById(R.id.password);
        signInButton = (CardView) findViewById(R.id.email_sign_in_button);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });

        findViewById(R.id.create_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Account creation goes through PasswordLockActivty, and this screen closes behind
                // it.
                startActivity(new Intent(getApplicationContext(), PasswordLockActivty.class));
                finish();
            }
        });
    }
}
