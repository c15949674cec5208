/*
 * Shows the lost-phone dashboard: a Mapbox map that follows the device once location permission is
 * granted, the GPS coordinates, today's date, a reverse-geocoded place, and the locally stored
 * lost-phone command with a field to replace it. onCreate builds all of this in order. The map
 * then carries on asynchronously through onMapReady, the style load and enableLocation, and
 * permission answers come back through onRequestPermissionsResult and onPermissionResult. While a
 * user is signed in, a Firebase listener on UserData copies the current GPS reading to
 * Location/<uid> when UserData changes. The lifecycle callbacks forward to the MapView and attach
 * or detach the Firebase listeners.
 */
package com.evrivik.device.finder.find.my.lost.device.activities.HomeActivity.lostphonelocation;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.evrivik.device.finder.find.my.lost.device.R;
import com.evrivik.device.finder.find.my.lost.device.activities.login.LoginActivity;
import com.evrivik.device.finder.find.my.lost.device.utils.GpsTracker;
import com.mapbox.android.core.permissions.PermissionsListener;
import com.mapbox.android.core.permissions.PermissionsManager;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.location.LocationComponent;
import com.mapbox.mapboxsdk.location.LocationComponentActivationOptions;
import com.mapbox.mapboxsdk.location.modes.CameraMode;
import com.mapbox.mapboxsdk.location.modes.RenderMode;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.Style;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own Mapbox permission listener and map-ready callback, so permission outcomes and
 * the ready map arrive as method calls on this instance.
 */
