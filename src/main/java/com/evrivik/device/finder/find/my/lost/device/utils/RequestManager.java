package com.evrivik.device.finder.find.my.lost.device.utils;

import android.content.Context;

import com.a.a.a.m;
import com.a.a.n;

public class RequestManager {
    private static RequestManager instance;
    private static Context context;
    private n requestQueue; // the queue requests are added to


    private RequestManager(Context context){
        this.context = context;
        this.requestQueue = getRequestQueue();
    }

    // getting the request queue to add requests into it
    private n getRequestQueue(){
        if (requestQueue == null){
            requestQueue = m.a(context.getApplicationContext());
        }
        return requestQueue;
    }

    // get the instance of the current class
    // synchronized so that only one instance is created
    public static synchronized RequestManager getInstance(Context context){
        if (instance == null)
            instance = new RequestManager(context);

        return instance;
    }

    // method to add request into queue we created
    public <T> void addToRequestQueue(com.a.a.m<T> req){
        getRequestQueue().a(req);
    }



}
