package com.evrivik.device.finder.find.my.lost.device.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {

    private SharedPreferences prefs;

    private SharedPreferences.Editor editor;


    public PreferenceStore(Context context){
        // initializing all the preference items
        prefs = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public String getPreference(String preference){
        return prefs.getString(preference, "");
    }

    public void save(String preference, String value){
        editor.putString(preference, value);
        editor.apply();
    }

}
