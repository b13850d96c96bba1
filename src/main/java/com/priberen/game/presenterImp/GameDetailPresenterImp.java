/*
 * Loads a game's detail record and sends a collect request for it, each as a JSON call whose
 * reply, or null on error, goes to the shared GameDetailView. getDate picks its endpoint from
 * isLocal, while collect posts to its own fixed endpoint with an extra operatingFrom value. Every
 * callback of both calls hides the progress bar.
 */
package com.priberen.game.presenterImp;

import com.android.volley.VolleyError;
import com.priberen.game.net.NetApi;
import com.priberen.game.net.ResponseListener;
import com.priberen.game.net.Url;
import com.priberen.game.presenter.GameDetailPresenter;
import com.priberen.game.view.GameDetailView;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GameDetailPresenterImp implements GameDetailPresenter{
    private GameDetailView gameDetailView;

    public GameDetailPresenterImp(GameDetailView gameDetailView) {
        this.gameDetailView = gameDetailView;
    }

    @Override
    public void getDate(String id, String type, boolean isLocal) {
        Map<String, Object> values = new HashMap<>();
        values.put("id", "" + id);
        values.put("type", "" + type);

        String url;
        // True selects the hard-coded local-software endpoint and false the shared Url.GAMEDETAIL
        // constant; both branches send the same id and type values under the same "getGameInfo"
        // tag.
        if (isLocal) {
            url ="http://m.appbox.example/gamebox/api/v1/localSoftwareDetail";
        } else {
            url = Url.GAMEDETAIL;
        }
        NetApi.JsonMethod(url, "getGameInfo", values, new ResponseListener<JSONObject>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.i(error.getMessage());
                gameDetailView.onDateResponse(null);
                gameDetailView.onSetProgressBarVisibility(false);
            }

            @Override
            public void onResponse(JSONObject response) {
                Logger.i(response.toString());
                gameDetailView.onDateResponse(response);
                gameDetailView.onSetProgressBarVisibility(false);
            }
        });
    }

    /**
     * Replies go to onCollectResponse rather than onDateResponse, so the view can tell a collect
     * result from a detail load; operatingFrom is converted to text like id and type, so a null is
     * sent as "null".
     */
    @Override
    public void collect(String id, String type, String operatingFrom){
        Map<String, Object> values = new HashMap<>();
        values.put("id", "" + id);
        values.put("type", "" + type);
        values.put("operatingFrom",""+operatingFrom);

        NetApi.JsonMethod("http://m.appbox.example/gamebox/api/v1/collect", "collect", values, new ResponseListener<JSONObject>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.i(error.getMessage());
                gameDetailView.onCollectResponse(null);
                gameDetailView.onSetProgressBarVisibility(false);
            }

            @Override
            public void onResponse(JSONObject response) {
                Logger.i(response.toString());
                gameDetailView.onCollectResponse(response);
                gameDetailView.onSetProgressBarVisibility(false);
            }
        });
    }
}
