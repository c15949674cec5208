/*
 * Runs on an AsyncTask worker thread to list the running app processes and turn each into a
 * CacheItem holding its package name, a size read from statm, and its app label. The listener's
 * start, per-item progress and finish callbacks are all invoked on that worker thread, not the UI
 * thread. A process is skipped without a progress call when its statm read or package lookup
 * fails. The finished list is ordered largest first.
 */
package com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.memorybooster.tasks;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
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
        List<AndroidAppProcess> apps = AndroidProcesses.getRunningAppProcesses();
        ArrayList<CacheItem> appItems = new ArrayList<>();
        for (AndroidAppProcess process : apps) {
            CacheItem appItem = new CacheItem();
            // Checked so every listed app starts selected, and collapsed because these items get
            // no children.
            appItem.expanded = false;
            appItem.checked = true;
            appItem.packageName = process.getPackageName();

            try {
                appItem.size = process.statm().getSize();
            } catch (IOException e) {
                e.printStackTrace();
                continue;
            }

            PackageManager pm;
            try {
                pm = MyApplication.getInstance().getPackageManager();
                PackageInfo packageInfo = process.getPackageInfo(MyApplication.getInstance(), 0);
                appItem.name = packageInfo.applicationInfo.loadLabel(pm).toString();

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                continue;
            }
            this.view.onScanProgress(appItem);
            appItems.add(appItem);
        }

        // CacheItem orders ascending by size, so the reverse puts the largest first; for example,
        // sizes 5, 9, 2 end as 9, 5, 2.
        Collections.sort(appItems);
        Collections.reverse(appItems);
        this.view.onScanFinished(appItems);

        return null;
    }

}
