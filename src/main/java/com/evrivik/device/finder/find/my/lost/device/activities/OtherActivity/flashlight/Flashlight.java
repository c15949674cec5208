/*
 * A screen that switches the camera flash on and off from one button, plays a click sound on each
 * switch, and shows battery level, battery temperature and the current date. onCreate first checks
 * for a flash; without one it shows a dialog and returns early, so the receivers, date and button
 * listener are never set up. On API 23 and up the torch is driven through CameraManager with the
 * first camera id, and on API 15 to 22 through a Camera object kept in the static sharedCamera.
 * torchOn holds the state that each button press flips, and onDestroy releases the camera, the
 * temperature receiver and the sound player.
 */
package com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.flashlight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.evrivik.device.finder.find.my.lost.device.R;
import com.evrivik.device.finder.find.my.lost.device.activities.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Flashlight extends AppCompatActivity {
    /**
     * Filled by ButterKnife.bind in onCreate, so these views are null before that call.
     */
    @BindView(R.id.flash_btn)
    Button _flashbtn;
    @BindView(R.id.ofi)
    TextView _ofi;
    @BindView(R.id.batteryPercentage)
    TextView _batteryPercentage;
    @BindView(R.id.batteryTemp)
    TextView _batteryTemp;
    @BindView(R.id.onlydate)
    TextView dateOnly;
    Context appContext;
    InterstitialAd interstitialAd;
    /**
     * First id from getCameraIdList, set only on Lollipop or later devices that have a flash; it
     * stays null if reading the list fails.
     */
    private String cameraId;
    private CameraManager cameraManager;
    /**
     * Set to false in onCreate before the button listener exists; toggleFlashlight unboxes it, so
     * it must be non-null by the first press.
     */
    private Boolean torchOn;
    /**
     * The current click sound; a new player is created on every toggle and the old one is released
     * first.
     */
    private MediaPlayer soundPlayer;
    private FrameLayout frameLayout;
    Handler handler = new Handler();

    Camera previewCamera;
    Camera.Parameters cameraParameters;
    // Camera held open by the legacy (pre-Marshmallow) torch path
    public static Camera sharedCamera;
    Boolean enabled = true;

    /**
     * Nulling the field after release makes a second call a no-op, so it can run before every new
     * sound.
     */
    private void stopSound() {
        if (soundPlayer != null) {
            soundPlayer.stop();
            soundPlayer.release();
            soundPlayer = null;
        }
    }


    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * One-shot reading of the charge level: the receiver unregisters itself on its first
     * broadcast, and because ACTION_BATTERY_CHANGED is sticky that broadcast arrives right after
     * registration.
     */
    private void registerBatteryReceiver() {
        BroadcastReceiver batteryLevelReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                context.unregisterReceiver(this);
                int rawLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                int level = -1;
                // Scales the raw level to a percentage, e.g. level 45 with scale 50 gives 45 * 100
                // / 50 = 90; if either extra is missing the text shows -1%.
                if (rawLevel >= 0 && scale > 0) {
                    level = rawLevel * 100 / scale;
                }
                _batteryPercentage.setText("Battery Level : " + level + "%");
            }
        };
        IntentFilter batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryLevelReceiver, batteryLevelFilter);
    }

    /**
     * The sound plays in both directions, then the API level picks the torch path; below API 15
     * neither branch runs but torchOn still flips. An exception thrown before the assignment skips
     * it, so torchOn keeps its old value.
     */
    public void toggleFlashlight() {
        try {
            if (torchOn) {
                stopSound();
                // stopSound releases the previous player first, so at most one player exists at a
                // time.
                soundPlayer = MediaPlayer.create(getApplicationContext(), R.raw.sound);
                soundPlayer.start();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    turnOff();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    turnOffLegacy();
                }
                this.torchOn = false;

            } else {
                stopSound();
                soundPlayer = MediaPlayer.create(getApplicationContext(), R.raw.sound);
                soundPlayer.start();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    turnOn();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    turnOnLegacy();
                }
                this.torchOn = true;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called only from the API 23 branch of toggleFlashlight, so setTorchMode is what switches the
     * light; the button drawable and label change only if no CameraAccessException is thrown.
     */
    public void turnOn() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                cameraManager.setTorchMode(cameraId, true);
            } else {
                try {
                    cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    previewCamera.setParameters(cameraParameters);
                    previewCamera.startPreview();
                } catch (RuntimeException e) {

                }
            }
            _flashbtn.setBackgroundResource(R.drawable.on);
            _ofi.setText("ON");
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    public void turnOnLegacy() {
        try {
            // Without a flash it returns before opening the camera, leaving the button and label
            // unchanged.
            if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH))
                return;

            // Kept in the static field so turnOffLegacy and onDestroy can stop and release the
            // same camera.
            sharedCamera = Camera.open();
            Camera.Parameters params = sharedCamera.getParameters();
            params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            sharedCamera.setParameters(params);
            sharedCamera.startPreview();
            _flashbtn.setBackgroundResource(R.drawable.on);
            _ofi.setText("ON");
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getBaseContext(), "Exception flashLightOn()", Toast.LENGTH_SHORT).show();
        }
    }


    public void turnOffLegacy() {
        try {
            if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH))
                return;

            // Stopping the preview and releasing the camera frees it, and nulling the field lets a
            // later turnOnLegacy open it again.
            sharedCamera.stopPreview();
            sharedCamera.release();
            sharedCamera = null;
            _flashbtn.setBackgroundResource(R.drawable.off);
            _ofi.setText("Off");
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getBaseContext(), "Exception flashLightOff", Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Order matters: the layout must be set before ButterKnife.bind, and bind before any bound
     * view is used.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Log.d("FlashLightActivity", "onCreate()");
        setContentView(R.layout.activity_flashlight);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Keeps the display awake while this screen shows.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ButterKnife.bind(this);
        frameLayout = (FrameLayout) findViewById(R.id.framelayout);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial));
        try {
            // Loads only when no request is pending and no ad is already loaded.
            if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
                AdRequest adRequest = new AdRequest.Builder()

                        .build();
                interstitialAd.loadAd(adRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        loadAd();
        // Set before the flash check so the field is non-null even on the early-return path.
        torchOn = false;
        // On a device without a flash the OK button closes this screen and opens MainActivity; the
        // return also leaves appContext null, which onDestroy relies on.
        if (!getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.setTitle("Error !!");
            dialog.setMessage("Your device doesn't support  flashlight light!");
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int which) {
                    Flashlight.this.finish();
                    Flashlight.this.startActivity(new Intent(Flashlight.this.getApplicationContext(), MainActivity.class));
                    Flashlight.this.finish();
                }
            });
            dialog.show();
            return;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // If reading the id list fails, cameraId stays null.
            cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
            try {
                // Index 0 is the first camera id the system reports.
                cameraId = cameraManager.getCameraIdList()[0];
            } catch (CameraAccessException e2) {
                e2.printStackTrace();
            }
        }
        registerBatteryReceiver();
