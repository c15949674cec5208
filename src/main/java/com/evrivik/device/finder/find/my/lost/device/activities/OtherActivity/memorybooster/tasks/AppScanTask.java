package com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.memorybooster.tasks;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.memorybooster.MyApplication;
import com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.memorybooster.listeners.ScanListener;
import com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.memorybooster.model.CacheItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppScanTask extends AsyncTask<Void, Void, Void> {

    private ScanListener view;

    public AppScanTask(ScanListener view) {
        this.view = view;
    }

    @Override
    protected Void doInBackground(Void... params) {
        this.view.onScanStarted();
        List<com.d.a.a.a.a_2> apps = com.d.a.a.a_2.a();
        ArrayList<CacheItem> appItems = new ArrayList<>();
        for (com.d.a.a.a.a_2 packageStats : apps) {
            CacheItem appItem = new CacheItem();
            appItem.expanded = false;
            appItem.checked = true;
            appItem.packageName = packageStats.a();

            try {
                // A package whose size cannot be read is skipped and never reported to the
                // listener.
                appItem.size = packageStats.c().a();
            } catch (IOException e) {
                e.printStackTrace();
                continue;
            }

            PackageManager pm;
            try {
                pm = MyApplication.getInstance().getPackageManager();
                PackageInfo packageInfo = packageStats.a(MyApplication.getInstance(), 0);
                appItem.name = packageInfo.applicationInfo.loadLabel(pm).toString();

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                continue;
            }
            this.view.onScanProgress(appItem);
            appItems.add(appItem);
        }

        // Largest apps come first after the sort and reverse.
        Collections.sort(appItems);
        Collections.reverse(appItems);
        this.view.onScanFinished(appItems);

        return null;
    }

}
