/*
 * Shows a paged list of apps for one category and type, with three tabs that each load a server
 * block, and starts or pauses downloads from the rows. initData reads the intent, asks the
 * presenter for block 1 page 1, and wires refresh, load-more and item clicks. The presenter
 * answers through onDateResponse, which replaces or appends rows in appBeens. Download progress
 * reaches the same rows through the DownLoadListener callbacks, which match rows by id and set
 * their status. The adapter holds appBeens itself, so changing that list and calling
 * notifyDataSetChanged is how the screen redraws.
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
import com.priberen.game.presenter.AppListPresenter;
import com.priberen.game.presenterImp.ApplistPresenterImp;
import com.priberen.game.utils.CommonUtil;
import com.priberen.game.utils.ToastUtils;
import com.priberen.game.view.ApplistView;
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

public class AppListActivity extends BaseActivity implements ApplistView,DownLoadListener{
    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.iv_right)
    ImageView ivRight;
    @Bind(R.id.magic_indicator)
    MagicIndicator magicIndicator;
    @Bind(R.id.view_pager)
    ViewPager viewPager;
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
     * Three empty fragments, one per tab. They give the pager its pages, while the rows themselves
     * are shown in lvList.
     */
    private List<Fragment> mFragments = new ArrayList<>();

    private LoadingFragmentDialog loadingFragmentDialog;

    /**
     * category and type come from the intent and stay fixed; block and page change with tabs and
     * paging and are sent with every request.
     */
    private String category;
    private String type;
    private int block=1;
    private int page=1;
    /**
     * Default title, replaced in initData by the intent's title extra.
     */
    private String title="软件列表";

    ArrayList<String> indexMenus = new ArrayList<>();
    private AppListPresenter appListPresenter;
    private IndexGameAdapterVertical indexGameAdapterVertical;

    /**
     * Created on the main thread, so its messages are handled there, where redrawing the list is
     * allowed.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The adapter exists only after a successful response; a return before one redraws nothing.
            if (indexGameAdapterVertical != null) {
                indexGameAdapterVertical.notifyDataSetChanged();
            }
        }
    };
    /**
     * Rows on screen. The adapter holds this same list, so it is cleared or appended in place and
     * never reassigned.
     */
    private ArrayList<AppBeen> appBeens = new ArrayList<>();
    private Gson gson = new Gson();
    /**
     * True when the next response should replace the rows (first load, pull-down, tab change),
     * false when it should be appended (load-more).
     */
    private boolean isRefresh = true;
    private DownloadObservable downloadObservable;

    @Override
    protected void initData() {
        title = getIntent().getStringExtra("title");
        tvTitle.setText(title);
        ivRight.setVisibility(View.VISIBLE);
        category = getIntent().getStringExtra("category");
        type = getIntent().getStringExtra("type");


        // Shows the loading dialog before the first request, which asks for block 1, page 1.
        onSetProgressBarVisibility(true);
        appListPresenter = new ApplistPresenterImp(this);
        appListPresenter.getDate(category, type, block, page);

        initViewPage();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A pull-down starts again at page 1 and re-enables load-more, and its response
                // replaces all rows.
                refreshLayout.setEnableLoadMore(true);

                isRefresh = true;
                page = 1;
                appListPresenter.getDate(category, type, block, page);

            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Load-more asks for the next page of the same block. isRefresh false makes the
                // response append, and a failure gives the page back.
                isRefresh = false;
                page++;
                appListPresenter.getDate(category, type, block, page);

            }
        });
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes appBeens directly; id and type are passed as strings by joining
                // them to an empty string.
                Intent intent = new Intent(AppListActivity.this, GameDetailActivity.class);
                intent.putExtra("id", "" + appBeens.get(position).getId());
                intent.putExtra("type", "" + appBeens.get(position).getType());
                startActivity(intent);
            }
        });
        // onResume registers this activity on downloadObservable, so initData must have run before
        // the first onResume.
        downloadObservable = DownloadObservable.getObservable();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        setContentView(R.layout.activity_app_list);


    }
    @Override
    protected void onResume() {
        super.onResume();
        // Registering on every resume makes this activity the download listener again whenever it
        // comes back to the front.
        downloadObservable.setDownLoadListener(this);

    }
    private void initViewPage(){
        // One placeholder page per tab title added in initMagic; both lists hold three entries, so
        // tab index and page index match.
        for (int i=0;i<3;i++){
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
                // A page change scrolls the refresh layout back to the top and lets load-more run
                // again; block and page are left as they are here.
                refreshLayout.scrollTo(0,0);
                refreshLayout.scrollBy(0,0);
                refreshLayout.setEnableLoadMore(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Runs once the pager has its adapter and page listener, then ties the tab strip to it.
        initMagic();
    }


    private void initMagic(){

        // The order of the titles gives each tab its index, and through that its block.
        indexMenus.add("推荐");
        indexMenus.add("最新");
        indexMenus.add("热门");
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
                // Tabs share the screen width evenly. A 1080-pixel screen gives three tabs of 360
                // pixels each, and integer division drops any remainder.
                colorTransitionPagerTitleView.setWidth(MyApplication.screenWidth/indexMenus.size());
                colorTransitionPagerTitleView.setText(indexMenus.get(index));
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ( index < indexMenus.size()){
                            // A tab click switches page without animation and starts over at page
                            // 1 of that tab's block, with the rows replaced by the response.
                            viewPager.setCurrentItem(index, false);
                            onSetProgressBarVisibility(true);
                            refreshLayout.setEnableLoadMore(true);

                            isRefresh = true;
                            page = 1;
                            // Tabs map to server blocks 1..3
                           block = index+1;
                            appListPresenter.getDate(category, type, block, page);
                        }

                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // Underline that marks the selected title, in the main text color.
                indicator.setColors(getResources().getColor(R.color.main_text_color));
                indicator.setLineWidth(10);
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Links the indicator to the pager, so swipes and page changes move the underline.
        ViewPagerHelper.bind(magicIndicator, viewPager);


    }

    /**
     * Reached through the click listeners that the view binder sets for these three ids.
     */
    @OnClick({R.id.iv_back, R.id.iv_right, R.id.btn_retry})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();

                break;
            case R.id.iv_right:
                Intent intent = new Intent(this, DownLoadListActivity.class);
                startActivity(intent);

                break;
            case R.id.btn_retry:
                // Retry asks again only when a network is connected; otherwise the panel stays and
                // a toast is shown.
                if (CommonUtil.isNetWorkConnected(this)){
                    // A retry repeats the last request with the current block and page; a failed
                    // load-more gave its page back, so the retry moves to it again.
                    if (!isRefresh) {
                        page++;
                    }
                    // Example: load-more from page 1 sets page 2, the failure puts it back to 1,
                    // and the retry moves to 2 and asks for it again.
                    appListPresenter.getDate(category,type,block,page);
                    // The panel is hidden before the response arrives; a new failure shows it
                    // again.
                    llFailed.setVisibility(View.GONE);
                }else {
                    ToastUtils.showShortToast(this,"请检查您的网络");
                }

                break;
        }
    }

    @Override
    public void onSetProgressBarVisibility(boolean visibility) {
        // One dialog is created on first use and reused for every later show and dismiss.
        if (loadingFragmentDialog == null) {
            loadingFragmentDialog = new LoadingFragmentDialog();
        }
        if (visibility) {
            loadingFragmentDialog.show(getFragmentManager(), "加载中…");
        } else {
            loadingFragmentDialog.dismiss();
        }


    }

    @Override
    public void onDateResponse(JSONObject jsonObject) {
        // Both loading animations are ended on every response, success or failure, since either a
        // pull-down or a load-more may have started one.
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
        if (jsonObject == null || jsonObject.optJSONObject("data") == null
                || jsonObject.optJSONObject("data").optJSONArray("list") == null){
            // A null response means the request failed, and a reply without data.list (an error
            // reply) is taken the same way, so the retry panel is shown and the list is left as it
            // is.
            // A failed load-more gives its page back, so the next pull-up asks for it again.
            if (!isRefresh) {
                page--;
            }
            llFailed.setVisibility(View.VISIBLE);
        }else {
            if (isRefresh) {
                appBeens.clear();
            }
            // Gson parses data.list into AppBeen objects that are added to the shared list; an
            // empty list adds nothing but still counts as a success.
            appBeens.addAll((ArrayList<AppBeen>) gson.fromJson(jsonObject.optJSONObject("data").optJSONArray("list").toString(), new TypeToken<ArrayList<AppBeen>>() {
            }.getType()));

            // The adapter is made once, on the first good response, and keeps the appBeens
            // reference; later responses only notify it.
            if (indexGameAdapterVertical == null) {
                indexGameAdapterVertical = new IndexGameAdapterVertical(this, appBeens, false);
                lvList.setAdapter(indexGameAdapterVertical);
            } else {
                indexGameAdapterVertical.notifyDataSetChanged();

            }
            // Each good response re-checks the download state of every row, including the ones
            // just added.
            Refresh();


            // The row click listener is set again on every good response, with the same behaviour
            // each time.
            indexGameAdapterVertical.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void OnItemClicked(int position) {

                    // Status follows the callbacks below: 1 while progress arrives, 2 after a
                    // failure or stop, 0 after cancel. A click on a row at 0 or 2 marks it 1, a
                    // row at 1 is marked 2, and any other value is left as it is before Download
                    // is called.
                    if (appBeens.get(position).getStatus() == 2 || appBeens.get(position).getStatus() == 0) {
                        appBeens.get(position).setStatus(1);
                    } else if (appBeens.get(position).getStatus() == 1) {
                        appBeens.get(position).setStatus(2);
                    }
                    indexGameAdapterVertical.notifyDataSetChanged();
                    // The row is redrawn with its new status first, and the context is set on the
                    // observable before Download uses it.
                    downloadObservable.setContext(AppListActivity.this);
                    downloadObservable.Download(appBeens.get(position), "down", "webSite", "", AppListActivity.this);

                }

                @Override
                public void OnImageClicked(int position) {

                }
            });
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to this activity re-checks every row's download state, since downloads may
        // have moved on while it was hidden.
        Refresh();
    }

    @Override
    public void update(BaseDownloadTask baseDownloadTask, int progress) {
        for (int i = 0; i < appBeens.size(); i++) {
            // Each row whose id equals the task's tag gets the progress and status 1. The tag is
            // cast to int, so it must hold an Integer.
            if (appBeens.get(i).getId() == (int) baseDownloadTask.getTag()) {
                appBeens.get(i).setProgress(progress);
                appBeens.get(i).setStatus(1);
                indexGameAdapterVertical.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void success(BaseDownloadTask baseDownloadTask) {

    }

    // Updates the download states of the list off the main thread, then redraws it. The thread
    // walks a copy taken here on the main thread (the same rows), so responses that change
    // appBeens meanwhile move no row under it.
    private void Refresh() {
        final ArrayList<AppBeen> list = new ArrayList<>(appBeens);
        new Thread(new Runnable() {
            @Override
            public void run() {
                StateFilter.getIntance().filteList(list);

                // An empty message is enough, since handleMessage only redraws and reads nothing
                // from it.
                handler.sendEmptyMessage(0);
            }
        }).start();
    }
    @Override
    public void failed(BaseDownloadTask baseDownloadTask) {
        for (int i = 0; i < appBeens.size(); i++) {
            // Rows are matched by the task tag, as in update, and set to 2, so the next click on
            // them marks them 1 again.
            if (appBeens.get(i).getId() == (int) baseDownloadTask.getTag()) {
                appBeens.get(i).setStatus(2);
                indexGameAdapterVertical.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void stoped(int gameId) {

        for (int i = 0; i < appBeens.size(); i++) {
            // Rows are matched by game id here rather than by task, and every matching row goes to
            // 2.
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
                // Cancel sets status 0, which the row click treats the same as 2.
                appBeens.get(i).setStatus(0);
                indexGameAdapterVertical.notifyDataSetChanged();
            }
        }
    }
}
