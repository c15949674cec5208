/*
 * Stores the running Application in a static field when it is created, so code without a context
 * can fetch it through getInstance.
 */
package com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.memorybooster;

import android.app.Application;

/**
 * The application class; keeps itself so that the booster code can reach a context anywhere.
 */
public class MyApplication extends Application {
    /**
     * Null until onCreate has run.
     */
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
