/*
 * Lets the user see and change the SIM info command, kept in the PhoneFinderDbHelper store.
 * onCreate loads two banner ads, opens the store, shows getSimInfoCommands in the current-command
 * field and copies the other stored commands into fields. enterCommand saves the typed text
 * through updateSimInfoCommand and restarts the activity, and the new instance's onCreate reads
 * and shows the saved value.
 */
package com.evrivik.device.finder.find.my.lost.device.activities.HomeActivity.siminfo;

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

public class SimInfoActivity extends AppCompatActivity {
    AdView topAdView;
    AdView bottomAdView;
    Toolbar toolbar;
    private EditText currentCommandView;
    private EditText commandInput;
    /**
     * Created in onCreate; the display and enterCommand both depend on it being set first.
     */
    private PhoneFinderDbHelper commandStore;
    /**
     * Passed with each update; used exactly as spelled.
     */
    private String commandKey ="SimINfo";
    /**
     * Read once from the store in onCreate; they reflect the store as it was when this instance
     * was created.
     */
    String lostPhoneCommand, ringSilentCommand, lockPhoneCommand,ringPlayCommand, passcode, passwords, emails, simImeiCommand,wipeDataCommand, flashOnCommand, trustedNumber;
    private void showToast(String message){
        Toast.makeText(this,message, Toast.LENGTH_SHORT).show();
    }
    public void enterCommand(View v){
        try{
            String command=commandInput.getText().toString();
            // Nothing is written for empty input; the user only gets a toast.
            if(TextUtils.isEmpty(command)){
                showToast("Please fill the field");
                return;
            }
            // Passes the fixed "1", commandKey and the typed text to the store.
            commandStore.updateSimInfoCommand("1", commandKey,command);
            showToast("Command Updated Successfully");
            // Finishing and relaunching the same intent with no transitions makes the screen
            // reload from the store and start with a blank input.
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
            // Errors while setting up the ad are caught and printed, so the screen still opens
            // without it.
            topAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            topAdView.loadAd(adRequest);
            // A failed load hides the slot with GONE, so no blank space is left behind.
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
        setContentView(R.layout.activity_sim_info);
        loadTopAd();
        loadBottomAd();
        // Has to be created before getSimInfoCommands is called two lines below.
        commandStore = new PhoneFinderDbHelper(this);
        currentCommandView = (EditText) findViewById(R.id.currentcmd);
        commandInput = (EditText) findViewById(R.id.entercmd);
        // Shows the stored value as of creation; enterCommand's restart is what refreshes it.
        currentCommandView.setText(commandStore.getSimInfoCommands());
        // Keeps the focused field visible above the keyboard by panning the window instead of
        // resizing it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.siminfo));
        setSupportActionBar(toolbar);
        lostPhoneCommand =commandStore.getLostPhoneCommands();
        ringSilentCommand =commandStore.getRingSilentCommands();
        ringPlayCommand =commandStore.getRingPlayCommands();
        simImeiCommand =commandStore.getSimImeiCommands();
        wipeDataCommand=commandStore.getWipeDataCommands();
        lockPhoneCommand=commandStore.getLockPhoneCommands();
        passcode=commandStore.getPasscode();
        flashOnCommand=commandStore.getFlashOnCommands();
        emails=commandStore.getEmails();
        passwords=commandStore.getPasswords();
        trustedNumber=commandStore.getTrustedNumber();
    }



    /**
     * finishAffinity clears this screen and those beneath it, so SimInfoHelp becomes the root and
     * recreates this activity on back.
     */
    public void simInfoHelp(View view) {
        Intent simHelp = new Intent(getApplicationContext(), SimInfoHelp.class);
        startActivity(simHelp);
        finishAffinity();
    }
}
