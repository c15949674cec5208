/*
 * Hosts a bottom-navigation screen that swaps three fragments into one frame, starting on
 * OtherFragment. Each creation arms a repeating wake-up broadcast to NotificationReceiver, which
 * is skipped when a matching PendingIntent already exists. It also checks nine runtime permissions
 * and requests all of them together if any one is missing. The same check repeats in onRestart and
 * onResume. onRequestPermissionsResult sets the refused flag on any denial, which silences
 * onResume but not onRestart.
 */
package com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.evrivik.device.finder.find.my.lost.device.R;
import com.evrivik.device.finder.find.my.lost.device.fragments.HomeFragment;
import com.evrivik.device.finder.find.my.lost.device.fragments.OtherFragment;
import com.evrivik.device.finder.find.my.lost.device.fragments.UserProfileFragment;
import com.evrivik.device.finder.find.my.lost.device.receiver.NotificationReceiver;

/**
 * Hosts three tab fragments. On every creation it arms a repeating broadcast alarm, unless one is
 * already set, and asks for any missing permissions.
 */
public class OtherActivity extends AppCompatActivity {

    private FrameLayout frameLayout;
    /**
     * Each fragment is created once in onCreate and reused, so switching tabs puts the same
     * instance back into the frame rather than a fresh one.
     */
    private HomeFragment homeFragment;
    private OtherFragment otherFragment;
    private UserProfileFragment userProfileFragment;
    private BottomNavigationView bottomNav;
    // Set once the user refuses a permission, so onResume does not ask again as the dialog closes
    private boolean refused;


    /**
     * This method shows the fragment
     * @param fragment the fragment to show
     */

    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment is in the frame before adding this one. The
        // transaction is never added to the back stack, so Back leaves the activity instead of
        // returning to the previous tab.
        transaction.replace(R.id.framelayout, fragment);
        transaction.commit();
    }


    /**
     * This method schedule the notifiction in background
     */
    private void scheduleNotifications() {
        // The receiver is named explicitly, so the broadcast goes only to that class in this app.
        Intent notificationIntent = new Intent(getApplicationContext(), NotificationReceiver.class);
        // The fixed request code 100 and the same intent yield the same PendingIntent each time,
        // which the alarm holds once set, so a later creation keeps the running schedule.
        if (PendingIntent.getBroadcast(getApplicationContext(), 100, notificationIntent, PendingIntent.FLAG_NO_CREATE) != null) {
            return;
        }
        // FLAG_UPDATE_CURRENT creates the PendingIntent here, because the check above found none.
        PendingIntent broadcast = PendingIntent.getBroadcast(getApplicationContext(), 100, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        long time;
        // The start time is now, and the first broadcast fires one interval later.
        time = System.currentTimeMillis();

        // 18,000,000 ms is 5 hours. For example, a creation at 09:00 gives a first broadcast at
        // 14:00 and then one every 5 hours. RTC_WAKEUP wakes the device when each one is due. From
        // API 19 on, setRepeating is inexact, so firings may drift.
        long interval = 18000000;
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time + interval, interval, broadcast);
    }

    /**
     * This method gets the permission from the user
     */
    private void requestPermissions() {

        // Request code 1 is the value onRequestPermissionsResult checks. The order of this array
        // fixes the grantResults indices read there, so reordering it means reordering those reads
        // as well.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.SEND_SMS,
                        Manifest.permission.RECEIVE_SMS,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.VIBRATE,
                        Manifest.permission.PROCESS_OUTGOING_CALLS

                }, 1);
    }

    /**
     * This method check whether the require permission is granted by the user before using the application
     * @return it returns either false or true
     */

    public boolean hasAllPermissions() {
        // Checks each of the nine permissions that requestPermissions asks for. The method returns
        // true only when every one of them is granted.
        int location = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);
        int sendSms = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.SEND_SMS);
        int receiveSms = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECEIVE_SMS);
        int readState = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        int readStorage = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeStorage = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int vibrate = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.VIBRATE);
        int camera = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
        int proc = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.PROCESS_OUTGOING_CALLS);

        return location == PackageManager.PERMISSION_GRANTED &&
                sendSms == PackageManager.PERMISSION_GRANTED &&
                receiveSms == PackageManager.PERMISSION_GRANTED &&
                readState == PackageManager.PERMISSION_GRANTED &&
                writeStorage == PackageManager.PERMISSION_GRANTED &&
                readStorage == PackageManager.PERMISSION_GRANTED &&
                vibrate == PackageManager.PERMISSION_GRANTED &&
                camera == PackageManager.PERMISSION_GRANTED &&
                proc == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other);
        /*
        Schedule the repeating notification alarm
         */
        scheduleNotifications();

        // A missing permission triggers the full request here, and onResume runs right after
        // onCreate and repeats the check.
        if (hasAllPermissions()) {
            Log.d("PermissionActivity", "Premission All granted");
        } else {
            requestPermissions();
        }

        bottomNav = (BottomNavigationView) findViewById(R.id.bottom_nav);
        frameLayout = (FrameLayout) findViewById(R.id.framelayout);
        homeFragment = new HomeFragment();
        otherFragment = new OtherFragment();
        userProfileFragment = new UserProfileFragment();
        showFragment(otherFragment);
        bottomNav.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // Returning true marks the tapped item as selected. Unknown IDs return false,
                // which leaves the current selection and fragment unchanged.
                switch (item.getItemId()) {
                    case R.id.action_home:
                        showFragment(homeFragment);
                        return true;
                    case R.id.action_other:
                        showFragment(otherFragment);
                        return true;
                    case R.id.action_user:
                        showFragment(userProfileFragment);
                        return true;
                    default:
                        return false;

                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == 1) {
            // An empty result array means the request was interrupted before the user answered, so
            // neither outcome is logged and refused stays false.
            if (grantResults.length > 0) {
                // Indices follow the request array: 6 is CAMERA and 7 is VIBRATE, matching their
                // order there.
                boolean location = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean sendSms = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                boolean receiveSms = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                boolean readState = grantResults[3] == PackageManager.PERMISSION_GRANTED;
                boolean readStorage = grantResults[4] == PackageManager.PERMISSION_GRANTED;
                boolean writeStorage = grantResults[5] == PackageManager.PERMISSION_GRANTED;
                boolean camera = grantResults[6] == PackageManager.PERMISSION_GRANTED;
                boolean vibrate = grantResults[7] == PackageManager.PERMISSION_GRANTED;
                boolean proc = grantResults[8] == PackageManager.PERMISSION_GRANTED;

                // A single denial among the nine counts as refused.
                if (location &&
                        sendSms &&
                        receiveSms &&
                        readState &&
                        writeStorage &&
                        readStorage &&
                        camera &&
                        vibrate &&
                        proc

                ) {
                    // The outcome is logged, and a refusal also stops onResume from asking again.
                    Log.d("MainActivity", "Premission Granted");
                } else {
                    Log.d("MainActivity", "Premission Denied");
                    refused = true;
                }
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Any exception from checking or requesting is printed and swallowed, so the activity
        // keeps running.
        try {
            // This check does not look at refused, and nothing resets that flag. Every return from
            // the background therefore asks again while any permission is still missing.
            if (hasAllPermissions()) {
                Log.d("PermissionActivity", "Premission All granted");
            } else {
                requestPermissions();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // onResume runs after both onCreate and onRestart, so this check repeats each time the
            // screen returns. After a refusal only onRestart asks again.
            if (hasAllPermissions()) {
                Log.d("PermissionActivity", "Premission All granted");
            } else if (!refused) {
                requestPermissions();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
