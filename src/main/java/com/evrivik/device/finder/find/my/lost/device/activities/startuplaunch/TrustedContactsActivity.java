/*
 * Collects one trusted phone number with a country code and stores it through PhoneFinderDbHelper.
 * It then marks the step done under trustedKey in MainActivity.preferences and opens MainActivity.
 * onCreate opens the helper and reads the stored command words, passcode, emails and passwords
 * into fields once.
 */
package com.evrivik.device.finder.find.my.lost.device.activities.startuplaunch;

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
import com.evrivik.device.finder.find.my.lost.device.R;
import com.evrivik.device.finder.find.my.lost.device.activities.MainActivity;
import com.evrivik.device.finder.find.my.lost.device.database.PhoneFinderDbHelper;
import com.rilixtech.CountryCodePicker;

public class TrustedContactsActivity extends AppCompatActivity {

    public static String trustedKey = "trusted";
    EditText numberField;
    AdView adView;
    CountryCodePicker countryPicker;
    PhoneFinderDbHelper contactStore;
    String lostPhoneCommands, ringSilentCommands, ringPlayCommands, simImeiCommands, simInfoCommands, lockPhoneCommands, wipeDataCommands, passcode, flashOnCommands, passwords, emails;
    private Toolbar toolbar;

    /**
     * Failures finding or loading the ad are caught and printed, so onCreate carries on. A load
     * shows the view and a failure hides it.
     */
    public void setupAdView(){
        try {
            adView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

            adView.setAdListener(new AdListener(){
                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                }
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    adView.setVisibility(View.GONE);
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void next(View view){
        try {
            final String number = numberField.getText().toString();
            final String countryCode = countryPicker.getSelectedCountryCodeWithPlus();

            // Only emptiness is checked, and the typed text is stored as is after the country
            // code. With "+1" selected and "5550100" typed, the stored number is "+15550100", and
            // a typed leading zero or plus sign is kept.
            if (TextUtils.isEmpty(number)) {

                Toast.makeText(this, "Pleae fill the field", Toast.LENGTH_SHORT).show();
            } else {
                // The number is inserted before the flag is saved. If saving throws, the number
                // stays stored but the screen does not move on.
                contactStore.insertTrustedNumber(countryCode + number);
                Log.d("DBHelper", "n:"+countryCode + number);
                MainActivity.preferences.save(trustedKey,"yes");

                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                finish();
            }
            // Runs on both branches, so after a successful insert the field is cleared even as the
            // activity finishes.
            numberField.setText("");

        }catch (Exception e){
            // Every exception, from the database or from preferences, is caught and printed,
            // leaving the user on this screen.
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trusted_contacts);

        countryPicker = (CountryCodePicker) findViewById(R.id.ccp);
        contactStore = new PhoneFinderDbHelper(this);

        setupAdView();
        numberField = (EditText) findViewById(R.id.number);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // These values are read once on creation and are not refreshed if the database changes
        // while the screen is open.
        lostPhoneCommands = contactStore.getLostPhoneCommands();
        ringSilentCommands = contactStore.getRingSilentCommands();
        ringPlayCommands = contactStore.getRingPlayCommands();
        simImeiCommands = contactStore.getSimImeiCommands();
        simInfoCommands = contactStore.getSimInfoCommands();
        lockPhoneCommands = contactStore.getLockPhoneCommands();
        wipeDataCommands = contactStore.getWipeDataCommands();
        passcode = contactStore.getPasscode();
        flashOnCommands = contactStore.getFlashOnCommands();
        emails = contactStore.getEmails();
        passwords = contactStore.getPasswords();


        toolbar.setTitle(getString(R.string.trusted));

    }
}
