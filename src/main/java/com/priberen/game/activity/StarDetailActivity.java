/*
 * Shows a paged list of games for the label id passed in the launching intent, starts or pauses a
 * game's download from its row, and opens a game's detail page when a row is tapped. getDate posts
 * the label and page, and both outcomes go through onDateResponse, which fills hejiList from
 * data.list and creates the adapter on its first success. Pull-to-refresh and load-more share
 * getDate and differ only in isRefresh and page. hejiList is the shared state: row clicks,
 * download callbacks from the DownloadObservable and Refresh all read or change its items and then
 * notify the adapter.
 */
package com.priberen.game.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priberen.game.R;
import com.priberen.game.adapter.IndexGameAdapterVertical;
import com.priberen.game.adapter.OnItemClickListener;
import com.priberen.game.download.DownLoadListener;
import com.priberen.game.download.DownloadObservable;
import com.priberen.game.entity.AppBeen;
import com.priberen.game.filter.StateFilter;
import com.priberen.game.net.NetApi;
import com.priberen.game.net.ResponseListener;
import com.priberen.game.net.Url;
import com.priberen.game.view.StarDetailView;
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

public class StarDetailActivity extends BaseActivity implements StarDetailView, DownLoadListener {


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
    /**
     * Page numbers start at 1. Refresh resets to 1 and load-more increments; a failed load-more
     * takes its page back.
     */
    private int page = 1;
    private LoadingFragmentDialog loadingFragmentDialog;
    /**
     * True only when the latest request came from pull-to-refresh. It starts false, so the first
     * load appends as a load-more does.
     */
    private boolean isRefresh;
    private IndexGameAdapterVertical indexGameAdapterVertical;
    /**
     * Created on the main thread. Refresh's worker thread posts here so notifyDataSetChanged runs
     * on the UI thread. The adapter exists only after a successful response.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (indexGameAdapterVertical != null) {
                indexGameAdapterVertical.notifyDataSetChanged();
            }
        }
    };
    /**
     * Every row loaded so far, in server order. ListView positions and the adapter's pos index
     * straight into it, and download callbacks find items here by id.
     */
    private ArrayList<AppBeen> hejiList = new ArrayList<>();
    private Gson gson = new Gson();
    private DownloadObservable downloadObservable;

