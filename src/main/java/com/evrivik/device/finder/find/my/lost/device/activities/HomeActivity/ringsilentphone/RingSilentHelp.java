/*
 * Shows a static help layout for the ring-silent screen. Because that screen finished its task
 * when opening help, back starts a fresh RingSilentActivity and clears this one rather than
 * returning.
 */
package com.evrivik.device.finder.find.my.lost.device.activities.HomeActivity.ringsilentphone;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.evrivik.device.finder.find.my.lost.device.R;

public class RingSilentHelp extends AppCompatActivity {
    @Override
    public void onBackPressed() {
        Intent ringSilent = new Intent(getApplicationContext(), RingSilentActivity.class);
        startActivity(ringSilent);
        finishAffinity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ring_silent_help);
    }

}
