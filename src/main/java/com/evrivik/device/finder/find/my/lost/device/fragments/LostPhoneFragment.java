/*
 * Builds the main screen of a lost-device toolkit: a grid of cards that each open a feature
 * screen, plus a device-admin toggle icon, a help menu, and banner and interstitial ads. Most
 * cards go through openActivity or openActivityAfterAd. These re-read whether the
 * DeviceAdminSample component is an active device admin, then either start the target screen or
 * show the activation prompt held in activeDialog. The location-sharing and route cards skip that
 * check and go straight to GPS. Admin state is kept by the system, so onCreateView, onStart and
 * onResume each query it again and repaint the icon and label, and onStop and onResume close any
 * open prompt. interstitialAd is created in onCreateView and must exist before loadInterstitialAd
 * or openActivityAfterAd runs.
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
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.evrivik.device.finder.find.my.lost.device.activities.helpdesk.HelpDesk;
import com.evrivik.device.finder.find.my.lost.device.utils.GpsTracker;
import com.evrivik.device.finder.find.my.lost.device.receiver.DeviceAdminSample;

import java.util.Objects;

/**
 * Extends the support-library Fragment, so getContext() and getActivity() can return null once it
 * is detached; the requireNonNull calls turn that into an exception, which several methods catch
 * and print.
 */
public class LostPhoneFragment extends Fragment {

    /**
     * Feature cards; each gets its click listener in onCreateView and is not read anywhere else.
     */
    CardView lostPhoneCard, ringSilentCard, lockPhoneCard, playRingCard, wipeDataCard, simInfoCard, simImeiCard, flashOnCard;
    CardView trustedContactCard, shareLocCard, routeCard, uninstallCard;
    /**
     * Names the app's DeviceAdminSample receiver; every isAdminActive check, removeActiveAdmin
     * call and activation intent in this class uses it, and onStart and onResume rebuild it from
     * the current context.
     */
    ComponentName adminComponent;
    TextView statusText;
    FrameLayout adFrameLayout, adFrameLayoutSecond;
    /**
     * Shows admin state: the activated image while the component is active and the deactive image
     * otherwise; taps on it run toggleAdmin.
     */
    public ImageView adminIcon;
    DevicePolicyManager devicePolicyManager;
    /**
     * Loaded once in onCreateView and shared: blinkAnimation runs on both adminIcon and the admin
     * prompt's bell, and shakeAnimation on adminIcon and the uninstall prompt's bell, so these
     * views reuse the same Animation objects.
     */
    Animation shakeAnimation, blinkAnimation, enterAnimation;
    /**
     * Full-screen ad that may be shown before four of the cards open their screen; its listener is
     * replaced on each such tap, see openActivityAfterAd.
     */
    InterstitialAd interstitialAd;
    AdView adViewTop, adViewMiddle, adViewBottom;

