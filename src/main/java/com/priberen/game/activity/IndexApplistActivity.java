/*
 * Shows a paged list of apps under a two-tab header and starts downloads from the list. initData
 * reads the intent extras, builds the pager and tab strip, and asks the presenter for page 1.
 * Pull-to-refresh, load-more, tab clicks and a filter result all go through getDate with the
 * shared fields categray, screeing, page and isRefresh. onDateResponse either replaces or appends
 * to appBeens and binds the adapter over that same list. Download callbacks find rows by id and
 * set their status, which the adapter then redraws.
 */
package com.priberen.game.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priberen.game.R;
import com.priberen.game.adapter.IndexGameAdapterVertical;
import com.priberen.game.adapter.OnItemClickListener;
import com.priberen.game.app.MyApplication;
import com.priberen.game.download.DownLoadListener;
import com.priberen.game.download.DownloadObservable;
import com.priberen.game.entity.AppBeen;
import com.priberen.game.filter.StateFilter;
import com.priberen.game.presenter.IndexAppListPresenter;
import com.priberen.game.presenterImp.IndexApplistPresenterImp;
import com.priberen.game.utils.CommonUtil;
import com.priberen.game.utils.ToastUtils;
import com.priberen.game.view.IndexApplistView;
import com.priberen.game.widget.Constant;
import com.priberen.game.widget.LoadingFragmentDialog;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.json.JSONObject;

/**
 * 首页展示的app列表
 */

