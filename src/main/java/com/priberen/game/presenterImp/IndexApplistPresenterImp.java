/*
 * Loads one page of an index list from an endpoint chosen per call by interfaceName, passing the
 * JSON reply, or null on error, to the IndexApplistView and hiding its progress bar either way.
 */
package com.priberen.game.presenterImp;

import com.android.volley.VolleyError;
import com.priberen.game.net.NetApi;
import com.priberen.game.net.ResponseListener;
import com.priberen.game.net.Url;
import com.priberen.game.presenter.IndexAppListPresenter;
import com.priberen.game.view.IndexApplistView;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class IndexApplistPresenterImp implements IndexAppListPresenter {
    private IndexApplistView indexApplistView;

    public IndexApplistPresenterImp(IndexApplistView indexApplistView) {
        this.indexApplistView = indexApplistView;
    }

    @Override
    public void getDate(String interfaceName, int categray, String screening, int page) {
        Map<String, Object> values = new HashMap<>();
        // Values are remapped: categray goes out as block and screening as category, and screening
        // is put as given rather than converted to text.
        values.put("block", "" + categray);
        values.put("category", screening);
        values.put("page", "" + page);
        // With interfaceName "hot" the URL is Url.XINYOU followed by "hot/v1"; the same name
        // doubles as the request tag.
        NetApi.JsonMethod(Url.XINYOU + interfaceName + "/v1", interfaceName, values, new ResponseListener<JSONObject>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.i(error.getMessage());
                indexApplistView.onDateResponse(null);
                indexApplistView.onSetProgressBarVisibility(false);
                
            }

            @Override
            public void onResponse(JSONObject response) {
                Logger.i(response.toString());
                indexApplistView.onDateResponse(response);
                indexApplistView.onSetProgressBarVisibility(false);

            }
        });
    }
}
