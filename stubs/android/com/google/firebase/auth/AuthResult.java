// Stands in for com.google.firebase.auth.AuthResult: a plain in-process stand-in, the result of a
// successful sign-in or sign-up (the app only checks that the task succeeded).
package com.google.firebase.auth;

public interface AuthResult {
}
