/*
 * Plays the device's default ringtone on its usual stream as soon as the screen opens, using the
 * same layout as the silent-ring screen, and shows a banner ad. The stop button halts the sound
 * and closes the screen. onDestroy stops the sound in every other case, so playback never
 * continues after the screen is gone.
 */
package com.evrivik.device.finder.find.my.lost.device.activities;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.evrivik.device.finder.find.my.lost.device.R;

public class PlayRingToneActivity extends AppCompatActivity {
    private Ringtone ringtone;
    private AdView adView;

    /**
     * Requests a banner ad, showing it once loaded and hiding it on failure. Any exception is
     * printed so the ringtone still plays.
     */
    private void loadAd() {
        try {
            adView = findViewById(R.id.adView);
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
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_ring_silent);
        Toolbar myToolBar = findViewById(R.id.toolbar);
        myToolBar.setTitle("Play Ringtone");
        ringtone = RingtoneManager.getRingtone(getApplicationContext(), Settings.System.DEFAULT_RINGTONE_URI);

        // The ringtone object is new here, so the isPlaying check normally passes. A null ringtone
        // means no default ringtone could be loaded, and nothing plays.
        if (ringtone != null && !ringtone.isPlaying()) {
            ringtone.play();
            Log.d("Test", "ring played");
        }

        loadAd();
    }
    /**
     * Stops the sound if it is playing. Because finish sits inside the try, an exception from stop
     * keeps the screen open.
     */
    public void stop(View view) {
        try {
            if (ringtone != null && ringtone.isPlaying()) {
                Log.d("Test", "stopped ring");
                ringtone.stop();
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the sound whenever the screen is destroyed, whether by the stop button, Back or
        // recreation.
        if (ringtone != null) {
            ringtone.stop();
        }
        super.onDestroy();
    }
}
