/*
 * Static helpers over the Firebase instances that the tests share; each step ends by running the
 * main looper, so its callbacks have happened before the caller reads any result.
 */
package com.evrivik.device.finder.find.my.lost.device;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;

/**
 * Test helper for the in-process Firebase stand-ins, which keep their users and tree for the
 * whole test run: reset() clears them, signIn() signs an account in through the app's own auth.
 */
public final class Cloud {

    private Cloud() {
    }

    public static void reset() {
        FirebaseAuth.getInstance().signOut();
        // Writing null at the root deletes the whole database tree.
        FirebaseDatabase.getInstance().getReference().setValue(null);
        idle();
    }

    /** Creates the account on first use, signs it in and returns it. */
    public static FirebaseUser signIn(String email) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        // Both calls use the same fixed password, so sign-in succeeds whether the account was just
        // created or already existed.
        auth.createUserWithEmailAndPassword(email, "secret1");
        auth.signInWithEmailAndPassword(email, "secret1");
        // Neither call is awaited; the current user is read only after their posted callbacks have
        // run.
        idle();
        return auth.getCurrentUser();
    }

    /** Runs what is posted to the main thread (auth and database callbacks, ads, tasks). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
