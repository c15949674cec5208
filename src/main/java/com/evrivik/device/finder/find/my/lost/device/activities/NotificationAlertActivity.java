/*
 * Opens a non-cancelable dialog with the refText message as soon as it is created. "Stop" stops
 * UpdateLocationService and closes the screen. "Cancel" just closes it and leaves the service
 * running. Because setCancelable(false) is used, Back or tapping outside cannot dismiss the
 * dialog, so the user must pick one of the two buttons.
 */
package com.evrivik.device.finder.find.my.lost.device.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.evrivik.device.finder.find.my.lost.device.R;
import com.evrivik.device.finder.find.my.lost.device.services.UpdateLocationService;

public class NotificationAlertActivity extends Activity {

    private void showStopDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(getString(R.string.refText))
                .setPositiveButton("Stop", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        stopService(new Intent(getApplicationContext(), UpdateLocationService.class));
                        dialog.dismiss();
                        finish();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        finish();
                    }
                }).setCancelable(false);
        builder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_alert);
        showStopDialog();
    }
}
