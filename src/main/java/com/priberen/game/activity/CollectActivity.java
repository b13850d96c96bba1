/*
 * Shows the user's collection as a paged list with pull-to-refresh and load-more, lets a row be
 * removed from the collection or downloaded, and keeps each row's download state in step with the
 * download observable. Every load goes through getDate, whose success and error callbacks both end
 * in onDateResponse, which replaces or extends hejiList and then builds or notifies the adapter.
 * page and isRefresh are shared by the first load, refresh, load-more and retry, and must be set
 * before getDate is called. Delete responses and the DownLoadListener callbacks find rows by id
 * and change hejiList in place.
 */
package com.priberen.game.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.priberen.game.adapter.CollectAdapter;
import com.priberen.game.adapter.OnItemClickListener;
import com.priberen.game.download.DownLoadListener;
import com.priberen.game.download.DownloadObservable;
import com.priberen.game.entity.AppBeen;
import com.priberen.game.filter.StateFilter;
import com.priberen.game.net.NetApi;
import com.priberen.game.net.ResponseListener;
import com.priberen.game.utils.CommonUtil;
import com.priberen.game.utils.ToastUtils;
import com.priberen.game.view.CommonAppListView;
import com.priberen.game.widget.LoadingFragmentDialog;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的收藏
 */

