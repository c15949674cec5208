// Stands in for com.google.firebase.auth.AuthCredential: a plain in-process stand-in holding the
// Google ID token that GoogleAuthProvider.getCredential was given.
package com.google.firebase.auth;

public class AuthCredential {
    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}
