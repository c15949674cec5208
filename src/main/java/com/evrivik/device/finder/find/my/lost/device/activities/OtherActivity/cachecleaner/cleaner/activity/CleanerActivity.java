/*
 * Measures every app's cache with PackageSizeTask, which reports through the ScanListener methods;
 * those move the work to the main thread to fill the header and the list. The clean button hands
 * the handler to CacheUtils.clearCaches. Its completion message records the outcome in scanOutcome
 * and starts a second scan, so the outcome text appears only when that rescan finishes.
 */
package com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.cachecleaner.cleaner.activity;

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
import com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.memorybooster.model.CacheItem;
import com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.memorybooster.tasks.PackageSizeTask;
import com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.memorybooster.utils.CacheUtils;

import java.util.ArrayList;

/**
 * Lists the apps that hold cache, with the total, and clears the caches. PackageSizeTask calls
 * the listener methods off the main thread.
 */
public class CleanerActivity extends AppCompatActivity implements ScanListener {
    Toolbar toolbar;
    ListView cacheList;
    HeaderView headerView;
    Button cleanButton;
    ArrayAdapter<String> appAdapter;

    // What the progress text shows once a scan finishes: the outcome of the last clean, if any
    private int scanOutcome = R.string.scan_done;

    // Code 4352 comes from CacheUtils.clearCaches; "hanged" is set when the system call could not
    // be made. The apps are scanned again, so the list and total show what they hold now.
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 4352) {
                boolean hanged = msg.getData().getBoolean("hanged");
                scanOutcome = hanged ? R.string.cache_not_cleared : R.string.cache_cleared;
                new PackageSizeTask(CleanerActivity.this).execute();
            }
        }
    };

    /**
     * Listener calls arrive off the main thread, so the text change is posted to the UI thread.
     * Called from the main thread, runOnUiThread runs it at once.
     */
    private void showProgress(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                headerView.progressText.setText(text);
            }
        });
    }

    @Override
    public void onScanStarted() {
        showProgress(getString(R.string.scanning));
    }

    @Override
    public void onScanProgress(CacheItem item) {
        // Each found item's name replaces the progress text, so the header shows the latest app
        // being measured.
        showProgress(item.name);
    }

    // The one item is the system cache, whose children are the apps that hold cache
    @Override
    public void onScanFinished(final ArrayList<CacheItem> items) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CacheItem systemCache = items.get(0);
                // The adapter is cleared first, so the rescan after a clean replaces the rows
                // instead of appending to the old ones.
                appAdapter.clear();
                for (CacheItem app : systemCache.children) {
                    appAdapter.add(app.name + "  " + CacheUtils.formatSize(CleanerActivity.this, app.size));
                }
                // The total is read from the parent item's own size rather than summed from the
                // rows added above.
                headerView.totalSizeText.setText(getString(R.string.total_size, CacheUtils.formatSize(CleanerActivity.this, systemCache.size)));
                // scanOutcome is never reset, so after one clean every later scan in this activity
                // still shows that clean's result.
                headerView.progressText.setText(scanOutcome);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cache_cleaner);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.cache_cleaner));
        setSupportActionBar(toolbar);

        cacheList = (ListView) findViewById(R.id.cache_list);
        headerView = new HeaderView(this, cacheList);
        // The header is added as not selectable. It takes list position 0, and the adapter rows
        // start at 1.
        cacheList.addHeaderView(headerView, null, false);
        // The adapter is backed by an ArrayList because clear and add on an ArrayAdapter built
        // from a fixed array throw UnsupportedOperationException.
        appAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        cacheList.setAdapter(appAdapter);

        cleanButton = (Button) findViewById(R.id.clean_button);
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is updated here. The list changes only when the handler's message starts
                // a rescan.
                CacheUtils.clearCaches(handler);
            }
        });

        // The first scan starts only after the header and adapter exist, because the listener
        // methods write to both.
        new PackageSizeTask(this).execute();
    }
}
