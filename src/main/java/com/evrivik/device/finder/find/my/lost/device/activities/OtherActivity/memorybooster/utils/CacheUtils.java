/*
 * Static helpers for the cleaner: readable sizes, clearing app caches, killing background
 * processes and deleting scanned files. Clearing reports back to the caller's Handler with message
 * 4352, and deleting reports with 4354.
 */
package com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.memorybooster.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.evrivik.device.finder.find.my.lost.device.R;
import com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.memorybooster.MyApplication;
import com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.memorybooster.model.CacheItem;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class CacheUtils {

    /**
     * Divides by 1024 while the value exceeds 900, at most five times, up to petabytes. For
     * example, 1,500,000 bytes becomes 1464.8 KB and then 1.43 MB, and 950 bytes shows as 0.93 KB.
     * Values under 10 get two decimals, under 100 one, otherwise none, formatted in the default
     * locale.
     */
    public static String formatSize(Context context, long size) {
        if (context == null) {
            return "";
        }

        String suffix;
        float value;
        value = size;
        suffix = context.getString(R.string.byte_short);
        if (value > 900) {
            value = value / 1024;
            suffix = context.getString(R.string.kilo_byte_short);
        }
        if (value > 900) {
            value = value / 1024;
            suffix = context.getString(R.string.mega_byte_short);
        }
        if (value > 900) {
            value = value / 1024;
            suffix = context.getString(R.string.giga_byte_short);
        }
        if (value > 900) {
            value = value / 1024;
            suffix = context.getString(R.string.tera_byte_short);
        }
        if (value > 900) {
            value = value / 1024;
            suffix = context.getString(R.string.peta_byte_short);
        }
        String sizeStr;
        if (value < 1) {
            sizeStr = String.format("%.2f", value);
        } else if (value < 10) {
            sizeStr = String.format("%.2f", value);
        } else if (value < 100) {
            sizeStr = String.format("%.1f", value);
        } else {
            sizeStr = String.format("%.0f", value);
        }
        return context.getResources().getString(R.string.clean_file_size_suffix, sizeStr, suffix);
    }

    public static void clearCaches(final Handler handler) {
        Context context = MyApplication.getInstance();
        File dataDir = context.getExternalCacheDir();
        // Returns without sending any message, so the handler hears nothing in this case.
        if (dataDir == null) {
            return;
        }
        final PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> apps = pm.getInstalledApplications(256);

        // Other apps' external cache dirs are derived from this app's path
        for (ApplicationInfo app : apps) {
            // replace swaps every occurrence of this app's package name in the path for the other
            // app's, so the result points to another app only if the path contains that name.
            String cacheDir = dataDir.getAbsolutePath().replace(context.getPackageName(), app.packageName);
            File cache = new File(cacheDir);
            if (cache.exists() && cache.isDirectory()) {
                deleteRecursively(cache);
            }
        }
        boolean hanged = false;
        // freeStorageAndNotify is a hidden API, so it is invoked by reflection
        try {
            // The observer's reply becomes message 4352 with no extra data. A SecurityException
            // thrown inside the hidden method arrives wrapped as InvocationTargetException.
            pm.getClass().getMethod("freeStorageAndNotify", new Class[]{Long.TYPE, IPackageDataObserver.class}).invoke(pm, new Object[]{Long.MAX_VALUE, new IPackageDataObserver.Stub() {
                @Override
                public void onRemoveCompleted(String name, boolean succeeded) {
                    handler.obtainMessage(4352).sendToTarget();
                }
            }});
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            hanged = true;
        } catch (IllegalAccessException e2) {
            e2.printStackTrace();
            hanged = true;
        } catch (InvocationTargetException e3) {
            e3.printStackTrace();
            hanged = true;
        }

        // The reflection failure paths still send 4352, marked with hanged set to true.
        if (hanged) {
            Message msg = handler.obtainMessage(4352);
            Bundle bundle = new Bundle();
            bundle.putBoolean("hanged", true);
            msg.setData(bundle);
            msg.sendToTarget();
        }
    }

    public static void killBackgroundApp(String packageName) {
        if (packageName == null || packageName.isEmpty()) {
            return;
        }

        ActivityManager am = (ActivityManager) MyApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        // Needs the KILL_BACKGROUND_PROCESSES permission.
        am.killBackgroundProcesses(packageName);
    }

    public static void deleteFiles(ArrayList<CacheItem> files, Handler handler) {
        File file;

        for (CacheItem item : files) {
            // Each item needs a non-null path, because new File throws NullPointerException on
            // null; FileScanTask items set one. Delete results are ignored, so 4354 is sent even
            // if some files remain.
            file = new File(item.path);
            if (file.exists()) {
                file.delete();
            }
        }

        handler.obtainMessage(4354).sendToTarget();
    }

    public static boolean deleteRecursively(File file) {
        // Children are deleted before their directory, since File.delete fails on a non-empty
        // directory. The first child that fails stops the walk with false and leaves its remaining
        // siblings and its parents in place.
        if (file.isDirectory()) {
            String[] children = file.list();
            if (children != null) {
                for (String sub : children) {
                    if (!deleteRecursively(new File(file, sub))) {
                        return false;
                    }
                }
            }
        }
        return file.delete();
    }

}
