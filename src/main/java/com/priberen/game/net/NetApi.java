/*
 * Single entry point for POST requests: it builds the body, logs it and queues it, and responses
 * come back through the caller's listener.
 */
package com.priberen.game.net;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.priberen.game.app.MyApplication;
import com.priberen.game.utils.DeviceInfoUtils;
import com.orhanobut.logger.Logger;

import java.util.Map;

import org.json.JSONObject;

/**
 * Posts JSON requests through one Volley queue. The body holds the common values of
 * DeviceInfoUtils plus the caller's values.
 */
public class NetApi {
    private static RequestQueue requestQueue;

    public static void JsonMethod(String url, String method, Map<String, Object> values, ResponseListener<JSONObject> listener) {
        // The queue is made on first use from the application context, so MyApplication.onCreate
        // must have run first. All later calls share this queue.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(MyApplication.getContext());
        }
        Map<String, Object> body = DeviceInfoUtils.getInstance().getBaseValue(method);
        // putAll runs after the common values are in place, so a caller key equal to a common one
        // replaces the common value.
        body.putAll(values);
        JSONObject jsonObject = new JSONObject(body);
        // The whole body is logged together with the URL.
        Logger.i(url + " " + jsonObject);
        // One listener gets both callbacks, because ResponseListener is both Volley's success
        // listener and its error listener.
        requestQueue.add(new JsonObjectRequest(Request.Method.POST, url, jsonObject, listener, listener));
    }
}
