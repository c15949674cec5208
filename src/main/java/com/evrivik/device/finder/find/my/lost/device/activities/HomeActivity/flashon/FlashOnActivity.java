/*
 * Lets the user view and change a command text stored locally through PhoneFinderDbHelper instead
 * of Firebase. onCreate binds the fields, starts two banner ads, opens the helper and fills the
 * current field from getFlashOnCommands. enterCommand saves the new text through
 * updateFlashOnCommand and relaunches the screen so the field is read again. No sign-in is checked
 * here, and the screen keeps no listeners that need removal.
 */
package com.evrivik.device.finder.find.my.lost.device.activities.HomeActivity.flashon;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.evrivik.device.finder.find.my.lost.device.R;
import com.evrivik.device.finder.find.my.lost.device.database.PhoneFinderDbHelper;

public class FlashOnActivity extends AppCompatActivity {
    private EditText enterCmdField,currentCmdField;
    Toolbar toolbar;
    /**
     * Created in onCreate before anything reads it; enterCommand uses the same instance to write.
     */
    private PhoneFinderDbHelper commandStore;
    /**
     * Key passed to updateFlashOnCommand together with the row id "1".
     */
    private String flashLightKey="FlashLight";


    AdView firstAdView,secondAdView;
    String passwords,emails,lostPhoneCommands,ringSilentCommands,lockPhoneCommands,ringPlayCommands,wipeDataCommands,simInfoCommands,simImeiCommands,trustedNumber,passcode;


    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }


    /**
     * Empty input shows a prompt and saves nothing. Otherwise the text is stored for row "1" under
     * flashLightKey. The activity then finishes and restarts from its own intent with animations
     * suppressed, so onCreate reads the stored value back into the current field. Any exception is
     * printed and the screen is left unchanged.
     */
    public void enterCommand(View view) {
        try {
            String enterFieldTxt = enterCmdField.getText().toString();

            if (TextUtils.isEmpty(enterFieldTxt)) {
                showToast("Please fill the field");
            } else {

                commandStore.updateFlashOnCommand("1", flashLightKey, enterFieldTxt);
                showToast("Command Updated Successfully");
                finish();
                overridePendingTransition(0, 0);
                startActivity(getIntent());
                overridePendingTransition(0, 0);

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Finishes only this activity; FlashOnHelp's back handler starts a new FlashOnActivity rather
     * than returning to this one.
     */
    public void flashOnHelp(View view) {
        startActivity(new Intent(getApplicationContext(), FlashOnHelp.class));
        finish();


    }
    /**
     * Shows the R.id.adView banner once an ad loads and collapses it with GONE on failure; errors
     * are printed.
     */
    public void loadFirstAd() {
        try {
            this.firstAdView = (AdView) findViewById(R.id.adView);
            this.firstAdView.loadAd(new AdRequest.Builder().build());
            this.firstAdView.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    FlashOnActivity.this.firstAdView.setVisibility(View.VISIBLE);
                }

                public void onAdFailedToLoad(int errorCode) {
                    FlashOnActivity.this.firstAdView.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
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
                    FlashOnActivity.this.secondAdView.setVisibility(View.VISIBLE);
                }

                public void onAdFailedToLoad(int errorCode) {
                    FlashOnActivity.this.secondAdView.setVisibility(View.GONE);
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
        setContentView(R.layout.activity_flash_on);
        loadFirstAd();
        loadSecondAd();
        commandStore = new PhoneFinderDbHelper(this);
        currentCmdField = (EditText)findViewById(R.id.currentcmd);
        enterCmdField = (EditText)findViewById(R.id.entercmd);
        // The current field shows what the helper returns at creation time and is refreshed only
        // when the activity is recreated, as enterCommand does.
        currentCmdField.setText(commandStore.getFlashOnCommands());
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        lostPhoneCommands = commandStore.getLostPhoneCommands();
        ringSilentCommands = commandStore.getRingSilentCommands();
        ringPlayCommands = commandStore.getRingPlayCommands();
        simImeiCommands= commandStore.getSimImeiCommands();
        simInfoCommands= commandStore.getSimInfoCommands();
        lockPhoneCommands= commandStore.getLockPhoneCommands();
        passcode= commandStore.getPasscode();
        wipeDataCommands= commandStore.getWipeDataCommands();
        emails = commandStore.getEmails();
        passwords  = commandStore.getPasswords();
        trustedNumber= commandStore.getTrustedNumber();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.flash));
        setSupportActionBar(toolbar);


    }
}
