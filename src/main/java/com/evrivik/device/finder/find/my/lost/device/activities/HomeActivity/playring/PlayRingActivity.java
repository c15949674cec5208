/*
 * Lets the signed-in user view and set a ring command stored in Firebase. onCreate loads the
 * banners, sets up the toolbar and starts a listener on UserData. On the first read and on every
 * change, that listener copies field "f" from the child whose "a" equals the user's uid into the
 * current-command view. enterCommand writes new text to UserData/<uid>/f and restarts the screen,
 * and the auth listener added in onStart sends a signed-out user to the login screen.
 */
package com.evrivik.device.finder.find.my.lost.device.activities.HomeActivity.playring;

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

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.evrivik.device.finder.find.my.lost.device.R;
import com.evrivik.device.finder.find.my.lost.device.activities.login.LoginActivity;

public class PlayRingActivity extends AppCompatActivity {
    //Dashboard Views
    private EditText currentCommandView;
    //firebase
    private FirebaseAuth auth;
    private FirebaseAuth.AuthStateListener authListener;
    private FirebaseUser currentUser;
    private DatabaseReference userDataRef;
    AdView topAdView;
    /**
     * Uid of the user signed in at creation; it stays null if nobody is signed in.
     */
    String userId;
    Toolbar toolbar;
    private EditText commandInput;

    private String ringTag = "ringplay";
    AdView bottomAdView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_ring);

        //Init Ads
        initTopAd();
        initBottomAd();

        currentCommandView = (EditText) findViewById(R.id.currentcmd);
        commandInput = (EditText)findViewById(R.id.entercmd);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        //Setup toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.playring));
        setSupportActionBar(toolbar);

        userDataRef = FirebaseDatabase.getInstance().getReference().child("UserData");

        // Retrieving Current Command
        auth = FirebaseAuth.getInstance();
        authListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
                if (firebaseAuth.getCurrentUser() == null) {
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        };
        // Read once; both the listener and enterCommand key on this id.
        currentUser = FirebaseAuth.getInstance().getCurrentUser();
        if (currentUser != null) {
            userId = currentUser.getUid();
        }
        // Runs on the initial data and again after every change under UserData, so a command
        // written anywhere else also shows up here.
        userDataRef.addValueEventListener(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // Each child is handled in its own try block, so an exception for one child is
                // printed and the loop continues with the next.
                for (DataSnapshot data: dataSnapshot.getChildren()) {

                    try {
                        String id = data.child("a").getValue(String.class);
                        String val = data.child("f").getValue(String.class);
                        Log.d("RingTest","id: " + id);
                        Log.d("RingTest","val: " + val);
                        // Only a child whose "a" matches the uid updates the view; if several
                        // match, the last one in iteration order wins.
                        if(userId.equals(id)){
                            Log.d("RingTest","id: " + id);
                            Log.d("RingTest","val: " + val);
                            currentCommandView.setText(val);
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }


                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled read, for example one denied by database rules, is only logged, and
                // the view keeps its text.
                Log.d("RingTest","error: " + databaseError.getMessage());
            }
        });
    }

    /**
     * Opens the help screen and finishes this one; pressing back in help starts a new
     * PlayRingActivity.
     */
    public void playRingHelp(View view) {

        Intent intent = new Intent(getApplicationContext(), PlayRingHelp.class);
        startActivity(intent);
        finish();

    }

private void showToast(String toastString) {
    Toast.makeText(this, toastString, Toast.LENGTH_SHORT).show();
}

    /**
     * Empty input only shows a prompt. Otherwise the text goes to UserData/<uid>/f, keyed by uid,
     * while the listener matches on the "a" value. The activity then restarts without animation so
     * it reloads. setValue is asynchronous, so the success toast appears before the server
     * confirms the write.
     */
    public void enterCommand(View view) {
        try {
            String cmd = commandInput.getText().toString();

            if (TextUtils.isEmpty(cmd)) {
                showToast("Please fill the field");
            } else {
                FirebaseDatabase.getInstance().getReference().child("UserData").child(userId).child("f").setValue(cmd);
                showToast("Command Updated Successfully");
                showToast("Command Updated Successfully");
                finish();
                overridePendingTransition(0, 0);
                startActivity(getIntent());
                overridePendingTransition(0, 0);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Top banner: shown when an ad loads and set to GONE on failure, so it takes no space.
     * Exceptions are printed.
     */
    public void initTopAd() {
        try {
            topAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            topAdView.loadAd(adRequest);
            topAdView.setAdListener(new AdListener() {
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

    /**
     * Same pattern for the bottom banner view.
     */
    public void initBottomAd() {
        try {

            bottomAdView = (AdView) findViewById(R.id.adView1);
            AdRequest adRequest = new AdRequest.Builder().build();
            bottomAdView.loadAd(adRequest);
            bottomAdView.setAdListener(new AdListener() {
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

    /**
     * Starts watching sign-in state; if no user is signed in, the listener opens the login screen.
     */
    @Override
    protected void onStart() {
        super.onStart();
        auth.addAuthStateListener(authListener);
    }
}
