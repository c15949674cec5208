// Stands in for com.google.firebase.messaging.FirebaseMessagingService: a plain in-process
// stand-in, a Service whose onMessageReceived the messaging host calls with each message.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
