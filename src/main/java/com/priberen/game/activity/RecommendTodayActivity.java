/*
 * Shows a paged list of apps from an endpoint whose path segment comes from the launching intent,
 * with pull-to-refresh, load-more and a retry panel. initData reads the extras, sends the first
 * request and wires the listeners. getDate sends the current page and hands both success and error
 * to onDateResponse, which replaces or appends items and then creates or notifies the adapter.
 * Download callbacks from the shared DownloadObservable update the status and progress of items
 * matched by id. page, isRefresh, hejiList and the adapter are shared by all of these paths.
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
import com.priberen.game.adapter.IndexGameAdapterVertical;
import com.priberen.game.adapter.OnItemClickListener;
import com.priberen.game.download.DownLoadListener;
import com.priberen.game.download.DownloadObservable;
import com.priberen.game.entity.AppBeen;
import com.priberen.game.filter.StateFilter;
import com.priberen.game.net.NetApi;
import com.priberen.game.net.ResponseListener;
import com.priberen.game.net.Url;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendTodayActivity extends BaseActivity implements CommonAppListView, DownLoadListener {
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
    /**
     * Created on first use in onSetProgressBarVisibility and reused for every later show and
     * dismiss.
     */
    private LoadingFragmentDialog loadingFragmentDialog;
    /**
     * Null until the first successful reply; it wraps hejiList itself, so changes to that list
     * appear after a notify.
     */
    private IndexGameAdapterVertical hejiAdapter;
    private ArrayList<AppBeen> hejiList = new ArrayList<>();
    private Gson gson = new Gson();
    /**
     * False for the first load and for each load-more, and true for a pull-to-refresh. It decides
     * whether a reply replaces or appends, and whether a failure gives back the page.
     */
    private boolean isRefresh;
    /**
     * Built in a field initializer, so it uses the looper of the thread that constructs the
     * activity. Refresh's worker thread posts here so the notify runs on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // onRestart can call Refresh before any reply has created the adapter, so the message
            // may arrive while it is still null.
            if (hejiAdapter != null) {
                hejiAdapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * 1-based page number. Refresh resets it to 1 and load-more increments it before the request
     * is sent; a failed load-more takes it back.
     */
    private int page = 1;
    private boolean showNum;
    private DownloadObservable downloadObservable;
    /**
     * Path segment placed between Url.INDEX_MORE and "/v1" in getDate.
     */
    private String interfaceName;

    @Override
    protected void initData() {
        tvTitle.setText(getIntent().getStringExtra("title"));
        ivRight.setVisibility(View.VISIBLE);
        showNum = getIntent().getBooleanExtra("showNum", false);
        downloadObservable = DownloadObservable.getObservable();
        interfaceName = getIntent().getStringExtra("interfaceName");
        // Shown before the first request; both callbacks in getDate dismiss it.
        onSetProgressBarVisibility(true);
        // The first request goes out with page 1 and isRefresh false. Its items are appended to
        // the empty list, and a failure drops page to 0.
        getDate();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refreshLayout.setEnableLoadMore(true);
                isRefresh = true;
                // Reset before the request so the refresh asks for page 1; because isRefresh is
                // true, the reply then clears the list.
                page = 1;
                getDate();

            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                isRefresh = false;
                page++;
                getDate();
            }
        });
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(RecommendTodayActivity.this, GameDetailActivity.class);
                // position is used directly as an index into hejiList, the list the adapter shows;
                // id and type are sent as strings.
                intent.putExtra("id", "" + hejiList.get(position).getId());
                intent.putExtra("type", "" + hejiList.get(position).getType());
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
        downloadObservable.setDownLoadListener(this);
    }

    @OnClick({R.id.btn_retry, R.id.iv_right, R.id.iv_back})
    public void onViewClicked(View view) {
        // All three bound listeners arrive here and are told apart by view id.
        switch (view.getId()) {
            case R.id.btn_retry:
                if (CommonUtil.isNetWorkConnected(this)) {
                    // Retry reuses isRefresh; a failed load-more gave its page back, so the retry
                    // moves to it again.
                    if (!isRefresh) {
                        // For example, if page 3 fails it drops to 2, and the retry raises it to 3
                        // again. After a failed first load page is 0, and the retry raises it to
                        // 1.
                        page++;
                    }
                    getDate();
                    // The panel is hidden as the request leaves; a new failure shows it again. No
                    // progress dialog is shown for a retry.
                    llFailed.setVisibility(View.GONE);
                } else {
                    ToastUtils.showShortToast(this, "请检查您的网络");
                }
                break;
            case R.id.iv_right:
                Intent intent = new Intent(this, DownLoadListActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onSetProgressBarVisibility(boolean visibility) {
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
    public void onDateResponse(JSONObject response) {
        // Both indicators are finished on every reply, whichever gesture started it.
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
        // Null means the request failed, because getDate's error callback passes null; a reply
        // without a data object fails the same way.
        if (response == null || response.optJSONObject("data") == null) {
            // A failed load-more gives its page back, so the next pull-up asks for it again.
            if (!isRefresh) {
                page--;
            }
            llFailed.setVisibility(View.VISIBLE);
        } else {
            if (isRefresh) {
                // Only a refresh clears the list; the first load appends to an empty list.
                hejiList.clear();
            }
            JSONObject data = response.optJSONObject("data");
            JSONArray list = data.optJSONArray("list");
            // The array is serialised back to text and parsed by Gson into AppBeen items, which go
            // after any existing ones.
            hejiList.addAll(gson.fromJson(list.toString(), new TypeToken<ArrayList<AppBeen>>() {
            }.getType()));
            if (hejiAdapter == null) {
                hejiAdapter = new IndexGameAdapterVertical(RecommendTodayActivity.this, hejiList, showNum);
                lvList.setAdapter(hejiAdapter);
            } else {
                hejiAdapter.notifyDataSetChanged();
            }
            // Runs the filter on a copy, then notifies the adapter a second time from the handler.
            Refresh();
            // A new listener replaces the old one on each successful reply; it reads hejiList at
            // click time, so it sees the current items.
            hejiAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void OnItemClicked(int position) {
                    // Status: 0 not started, 1 downloading, 2 paused
                    if (hejiList.get(position).getStatus() == 0 || hejiList.get(position).getStatus() == 2) {
                        hejiList.get(position).setStatus(1);
                    } else if (hejiList.get(position).getStatus() == 1) {
                        hejiList.get(position).setStatus(2);
                    }
                    hejiAdapter.notifyDataSetChanged();
                    downloadObservable.setContext(RecommendTodayActivity.this);
                    downloadObservable.Download(hejiList.get(position), "down", "webSite", "", RecommendTodayActivity.this);
                }

                // Image clicks are ignored here.
                @Override
                public void OnImageClicked(int position) {

                }
            });
        }
    }

    /**
     * The list filter runs on a new thread, and the handler then refreshes the adapter on the main
     * thread. The thread walks a copy taken here on the main thread, so responses and download
     * callbacks that change hejiList meanwhile move no item under it.
     */
    private void Refresh() {
        final ArrayList<AppBeen> list = new ArrayList<>(hejiList);
        new Thread(new Runnable() {
            @Override
            public void run() {
                StateFilter.getIntance().filteList(list);
                // The message carries no data; handleMessage only notifies.
                handler.sendEmptyMessage(0);
            }
        }).start();
    }

    private void getDate() {
        Map<String, Object> map = new HashMap<>();
        // The page number is sent as a string parameter.
        map.put("page", "" + page);
        String url = Url.INDEX_MORE + interfaceName + "/v1";
        NetApi.JsonMethod(url, "getRankList", map, new ResponseListener<JSONObject>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.i(error.getMessage());
                // null tells onDateResponse that the request failed, so a load-more gives back its
                // page and the failure panel appears.
                onDateResponse(null);
                // Dismissed after the list has been handled, on error as well as on success.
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
    public void update(BaseDownloadTask task, int process) {
        for (int i = 0; i < hejiList.size(); i++) {
            // The task tag is cast to int and compared with each item id. The loop does not stop
            // at a match, so every item with that id is updated.
            if (hejiList.get(i).getId() == (int) task.getTag()) {
                hejiList.get(i).setProgress(process);
                // Any progress report marks the item as downloading, whatever status it had.
                hejiList.get(i).setStatus(1);
                hejiAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void success(BaseDownloadTask task) {

    }

    @Override
    public void failed(BaseDownloadTask task) {
        for (int i = 0; i < hejiList.size(); i++) {
            if (hejiList.get(i).getId() == (int) task.getTag()) {
                // A failed download is shown as paused, so the next tap on the item sets status 1
                // and starts it again through the observable.
                hejiList.get(i).setStatus(2);
                hejiAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void stoped(int id) {
        for (int i = 0; i < hejiList.size(); i++) {
            if (hejiList.get(i).getId() == id) {
                hejiList.get(i).setStatus(2);
                hejiAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void cancled(int id) {
        for (int i = 0; i < hejiList.size(); i++) {
            if (hejiList.get(i).getId() == id) {
                // A cancelled download returns to not started.
                hejiList.get(i).setStatus(0);
                hejiAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs the filter and the notify again each time the activity comes back from the stopped
        // state.
        Refresh();
    }
}
