/*
 * Shows the permissions screen with a banner ad and moves setup on to PasswordLockActivty when the
 * user continues. next records the step by saving "yes" under permsKey in
 * LoginActivity.preferences before starting the next screen.
 */
package com.evrivik.device.finder.find.my.lost.device.activities.startuplaunch;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.evrivik.device.finder.find.my.lost.device.R;
import com.evrivik.device.finder.find.my.lost.device.activities.login.LoginActivity;

public class PermissionActivity extends AppCompatActivity {

    public static String permsKey = "perms";
    AdView adView;
    private Toolbar toolbar;

    /**
     * Failures finding or loading the ad are caught and printed, so onCreate continues. The
     * listener shows the view on a load and hides it on a failure.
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

    public void next(View view) {
        try {
            // Saving comes first, so if LoginActivity.preferences is null the caught exception
            // stops the move and the user stays on this screen.
            LoginActivity.preferences.save(permsKey, "yes");
            startActivity(new Intent(getApplicationContext(), PasswordLockActivty.class));
            finish();

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);

        // ADJUST_PAN pans the window over the keyboard rather than resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        setupAdView();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.permissions));

    }


}
