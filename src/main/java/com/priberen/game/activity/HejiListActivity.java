/*
 * Shows a paged grid of collections from the server, with pull-to-refresh, pull-up load-more and a
 * retry panel for failed loads. initData shows the loading dialog and asks for page 1. The refresh
 * and load-more listeners set isRefresh and page before each getDate. getDate sends both the reply
 * and an error, passed as null, to onDateResponse. That method stops the refresh indicators, then
 * either replaces or appends the parsed items, or rolls page back and shows the failure panel.
 * hejiList is the same list the adapter shows and that item clicks index into.
 */
package com.priberen.game.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priberen.game.R;
import com.priberen.game.adapter.IndexHejiAdapter;
import com.priberen.game.entity.AppBeen;
import com.priberen.game.net.NetApi;
import com.priberen.game.net.ResponseListener;
import com.priberen.game.net.Url;
import com.priberen.game.utils.CommonUtil;
import com.priberen.game.utils.ToastUtils;
import com.priberen.game.view.HejiListView;
import com.priberen.game.widget.LoadingFragmentDialog;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HejiListActivity extends BaseActivity implements HejiListView {

    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.iv_right)
    ImageView ivRight;
    @Bind(R.id.gv_heji)
    GridView gvHeji;
    @Bind(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @Bind(R.id.tv_failed)
    TextView tvFailed;
    @Bind(R.id.btn_retry)
    Button btnRetry;
    @Bind(R.id.ll_failed)
    LinearLayout llFailed;
    /**
     * One-based page number sent with each request. Example: on page 3 a pull-up asks for 4, a
     * failed reply sets it back to 3, and retry raises it to 4 again.
     */
    private int page = 1;
    private LoadingFragmentDialog loadingFragmentDialog;
    /**
     * Filled in place and never replaced, because the adapter keeps this same list.
     */
    private ArrayList<AppBeen> hejiList = new ArrayList<>();
    /**
     * Starts false, so the first load is handled like a load-more: if it fails, page drops to 0,
     * and retry raises it back to 1.
     */
    private boolean isRefresh;
    private IndexHejiAdapter hejiAdapter;
    private Gson gson = new Gson();

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_heji_list);
    }

    @Override
    protected void initData() {
        tvTitle.setText("合集列表");
        ivRight.setVisibility(View.VISIBLE);
        // The dialog is shown only for this first load; each later reply still calls the hide
        // path.
        onSetProgressBarVisibility(true);
        getDate();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh turns load-more back on before asking for page 1 again.
                refreshLayout.setEnableLoadMore(true);
                isRefresh=true;
                page=1;
                getDate();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                isRefresh=false;
                page++;
                getDate();
            }
        });
        gvHeji.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(HejiListActivity.this,HejiDetailActivity.class);
                // The position is used as an index into hejiList, which lines up with the grid
                // because the adapter shows that same list; the id is passed as a string extra.
                intent.putExtra("id",hejiList.get(position).getId()+"");
                startActivity(intent);
            }
        });
    }

    @OnClick({R.id.iv_back, R.id.iv_right, R.id.btn_retry})
    public void onViewClicked(View view) {
        // All three bound views share this handler, so the view id chooses the action.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_right:
                Intent intent = new Intent(HejiListActivity.this, DownLoadListActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_retry:
                // Retry requests the failed page again: a failed load-more gave its page back, so
                // the retry moves to it again. The failure panel is hidden only when a network
                // connection is present.
                if (CommonUtil.isNetWorkConnected(this)) {
                    if (!isRefresh) {
                        page++;
                    }
                    getDate();
                    llFailed.setVisibility(View.GONE);
                } else {
                    ToastUtils.showShortToast(this, "请检查您的网络");
                }
                break;
        }
    }

    private void getDate() {
        // The page goes in the request parameters as a string.
        Map<String, Object> values = new HashMap<>();
        values.put("page", page+"");
        NetApi.JsonMethod(Url.HEJILIST, "getCollectionList", values, new ResponseListener<JSONObject>() {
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
    public void onSetProgressBarVisibility(boolean visibility) {
        // Created on first use and then reused for each later show and dismiss.
        if (loadingFragmentDialog == null) {
            loadingFragmentDialog = new LoadingFragmentDialog();
        }
        if (visibility) {
            loadingFragmentDialog.show(getFragmentManager(), "");
        } else {
            loadingFragmentDialog.dismiss();
        }
    }

    @Override
    public void onDateResponse(JSONObject jsonObject) {
        // Both indicators are stopped whichever gesture started the request.
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
        // A null object means the request failed, and a reply without data.list (an error reply) is
        // taken the same way. The failure panel is shown and the items already loaded stay in the
        // grid.
        if (jsonObject==null||jsonObject.optJSONObject("data")==null||jsonObject.optJSONObject("data").optJSONArray("list")==null){
            // A failed load-more gives its page back, so the next pull-up asks for it again.
            if (!isRefresh) {
                page--;
            }
            llFailed.setVisibility(View.VISIBLE);
        }else {
            // A refresh replaces the shown items, and a load-more appends to them.
            if (isRefresh){
                hejiList.clear();
            }
            // The TypeToken carries the generic element type so that Gson builds AppBeen objects
            // from data.list.
            hejiList.addAll((ArrayList<AppBeen>) gson.fromJson(jsonObject.optJSONObject("data").optJSONArray("list").toString(), new TypeToken<ArrayList<AppBeen>>() {}.getType()));
            // The adapter is made on the first successful reply; later replies only notify it,
            // since the list it holds has already changed.
            if (hejiAdapter==null){
                hejiAdapter=new IndexHejiAdapter(HejiListActivity.this,hejiList);
                gvHeji.setAdapter(hejiAdapter);
            }else {
                hejiAdapter.notifyDataSetChanged();
            }
        }
    }

}