    //this is for progress circle
    int progress = 0;
    Handler handler = new Handler();
    /**
     * Admin prompt built by showAdminDialog; it is null until that method first runs, so the
     * isShowing calls in onStop and onResume throw NullPointerException before then, and their
     * catch blocks print it.
     */
    AlertDialog activeDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment host adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_lost_phone, container, false);

        adminIcon = view.findViewById(R.id.activateAdmin);
        ProgressBar progressBar = view.findViewById(R.id.progress_anim);

        // The bar starts at the progress field's value of 0.
        progressBar.setProgress(progress);
        statusText = view.findViewById(R.id.devicetext);

        lostPhoneCard = view.findViewById(R.id.lostphone);
        ringSilentCard = view.findViewById(R.id.ringsilent);
        lockPhoneCard = view.findViewById(R.id.lockphone);
        playRingCard = view.findViewById(R.id.playring);
        wipeDataCard = view.findViewById(R.id.wipedata);
        simInfoCard = view.findViewById(R.id.siminfo);
        simImeiCard = view.findViewById(R.id.simimei);
        flashOnCard = view.findViewById(R.id.flashon);
        trustedContactCard = view.findViewById(R.id.deviceinfo);
        shareLocCard = view.findViewById(R.id.shareloc);
        routeCard = view.findViewById(R.id.route);
        uninstallCard = view.findViewById(R.id.uninstall);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        adFrameLayout = view.findViewById(R.id.framelayout);
        adFrameLayoutSecond = view.findViewById(R.id.framelayout1);
        adViewTop = view.findViewById(R.id.adView);
        adViewMiddle = view.findViewById(R.id.adView1);
        adViewBottom = view.findViewById(R.id.adView2);
        // Banner loads start here, after adViewMiddle and adViewBottom have been found; calling
        // them before those findViewById lines would hit null views, which their catch blocks
        // would only print.
        loadMiddleAd();
        loadBottomAd();

        shakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.shakes);
        blinkAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.blink_effect);
        enterAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.animation_enter);
        // requireNonNull throws if getContext() returns null, so this setup can only run while it is
        // non-null.
        adminComponent = new ComponentName(Objects.requireNonNull(getContext()), DeviceAdminSample.class);
        // Fetched here for the admin check below; openActivity, openActivityAfterAd, onStart and
        // onResume fetch it again before use.
        devicePolicyManager = (DevicePolicyManager) Objects.requireNonNull(getActivity()).getSystemService(Context.DEVICE_POLICY_SERVICE);

        // assert only checks when assertions are enabled at runtime; otherwise a null service
        // would show up as a NullPointerException at isAdminActive.
        assert devicePolicyManager != null;
        // The label names the action a tap will take: "deactivate" while admin is active,
        // "Activate" while not. Shake marks active, blink marks inactive. onResume() and onStart() repeat this
        // block and must stay in step with it.
        if (devicePolicyManager.isAdminActive(adminComponent)) {
            adminIcon.setImageResource(R.drawable.activated);
            statusText.setText(getString(R.string.deactivate));
            adminIcon.startAnimation(shakeAnimation);
        } else {
            adminIcon.setImageResource(R.drawable.deactive);
            statusText.setText(getString(R.string.Activate));
            adminIcon.startAnimation(blinkAnimation);
        }

        // Toggle Admin Device Listener
        adminIcon.setOnClickListener(new View.OnClickListener() {
            // Delegates to toggleAdmin, which reads the current admin state on each tap rather
            // than relying on the icon.
            public void onClick(View v) {

                toggleAdmin();
            }
        });

        // Created before the card listeners are set, because openActivityAfterAd dereferences
        // interstitialAd when one of its cards is tapped.
        interstitialAd = new InterstitialAd(getContext());
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial));
        // This listener only reloads after a close; the first ad-gated tap made while admin is
        // active replaces it with one that also opens that card's screen.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                loadInterstitialAd();
            }
        });
        // The first request is made here so an ad can be ready by the first ad-gated tap; until it
        // loads, isLoaded() is false and those taps open their screen directly.
        loadInterstitialAd();

        toolbar.setTitle(getString(R.string.app_name));
        trustedContactCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the class of the new instance is used, to build an explicit Intent; the
                // instance is not started or attached. The open goes through the admin check in
                // openActivity.
                openActivity(new TrustedContactUpdate());
            }
        });

        lostPhoneCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lost-phone location, lock, wipe-data and SIM-IMEI cards use
                // openActivityAfterAd, so with admin active they may show the interstitial first;
                // the other feature cards use openActivity and open at once.
                openActivityAfterAd(new LostPhoneLocationActivtiy());
            }
        });
        ringSilentCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(new RingSilentActivity());
            }
        });
        lockPhoneCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivityAfterAd(new LockPhoneActivity());
            }
        });
        playRingCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(new PlayRingActivity());
            }
        });
        wipeDataCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivityAfterAd(new EraseDataActivity());
            }
        });
        simInfoCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(new SimInfoActivity());
            }
        });
        simImeiCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivityAfterAd(new SimImeiActivity());
            }
        });
        flashOnCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(new FlashOnActivity());
            }
        });
        shareLocCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing and route skip the admin check and go straight to the GPS checks.
                shareLocation();
            }
        });
        routeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRoute();
            }
        });


        uninstallCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at tap time because Android will not uninstall an app while it is an
                // active device admin; with admin on, the user gets the deactivation prompt
                // instead of the system uninstaller.
                if (devicePolicyManager.isAdminActive(adminComponent)) {
                    showUninstallDialog();
                } else {
                    // A plain confirmation without a custom layout; because setCancelable(false)
                    // is set, back or outside taps do not close it, only Yes or No.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setMessage(getString(R.string.uninstallapp))
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    // ACTION_DELETE with a package: URI asks the system to show
                                    // its uninstall screen for that package, where the user still
                                    // confirms.
                                    final Intent intent = new Intent(Intent.ACTION_DELETE);
                                    intent.setData(Uri.parse("package:com.evrivik.device.finder.find.my.lost.device"));
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        });


        return view;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The framework calls this only for a fragment that has reported an options menu;
        // help_menu supplies the R.id.help item handled below.
        inflater.inflate(R.menu.help_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // HelpDesk is opened and getActivity() is finished, so it does not stay behind HelpDesk.
            case R.id.help:
                startActivity(new Intent(getContext(), HelpDesk.class));
                Objects.requireNonNull(getActivity()).finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void openRoute() {
        // Only the GPS provider is tested; with it off, the user is sent to location settings
        // instead of a map.
        LocationManager locationManager = (LocationManager) Objects.requireNonNull(getActivity()).getSystemService(Context.LOCATION_SERVICE);
        assert locationManager != null;
        boolean isLocationEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        // The tracker is built before the provider check, so it is created even when GPS is off
        // and then left unused.
        GpsTracker gpsTracker = new GpsTracker(getContext());
        if (isLocationEnabled) {
            // When GPS is on but the tracker reports no location, the method only logs, and the
            // tap does nothing visible.
            if (gpsTracker.canGetLocation()) {
                String latitude = String.valueOf(gpsTracker.getLatitude());
                String longitude = String.valueOf(gpsTracker.getLongitude());
                Log.d("GPSEnabled", "lat:" + latitude);
                Log.d("GPSEnabled", "long:" + longitude);
                // Builds a geo: URI from the decimal strings; for example, latitude 12.5 and
                // longitude -3.25 give geo:12.5,-3.25.
                Uri gmmIntentUri = Uri.parse("geo:" + latitude + "," + longitude);

// Create an Intent from gmmIntentUri. Set the action to ACTION_VIEW
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
// Make the Intent explicit by setting the Google Maps package
                mapIntent.setPackage("com.google.android.apps.maps");
// Attempt to start an activity that can handle the Intent
                if (mapIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    // Reached only when resolveActivity finds a match, meaning the Maps package is
                    // installed and handles geo: views; otherwise the tap does nothing.
                    startActivity(mapIntent);
                }
            } else {
                Log.d("GPSEnabled", "Entering Settings");
            }
        } else {
            // Settings opens whenever GPS is off; after enabling it, the user has to tap the card
            // again, since nothing here retries.
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
        }
    }

    /**
     * Same GPS checks as openRoute, but the position is sent as plain text through a chooser. Any
     * exception is printed and reported to the user with a toast.
     */
    private void shareLocation() {
        try {
            LocationManager locationManager = (LocationManager) Objects.requireNonNull(getActivity()).getSystemService(Context.LOCATION_SERVICE);
            assert locationManager != null;
            boolean isLocationEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            GpsTracker gpsTracker = new GpsTracker(getContext());
            if (isLocationEnabled) {
                if (gpsTracker.canGetLocation()) {
                    String latitude = String.valueOf(gpsTracker.getLatitude());
                    String longitude = String.valueOf(gpsTracker.getLongitude());
                    Log.d("GPSEnabled", "lat:" + latitude);
                    Log.d("GPSEnabled", "long:" + longitude);
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    String shareBody = "http://maps.google.com/?q=" + latitude + "," + longitude;
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    // The chooser lets the user pick any app that accepts text/plain.
                    startActivity(Intent.createChooser(sharingIntent, "Sharing Option"));


                } else {
                    Log.d("GPSEnabled", "Entering Settings");
                }
            } else {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "Unable to share location", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Tapping the icon flips the admin state. Activation is handed to the system screen under
     * request code 15. The result hook onActivityResult is empty, so the icon is not updated
     * from the result. onResume() and onStart() redo the isAdminActive check instead.
     */
    private void toggleAdmin() {

        try {
            // State is read again on every tap, so a change made elsewhere, such as in system
            // settings, decides the branch even if the icon is out of date.
            if (!devicePolicyManager.isAdminActive(adminComponent)) {

                // Start DeviceAdmin activation Screen
                Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent);
                intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "For Erase data,Lock Phone and Password Change");
                // The same code 15 is used by the activation paths in showAdminDialog and
                // showUninstallDialog.
                startActivityForResult(intent, 15);
            } else {

                // Deactivation opens no screen, so the icon, label and animation are switched here
                // at once, matching the inactive branch of the onCreateView block.
                devicePolicyManager.removeActiveAdmin(adminComponent);
                adminIcon.setImageResource(R.drawable.deactive);
                statusText.setText(getString(R.string.Activate));
                Toast.makeText(getContext(), "Admin is successfully deactivated", Toast.LENGTH_SHORT).show();
                adminIcon.startAnimation(blinkAnimation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * The dialog is kept in activeDialog so that onStop() and onResume() can close it. The uninstall dialog is
     * local, and those methods do not touch it.
     */
    private void showAdminDialog() {
        try {
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(Objects.requireNonNull(getContext()));
            // Inflated with a null parent because the dialog supplies its own window; the
            // activeapp layout must contain the button_close, arrow and bell ids.
            View mView = getLayoutInflater().inflate(R.layout.activeapp, null);
            ImageView closeBtn = mView.findViewById(R.id.button_close);
            ImageView arrow = mView.findViewById(R.id.arrow);
            ImageView bellWithPopUp = mView.findViewById(R.id.bell);
            mBuilder.setView(mView);
            // The listeners below read the field at click time, so if showAdminDialog runs again
            // before a click, they act on the newer dialog.
            activeDialog = mBuilder.create();
            activeDialog.show();
            bellWithPopUp.startAnimation(blinkAnimation);
            bellWithPopUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        // If admin is off, the activation screen opens and this prompt stays up;
                        // onResume dismisses it when the user returns.
                        if (!devicePolicyManager.isAdminActive(adminComponent)) {

                            // Start DeviceAdmin activation Screen
                            Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent);
                            intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "For Erase data,Lock Phone and Password Change");
                            startActivityForResult(intent, 15);

                        } else {

                            devicePolicyManager.removeActiveAdmin(adminComponent);
                            // Only the icon image changes here; statusText and the icon animation
                            // are set again on the next onStart or onResume.
                            adminIcon.setImageResource(R.drawable.deactive);
                            Toast.makeText(getContext(), "Admin is successfully deactivated", Toast.LENGTH_SHORT).show();
                            activeDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            arrow.startAnimation(enterAnimation);
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activeDialog.dismiss();
                }
            });
            // Back or outside taps cancel the dialog, and this listener dismisses it as well.
            activeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    activeDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void showUninstallDialog() {
        try {
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(Objects.requireNonNull(getContext()));
            View mView = getLayoutInflater().inflate(R.layout.uninstall_dialog, null);
            ImageView closeBtn = mView.findViewById(R.id.button_close);
            ImageView arrow = mView.findViewById(R.id.arrow);
            ImageView bellWithPopUp = mView.findViewById(R.id.bell);
            mBuilder.setView(mView);
            // final so the anonymous listeners below can capture this exact dialog; each call
            // builds an independent one.
            final AlertDialog alertdialog = mBuilder.create();
            alertdialog.show();
            // Shake here versus blink in the admin prompt; both reuse the fragment's shared
            // Animation objects.
            bellWithPopUp.startAnimation(shakeAnimation);
            arrow.startAnimation(enterAnimation);
            bellWithPopUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        // Admin is normally active when this prompt is shown, since the uninstall
                        // card opens it only then; the activation branch covers the state changing
                        // while the prompt is up.
                        if (!devicePolicyManager.isAdminActive(adminComponent)) {

                            // Start DeviceAdmin activation Screen
                            Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent);
                            intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "For Erase data,Lock Phone and Password Change");
                            startActivityForResult(intent, 15);
                        } else {

                            // Unlike the bell in the admin prompt, this branch repaints the icon,
                            // label and animation as toggleAdmin does, then closes the prompt, so
                            // a second tap on the uninstall card reaches the system uninstaller.
                            devicePolicyManager.removeActiveAdmin(adminComponent);
                            adminIcon.setImageResource(R.drawable.deactive);
                            statusText.setText(getString(R.string.Activate));
                            Toast.makeText(getContext(), "Admin is successfully deactivated", Toast.LENGTH_SHORT).show();
                            adminIcon.startAnimation(blinkAnimation);
                            alertdialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertdialog.dismiss();
                }
            });
            alertdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    alertdialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void openActivityAfterAd(final Activity activity) {
        try {

            // Fetched again on each tap, replacing the field set in onCreateView or the lifecycle
            // callbacks.
            devicePolicyManager = (DevicePolicyManager) Objects.requireNonNull(getActivity()).getSystemService(Context.DEVICE_POLICY_SERVICE);

            assert devicePolicyManager != null;
            if (devicePolicyManager.isAdminActive(adminComponent)) {
                // The null check comes before isLoaded(), so a tap with no loaded ad falls
                // through to the direct open and is not lost.
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    // The target screen is not started here; it opens from onAdClosed in the
                    // listener set just below, which is in place before the user can close the ad.
                    interstitialAd.show();

                } else {
                    // With no ad ready, the screen opens now; the listener is still replaced
                    // below, so the next ad closed will also open this target unless a later tap
                    // replaces it.
                    startActivity(new Intent(getContext(), activity.getClass()));
                }

                // Once the ad is closed, reload it and open the requested screen
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        loadInterstitialAd();
                        // activity is final so the listener can capture it; because each ad-gated
                        // tap installs a new listener, the screen opened after an ad is the one
                        // from the latest such tap. The reload runs first, so a new ad is
                        // requested before the screen opens.
                        LostPhoneFragment.this.startActivity(new Intent(LostPhoneFragment.this.getContext(), activity.getClass()));
                    }
                });
            } else {
                // With admin off, no ad is shown and no screen opens; the prompt offers activation
                // instead.
                showAdminDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openActivity(Activity activity) {
        try {

            devicePolicyManager = (DevicePolicyManager) Objects.requireNonNull(getActivity()).getSystemService(Context.DEVICE_POLICY_SERVICE);

            assert devicePolicyManager != null;
            if (devicePolicyManager.isAdminActive(adminComponent)) {
                // Starts the target with an explicit Intent built from the class of the passed
                // instance.
                startActivity(new Intent(getContext(), activity.getClass()));
            } else {
                showAdminDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadMiddleAd() {
        try {
            // A default request with no targeting; each call loads a new banner into the same
            // view.
            AdRequest adRequest = new AdRequest.Builder().build();

            adViewMiddle.loadAd(adRequest);
            adViewMiddle.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adViewMiddle.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // GONE rather than INVISIBLE removes the empty banner from layout, so no blank
                    // space is left; onAdLoaded makes it visible again if a later load through
                    // this listener succeeds.
                    adViewMiddle.setVisibility(View.GONE);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The view is hidden on failure for the same reason as in loadMiddleAd.
     */
    public void loadBottomAd() {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();

            adViewBottom.loadAd(adRequest);
            adViewBottom.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adViewBottom.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    adViewBottom.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // No try block: interstitialAd must already be constructed, as it is in onCreateView
        // before the first call; an earlier call would throw NullPointerException.
        interstitialAd.loadAd(adRequest);

    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Closes the admin prompt when the fragment is no longer visible; before the first
            // prompt activeDialog is null, and the resulting exception is caught below.
            if (activeDialog.isShowing()) {
                activeDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {

            // Admin state may have changed while the fragment was away, for example on the
            // activation screen started with code 15, so the icon and label are recomputed here;
            // this is how an activation result reaches the UI.
            adminComponent = new ComponentName(Objects.requireNonNull(getContext()), DeviceAdminSample.class);
            devicePolicyManager = (DevicePolicyManager) Objects.requireNonNull(getActivity()).getSystemService(Context.DEVICE_POLICY_SERVICE);

            assert devicePolicyManager != null;
            // When the user returns to the fragment, onStart runs just before this, so the block
            // executes twice in a row and the animation restarts; on first display onCreateView
            // runs it as well.
            if (devicePolicyManager.isAdminActive(adminComponent)) {
                adminIcon.setImageResource(R.drawable.activated);
                statusText.setText(getString(R.string.deactivate));
                adminIcon.startAnimation(shakeAnimation);
            } else {
                adminIcon.setImageResource(R.drawable.deactive);
                statusText.setText(getString(R.string.Activate));
                adminIcon.startAnimation(blinkAnimation);
            }
            try {
                // Closes the admin prompt left open when the activation screen was launched from
                // its bell.
                if (activeDialog.isShowing()) {
                    activeDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The same re-sync as onResume(), without closing the admin prompt.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {

            // Same steps as onResume; keep this block, that one and the one in onCreateView
            // identical when changing labels, images or animations.
            adminComponent = new ComponentName(Objects.requireNonNull(getContext()), DeviceAdminSample.class);
            devicePolicyManager = (DevicePolicyManager) Objects.requireNonNull(getActivity()).getSystemService(Context.DEVICE_POLICY_SERVICE);

            assert devicePolicyManager != null;
            if (devicePolicyManager.isAdminActive(adminComponent)) {
                adminIcon.setImageResource(R.drawable.activated);
                statusText.setText(getString(R.string.deactivate));
                adminIcon.startAnimation(shakeAnimation);
            } else {
                adminIcon.setImageResource(R.drawable.deactive);
                statusText.setText(getString(R.string.Activate));
                adminIcon.startAnimation(blinkAnimation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
