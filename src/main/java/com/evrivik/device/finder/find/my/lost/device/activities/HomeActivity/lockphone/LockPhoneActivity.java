/*
 * Lets a signed-in user view and change two values in their Firebase UserData node: a command
 * under "d" and a lock value under "h". The lock value is also copied to
 * RequestType/<uid>/defaultPassword. onCreate binds four fields and, once a uid is known, attaches
 * a live listener on UserData/<uid> that fills both current fields. enterCommand writes both
 * values in one click, using the current field's text for any entry left blank, and restarts the
 * screen. The auth listener is attached in onStart and removed in onStop, and the data listener is
 * removed in onDestroy.
 */
package com.evrivik.device.finder.find.my.lost.device.activities.HomeActivity.lockphone;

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

public class LockPhoneActivity extends AppCompatActivity {
    /**
     * Current fields show the values received from the database; enter fields hold the user's
     * replacements, and a blank entry means the current value is written back.
     */
    private EditText enterCmdField,currentCmdField,currentLockField,enterLockField;
    Toolbar toolbar;
    private FirebaseAuth firebaseAuth;
    private FirebaseAuth.AuthStateListener authListener;
    private String lockPhoneKey="LockPhone";
    private DatabaseReference databaseRef;
    private FirebaseUser currentUser;
    private ValueEventListener userDataListener;
    AdView firstAdView,secondAdView;
    /**
     * Firebase uid of the signed-in user; stays null when nobody is signed in, and then no data
     * listener is attached.
     */
    String userId;


    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
    /**
     * Handles the lock value first, then the command, and always writes both. The lock branch
     * restarts the screen when the lock entry is filled, and the command branch restarts it only
     * when the lock entry was blank, so filling both gives a single restart. For example, lock
     * blank and command "x" writes the shown lock back to "h" and defaultPassword, writes "x" to
     * "d", and restarts. With both entries blank, the shown values are rewritten with no toast and
     * no restart.
     */
    public void enterCommand(View view) {
        try {
            String enterFieldTxt = enterCmdField.getText().toString();
            String enterLockTxt = enterLockField.getText().toString();

            if (TextUtils.isEmpty(enterLockTxt)) {
                // A blank lock entry rewrites the displayed lock value into both paths, keeping
                // "h" and defaultPassword equal.
                FirebaseDatabase.getInstance().getReference().child("UserData").child(userId).child("h").setValue(currentLockField.getText().toString());
                FirebaseDatabase.getInstance().getReference().child("RequestType").child(userId).child("defaultPassword").setValue(currentLockField.getText().toString());


            } else {
                FirebaseDatabase.getInstance().getReference().child("UserData").child(userId).child("h").setValue(enterLockTxt);
                FirebaseDatabase.getInstance().getReference().child("RequestType").child(userId).child("defaultPassword").setValue(enterLockTxt);

                showToast("Updated Successfully");
                finish();
                overridePendingTransition(0, 0);
                startActivity(getIntent());
                overridePendingTransition(0, 0);

            }
               // Runs even after the restart above was requested, because finish only schedules
               // the close, so the "d" write still happens in the same call.
               if (TextUtils.isEmpty(enterFieldTxt)) {
                FirebaseDatabase.getInstance().getReference().child("UserData").child(userId).child("d").setValue(currentCmdField.getText().toString());
            } else  {
                FirebaseDatabase.getInstance().getReference().child("UserData").child(userId).child("d").setValue(enterFieldTxt);
                if (TextUtils.isEmpty(enterLockTxt)) {
                    showToast("Updated Successfully");
                    finish();
                    overridePendingTransition(0, 0);
                    startActivity(getIntent());
                    overridePendingTransition(0, 0);
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Shows the R.id.adView banner only once an ad loads and collapses it with GONE on failure;
     * errors are printed.
     */
    public void loadFirstAd() {
        try {
            this.firstAdView = (AdView) findViewById(R.id.adView);
            this.firstAdView.loadAd(new AdRequest.Builder().build());
            this.firstAdView.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    LockPhoneActivity.this.firstAdView.setVisibility(View.VISIBLE);
                }

                public void onAdFailedToLoad(int errorCode) {
                    LockPhoneActivity.this.firstAdView.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Opens the help screen, then finishes this activity and those below it in the task that share
     * its affinity; LockPhoneHelp's back handler starts a new instance of this screen.
     */
    public void lockPhoneHelp(View view) {
        startActivity(new Intent(getApplicationContext(), LockPhoneHelp.class));
        finishAffinity();

    }
    /**
     * Same handling for the R.id.adView1 banner.
     */
    public void loadSecondAd() {
        try {
            this.secondAdView = (AdView) findViewById(R.id.adView1);
            this.secondAdView.loadAd(new AdRequest.Builder().build());
            this.secondAdView.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    LockPhoneActivity.this.secondAdView.setVisibility(View.VISIBLE);
                }

                public void onAdFailedToLoad(int errorCode) {
                    LockPhoneActivity.this.secondAdView.setVisibility(View.GONE);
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
        setContentView(R.layout.activity_lock_phone);
        loadFirstAd();
        loadSecondAd();
        currentCmdField = (EditText)findViewById(R.id.currentcmd);
        enterCmdField = (EditText)findViewById(R.id.entercmd);
        currentLockField = (EditText)findViewById(R.id.currentlock);
        enterLockField = (EditText)findViewById(R.id.enterlock);
        // Pans instead of resizing when the keyboard opens, keeping the focused field visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.lockphone));
        setSupportActionBar(toolbar);

        databaseRef = FirebaseDatabase.getInstance().getReference().child("UserData");
        firebaseAuth = FirebaseAuth.getInstance();
        // Sends the user to LoginActivity whenever Firebase reports nobody signed in. Firebase
        // also calls it on registration in onStart, so opening the screen while signed out leads
        // straight to login.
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
        // Auth objects are created before this check, so onStart and onStop work even after the
        // early return for a missing uid.
        currentUser = FirebaseAuth.getInstance().getCurrentUser();
        if (currentUser != null) {
            userId = currentUser.getUid();
        }
        if (userId == null) {
            return;
        }
        // Receives every change under UserData/<uid> until onDestroy removes it.
        userDataListener = databaseRef.child(userId).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String id;
                String val;
                String lock;
                try {
                    id = dataSnapshot.child("a").getValue(String.class);
                    val = dataSnapshot.child("d").getValue(String.class);
                    lock = dataSnapshot.child("h").getValue(String.class);


                    Log.d("RingTest", "id: " + id);
                    Log.d("RingTest", "val: " + val);
                    // Both fields are filled only if child "a" equals the uid; a missing or
                    // different "a" leaves both fields unchanged.
                    if (userId.equals(id)) {
                        Log.d("RingTest", "id: " + id);
                        Log.d("RingTest", "val: " + val);
                        currentCmdField.setText(val);
                        currentLockField.setText(lock);


                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

                // Cancellation is only logged; the fields keep their last values and nothing
                // re-attaches the listener.
                Log.d("RingTest", "error: " + databaseError.getMessage());
            }

        });



    }
    @Override
    protected void onStart() {
        super.onStart();
        firebaseAuth.addAuthStateListener(authListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        firebaseAuth.removeAuthStateListener(authListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // userDataListener is set only after userId was checked non-null in onCreate, so this
        // removal always has a uid.
        if (userDataListener != null) {
            databaseRef.child(userId).removeEventListener(userDataListener);
        }
    }
}
