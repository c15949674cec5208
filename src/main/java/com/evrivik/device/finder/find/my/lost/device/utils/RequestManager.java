package com.evrivik.device.finder.find.my.lost.device.utils;

import android.content.Context;

import com.android.volley.toolbox.Volley;
import com.android.volley.RequestQueue;

public class RequestManager {
    private static RequestManager instance;
    private static Context context;
    private RequestQueue requestQueue; // the queue requests are added to


    private RequestManager(Context context){
        this.context = context;
        this.requestQueue = getRequestQueue();
    }

    // getting the request queue to add requests into it
    private RequestQueue getRequestQueue(){
        if (requestQueue == null){
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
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
    public <T> void addToRequestQueue(com.android.volley.Request<T> req){
        getRequestQueue().add(req);
    }



}
