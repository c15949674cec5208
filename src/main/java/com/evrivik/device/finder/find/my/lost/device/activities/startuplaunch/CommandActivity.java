package com.evrivik.device.finder.find.my.lost.device.activities.startuplaunch;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.evrivik.device.finder.find.my.lost.device.R;
import com.evrivik.device.finder.find.my.lost.device.activities.MainActivity;
import com.evrivik.device.finder.find.my.lost.device.database.FirebaseRefHolder;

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

    private void goToMain(final String f, final String n, final String m) {
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_command);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.all_cmd);
        try {
            passValue = getIntent().getExtras().getString("pass");
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        lockPhoneField = (EditText) findViewById(R.id.lockphone);
        eraseDataField = (EditText) findViewById(R.id.erasedata);
        playRingField = (EditText) findViewById(R.id.playring);
        silentPhoneField = (EditText) findViewById(R.id.phonesilent);
        signInButton = (CardView) findViewById(R.id.email_sign_in_button);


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

            DatabaseReference requestData = FirebaseDatabase.getInstance().getReference().child("RequestType").child(uid);
            requestData.child("LockCmd").setValue((Object) "false");
            requestData.child("user_id").setValue((Object) uid);
            requestData.child("EraseCmd").setValue((Object) "false");
            requestData.child("RingSilentCmd").setValue((Object) "false");
            requestData.child("PlayRingCmd").setValue((Object) "false");
            requestData.child("defaultPassword").setValue((Object) "3456789");
            requestData.child("stopRingcmd").setValue((Object) "false");
            requestData.child("stopPlayRingcmd").setValue((Object) "false");

            DatabaseReference userData = FirebaseDatabase.getInstance().getReference().child("UserData").child(uid);
            userData.child("a").setValue((Object) uid);
            userData.child("b").setValue((Object) email);
            userData.child("c").setValue((Object) passValue);
            userData.child("d").setValue((Object) lockPhoneField.getText().toString());
            userData.child("e").setValue((Object) "restorephone");
            userData.child("f").setValue((Object) playRingField.getText().toString());
            userData.child("g").setValue((Object) silentPhoneField.getText().toString());
            userData.child("h").setValue((Object) "3456789");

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

}
