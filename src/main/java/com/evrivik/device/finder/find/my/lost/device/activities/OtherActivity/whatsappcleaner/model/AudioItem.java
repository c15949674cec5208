/*
 * A plain holder with no checks: each setter stores its argument as given, null included, each
 * getter returns it unchanged, and a new item has both fields null.
 */
package com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.whatsappcleaner.model;

/**
 * One file of a media grid: its absolute path and its name.
 */
public class AudioItem {
    private String path;
    private String name;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