    @Override
    protected void initData() {
        ivRight.setVisibility(View.VISIBLE);
        tvTitle.setText("标签详情");
        // Used by onResume, by row clicks and by Download.
        downloadObservable = DownloadObservable.getObservable();
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(StarDetailActivity.this, GameDetailActivity.class);
                // Both values go out as strings through "" concatenation, read from the row at the
                // tapped position.
                intent.putExtra("id", "" + hejiList.get(position).getId());
                intent.putExtra("type", "" + hejiList.get(position).getType());
                startActivity(intent);

            }
        });
        // The dialog stays up until the first reply or error; both callbacks in getDate dismiss
        // it.
        onSetProgressBarVisibility(true);
        getDate();

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh restarts at page 1 and turns load-more back on, and isRefresh makes
                // onDateResponse replace the list instead of appending to it.
                refreshLayout.setEnableLoadMore(true);
                isRefresh = true;
                page = 1;
                getDate();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                isRefresh = false;
                // The page advances before the request; onDateResponse takes it back if this load
                // fails.
                page = page + 1;
                getDate();
            }
        });

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_star_detail);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume, so the shared observable reports to this activity each time
        // it comes to the front.
        downloadObservable.setDownLoadListener(this);
    }

    @OnClick({R.id.iv_back, R.id.iv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_right:
                Intent intent = new Intent(this, DownLoadListActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Asks Url.HEJILIST's getCollectionList for one page of the label's list. The second page, for
     * example, sends page "2".
     */
    private void getDate() {
        Map<String, Object> values = new HashMap<>();
        values.put("lableId", getIntent().getStringExtra("lableId"));
        values.put("page", "" + page);
        NetApi.JsonMethod(Url.HEJILIST, "getCollectionList", values, new ResponseListener<JSONObject>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.i(error.getMessage());
                // An error takes the same path as a reply without data, so the indicators stop and
                // a failed load-more gives back its page.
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
        // The dialog is created once and reused for every later show and dismiss.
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
        // Both indicators are stopped whichever gesture started the request, so the next pull
        // works again.
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
        // A reply without a data object leaves the list as a failed request does.
        if (jsonObject != null && jsonObject.optJSONObject("data") != null) {
            if (isRefresh) {
                // With 20 rows from pages 1 and 2, a refresh returning 10 rows leaves 10, while a
                // load-more returning 10 would leave 30.
                hejiList.clear();
            }
            hejiList.addAll((ArrayList<AppBeen>) gson.fromJson(
                    jsonObject.optJSONObject("data").optJSONArray("list").toString(),
                    new TypeToken<ArrayList<AppBeen>>() {
                    }.getType()));

            // The adapter is built only on the first successful load. Later loads only call
            // notifyDataSetChanged.
            if (indexGameAdapterVertical == null) {
                indexGameAdapterVertical = new IndexGameAdapterVertical(this, hejiList, false);
                lvList.setAdapter(indexGameAdapterVertical);
            } else {
                indexGameAdapterVertical.notifyDataSetChanged();
            }
            // Each successful load reruns the state filter over the new contents.
            Refresh();

            // Set again on every successful load. A tap moves 0 or 2 to 1 and 1 to 2, then hands
            // the item to Download whatever its new status is.
            indexGameAdapterVertical.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void OnItemClicked(int pos) {
                    // status: 0 = not downloaded, 1 = downloading, 2 = paused/failed
                    if (hejiList.get(pos).getStatus() == 2 ||
                            hejiList.get(pos).getStatus() == 0) {
                        hejiList.get(pos).setStatus(1);
                    } else if (hejiList.get(pos).getStatus() == 1) {
                        hejiList.get(pos).setStatus(2);
                    }
                    indexGameAdapterVertical.notifyDataSetChanged();
                    downloadObservable.setContext(StarDetailActivity.this);
                    downloadObservable.Download(
                            hejiList.get(pos),
                            "down", "webSite", "", StarDetailActivity.this);

                }

                @Override
                public void OnImageClicked(int pos) {

                }
            });
        } else if (!isRefresh) {
            // A failed load-more gives its page back, so the next pull-up asks for it again.
            page--;
        }
    }

    private void Refresh() {
        // StateFilter runs off the UI thread; the adapter is notified back on the main thread
        // through handler. It walks a copy taken here, so responses and download callbacks that
        // change hejiList meanwhile move no item under it.
        final ArrayList<AppBeen> list = new ArrayList<>(hejiList);
        new Thread(new Runnable() {
            @Override
            public void run() {
                StateFilter.getIntance().filteList(list);
                handler.sendEmptyMessage(0);
            }
        }).start();
    }

    @Override
    public void update(BaseDownloadTask baseDownloadTask, int progress) {
        // There is no break, so every row with the task's id is updated and duplicates across
        // pages stay in step. The tag must be the game id as an Integer, because the cast unboxes
        // it and any other type throws.
        for (int i = 0; i < hejiList.size(); i++) {
            if (hejiList.get(i).getId() == (int) baseDownloadTask.getTag()) {
                hejiList.get(i).setProgress(progress);
                hejiList.get(i).setStatus(1);

                indexGameAdapterVertical.notifyDataSetChanged();
            }

        }
    }

    /**
     * Nothing changes, so the row keeps its last status and progress.
     */
    @Override
    public void success(BaseDownloadTask baseDownloadTask) {

    }

    @Override
    public void failed(BaseDownloadTask baseDownloadTask) {
        for (int i = 0; i < hejiList.size(); i++) {
            if (hejiList.get(i).getId() == (int) baseDownloadTask.getTag()) {
                // Failure gives status 2, as a pause does, so the next row tap sets it back to 1
                // and calls Download again.
                hejiList.get(i).setStatus(2);
                indexGameAdapterVertical.notifyDataSetChanged();
            }

        }

    }

    @Override
    public void stoped(int gameId) {
        for (int i = 0; i < hejiList.size(); i++) {
            if (hejiList.get(i).getId() == gameId) {
                // Stopping marks the row 2, the same as a pause.
                hejiList.get(i).setStatus(2);
                indexGameAdapterVertical.notifyDataSetChanged();
            }

        }

    }

    @Override
    public void cancled(int gameId) {
        for (int i = 0; i < hejiList.size(); i++) {
            if (hejiList.get(i).getId() == gameId) {
                // Cancelling puts the row back to 0, not downloaded.
                hejiList.get(i).setStatus(0);
                indexGameAdapterVertical.notifyDataSetChanged();
            }

        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Called when the activity returns from being stopped, so the state filter runs again over
        // the rows already loaded.
        Refresh();
    }
}
