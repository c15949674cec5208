// Stands in for com.google.android.gms.auth.api.signin.GoogleSignIn: a plain in-process stand-in.
// The sign-in intent has the action ACTION_SIGN_IN and the extras "serverClientId" (String, from
// requestIdToken) and "requestEmail" (boolean); no activity answers it here, whoever plays the
// sign-in screen does. getSignedInAccountFromIntent reads that screen's result data, the extras
// "id" (the Google account's id) and "email" (its email address); with both it returns the account,
// whose ID token is JWT-shaped: base64url header "." base64url JSON payload {"sub": id, "email":
// email} "." a SHA-256 digest of the two in place of a signature. No data or no account means the
// user cancelled: a failed Task with ApiException status 12501.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.security.MessageDigest;

public final class GoogleSignIn {
    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private GoogleSignIn() {
    }

    /**
     * The activity is ignored; the client is built from the options alone.
     */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra("id");
        String email = data == null ? null : data.getStringExtra("email");
        if (id == null || email == null) {
            return Tasks.forException(new ApiException(new Status(12501)));
        }
        return Tasks.forResult(new GoogleSignInAccount(id, idToken(id, email)));
    }

    private static String idToken(String id, String email) {
        try {
            // The header says alg none, whereas Google signs its ID tokens with RS256, so a check
            // against Google's keys fails.
            String unsigned = encode("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes("UTF-8")) + "."
                    + encode(new JSONObject().put("sub", id).put("email", email).toString().getBytes("UTF-8"));
            return unsigned + "." + encode(MessageDigest.getInstance("SHA-256").digest(unsigned.getBytes("UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
