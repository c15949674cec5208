/*
 * Plain holder of a named list of cache items and a size.
 */
package com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.memorybooster.model;

import java.util.ArrayList;

public class CacheGroup {

    public ArrayList<CacheItem> items;
    public String name;
    public long size;

}
