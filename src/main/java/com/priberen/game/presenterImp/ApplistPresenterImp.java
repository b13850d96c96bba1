/*
 * Fetches one page of a download list for a category, type and block, and passes the JSON reply,
 * or null on error, to the ApplistView, hiding its progress bar in both cases.
 */
package com.priberen.game.presenterImp;

import com.android.volley.VolleyError;
import com.priberen.game.net.NetApi;
import com.priberen.game.net.ResponseListener;
import com.priberen.game.net.Url;
import com.priberen.game.presenter.AppListPresenter;
import com.priberen.game.view.ApplistView;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ApplistPresenterImp implements AppListPresenter {
    private ApplistView applistView;

    public ApplistPresenterImp(ApplistView applistView) {
        this.applistView = applistView;
    }

    @Override
    public void getDate(String category, String type, int block, int page) {
        // Every value is sent as text: concatenating with "" turns a null category into the string
        // "null" instead of leaving it out, while type is put as given.
        Map<String, Object> values = new HashMap<>();
        values.put("category", "" + category);
        values.put("type", type);
        values.put("block", "" + block);
        values.put("page", "" + page);
        // The view hears back only through one of the two callbacks below; getDate itself returns
        // nothing and never sets the progress bar visible.
        NetApi.JsonMethod(Url.GETDOWNLIST, "getdownlist", values, new ResponseListener<JSONObject>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.i(error.getMessage());
                // On failure the view receives null, so onDateResponse must cope with a null
                // argument.
                applistView.onDateResponse(null);
                applistView.onSetProgressBarVisibility(false);
            }

            @Override
            public void onResponse(JSONObject response) {
                Logger.i(response.toString());
                applistView.onDateResponse(response);
                applistView.onSetProgressBarVisibility(false);
            }
        });
    }
}
