package com.evrivik.device.finder.find.my.lost.device.services;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.evrivik.device.finder.find.my.lost.device.activities.PlayRingSilentActivity;
import com.evrivik.device.finder.find.my.lost.device.activities.PlayRingToneActivity;
import com.evrivik.device.finder.find.my.lost.device.receiver.DeviceAdminSample;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private DevicePolicyManager devicePolicyManager;
    private Camera camera=null;

    public static int messageCount = 0;

    private void handleNotification(RemoteMessage.Notification notification) {
        String body = notification.getBody();
        String title = notification.getTitle();
    }

    // message is "<cmd>,<password>"; locks the device when cmd is "1"
    private void  handleLockCommand(String action,String message){
        try {
            String[] splitMessage = message.split(",");
            String password = splitMessage[1];
            String cmd = splitMessage[0];
            if(action.equals("locked"))
            {
                if(cmd.equals("1"))
                {
                    devicePolicyManager  = (DevicePolicyManager)getApplicationContext().getSystemService(Context.DEVICE_POLICY_SERVICE);

                    try{
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                            devicePolicyManager.resetPassword(password, DevicePolicyManager.RESET_PASSWORD_REQUIRE_ENTRY);
                        }
                        else{
                            Log.d("Test", "locked: ");
                        }



                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    devicePolicyManager.lockNow();
                    Log.d("Test", "locked: ");

                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void handleDataPayload(Map<String, String> data) {
        String title;
        String message;
        String imageUrl;
        String action;
        String actionDestination;

        title = data.get("title");
        message = data.get("message");
        imageUrl = data.get("image");
        action = data.get("action");
        actionDestination = data.get("action_destination");
        Log.d("Test", "title: " + title);
        Log.d("Test", "Msg received");
        if (title == null || message == null) return;
        handleRingCommand(title, message);
        handleRingToneCommand(title, message);
        handleEraseCommand(title, message);
        handleLockCommand(title, message);

    }

    private void handleEraseCommand(String action,String message){
        try {
            String[] splitMessage = message.split(",");
            String cmd = splitMessage[0];
            String pass = splitMessage[1];
            if(cmd.equals("1") && action.equals("erased"))
            {


                devicePolicyManager  = (DevicePolicyManager) getApplicationContext().getSystemService(Context.DEVICE_POLICY_SERVICE);

                devicePolicyManager.wipeData(DevicePolicyManager.WIPE_EXTERNAL_STORAGE);
                Log.d("Test", "erased   : ");

            }
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (SecurityException e) { // not a device admin: wipeData refuses, as lockNow does above
            e.printStackTrace();
        }

    }

    private void handleRingCommand(String action, String message) {
        try{
            String[] splitMessage = message.split(",");
            String cmd = splitMessage[0];
            if(cmd.equals("1") && action.equals("ring")){
                Intent intent = new Intent(getApplicationContext(), PlayRingSilentActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }catch (ArrayIndexOutOfBoundsException e){
            e.printStackTrace();
        }
    }


    private void handleRingToneCommand(String action, String message) {
        try{
            String[] splitMessage = message.split(",");
            String cmd = splitMessage[0];
            if(cmd.equals("1") && action.equals("ring1")){
                Intent intent = new Intent(getApplicationContext(), PlayRingToneActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }catch (ArrayIndexOutOfBoundsException e){
            e.printStackTrace();
        }
    }



    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d("Test", "From: " + remoteMessage.getFrom());

        if (remoteMessage.getData().size() > 0) {
            Log.d("Test", "Message data payload keys: " + remoteMessage.getData().keySet());
            handleDataPayload(remoteMessage.getData());
        }

        else if (remoteMessage.getNotification() != null){
            Log.d("Test", "Message Notification Body: " + remoteMessage.getNotification().getBody());
            handleNotification(remoteMessage.getNotification());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();


        RingtoneManager.getRingtone(getApplicationContext(), Settings.System.DEFAULT_RINGTONE_URI);
        AudioManager mAudioManager =  (AudioManager) getApplicationContext().getSystemService(AUDIO_SERVICE);
        ComponentName mDeviceAdmin = new ComponentName(getApplicationContext(), DeviceAdminSample.class);


    }

}
