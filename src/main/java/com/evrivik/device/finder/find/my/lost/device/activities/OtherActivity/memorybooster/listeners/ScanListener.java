/*
 * Callback contract between the scan tasks and the cleaner screens. The calls come as one start,
 * one progress per item and one finish with the full list. Implementers must post UI work to the
 * main thread themselves.
 */
package com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.memorybooster.listeners;

import com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.memorybooster.model.CacheItem;

import java.util.ArrayList;

/**
 * Told by the scan tasks, on their background thread, when a scan starts, of each item found, and
 * of the final list.
 */
public interface ScanListener {
    void onScanStarted();

    void onScanProgress(CacheItem item);

    void onScanFinished(ArrayList<CacheItem> items);
}
