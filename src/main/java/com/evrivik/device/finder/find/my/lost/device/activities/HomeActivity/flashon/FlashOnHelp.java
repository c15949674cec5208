/*
 * Shows a static help layout. Back starts a new FlashOnActivity, then finishes this page and the
 * activities below it in the task that share its affinity.
 */
package com.evrivik.device.finder.find.my.lost.device.activities.HomeActivity.flashon;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.evrivik.device.finder.find.my.lost.device.R;

public class FlashOnHelp extends AppCompatActivity {
    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), FlashOnActivity.class));
        finishAffinity();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash_on_help);
    }
}
