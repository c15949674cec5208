/*
 * Walks external storage on an AsyncTask worker thread and sorts .apk, .log and .tmp/.temp files
 * into three group items. These groups are fields that fill up across the recursion. Each matched
 * file is reported through onScanProgress as soon as it is found. At the end, every non-empty
 * group has its children ordered largest first, and the groups go to onScanFinished in the order
 * apk, log, temp. Because the groups accumulate on the instance, each task object serves a single
 * scan, and AsyncTask also allows only one execute.
 */
package com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.memorybooster.tasks;

import android.os.AsyncTask;
import android.os.Environment;

import com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.memorybooster.listeners.ScanListener;
import com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.memorybooster.model.CacheItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class FileScanTask extends AsyncTask<Void, Void, Void> {
    private CacheItem apkGroup;
    private CacheItem logGroup;
    /**
     * Deepest directory level that gets listed, counting the storage root as depth 0.
     */
    private final int maxDepth = 4;
    private CacheItem tempGroup;
    private ScanListener view;

    public FileScanTask(ScanListener view) {
        this.view = view;

        this.apkGroup = new CacheItem();
        this.logGroup = new CacheItem();
        this.tempGroup = new CacheItem();
    }

    // Collects .apk, .log and .tmp/.temp files up to maxDepth levels below dir
    private void scanDirectory(File dir, int depth) {
        if (dir == null || !dir.exists() || depth > maxDepth) {
            return;
        }

        CacheItem item;
        // listFiles returns null when the path is not a readable directory, and that ends this
        // branch quietly.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                item = null;
                String fileName = file.getName();
                // Suffix tests are case-sensitive, so a file named X.APK is ignored. A name that
                // matches no suffix leaves item null and sends no progress.
                if (fileName.endsWith(".apk")) {
                    item = new CacheItem();
                    item.size = file.length();
                    item.name = fileName;
                    item.path = file.getAbsolutePath();
                    item.expanded = false;
                    item.checked = true;

                    apkGroup.children.add(item);
                    apkGroup.size += item.size;
                } else if (fileName.endsWith(".log")) {
                    item = new CacheItem();
                    item.size = file.length();
                    item.name = fileName;
                    item.path = file.getAbsolutePath();
                    item.expanded = false;
                    item.checked = true;

                    logGroup.children.add(item);
                    logGroup.size += item.size;
                } else if (fileName.endsWith(".tmp") || fileName.endsWith(".temp")) {
                    item = new CacheItem();
                    item.size = file.length();
                    item.name = fileName;
                    item.path = file.getAbsolutePath();
                    item.expanded = false;
                    item.checked = true;

                    tempGroup.children.add(item);
                    tempGroup.size += item.size;
                }

                if (item != null) {
                    view.onScanProgress(item);
                }
            } else if (depth < maxDepth) {
                scanDirectory(file, depth + 1);
            }
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        view.onScanStarted();
        File root = Environment.getExternalStorageDirectory();
        if (root != null) {
            scanDirectory(root, 0);
        }

        ArrayList<CacheItem> groups = new ArrayList<>();
        // A group is kept only if its summed size is positive, so a group holding only empty files
        // is dropped as well.
        if (apkGroup.size > 0) {
            Collections.sort(apkGroup.children);
            Collections.reverse(apkGroup.children);
            groups.add(apkGroup);
        }
        if (logGroup.size > 0) {
            Collections.sort(logGroup.children);
            Collections.reverse(logGroup.children);
            groups.add(logGroup);
        }
        if (tempGroup.size > 0) {
            Collections.sort(tempGroup.children);
            Collections.reverse(tempGroup.children);
            groups.add(tempGroup);
        }
        view.onScanFinished(groups);

        return null;
    }

}