//        time and date functions
        Date currentTime = Calendar.getInstance().getTime();
        System.out.println("Current time => " + currentTime);
        // Formats as the abbreviated month, a comma, the two-digit day, a space and the four-digit
        // year.
        SimpleDateFormat df = new SimpleDateFormat("MMM,dd yyyy");
        String formattedDate = df.format(currentTime);

        dateOnly.setText(formattedDate);
        appContext = getApplicationContext();

        _flashbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFlashlight();
            }
        });
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Registered on the application context. Unlike the level receiver, it stays registered
        // until onDestroy, so the temperature text refreshes on every battery broadcast.
        appContext.registerReceiver(batteryTempReceiver, intentFilter);

    }

    /**
     * Releases the camera, the temperature receiver and the sound player when the screen is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (previewCamera != null) {
            previewCamera.release();
            previewCamera = null;
        }
        // appContext is set only on a device with a flash, where the receiver was registered
        if (appContext != null) {
            appContext.unregisterReceiver(batteryTempReceiver);
        }
        // A non-null sharedCamera means the legacy torch is still on, so turning it off also
        // releases the camera.
        if (sharedCamera != null) {
            turnOffLegacy();
        }

        if (soundPlayer != null) {
            soundPlayer.release();
        }
    }

    /**
     * Mirrors turnOn: on API 23 and up it only calls setTorchMode with false, and a
     * CameraAccessException skips the UI update.
     */
    public void turnOff() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                cameraManager.setTorchMode(cameraId, false);
            } else {
                try {
                    cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    previewCamera.setParameters(cameraParameters);
                    previewCamera.stopPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getBaseContext(), "Exception throws in turning off flashlight.", Toast.LENGTH_SHORT).show();

                }
            }
            _flashbtn.setBackgroundResource(R.drawable.off);
            _ofi.setText("Off");
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * EXTRA_TEMPERATURE is in tenths of a degree Celsius, e.g. 312 becomes 312 / 10 = 31.2 °C; a
     * missing extra shows 0.0.
     */
    private BroadcastReceiver batteryTempReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            int temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            float temp_celcius = (float) temp / 10;
            _batteryTemp.setText("Battery Temperature:   " + temp_celcius + " \u00b0C");
        }
    };


}
