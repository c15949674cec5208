package com.evrivik.device.finder.find.my.lost.device.receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.evrivik.device.finder.find.my.lost.device.R;
import com.evrivik.device.finder.find.my.lost.device.activities.MainActivity;

public class NotificationReceiver extends BroadcastReceiver {
    int notificationId = 1;
    String channelId = "my_channel_01";
    CharSequence channelName = "My Channel";
    int importance = NotificationManager.IMPORTANCE_HIGH;

    String[] messages = {"Please secure your phone from theft", "How's your day going so far?", "Did you take advantage of the application?"};

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("Notify", "Working:"+System.currentTimeMillis()+":");

        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int messageIndex = (int) (Math.random() * 3);

            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
            mNotifyMgr.createNotificationChannel(notificationChannel);


            NotificationCompat.Builder notification = new NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(R.drawable.icon2)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(messages[messageIndex])
                    .setAutoCancel(false);

            Intent resultIntent = new Intent(context, MainActivity.class);

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addNextIntent(resultIntent);
            notification.setContentIntent(stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));

            mNotifyMgr.notify(notificationId, notification.build());

        }

        else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            int messageIndex = (int) (Math.random() * 3);

            NotificationCompat.Builder notification = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.icon2)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(messages[messageIndex])
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setAutoCancel(false);

            PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
            notification.setContentIntent(resultPendingIntent);

            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            mNotificationManager.notify(notificationId, notification.build());
        }
    }

}
