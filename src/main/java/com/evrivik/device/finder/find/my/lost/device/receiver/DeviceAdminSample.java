package com.evrivik.device.finder.find.my.lost.device.receiver;

import android.app.admin.DeviceAdminReceiver;

/**
 * The app's device admin receiver (declared with its policies in the manifest). Every admin check
 * and activation request names this component.
 */
public class DeviceAdminSample extends DeviceAdminReceiver {
}
