/*
 * Node of the cleaner's cache tree: a file, app or cache entry with a size, optional children, and
 * checked/expanded flags that each scan task sets. The tasks sort lists of these ascending by size
 * and then reverse them, so the largest entry comes first.
 */
package com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.memorybooster.model;

import com.evrivik.device.finder.find.my.lost.device.R;
import com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.memorybooster.MyApplication;

import java.util.ArrayList;

public class CacheItem implements Comparable {
    public String name;
    public String path;
    public long size;

    public String packageName;

    public ArrayList<CacheItem> children = new ArrayList<>();
    public boolean checked = false;
    public boolean expanded = true;

    // The system cache entry always sorts above the others; the rest sort by size
    public int compareWith(CacheItem another) {
        String systemCachesName = MyApplication.getInstance().getString(R.string.system_cache);
        if (name != null && name.equals(systemCachesName)) {
            return 1;
        }
        if (another.name != null && another.name.equals(systemCachesName)) {
            return -1;
        }
        if (this.size > another.size) {
            return 1;
        }
        if (this.size < another.size) {
            return -1;
        }
        return 0;
    }

    /**
     * Raw Comparable, so an argument that is not a CacheItem throws ClassCastException here.
     * Example: items of size 10 and 20 sort to [10, 20].
     */
    @Override
    public int compareTo(Object another) {
        return compareWith((CacheItem) another);
    }

}
