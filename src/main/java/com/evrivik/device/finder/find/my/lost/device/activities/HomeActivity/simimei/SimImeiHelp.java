/*
 * Shows a static help layout for the SIM IMEI screen; back starts a fresh SimImeiActivity and
 * clears this one, since the caller finished its task when opening help.
 */
package com.evrivik.device.finder.find.my.lost.device.activities.HomeActivity.simimei;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.evrivik.device.finder.find.my.lost.device.R;

public class SimImeiHelp extends AppCompatActivity {
    @Override
    public void onBackPressed() {
        Intent simIMEI = new Intent(getApplicationContext(), SimImeiActivity.class);
        startActivity(simIMEI);
        finishAffinity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sim_imei_help);
    }

}