public class CollectActivity extends BaseActivity implements CommonAppListView, DownLoadListener {


    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.iv_right)
    ImageView ivRight;
    @Bind(R.id.lv_list)
    ListView lvList;
    @Bind(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @Bind(R.id.tv_failed)
    TextView tvFailed;
    @Bind(R.id.btn_retry)
    Button btnRetry;
    @Bind(R.id.ll_failed)
    LinearLayout llFailed;
    private LoadingFragmentDialog loadingFragmentDialog;
    /**
     * Stays null until the first response that leaves hejiList non-empty; the handler and the
     * empty-result branch check for null before notifying it.
     */
    private CollectAdapter hejiAdapter;
    private ArrayList<AppBeen> hejiList = new ArrayList<>();
    /**
     * True only after pull-to-refresh; false at start and after load-more. onDateResponse clears
     * the list only when it is true and gives the page back only when it is false, and retry uses
     * it to choose the page.
     */
    private boolean isRefresh;
    private Gson gson = new Gson();
    /**
     * Page sent with the next request. Starts at 1, is reset by pull-to-refresh and raised by
     * load-more, and lowered again when that load fails.
     */
    private int page =1;
    /**
     * Fetched in initData; onResume registers this activity with it and a row tap starts a
     * download through it.
     */
    private DownloadObservable downloadObservable;

    /**
     * Created on the main thread with the activity, so handleMessage redraws there; the message
     * content is ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (hejiAdapter != null) {
                hejiAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void initData() {
        tvTitle.setText("我的收藏");
        downloadObservable = DownloadObservable.getObservable();
        // The first load runs with isRefresh still false, so if it fails page drops from 1 to 0
        // and a retry raises it back to 1. The dialog shown here is dismissed by both callbacks in
        // getDate.
        onSetProgressBarVisibility(true);
        getDate();

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Load-more is enabled again on every refresh; page 1 and isRefresh true make the
                // result replace the list.
                refreshLayout.setEnableLoadMore(true);
                isRefresh = true;
                page = 1;
                getDate();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Asks for the next page and appends to the list, e.g. after page 1 this sends
                // page 2, and if that fails onDateResponse sets page back to 1.
                isRefresh = false;
                page ++;
                getDate();
            }
        });

        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CollectActivity.this, GameDetailActivity.class);
                // The detail screen gets id and type as strings; isLocal is added only when region
                // equals local, so other rows carry no such extra.
                intent.putExtra("id", "" + hejiList.get(position).getId());
                intent.putExtra("type", "" + hejiList.get(position).getType());
                if ("local".equals(hejiList.get(position).getRegion())) {
                    intent.putExtra("isLocal", true);
                }
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_recommend_today);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity for download callbacks on every resume.
        downloadObservable.setDownLoadListener(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to this screen runs the current rows through Refresh again instead of asking
        // the server for them.
        Refresh();
    }

    @OnClick({R.id.iv_back, R.id.btn_retry, R.id.iv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_retry:
                // Reloads without changing isRefresh, and only when a network is available. A
                // failed load-more gave its page back, so the retry moves to it again.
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

    @Override
    public void onSetProgressBarVisibility(boolean visibility) {
        // One dialog is made on first use and reused for every later show and dismiss.
        if (loadingFragmentDialog == null) {
            loadingFragmentDialog = new LoadingFragmentDialog();
        }
        if (visibility) {
            loadingFragmentDialog.show(getFragmentManager(), "");
        } else {
            loadingFragmentDialog.dismiss();
        }
    }

    /**
     * 请求到结果
     *
     */
    @Override
    public void onDateResponse(JSONObject jsonObject) {

        // Both are ended on every response, since it may come from the first load, a refresh, a
        // load-more or a retry.
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();

        // Success needs a non-null object with code 200; null comes from the error path in
        // getDate.
        if (jsonObject != null && jsonObject.optInt("code") == 200) {
            if (isRefresh) {
                hejiList.clear();
            }
            // data.list is parsed with Gson into AppBeen rows. After a refresh the list was just
            // emptied, so it holds only this page; load-more appends, e.g. 10 rows and then a
            // second page of 10 give 20.
            hejiList.addAll((ArrayList<AppBeen>) gson.fromJson(jsonObject.optJSONObject("data").optJSONArray("list").toString(), new TypeToken<ArrayList<AppBeen>>() {
                    }.getType())
            );
            if (hejiList.size() == 0) {
                llFailed.setVisibility(View.VISIBLE);
                tvFailed.setText("收藏夹空空如也~");
                // Rows shown before a refresh that came back empty go too.
                if (hejiAdapter != null) {
                    hejiAdapter.notifyDataSetChanged();
                }
            } else {
                llFailed.setVisibility(View.GONE);
                // The adapter is built and attached on the first non-empty result; later results
                // only notify it.
                if (hejiAdapter == null) {
                    hejiAdapter = new CollectAdapter(this, hejiList);
                    lvList.setAdapter(hejiAdapter);
                } else {
                    hejiAdapter.notifyDataSetChanged();
                }
                // Runs after every non-empty result, so newly loaded rows also go through the
                // filter.
                Refresh();

                // Both adapter listeners are set again after every non-empty response.
                hejiAdapter.setOnDelImageClickListener(new CollectAdapter.OnDelImageClickListener() {
                    @Override
                    public void onClicked(int position) {

                        // A tap on the row's image flips its delStatus and redraws.
                        if (hejiList.get(position).isDelStatus()) {
                            hejiList.get(position).setDelStatus(false);
                        } else {
                            hejiList.get(position).setDelStatus(true);
                        }
                        hejiAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onDelClicked(int position) {
                        //删除收藏
                        delCollect(position);
                    }
                });

                hejiAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void OnItemClicked(int position) {

                        // A tap moves status 0 or 2 to 1 and status 1 to 2, leaves any other value
                        // alone, redraws, then passes the row to Download with this activity as
                        // context; e.g. a row at 1 becomes 2 before Download is called.
                        if (hejiList.get(position).getStatus() == 2 || hejiList.get(position).getStatus() == 0) {
                            hejiList.get(position).setStatus(1);
                        } else if (hejiList.get(position).getStatus() == 1) {
                            hejiList.get(position).setStatus(2);
                        }
                        hejiAdapter.notifyDataSetChanged();
                        downloadObservable.setContext(CollectActivity.this);
                        downloadObservable.Download(hejiList.get(position), "down", "webSite", "", CollectActivity.this);
                    }

                    @Override
                    public void OnImageClicked(int position) {

                    }
                });
            }
        } else {
            // A failed load-more gives its page back, so the next pull-up asks for it again.
            if (!isRefresh) {
                page--;
            }
            // The failure panel shows for both a null response and a code other than 200; rows
            // already in hejiList stay.
            llFailed.setVisibility(View.VISIBLE);
        }
    }

    private void getDate() {

        Map<String, Object> values = new HashMap<>();
        // page is read here when the request is built, so any change to it must come before this
        // call.
        values.put("page", "" + page);

        NetApi.JsonMethod("http://m.gamebox.example/gamebox/api/v1/collectList", "getRankList", values, new ResponseListener<JSONObject>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors and successes both pass through onDateResponse, so it alone decides what
                // is shown; the dialog is dismissed afterwards either way.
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

    /**
     * 删除收藏
     */
    private void delCollect(final int position) {

        // The request sends the tapped row's id and type as strings; id is also kept for the
        // lookup in onResponse.
        final int id = hejiList.get(position).getId();
        Map<String, Object> values = new HashMap<>();
        values.put("id", "" + hejiList.get(position).getId());
        values.put("type", "" + hejiList.get(position).getType());

        NetApi.JsonMethod("http://m.gamebox.example/gamebox/api/v1/cancelCollect", "cancelCollect", values, new ResponseListener<JSONObject>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request is only logged, so the row stays in the list and on screen.
                Logger.i(error.getMessage());
            }

            @Override
            public void onResponse(JSONObject response) {
                Logger.i(response.toString());

                if (response != null && response.optInt("code") == 200) {
                    // The row removed is the one with the id sent, wherever a refresh or another
                    // delete has moved it since the tap.
                    for (int i = 0; i < hejiList.size(); i++) {
                        if (hejiList.get(i).getId() == id) {
                            hejiList.remove(i);
                            break;
                        }
                    }
                    hejiAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void update(BaseDownloadTask baseDownloadTask, int progress) {

        // Every row whose id equals the task tag, read as an int, gets the progress and status 1,
        // the value a tap sets before downloading, with a redraw for each match.
        for (int i = 0; i < hejiList.size(); i++) {
            if (hejiList.get(i).getId() == (int) baseDownloadTask.getTag()) {
                hejiList.get(i).setProgress(progress);
                hejiList.get(i).setStatus(1);
                hejiAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Success leaves the rows unchanged.
     */
    @Override
    public void success(BaseDownloadTask baseDownloadTask) {

    }

    @Override
    public void failed(BaseDownloadTask baseDownloadTask) {

        // A failed download puts matching rows at status 2, the same value stoped sets, so a later
        // tap moves them to 1.
        for (int i = 0; i < hejiList.size(); i++) {
            if (hejiList.get(i).getId() == (int) baseDownloadTask.getTag()) {
                hejiList.get(i).setStatus(2);
                hejiAdapter.notifyDataSetChanged();

            }
        }
    }

    @Override
    public void stoped(int gameId) {

        for (int i = 0; i < hejiList.size(); i++) {
            if (hejiList.get(i).getId() == gameId) {
                hejiList.get(i).setStatus(2);
                hejiAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void cancled(int gameId) {

        // A cancelled download puts matching rows back at status 0, which a later tap also moves
        // to 1.
        for (int i = 0; i < hejiList.size(); i++) {
            if (hejiList.get(i).getId() == gameId) {
                hejiList.get(i).setStatus(0);
                hejiAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 后台按状态过滤列表，再通知刷新
     */
    private void Refresh() {
        // Each call starts a new thread, and the filter is given a copy of hejiList taken here on
        // the main thread (the same rows), so responses and deletes that change hejiList meanwhile
        // move no row under it. The redraw goes through handler so the adapter is notified on the
        // main thread.
        final ArrayList<AppBeen> list = new ArrayList<>(hejiList);
        new Thread(new Runnable() {
            @Override
            public void run() {
                StateFilter.getIntance().filteList(list);
                // handler ignores the message's what value; it only redraws when the adapter
                // exists.
                handler.sendEmptyMessage(0);
            }
        }).start();
    }
}
