package com.evrivik.device.finder.find.my.lost.device.utils;

import android.os.AsyncTask;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpPostTask extends AsyncTask<Void, Void, String> {

    // the url to send the data to
    private final String url;
    // the parameters
    private final HashMap<String, String> params;
    // the request code; only 1023 sends the request
    private final int requestCode;

    // constructor to initialize values
    public HttpPostTask(String url, HashMap<String, String> params, int requestCode) {
        this.url = url;
        this.params = params;
        this.requestCode = requestCode;
    }

    // the execution will be done in background thread
    protected String postRequest(Void... voids) {
        // creating apiClient object
        ApiClient apiClient = new ApiClient();
        String resultResponse = null;
        if (requestCode == 1023) {
            // calling post request sending parameters
            resultResponse = apiClient.sendPostRequest(url, params);
        }
        return resultResponse;
    }

    // handles the response returned by the server
    protected void handleResponse(String response) {
        super.onPostExecute(response);
        try {
            JSONObject object = new JSONObject(response);
            object.getBoolean("error");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String doInBackground(Void... voids) {
        return postRequest(voids);
    }

    @Override
    protected void onPostExecute(String response) {
        handleResponse(response);
    }
}