public class IndexApplistActivity extends BaseActivity implements IndexApplistView, DownLoadListener {

    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_right)
    TextView tvRight;
    @Bind(R.id.iv_right)
    ImageView ivRight;

    /**
     * The tab strip is attached to viewPager in initMagic, so it follows the pager's scroll and
     * selection.
     */
    @Bind(R.id.magic_indicator)
    MagicIndicator magicIndicator;
    /**
     * Its two pages are blank Fragments; the pager mostly gives the tab strip a selected position,
     * while the data sits in lvList.
     */
    @Bind(R.id.view_pager)
    ViewPager viewPager;

    // 列表
    @Bind(R.id.lv_list)
    ListView lvList;
    @Bind(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    // 页面异常时提供的重试
    @Bind(R.id.tv_failed)
    TextView tvFailed;
    @Bind(R.id.btn_retry)
    Button btnRetry;
    @Bind(R.id.ll_failed)
    LinearLayout llFailed;

    /**
     * Created on the first call to onSetProgressBarVisibility and reused after that.
     */
    private LoadingFragmentDialog loadingFragmentDialog;

    /**
     * Filled with two blank pages in initViewPage, one for each header menu.
     */
    private List<Fragment> mFragments = new ArrayList<>();


    /**
     * Created in initData; every list request goes through its getDate.
     */
    private IndexAppListPresenter indexAppListPresenter;

    /**
     * The tab click sets it to index + 1, so tab 0 gives 1 and tab 1 gives 2; the first value
     * comes from the "categray" extra.
     */
    private int categray = 1;   // 当前选择的上面的菜单项
    /**
     * Page number for the next request; refresh, tab switch, filter change and the initial load
     * use 1, and load more increments it; a failed load more takes it back.
     */
    private int page = 1;       // 当前请求的页数
    /**
     * Replaced by the "screeing" extra that SelectActivity sends back.
     */
    private String screeing = "角色扮演"; // 当前选择的筛选项

    /**
     * The adapter is built over this same list, so clearing or appending here shows up after
     * notifyDataSetChanged.
     */
    private ArrayList<AppBeen> appBeens = new ArrayList<>(); // 数据源

    /**
     * Holds the "menu1" and "menu2" extras; its size sets both the tab count and each tab's width.
     */
    ArrayList<String> indexMenus = new ArrayList<>();    // 头部的tab标签页

    /**
     * Read once from the intent and passed unchanged on every request.
     */
    private String interfaceName;   // 将要访问的接口的标签（interfaceName）

    private IndexGameAdapterVertical indexGameAdapterVertical;

    /**
     * Built on the main thread as a field, so handleMessage runs there; any message just redraws
     * the list.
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
     * The filter choice index, sent to SelectActivity and taken back from its result.
     */
    private int curPosition;
    private Gson gson = new Gson();
    /**
     * True for requests that should replace the list (the first load, refresh, tab click, filter)
     * and false for load more; onDateResponse reads it to decide between clear and append, and the
     * failure path reads it to step page back.
     */
    private boolean isRefresh = true;
    /**
     * Gets the shared observable; this activity registers as its listener in onResume.
     */
    private DownloadObservable downloadObservable;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_index_applist);
    }

    @Override
    protected void initData() {
        // The title comes from the launching intent's "title" extra.
        tvTitle.setText(getIntent().getStringExtra("title"));
        tvRight.setVisibility(View.VISIBLE);
        downloadObservable = DownloadObservable.getObservable();
        initViewPage();

        categray = getIntent().getIntExtra("categray", 1);
        interfaceName = getIntent().getStringExtra("interfaceName");

        // Shows the loading dialog before the first request.
        onSetProgressBarVisibility(true);
        indexAppListPresenter = new IndexApplistPresenterImp(this);
        // page is still 1 and isRefresh true here, so the response replaces the empty list.
        indexAppListPresenter.getDate(interfaceName, categray, screeing, page);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Load more is turned back on for each refresh.
                refreshLayout.setEnableLoadMore(true);
                isRefresh = true;
                page = 1;
                indexAppListPresenter.getDate(interfaceName, categray, screeing, page);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                isRefresh = false;
                // page is raised before the request, so after two load mores it reads 3; a failed
                // response steps it back to 2.
                page++;
                indexAppListPresenter.getDate(interfaceName, categray, screeing, page);
            }
        });

        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(IndexApplistActivity.this, GameDetailActivity.class);
                // The tapped row's id and type are sent as strings through "" + concatenation.
                intent.putExtra("id", "" + appBeens.get(i).getId());
                intent.putExtra("type", "" + appBeens.get(i).getType());
                startActivity(intent);
            }
        });
        // Moves to the starting tab without animation; this fires no tab click, so the first
        // request keeps the categray read from the intent.
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0), false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers again on every resume, so download callbacks arrive here after the user comes
        // back from another screen.
        downloadObservable.setDownLoadListener(this);
    }

    /**
     * 配置视图页， 创建页卡
     */
    private void initViewPage() {

        // Two pages, to match the two menu titles added in initMagic.
        for (int i = 0; i < 2; i++) {
            mFragments.add(new Fragment());
        }
        FragmentManager fm = getSupportFragmentManager();
        viewPager.setAdapter(new FragmentPagerAdapter(fm) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A page change sends no request; it only scrolls the refresh layout's content
                // back to the origin and turns load more on again.
                refreshLayout.scrollTo(0, 0);
                refreshLayout.scrollBy(0, 0);
                refreshLayout.setEnableLoadMore(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        initMagic();

    }

    /**
     * 配置试图切换 头部
     */
    private void initMagic() {

        // A missing extra leaves a null title in that tab.
        indexMenus.add(getIntent().getStringExtra("menu1"));
        indexMenus.add(getIntent().getStringExtra("menu2"));

        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return indexMenus.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(Color.GRAY);
                colorTransitionPagerTitleView.setSelectedColor(getResources().getColor(R.color.black));
                colorTransitionPagerTitleView.setTextSize(14);
                // Each title gets an equal share of the screen; for example a 1080 px screen with
                // two menus gives 540 px per title.
                colorTransitionPagerTitleView.setWidth(MyApplication.screenWidth / indexMenus.size());
                colorTransitionPagerTitleView.setText(indexMenus.get(index));
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Checks the captured index against the current menu count before using
                        // it.
                        if (index < indexMenus.size()) {
                            viewPager.setCurrentItem(index, false);
                            onSetProgressBarVisibility(true);
                            page = 1;
                            isRefresh = true;
                            // A tab click starts a fresh first page for the new category, with the
                            // current filter kept.
                            categray = index + 1;
                            indexAppListPresenter.getDate(interfaceName, categray, screeing, page);
                        }
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(getResources().getColor(R.color.main_text_color));

                // The underline indicator uses the main text color and a fixed line width of 10.
                indicator.setLineWidth(10);
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Forwards the pager's scroll and selection events to the indicator so it tracks swipes as
        // well as clicks.
        ViewPagerHelper.bind(magicIndicator, viewPager);

    }

    @Override
    public void onSetProgressBarVisibility(boolean visibility) {
        if (loadingFragmentDialog == null) {
            loadingFragmentDialog = new LoadingFragmentDialog();
        }
        if (visibility) {
            // Shows the dialog under a fixed tag on the platform fragment manager.
            loadingFragmentDialog.show(getFragmentManager(), "加载中…");
        } else {
            loadingFragmentDialog.dismiss();
        }
    }

    @Override
    public void onDateResponse(JSONObject jsonObject) {
        // 释放刷新状态控件
        refreshLayout.finishLoadMore();
        // Both states are ended on every response, since the response does not say which gesture
        // started it.
        refreshLayout.finishRefresh();

        // Only code 200 counts as success; a null object or any other code goes to the failure
        // branch.
        if (jsonObject != null && jsonObject.optInt("code") == 200) {
            if (isRefresh) {
                appBeens.clear();
            }
            // Parses the array at data.list into AppBeen objects and adds them to the end of the
            // list, after it was emptied for a refresh.
            appBeens.addAll(gson.fromJson(jsonObject.optJSONObject("data").optJSONArray("list").toString(), new TypeToken<ArrayList<AppBeen>>() {
            }.getType()));
            // The first success creates the adapter over appBeens; later ones only notify it.
            if (indexGameAdapterVertical == null) {
                indexGameAdapterVertical = new IndexGameAdapterVertical(IndexApplistActivity.this, appBeens, false);
                lvList.setAdapter(indexGameAdapterVertical);
            } else {
                indexGameAdapterVertical.notifyDataSetChanged();
            }
            // Runs the background filter pass after every successful load.
            Refresh();
            // The row listener is set again on every successful response.
            indexGameAdapterVertical.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void OnItemClicked(int position) {
                    // Tapping a row cycles its status: 0 or 2 becomes 1 and 1 becomes 2, while any
                    // other value such as 3 stays the same; Download is called in every case.
                    if (appBeens.get(position).getStatus() == 2 || appBeens.get(position).getStatus() == 0) {
                        appBeens.get(position).setStatus(1);
                    }else if(appBeens.get(position).getStatus() == 1){
                        appBeens.get(position).setStatus(2);
                    }
                    indexGameAdapterVertical.notifyDataSetChanged();
                    // The observable gets this activity as its context before each Download call.
                    downloadObservable.setContext(IndexApplistActivity.this);
                    downloadObservable.Download(appBeens.get(position), "down", "webSite", "", IndexApplistActivity.this);
                }

                @Override
                public void OnImageClicked(int position) {

                }
            });

        } else {
            // A failed load-more gives its page back, so the next pull-up asks for it again.
            if (!isRefresh) {
                page--;
            }
            // On failure the retry panel is shown and the rows already loaded stay in place.
            llFailed.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Filters the list on a background thread, then posts to the handler so notifyDataSetChanged
     * runs on the main thread. The thread walks a copy taken here on the main thread, so responses
     * and download callbacks that change appBeens meanwhile move no item under it.
     */
    private void Refresh() {
        final ArrayList<AppBeen> list = new ArrayList<>(appBeens);
        new Thread(new Runnable() {
            @Override
            public void run() {
                StateFilter.getIntance().filteList(list);
                handler.sendEmptyMessage(0);
            }
        }).start();
    }

    @OnClick({R.id.iv_back, R.id.iv_right, R.id.tv_right, R.id.btn_retry})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.btn_retry:
                // Retry repeats the last request with the current category, filter and page, but
                // only while a network is connected; a failed load-more gave its page back, so the
                // retry moves to it again.
                if (!CommonUtil.isNetWorkConnected(this)) {
                    ToastUtils.showShortToast(this, "请检查您的网络");
                } else {
                    if (!isRefresh) {
                        // For example, a load more to page 3 fails and sets page back to 2, and
                        // the retry moves it to 3 again.
                        page++;
                    }
                    indexAppListPresenter.getDate(interfaceName, categray, screeing, page);
                    llFailed.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_right:
                // Opens the filter screen with request code 0, passing the current choice and
                // title.
                Intent intent = new Intent(this, SelectActivity.class);
                intent.putExtra("curPosition", curPosition);
                intent.putExtra("title", getIntent().getStringExtra("title"));
                startActivityForResult(intent, 0);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result is applied only when it comes back as RESULT_CANCELED with data attached; the
        // request code is not checked.
        if (resultCode == RESULT_CANCELED && data != null) {
            screeing = data.getStringExtra("screeing");
            curPosition = data.getIntExtra("curPosition", 0);
            refreshLayout.setEnableLoadMore(true);
            isRefresh = true;
            page = 1;
            indexAppListPresenter.getDate(interfaceName, categray, screeing, page);
        }
    }

    @Override
    public void update(BaseDownloadTask baseDownloadTask, int progress) {
        for (int i = 0; i < appBeens.size(); i++) {
            // Rows are matched by id against the task's tag unboxed as an int; the loop does not
            // stop at the first match, so every row with that id is updated.
            if (appBeens.get(i).getId() == (int) baseDownloadTask.getTag()) {

                appBeens.get(i).setProgress(progress);
                appBeens.get(i).setStatus(1);
                // The model is updated and the list notified, and then the visible row's button is
                // also set directly.
                indexGameAdapterVertical.notifyDataSetChanged();
                // Child views hold only the visible rows, the first of them at position
                // getFirstVisiblePosition().
                View view = lvList.getChildAt(i - lvList.getFirstVisiblePosition());
                if (view != null) {
                    // The row's tag must be the adapter's ViewHolder for the cast to hold.
                    IndexGameAdapterVertical.ViewHolder viewHolder = (IndexGameAdapterVertical.ViewHolder) view.getTag();
                    //在这里更新下载进度
                    viewHolder.tv_download.setProgress(progress);
                    viewHolder.tv_download.setStateType(Constant.DOWNLOAD);
                }

            }
        }
    }

    @Override
    public void success(BaseDownloadTask baseDownloadTask) {
        for (int i = 0; i < appBeens.size(); i++) {
            if (appBeens.get(i).getId() == (int) baseDownloadTask.getTag()) {
                // A finished download sets status 3, which a later tap leaves unchanged.
                appBeens.get(i).setStatus(3);
                indexGameAdapterVertical.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void failed(BaseDownloadTask baseDownloadTask) {
        for (int i = 0; i < appBeens.size(); i++) {
            if (appBeens.get(i).getId() == (int) baseDownloadTask.getTag()) {
                // A failed download goes to status 2, the same value a stop sets, so the next tap
                // sets it back to 1.
                appBeens.get(i).setStatus(2);
                indexGameAdapterVertical.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void stoped(int gameId) {
        for (int i = 0; i < appBeens.size(); i++) {
            // Stop and cancel arrive with a game id and not a task, so the id is compared
            // directly.
            if (appBeens.get(i).getId() == gameId) {
                appBeens.get(i).setStatus(2);
                indexGameAdapterVertical.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void cancled(int gameId) {
        for (int i = 0; i < appBeens.size(); i++) {
            if (appBeens.get(i).getId() == gameId) {
                // A cancelled download goes back to status 0.
                appBeens.get(i).setStatus(0);
                indexGameAdapterVertical.notifyDataSetChanged();

            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to this activity runs the filter pass and redraws the list again.
        Refresh();
    }
}
