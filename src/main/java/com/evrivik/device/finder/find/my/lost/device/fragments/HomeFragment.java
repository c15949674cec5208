/*
 * Builds the main screen: a grid of cards that each open another screen or act on the device's
 * location, a header icon that turns this app's device admin on or off, and banner and
 * interstitial ads. onCreateView binds the views, loads the animations and ads, and wires each
 * card to one of four launch helpers. The helpers differ in whether they require the device admin
 * to be active first and whether they show the interstitial before opening the target screen.
 * adminComponent and devicePolicyManager back every admin check, and onStart and onResume re-read
 * the admin state so the header matches it after the system activation screen returns. The one
 * interstitialAd is shared by all launches, and each launch replaces its listener so that closing
 * the ad reloads it and opens the screen last asked for.
 */
package com.evrivik.device.finder.find.my.lost.device.fragments;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.evrivik.device.finder.find.my.lost.device.R;
import com.evrivik.device.finder.find.my.lost.device.activities.HomeActivity.erasedata.EraseDataActivity;
import com.evrivik.device.finder.find.my.lost.device.activities.HomeActivity.flashon.FlashOnActivity;
import com.evrivik.device.finder.find.my.lost.device.activities.HomeActivity.lockphone.LockPhoneActivity;
import com.evrivik.device.finder.find.my.lost.device.activities.HomeActivity.lostphonelocation.LostPhoneLocationActivtiy;
import com.evrivik.device.finder.find.my.lost.device.activities.HomeActivity.playring.PlayRingActivity;
import com.evrivik.device.finder.find.my.lost.device.activities.HomeActivity.ringsilentphone.RingSilentActivity;
import com.evrivik.device.finder.find.my.lost.device.activities.HomeActivity.simimei.SimImeiActivity;
import com.evrivik.device.finder.find.my.lost.device.activities.HomeActivity.siminfo.SimInfoActivity;
import com.evrivik.device.finder.find.my.lost.device.activities.HomeActivity.trustedcontact.TrustedContactUpdate;
import com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.DeviceInfo.DeviceInfoActivity;
import com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.cachecleaner.cleaner.activity.CleanerActivity;
import com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.flashlight.Flashlight;
import com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.hideappicon.HideAppActivity;
import com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.memorybooster.activities.JunkCleanActivity;
import com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.speedometer.SpeedometerActivity;
import com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.theftimage.GalleryActivity;
import com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.weatherforecast.WeatherForecastActivity;
import com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.whatsappcleaner.WhatsappCleanerActivity;
import com.evrivik.device.finder.find.my.lost.device.activities.helpdesk.HelpDesk;
import com.evrivik.device.finder.find.my.lost.device.utils.GpsTracker;
import com.evrivik.device.finder.find.my.lost.device.receiver.DeviceAdminSample;

/**
 * The view and animation fields are filled in onCreateView and then read by the listeners and
 * lifecycle methods below. onStart and onResume depend on those fields already being bound, and
 * the fragment lifecycle provides this because onCreateView runs before them.
 */
