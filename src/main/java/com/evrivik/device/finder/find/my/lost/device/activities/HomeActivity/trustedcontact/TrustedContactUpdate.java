/*
 * Lets the user replace the stored trusted number. onCreate binds the country picker, number field
 * and toolbar, opens the database helper and requests a banner ad. next() then joins the selected
 * dialing code to the typed digits and writes the result through the helper. A successful save
 * opens MainActivity and closes this screen, while an empty field only shows a prompt.
 */
package com.evrivik.device.finder.find.my.lost.device.activities.HomeActivity.trustedcontact;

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

/**
 * This class is basically gets update the trusted contact from the user.
 */
public class TrustedContactUpdate extends AppCompatActivity {

    AdView adView;
    EditText numberInput;
    CountryCodePicker countryCodePicker;
    PhoneFinderDbHelper dbHelper;
    private Toolbar toolbar;


    /**
     * Finds the banner and requests an ad, then shows the view only when an ad arrives and hides
     * it on failure, so no blank space is left. Any exception is printed, and the screen carries
     * on without an ad.
     */
    public void loadAd() {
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
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * This method is get trusted contact from the user using input field and updates it into the database.
     * @param view
     */
    public void next(View view) {
        // Relies on onCreate having bound every field. Any exception is printed and swallowed, so
        // the user then sees neither toast.
        try {
            String trustedNumber = numberInput.getText().toString();
            String countryCode = countryCodePicker.getSelectedCountryCodeWithPlus();
            // Only a zero-length entry is refused; spaces or other characters pass and are stored
            // as typed.
            if (TextUtils.isEmpty(trustedNumber)) {
                Toast.makeText(TrustedContactUpdate.this, "Please fill the field", Toast.LENGTH_SHORT).show();
            } else {
                // The code is joined directly to the digits with no separator, e.g. "+1" and
                // "5550100" are stored as "+15550100".
                dbHelper.updateTrustedNumber("1", countryCode + trustedNumber);
                Log.d("DBHelper", "n:" + countryCode + trustedNumber);
                Toast.makeText(TrustedContactUpdate.this, "Number Updated Successfully", Toast.LENGTH_SHORT).show();
                // MainActivity is started before this screen finishes, so Back from there does not
                // return to the form.
                TrustedContactUpdate.this.startActivity(new Intent(getApplicationContext(), MainActivity.class));
                this.finish();
            }

            // Runs on both branches, so the field is emptied even after the "fill the field"
            // prompt.
            numberInput.setText("");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Closes without writing anything or opening MainActivity, unlike a save.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before loadAd and the other findViewById calls, which look up views in this
        // layout.
        setContentView(R.layout.activity_trusted_contact_update);
        countryCodePicker = (CountryCodePicker) findViewById(R.id.ccp);
        dbHelper = new PhoneFinderDbHelper(this);
        loadAd();
        numberInput = (EditText) findViewById(R.id.number);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Pans the window rather than resizing it, so the focused number field stays visible above
        // the keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        toolbar.setTitle(getString(R.string.trusted));
        setSupportActionBar(toolbar);
    }
}
