package com.priberen.game.net;

import com.android.volley.Response;

/**
 * Success and error callbacks of one request.
 */
public interface ResponseListener<T> extends Response.Listener<T>, Response.ErrorListener {
}
