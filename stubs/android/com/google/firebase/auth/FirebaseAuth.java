// Stands in for com.google.firebase.auth.FirebaseAuth: a plain in-process stand-in. Users (email,
// password, uid) live in this process; a Google credential's ID token is read for its email.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAuth {
    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    private static FirebaseAuth instance;

    private final Map<String, FirebaseUser> users = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final List<AuthStateListener> listeners = new CopyOnWriteArrayList<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        notifyListener(listener);
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        synchronized (this) {
            if (users.containsKey(email)) {
                return Tasks.forException(new IllegalStateException("The email address is already in use by another account."));
            }
            addUser(email, password);
        }
        return signIn(email);
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        synchronized (this) {
            if (!users.containsKey(email)) {
                return Tasks.forException(new IllegalArgumentException("There is no user record corresponding to this identifier."));
            }
            if (password == null || !password.equals(passwords.get(email))) {
                return Tasks.forException(new IllegalArgumentException("The password is invalid."));
            }
        }
        return signIn(email);
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        String email;
        try {
            // header.payload.signature; the payload is base64url JSON with "sub" and "email"
            String[] parts = credential.idToken.split("\\.");
            if (parts.length != 3) {
                throw new IllegalArgumentException("not a JWT");
            }
            JSONObject payload = new JSONObject(new String(Base64.decode(parts[1], Base64.URL_SAFE), "UTF-8"));
            payload.getString("sub");
            email = payload.getString("email");
        } catch (Exception e) {
            return Tasks.forException(new IllegalArgumentException("The supplied auth credential is malformed.", e));
        }
        synchronized (this) {
            if (!users.containsKey(email)) {
                addUser(email, null);
            }
        }
        return signIn(email);
    }

    public void signOut() {
        synchronized (this) {
            currentUser = null;
        }
        notifyListeners();
    }

    private void addUser(String email, String password) {
        users.put(email, new FirebaseUser(UUID.randomUUID().toString().replace("-", ""), email));
        passwords.put(email, password);
    }

    private Task<AuthResult> signIn(String email) {
        synchronized (this) {
            currentUser = users.get(email);
        }
        notifyListeners();
        return Tasks.forResult(new AuthResult() {
        });
    }

    private void notifyListeners() {
        for (AuthStateListener listener : listeners) {
            notifyListener(listener);
        }
    }

    private void notifyListener(final AuthStateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAuthStateChanged(this));
    }
}