public class HomeFragment extends Fragment {
    /**
     * One instance serves the whole fragment. Whichever listener was set on it last decides what
     * happens when the ad is closed.
     */
    InterstitialAd interstitialAd;
    CardView lostPhoneCard;
    CardView ringSilentCard;
    CardView lockPhoneCard;
    CardView playRingCard;
    CardView wipeDataCard;
    CardView simInfoCard;
    CardView simImeiCard;
    CardView flashOnCard;
    CardView trustedContactCard;
    CardView shareLocCard;
    CardView routeCard;
    CardView uninstallCard;
    CardView galleryCard;
    CardView memoryBoosterCard;
    CardView cacheCleanerCard;
    CardView deviceInfoCard, weatherCard, flashCard, speedometerCard;
    CardView whatsappCleanerCard;
    CardView shareLocSecondaryCard;
    CardView route1Card;
    public ImageView adminIcon;
    /**
     * Holds only the dialog built by showActivateAdminDialog. It stays null until that dialog is
     * first shown, and onStop and onResume let their catch blocks absorb that case.
     */
    AlertDialog dialog;
    /**
     * Identifies the DeviceAdminSample receiver. Every isAdminActive check and every activation
     * intent in this class refers to it, and onStart and onResume rebuild it.
     */
    ComponentName adminComponent;
    DevicePolicyManager devicePolicyManager;
    /**
     * Loaded once in onCreateView and reused. Shake marks an active admin, blink an inactive one,
     * and enter plays on the dialog arrows.
     */
    Animation shakeAnimation, blinkAnimation, enterAnimation;
    TextView statusText;
    int progressValue = 0;
    Handler handler = new Handler();
    private Toolbar toolbar;
    LinearLayout linearLayout01, linearLayout, hideAppLayout;
    FrameLayout frameLayout, frameLayout1;
    AdView adView, adView1, adView2, adView3, adView4;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself. Attaching it here as well would give the view a second parent and
        // fail.
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        adminIcon = (ImageView) rootView.findViewById(R.id.activateAdmin);
        // The bar only gets its starting value from progressValue here. Nothing else in this class
        // changes it.
        ProgressBar mProgress = (ProgressBar) rootView.findViewById(R.id.progress_anim);
        mProgress.setProgress(progressValue);


        statusText = (TextView) rootView.findViewById(R.id.devicetext);
        lostPhoneCard = (CardView) rootView.findViewById(R.id.lostphone);
        ringSilentCard = (CardView) rootView.findViewById(R.id.ringsilent);
        lockPhoneCard = (CardView) rootView.findViewById(R.id.lockphone);
        playRingCard = (CardView) rootView.findViewById(R.id.playring);
        wipeDataCard = (CardView) rootView.findViewById(R.id.wipedata);
        simInfoCard = (CardView) rootView.findViewById(R.id.siminfo);
        simImeiCard = (CardView) rootView.findViewById(R.id.simimei);
        flashOnCard = (CardView) rootView.findViewById(R.id.flashon);
        // This card uses the layout id deviceinfo, while deviceInfoCard below uses deviceinfo1.
        // Keep both ids in mind when editing the layout.
        trustedContactCard = (CardView) rootView.findViewById(R.id.deviceinfo);
        shareLocCard = (CardView) rootView.findViewById(R.id.shareloc);
        routeCard = (CardView) rootView.findViewById(R.id.route);
        uninstallCard = (CardView) rootView.findViewById(R.id.uninstall);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        frameLayout = (FrameLayout) rootView.findViewById(R.id.framelayout);
        frameLayout1 = (FrameLayout) rootView.findViewById(R.id.framelayout1);
        adView = (AdView) rootView.findViewById(R.id.adView);
        adView1 = (AdView) rootView.findViewById(R.id.adView1);
        adView2 = (AdView) rootView.findViewById(R.id.adView2);
        galleryCard = (CardView) rootView.findViewById(R.id.gallery);
        memoryBoosterCard = (CardView) rootView.findViewById(R.id.memorybooster);
        cacheCleanerCard = (CardView) rootView.findViewById(R.id.cachecleaner);
        hideAppLayout = (LinearLayout) rootView.findViewById(R.id.hideapp);
        deviceInfoCard = (CardView) rootView.findViewById(R.id.deviceinfo1);
        weatherCard = (CardView) rootView.findViewById(R.id.weather);
        flashCard = (CardView) rootView.findViewById(R.id.flash);
        speedometerCard = (CardView) rootView.findViewById(R.id.speedometer);
        whatsappCleanerCard = (CardView) rootView.findViewById(R.id.whtsappcl);
        shareLocSecondaryCard = (CardView) rootView.findViewById(R.id.shareloc1);
        route1Card = (CardView) rootView.findViewById(R.id.route1);
        linearLayout01 = (LinearLayout) rootView.findViewById(R.id.LinearLayout01);
        linearLayout = (LinearLayout) rootView.findViewById(R.id.linear);

