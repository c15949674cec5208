/*
 * Opens an HttpURLConnection, writes the form body that getPostDataString builds, then reads the
 * whole reply as text; every IOException along the way collapses into an empty result.
 */
package com.evrivik.device.finder.find.my.lost.device.utils;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends form-encoded POST requests. Blocking: call it off the main thread (HttpPostTask does).
 */
public class ApiClient {

    /**
     * Posts the parameters as application/x-www-form-urlencoded and returns the response body, or
     * "" when the request fails.
     */
    public String sendPostRequest(String requestURL, HashMap<String, String> postDataParams) {
        StringBuilder response = new StringBuilder();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(requestURL).openConnection();
            // Both limits are in milliseconds: 15 s to connect and 15 s of silence while reading.
            connection.setReadTimeout(15000);
            connection.setConnectTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            // Output must be enabled before getOutputStream is called, or writing the body fails.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            OutputStream outputStream = connection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            writer.write(getPostDataString(postDataParams));
            writer.flush();
            writer.close();
            outputStream.close();

            // For an HTTP error status getInputStream throws, so such replies also end up
            // returning "".
            Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8");
            char[] buffer = new char[1024];
            int read;
            // Reads in 1024-char chunks until the end of the stream, appending only the chars
            // actually read.
            while ((read = reader.read(buffer)) != -1) {
                response.append(buffer, 0, read);
            }
            reader.close();
            connection.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
            // An empty string means failure here, and a successful reply with an empty body looks
            // the same to the caller.
            return "";
        }
        return response.toString();
    }

    // key1=value1&key2=value2, each part URL-encoded
    private String getPostDataString(HashMap<String, String> params) throws IOException {
        StringBuilder result = new StringBuilder();
        // HashMap has no fixed order, so the parameter order may change between calls. Example:
        // {"a b": "x&y"} becomes a+b=x%26y. A null key or value makes URLEncoder throw a
        // NullPointerException, which the IOException catch does not catch.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (result.length() > 0) {
                result.append("&");
            }
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }
}
