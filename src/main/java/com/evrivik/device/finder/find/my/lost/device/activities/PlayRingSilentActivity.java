/*
 * Plays a loud alert sound as soon as the screen opens, plays it on the alarm stream and shows a
 * banner ad below it. The stop button and onDestroy both halt the sound, so it never outlives the
 * screen. The sound is the default alarm, falling back to the notification sound and then the
 * ringtone when a default is missing.
 */
package com.evrivik.device.finder.find.my.lost.device.activities;

import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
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

public class PlayRingSilentActivity extends AppCompatActivity {

    private Ringtone ringtone;
    private AdView adView;

    /**
     * Requests a banner ad, showing the view once it loads and hiding it on failure. Any exception
     * while finding or loading the ad is printed and ignored, so the sound still plays.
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

        myToolBar.setTitle("Ring SIlent Phone");
        ringtone = RingtoneManager.getRingtone(getApplicationContext(),Settings.System.DEFAULT_RINGTONE_URI);
        // Prefer the alarm sound, falling back to notification and then ringtone
        Uri defaultRingtoneUri = RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_ALARM);
        if(defaultRingtoneUri==null) {
            defaultRingtoneUri = RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_NOTIFICATION);
            if (defaultRingtoneUri==null) defaultRingtoneUri = RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_RINGTONE);
        }
        // If all three defaults are null, getRingtone gets a null Uri and may return null, which
        // skips playback.
        ringtone = RingtoneManager.getRingtone(getApplicationContext(), defaultRingtoneUri);
        if(ringtone != null){
            // The alarm stream has its own volume, separate from the ringer's, so the sound
            // follows the alarm volume.
            ringtone.setStreamType(AudioManager.STREAM_ALARM);
            Log.d("Test", "played");
            ringtone.play();
        }

        loadAd();


    }


    /**
     * Takes a View so it can serve as a click handler. If ringtone is null, the call throws; the
     * exception is caught and printed, and finish still runs.
     */
    public void stop(View view) {
        try {
            if (ringtone.isPlaying()) {
                Log.d("Test", "stopped");
                ringtone.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the sound whenever the screen is destroyed, including by Back or a configuration
        // change. A recreated screen plays the sound again from onCreate.
        if (ringtone != null) {
            ringtone.stop();
        }
        super.onDestroy();
    }

}
