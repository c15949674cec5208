/*
 * Asks the package manager, through its hidden getPackageSizeInfo method, for every installed
 * app's size stats and gathers the cache parts into one system cache item. doInBackground only
 * issues the requests and then returns. The answers come back asynchronously to a single
 * StatsObserver, which counts them in observedCount against appCount. On the last answer it sorts
 * the collected items largest first and calls onScanFinished. The labels map, the item list and
 * the running total are shared between the request loop and these callbacks.
 */
package com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.memorybooster.tasks;

import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.AsyncTask;
import android.os.RemoteException;

import com.evrivik.device.finder.find.my.lost.device.R;
import com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.memorybooster.MyApplication;
import com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.memorybooster.listeners.ScanListener;
import com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.memorybooster.model.CacheItem;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class PackageSizeTask extends AsyncTask<Void, Void, Void> {
    private int appCount;
    private ArrayList<CacheItem> cacheItems;
    private HashMap<String, String> labels;
    private int observedCount;
    private long totalCacheSize = 0;
    private ScanListener view;

    public PackageSizeTask(ScanListener view) {
        this.view = view;
    }

    @Override
    protected Void doInBackground(Void... params) {
        view.onScanStarted();
        PackageManager pm = MyApplication.getInstance().getPackageManager();
        // appCount is fixed before any request goes out, so the observer always compares against
        // the full count. With no installed apps no callback arrives, and onScanFinished is never
        // called.
        List<ApplicationInfo> packages = pm.getInstalledApplications(256);
        StatsObserver observer = new StatsObserver();
        observedCount = 0;
        appCount = packages.size();
        cacheItems = new ArrayList<>();
        labels = new HashMap<>();
        for (int i = 0; i < appCount; i++) {
            ApplicationInfo application = packages.get(i);
            // The label is stored before the size request because the callback runs at once on the
            // failure path and must be able to find it.
            labels.put(application.packageName, pm.getApplicationLabel(application).toString());
            requestPackageSize(application.packageName, observer);
        }
        return null;
    }

    // getPackageSizeInfo is a hidden API, so it is invoked by reflection
    public void requestPackageSize(String packageName, IPackageStatsObserver.Stub observer) {
        try {
            PackageManager pm = MyApplication.getInstance().getPackageManager();
            // Looked up by its (String, IPackageStatsObserver) parameter types on the runtime
            // PackageManager class.
            Method method = pm.getClass().getMethod("getPackageSizeInfo", new Class[]{String.class, IPackageStatsObserver.class});
            method.invoke(pm, new Object[]{packageName, observer});
            return;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e2) {
            e2.printStackTrace();
        } catch (InvocationTargetException e3) {
            e3.printStackTrace();
        }
        // A package whose size could not be asked for still reports, as failed, so the count
        // reaches appCount and the scan finishes
        try {
            observer.onGetStatsCompleted(null, false);
        } catch (RemoteException e4) {
            e4.printStackTrace();
        }
    }

    private class StatsObserver extends IPackageStatsObserver.Stub {

        // Once every package has reported, all caches are delivered as one system cache group
        @Override
        public void onGetStatsCompleted(PackageStats packageStats, boolean succeeded) {
            // Counted before the success check so that failed replies still advance toward
            // appCount.
            observedCount++;
            if (packageStats != null && succeeded) {
                CacheItem cacheItem = new CacheItem();
                cacheItem.packageName = packageStats.packageName;
                cacheItem.name = labels.get(cacheItem.packageName);
                // Cache size is the internal plus the external cache; for example, 3000 and 1000
                // give 4000. Items of size zero stay out of the list and the total, but they are
                // still reported as progress.
                cacheItem.size = packageStats.cacheSize + packageStats.externalCacheSize;
                if (cacheItem.size > 0) {
                    cacheItems.add(cacheItem);
                    totalCacheSize += cacheItem.size;
                }
                view.onScanProgress(cacheItem);
            }
            // Runs only on the reply that brings the count up to appCount.
            if (observedCount == appCount) {
                CacheItem systemCache = new CacheItem();
                systemCache.name = MyApplication.getInstance().getString(R.string.system_cache);
                systemCache.size = totalCacheSize;
                Collections.sort(cacheItems);
                Collections.reverse(cacheItems);
                // The group item takes the collected list itself as its children and is marked
                // checked and collapsed.
                systemCache.children = cacheItems;
                systemCache.checked = true;
                systemCache.expanded = false;

                ArrayList<CacheItem> cacheList = new ArrayList<>();
                cacheList.add(systemCache);
                view.onScanFinished(cacheList);
            }
        }
    }

}
