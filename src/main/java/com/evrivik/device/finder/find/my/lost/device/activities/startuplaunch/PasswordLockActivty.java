/*
 * Sign-up screen opened by PermissionActivity. It creates an account with email and password, or
 * signs in through Google, and skips straight to MainActivity when a user is already signed in on
 * arrival. onCreate loads the ad, asks for any of nine permissions not yet granted, wires live
 * validation onto both fields and configures Google sign-in with an ID-token request. Email
 * sign-up continues in CommandActivity with the typed password in the "pass" extra, while Google
 * sign-in goes to MainActivity directly. Request codes 1 and 234 tie each request to its result
 * callback.
 */
package com.evrivik.device.finder.find.my.lost.device.activities.startuplaunch;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.evrivik.device.finder.find.my.lost.device.R;
import com.evrivik.device.finder.find.my.lost.device.activities.MainActivity;
import com.evrivik.device.finder.find.my.lost.device.activities.login.LoginActivity;

public class PasswordLockActivty extends AppCompatActivity {


    public static String termAppKey = "termapp";
    AdView adView;
    private FirebaseAuth auth;
    private FirebaseAuth.AuthStateListener authListener;
    /**
     * One dialog is reused by the account-creation and Google paths. Each shows it non-cancelable
     * and dismisses it in its completion callback whatever the outcome.
     */
    private ProgressDialog progressDialog;
    private String logTag = "Test";
    private Toolbar toolbar;
    private GoogleSignInClient googleSignInClient;
    private TextInputLayout emailLayout, passwordLayout;
    CardView signInButton;
    EditText emailField, passwordField;

    /**
     * Empty text gets the required error, and fewer than 6 characters gets the invalid error
     * ("abc12", length 5). Six or more clears it, the same threshold createAccount enforces.
     */
    private void validatePassword(Editable passwordValue) {
        if (TextUtils.isEmpty(passwordValue)) {
            passwordLayout.setError(getString(R.string.error_field_required));
        } else if (passwordValue.toString().length() < 6) {
            passwordLayout.setErrorEnabled(true);
            passwordLayout.setError(getString(R.string.error_invalid_password));
        } else {
            passwordLayout.setError(null);
            passwordLayout.setErrorEnabled(false);
        }
    }

    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        Log.d(logTag, "firebaseAuthWithGoogle:" + acct.getId());

