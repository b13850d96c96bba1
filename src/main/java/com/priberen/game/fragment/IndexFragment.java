/*
 * Drives a screen of game listings made of a rotating banner, a menu grid and six game sections,
 * each section backed by an AppBeen list and an adapter. initView sets the click listeners and
 * asks IndexPresenter for the banner and the page data. The presenter answers through
 * onBannerResponse, which fills the banner and the top recommend row, and through onDateResponse,
 * which fills the other sections or shows the failure panel. Download events from
 * DownloadObservable arrive through the DownLoadListener methods, which find entries by id, change
 * their status and redraw rows. RefreshGames filters lists on a worker thread, and its handler
 * then redraws the adapters on the main thread.
 */
package com.priberen.game.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priberen.game.R;
import com.priberen.game.activity.DownLoadListActivity;
import com.priberen.game.activity.GameDetailActivity;
import com.priberen.game.activity.HejiDetailActivity;
import com.priberen.game.activity.HejiListActivity;
import com.priberen.game.activity.IndexApplistActivity;
import com.priberen.game.activity.MainActivity;
import com.priberen.game.activity.RecommendTodayActivity;
import com.priberen.game.activity.SearchActivity;
import com.priberen.game.adapter.IndexGameAdapter;
import com.priberen.game.adapter.IndexGameAdapterVertical;
import com.priberen.game.adapter.IndexHejiAdapter;
import com.priberen.game.adapter.IndexMenuAdapter;
import com.priberen.game.adapter.IndexRecommendAdapter;
import com.priberen.game.download.DownLoadListener;
import com.priberen.game.download.DownloadObservable;
import com.priberen.game.entity.AppBeen;
import com.priberen.game.entity.BannerBeen;
import com.priberen.game.filter.StateFilter;
import com.priberen.game.presenter.IndexPresenter;
import com.priberen.game.presenterImp.IndexPresenterImp;
import com.priberen.game.utils.CommonUtil;
import com.priberen.game.utils.FileUtils;
import com.priberen.game.utils.ToastUtils;
import com.priberen.game.view.IndexView;
import com.priberen.game.widget.Constant;
import com.priberen.game.widget.HorizontalListView;
import com.priberen.game.widget.LoadingFragmentDialog;
import com.priberen.game.widget.LocalImageHolderView;
import com.priberen.game.widget.MyGridView;
import com.priberen.game.widget.MyListView;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class IndexFragment extends BaseFragment implements
        DownLoadListener , IndexView {

    /**
     * ButterKnife fills these fields in IndexFragment$$ViewBinder.bind and nulls them in unbind,
     * so they hold views only between those two calls.
     */
    @Bind(R.id.convenientBanner)
    ConvenientBanner convenientBanner;

    @Bind(R.id.iv_search)
    ImageView ivSearch;
    /**
     * gvIndexMenu gets its adapter in onDateResponse, not in initView. The menu stays empty until
     * the first data response arrives, whether that response succeeds or fails.
     */
    @Bind(R.id.gv_index_menu)
    MyGridView gvIndexMenu;
    /**
     * lvHList1, lvHNew, lvHRecommend and lvHTese are sized at runtime to a single row with one
     * column per item.
     */
    @Bind(R.id.lv_h_list1)
    GridView lvHList1;
    @Bind(R.id.lv_h_list2)
    HorizontalListView lvHList2;
    @Bind(R.id.lv_h_new)
    GridView lvHNew;
    @Bind(R.id.lv_h_yuyue)
    HorizontalListView lvHYuyue;
    @Bind(R.id.lv_download)
    MyListView lvDownload;
    @Bind(R.id.lv_h_recommend)
    GridView lvHRecommend;
    @Bind(R.id.lv_h_tese)
    GridView lvHTese;
    @Bind(R.id.lv_walcome)
    MyListView lvWalcome;
    @Bind(R.id.rl_search)
    RelativeLayout rlSearch;
    @Bind(R.id.ll_new_more)
    LinearLayout llNewMore;
    @Bind(R.id.ll_yuyue_more)
    LinearLayout llYuyueMore;
    @Bind(R.id.ll_download_more)
    LinearLayout llDownloadMore;
    @Bind(R.id.ll_recommend_more)
    LinearLayout llRecommendMore;
    @Bind(R.id.ll_tese_more)
    LinearLayout llTeseMore;
    @Bind(R.id.ll_welcome_more)
    LinearLayout llWelcomeMore;
    @Bind(R.id.tv_banner)
    TextView tv_banner;
    @Bind(R.id.tv_more)
    TextView tv_more;
    @Bind(R.id.iv_download)
    ImageView iv_download;
    @Bind(R.id.tv_failed)
    TextView tvFailed;
    @Bind(R.id.btn_retry)
    Button btnRetry;
    /**
     * Shown by onDateResponse when the response is null or its code is not 200. Hidden by
     * btn_retry as soon as a retry is sent.
     */
    @Bind(R.id.ll_failed)
    LinearLayout llFailed;


    /**
     * Holds the image strings of the current banner entries in bannerList order, so a page index
     * maps back to the BannerBeen at the same index.
     */
    private List<String> localImages = new ArrayList<>();
    /**
     * Shared by the menu, banner and button handlers; each handler assigns a new Intent here
     * before calling startActivity.
     */
    private Intent intent;

    /**
     * gameList comes from recommendList in the banner response and is shown in lvHList1. The data
     * response fills the rest: hejiList from compilations, newList from newGame, recommendDayList
     * from dayRecommend, teseList from feature, downloadList from download, and playList from
     * like.
     */
    private ArrayList<AppBeen> gameList = new ArrayList<>();
    private ArrayList<AppBeen> hejiList = new ArrayList<>();
    private ArrayList<AppBeen> newList = new ArrayList<>();
    private ArrayList<AppBeen> recommendDayList = new ArrayList<>();
    private ArrayList<AppBeen> teseList = new ArrayList<>();
    private ArrayList<AppBeen> downloadList = new ArrayList<>();
    private ArrayList<AppBeen> playList = new ArrayList<>();
    /**
     * This same list object is passed to initBanner, so the banner callbacks read whatever it
     * holds at the moment a page is selected or tapped.
     */
    private ArrayList<BannerBeen> bannerList=new ArrayList<>();


    /**
     * indexGameAdapter is rebuilt on each banner response. xinyouAdapter is created once and kept,
     * while the other four are rebuilt on each data response. All of them stay null until their
     * response arrives, so the handler and the tv_more click check them before use.
     */
    private IndexGameAdapter indexGameAdapter;
    private IndexGameAdapterVertical downloadAdapter;
    private IndexGameAdapter xinyouAdapter;
    private IndexRecommendAdapter recommendAdapter;
    private IndexGameAdapter teseAdapter;
    private IndexGameAdapterVertical playAdapter;

    /**
     * Used for downloads by every section. onResume fetches it again if it is still null and
     * registers this fragment as its listener, and each download tap hands it the current activity
     * first.
     */
    private DownloadObservable observable;
    private IndexPresenter indexPresenter;
    /**
     * Created on the first visibility change and reused afterwards, so show and dismiss always act
     * on the same dialog.
     */
    private LoadingFragmentDialog loadingFragmentDialog;
    /**
     * A single Gson instance parses every JSON array in both responses.
     */
    private Gson gson=new Gson();

    /**
     * Created at most once, and only while an activity is attached. Later data responses just
     * notify it, because hejiList keeps the same object identity.
     */
    private IndexHejiAdapter indexHejiAdapter;

    @Override
    public int getLayoutRes() {
        // The layout must contain every id the binder requires, or binding fails.
        return R.layout.fragment_index;
    }

    @Override
    public void initView() {
        // The reported position indexes hejiList, and the id is sent as a string, so id 42 travels
        // as "42".
        lvHList2.registerListItemClickListener(new HorizontalListView.OnListItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                Intent intent = new Intent(getActivity(), HejiDetailActivity.class);
                intent.putExtra("id", "" + hejiList.get(position).getId());
                startActivity(intent);
            }
        });

        // Rows of the two vertical lists open the detail page from a row tap, with id and type
        // both sent as strings. The image callbacks of their adapters in onDateResponse are empty.
        lvDownload.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(), GameDetailActivity.class);
                intent.putExtra("id", "" + downloadList.get(i).getId());
                intent.putExtra("type", "" + downloadList.get(i).getType());
                startActivity(intent);
            }
        });

        lvWalcome.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(), GameDetailActivity.class);
                intent.putExtra("id", "" + playList.get(i).getId());
                intent.putExtra("type", "" + playList.get(i).getType());
                startActivity(intent);
            }
        });



        // Menu positions 0 to 4 each open a screen; any other position falls through the switch
        // with no action. Positions 0, 1, 3 and 4 open IndexApplistActivity, passing it an
        // interface name, a title and two menu labels.
        gvIndexMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                switch (i){
                    case 0:
                        intent = new Intent(getActivity(), IndexApplistActivity.class);
                        intent.putExtra("interfaceName", "getNewGameList");
                        intent.putExtra("title", "新游");
                        intent.putExtra("menu1", "推荐");
                        intent.putExtra("menu2", "最新");
                        startActivity(intent);
                        break;
                    case 1:
                        intent = new Intent(getActivity(), IndexApplistActivity.class);
                        intent.putExtra("interfaceName", "getGameWeekList");
                        intent.putExtra("title", "榜单");
                        intent.putExtra("menu1", "新游榜");
                        intent.putExtra("menu2", "周排行");
                        startActivity(intent);
                        break;
                    case 2:
                        intent = new Intent(getActivity(), HejiListActivity.class);
                        startActivity(intent);
                        break;
                    case 3:
                        intent = new Intent(getActivity(), IndexApplistActivity.class);
                        intent.putExtra("title","单机/网游");
                        intent.putExtra("interfaceName", "getNetList");
                        intent.putExtra("menu1", "单机");
                        intent.putExtra("menu2", "网游");

                        startActivity(intent);
                        break;
                    // Opens the same screen and interface as position 3 and differs only in the
                    // extra int values position 1 and categray 2.
                    case 4:
                        intent = new Intent(getActivity(), IndexApplistActivity.class);
                        intent.putExtra("interfaceName","getNetList");
                        intent.putExtra("title","单机/网游");
                        intent.putExtra("menu1", "单机");
                        intent.putExtra("menu2", "网游");
                        intent.putExtra("position",1);
                        intent.putExtra("categray",2);
                        startActivity(intent);
                        break;

                }

            }
        });


        // The two requests are sent together and handled independently by their own callbacks, so
        // the banner and the sections can fill in either order.
        observable=DownloadObservable.getObservable();
        indexPresenter=new IndexPresenterImp(this);
        indexPresenter.getDate();
        indexPresenter.getBanner();

    }


    /**
     * Rebuilds the banner pages from bannerBeens. The selection and click callbacks index
     * bannerBeens by page position, so it must keep the same order and size as localImages.
     */
    private void initBanner(ArrayList<BannerBeen>  bannerBeens) {

        // A later banner response replaces the pages, as it replaced bannerBeens' entries.
        localImages.clear();
        for (BannerBeen bannerBeen:bannerBeens
                ) {
            localImages.add(bannerBeen.getImage());
        }

        // The creator makes one LocalImageHolderView per page, and setPages hands each holder one
        // entry of localImages.
        convenientBanner.setPages(
                new CBViewHolderCreator<LocalImageHolderView>() {
                    @Override
                    public LocalImageHolderView createHolder() {
                        return new LocalImageHolderView();
                    }
                }, localImages)
                //设置两个点图片作为翻页指示器，不设置则没有指示器，可以根据自己需求自行配合自己的指示器,不需要圆点指示器可用不设
                .setPageIndicator(new int[]{R.drawable.ic_dot_nor, R.drawable.ic_dot_pre})
                //设置指示器的方向
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
        convenientBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                // The caption follows the selected page: with three banners and page 2 selected,
                // tv_banner shows the region of bannerBeens entry 2.
                tv_banner.setText(bannerBeens.get(position).getRegion());

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        convenientBanner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // adtype 1 treats jump as a URI and opens it with ACTION_VIEW. adtype 2 treats
                // jump as a game id for GameDetailActivity and adds isLocal when terrace is
                // "local". Any other adtype does nothing. Unlike the list taps, type is passed as
                // returned by getType, not turned into a string.
                switch (bannerBeens.get(position).getAdtype()){
                    case 1:
                        Uri uri = Uri.parse(bannerBeens.get(position).getJump());
                        intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                        break;
                    case 2:
                        intent = new Intent(getActivity(), GameDetailActivity.class);
                        intent.putExtra("id",""+bannerBeens.get(position).getJump());
                        intent.putExtra("type",bannerBeens.get(position).getType());
                        if ("local".equals(bannerBeens.get(position).getTerrace())){
                            intent.putExtra("isLocal",true);
                        }
                        startActivity(intent);
                        break;
                }

            }
        });
    }

    /**
     * Reads no arguments; all content comes from the presenter.
     */
    @Override
    protected void managerArguments() {

    }

    /**
     * Returns null as this fragment's name.
     */
    @Override
    public String getUmengFragmentName() {
        return null; }

    @Override
    public void onPause() {
        super.onPause();
        // Auto-turning is stopped here and restarted in onResume, so it runs only while the
        // fragment is resumed.
        convenientBanner.stopTurning();
    }

    @Override
    public void onResume() {
        super.onResume();
        //开始自动翻页
        convenientBanner.startTurning(3000);
        // Registering on every resume, rather than once in initView, makes this fragment the
        // observable's listener again each time it returns to the front.
        if (observable==null){
            observable=DownloadObservable.getObservable();
        }
        observable.setDownLoadListener(this);
    }

    @OnClick({R.id.rl_search, R.id.ll_new_more, R.id.ll_yuyue_more, R.id.ll_welcome_more, R.id.ll_recommend_more, R.id.ll_tese_more,  R.id.ll_download_more, R.id.tv_more, R.id.iv_download,R.id.btn_retry})
    public void onViewClicked(View view) {
        // Each case handles one bound id. ll_yuyue_more has no case and the ll_welcome_more case
        // is empty, so clicks on either do nothing.
        switch (view.getId()) {
            case R.id.rl_search:
                intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_new_more:
                intent = new Intent(getActivity(), IndexApplistActivity.class);
                intent.putExtra("interfaceName", "getNewGameList");
                intent.putExtra("title", "新游");
                intent.putExtra("menu1", "推荐");
                intent.putExtra("menu2", "最新");
                startActivity(intent);
                break;

            // Only the download ranking screen gets showNum true; the daily recommend case opens
            // the same activity without that extra.
            case R.id.ll_download_more:
                intent = new Intent(getActivity(), RecommendTodayActivity.class);
                intent.putExtra("title", "下载排行");
                intent.putExtra("interfaceName", "getRankList");
                intent.putExtra("showNum", true);
                startActivity(intent);
                break;
            case R.id.ll_recommend_more:
                intent = new Intent(getActivity(), RecommendTodayActivity.class);
                intent.putExtra("title", "每日推荐");
                intent.putExtra("interfaceName", "getDayRecomList");
                startActivity(intent);
                break;
            // Switches MainActivity to its fragment at index 2 instead of starting an activity.
            // The cast requires that this fragment is hosted by MainActivity.
            case R.id.ll_tese_more:
                 ((MainActivity)getActivity()).setSoftFragment(2);
                break;
            case R.id.ll_welcome_more:
                break;
            case R.id.tv_more:
                // playAdapter is null until a data response has succeeded. Once it exists, the
                // full playList size is passed to setSize (10 for ten entries) and the button
                // hides itself.
                if (playAdapter!=null){
                    playAdapter.setSize(playList.size());
                    tv_more.setVisibility(View.GONE);
                }else {
                    ToastUtils.showShortToast(getActivity(),"请检查您的网络");
                }

                break;
            case R.id.iv_download:
                intent = new Intent(getActivity(), DownLoadListActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_retry:
                // The requests are sent again only when a network is connected. llFailed is hidden
                // at once, so a retry that fails again relies on onDateResponse to show it.
                if (CommonUtil.isNetWorkConnected(getActivity())){
                    indexPresenter.getDate();
                    indexPresenter.getBanner();
                    llFailed.setVisibility(View.GONE);
                }else {
                    ToastUtils.showShortToast(getActivity(),"请检查您的网络");
                }
                break;

        }
    }

    /**
     * Receives progress for one task. The tag must be an Integer game id, because it is cast and
     * unboxed to int. It is compared with every entry of all six lists except hejiList, so a game
     * shown in several sections updates in each. A match sets status 1 and stores the progress,
     * then changes just that row's button in place rather than redrawing the whole adapter.
     */
    @Override
    public void update(BaseDownloadTask baseDownloadTask, int progress) {

        for (int i=0;i<gameList.size();i++){
            if (gameList.get(i).getId()==(int)baseDownloadTask.getTag()){
                gameList.get(i).setProgress(progress);
                gameList.get(i).setStatus(1);
                // getChildAt looks at the grid's current child views; when there is no child at
                // index i, only the model entry is changed.
                View view=lvHList1.getChildAt(i);
                if (view!=null){
                    IndexGameAdapter.ViewHolder viewHolder= (IndexGameAdapter.ViewHolder) view.getTag();
                    viewHolder.tv_download.setProgress(progress);
                    // View state types and model statuses are numbered separately: a running
                    // download is status 1 in the model but DOWNLOAD on the button.
                    viewHolder.tv_download.setStateType(Constant.DOWNLOAD);
                }
            }
        }


        for (int i=0;i<newList.size();i++){
            if (newList.get(i).getId()==(int)baseDownloadTask.getTag()){
                newList.get(i).setProgress(progress);
                newList.get(i).setStatus(1);
                View view=lvHNew.getChildAt(i);
                if (view!=null){
                    IndexGameAdapter.ViewHolder viewHolder= (IndexGameAdapter.ViewHolder) view.getTag();
                    viewHolder.tv_download.setProgress(progress);
                    viewHolder.tv_download.setStateType(Constant.DOWNLOAD);
                }
            }
        }
        for (int i=0;i<recommendDayList.size();i++){
            if (recommendDayList.get(i).getId()==(int)baseDownloadTask.getTag()){
                recommendDayList.get(i).setProgress(progress);
                recommendDayList.get(i).setStatus(1);
                View view=lvHRecommend.getChildAt(i);
                if (view!=null){
                    IndexRecommendAdapter.ViewHolder viewHolder= (IndexRecommendAdapter.ViewHolder) view.getTag();
                    viewHolder.tv_download.setProgress(progress);
                    viewHolder.tv_download.setStateType(Constant.DOWNLOAD);
                }
            }
        }

        for (int i = 0; i< downloadList.size(); i++){
            if ( downloadList.get(i).getId()==(int)baseDownloadTask.getTag()){
                downloadList.get(i).setProgress(progress);
                downloadList.get(i).setStatus(1);
                View view = lvDownload.getChildAt(i);
                if (view!=null){
                    IndexGameAdapterVertical.ViewHolder viewHolder= (IndexGameAdapterVertical.ViewHolder) view.getTag();
                    viewHolder.tv_download.setProgress(progress);
                    viewHolder.tv_download.setStateType(Constant.DOWNLOAD);
                }
            }
        }

        for (int i=0;i<teseList.size();i++){
            if (teseList.get(i).getId()==(int)baseDownloadTask.getTag()){
                teseList.get(i).setProgress(progress);
                teseList.get(i).setStatus(1);
                View view = lvHTese.getChildAt(i);
                if (view!=null){
                    IndexGameAdapter.ViewHolder viewHolder= (IndexGameAdapter.ViewHolder) view.getTag();
                    viewHolder.tv_download.setProgress(progress);
                    viewHolder.tv_download.setStateType(Constant.DOWNLOAD);
                }
            }
        }

        for (int i=0;i<playList.size();i++){
            if (playList.get(i).getId()==(int)baseDownloadTask.getTag()){
                playList.get(i).setProgress(progress);
                playList.get(i).setStatus(1);
                View view = lvWalcome.getChildAt(i);
                if (view!=null){
                    IndexGameAdapterVertical.ViewHolder viewHolder= (IndexGameAdapterVertical.ViewHolder) view.getTag();
                    viewHolder.tv_download.setProgress(progress);
                    viewHolder.tv_download.setStateType(Constant.DOWNLOAD);
                }
            }
        }

    }

    /**
     * A finished download changes no entry here; statuses stay as update left them until another
     * callback or response changes them.
     */
    @Override
    public void success(BaseDownloadTask baseDownloadTask) {

    }

    /**
     * Each matching entry gets status 2, the same value stoped uses, and its section's adapter is
     * redrawn in full, once per match.
     */
    @Override
    public void failed(BaseDownloadTask baseDownloadTask) {

        for (int i=0;i<gameList.size();i++){
            if (gameList.get(i).getId()==(int)baseDownloadTask.getTag()){
                gameList.get(i).setStatus(2);
                indexGameAdapter.notifyDataSetChanged();
            }
        }
        for (int i=0;i<newList.size();i++){
            if (newList.get(i).getId()==(int)baseDownloadTask.getTag()){
                newList.get(i).setStatus(2);
                xinyouAdapter.notifyDataSetChanged();
            }
        }

        for (int i=0;i<recommendDayList.size();i++){
            if (recommendDayList.get(i).getId()==(int)baseDownloadTask.getTag()){
                recommendDayList.get(i).setStatus(2);
                recommendAdapter.notifyDataSetChanged();
            }
        }
        for (int i=0;i<downloadList.size();i++){
            if (downloadList.get(i).getId()==(int)baseDownloadTask.getTag()){
                downloadList.get(i).setStatus(2);
                downloadAdapter.notifyDataSetChanged();
            }
        }

        for (int i=0;i<teseList.size();i++){
            if (teseList.get(i).getId()==(int)baseDownloadTask.getTag()){
                teseList.get(i).setStatus(2);
                teseAdapter.notifyDataSetChanged();
            }
        }

        for (int i=0;i<playList.size();i++){
            if (playList.get(i).getId()==(int)baseDownloadTask.getTag()){
                playList.get(i).setStatus(2);
                playAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Receives a plain game id instead of a task. Every matching entry gets status 2.
     */
    @Override
    public void stoped(int id) {

        for (int i=0;i<gameList.size();i++){
            if (gameList.get(i).getId()==id){
                gameList.get(i).setStatus(2);
                View view=lvHList1.getChildAt(i);
                if (view!=null){
                    IndexGameAdapter.ViewHolder viewHolder= (IndexGameAdapter.ViewHolder) view.getTag();
                    // The top recommend row updates its visible button in place to PAUSE.
                    // The other sections redraw through their adapters instead.
                    viewHolder.tv_download.setStateType(Constant.PAUSE);
                }
            }
        }
        for (int i=0;i<newList.size();i++){
            if (newList.get(i).getId()==id){
                newList.get(i).setStatus(2);
                xinyouAdapter.notifyDataSetChanged();
            }
        }

        for (int i=0;i<recommendDayList.size();i++){
            if (recommendDayList.get(i).getId()==id){
                recommendDayList.get(i).setStatus(2);
                recommendAdapter.notifyDataSetChanged();
            }
        }
        for (int i=0;i<downloadList.size();i++){
            if (downloadList.get(i).getId()==id){
                downloadList.get(i).setStatus(2);
                downloadAdapter.notifyDataSetChanged();
            }
        }

        for (int i=0;i<teseList.size();i++){
            if (teseList.get(i).getId()==id){
                teseList.get(i).setStatus(2);
                teseAdapter.notifyDataSetChanged();
            }
        }

        for (int i=0;i<playList.size();i++){
            if (playList.get(i).getId()==id){
                playList.get(i).setStatus(2);
                playAdapter.notifyDataSetChanged();
            }
        }

    }
    /**
     * Status 0 is treated like 2 by the tap handlers: a later tap sets the entry to 1 and calls
     * Download again.
     */
    @Override
    public void cancled(int id) {
        for (int i=0;i<gameList.size();i++){
            if (gameList.get(i).getId()==id){
                gameList.get(i).setStatus(0);
                indexGameAdapter.notifyDataSetChanged();
            }
        }
        for (int i=0;i<newList.size();i++){
            if (newList.get(i).getId()==id){
                newList.get(i).setStatus(0);
                xinyouAdapter.notifyDataSetChanged();
            }
        }

        for (int i=0;i<recommendDayList.size();i++){
            if (recommendDayList.get(i).getId()==id){
                recommendDayList.get(i).setStatus(0);
                recommendAdapter.notifyDataSetChanged();
            }
        }
        for (int i=0;i<downloadList.size();i++){
            if (downloadList.get(i).getId()==id){
                downloadList.get(i).setStatus(0);
                downloadAdapter.notifyDataSetChanged();
            }
        }

        for (int i=0;i<teseList.size();i++){
            if (teseList.get(i).getId()==id){
                teseList.get(i).setStatus(0);
                teseAdapter.notifyDataSetChanged();
            }
        }

        for (int i=0;i<playList.size();i++){
            if (playList.get(i).getId()==id){
                playList.get(i).setStatus(0);
                playAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Shows or hides one loading dialog through the activity's framework FragmentManager with an
     * empty tag, so getActivity() must be non-null when this runs.
     */
    @Override
    public void onSetProgressBarVisibility(boolean visibility) {

        if (loadingFragmentDialog==null){
            loadingFragmentDialog=new LoadingFragmentDialog();
        }
        if (visibility){
            loadingFragmentDialog.show(getActivity().getFragmentManager(),"");
        }else {
            loadingFragmentDialog.dismiss();
        }

    }

    @Override
    public void onBannerResponse(JSONObject response) {

        // A null response or any code other than 200 leaves the banner and the recommend row
        // untouched and, unlike onDateResponse, shows no failure panel.
        if (response!=null&&response.optInt("code")==200){

            bannerList.clear();
            // The TypeToken keeps the element type, so Gson builds BannerBeen objects instead of
            // untyped maps. Every section array below is parsed in the same way.
            bannerList.addAll((ArrayList<BannerBeen>)gson.fromJson(response.optJSONObject("data").optJSONArray("bannerList").toString(),
                    new TypeToken<ArrayList<BannerBeen>>(){}.getType()));
            if (bannerList.size()>0){
                initBanner(bannerList);
            }

            gameList.clear();
            gameList.addAll((ArrayList<AppBeen>)gson.fromJson(response.optJSONObject("data").optJSONArray("recommendList").toString(),
                    new TypeToken<ArrayList<AppBeen>>(){}.getType()));
            if (gameList.size()>0){

                // Each item gets an 80 dp column plus 4 dp of extra grid width, converted to
                // pixels with the stored density. For example, six games at density 2.0 give a
                // grid 1008 px wide with 160 px columns: one row of six.
                final float density = CommonUtil.getFloatFromSP("density");
                int gridviewWidth = (int) (gameList.size() * (80+4) * density);
                int itemWidth = (int) (80 * density);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        gridviewWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                lvHList1.setLayoutParams(params);
                lvHList1.setColumnWidth(itemWidth);
                lvHList1.setStretchMode(GridView.NO_STRETCH);
                lvHList1.setNumColumns(gameList.size());
                // A new adapter is created on every banner response and replaces the one that the
                // handler and failed notify.
                indexGameAdapter=new IndexGameAdapter(getActivity(),gameList);
                lvHList1.setAdapter(indexGameAdapter);

                indexGameAdapter.setOnItemClickListener(new com.priberen.game.adapter.OnItemClickListener() {
                    @Override
                    public void OnItemClicked(int position) {
                        Logger.i(""+position);
                        // Status 3 installs the APK at APK_INSTALL_PATH plus the game id plus
                        // ".apk", so id 42 gives a path ending in 42.apk, after calling
                        // FileUtils.createInstance. Any other status hands the entry to the
                        // observable with the indexRecommend tag, unlike the webSite tag the other
                        // sections use, and without first setting status 1.
                        if (gameList.get(position).getStatus()==3){
                            FileUtils.createInstance(getActivity());
                            DownloadObservable.installApk(getActivity(), FileUtils.APK_INSTALL_PATH+ gameList.get(position).getId()+".apk");
                        }else {
                            observable.setContext(getActivity());
                            observable.Download(gameList.get(position),"down","indexRecommend","",getActivity());

                        }
                    }

                    @Override
                    public void OnImageClicked(int position) {
                        Intent intent = new Intent(getActivity(), GameDetailActivity.class);
                        intent.putExtra("id", "" + gameList.get(position).getId());
                        intent.putExtra("type", "" + gameList.get(position).getType());
                        // Among the game rows, only this one always sends isLocal true to the
                        // detail screen.
                        intent.putExtra("isLocal",true);
                        startActivity(intent);
                    }
                });
            }
            // Runs even when recommendList was empty; the handler then skips the notify while
            // indexGameAdapter is null.
            RefreshGames(0);

        }

    }

    /**
     * Refills the six section lists from one response and wires their adapters and tap handlers;
     * on failure it only shows the retry panel.
     */
    @Override
    public void onDateResponse(JSONObject response) {

        // The menu adapter is set before the code check, so the menu appears even on failure and
        // is replaced on every response.
        gvIndexMenu.setAdapter(new IndexMenuAdapter(getActivity()));


        if (response!=null&&response.optInt("code")==200){

            // The section lists are cleared before they are filled, so each response replaces
            // the previous contents.
            hejiList.clear();
            newList.clear();
            // On a failed response none of these lists is cleared, so they keep their earlier
            // contents.
            recommendDayList.clear();
            downloadList.clear();
            teseList.clear();
            playList.clear();
            hejiList.addAll((ArrayList<AppBeen>)gson.fromJson(response.optJSONObject("data").optJSONArray("compilations").toString(),
                    new TypeToken<ArrayList<AppBeen>>(){}.getType()));
            newList.addAll((ArrayList<AppBeen>)gson.fromJson(response.optJSONObject("data").optJSONArray("newGame").toString(),
                    new TypeToken<ArrayList<AppBeen>>(){}.getType()));

            recommendDayList.addAll((ArrayList<AppBeen>)gson.fromJson(response.optJSONObject("data").optJSONArray("dayRecommend").toString(),
                    new TypeToken<ArrayList<AppBeen>>(){}.getType()));
            downloadList.addAll((ArrayList<AppBeen>)gson.fromJson(response.optJSONObject("data").optJSONArray("download").toString(),
                    new TypeToken<ArrayList<AppBeen>>(){}.getType()));


            teseList.addAll((ArrayList<AppBeen>)gson.fromJson(response.optJSONObject("data").optJSONArray("feature").toString(),
                    new TypeToken<ArrayList<AppBeen>>(){}.getType()));

            playList.addAll((ArrayList<AppBeen>)gson.fromJson(response.optJSONObject("data").optJSONArray("like").toString(),
                    new TypeToken<ArrayList<AppBeen>>(){}.getType()));

            // If the first successful response arrives while no activity is attached, the adapter
            // is not created; a later response creates it instead.
            if (indexHejiAdapter==null){
                if (getActivity()!=null){
                    indexHejiAdapter=new IndexHejiAdapter(getActivity(),hejiList);
                    lvHList2.setAdapter(indexHejiAdapter);
                }
            }else {
                indexHejiAdapter.notifyDataSetChanged();
            }

            // Kept across responses because it already refers to newList, whose contents were just
            // replaced in place. The other four adapters are rebuilt and set on their views each
            // time.
            if (xinyouAdapter==null){
                xinyouAdapter=new IndexGameAdapter(getActivity(),newList);
            }

            recommendAdapter=new IndexRecommendAdapter(getActivity(),recommendDayList);
            downloadAdapter=new IndexGameAdapterVertical(getActivity(),downloadList,true);

            teseAdapter=new IndexGameAdapter(getActivity(),teseList);
            // The download list and the like list use the same vertical adapter class with
            // different constructor flags: true for downloads, false and 6 for the like list.
            playAdapter=new IndexGameAdapterVertical(getActivity(),playList,false,6);


            lvDownload.setAdapter( downloadAdapter);
            lvWalcome.setAdapter(playAdapter);
            final float density = CommonUtil.getFloatFromSP("density");
            // Uses the same sizing as the recommend row: count × 84 dp wide, 80 dp columns, one
            // column per entry. An empty list gives a width of 0.
            int gridviewWidth = (int) (newList.size() * (80+4) * density);
            int itemWidth = (int) (80 * density);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    gridviewWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            lvHNew.setLayoutParams(params);
            lvHNew.setColumnWidth(itemWidth);
            lvHNew.setStretchMode(GridView.NO_STRETCH);
            lvHNew.setNumColumns(newList.size());
            lvHNew.setAdapter(xinyouAdapter);

            // itemWidth from the new-games grid is reused here; only the total width and the
            // column count follow each list.
            int gridviewWidthRecommend = (int) (recommendDayList.size() * (80+4) * density);
            LinearLayout.LayoutParams paramsRecommend = new LinearLayout.LayoutParams(
                    gridviewWidthRecommend, ViewGroup.LayoutParams.MATCH_PARENT);
            lvHRecommend.setLayoutParams(paramsRecommend);
            lvHRecommend.setColumnWidth(itemWidth);
            lvHRecommend.setStretchMode(GridView.NO_STRETCH);
            lvHRecommend.setNumColumns(recommendDayList.size());

            lvHRecommend.setAdapter(recommendAdapter);

            int gridviewWidthTese = (int) (teseList.size() * (80+4) * density);
            LinearLayout.LayoutParams paramsTese = new LinearLayout.LayoutParams(
                    gridviewWidthTese, ViewGroup.LayoutParams.MATCH_PARENT);
            lvHTese.setLayoutParams(paramsTese);
            lvHTese.setColumnWidth(itemWidth);
            lvHTese.setStretchMode(GridView.NO_STRETCH);
            lvHTese.setNumColumns(teseList.size());
            lvHTese.setAdapter(teseAdapter);


            xinyouAdapter.setOnItemClickListener(new com.priberen.game.adapter.OnItemClickListener() {
                @Override
                public void OnItemClicked(int position) {
                    // Tap rule shared by these handlers. Status 3 installs the saved APK. Status 2
                    // or 0 becomes 1 before the redraw, so the redraw already sees a running
                    // download. Status 1 stays 1. The entry then goes to the observable with the
                    // webSite tag.
                    if (newList.get(position).getStatus()==3){
                        FileUtils.createInstance(getActivity());
                        DownloadObservable.installApk(getActivity(), FileUtils.APK_INSTALL_PATH+newList.get(position).getId()+".apk");

                    }else {
                        if (newList.get(position).getStatus()==2 || newList.get(position).getStatus()==0){
                            newList.get(position).setStatus(1);
                        }
                        xinyouAdapter.notifyDataSetChanged();
                        observable.setContext(getActivity());
                        observable.Download(newList.get(position),"down","webSite","",getActivity());
                    }

                }

                @Override
                public void OnImageClicked(int position) {
                    Intent intent = new Intent(getActivity(), GameDetailActivity.class);
                    intent.putExtra("id", "" + newList.get(position).getId());
                    intent.putExtra("type", "" + newList.get(position).getType());
                    startActivity(intent);
                }
            });

            recommendAdapter.setOnItemClickListener(new com.priberen.game.adapter.OnItemClickListener() {
                @Override
                public void OnItemClicked(int position) {
                    if (recommendDayList.get(position).getStatus()==3){
                        FileUtils.createInstance(getActivity());
                        DownloadObservable.installApk(getActivity(), FileUtils.APK_INSTALL_PATH+recommendDayList.get(position).getId()+".apk");

                    }else {
                        if (recommendDayList.get(position).getStatus()==2 || recommendDayList.get(position).getStatus()==0){
                            recommendDayList.get(position).setStatus(1);
                        }
                        recommendAdapter.notifyDataSetChanged();
                        observable.setContext(getActivity());
                        observable.Download(recommendDayList.get(position),"down","webSite","",getActivity());
                    }

                }

                @Override
                public void OnImageClicked(int position) {
                    Intent intent = new Intent(getActivity(), GameDetailActivity.class);
                    intent.putExtra("id", "" + recommendDayList.get(position).getId());
                    intent.putExtra("type", "" + recommendDayList.get(position).getType());
                    startActivity(intent);
                }
            });

            downloadAdapter.setOnItemClickListener(new com.priberen.game.adapter.OnItemClickListener() {
                @Override
                public void OnItemClicked(int position) {
                    if (downloadList.get(position).getStatus()==3){
                        FileUtils.createInstance(getActivity());
                        DownloadObservable.installApk(getActivity(), FileUtils.APK_INSTALL_PATH+downloadList.get(position).getId()+".apk");
                    }else {
                        if (downloadList.get(position).getStatus()==2 || downloadList.get(position).getStatus()==0){
                            downloadList.get(position).setStatus(1);
                        }
                        downloadAdapter.notifyDataSetChanged();
                        observable.setContext(getActivity());
                        observable.Download(downloadList.get(position),"down","webSite","",getActivity());
                    }
                }

                // Left empty; in this section the detail page opens from lvDownload's row listener
                // in initView.
                @Override
                public void OnImageClicked(int position) {

                }
            });

            teseAdapter.setOnItemClickListener(new com.priberen.game.adapter.OnItemClickListener() {
                @Override
                public void OnItemClicked(int position) {
                    if (teseList.get(position).getStatus()==3){
                        FileUtils.createInstance(getActivity());
                        DownloadObservable.installApk(getActivity(), FileUtils.APK_INSTALL_PATH+teseList.get(position).getId()+".apk");
                    }else {
                        if (teseList.get(position).getStatus()==2 || teseList.get(position).getStatus()==0){
                            teseList.get(position).setStatus(1);
                        }
                        teseAdapter.notifyDataSetChanged();
                        observable.setContext(getActivity());
                        observable.Download( teseList.get(position),"down","webSite","",getActivity());
                    }

                }

                @Override
                public void OnImageClicked(int position) {
                    Intent intent = new Intent(getActivity(), GameDetailActivity.class);
                    intent.putExtra("id", "" + teseList.get(position).getId());
                    intent.putExtra("type", "" + teseList.get(position).getType());
                    startActivity(intent);
                }
            });
            playAdapter.setOnItemClickListener(new com.priberen.game.adapter.OnItemClickListener() {
                @Override
                public void OnItemClicked(int position) {
                    if (playList.get(position).getStatus()==3){
                        FileUtils.createInstance(getActivity());
                        DownloadObservable.installApk(getActivity(), FileUtils.APK_INSTALL_PATH+playList.get(position).getId()+".apk");
                    }else {
                        if (playList.get(position).getStatus()==2 || playList.get(position).getStatus()==0){
                            playList.get(position).setStatus(1);
                        }
                        playAdapter.notifyDataSetChanged();
                        observable.setContext(getActivity());
                        observable.Download(playList.get(position),"down","webSite","",getActivity());
                    }

                }

                // Left empty; the like list opens details from lvWalcome's row listener in
                // initView.
                @Override
                public void OnImageClicked(int position) {

                }
            });

            // Called after all five adapters exist, so message 1 can notify every one of them.
            RefreshGames(1);
        }else {
            llFailed.setVisibility(View.VISIBLE);
        }
    }

    // Filters download states off the main thread, then lets the handler refresh the adapters
    public void RefreshGames(final int what) {
        // what 0 filters only gameList, and what 1 filters the five game lists from the data
        // response but not hejiList. The same what value is then sent to the handler, which runs
        // the matching notify on its own thread.
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        switch (what) {

                            case 0:
                                StateFilter.getIntance().filteList(gameList);
                                break;
                            case 1:
                                StateFilter.getIntance().filteList(newList);
                                StateFilter.getIntance().filteList(recommendDayList);
                                StateFilter.getIntance().filteList(downloadList);
                                StateFilter.getIntance().filteList(teseList);
                                StateFilter.getIntance().filteList(playList);
                                break;
                            default:
                                break;
                        }
                        // Sent only after filtering finishes, so the adapters redraw with the
                        // filtered states. Any what value other than 0 or 1 passes through both
                        // switches without effect.
                        handler.sendEmptyMessage(what);
                    }
                }
        ).start();

    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so the
     * fragment must be constructed on the main thread for handleMessage to run on the UI thread.
     * The annotation silences the lint warning about this anonymous subclass keeping a reference
     * to the fragment.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each adapter is null-checked because a message can arrive before that adapter
            // exists, for example message 0 after an empty recommendList.
            switch (msg.what) {
                case 0:
                    if (indexGameAdapter!=null) indexGameAdapter.notifyDataSetChanged();
                    break;

                case 1:
                    if (xinyouAdapter!=null) xinyouAdapter.notifyDataSetChanged();
                    if (recommendAdapter!=null) recommendAdapter.notifyDataSetChanged();
                    if (downloadAdapter!=null) downloadAdapter.notifyDataSetChanged();
                    if (teseAdapter   !=null) teseAdapter.notifyDataSetChanged();
                    if (playAdapter!=null) playAdapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        }
    };
}
