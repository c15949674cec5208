/*
 * Writes the first Firebase Realtime Database records for a user who has just signed up, then
 * hands off to MainActivity. onCreate takes the password from the "pass" extra and presets the
 * command fields. Only when FirebaseAuth has a current user does it reset that user's RequestType
 * command flags and write the UserData profile. The sign-in card gets its click listener inside
 * that same branch, so with no user it does nothing.
 */
package com.evrivik.device.finder.find.my.lost.device.activities.startuplaunch;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.evrivik.device.finder.find.my.lost.device.R;
import com.evrivik.device.finder.find.my.lost.device.activities.MainActivity;
import com.evrivik.device.finder.find.my.lost.device.database.FirebaseRefHolder;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Locale;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class CommandActivity extends AppCompatActivity {

    public static String trustedKey = "trusted";
    Toolbar toolbar;
    CardView signInButton;
    EditText lockPhoneField, playRingField, silentPhoneField, eraseDataField;
    private FirebaseUser currentUser;
    private FirebaseAuth auth;
    private FirebaseAuth.AuthStateListener authListener;
    private DatabaseReference userDataRef;
    private FirebaseRefHolder userStore;
    private String passValue;

    /**
     * Starts MainActivity and finishes this screen, so Back does not return to the setup form.
     */
    private void goToMain(final String uid, final String email, final String password) {
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
    }

    /** A one-way hash of the password with a random salt, as "salt:hash" in Base64; null stays null. */
    private static String saltedHash(String password) {
        if (password == null) {
            return null;
        }
        try {
            // A fresh 16-byte salt per call means the same password gives a different stored
            // string each time. Checking a password later needs the salt split off at the colon
            // and re-derived with the same 10000 iterations and 256-bit length.
            byte[] salt = new byte[16];
            new SecureRandom().nextBytes(salt);
            // PBKDF2WithHmacSHA1 is the PBKDF2 that Android has from API 10, below the app's minSdk 16
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
            // With NO_WRAP, 16 salt bytes become 24 Base64 characters and 32 hash bytes become 44,
            // so the result is always 69 characters with one colon.
            return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Rethrowing unchecked lets the failure leave onCreate, so neither "c" nor any later
            // UserData child is written.
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_command);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.all_cmd);
        try {
            // Without extras, getExtras() returns null and the NullPointerException is caught.
            // passValue stays null, so "c" is then set to null, which in the Realtime Database
            // removes that child.
            passValue = getIntent().getExtras().getString("pass");
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        lockPhoneField = (EditText) findViewById(R.id.lockphone);
        eraseDataField = (EditText) findViewById(R.id.erasedata);
        playRingField = (EditText) findViewById(R.id.playring);
        silentPhoneField = (EditText) findViewById(R.id.phonesilent);
        signInButton = (CardView) findViewById(R.id.email_sign_in_button);


        // These presets are what "d", "f" and "g" store below, because the fields are read later
        // in this same onCreate, before the user can edit them.
        silentPhoneField.setText("alarmphone");
        lockPhoneField.setText("lockphone");
        playRingField.setText("playringphone");
        eraseDataField.setText("restorephone");


        userDataRef = FirebaseDatabase.getInstance().getReference().child("UserData");
        userStore = new FirebaseRefHolder(userDataRef);

        auth = FirebaseAuth.getInstance();

        authListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
                firebaseAuth.getCurrentUser();
            }
        };

        currentUser = FirebaseAuth.getInstance().getCurrentUser();
        if (currentUser != null) {

            final String uid = currentUser.getUid();
            final String email = currentUser.getEmail();
            // nextInt gives 0 to 9999999 and %07d pads to seven digits, so 42 becomes "0000042".
            // The same value goes to defaultPassword and to "h".
            final String defaultLock = String.format(Locale.US, "%07d", new SecureRandom().nextInt(10000000));

            // Every command flag is written as the string "false". Each time this screen opens for
            // a signed-in user, pending commands are cleared and a new code replaces the old one.
            DatabaseReference requestData = FirebaseDatabase.getInstance().getReference().child("RequestType").child(uid);
            requestData.child("LockCmd").setValue("false");
            requestData.child("user_id").setValue(uid);
            requestData.child("EraseCmd").setValue("false");
            requestData.child("RingSilentCmd").setValue("false");
            requestData.child("PlayRingCmd").setValue("false");
            requestData.child("defaultPassword").setValue(defaultLock);
            requestData.child("stopRingcmd").setValue("false");
            requestData.child("stopPlayRingcmd").setValue("false");

            DatabaseReference userData = FirebaseDatabase.getInstance().getReference().child("UserData").child(uid);
            userData.child("a").setValue(uid);
            userData.child("b").setValue(email);
            userData.child("c").setValue(saltedHash(passValue));
            userData.child("d").setValue(lockPhoneField.getText().toString());
            // This child takes the literal rather than eraseDataField, so it equals the preset
            // whatever that field holds.
            userData.child("e").setValue("restorephone");
            userData.child("f").setValue(playRingField.getText().toString());
            userData.child("g").setValue(silentPhoneField.getText().toString());
            userData.child("h").setValue(defaultLock);

            signInButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToMain(uid, email, passValue);
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        auth.addAuthStateListener(authListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        auth.removeAuthStateListener(authListener);
    }

}
