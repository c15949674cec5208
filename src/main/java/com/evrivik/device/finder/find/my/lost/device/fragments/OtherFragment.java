/*
 * Builds a tools screen whose cards either launch other activities or act on the current GPS
 * position, by sharing it as a maps link or showing it in a maps app. onCreateView binds the
 * views, requests two banner ads and one interstitial, then attaches one click listener per card.
 * Tapped cards that launch a screen go through one of three helpers: a direct start, a start gated
 * behind the interstitial, or a start that also needs an active device admin and otherwise shows a
 * dialog that toggles admin status. The interstitial and its listener are shared state, and every
 * gated tap replaces that listener. onStop and onResume close a showing admin dialog.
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
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.evrivik.device.finder.find.my.lost.device.R;
import com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.DeviceInfo.DeviceInfoActivity;
import com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.cachecleaner.cleaner.activity.CleanerActivity;
import com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.flashlight.Flashlight;
import com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.hideappicon.HideAppActivity;
import com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.memorybooster.activities.JunkCleanActivity;
import com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.speedometer.SpeedometerActivity;
import com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.theftimage.GalleryActivity;
import com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.weatherforecast.WeatherForecastActivity;
import com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.whatsappcleaner.WhatsappCleanerActivity;
import com.evrivik.device.finder.find.my.lost.device.utils.GpsTracker;
import com.evrivik.device.finder.find.my.lost.device.receiver.DeviceAdminSample;

public class OtherFragment extends Fragment
{
    /**
     * Bound in onCreateView, where each card gets exactly one click listener; routeCard and
     * shareLocCard act on location, the rest start activities.
     */
    CardView galleryCard,memoryBoosterCard,cacheCleanerCard,deviceInfoCard,weatherCard,flashCard,speedometerCard,whatsappCard,shareLocCard,routeCard;
    LinearLayout hideAppLayout,adContainer,mainLayout;
   private Toolbar toolbar;

    /**
     * devicePolicyManager is fetched again inside each launch helper; adminComponent names
     * DeviceAdminSample as the receiver that is checked, added or removed.
     */
    DevicePolicyManager devicePolicyManager;
    ComponentName adminComponent;

    Animation blinkAnimation,enterAnimation;

    /**
     * Stays null until showAdminDialog first runs; each later call replaces it with a newly built
     * dialog.
     */
    AlertDialog adminDialog;
 public static int pageIndex;
   AdView adViewTop,adViewBottom;
    FrameLayout adPlaceholder,adPlaceholderSecond;
    /**
     * One interstitial shared by all gated launches; the last helper call to set its listener
     * decides what happens when it closes.
     */
    InterstitialAd interstitialAd;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        pageIndex = 0;
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_other, container, false);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);

        galleryCard = (CardView)rootView.findViewById(R.id.gallery);

        memoryBoosterCard = (CardView)rootView.findViewById(R.id.memorybooster);
        cacheCleanerCard = (CardView)rootView.findViewById(R.id.cachecleaner);
        hideAppLayout = (LinearLayout)rootView.findViewById(R.id.hideapp);
        deviceInfoCard = (CardView)rootView.findViewById(R.id.deviceinfo);
        weatherCard = (CardView)rootView.findViewById(R.id.weather);
        flashCard = (CardView)rootView.findViewById(R.id.flash);
        speedometerCard = (CardView)rootView.findViewById(R.id.speedometer);
        whatsappCard = (CardView)rootView.findViewById(R.id.whtsappcl);
        shareLocCard = (CardView)rootView.findViewById(R.id.shareloc);
        routeCard = (CardView)rootView.findViewById(R.id.route);
        adContainer = (LinearLayout)rootView.findViewById(R.id.LinearLayout01);
        mainLayout = (LinearLayout)rootView.findViewById(R.id.linear);
        adViewTop = (AdView) rootView.findViewById(R.id.adView);
        adViewBottom = (AdView) rootView.findViewById(R.id.adView1);
        // Lets this fragment add items to the hosting activity's options menu.
        setHasOptionsMenu(true);

        adPlaceholder =(FrameLayout)rootView.findViewById(R.id.fl_adplaceholderf);
        adPlaceholderSecond =(FrameLayout)rootView.findViewById(R.id.fl_adplaceholderf1);
        loadTopAd();
        loadBottomAd();

        // Below API 21 the gallery card is removed from layout and the remaining cards are
        // centered; from API 21 up it is shown.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            galleryCard.setVisibility(View.GONE);
            mainLayout.setGravity(Gravity.CENTER);
        }else {
            galleryCard.setVisibility(View.VISIBLE);
        }
        // The toolbar then becomes the action bar. That cast requires the result of getActivity() to be an
        // AppCompatActivity, or it throws ClassCastException.
        toolbar.setTitle(getString(R.string.other));

        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        // Every isAdminActive check, the ACTION_ADD_DEVICE_ADMIN request and removeActiveAdmin use
        // this same component.
        adminComponent = new ComponentName(getContext(),DeviceAdminSample.class);
        devicePolicyManager = (DevicePolicyManager) getActivity().getSystemService(Context.DEVICE_POLICY_SERVICE);

        // The ad unit id comes from a string resource and has to be set before loadInterstitialAd
        // calls loadAd.
        interstitialAd = new InterstitialAd(getContext());
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial));
        // Until a card tap replaces it, this listener only requests a fresh interstitial from onAdClosed().
        interstitialAd.setAdListener(new AdListener()
        {

            @Override
            public void onAdClosed()
            {
                super.onAdClosed();
                loadInterstitialAd();


            }
        });
        // isLoaded() stays false until this request completes, so a gated tap before then starts
        // its screen directly.
        loadInterstitialAd();

        // Both animations are started later by showAdminDialog, on its bell and arrow icons.
        blinkAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.blink_effect);
        enterAnimation = AnimationUtils.loadAnimation(getContext(),R.anim.animation_enter);

        shareLocCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               shareLocation();
            }
        });

        routeCard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Only the GPS provider is checked, so network-based location being on does not
                // count as enabled.
                LocationManager service = (LocationManager) getActivity()
                        .getSystemService(Context.LOCATION_SERVICE);
                boolean enabled = service
                        .isProviderEnabled(LocationManager.GPS_PROVIDER);

                GpsTracker gps = new GpsTracker(getContext());
                if (enabled)
                {
                    if(gps.canGetLocation()) {

                        String latitude = String.valueOf(gps.getLatitude());
                        String longitude = String.valueOf(gps.getLongitude());

                        Log.d("GPSEnabled", "lat:" + latitude);
                        Log.d("GPSEnabled", "long:" + longitude);

                        // Raw decimal degrees go into a geo URI; for example latitude 12.5 and
                        // longitude -3.25 give geo:12.5,-3.25.
                        Uri gmmIntentUri = Uri.parse("geo:"+latitude+","+longitude);
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        // Pinning the intent to this maps package makes resolveActivity return
                        // null when that app is absent, and then the tap does nothing.
                        mapIntent.setPackage("com.google.android.apps.maps");
                        if (mapIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                            startActivity(mapIntent);
                        }
                    }

                        else
                        {
                            Log.d("GPSEnabled", "Entering Settings");


                        }

                } else {
                    // With GPS off the user is sent to system location settings and has to tap the
                    // card again afterwards.
                    Intent route = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(route);
                }
            }
        });

        deviceInfoCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Direct launch with no ad and no admin check, as for the memory booster,
                // hide-app, flashlight and WhatsApp cards.
                openActivity(new DeviceInfoActivity());
            }
        });

        galleryCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The gallery only opens while the device admin is active; otherwise the admin
                // dialog appears.
                openActivityIfAdmin((new GalleryActivity()));
            }
        });

        cacheCleanerCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through the interstitial when one is ready, as the weather and speedometer
                // cards also do.
                openActivityAfterAd(new CleanerActivity());

            }
        });

        memoryBoosterCard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                openActivity(new JunkCleanActivity());
            }
        });

        hideAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity((new HideAppActivity()));
            }
        });

        weatherCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivityAfterAd((new WeatherForecastActivity()));
            }
        });

        flashCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                openActivity(new Flashlight());
            }
        });

        speedometerCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                openActivityAfterAd(new SpeedometerActivity());

            }
        });
        whatsappCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                openActivity(new WhatsappCleanerActivity());


            }
        });

        return rootView;
    }

    /**
     * Shares the current position as a maps link through a chooser. If the GPS provider is off, it
     * opens location settings instead. If GpsTracker reports no location, it only logs. Any
     * exception is printed and reported to the user with a toast.
     */
    private void shareLocation() {
       try {
           LocationManager service = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
           boolean enabled = service
                   .isProviderEnabled(LocationManager.GPS_PROVIDER);
           GpsTracker gps = new GpsTracker(getContext());
           if (enabled)
           {
               if(gps.canGetLocation()) {

                   String latitude = String.valueOf(gps.getLatitude());
                   String longitude = String.valueOf(gps.getLongitude());

                   Log.d("GPSEnabled", "lat:"+latitude);
                   Log.d("GPSEnabled", "long:"+longitude);

                   Intent sendIntent = new Intent();
                   sendIntent.setAction(Intent.ACTION_SEND);
                   sendIntent.putExtra(Intent.EXTRA_TEXT,"http://maps.google.com/?q="+latitude+","+longitude);
                   sendIntent.setType("text/plain");
                   // The chooser offers every app that accepts plain-text sends, with Sharing
                   // Option as its title.
                   startActivity(Intent.createChooser(sendIntent,"Sharing Option"));
               }
               else
               {
                   Log.d("GPSEnabled", "Entering Settings");
               }

           }else {
               Intent route = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
               startActivity(route);

           }
       }catch (Exception e)
       {
           e.printStackTrace();
           Toast.makeText(getContext(), "Unable to share location", Toast.LENGTH_SHORT).show();
       }
    }

    /**
     * Builds and shows a custom dialog whose bell icon toggles device admin: if adminComponent is
     * inactive it asks the system to add it, otherwise it removes it and closes the dialog. The
     * close icon and back press only dismiss. The new dialog is stored in adminDialog, which
     * onStop and onResume read, and any failure during setup is only printed.
     */
    private void showAdminDialog() {

        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            // A null parent is passed because the dialog supplies its own window for the inflated
            // view.
            View view = getLayoutInflater().inflate(R.layout.activeapp, null);

            ImageView cancelBtn = (ImageView) view.findViewById(R.id.button_close);
            ImageView arrowIcon = (ImageView) view.findViewById(R.id.arrow);
            ImageView alertIcon = (ImageView) view.findViewById(R.id.bell);
            builder.setView(view);
            adminDialog = builder.create();

            adminDialog.show();

            alertIcon.startAnimation(blinkAnimation);
            alertIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The same icon activates or deactivates, depending on admin state at the
                        // moment of the tap.
                        if (!devicePolicyManager.isAdminActive(adminComponent)) {
                            Intent intent = new Intent(
                                    DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                            intent.putExtra(
                                    DevicePolicyManager.EXTRA_DEVICE_ADMIN,
                                    adminComponent);
                            // This explanation text is shown on the system screen that asks the
                            // user to confirm the admin.
                            intent.putExtra(
                                    DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                                    "For Erase data,Lock Phone and Password Change");

                            // The dialog is left open here; when the user returns from the system
                            // screen, onResume closes it.
                            startActivityForResult(intent, 15);

                        } else {

                            // Removal needs no system confirmation, so the toast follows right
                            // after the call.
                            devicePolicyManager.removeActiveAdmin(adminComponent);
                            Toast.makeText(getContext(), "Admin is successfully deactivated", Toast.LENGTH_SHORT).show();
                            adminDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            arrowIcon.startAnimation(enterAnimation);

            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    adminDialog.dismiss();

                }
            });

            // Runs on back press or a tap outside the dialog.
            adminDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    adminDialog.dismiss();
                }
            });

        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Opens the screen only while adminComponent is an active device admin; otherwise it shows the
     * admin dialog instead. Only the runtime class of the passed instance is used, to build the
     * Intent. When the interstitial passes the isLoaded() check, show() is called instead of starting the
     * screen directly.
     */
    private void openActivityIfAdmin(final Activity activity) {
        try {
            devicePolicyManager = (DevicePolicyManager) getActivity().getSystemService(Context.DEVICE_POLICY_SERVICE);
            if (devicePolicyManager.isAdminActive(adminComponent))
            {
                if (interstitialAd != null && interstitialAd.isLoaded())
                {
                    interstitialAd.show();
                } else {
                    startActivity(new Intent(getContext(),activity.getClass()));
                }

                // Once the ad is closed, reload it and open the requested screen
                interstitialAd.setAdListener(new AdListener()
                {
                    @Override
                    public void onAdClosed() {

                        loadInterstitialAd();
                        OtherFragment.this.startActivity(new Intent(getContext(),activity.getClass()));

                    }
                });
            }else {

                showAdminDialog();

            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same interstitial flow as openActivityIfAdmin but with no admin check. Each call replaces
     * the interstitial's listener, so the screen opened from onAdClosed() is the one from the most recent
     * tap, not the first.
     */
    private void openActivityAfterAd(final Activity activity) {
        try {

            devicePolicyManager = (DevicePolicyManager) getActivity().getSystemService(Context.DEVICE_POLICY_SERVICE);


            // After show() the ad is used up, so the reload in onAdClosed is what lets a later tap
            // show another one.
            if (interstitialAd != null && interstitialAd.isLoaded())
            {
                interstitialAd.show();
            } else {
                startActivity(new Intent(getContext(), activity.getClass()));
            }

            // This listener replaces the one set in onCreateView, so from now on onAdClosed() both requests
            // a new interstitial and reopens this activity class.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {

                    loadInterstitialAd();
                    OtherFragment.this.startActivity(new Intent(getContext(), activity.getClass()));


                }
            });
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Starts the screen directly by the runtime class of the passed instance; a failure such as an
     * unresolvable activity is printed, not thrown.
     */
    private void openActivity(final Activity activity) {
        try {
            devicePolicyManager = (DevicePolicyManager) getActivity().getSystemService(Context.DEVICE_POLICY_SERVICE);
            startActivity(new Intent(getContext(),activity.getClass()));
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

   /**
    * Requests a banner for the top AdView. On success it is made visible; on failure both the
    * AdView and its surrounding adContainer are hidden, which removes the space they took.
    */
   public void loadTopAd()
   {
       try {
           AdRequest rq = new AdRequest.Builder().build();
           adViewTop.loadAd(rq);

           adViewTop.setAdListener(new AdListener() {
               @Override
               public void onAdLoaded() {

                   adViewTop.setVisibility(View.VISIBLE);

               }

               @Override
               public void onAdFailedToLoad(int errorCode) {

                   adViewTop.setVisibility(View.GONE);
                   adContainer.setVisibility(View.GONE);
               }

           });
       }catch (Exception e)
       {
           e.printStackTrace();
       }
   }

    /**
     * Requests a banner for the bottom AdView; unlike loadTopAd, failure hides only this AdView
     * and leaves its container as it is.
     */
    public void loadBottomAd()
    {
        try {
            AdRequest rq = new AdRequest.Builder().build();
            adViewBottom.loadAd(rq);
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

        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

   /**
    * Called from onCreateView and from each onAdClosed listener, so a new interstitial is
    * requested after every one the user closes.
    */
   public void loadInterstitialAd() {
       AdRequest interstitialRequest = new AdRequest.Builder().build();
       interstitialAd.loadAd(interstitialRequest);
    }

    /**
     * Closes a showing admin dialog once the fragment stops, for example when another activity
     * covers it.
     */
    @Override
    public void onStop() {
        super.onStop();
        try {
            if (adminDialog.isShowing())
            {
                adminDialog.dismiss();
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same guard as onStop(). Dismisses the admin dialog only if one was created and is showing.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (adminDialog.isShowing())
            {
                adminDialog.dismiss();
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
