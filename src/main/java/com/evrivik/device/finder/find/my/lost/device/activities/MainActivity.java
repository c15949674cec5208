/*
 * Main screen shown to a signed-in user. It sets up three swipeable tabs and the toolbar menu,
 * asks for six runtime permissions and starts UpdateLocationService. When Firebase reports a
 * current user, it sends that user's email, messaging token, device and SIM details and one GPS
 * fix to the backend as form POSTs. Each POST first checks for an active network, builds its
 * fields in getParams and only logs the JSON "message" or the error, so nothing here waits on or
 * reacts to the server. The auth listener is attached in onStart and detached in onStop, and it
 * sends the user back to login once they are signed out.
 */
package com.evrivik.device.finder.find.my.lost.device.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;
import com.evrivik.device.finder.find.my.lost.device.R;
import com.evrivik.device.finder.find.my.lost.device.activities.helpdesk.HelpDesk;
import com.evrivik.device.finder.find.my.lost.device.activities.helpdesk.HelpTextActivity;
import com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.OtherActivity;
import com.evrivik.device.finder.find.my.lost.device.activities.login.LoginActivity;
import com.evrivik.device.finder.find.my.lost.device.database.FirebaseRefHolder;
import com.evrivik.device.finder.find.my.lost.device.fragments.HomeFragment;
import com.evrivik.device.finder.find.my.lost.device.fragments.LostPhoneFragment;
import com.evrivik.device.finder.find.my.lost.device.fragments.OtherFragment;
import com.evrivik.device.finder.find.my.lost.device.fragments.UserProfileFragment;
import com.evrivik.device.finder.find.my.lost.device.services.UpdateLocationService;
import com.evrivik.device.finder.find.my.lost.device.utils.GpsTracker;
import com.evrivik.device.finder.find.my.lost.device.utils.PreferenceStore;
import com.evrivik.device.finder.find.my.lost.device.utils.RequestManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    public static PreferenceStore preferences;

    public static int selectedTab;

    private FirebaseAuth firebaseAuth;
    private FirebaseAuth.AuthStateListener authListener;
    private String userId, userEmail;

    public static String PREF_NAME = "mypref";
    public static String PREF_TRUSTED = "trusted";
    public static String PREF_TERM_APP = "termapp";
    public static String PREF_PERMS = "perms";
    public static String PREF_TERMS = "terms";

    private String deviceModel, deviceBrand, sdkVersion, osRelease;

    /**
     * Maps pager positions 0 to 2 to new Home, Lost Phone and Other fragments.
     * FragmentPagerAdapter calls getItem only when the FragmentManager holds no fragment for that
     * position yet, so each tab is built once per pager. getCount caps positions at 3, so the null
     * branches are never reached by the pager.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        SectionsPagerAdapter(FragmentManager fin) {
            super(fin);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new HomeFragment();

                case 1:
                    return new LostPhoneFragment();

                case 2:
                    return new OtherFragment();

                default:

                    return null;
            }
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Home";
                case 1:
                    return "Lost Phone";
                case 2:
                    return "Other Tools";
            }
            return null;
        }
    }

    /**
     * Returns true only when all six checks report PERMISSION_GRANTED; one denial, for example
     * camera, makes it false. onCreate uses it twice: to decide whether to ask for permissions,
     * and to gate the one-time location upload.
     */
    public boolean hasAllPermissions() {
        int locationPerm = ContextCompat.checkSelfPermission(getApplicationContext(),
                "android.permission.ACCESS_FINE_LOCATION");
        int readPhoneStatePerm = ContextCompat.checkSelfPermission(getApplicationContext(),
                "android.permission.READ_PHONE_STATE");
        int readPerm = ContextCompat.checkSelfPermission(getApplicationContext(),
                "android.permission.READ_EXTERNAL_STORAGE");
        int writePerm = ContextCompat.checkSelfPermission(getApplicationContext(),
                "android.permission.WRITE_EXTERNAL_STORAGE");
        int vibratePerm = ContextCompat.checkSelfPermission(getApplicationContext(),
                "android.permission.VIBRATE");
        int cameraPerm = ContextCompat.checkSelfPermission(getApplicationContext(),
                "android.permission.CAMERA");
        if (locationPerm == PackageManager.PERMISSION_GRANTED &&
                readPhoneStatePerm == PackageManager.PERMISSION_GRANTED &&
                writePerm == PackageManager.PERMISSION_GRANTED &&
                readPerm == PackageManager.PERMISSION_GRANTED &&
                vibratePerm == PackageManager.PERMISSION_GRANTED &&
                cameraPerm == PackageManager.PERMISSION_GRANTED) {

            return true;
        }
        return false;
    }

    private void requestAppPermissions() {
        // Request code 1 is the code onRequestPermissionsResult matches, and the order of this
        // array sets the grantResults indices read there.
        ActivityCompat.requestPermissions(this, new String[]{
                        android.Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.READ_PHONE_STATE,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.VIBRATE
                },
                1);
    }

    /**
     * Shown after any of the requested permissions is denied; "Go back" only closes the dialog and
     * leaves the permissions as they are.
     */
    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage("You need to enable permissions to use application features")
                .setPositiveButton("Go to settings", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Open this app's system settings page so the user can grant the permissions
                        Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
                        Intent appSettings = new Intent();
                        appSettings.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        appSettings.setData(uri);
                        // NEW_TASK is needed because the settings screen is started from the
                        // application context rather than from this Activity.
                        appSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplicationContext().startActivity(appSettings);
                    }
                })
                .setNegativeButton("Go back", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Queues one POST with the coordinates and the user's email, for example latitude "51.5" from
     * String.valueOf(51.5). With no active network nothing is sent and nothing is reported. Any
     * exception while building the request is printed and swallowed.
     */
    private void sendLocation(final String lati, final String longi) {
        try {
            final ConnectivityManager connectivityManagerDevice = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);


            if (Objects.requireNonNull(connectivityManagerDevice).getActiveNetworkInfo() != null) {
                StringRequest stringRequest =
                        new StringRequest(Request.Method.POST,
                                "https://backend.example/androidscript/v1/registerLocation.php",
                                new Response.Listener<String>() {

                                    @Override
                                    public void onResponse(String response) {

                                        // Expects a JSON object with a "message" key. A non-JSON
                                        // body or a missing key raises JSONException, which is
                                        // only printed.
                                        JSONObject jsonObjectResponse = null;
                                        String message;
                                        try {
                                            jsonObjectResponse = new JSONObject(response);
                                            message = jsonObjectResponse.getString("message");
                                            Log.d("Test", "Json response: " + message);

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }


                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        Log.d("Test", "Json error: " + error.getMessage());

                                    }
                                }) {
                            @Override
                            protected Map<String, String> getParams() {
                                Map<String, String> MyData = new HashMap<String, String>();
                                MyData.put("latitude", lati);
                                MyData.put("longitude", longi);
                                MyData.put("email", userEmail);
                                return MyData;
                            }
                        };
                RequestManager.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the account with the backend. The email is sent as both username and email, with
     * the password field fixed to "none". It does nothing when there is no active network.
     */
    private void registerUser() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        assert cm != null;
        if (cm.getActiveNetworkInfo() != null) {
            StringRequest stringRequest =
                    new StringRequest(Request.Method.POST,
                            "https://backend.example/androidscript/v1/registerUser.php",
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    JSONObject jsonObjectResponse;
                                    String message;
                                    try {
                                        jsonObjectResponse = new JSONObject(response);
                                        message = jsonObjectResponse.getString("message");
                                        Log.d("Test", "msg: " + message);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Log.d("Test", "err: " + error.getMessage());

                                }
                            }) {
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> MyData = new HashMap<String, String>();
                            MyData.put("username", userEmail);
                            MyData.put("password", "none");
                            MyData.put("email", userEmail);
                            return MyData;
                        }
                    };
            RequestManager.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
        }
    }

    @SuppressLint("HardwareIds")
    private void registerDevice() {
        deviceModel = android.os.Build.MODEL;
        deviceBrand = android.os.Build.BRAND;
        sdkVersion = android.os.Build.VERSION.SDK;
        osRelease = android.os.Build.VERSION.RELEASE;

        try {
            String imeiSIM1, imeiSIM2, SIM1StateStr = null, SIM2StateStr = null;
            int simState, simState2;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                // Both states start at 0 in case no TelephonyManager is available.
                simState = simState2 = 0;
                if (telephonyManager != null) {
                    simState = telephonyManager.getSimState(0);
                    simState2 = telephonyManager.getSimState(1);
                }

                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }


                imeiSIM1 = Objects.requireNonNull(telephonyManager).getImei(0);
                imeiSIM2 = telephonyManager.getImei(1);
                // Maps each known SIM state to a label. A state not listed leaves the label null,
                // and getParams later sends it as "Sim Unknown".
                switch (simState) {
                    case TelephonyManager.SIM_STATE_ABSENT:
                        SIM1StateStr = "No Sim";
                        break;
                    case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                        SIM1StateStr = "Sim PIN required";
                        break;
                    case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                        SIM1StateStr = "Sim Locked";
                        break;
                    case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                        SIM1StateStr = "Sim PUK requiired";
                        break;
                    case TelephonyManager.SIM_STATE_READY:
                        SIM1StateStr = "Sim Available";
                        break;
                    case TelephonyManager.SIM_STATE_UNKNOWN:
                        SIM1StateStr = "Sim Unknown";
                        break;
                }
                switch (simState2) {
                    case TelephonyManager.SIM_STATE_ABSENT:
                        SIM2StateStr = "No Sim";
                        break;
                    case TelephonyManager.SIM_STATE_UNKNOWN:
                        SIM2StateStr = "Sim Unknown";
                        break;
                    case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                        SIM2StateStr = "Sim PIN required";
                        break;
                    case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                        SIM2StateStr = "Sim Locked";
                        break;
                    case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                        SIM2StateStr = "Sim PUK requiired";
                        break;
                    case TelephonyManager.SIM_STATE_READY:
                        SIM2StateStr = "Sim Available";
                        break;
                }
            } else {
                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                imeiSIM1 = null;
                imeiSIM2 = null;
                simState = 0;
                if (telephonyManager != null) {
                    simState = telephonyManager.getSimState();
                    imeiSIM1 = telephonyManager.getDeviceId();
                }
                switch (simState) {
                    case TelephonyManager.SIM_STATE_ABSENT:
                        SIM1StateStr = "No Sim";
                        break;
                    case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                        SIM1StateStr = "Sim PIN required";
                        break;
                    case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                        SIM1StateStr = "Sim Locked";
                        break;
                    case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                        SIM1StateStr = "Sim PUK requiired";
                        break;
                    case TelephonyManager.SIM_STATE_READY:
                        SIM1StateStr = "Sim Available";
                        break;
                    case TelephonyManager.SIM_STATE_UNKNOWN:
                        SIM1StateStr = "Sim Unknown";
                        break;
                }

            }

            try {
                final ConnectivityManager connectivityManagerDevice = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);


                if (Objects.requireNonNull(connectivityManagerDevice).getActiveNetworkInfo() != null) {
                    // Copies the values into effectively final locals so the anonymous getParams
                    // below can capture them.
                    String finalSIM2StateStr = SIM2StateStr;
                    String finalImeiSIM2 = imeiSIM2;
                    String finalSIM1StateStr = SIM1StateStr;
                    String finalImeiSIM1 = imeiSIM1;
                    StringRequest stringRequest =
                            new StringRequest(Request.Method.POST,
                                    "https://backend.example/androidscript/v1/registerDeviceLocation.php",
                                    new Response.Listener<String>() {

                                        @Override
                                        public void onResponse(String response) {

                                            JSONObject jsonObjectResponse = null;
                                            String message;
                                            try {
                                                jsonObjectResponse = new JSONObject(response);
                                                message = jsonObjectResponse.getString("message");
                                                Log.d("Test", "Json response: " + message);

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }


                                        }
                                    },
                                    new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            Log.d("Test", "Json error: " + error.getMessage());

                                        }
                                    }) {
                                @Override
                                protected Map<String, String> getParams() {
                                    Map<String, String> MyData = new HashMap<String, String>();
                                    MyData.put("brandname", deviceBrand);
                                    MyData.put("modelnum", deviceModel);
                                    MyData.put("sdk", sdkVersion);
                                    MyData.put("versioncode", osRelease);
                                    // Null values get defaults. For example, a device below O
                                    // sends imeinum2 "none" and simstatus2 "Sim Unknown", because
                                    // the second slot was never read.
                                    MyData.put("imeinum", Objects.toString(finalImeiSIM1, "none"));
                                    MyData.put("imeinum2", Objects.toString(finalImeiSIM2, "none"));
                                    MyData.put("simstatus", Objects.toString(finalSIM1StateStr, "Sim Unknown"));
                                    MyData.put("simstatus2", Objects.toString(finalSIM2StateStr, "Sim Unknown"));
                                    MyData.put("email", userEmail);
                                    return MyData;
                                }
                            };
                    RequestManager.getInstance(this).addToRequestQueue(stringRequest);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends the Firebase instance ID token together with the email. If the token is still null, no
     * request is made and this method does not retry.
     */
    private void registerToken(){
        try {
            final ConnectivityManager connectivityManagerDevice = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);


            if (Objects.requireNonNull(connectivityManagerDevice).getActiveNetworkInfo() != null) {
                final String token = FirebaseInstanceId.getInstance().getToken();
                if(token != null) {
                    StringRequest stringRequest =
                            new StringRequest(Request.Method.POST,
                                    "https://backend.example/androidscript/v1/registerToken.php",
                                    new Response.Listener<String>() {

                                        @Override
                                        public void onResponse(String response) {

                                            JSONObject jsonObjectResponse = null;
                                            String message;
                                            try {
                                                jsonObjectResponse = new JSONObject(response);
                                                message = jsonObjectResponse.getString("message");
                                                Log.d("Test", "Json response: " + message);

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }


                                        }
                                    },
                                    new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            Log.d("Test", "Json error: " + error.getMessage());

                                        }
                                    }) {
                                @Override
                                protected Map<String, String> getParams() {
                                    Map<String, String> MyData = new HashMap<String, String>();
                                    MyData.put("token", token);
                                    MyData.put("username", userEmail);
                                    MyData.put("email", userEmail);
                                    return MyData;
                                }
                            };
                    RequestManager.getInstance(this).addToRequestQueue(stringRequest);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the "DeviceInformation" child of the database root. It is built at the end of
     * onCreate.
     */
    FirebaseRefHolder deviceRepository;

    @Override
    public void onBackPressed() {
        // finishAffinity closes this activity and the ones below it in the task that share its
        // affinity, so Back leaves the app instead of returning to an earlier screen.
        this.finishAffinity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The permission request is asynchronous and onCreate carries on at once. On a first run,
        // the hasAllPermissions gate before sendLocation therefore usually still sees missing
        // permissions.
        if (hasAllPermissions()) {
            Log.d("PermissionActivity", "Premission All granted");
        } else {
            requestAppPermissions();
        }

        // The service is started on every creation of this screen, whatever the permission
        // outcome. On O and later, startForegroundService requires the service to call
        // startForeground shortly after it starts.
        Intent intent = new Intent(getApplicationContext(), UpdateLocationService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }

        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        // Set up the ViewPager with the sections adapter.
        ViewPager mViewPager = findViewById(R.id.container);
        // A limit of 4 is above the page count, so all three tab fragments stay alive while
        // swiping.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        Toolbar myToolBar = findViewById(R.id.toolbar);
        myToolBar.setTitle(getString(R.string.app_name));
        setSupportActionBar(myToolBar);
        // The toolbar gets help_menu plus an extra "other" item with id action_user. In the
        // listener below, help and logout finish this screen after starting the next one, while
        // "other" keeps this screen on the back stack.
        myToolBar.inflateMenu(R.menu.help_menu);
        myToolBar.getMenu().add(0, R.id.action_user, 0, R.string.other);
        myToolBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                switch (id) {
                    case R.id.help:
                        startActivity(new Intent(getApplicationContext(), HelpTextActivity.class));
                        MainActivity.this.finish();
                        return true;
                    case R.id.logout1:
                        // Signs out before opening login, so the auth listener also sees a null
                        // user if it is still attached.
                        FirebaseAuth.getInstance().signOut();
                        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                        MainActivity.this.finish();
                        return true;
                    case R.id.action_user:
                        startActivity(new Intent(getApplicationContext(), OtherActivity.class));
                        return true;
                    default:
                        return false;

                }

            }
        });

        TabLayout tabLayout = findViewById(R.id.tabs);

        tabLayout.setupWithViewPager(mViewPager);
        HomeFragment homeFragment;
        OtherFragment otherFragment;
        UserProfileFragment userProfileFragment;
        homeFragment = new HomeFragment();
        otherFragment = new OtherFragment();
        userProfileFragment = new UserProfileFragment();
        firebaseAuth = FirebaseAuth.getInstance();
        // Redirects to login with CLEAR_TOP whenever Firebase reports no current user. It only
        // fires between onStart and onStop.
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

        GpsTracker gpsTracker = new GpsTracker(this);


        FirebaseUser userProfile = FirebaseAuth.getInstance().getCurrentUser();
        // The register calls run only with a signed-in user, and userEmail must be set first
        // because every getParams reads it. With no user, nothing is posted, and the listener
        // attached in onStart routes to login.
        if (userProfile != null) {

            userId = userProfile.getUid();
            userEmail = userProfile.getEmail();
            Log.d("Test", "mail: " + userEmail);
            registerUser();
            registerToken();
            registerDevice();

            // A single location upload made at creation. It needs every permission granted and a
            // tracker that reports it can get a location.
            if(hasAllPermissions() && gpsTracker.canGetLocation()){
                sendLocation(String.valueOf(gpsTracker.getLatitude()), String.valueOf(gpsTracker.getLongitude()));
            }

        }


        DatabaseReference deviceInformationReference = FirebaseDatabase.getInstance().getReference().child("DeviceInformation");

        deviceRepository = new FirebaseRefHolder(deviceInformationReference);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.help_menu, menu);
        return true;
    }

    /**
     * Handles the action bar menu path. Here help opens HelpDesk rather than HelpTextActivity, and
     * logout only shows a toast and does not sign out.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == R.id.help){
            startActivity(new Intent(getApplicationContext(), HelpDesk.class));
            return true;
        }
        if(id ==R.id.logout1){
            Toast.makeText(this, "working", Toast.LENGTH_SHORT).show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {

        // Indices follow the request array: 0 location, 1 phone state, 2 read storage, 3 write
        // storage, 4 camera, 5 vibrate. An empty grantResults skips this block. Any single denial
        // shows the settings dialog.
        if (requestCode == 1 && grantResults.length > 0) {
            boolean locationAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean phoneStateAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
            boolean readStorageAccepted = grantResults[2] == PackageManager.PERMISSION_GRANTED;
            boolean writeStorageAccepted = grantResults[3] == PackageManager.PERMISSION_GRANTED;
            boolean cameraAccepted = grantResults[4] == PackageManager.PERMISSION_GRANTED;
            boolean vibrateAccepted = grantResults[5] == PackageManager.PERMISSION_GRANTED;

            String msg = "Premission Denied";
            if (locationAccepted && phoneStateAccepted && writeStorageAccepted && readStorageAccepted && vibrateAccepted && cameraAccepted) {
                msg = "Premission Granted";
            } else {
                showPermissionDialog();
            }
            Log.d("MainActivity", msg);

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pairs with the removal in onStop, so the redirect to login only happens while this
        // screen is visible.
        firebaseAuth.addAuthStateListener(authListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        firebaseAuth.removeAuthStateListener(authListener);
    }
}
