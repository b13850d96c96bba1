/*
 * Shows one collection as a paged list of apps with an image banner. getDate sends the current
 * page and the intent's id, and both of its callbacks go to onDateResponse. On success, page 1
 * rebuilds the banner and each page appends rows to hejiList, which the adapter shares.
 * Pull-to-refresh resets page to 1 and sets isRefresh, while load-more advances page. A failure
 * hands a load-more page back and shows the retry panel. Download callbacks find rows by id and
 * update their progress and status, and Refresh re-filters rows off the main thread before posting
 * message 0 to redraw.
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
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priberen.game.R;
import com.priberen.game.adapter.IndexGameAdapterVertical;
import com.priberen.game.adapter.OnItemClickListener;
import com.priberen.game.download.DownLoadListener;
import com.priberen.game.download.DownloadObservable;
import com.priberen.game.entity.AppBeen;
import com.priberen.game.entity.BannerBeen;
import com.priberen.game.filter.StateFilter;
import com.priberen.game.net.NetApi;
import com.priberen.game.net.ResponseListener;
import com.priberen.game.net.Url;
import com.priberen.game.utils.CommonUtil;
import com.priberen.game.utils.ToastUtils;
import com.priberen.game.view.HejiDetailView;
import com.priberen.game.widget.LoadingFragmentDialog;
import com.priberen.game.widget.LocalImageHolderView;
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

public class HejiDetailActivity extends BaseActivity implements HejiDetailView, DownLoadListener {


    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.iv_right)
    ImageView ivRight;
    @Bind(R.id.banner)
    ConvenientBanner banner;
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
     * The adapter is given this same list instance, so rows added or changed here appear once it
     * is notified.
     */
    private ArrayList<AppBeen> hejiList = new ArrayList<>();
    private ArrayList<BannerBeen> bannerBeens = new ArrayList<>();
    private ArrayList<String> images = new ArrayList<String>();
    private IndexGameAdapterVertical hejiAdapter;
    private DownloadObservable downloadObservable;
    /**
     * True after a pull-to-refresh and false after a load-more; it starts false, so the first load
     * counts as a load-more. If that load fails, page drops to 0, and a retry raises it back to 1.
     */
    private boolean isRefresh;
    private Gson gson=new Gson();
    @SuppressLint("HandlerLeak")
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch(msg.what){
                case 0:
                    if (hejiAdapter != null) {
                        hejiAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };
    /**
     * One-based page number sent to the server as a string.
     */
    private int page=1;

    @Override
    protected void initData() {
        tvTitle.setText("下载合集详情");
        ivRight.setVisibility(View.VISIBLE);
        downloadObservable = DownloadObservable.getObservable();
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
          /* 跳转到应用详情 */
                Intent intent = new Intent(HejiDetailActivity.this, GameDetailActivity.class);
                // The position indexes hejiList directly, and id and type are passed on as
                // strings.
                intent.putExtra("id", "" + hejiList.get(i).getId());
                intent.putExtra("type", "" + hejiList.get(i).getType());
                startActivity(intent);
            }
        });

        // The loading dialog is dismissed by either callback in getDate.
        onSetProgressBarVisibility(true);
        getDate();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Restarting at page 1 with isRefresh set makes the response clear the old rows
                // and banner before filling them again.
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
                // The page is advanced before the request, and onDateResponse hands it back if the
                // load fails.
                page++;
                getDate();
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The listener is registered again on each resume, so download callbacks reach this
        // activity after it has been in the background.
        downloadObservable.setDownLoadListener(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_heji_detail);
    }

    @OnClick({R.id.btn_retry, R.id.iv_back, R.id.iv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_retry:
                if (CommonUtil.isNetWorkConnected(this)) {
                    // A failed load-more gave its page back, so the retry moves to it again and
                    // the request that failed is the one sent again.
                    if (!isRefresh) {
                        page++;
                    }
                    getDate();
                    // The panel is hidden as soon as the request is sent; a further failure shows
                    // it again.
                    llFailed.setVisibility(View.GONE);
                } else {
                    ToastUtils.showShortToast(this, "请检查您的网络");
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_right:
                Intent intent = new Intent(this, DownLoadListActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onSetProgressBarVisibility(boolean visibility) {
        // The dialog is created once and reused for every show and dismiss.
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
        // Both indicators are stopped whichever one started the request, including on failure.
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
        // Null comes from the error callback and shows the failure panel; the lists keep what they
        // had. A reply without data, or a first page without its images (an error reply), is taken
        // the same way.
        if (jsonObject == null || jsonObject.optJSONObject("data") == null
                || (page == 1 && jsonObject.optJSONObject("data").optJSONArray("images") == null)) {
            // A failed load-more gives its page back, so the next pull-up asks for it again.
            if (!isRefresh) {
                page--;
            }
            llFailed.setVisibility(View.VISIBLE);
        }
        else {
            // A refresh throws away all earlier pages. Because page is 1 here, the banner is also
            // rebuilt below.
            if(isRefresh){
                hejiList.clear();
                bannerBeens.clear();
            }
            // The banner clear is repeated because the first load reaches page 1 without isRefresh
            // being set.
            if(page==1) {
                bannerBeens.clear();
                bannerBeens.addAll((ArrayList<BannerBeen>) gson.fromJson(jsonObject.optJSONObject("data").optJSONArray("images").toString(), new TypeToken<ArrayList<BannerBeen>>() {
                }.getType()));
                initBanner(bannerBeens);
            }
            // Without a list key, the rows and adapter are left as they are and no filter pass
            // runs.
            if (jsonObject.optJSONObject("data").has("list")) {
                hejiList.addAll((ArrayList<AppBeen>) gson.fromJson(jsonObject.optJSONObject("data").optJSONArray("list").toString(), new TypeToken<ArrayList<AppBeen>>() {
                }.getType()));
                // The adapter is built on the first page that carries a list; later pages only
                // notify it.
                if (hejiAdapter == null) {
                    hejiAdapter = new IndexGameAdapterVertical(this, hejiList,false);
                    lvList.setAdapter(hejiAdapter);
                } else {
                    hejiAdapter.notifyDataSetChanged();
                }
                Refresh();
            }
            // With no list yet received there are no rows to click, so no click listener is set.
            if (hejiAdapter == null) {
                return;
            }
            // The listener is set again after each successful response. It reads hejiList by
            // position at click time, so it follows rows added since.
            hejiAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void OnItemClicked(int position) {
                    // Status 0 or 2 becomes 1, and 1 becomes 2; other values stay as they are.
                    // Every tap still passes the row to Download, after the row has been redrawn.
                    if (hejiList.get(position).getStatus()==2||hejiList.get(position).getStatus()==0)
                        hejiList.get(position).setStatus(1);
                    else if (hejiList.get(position).getStatus()==1)  hejiList.get(position).setStatus(2);
                    hejiAdapter.notifyDataSetChanged();
                    // The context is set on the shared observable before each Download call.
                    downloadObservable.setContext(HejiDetailActivity.this);
                    downloadObservable.Download(hejiList.get(position),"down","webSite","",HejiDetailActivity.this);
                }

                @Override
                public void OnImageClicked(int position) {

                }
            });
        }
    }
    /* 后台更新列表状态后刷新列表 */
    private void Refresh(){
        // The filter runs off the main thread, and the adapter is only notified through handler
        // message 0. An empty list skips both. The thread walks a copy taken here on the main
        // thread (the same rows), so pages and refreshes that change hejiList meanwhile move no
        // row under it.
        final ArrayList<AppBeen> list = new ArrayList<>(hejiList);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (list.size() > 0) {
                    StateFilter.getIntance().filteList(list);
                    handler.sendEmptyMessage(0);
                }
            }
        }).start();
    }
    private void getDate() {
        // Every value is sent as a string, and the collection id comes from the intent extra "id".
        Map<String, Object> values = new HashMap<>();
        values.put("page", "" + page);
        values.put("id", getIntent().getStringExtra("id"));
        NetApi.JsonMethod(Url.GETCOLLECTIONDETAIL, "getcollectiondetail", values, new ResponseListener<JSONObject>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.i(error.getMessage());
                // A null response sends onDateResponse down its failure path; the dialog is
                // dismissed after that.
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
    private void initBanner(ArrayList<BannerBeen> bannerBeens){
        // The image list is rebuilt from each banner row's image, keeping the server's order.
        images.clear();
        for (BannerBeen bannerBeen:bannerBeens){
            images.add(bannerBeen.getImage());
        }
        banner.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
            @Override
            public LocalImageHolderView createHolder() {
                return new LocalImageHolderView();
            }
        }, images)
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
    }
    @Override
    public void update(BaseDownloadTask baseDownloadTask, int progress) {
        // Rows are matched by id against the task's tag cast to int, so the tag must be an
        // Integer. Each match gets the progress, status 1 and a redraw.
        for (int i = 0; i < hejiList.size(); i++) {
            if (hejiList.get(i).getId() == (int) baseDownloadTask.getTag()) {
                hejiList.get(i).setProgress(progress);
                hejiList.get(i).setStatus(1);
                hejiAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void success(BaseDownloadTask baseDownloadTask) {

    }

    @Override
    public void failed(BaseDownloadTask baseDownloadTask) {
        // A failed task sets its row's status to 2, the same value a stop gives.
        for (int i = 0; i < hejiList.size(); i++) {
            if (hejiList.get(i).getId() == (int) baseDownloadTask.getTag()) {
                hejiList.get(i).setStatus(2);
                hejiAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void stoped(int id) {
        // A stopped download is matched by id and set to status 2, so a later tap moves it back to
        // 1.
        for (int i = 0; i < hejiList.size(); i++) {
            if (hejiList.get(i).getId() == id) {
                hejiList.get(i).setStatus(2);
                hejiAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void cancled(int id) {
        // A cancelled download resets its row to status 0, and a tap then starts it again as
        // status 1.
        for (int i = 0; i < hejiList.size(); i++) {
            if (hejiList.get(i).getId() == id) {
                hejiList.get(i).setStatus(0);
                hejiAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to the activity runs the state filter again over the current rows before
        // they are redrawn.
        Refresh();
    }
}