public class LostPhoneLocationActivtiy extends AppCompatActivity implements PermissionsListener,
        OnMapReadyCallback {
    private MapView mapView;
    //Dashboard Views
    private TextView helpText1;
    private TextView helpText2;
    private TextView helpText3;
    //firebase
    private FirebaseAuth auth;
    private FirebaseAuth.AuthStateListener authListener;
    private FirebaseUser currentUser;
    // GeoCoder
    Geocoder geocoder;
    private DatabaseReference userDataRef;
    private ValueEventListener userDataListener;
    AdView topAdView;
    String currentUserId;
    String dataUserId;
    Toolbar toolbar;
    double latitude;
    double longitude;
    GpsTracker gpsTracker;
    /**
     * Local store holding the lost-phone command; it is read once in onCreate and written by
     * enterCommand.
     */
    private com.evrivik.device.finder.find.my.lost.device.database.PhoneFinderDbHelper commandStore;
    private EditText commandInput;
    private EditText currentCommandView;

    /**
     * Passed to the store, together with row id "1", on each command update.
     */
    private String phoneTag = "LostPhone";
    private MapboxMap mapboxMap;
    AdView bottomAdView;
    private PermissionsManager permissionsManager;
    // Dasboard Views
    LatLng currentLatLng;
    TextView latitudeView;
    TextView longitudeView;
    TextView dateView;
    TextView placeView;

    /**
     * Runs once getMapAsync in onCreate delivers the map. The map is kept in the field because
     * enableLocation and onPermissionResult use it later. Location is enabled only after the
     * custom style has finished loading, because the location component is activated against a
     * loaded style.
     */
    @SuppressWarnings({"MissingPermission"})
    @Override
    public void onMapReady(MapboxMap mapboxMap) {
        LostPhoneLocationActivtiy.this.mapboxMap = mapboxMap;

        mapboxMap.setStyle(new Style.Builder()
                        .fromUri("mapbox://styles/mapbox/cjerxnqt3cgvp2rmyuxbeqme7"),
                new Style.OnStyleLoaded() {
                    @Override
                    public void onStyleLoaded(Style style) {
                        enableLocation(style);
                    }
                });
    }

    /**
     * If permission is already held, turns on the location puck, camera tracking and compass
     * rendering. Otherwise it starts a permission request, whose answer arrives in
     * onPermissionResult by way of onRequestPermissionsResult.
     */
    private void enableLocation(Style loadedMapStyle) {
        if (PermissionsManager.areLocationPermissionsGranted(this)) {

            LocationComponent locationComponent = mapboxMap.getLocationComponent();
            // Activate the LocationComponent
            locationComponent.activateLocationComponent(
                    LocationComponentActivationOptions.builder(this, loadedMapStyle).build());

            // Enable to make component visible
            locationComponent.setLocationComponentEnabled(true);

            // Set the component's camera mode
            locationComponent.setCameraMode(CameraMode.TRACKING);

            // Set the component's render mode
            locationComponent.setRenderMode(RenderMode.COMPASS);
        } else {
            // Kept in a field because onRequestPermissionsResult must forward the system's answer
            // to this same manager.
            permissionsManager = new PermissionsManager(this);
            permissionsManager.requestLocationPermissions(this);
        }
    }

    /**
     * No rationale is shown before the request; PermissionsListener requires this callback to
     * exist.
     */
    @Override
    public void onExplanationNeeded(List<String> permissionsToExplain) {
    }

    /**
     * Called by the permission manager with the user's answer. On a grant, getStyle calls back
     * with the loaded style and enableLocation runs again, this time taking its granted branch. On
     * a refusal, a message is shown and the activity finishes.
     */
    @Override
    public void onPermissionResult(boolean granted) {
        if (granted) {
            mapboxMap.getStyle(new Style.OnStyleLoaded() {
                @Override
                public void onStyleLoaded(Style style) {
                    enableLocation(style);

                }
            });
        } else {
            Toast.makeText(this, R.string.user_location_permission_not_granted, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void showToast(String toastString) {
        Toast.makeText(this, toastString, Toast.LENGTH_SHORT).show();
    }

    /**
     * Button handler for the command field. Empty input only shows a prompt. Otherwise the text is
     * saved to the local store under id "1" and the lost-phone tag, and the activity is restarted
     * so onCreate runs again and the current-command view shows the saved text. Any exception is
     * printed and the screen stays as it is.
     */
    public void enterCommand(View view) {
        try {
            String cmd = commandInput.getText().toString();

            if (TextUtils.isEmpty(cmd)) {
                showToast("Please fill the field");
            } else {
                commandStore.updateLostPhoneCommand("1", phoneTag, cmd);
                showToast("Command Updated Successfully");
                // Calling finish and then startActivity(getIntent()) recreates this screen with
                // the same intent; the zero transitions hide the swap.
                finish();
                overridePendingTransition(0, 0);
                startActivity(getIntent());
                overridePendingTransition(0, 0);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the top banner. The listener shows it when an ad arrives and sets it to GONE on
     * failure, so a failed ad leaves no empty space. Any exception is printed and the activity
     * continues without the ad.
     */
    public void initTopAd() {
        try {
            topAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            topAdView.loadAd(adRequest);
            topAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    topAdView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    topAdView.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the help screen. On API 16 and later, where finishAffinity exists, it also closes this
     * activity together with the activities below it in the same task.
     */
    public void lostPhoneHelp(View view) {

        Intent intent = new Intent(getApplicationContext(), LostPhoneHelp.class);
        startActivity(intent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            finishAffinity();
    }

    /**
     * Same pattern as initTopAd, applied to the bottom banner view.
     */
    public void initBottomAd() {
        try {

            bottomAdView = (AdView) findViewById(R.id.adView1);
            AdRequest adRequest = new AdRequest.Builder().build();
            bottomAdView.loadAd(adRequest);
            bottomAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    bottomAdView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    bottomAdView.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Mapbox must be given the access token before the layout inflates the MapView, so this
        // call comes before setContentView.
        Mapbox.getInstance(this, getString(R.string.access_token));
        setContentView(R.layout.activity_lost_phone_location_activtiy);
        //Init Ads
        initTopAd();
        initBottomAd();
        // The store must exist before its command is read into the current-command view below.
        commandStore = new com.evrivik.device.finder.find.my.lost.device.database.PhoneFinderDbHelper(this);

        //Init Dashboard
        currentCommandView = (EditText) findViewById(R.id.currentcmd);
        commandInput = (EditText) findViewById(R.id.entercmd);

        helpText1 = (TextView) findViewById(R.id.help);
        helpText2 = (TextView) findViewById(R.id.help2);
        helpText3 = (TextView) findViewById(R.id.help3);


        // Shows the command the store holds now; after enterCommand restarts the activity, this
        // reflects the new text.
        currentCommandView.setText(commandStore.getLostPhoneCommands());
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        //Setup toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.lostphone));
        setSupportActionBar(toolbar);

        //Init GPSTracker
        gpsTracker = new GpsTracker(this);
        // The coordinates are read once at creation and drive the dashboard text and the geocoding
        // below; nothing here refreshes them while the screen stays open.
        latitude = gpsTracker.getLatitude();
        longitude = gpsTracker.getLongitude();

        //Converting Location points to LatLng objects
        currentLatLng = new LatLng(latitude, longitude);

        // Dashboard Initialization

        latitudeView = (TextView) findViewById(R.id.tv_latitude);
        longitudeView = (TextView) findViewById(R.id.tv_longitude);
        dateView = (TextView) findViewById(R.id.tv_date);
        placeView = (TextView) findViewById(R.id.tv_place);

        // Showing saved location values on Dashboard
        latitudeView.setText(latitude + "");
        longitudeView.setText(longitude + "");

        //For Date
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        String today = dateFormat.format(new Date());

        dateView.setText(today);
        geocoder = new Geocoder(this, Locale.getDefault());
        //Code to get address and country name from location coordinates
        Geocoder geocoder;
        List<Address> addresses;
        // Asks for at most one address for the current coordinates.
        geocoder = new Geocoder(this);
        String country;
        try {
            // getFromLocation can throw IOException when the lookup fails; in that case the place
            // view keeps its layout text.
            addresses = geocoder.getFromLocation(latitude, longitude, 1);

            if (addresses != null && addresses.size() > 0) {
                String address = addresses.get(0).getAddressLine(0);
                country = addresses.get(0).getCountryName();
                // The place is shown only when both the first address line and the country name
                // are non-null and non-empty, formatted as address, two spaces, country.
                if (address != null && country != null && !address.isEmpty() && !country.isEmpty()) {
                    placeView.setText(address + "  " + country);

                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        //Saving location to firebase Database{Create/Write}
        userDataRef = FirebaseDatabase.getInstance().getReference().child("UserData");
        auth = FirebaseAuth.getInstance();

        // When it observes that no user is signed in, it opens the login screen with CLEAR_TOP. It
        // is attached in onStart and detached in onStop.
        authListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
                if (firebaseAuth.getCurrentUser() == null) {
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                }
            }
        };

        // Location syncing is set up only when a user is signed in at creation. Otherwise
        // userDataListener stays null and onDestroy skips removing it.
        currentUser = FirebaseAuth.getInstance().getCurrentUser();
        if (currentUser != null) {
            currentUserId = currentUser.getUid();

            // addValueEventListener fires once with the current UserData and again after every
            // change under it, so the location is written on those events rather than on a timer.
            // The returned listener is kept so onDestroy can detach it.
            userDataListener = userDataRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {


                    try {
                        // Scans every UserData child and matches on its "a" value rather than on
                        // the key. Each child whose "a" equals the signed-in uid triggers a write,
                        // so two matching children write twice.
                        for (DataSnapshot data : dataSnapshot.getChildren()) {
                            dataUserId = data.child("a").getValue(String.class);
                            if (currentUserId.equals(dataUserId)) {

                                try {

                                    // Writes only when the tracker reports it can supply a
                                    // location. The values are read fresh from the tracker rather
                                    // than taken from onCreate, and are stored as strings under
                                    // Location/<uid>/latitude and Location/<uid>/longitude.
                                    if (gpsTracker.canGetLocation()) {
                                        try {
                                            DatabaseReference locationRef = FirebaseDatabase.getInstance().getReference().child("Location").child(currentUserId);
                                            String latitude = String.valueOf(gpsTracker.getLatitude());
                                            String longitude = String.valueOf(gpsTracker.getLongitude());
                                            locationRef.child("latitude").setValue(latitude);
                                            locationRef.child("longitude").setValue(longitude);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

        }

        // Mapbox Map Initialization
        mapView = (MapView) findViewById(R.id.mapView);
        // MapView needs the saved state in onCreate; getMapAsync then calls onMapReady on this
        // activity once the map is ready.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
    }

    /**
     * Detaches the UserData listener so it stops writing locations after the activity is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        if (userDataListener != null) {
            userDataRef.removeEventListener(userDataListener);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * Hands the system's permission answer to the Mapbox manager, which then calls
     * onPermissionResult.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults
    ) {
        permissionsManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * The auth listener is active only between onStart and onStop. The other lifecycle methods
     * forward to the MapView, as the map SDK requires.
     */
    @Override
    protected void onStart() {
        super.onStart();
        auth.addAuthStateListener(authListener);
        mapView.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        auth.removeAuthStateListener(authListener);
        mapView.onStop();
    }
}
