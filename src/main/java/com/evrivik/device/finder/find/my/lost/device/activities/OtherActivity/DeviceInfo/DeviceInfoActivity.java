/*
 * Shows a screen of device facts: model, brand, SDK and release strings, screen size in pixels,
 * SIM state and IMEI per slot, RAM and external-storage sizes, and the live battery level.
 * onCreate does nearly all the work once. It inflates the layout, starts the banner ad, looks up
 * the text views, registers a battery receiver, then fills each view in turn. Byte counts come
 * from four private helpers and are turned into readable sizes with the shared sizeUnits table.
 * The battery receiver is the only part that updates after creation, and onDestroy unregisters it.
 */
package com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.DeviceInfo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.evrivik.device.finder.find.my.lost.device.R;

import java.text.DecimalFormat;

/**
 * Every value except the battery level is computed once in onCreate and never refreshed while the
 * activity is open.
 */
public class DeviceInfoActivity extends AppCompatActivity {
    /**
     * These views are filled by findViewById in onCreate; battDisplay must be set before the
     * battery receiver first fires, since onReceive writes to it.
     */
    TextView infoDisplay, simDisplay, ramDisplay, internalDisplay, battDisplay, simDisplay2;
    AdView adView;
    Toolbar toolbar;
    /**
     * Index is the power of 1024 chosen for a byte count: 0 for bytes up to 4 for terabytes. A
     * count of 1024^5 or more would need an index past the end.
     */
    final String[] sizeUnits = {"B", "KB", "MB", "GB", "TB"};

