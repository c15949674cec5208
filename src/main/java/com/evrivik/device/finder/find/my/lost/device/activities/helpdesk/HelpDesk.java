/*
 * A help screen that only inflates its layout; Back leaves it through a fresh main screen instead
 * of the screen that opened it.
 */
package com.evrivik.device.finder.find.my.lost.device.activities.helpdesk;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.evrivik.device.finder.find.my.lost.device.R;
import com.evrivik.device.finder.find.my.lost.device.activities.MainActivity;

public class HelpDesk extends AppCompatActivity {
    /**
     * Back starts the main screen again and clears this task, as the other help screens do.
     */
    @Override
    public void onBackPressed() {
        // Started before finishAffinity so that a screen remains once this one and those beneath
        // it in the task are closed.
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finishAffinity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_desk);
    }
}
