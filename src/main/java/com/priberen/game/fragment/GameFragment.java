/*
 * Shows game categories in a list. initView attaches an adapter over the categrays list, shows a
 * loading dialog and requests the categories from the server. The response handler either parses
 * data.list into AppCategray entries or shows the failure panel, and the dialog is hidden after
 * that. Tapping a row opens AppListActivity for that category, the download icon opens
 * DownLoadListActivity, and retry repeats the request when a network is connected.
 */
package com.priberen.game.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priberen.game.R;
import com.priberen.game.activity.AppListActivity;
import com.priberen.game.activity.DownLoadListActivity;
import com.priberen.game.adapter.GameFragmentAdapter;
import com.priberen.game.entity.AppCategray;
import com.priberen.game.net.NetApi;
import com.priberen.game.net.ResponseListener;
import com.priberen.game.net.Url;
import com.priberen.game.utils.CommonUtil;
import com.priberen.game.utils.ToastUtils;
import com.priberen.game.view.GameFragmentView;
import com.priberen.game.widget.LoadingFragmentDialog;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GameFragment extends BaseFragment implements GameFragmentView {
    @Bind(R.id.iv_download)
    ImageView ivDownload;
    @Bind(R.id.lv_games)
    ListView lvGames;

    /**
     * Owned by this fragment and handed to the adapter. onDateResponse appends to it, and item
     * clicks index it by row position.
     */
    private ArrayList<AppCategray> categrays = new ArrayList<>();
    GameFragmentAdapter gameFragmentAdapter;
    @Bind(R.id.tv_failed)
    TextView tvFailed;
    @Bind(R.id.btn_retry)
    Button btnRetry;
    @Bind(R.id.ll_failed)
    LinearLayout llFailed;
    /**
     * Created on first use by onSetProgressBarVisibility and reused for every later show and
     * dismiss.
     */
    private LoadingFragmentDialog loadingFragmentDialog;

    @Override
    protected void managerArguments() {

    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_game;
    }

    @Override
    public void initView() {

        // The adapter must exist before getDate runs, because onDateResponse calls setCategrays on
        // it.
        gameFragmentAdapter = new GameFragmentAdapter(getActivity(), categrays);
        lvGames.setAdapter(gameFragmentAdapter);

        lvGames.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes categrays directly, so row 0 opens the first loaded
                // category. The extras carry its name, the type "game" and a title.
                Intent intent = new Intent(getActivity(), AppListActivity.class);
                intent.putExtra("category", categrays.get(position).getName());
                intent.putExtra("type", "game");
                intent.putExtra("title", "游戏列表");
                startActivity(intent);
            }
        });

        // Showing the dialog before the request lets either callback dismiss it.
        onSetProgressBarVisibility(true);
        getDate();
    }

    private void getDate() {
        // Asks the server's getCategoryGameList method for type "1". An error is passed on as
        // null, so both callbacks go through onDateResponse and then hide the dialog.
        Map<String, Object> values = new HashMap<>();
        values.put("type", "1");
        NetApi.JsonMethod(Url.GAMEANDSOFT, "getCategoryGameList", values, new ResponseListener<JSONObject>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.i(error.getMessage());
                onDateResponse(null);
                onSetProgressBarVisibility(false);
            }

            @Override
            public void onResponse(JSONObject response) {
                Logger.i(response.toString());

                onDateResponse(response);
                onSetProgressBarVisibility(false);
            }
        });
    }

    @Override
    public String getUmengFragmentName() {
        return null;
    }

    @OnClick({R.id.iv_download, R.id.btn_retry})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_download:

                Intent intent = new Intent(getActivity(), DownLoadListActivity.class);
                startActivity(intent);

                break;
            case R.id.btn_retry:

                // Retry runs only with a connection. The panel is hidden at once, and
                // onDateResponse shows it again if this attempt also fails. Without a connection,
                // a short toast asks the user to check the network.
                if (CommonUtil.isNetWorkConnected(getActivity())) {
                    getDate();
                    llFailed.setVisibility(View.GONE);
                } else {
                    ToastUtils.showShortToast(getActivity(), "请检查您的网络");
                }


                break;
        }
    }

    @Override
    public void onSetProgressBarVisibility(boolean visibility) {
        // Creating the single dialog lazily lets show and dismiss act on the same instance. It is
        // shown through the activity's framework FragmentManager with an empty tag.
        if (loadingFragmentDialog == null) {
            loadingFragmentDialog = new LoadingFragmentDialog();
        }

        if (visibility) {
            loadingFragmentDialog.show(getActivity().getFragmentManager(), "");
        } else {
            loadingFragmentDialog.dismiss();
        }
    }

    @Override
    public void onDateResponse(JSONObject jsonObject) {
        // A null value means the request failed; a reply without data.list shows the same panel.
        if (jsonObject == null || jsonObject.optJSONObject("data") == null || jsonObject.optJSONObject("data").optJSONArray("list") == null) {
            llFailed.setVisibility(View.VISIBLE);
        } else {
            // Gson reads the array's JSON text as an ArrayList of AppCategray and appends it. A
            // list of three objects adds three rows after whatever was already loaded.
            categrays.addAll((ArrayList<AppCategray>) new Gson().fromJson(jsonObject.optJSONObject("data").optJSONArray("list").toString(), new TypeToken<ArrayList<AppCategray>>() {
            }.getType()));
            gameFragmentAdapter.setCategrays(categrays);
        }
    }
}
