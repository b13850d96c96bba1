/*
 * Drives the home screen: getBanner and getDate each send one JSON request with no parameters and
 * report the reply, or null on failure, to the IndexView through separate callbacks. Only getDate
 * touches the progress bar, showing it before the request and hiding it in either callback; banner
 * loading leaves the bar untouched.
 */
package com.priberen.game.presenterImp;

import com.android.volley.VolleyError;
import com.priberen.game.net.NetApi;
import com.priberen.game.net.ResponseListener;
import com.priberen.game.net.Url;
import com.priberen.game.presenter.IndexPresenter;
import com.priberen.game.view.IndexView;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class IndexPresenterImp implements IndexPresenter {
    private IndexView indexView;

    public IndexPresenterImp(IndexView indexView) {
        this.indexView = indexView;
    }

    @Override
    public void getBanner() {
        // The empty map means the banner request carries no values of its own.
        Map<String, Object> values = new HashMap<>();
        NetApi.JsonMethod("http://m.appbox.example/gamebox/api/v1/bannerRecommend", "bannerRecommend", values, new ResponseListener<JSONObject>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.i(error.getMessage());
                indexView.onBannerResponse(null);
            }

            @Override
            public void onResponse(JSONObject response) {
                Logger.i("banner:"+response.toString());

                indexView.onBannerResponse(response);
            }
        });
    }

    @Override
    public void getDate() {
        indexView.onSetProgressBarVisibility(true);

        Map<String, Object> values = new HashMap<>();
        NetApi.JsonMethod(Url.INDEX, "AppIndex", values, new ResponseListener<JSONObject>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.i(error.getMessage());
                indexView.onSetProgressBarVisibility(false);
                indexView.onDateResponse(null);
            }

            @Override
            public void onResponse(JSONObject response) {
                // The bar is hidden and the view updated before logging, so the log line runs only
                // after onDateResponse returns.
                indexView.onSetProgressBarVisibility(false);
                indexView.onDateResponse(response);
                Logger.i("AppIndex:"+response.toString());

            }
        });
    }
}