        adView3 = (AdView) rootView.findViewById(R.id.adView3);
        adView4 = (AdView) rootView.findViewById(R.id.adView4);
        // Only adView1, adView2 and adView3 are sent requests here. Each of them removes itself
        // from the layout if its load fails.
        loadAdView1();
        loadAdView2();
        loadAdView3();

        // Below API 21 the gallery card is removed from the layout and linearLayout's content is
        // centred. From API 21 up the card is shown.
        int currentapiVersion = Build.VERSION.SDK_INT;
        if (currentapiVersion<Build.VERSION_CODES.LOLLIPOP) {
            galleryCard.setVisibility(View.GONE);
            linearLayout.setGravity(Gravity.CENTER);
        } else {
            galleryCard.setVisibility(View.VISIBLE);
        }
        // These must be loaded before the admin check below, because that check starts one of them
        // on the header icon.
        shakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.shakes);
        blinkAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.blink_effect);
        enterAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.animation_enter);
        adminComponent = new ComponentName(getContext(), DeviceAdminSample.class);
        devicePolicyManager = (DevicePolicyManager) getActivity().getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Admin state drives the header. When active it shows the activated icon, the "deactivate"
        // label and a shake animation. When inactive it shows the deactive icon, the "Activate"
        // label and a blink animation. onResume() and onStart() repeat this block, so keep all three in step.
        if (devicePolicyManager.isAdminActive(adminComponent)) {
            adminIcon.setImageResource(R.drawable.activated);
            statusText.setText(getString(R.string.deactivate));
            adminIcon.startAnimation(shakeAnimation);

        } else {
            adminIcon.setImageResource(R.drawable.deactive);
            statusText.setText(getString(R.string.Activate));
            adminIcon.startAnimation(blinkAnimation);
        }
        // Tapping the header icon toggles the admin state directly, without the dialog that the
        // admin-gated cards show.
        adminIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDeviceAdmin();
            }
        });
        // This first listener only reloads the ad after it is closed. The first call to
        // launchWithAd or launchWithAdIfAdmin replaces it with one that also opens a screen.
        interstitialAd = new InterstitialAd(getContext());
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                loadInterstitialAd();
            }
        });

        // Requested now so that an ad may already be loaded by the first card tap. If none is
        // loaded, the launch helpers open the screen without it.
        loadInterstitialAd();
        toolbar.setTitle(getString(R.string.app_name));
        toolbar.inflateMenu(R.menu.help_menu);
        // Help starts HelpDesk and then finishes the host activity, so pressing back from HelpDesk
        // does not return to this screen.
        toolbar.setOnMenuItemClickListener(
                new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int id = item.getItemId();
                        if (id == R.id.help) {
                            Intent intent = new Intent(getContext(), HelpDesk.class);
                            startActivity(intent);
                            getActivity().finish();
                            return true;
                        }
                        return false;
                    }
                });

        // Each card calls one of four helpers. launchWithAdIfAdmin needs admin and may show the
        // ad, launchIfAdminActive needs admin but never shows the ad, launchWithAd shows the ad
        // without an admin check, and launchActivity does neither. Only the class of the new
        // object is used, to build an explicit intent.
        trustedContactCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchWithAdIfAdmin(new TrustedContactUpdate());

            }
        });

        lostPhoneCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                launchWithAdIfAdmin(new LostPhoneLocationActivtiy());

            }
        });
        ringSilentCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                launchWithAdIfAdmin(new RingSilentActivity());


            }
        });
        lockPhoneCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The lock, erase, SIM info and flash-on cards open at once when admin is active,
                // with no interstitial in front.
                launchIfAdminActive(new LockPhoneActivity());
            }
        });
        playRingCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                launchWithAdIfAdmin(new PlayRingActivity());
            }
        });
        wipeDataCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                launchIfAdminActive(new EraseDataActivity());

            }
        });
        simInfoCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                launchIfAdminActive(new SimInfoActivity());
            }
        });
        simImeiCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                launchWithAdIfAdmin(new SimImeiActivity());
            }
        });
        flashOnCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                launchIfAdminActive(new FlashOnActivity());

            }
        });
        // shareLocCard and shareLocSecondaryCard both call the same method, so they behave the
        // same and differ only in placement.
        shareLocCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                shareLocation();

            }
        });

        // Opens the current position in Google Maps, or the system location settings when GPS is
        // off.
        routeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                openLocationInMaps();


            }
        });

        uninstallCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Android will not uninstall an app while it is an active device admin. In that
                // case the dialog that offers to deactivate it comes first.
                if (devicePolicyManager.isAdminActive(adminComponent)) {
                    showUninstallAdminDialog();
                } else {
                    AlertDialog.Builder builder = new
                            AlertDialog.Builder(getContext());
                    // The dialog is not cancellable, so back does not close it and the user must
                    // pick Yes or No. Yes hands ACTION_DELETE for this package to the system,
                    // which then shows its own uninstall confirmation.
                    builder.setMessage((getString(R.string.uninstallapp)))
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent deleteIntent = new Intent(Intent.ACTION_DELETE);
                                    // The package name is written out literally. If the
                                    // applicationId changes, this string must change too, or the
                                    // system prompt will target a different package.
                                    deleteIntent.setData(Uri.parse("package:com.evrivik.device.finder.find.my.lost.device"));
                                    startActivity(deleteIntent);
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();

                }
            }
        });
        shareLocSecondaryCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                shareLocation();

            }
        });
        // This listener repeats openLocationInMaps step for step rather than calling it. A change
        // to one has to be copied to the other.
        route1Card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                LocationManager locationManager;
                boolean isGPSEnabled;
                locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                Intent myIntent = null;
                GpsTracker gpsTracker = new GpsTracker(getContext());
                if (isGPSEnabled) {
                    if (gpsTracker.canGetLocation()) {
                        String latitude = String.valueOf(gpsTracker.getLatitude());
                        String longitude = String.valueOf(gpsTracker.getLongitude());


                        Log.d("GPSEnabled", "lat:" + latitude);
                        Log.d("GPSEnabled", "long:" + longitude);

                        Uri loc = Uri.parse("geo:" + latitude + "," + longitude);
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, loc);
                        mapIntent.setPackage("com.google.android.apps.maps");
                        if (mapIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                            startActivity(mapIntent);
                        }


                    } else {


                        Log.d("GPSEnabled", "Entering Settings");
                    }
                } else {
                    myIntent = new Intent(
                            Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(myIntent);
                }

            }
        });

        // The device info, weather and whatsappCleanerCard cards open at once, with no admin check
        // and no interstitial.
        deviceInfoCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchActivity(new DeviceInfoActivity());
            }
        });
        galleryCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The gallery card needs admin and may show the interstitial, like the
                // remote-action cards above.
                launchWithAdIfAdmin(new GalleryActivity());
            }
        });
        cacheCleanerCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cleaner, junk clean, hide app, flashlight and speedometer entries show the
                // interstitial when one is loaded, but need no admin.
                launchWithAd(new CleanerActivity());
            }
        });

        memoryBoosterCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchWithAd(new JunkCleanActivity());
            }
        });
        hideAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchWithAd(new HideAppActivity());
            }
        });
        weatherCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchActivity(new WeatherForecastActivity());
            }
        });
        flashCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchWithAd(new Flashlight());
            }
        });
        speedometerCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchWithAd(new SpeedometerActivity());

            }
        });
        whatsappCleanerCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchActivity(new WhatsappCleanerActivity());
            }
        });

        return rootView;
    }


    /**
     * Three outcomes depend on the GPS provider alone, not on network location. Provider off opens
     * the location settings, provider on with a fix opens a geo: URI in Maps, and provider on
     * without a fix only logs. Example: latitude 12.5 and longitude -3.25 become geo:12.5,-3.25,
     * because String.valueOf on a double gives its decimal form.
     */
    private void openLocationInMaps() {
        LocationManager locationManager;
        boolean isGPSEnabled;
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        Intent myIntent = null;
        GpsTracker gpsTracker = new GpsTracker(getContext());
        if (isGPSEnabled) {
            if (gpsTracker.canGetLocation()) {
                String latitude = String.valueOf(gpsTracker.getLatitude());
                String longitude = String.valueOf(gpsTracker.getLongitude());


                Log.d("GPSEnabled", "lat:" + latitude);
                Log.d("GPSEnabled", "long:" + longitude);

                Uri loc = Uri.parse("geo:" + latitude + "," + longitude);
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, loc);
                // Restricting the intent to the Maps package means resolveActivity returns null
                // when that app is not installed. Nothing is started in that case, so no
                // ActivityNotFoundException is thrown.
                mapIntent.setPackage("com.google.android.apps.maps");
                if (mapIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(mapIntent);
                }


            } else {


                // GPS is on but GpsTracker has no position. Only a log line is written, and the
                // user sees nothing.
                Log.d("GPSEnabled", "Entering Settings");
            }
        } else {
            // With GPS off the user is sent to the system location settings. The location is not
            // retried when they come back.
            myIntent = new Intent(
                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(myIntent);
        }
    }

    /**
     * Shares the position as a maps link through the app chooser instead of opening it. The
     * branches match openLocationInMaps, except that the no-fix case returns early. Every other
     * path ends in the one startActivity call at the bottom, and the whole body sits inside a try.
     */
    private void shareLocation() {


        try {
            LocationManager locationManager;
            boolean isGPSEnabled;
            locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            Intent myIntent = null;
            GpsTracker gpsTracker = new GpsTracker(getContext());
            if (isGPSEnabled) {
                if (gpsTracker.canGetLocation()) {
                    String latitude = String.valueOf(gpsTracker.getLatitude());
                    String longitude = String.valueOf(gpsTracker.getLongitude());


                    Log.d("GPSEnabled", "lat:" + latitude);
                    Log.d("GPSEnabled", "long:" + longitude);

                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "http://maps.google.com/?q=" + latitude + "," + longitude);
                    sendIntent.setType("text/plain");
                    // createChooser makes the picker titled Sharing Option appear on every share,
                    // even if the user has set a default app for plain text.
                    Intent shareIntent = Intent.createChooser(sendIntent, "Sharing Option");
                    myIntent = shareIntent;

                } else {

                    Log.d("GPSEnabled", "Entering Settings");
                    // Returning here skips the startActivity below, which would otherwise receive
                    // myIntent while it is still null.
                    return;

                }
            } else {
                // The settings intent goes through the same startActivity call at the end of the
                // try.
                myIntent = new Intent(
                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            }


            startActivity(myIntent);
        } catch (Exception ex) {
            // Any exception, for example from startActivity, is caught and its message is dropped,
            // so a failed share shows nothing to the user.
            ex.getMessage();
        }


    }

    /**
     * Activates or deactivates this app's device admin according to its current state, and serves
     * as the header icon's click handler. Activation goes through the system
     * ACTION_ADD_DEVICE_ADMIN screen, which shows the explanation text. Deactivation calls
     * removeActiveAdmin directly.
     */
    private void toggleDeviceAdmin() {
        try {
            boolean active = devicePolicyManager.isAdminActive(adminComponent);
            if (!active) {
                Intent activateDeviceAdmin = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                activateDeviceAdmin.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent);
                activateDeviceAdmin.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "For Erase data,Lock Phone and Password Change");
                // Request code 15 is the one onActivityResult matches. The header is not changed
                // here because admin is not active until the user accepts on the system screen,
                // and onResume refreshes the header when this fragment comes back.
                startActivityForResult(activateDeviceAdmin, 15);
            } else {
                // Deactivation needs no system screen, so the header switches to its inactive
                // icon, label and animation right away.
                devicePolicyManager.removeActiveAdmin(adminComponent);
                adminIcon.setImageResource(R.drawable.deactive);
                statusText.setText(getString(R.string.Activate));
                Toast.makeText(getContext(), "Admin is successfully deactivated", Toast.LENGTH_SHORT).show();
                adminIcon.startAnimation(blinkAnimation);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Dialog asking the user to activate admin. It is stored in the dialog field so that onStop() and
     * onResume() can dismiss it. The bell repeats the toggle logic of toggleDeviceAdmin, except that on
     * deactivation it does not update statusText.
     */
    private void showActivateAdminDialog() {
        try {
            AlertDialog.Builder builder = new
                    AlertDialog.Builder(getContext());
            LayoutInflater dialogInflater = getLayoutInflater();
            View messageview = dialogInflater.inflate(R.layout.activeapp, null);
            ImageView close = (ImageView) messageview.findViewById(R.id.button_close);
            ImageView arrowView = (ImageView) messageview.findViewById(R.id.arrow);
            ImageView bell = (ImageView) messageview.findViewById(R.id.bell);
            builder.setView(messageview);
            // Assigned to the field rather than a local so that onStop, onResume and the listeners
            // below can dismiss it.
            dialog = builder.create();
            dialog.show();
            bell.startAnimation(blinkAnimation);
            bell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    try {
                        boolean active = devicePolicyManager.isAdminActive(adminComponent);

                        if (!active) {
                            Intent activateDeviceAdmin = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                            activateDeviceAdmin.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent);
                            activateDeviceAdmin.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "For Erase data,Lock Phone and Password Change");
                            startActivityForResult(activateDeviceAdmin, 15);
                        } else {
                            devicePolicyManager.removeActiveAdmin(adminComponent);
                            adminIcon.setImageResource(R.drawable.deactive);
                            Toast.makeText(getContext(), "Admin is successfully deactivated", Toast.LENGTH_SHORT).show();
                            // The icon changes here while the status label keeps its old text. The
                            // header refresh in onResume() or onStart() resets both.
                            dialog.dismiss();
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });


            // The arrow plays the enter animation once the dialog is on screen, while the bell
            // keeps blinking.
            arrowView.startAnimation(enterAnimation);

            // The close icon dismisses the dialog without touching the admin state.
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Cancelling, for example with back, also calls dismiss on the field. The field refers
            // to this dialog unless a newer activate dialog has since replaced it.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    dialog.dismiss();
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Shown from the uninstall card only while admin is active. Its bell deactivates the admin so
     * that the app can be uninstalled afterwards.
     */
    private void showUninstallAdminDialog() {
        try {
            AlertDialog.Builder builder = new
                    AlertDialog.Builder(getContext());
            LayoutInflater dialogInflater = getLayoutInflater();
            View messageview = dialogInflater.inflate(R.layout.uninstall_dialog, null);
            ImageView close = (ImageView) messageview.findViewById(R.id.button_close);
            ImageView arrowView = (ImageView) messageview.findViewById(R.id.arrow);
            ImageView bell = (ImageView) messageview.findViewById(R.id.bell);
            builder.setView(messageview);
            // This local variable shadows the dialog field, so onStop() and onResume() never dismiss this
            // dialog. It closes only through its own buttons or by being cancelled.
            AlertDialog dialog = builder.create();
            dialog.show();
            // This bell uses shake, the same animation the header uses for an active admin,
            // whereas the activate dialog's bell blinks.
            bell.startAnimation(shakeAnimation);
            arrowView.startAnimation(enterAnimation);
            bell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    try {
                        boolean active = devicePolicyManager.isAdminActive(adminComponent);

                        // This branch is reached only if admin was turned off elsewhere after the
                        // dialog opened, because the dialog is shown only while admin is active.
                        // It then starts activation the same way the other paths do.
                        if (!active) {
                            Intent activateDeviceAdmin = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                            activateDeviceAdmin.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent);
                            activateDeviceAdmin.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "For Erase data,Lock Phone and Password Change");
                            startActivityForResult(activateDeviceAdmin, 15);
                        } else {
                            // Unlike the activate dialog's bell, this branch updates the icon,
                            // label and animation together before closing. After it, tapping the
                            // uninstall card again leads to the plain uninstall confirmation.
                            devicePolicyManager.removeActiveAdmin(adminComponent);
                            adminIcon.setImageResource(R.drawable.deactive);
                            statusText.setText(getString(R.string.Activate));
                            Toast.makeText(getContext(), "Admin is successfully deactivated", Toast.LENGTH_SHORT).show();
                            adminIcon.startAnimation(blinkAnimation);
                            dialog.dismiss();
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });


            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    dialog.dismiss();
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 15 is the device admin request; nothing is done with its result here
        switch (requestCode) {
            case 15:
                break;
        }
    }

    /**
     * Loads the banner in adView1. GONE on failure means an empty banner takes no layout space;
     * the view becomes VISIBLE from onAdLoaded().
     */
    public void loadAdView1() {

        // If building or sending the request throws, the exception is printed and the banner keeps
        // whatever visibility the layout gave it.
        try {
            AdRequest adRequest = new AdRequest.Builder().build();

            adView1.loadAd(adRequest);
            adView1.setAdListener(new AdListener() {
                                      @Override
                                      public void onAdLoaded() {
                                          adView1.setVisibility(View.VISIBLE);
                                      }

                                      @Override
                                      public void onAdFailedToLoad(int errorCode) {
                                          adView1.setVisibility(View.GONE);


                                      }
                                  }
            );

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as loadAdView1 for adView2: it becomes VISIBLE on load and GONE on failure, so
     * an empty slot takes no space.
     */
    public void loadAdView2() {

        try {
            AdRequest adRequest = new AdRequest.Builder().build();

            adView2.loadAd(adRequest);
            adView2.setAdListener(new AdListener() {
                                      @Override
                                      public void onAdLoaded() {
                                          adView2.setVisibility(View.VISIBLE);
                                      }

                                      @Override
                                      public void onAdFailedToLoad(int errorCode) {
                                          adView2.setVisibility(View.GONE);


                                      }
                                  }
            );

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern for adView3. A failed load removes it from the layout.
     */
    public void loadAdView3() {

        try {
            AdRequest adRequest = new AdRequest.Builder().build();

            adView3.loadAd(adRequest);
            adView3.setAdListener(new AdListener() {
                                      @Override
                                      public void onAdLoaded() {
                                          adView3.setVisibility(View.VISIBLE);
                                      }

                                      @Override
                                      public void onAdFailedToLoad(int errorCode) {
                                          adView3.setVisibility(View.GONE);


                                      }
                                  }
            );

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call sends a new request. It runs once at creation and again from every interstitial
     * listener's onAdClosed(), so the next ad is requested right after the previous one.
     */
    public void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * If the activate dialog was never shown, dialog is null and isShowing throws. The catch
     * absorbs that, so onStop still completes after super.onStop().
     */
    @Override
    public void onStop() {
        super.onStop();
        try {
            if (dialog.isShowing())
                dialog.dismiss();

        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    /**
     * Runs each time the fragment returns to the foreground, including after the system activation
     * screen, so the header reflects an admin state the user just changed there. The header logic
     * matches onCreateView and onStart.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            // Rebuilt on every resume, so later admin checks use a fresh ComponentName and system
            // service handle.
            adminComponent = new ComponentName(getContext(), DeviceAdminSample.class);
            devicePolicyManager = (DevicePolicyManager) getActivity().getSystemService(Context.DEVICE_POLICY_SERVICE);
            if (devicePolicyManager.isAdminActive(adminComponent)) {
                adminIcon.setImageResource(R.drawable.activated);
                statusText.setText(getString(R.string.deactivate));
                adminIcon.startAnimation(shakeAnimation);

            } else {
                adminIcon.setImageResource(R.drawable.deactive);
                statusText.setText(getString(R.string.Activate));
                adminIcon.startAnimation(blinkAnimation);
            }
            // An activate dialog that was still open when the user left, for example to the system
            // activation screen, is closed here. A null field is handled by the catch, after the
            // header has already been updated.
            try {
                if (dialog.isShowing())
                    dialog.dismiss();

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same header refresh as onResume, without closing the dialog. When the fragment comes back
     * both run, onStart first, so the header is set twice with the same result.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            adminComponent = new ComponentName(getContext(), DeviceAdminSample.class);
            devicePolicyManager = (DevicePolicyManager) getActivity().getSystemService(Context.DEVICE_POLICY_SERVICE);
            if (devicePolicyManager.isAdminActive(adminComponent)) {
                adminIcon.setImageResource(R.drawable.activated);
                statusText.setText(getString(R.string.deactivate));
                adminIcon.startAnimation(shakeAnimation);

            } else {
                adminIcon.setImageResource(R.drawable.deactive);
                statusText.setText(getString(R.string.Activate));
                adminIcon.startAnimation(blinkAnimation);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    // Shows the interstitial if it is ready, otherwise opens the screen directly;
    // the listener reloads the ad and opens the screen afterwards.
    private void launchWithAd(Activity myActivity) {
        try {

            devicePolicyManager = (DevicePolicyManager) getActivity().getSystemService(Context.DEVICE_POLICY_SERVICE);
            final Activity activity = myActivity;
            if (
                    interstitialAd != null
                            && interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                Intent intent = new Intent(getContext(), activity.getClass());
                startActivity(intent);
            }
            // This listener is set on both branches, so it also replaces the reload-only listener
            // from onCreateView. If the ad was shown, the screen opens only after the ad is
            // closed. If the screen opened directly, the listener waits, and the next launch call
            // sets its own listener before any ad is shown again.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    loadInterstitialAd();
                    Intent intent = new Intent(HomeFragment.this.getContext(), activity.getClass());
                    startActivity(intent);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens the screen for the given object's class with no admin check and no interstitial. If
     * startActivity throws, the exception is printed and the tap does nothing.
     */
    private void launchActivity(Activity myActivity) {
        try {

            devicePolicyManager = (DevicePolicyManager) getActivity().getSystemService(Context.DEVICE_POLICY_SERVICE);
            final Activity activity = myActivity;

            Intent intent = new Intent(getContext(), activity.getClass());
            startActivity(intent);


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Checks admin first. With admin active it behaves like launchWithAd; without it, the
     * activate-admin dialog appears instead of the screen.
     */
    private void launchWithAdIfAdmin(Activity myActivity) {
        try {
            devicePolicyManager = (DevicePolicyManager) getActivity().getSystemService(Context.DEVICE_POLICY_SERVICE);
            if (devicePolicyManager.isAdminActive(adminComponent)) {
                final Activity activity = myActivity;
                if (
                        interstitialAd != null
                                && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    Intent intent = new Intent(getContext(), activity.getClass());
                    startActivity(intent);
                }
                // As in launchWithAd, this listener replaces the previous one, so closing the ad
                // opens this call's screen and requests the next ad.
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        loadInterstitialAd();
                        Intent intent = new Intent(HomeFragment.this.getContext(), activity.getClass());
                        startActivity(intent);
                    }
                });
            } else {
                // No screen opens without admin. After activating from the dialog, the user has to
                // tap the card again.
                showActivateAdminDialog();

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Admin gate without the interstitial. With admin active the screen opens at once; otherwise
     * the activate-admin dialog appears and the tap opens nothing.
     */
    private void launchIfAdminActive(Activity myActivity) {
        try {
            devicePolicyManager = (DevicePolicyManager) getActivity().getSystemService(Context.DEVICE_POLICY_SERVICE);
            if (devicePolicyManager.isAdminActive(adminComponent)) {
                final Activity activity = myActivity;
                Intent intent = new Intent(getContext(), activity.getClass());
                startActivity(intent);
            } else {
                showActivateAdminDialog();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
