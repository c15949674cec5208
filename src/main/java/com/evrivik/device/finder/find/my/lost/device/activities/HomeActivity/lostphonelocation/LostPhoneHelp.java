/*
 * Shows the lost-phone help layout. Leaving it with Back replaces the whole task with a fresh
 * lost-phone screen instead of returning to an earlier one.
 */
package com.evrivik.device.finder.find.my.lost.device.activities.HomeActivity.lostphonelocation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.evrivik.device.finder.find.my.lost.device.R;

public class LostPhoneHelp extends AppCompatActivity {
    /**
     * Back starts a new lost-phone screen and clears the task, because opening this help screen
     * already cleared the old one.
     */
    @Override
    public void onBackPressed() {
        Intent lostPhone = new Intent(getApplicationContext(), LostPhoneLocationActivtiy.class);
        startActivity(lostPhone);
        // finishAffinity closes this screen and any below it in the same task, so the new
        // lost-phone screen is left alone.
        finishAffinity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lost_phone_help);
    }

}