        // The ID token is present because the options built in onCreate request it with the web
        // client id. The second argument, the access token, is passed as null.
        final AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);

        // Non-cancelable so Back cannot dismiss the dialog while Firebase is still working.
        progressDialog.setMessage("Authenticating User...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Registering with the activity ties the listener to its lifecycle, so the callback is
        // dropped if the activity stops before sign-in finishes.
        auth.signInWithCredential(credential).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    Log.d(logTag, "signInWithCredential:success");
                    // Google sign-in goes straight to MainActivity; only the email path passes
                    // through CommandActivity.
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    finish();
                } else {
                    Log.w(logTag, "signInWithCredential:failure", task.getException());
                    Toast.makeText(PasswordLockActivty.this, "Authentication failed.", Toast.LENGTH_SHORT).show();
                }

                // Dismissed on both branches, after startActivity on success.
                progressDialog.dismiss();
            }
        });

    }


    /**
     * String.matches needs the whole text to fit R.string.emailPattern, so text with anything
     * extra around an address fails. Empty text gets the required error rather than the invalid
     * one.
     */
    private void validateEmail(Editable emailValue) {
        if (TextUtils.isEmpty(emailValue)) {
            emailLayout.setError(getString(R.string.error_field_required));

        } else if (emailValue.toString().matches(getString(R.string.emailPattern))) {
            emailLayout.setError(null);
            emailLayout.setErrorEnabled(false);
        } else {
            emailLayout.setErrorEnabled(true);
            emailLayout.setError(getString(R.string.error_invalid_email));
        }
    }

    private void createAccount() {
        final String emailValue = emailField.getText().toString();
        final String passwordValue = passwordField.getText().toString();

        // Invalid input returns with no message, so the field errors are the only feedback. A
        // 5-character password, for example, leaves the button doing nothing.
        if (passwordValue.length() >= 6 && emailValue.matches(getString(R.string.emailPattern))) {
            progressDialog.setTitle("Please Wait");
            progressDialog.setMessage("Creating account...");
            progressDialog.show();
            progressDialog.setCancelable(false);

            auth.createUserWithEmailAndPassword(emailValue, passwordValue).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(Task<AuthResult> task) {
                    if (task.isSuccessful()) {
                        Intent intent = new Intent(getApplicationContext(), CommandActivity.class);
                        // The plain password travels to CommandActivity in the "pass" extra, where
                        // it is salted and hashed before being written.
                        intent.putExtra("pass", passwordValue);
                        startActivity(intent);
                        finish();
                    } else {
                        // Every failure, for example an email already in use, ends in this same
                        // toast, and the form keeps its contents for a retry.
                        Toast.makeText(getApplicationContext(), "Unable to create account.. Try again!!", Toast.LENGTH_SHORT).show();
                    }
                    progressDialog.dismiss();
                }
            });
        }
    }

    private void requestPermissions() {
        // The order of this array fixes the indices read in onRequestPermissionsResult: location
        // 0, SMS send 1 and receive 2, phone state 3, storage read 4 and write 5, camera 6,
        // vibrate 7, outgoing calls 8. Request code 1 is the case handled there.
        ActivityCompat.requestPermissions(this, new String[]{
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.SEND_SMS,
                android.Manifest.permission.RECEIVE_SMS,
                android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.CAMERA,
                android.Manifest.permission.VIBRATE,
                android.Manifest.permission.PROCESS_OUTGOING_CALLS

        }, 1);
    }

    private void startGoogleSignIn() {
        Intent signInIntent = googleSignInClient.getSignInIntent();
        // 234 is the request code onActivityResult checks before reading the Google result.
        startActivityForResult(signInIntent, 234);
    }

    /**
     * Its View parameter fits an onClick handler set in a layout. It opens LoginActivity and
     * finishes this screen.
     */
    public void alreadyAccountFirebase(View v) {
        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
        finish();
    }

    /**
     * True only when all nine permissions from requestPermissions are granted. A single missing
     * one makes onCreate ask for the whole set again.
     */
    public boolean hasAllPermissions() {
        final int locationPerm = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION);
        final int sendSmsPerm = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.SEND_SMS);
        final int receiveSmsPerm = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.RECEIVE_SMS);
        final int readPhoneStatePerm = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.READ_PHONE_STATE);
        final int readPerm = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE);
        final int writePerm = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final int vibratePerm = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.VIBRATE);
        final int cameraPerm = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.CAMERA);
        final int outgoingCallsPerm = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.PROCESS_OUTGOING_CALLS);

        return (locationPerm == PackageManager.PERMISSION_GRANTED && sendSmsPerm == PackageManager.PERMISSION_GRANTED
                && receiveSmsPerm == PackageManager.PERMISSION_GRANTED && readPhoneStatePerm == PackageManager.PERMISSION_GRANTED
                && writePerm == PackageManager.PERMISSION_GRANTED && readPerm == PackageManager.PERMISSION_GRANTED
                && vibratePerm == PackageManager.PERMISSION_GRANTED && cameraPerm == PackageManager.PERMISSION_GRANTED
                && outgoingCallsPerm == PackageManager.PERMISSION_GRANTED

        );
    }

    /**
     * Any failure finding or loading the ad is caught and printed, so onCreate continues. The view
     * becomes visible on a load and is hidden on a failure.
     */
    public void setupAdView() {
        try {
            adView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    adView.setVisibility(View.GONE);
                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes reach only the superclass.
        if (requestCode == 234) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when the user cancels or Google sign-in fails, and
                // the catch shows the same toast as a Firebase failure.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                firebaseAuthWithGoogle(account);
            } catch (ApiException e) {
                Toast.makeText(PasswordLockActivty.this, "Authentication failed.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_lock_activty);

        // ADJUST_PAN pans the window so the focused field stays above the keyboard instead of
        // resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // The ad and the permission check run before the views are bound. requestPermissions only
        // shows a system dialog and returns, so setup continues at once.
        setupAdView();
        if (hasAllPermissions()) {
            Log.d("PermissionActivity", "Premission All granted");

        } else {
            requestPermissions();
        }

        progressDialog = new ProgressDialog(this);

        auth = FirebaseAuth.getInstance();

        authListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
                // Only the state on arrival: a sign-in made here goes on from its own completion.
                firebaseAuth.removeAuthStateListener(this);
                // A user already signed in is sent on to MainActivity. FLAG_ACTIVITY_CLEAR_TOP
                // reuses a MainActivity already in the task and closes the activities above it.
                if (firebaseAuth.getCurrentUser() != null) {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        };

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.Password));

        emailField = (EditText) findViewById(R.id.email);
        passwordField = (EditText) findViewById(R.id.password);
        signInButton = (CardView) findViewById(R.id.email_sign_in_button);
        emailLayout = (TextInputLayout) findViewById(R.id.emailinput);
        passwordLayout = (TextInputLayout) findViewById(R.id.passwordinput);
        // This card creates a new account rather than logging in.
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createAccount();
            }
        });

        emailField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Validating after every change updates the error as the user types.
                validateEmail(s);
            }
        });
        emailField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean gainFocus) {
                // Checking on focus loss also flags a field left empty, which no text change would
                // report.
                if (!gainFocus) {
                    validateEmail(((EditText) v).getText());
                }
            }
        });

        passwordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                validatePassword(s);
            }
        });
        passwordField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean gainFocus) {
                if (!gainFocus) {
                    validatePassword(((EditText) v).getText());
                }
            }
        });

        // Configure Google Sign In
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        googleSignInClient = GoogleSignIn.getClient(this, gso);

        findViewById(R.id.login_with_google).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectivityManager cn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo nf = cn.getActiveNetworkInfo();
                // getActiveNetworkInfo returns null when there is no default network, and a dialog
                // is then shown instead of launching Google sign-in.
                if (nf == null) {
                    new AlertDialog.Builder(PasswordLockActivty.this)
                            .setTitle(getResources().getString(R.string.app_name))
                            .setMessage("No Internet Connection")
                            .setPositiveButton(getString(R.string.ok), null).show();
                } else {
                    startGoogleSignIn();
                }
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Added on every start. The listener removes itself after its first call and onStop
        // removes it too, so each start checks the user state once.
        auth.addAuthStateListener(authListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        auth.removeAuthStateListener(authListener);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {

            case 1: {
                // An empty result array means the request was interrupted, and nothing is logged.
                if (grantResults.length > 0) {
                    final boolean locationAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    final boolean sendSmsAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    final boolean receiveSmsAccepted = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                    final boolean phoneStateAccepted = grantResults[3] == PackageManager.PERMISSION_GRANTED;
                    final boolean readStorageAccepted = grantResults[4] == PackageManager.PERMISSION_GRANTED;
                    final boolean writeStorageAccepted = grantResults[5] == PackageManager.PERMISSION_GRANTED;
                    final boolean cameraAccepted = grantResults[6] == PackageManager.PERMISSION_GRANTED;
                    final boolean vibrateAccepted = grantResults[7] == PackageManager.PERMISSION_GRANTED;
                    final boolean outgoingCallsAccepted = grantResults[8] == PackageManager.PERMISSION_GRANTED;

                    // Results are only logged and a denial changes nothing else here.
                    // hasAllPermissions repeats the request on the next onCreate.
                    if (locationAccepted && sendSmsAccepted && receiveSmsAccepted && phoneStateAccepted && readStorageAccepted && writeStorageAccepted && cameraAccepted && vibrateAccepted && outgoingCallsAccepted) {
                        Log.d("MainActivity", "Premission Granted");

                    } else {
                        Log.d("MainActivity", "Premission Denied");

                    }
                }
            }
        }
    }
}