    /**
     * Multiplies block size by block count for the file system holding external storage, giving
     * bytes.
     */
    private long getTotalStorage() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long bytesTotal;
        // The long-returning StatFs getters exist only from API 18; older devices use the int
        // getters instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            bytesTotal = stat.getBlockSizeLong() * stat.getBlockCountLong();
        } else {
            // Both ints are widened before multiplying, so the product cannot overflow int. For
            // example, 4096-byte blocks times 1,000,000 blocks is 4,096,000,000, above int's
            // maximum of 2,147,483,647.
            bytesTotal = (long) stat.getBlockSize() * (long) stat.getBlockCount();
        }
        Log.e("Device", "Total MB : " + bytesTotal);
        return bytesTotal;
    }

    /**
     * Same block arithmetic as getTotalStorage, but it counts only blocks available to the app, so
     * the result is at most the total.
     */
    private long getAvailableStorage() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long bytesAvailable;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            bytesAvailable = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
        } else {
            bytesAvailable = (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
        }
        Log.e("Device", "Available MB : " + bytesAvailable);
        return bytesAvailable;
    }

    /**
     * Asks ActivityManager for a fresh MemoryInfo snapshot on each call and returns its availMem
     * byte count.
     */
    private long getAvailableMemory() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        return mi.availMem;
    }

    /**
     * Also fills a new MemoryInfo, but returns totalMem. Two calls can see different snapshots, so
     * a total and a free value read separately may not match one moment exactly.
     */
    private long getTotalMemory() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        return mi.totalMem;
    }

    /**
     * The banner stays in its layout-defined visibility until the listener reports success (shown)
     * or failure (removed from layout).
     */
    public void loadAd() {
        try {
            adView = (AdView) findViewById(R.id.adView);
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
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Ends this activity directly rather than running the default back handling.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_info);
        try {
            // Pan mode moves the window instead of resizing it when a soft keyboard opens.
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);


            loadAd();

            toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle(getString(R.string.deviceinfo));
            setSupportActionBar(toolbar);

            infoDisplay = (TextView) findViewById(R.id.info_display);
            internalDisplay = (TextView) findViewById(R.id.internal_display);
            ramDisplay = (TextView) findViewById(R.id.ram_display);
            simDisplay = (TextView) findViewById(R.id.sim_display);
            battDisplay = (TextView) findViewById(R.id.batt_display);
            simDisplay2 = (TextView) findViewById(R.id.sim_display1);

            // Battery changed is a sticky broadcast, so the current level is delivered soon after
            // registering, without waiting for a change. A failure here is printed and skipped, so
            // the rest of the screen is still filled.
            try {
                registerReceiver(this.batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The metrics describe the default display, so the resolution reads as width by height
            // for the current orientation.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;

            infoDisplay.setText("Model: " + android.os.Build.MODEL
                    + "\nBrand: " + android.os.Build.BRAND.toUpperCase()
                    + "\nSDK:  " + Build.VERSION.SDK
                    + "\nVersion Code: " + Build.VERSION.RELEASE
                    + "\nDisplay Resolution:" + width + "x" + height);

            try {

                // Per-slot SIM state and IMEI lookups exist only from API 26 on
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                {
                    // Slot indices 0 and 1 cover only the first two SIM slots.
                    int slot1,slot2;
                    String imei1,imei2;
                    TelephonyManager tm = ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE));
                    slot1=tm.getSimState(0);
                    slot2=tm.getSimState(1);

                    // Without the phone-state permission, the code throws on purpose so the catch
                    // below skips all SIM output. Both SIM views then stay as inflated while the
                    // memory and storage sections still run.
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        throw new SecurityException("READ_PHONE_STATE not granted");
                    }

                    imei1 =tm.getImei(0);
                    imei2 =tm.getImei(1);

                    // SIM states not listed here leave the view unchanged, so it shows no IMEI
                    // either.
                    switch(slot1)
                    {
                        case TelephonyManager.SIM_STATE_ABSENT:
                            //SIM not present
                            simDisplay.setText("SIM Status: No SIM" +
                                    "\nIMEI Number (SLOT 1):" + imei1 );
                            break;
                        case TelephonyManager.SIM_STATE_READY:
                            simDisplay.setText("SIM Status: SIM Available" +
                                    "\nIMEI Number (SLOT 1):" + imei1);
                            break;
                        case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                            simDisplay.setText("SIM Status: SIM Locked" +
                                    "\nIMEI Number (SLOT 1):" + imei1);
                            break;
                        case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                            simDisplay.setText("SIM Status: SIM PIN Required" +
                                    "\nIMEI Number (SLOT 1):" + imei1);
                            break;
                        case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                            simDisplay.setText("SIM Status: SIM PUK Required" +
                                    "\nIMEI Number (SLOT 1):" + imei1);
                            break;
                        case TelephonyManager.SIM_STATE_UNKNOWN:
                            simDisplay.setText("SIM Status: SIM Unknown" +
                                    "\nIMEI Number (SLOT 1):" + imei1);
                            break;
                    }

                    // Only the IMEI is shown for slot 2; its SIM state just decides whether the
                    // text is set at all.
                    switch(slot2)
                    {
                        case TelephonyManager.SIM_STATE_ABSENT:
                            //SIM not present
                            simDisplay2.setText("IMEI Number (SLOT 2):" + imei2 + "\n");
                            break;
                        case TelephonyManager.SIM_STATE_READY:
                            simDisplay2.setText("IMEI Number (SLOT 2):" + imei2 + "\n");
                            break;
                        case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                            simDisplay2.setText("IMEI Number (SLOT 2):" + imei2);
                            break;
                        case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                            simDisplay2.setText("IMEI Number (SLOT 2):" + imei2 + "\n");
                            break;
                        case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                            simDisplay2.setText("IMEI Number (SLOT 2):" + imei2 + "\n");
                            break;
                        case TelephonyManager.SIM_STATE_UNKNOWN:
                            simDisplay2.setText("IMEI Number (SLOT 2):" + imei2 + "\n");
                            break;
                    }

                }
                else
                {
                    // Before API 26 only the default SIM is queried, and simDisplay2 is left
                    // untouched.
                    TelephonyManager tm = ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE));
                    int simState = tm.getSimState();
                    // The single device ID is shown under the slot 1 label.
                    String imei1 = tm.getDeviceId();

                    switch (simState) {
                        case TelephonyManager.SIM_STATE_ABSENT:
                            //SIM not present
                            simDisplay.setText("SIM Status: No SIM" +
                                    "\nIMEI Number (SLOT 1):" + imei1);
                            break;
                        case TelephonyManager.SIM_STATE_READY:
                            simDisplay.setText("SIM Status: SIM Available" +
                                    "\nIMEI Number (SLOT 1):" + imei1);
                            break;
                        case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                            simDisplay.setText("SIM Status: SIM Locked" +
                                    "\nIMEI Number (SLOT 1):" + imei1);
                            break;
                        case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                            simDisplay.setText("SIM Status: SIM PIN Required" +
                                    "\nIMEI Number (SLOT 1):" + imei1);
                            break;
                        case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                            simDisplay.setText("SIM Status: SIM PUK Required" +
                                    "\nIMEI Number (SLOT 1):" + imei1);
                            break;
                        case TelephonyManager.SIM_STATE_UNKNOWN:
                            simDisplay.setText("SIM Status: SIM Unknown" +
                                    "\nIMEI Number (SLOT 1):" + imei1);
                            break;
                    }
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }

            // Sizes are scaled by taking the base-1024 log and truncating it to pick the unit. For
            // 3,221,225,472 bytes, log1024 is about 3.16, so the index is 3 and the text is "3
            // GB". For 1536 bytes, the index is 1 and the pattern gives "1.5 KB".
            long memoryLong = getTotalMemory();
            double memoryDouble = (double) memoryLong;
            int memUnit = (int) (Math.log10(memoryDouble) / Math.log10(1024));
            // The pattern groups thousands and keeps at most one decimal digit, dropping it when
            // the digit is zero.
            String testmem = new StringBuilder().append(new DecimalFormat("#,##0.#").format(memoryDouble / Math.pow(1024, memUnit))).append(" ").append(sizeUnits[memUnit]).toString();


            long memoryAvLong = getAvailableMemory();
            double avMemoryDouble = (double) memoryAvLong;
            int avmemUnit = (int) (Math.log10(avMemoryDouble) / Math.log10(1024));
            String testAvmem = new StringBuilder().append(new DecimalFormat("#,##0.#").format(avMemoryDouble / Math.pow(1024, avmemUnit))).append(" ").append(sizeUnits[avmemUnit]).toString();


            // Used RAM is derived as total minus free from two separate snapshots. A result of
            // zero gives a negative-infinite log, and the index then falls outside sizeUnits. The
            // outer catch takes that exception, so the remaining views stay unfilled.
            long memoryAvLong1 = (memoryLong - memoryAvLong);
            double avMemoryDouble1 = (double) memoryAvLong1;
            int avmemUnit1 = (int) (Math.log10(avMemoryDouble1) / Math.log10(1024));
            String testAvmem1 = new StringBuilder().append(new DecimalFormat("#,##0.#").format(avMemoryDouble1 / Math.pow(1024, avmemUnit1))).append(" ").append(sizeUnits[avmemUnit1]).toString();

            ramDisplay.setText("Total Space: " + testmem
                    + "\nFree Space: " + testAvmem
                    + "\nUsed Space: " + testAvmem1 + "\n");

            // Storage figures follow the same unit scaling as RAM, but read the file system of
            // external storage.
            long memoryLong2 = getTotalStorage();
            double memoryDouble2 = (double) memoryLong2;
            int memUnit2 = (int) (Math.log10(memoryDouble2) / Math.log10(1024));
            String testmem2 = new StringBuilder().append(new DecimalFormat("#,##0.#").format(memoryDouble2 / Math.pow(1024, memUnit2))).append(" ").append(sizeUnits[memUnit2]).toString();

            long memoryAvLong2 = getAvailableStorage();
            double avMemoryDouble2 = (double) memoryAvLong2;
            int avmemUnit2 = (int) (Math.log10(avMemoryDouble2) / Math.log10(1024));
            String testAvmem2 = new StringBuilder().append(new DecimalFormat("#,##0.#").format(avMemoryDouble2 / Math.pow(1024, avmemUnit2))).append(" ").append(sizeUnits[avmemUnit2]).toString();

            // Used storage is total minus available blocks. Space the file system reserves beyond
            // the app's reach is therefore counted as used.
            long memoryAvLong3 = (memoryLong2 - memoryAvLong2);
            double avMemoryDouble3 = (double) memoryAvLong3;
            int avmemUnit3 = (int) (Math.log10(avMemoryDouble3) / Math.log10(1024));
            String testAvmem3 = new StringBuilder().append(new DecimalFormat("#,##0.#").format(avMemoryDouble3 / Math.pow(1024, avmemUnit3))).append(" ").append(sizeUnits[avmemUnit3]).toString();

            internalDisplay.setText("Total Space: " + testmem2
                    + "\nFree Space: " + testAvmem2
                    + "\nUsed Space: " + testAvmem3 + "\n");


        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * The receiver registered in onCreate is released here, so it no longer writes to this
     * activity's views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(this.batteryReceiver);
    }

    /**
     * Created when the activity is constructed, so the field is ready before onCreate registers
     * it.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Shows the raw level extra with a percent sign. If the intent has no level, 0 is
                // shown.
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                battDisplay.setText("Battery Level: " + String.valueOf(level) + "%\n");
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            } catch (RuntimeException ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
}
