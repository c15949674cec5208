package com.evrivik.device.finder.find.my.lost.device.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.StrictMode;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.evrivik.device.finder.find.my.lost.device.R;
import com.evrivik.device.finder.find.my.lost.device.activities.NotificationAlertActivity;
import com.evrivik.device.finder.find.my.lost.device.utils.HttpPostTask;
import com.evrivik.device.finder.find.my.lost.device.utils.LocationTracker;

import java.util.HashMap;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class UpdateLocationService extends Service {
    private LocationTracker locationTracker;
    private FirebaseAuth auth;
    private FirebaseUser user;
    private Timer timer = new Timer();

    private void startForegroundNotification() {

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent notifyIntent = new Intent(getApplicationContext(), NotificationAlertActivity.class);
                notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                PendingIntent pendingIntent = PendingIntent.getActivity(
                        getApplicationContext(),
                        0,
                        notifyIntent,
                        0
                );

                //Notification channel id can be anything.

                String CHANNEL_ONE_ID = "ch_01";
                String CHANNEL_ONE_NAME = "intent_service";

                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                        CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_NONE);
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                manager.createNotificationChannel(notificationChannel);
                Notification notification = new NotificationCompat.Builder(this, CHANNEL_ONE_ID)
                        .setContentTitle("Lost Phone")
                        .setContentText("This service is using your location, click here to stop this service.")
                        .setContentIntent(pendingIntent)
                        .setCategory(Notification.CATEGORY_SERVICE)
                        .setSmallIcon(R.drawable.icon)
                        .setPriority(Notification.PRIORITY_MIN)
                        .build();

                startForeground(101, notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void uploadLocation(final String email) {

        try {
            Log.d("Test", email);
            if (locationTracker.canGetLocation()) {
                final String latitude = String.valueOf(locationTracker.getLatitude());
                final String longitude = String.valueOf(locationTracker.getLongitude());
                Log.d("Test", "lati: " + latitude);
                Log.d("Test", "longi: " + longitude);
                HashMap<String, String> params = new HashMap<>();

                // Mapping the values with the key
                params.put("email", email);
                params.put("latitude", latitude);
                params.put("longitutde", longitude);

                HttpPostTask httpPostTask = new HttpPostTask("https://api.example/updatecall/v1/Api.php?apicall=updateLoc", params, 1023);
                httpPostTask.execute();

            }



        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Test", "error: " + e.getMessage());
        }

    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            FirebaseApp.initializeApp(this);
            Log.d("Test", "onCreate");
            locationTracker = new LocationTracker(getApplicationContext());

            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Test", e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.d("Test", "onStartCommand");
        try {

            auth =FirebaseAuth.getInstance();
            user =auth.getCurrentUser();

            startForegroundNotification();
            final Handler handler = new Handler();


            // every 10 seconds, uploads the location of the signed-in user when online
            TimerTask doAsynchronousTask = new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        public void run() {
                            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                            NetworkInfo activeNetwork = Objects.requireNonNull(connectivityManager).getActiveNetworkInfo();
                            if (activeNetwork == null) {
                                Log.d("Test", "No internet");
                            } else {
                                if (auth.getCurrentUser() != null) {

                                        uploadLocation(auth.getCurrentUser().getEmail());

                                }
                            }
                        }
                    });
                }
            };
            timer.cancel(); // a repeated start replaces the schedule, it does not add one
            timer = new Timer();
            timer.schedule(doAsynchronousTask, 0, 10000);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Test", "er: " + e.getMessage());
        }
        return Service.START_STICKY;

    }
}
