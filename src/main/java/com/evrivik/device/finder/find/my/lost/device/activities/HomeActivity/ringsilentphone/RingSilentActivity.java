/*
 * Lets a signed-in user see and change the ring-silent command kept in the Firebase Realtime
 * Database. onCreate loads two banner ads, binds the views, builds a sign-out redirect listener,
 * reads the current user's uid and attaches a value listener to the whole UserData node. That
 * listener scans every child for the one whose "a" equals the uid and shows its "g" value.
 * enterCommand writes the typed text to UserData/uid/g and restarts the screen. The auth listener
 * lives from onStart to onStop, while the data listener stays attached until onDestroy, so it also
 * fires while the screen is stopped.
 */
package com.evrivik.device.finder.find.my.lost.device.activities.HomeActivity.ringsilentphone;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.evrivik.device.finder.find.my.lost.device.R;
import com.evrivik.device.finder.find.my.lost.device.activities.login.LoginActivity;

public class RingSilentActivity extends AppCompatActivity {
    /**
     * Kept as fields so the anonymous ad listeners can toggle their visibility after the
     * asynchronous load finishes.
     */
    AdView topAdView;
    AdView bottomAdView;
    Toolbar toolbar;
    /**
     * currentCommandView shows the stored command; commandInput holds the new text that
     * enterCommand saves.
     */
    private EditText currentCommandView;
    private EditText commandInput;
    /**
     * Set once in onCreate and never refreshed; it is both the write path key in enterCommand and
     * the value matched against each child's "a" in the data listener.
     */
    String userId;
    private String tag = "RingSilent";
    private FirebaseAuth firebaseAuth;
    private FirebaseAuth.AuthStateListener authStateListener;
    /**
     * Points at the UserData root and is kept so onDestroy can detach the listener from the same
     * reference.
     */
    private DatabaseReference databaseReference;
    /**
     * The listener instance returned by addValueEventListener, held only so it can be removed
     * later.
     */
    private ValueEventListener userDataListener;

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void enterCommand(View v) {
        try {
            String command = commandInput.getText().toString();
            // Empty text shows a toast and writes nothing; whitespace-only text is not empty to
            // TextUtils.isEmpty, so it is saved as typed.
            if (TextUtils.isEmpty(command)) {
                showToast("Please fill the field");
                return;
            }
            // the ring-silent command is stored under the user's "g" field
            FirebaseDatabase.getInstance().getReference().child("UserData").child(userId).child("g").setValue(command);
            // setValue runs asynchronously, so this toast appears before the server has confirmed
            // the write.
            showToast("Command Updated Successfully");
            // Finishing and restarting with the same intent, with both transitions disabled,
            // reloads the screen invisibly: the new instance clears the input and registers a
            // fresh data listener.
            finish();
            overridePendingTransition(0, 0);
            startActivity(getIntent());
            overridePendingTransition(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadTopAd() {
        try {
            // Everything is inside the try, so a failure here only prints a stack trace and the
            // screen carries on without the top ad.
            topAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            topAdView.loadAd(adRequest);
            // Visible on success, GONE on failure so the empty ad slot takes no layout space.
            topAdView.setAdListener(new com.google.android.gms.ads.AdListener() {

                @Override
                public void onAdLoaded() {
                    topAdView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    topAdView.setVisibility(View.GONE);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadBottomAd() {
        try {
            // Same pattern as loadTopAd, for the second ad slot.
            bottomAdView = (AdView) findViewById(R.id.adView1);
            AdRequest adRequest = new AdRequest.Builder().build();
            bottomAdView.loadAd(adRequest);
            bottomAdView.setAdListener(new com.google.android.gms.ads.AdListener() {

                @Override
                public void onAdLoaded() {
                    bottomAdView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    bottomAdView.setVisibility(View.GONE);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ring_silent);
         loadTopAd();
        loadBottomAd();
        currentCommandView = (EditText) findViewById(R.id.currentcmd);
        commandInput = (EditText) findViewById(R.id.entercmd);
        // ADJUST_PAN shifts the window so the focused field stays above the keyboard instead of
        // resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.ringsilent));
        setSupportActionBar(toolbar);

        // The listener is attached here at the UserData root, so each change delivers every user's
        // entry, not just this user's.
        databaseReference=FirebaseDatabase.getInstance().getReference().child("UserData");
        firebaseAuth = FirebaseAuth.getInstance();


        // Firebase calls this on registration and on each sign-in change; when no user is signed
        // in it opens LoginActivity with CLEAR_TOP but does not finish this activity itself.
        authStateListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
                if (firebaseAuth.getCurrentUser() == null) {
                    Intent loginIntent = new Intent(getApplicationContext(), LoginActivity.class);
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(loginIntent);
                }
            }
        };


        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            userId = user.getUid();

        }


        // show the stored command of the entry whose "a" field matches the signed-in user
        userDataListener = databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                // Each matching child overwrites the text, so if several entries share the same
                // "a" the last one in snapshot order wins; with no match the view keeps its
                // previous text.
                for (com.google.firebase.database.DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    // The try is per child, so one entry whose "a" or "g" cannot be read as a
                    // String only skips that entry and the scan continues.
                    try {
                        String id = snapshot.child("a").getValue(String.class);
                        String val = snapshot.child("g").getValue(String.class);
                        Log.d("RingTest", "id: " + id);
                        Log.d("RingTest", "val: " + val);

                    // A missing "a" gives a null id, for which equals returns false.
                    if (userId.equals(id)) {
                        Log.d("RingTest", "id: " + id);
                        Log.d("RingTest", "val: " + val);
                        currentCommandView.setText(val);

                    }

                }catch(Exception e)

                {
                    e.printStackTrace();
                }
            }

        }
            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
                // Only logs; the view keeps whatever it last showed.
                Log.d("RingTest", "error: " + databaseError.getMessage());
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();


            // Paired with the removal in onStop, so the login redirect can only trigger while the
            // screen is visible.
            firebaseAuth.addAuthStateListener(authStateListener);

    }

    @Override
    protected void onStop() {
        super.onStop();
        firebaseAuth.removeAuthStateListener(authStateListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the UserData listener so later database changes no longer reach this destroyed
        // activity's views.
        databaseReference.removeEventListener(userDataListener);
    }



    /**
     * finishAffinity closes this screen and the activities below it in the task, so the help
     * screen becomes the root; its back handler recreates this activity.
     */
    public void ringSilentHelp(View view) {
        Intent ringSilentHelp = new Intent(getApplicationContext(), RingSilentHelp.class);
        startActivity(ringSilentHelp);
        finishAffinity();
    }

}
