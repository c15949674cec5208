/*
 * Runs FileScanTask and AppScanTask side by side. Their finish callbacks move to the main thread,
 * turn each result into a CacheGroup row, and count down runningScans, so the done text appears
 * only after both have reported. The list is in multiple-choice mode, and the checked rows decide
 * what clean() takes: it deletes their checked files, stops their checked apps and drops the
 * groups from the list. The handler then shows the freed total once deletion finishes.
 */
package com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.memorybooster.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.evrivik.device.finder.find.my.lost.device.R;
import com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.memorybooster.activities.views.HeaderView;
import com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.memorybooster.listeners.ScanListener;
import com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.memorybooster.model.CacheGroup;
import com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.memorybooster.model.CacheItem;
import com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.memorybooster.tasks.AppScanTask;
import com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.memorybooster.tasks.FileScanTask;
import com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.memorybooster.utils.CacheUtils;

import java.util.ArrayList;

/**
 * Scans for junk files and running apps, lists them in groups with their sizes, and cleans the
 * checked groups. The scan tasks call their listeners on a background thread.
 */
public class JunkCleanActivity extends AppCompatActivity {
    Toolbar toolbar;
    ListView junkList;
    HeaderView headerView;
    Button cleanButton;
    /**
     * groups and the adapter rows are kept in the same order, so group i is at list position
     * header count plus i.
     */
    ArrayList<CacheGroup> groups = new ArrayList<>();
    ArrayAdapter<String> groupAdapter;
    /**
     * Starts at the number of scans launched in onCreate, and each finish callback takes one off.
     */
    int runningScans = 2;
    /**
     * Summed in clean() before deletion begins and read by the handler afterwards.
     */
    long freedSize;

    // Code 4354 comes from CacheUtils.deleteFiles once the checked files are deleted
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 4354) {
                headerView.progressText.setText(getString(R.string.freed_size, CacheUtils.formatSize(JunkCleanActivity.this, freedSize)));
            }
        }
    };

    // Both scans show each item in the header as it is found
    private abstract class ProgressListener implements ScanListener {
        @Override
        public void onScanStarted() {
            showProgress(getString(R.string.scanning));
        }

        @Override
        public void onScanProgress(CacheItem item) {
            showProgress(item.name);
        }
    }

    /**
     * FileScanTask delivers its results already grouped, and each group is added with its own
     * children and size.
     */
    private ScanListener fileScanListener = new ProgressListener() {
        @Override
        public void onScanFinished(final ArrayList<CacheItem> items) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (CacheItem group : items) {
                        addGroup(fileGroupName(group), group.children, group.size);
                    }
                    scanFinished();
                }
            });
        }
    };

    /**
     * Running apps arrive as a flat list, so they are totalled here into one group. For example,
     * apps of 40 MB and 25 MB make a 65 MB group.
     */
    private ScanListener appScanListener = new ProgressListener() {
        @Override
        public void onScanFinished(final ArrayList<CacheItem> items) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    long size = 0;
                    for (CacheItem app : items) {
                        size += app.size;
                    }
                    // With no running apps, no empty group is added, but the scan still counts as
                    // finished.
                    if (!items.isEmpty()) {
                        addGroup(getString(R.string.running_apps), items, size);
                    }
                    scanFinished();
                }
            });
        }
    };

    private void showProgress(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                headerView.progressText.setText(text);
            }
        });
    }

    // FileScanTask's groups carry no name, so each is named by the kind of its files
    private String fileGroupName(CacheItem group) {
        // Only the first child's name decides the group name. A group whose first file is "x.log"
        // is named log files whatever its other files are, and anything not ending in .apk or .log
        // is named temp files.
        String fileName = group.children.get(0).name;
        if (fileName.endsWith(".apk")) {
            return getString(R.string.apk_files);
        }
        if (fileName.endsWith(".log")) {
            return getString(R.string.log_files);
        }
        return getString(R.string.temp_files);
    }

    // A new group starts checked, like the items the scans find
    private void addGroup(String name, ArrayList<CacheItem> items, long size) {
        CacheGroup group = new CacheGroup();
        group.name = name;
        group.items = items;
        group.size = size;
        groups.add(group);
        // showGroups rebuilds every row from groups. New groups are only appended, so existing
        // rows keep their positions.
        showGroups();
        // The new group is last, so its row is header count plus size minus one. With one header
        // and a third group, that is 1 + 3 - 1 = 3.
        junkList.setItemChecked(junkList.getHeaderViewsCount() + groups.size() - 1, true);
    }

    private void showGroups() {
        // Rebuilds all rows and the total from groups each time. For example, groups of 12 MB and
        // 3 MB give two rows and a 15 MB total.
        long total = 0;
        groupAdapter.clear();
        for (CacheGroup group : groups) {
            groupAdapter.add(group.name + "  " + CacheUtils.formatSize(this, group.size));
            total += group.size;
        }
        headerView.totalSizeText.setText(getString(R.string.total_size, CacheUtils.formatSize(this, total)));
    }

    private void scanFinished() {
        // Both scan callbacks reach this method on the main thread, so the countdown is not run by
        // two threads at once.
        runningScans--;
        if (runningScans == 0) {
            // The final showGroups repeats the one addGroup already did, and then the done text
            // replaces the last progress name.
            showGroups();
            headerView.progressText.setText(R.string.scan_done);
        }
    }

    // Deletes the checked files and stops the checked apps of every checked group
    private void clean() {
        ArrayList<CacheItem> files = new ArrayList<>();
        ArrayList<CacheGroup> cleaned = new ArrayList<>();
        // Reset on every clean, so the handler reports only this clean's total.
        freedSize = 0;
        for (int i = 0; i < groups.size(); i++) {
            // Group i sits below the header rows, so its checked state is read at header count
            // plus i.
            if (!junkList.isItemChecked(junkList.getHeaderViewsCount() + i)) {
                continue;
            }
            CacheGroup group = groups.get(i);
            for (CacheItem item : group.items) {
                if (!item.checked) {
                    continue;
                }
                // Items with a path are files to delete. Items without one are running apps, which
                // are stopped by package name.
                if (item.path != null) {
                    files.add(item);
                } else {
                    CacheUtils.killBackgroundApp(item.packageName);
                }
                // Both kinds add to freedSize. For example, a 5 MB file and a 20 MB app give 25
                // MB.
                freedSize += item.size;
            }
            // The whole checked group is removed from the list, even if some of its items were
            // unchecked and so left alone.
            cleaned.add(group);
        }
        groups.removeAll(cleaned);
        // Choices are cleared after the removal because the remaining groups shift up to new
        // positions.
        junkList.clearChoices();
        showGroups();
        // Deletion is started last, after the list already shows the groups gone. The handler
        // shows freedSize when deletion reports back.
        CacheUtils.deleteFiles(files, handler);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_junk_clean);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.junk_clean));
        setSupportActionBar(toolbar);

        junkList = (ListView) findViewById(R.id.junk_list);
        headerView = new HeaderView(this, junkList);
        junkList.addHeaderView(headerView, null, false);
        // Multiple-choice mode, together with the multiple-choice row layout, gives each group a
        // check box whose state isItemChecked reads.
        junkList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        groupAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, new ArrayList<String>());
        junkList.setAdapter(groupAdapter);

        cleanButton = (Button) findViewById(R.id.clean_button);
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clean();
            }
        });

        // Both scans start at once. runningScans, which starts at 2, counts them down in either
        // order.
        new FileScanTask(fileScanListener).execute();
        new AppScanTask(appScanListener).execute();
    }
}
