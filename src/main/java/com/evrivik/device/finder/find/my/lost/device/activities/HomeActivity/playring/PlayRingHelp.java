/*
 * Shows the static help page for the ring command.
 */
package com.evrivik.device.finder.find.my.lost.device.activities.HomeActivity.playring;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.evrivik.device.finder.find.my.lost.device.R;

public class PlayRingHelp extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_ring_help);
    }

    /**
     * Back opens a fresh PlayRingActivity and then closes this activity and the ones below it in
     * the task, so the command screen is rebuilt rather than resumed.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent(getApplicationContext(), PlayRingActivity.class);
        startActivity(intent);

        finishAffinity();
    }
}
