/*
 * Lets the user see and change the SIM IMEI command, which is read and written through the
 * PhoneFinderDbHelper store. onCreate loads two banner ads, opens the store, shows
 * getSimImeiCommands in the current-command field and copies the other stored commands into
 * fields. enterCommand saves the typed text with updateSimImeiCommand and restarts the activity,
 * so the new onCreate reads the store again and shows the saved value.
 */
package com.evrivik.device.finder.find.my.lost.device.activities.HomeActivity.simimei;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.evrivik.device.finder.find.my.lost.device.R;
import com.evrivik.device.finder.find.my.lost.device.database.PhoneFinderDbHelper;

public class SimImeiActivity extends AppCompatActivity {
    AdView topAdView;
    AdView bottomAdView;
    Toolbar toolbar;
    private EditText currentCommandView;
    private EditText commandInput;
    /**
     * Created in onCreate before any read; every read and write on this screen goes through it.
     */
    private PhoneFinderDbHelper commandStore;
    private String commandKey ="SIMIMEI";
    /**
     * Filled once in onCreate from the store; they are refreshed only when the activity is
     * recreated, as enterCommand does.
     */
    String lostPhoneCommand, ringSilentCommand, lockPhoneCommand,ringPlayCommand, passcode, passwords, emails, simInfoCommand,wipeDataCommand, flashOnCommand, trustedNumber;
    private void showToast(String message){
        Toast.makeText(this,message, Toast.LENGTH_SHORT).show();
    }
    public void enterCommand(View v){
        try{
            String command=commandInput.getText().toString();
            // An empty field stops here with a toast and nothing is saved.
            if(TextUtils.isEmpty(command)){
                showToast("Please fill the field");
                return;
            }
            // Passes the fixed "1", commandKey and the typed text to the store.
            commandStore.updateSimImeiCommand("1", commandKey,command);
            showToast("Command Updated Successfully");
            // Restarting without animation makes onCreate run again, which reloads
            // currentCommandView from the store and clears the input.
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
            // Any failure while setting up the ad is caught and printed, leaving the screen usable
            // without it.
            topAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            topAdView.loadAd(adRequest);
            // On failure the slot is set to GONE so it takes no space.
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
            bottomAdView = (AdView) findViewById(R.id.adView1);
            AdRequest adRequest = new AdRequest.Builder().build();
            bottomAdView.loadAd(adRequest);
            // Same visibility handling for the second ad slot.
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
        setContentView(R.layout.activity_sim_imei);
        loadTopAd();
        loadBottomAd();
       // Must exist before the getSimImeiCommands call below reads from it.
       commandStore = new PhoneFinderDbHelper(this);
        currentCommandView = (EditText) findViewById(R.id.currentcmd);
        commandInput = (EditText) findViewById(R.id.entercmd);
        // Shows the value stored when the screen opened; the restart in enterCommand is what
        // refreshes it.
        currentCommandView.setText(commandStore.getSimImeiCommands());
        // Pans the window so the input stays visible above the keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.simimei));
        setSupportActionBar(toolbar);
        lostPhoneCommand =commandStore.getLostPhoneCommands();
        ringSilentCommand =commandStore.getRingSilentCommands();
        ringPlayCommand =commandStore.getRingPlayCommands();
        wipeDataCommand=commandStore.getWipeDataCommands();
        simInfoCommand=commandStore.getSimInfoCommands();
        lockPhoneCommand=commandStore.getLockPhoneCommands();
        passcode=commandStore.getPasscode();
        flashOnCommand=commandStore.getFlashOnCommands();
        emails=commandStore.getEmails();
        passwords=commandStore.getPasswords();
        trustedNumber=commandStore.getTrustedNumber();
    }


    /**
     * finishAffinity removes this screen and those below it in the task; SimImeiHelp's back
     * handler starts this activity again.
     */
    public void simImeiHelp(View view) {
        Intent simIMEIHelp = new Intent(getApplicationContext(), SimImeiHelp.class);
        startActivity(simIMEIHelp);
        finishAffinity();
    }
}
