/*
 * Shows one game or app detail page and drives its download, collect and share actions. initData
 * reads the id, type and source extras, sets captions, starts a fetch through
 * GameDetailPresenterImp and takes the shared DownloadObservable. onDateResponse parses the result
 * into a GameDetail with Gson, fills the views and builds the heji and like grids, whose lists
 * pass through StateFilter on worker threads before the Handler refreshes the adapters. Taps reach
 * the observable, and its callbacks update, failed, stoped and cancled move the main
 * FlikerProgressBar and matching grid items. A completed ShareSDK share is reported to the server.
 */
package com.priberen.game.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.volley.VolleyError;
import com.beiing.flikerprogressbar.FlikerProgressBar;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.priberen.game.R;
import com.priberen.game.adapter.DetailStarAdapter;
import com.priberen.game.adapter.IndexGameAdapter;
import com.priberen.game.adapter.IndexRecommendAdapter;
import com.priberen.game.adapter.OnItemClickListener;
import com.priberen.game.adapter.ShareAdater;
import com.priberen.game.download.DownLoadListener;
import com.priberen.game.download.DownloadObservable;
import com.priberen.game.entity.AppBeen;
import com.priberen.game.entity.DownLoadRecord;
import com.priberen.game.entity.GameDetail;
import com.priberen.game.filter.StateFilter;
import com.priberen.game.net.NetApi;
import com.priberen.game.net.ResponseListener;
import com.priberen.game.presenter.GameDetailPresenter;
import com.priberen.game.presenterImp.GameDetailPresenterImp;
import com.priberen.game.utils.CommonUtil;
import com.priberen.game.utils.RecordHelper;
import com.priberen.game.utils.ShareUtils;
import com.priberen.game.utils.ToastUtils;
import com.priberen.game.view.GameDetailView;
import com.priberen.game.widget.Constant;
import com.priberen.game.widget.LoadingFragmentDialog;
import com.priberen.game.widget.MyDialog;
import com.priberen.game.widget.MyGridView;
import com.priberen.game.widget.MyListView;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * One instance serves three roles: it is the presenter's view, the download observable's listener
 * and the share platform listener. That is why this is passed in all three places.
 */
public class GameDetailActivity extends BaseActivity
        implements DownLoadListener, GameDetailView, PlatformActionListener {
    @Bind(R.id.iv_back)
    ImageView        ivBack;

    @Bind(R.id.iv_share)
    ImageView        ivShare;

    @Bind(R.id.iv_collect)
    ImageView        ivCollect;

    @Bind(R.id.iv_logo)
    ImageView        ivLogo;

    @Bind(R.id.tv_name)
    TextView         tvName;

    @Bind(R.id.tv_type)
    TextView         tvType;

    @Bind(R.id.tv_total)
    TextView         tvTotal;

    @Bind(R.id.tv_system)
    TextView         tvSystem;

    @Bind(R.id.gv_star)
    MyGridView       gvStar;

    @Bind(R.id.tv_version)
    TextView         tvVersion;

    @Bind(R.id.tv_language)
    TextView         tvLanguage;

    @Bind(R.id.tv_update_time)
    TextView         tvUpdateTime;

    @Bind(R.id.tv_disc)
    ExpandableTextView tvDisc;

    @Bind(R.id.tv_heji_more)
    TextView         tvHejiMore;

    @Bind(R.id.ll_heji_more)
    LinearLayout     llHejiMore;

    @Bind(R.id.lv_heji)
    GridView         lvHeji;

    @Bind(R.id.lv_about)
    MyListView lvAbout;

    @Bind(R.id.tv_more_vervion)
    TextView tvMoreVervion;

    @Bind(R.id.tv_jietu)
    TextView tv_jietu;

    @Bind(R.id.tv_jieshao)
    TextView tv_jieshao;

    @Bind(R.id.tv_title)
    TextView tv_title;

    @Bind(R.id.tv_download_bg)
    TextView tvDownloadBg;

    @Bind(R.id.lv_like)
    GridView lvLike;

    /**
     * Shows download progress for this page's own item. tvDownloadBg is made GONE when the stored
     * record is running, paused or at status 5, and made visible again on failure or status 0.
     */
    @Bind(R.id.tv_download)
    FlikerProgressBar tvDownload;

    @Bind(R.id.ll_heji)
    LinearLayout llHeji;

    @Bind(R.id.ll_close)
    LinearLayout llClose;

    @Bind(R.id.ll_like)
    LinearLayout llLike;

    /**
     * Share dialog, built on the first share tap and reused by every later one.
     */
    private MyDialog       myDialog;

    /**
     * Item id from the intent. It is used for the presenter fetch, the download record lookup in
     * onDateResponse, collecting and sharing.
     */
    private String         id;

    /**
     * Only the exact value "game" selects the game captions in initData; any other value gets the
     * alternate set.
     */
    private String         type;

    /**
     * Stays null until onDateResponse finds a non-empty compilation list. The download callbacks
     * test it before walking that list.
     */
    IndexRecommendAdapter hejiAdapter;

    IndexGameAdapter       likeAdapter;

    /**
     * Null until a response with code 200 is parsed in onDateResponse.
     */
    private GameDetail     gameDetail;

    /**
     * When the intent sets isLocal, operatingFrom is forced to "local", and the flag is passed to
     * every presenter fetch.
     */
    private boolean        isLocal;

    /**
     * Source tag sent with collecting, sharing and this page's own downloads. Grid downloads
     * always send "webSite" instead.
     */
    private String         operatingFrom = "webSite";

    /**
     * getShareType maps each of these names to the numeric code reported after a successful share.
     */
    private String[]       platforms     = new String[] { Wechat.NAME, WechatMoments.NAME, QQ.NAME,
            QZone.NAME, SinaWeibo.NAME };

    @Override
    protected void initData() {
        id = this.getIntent().getStringExtra("id");
        type = this.getIntent().getStringExtra("type");
        // A missing or empty operatingFrom extra falls back to "webSite", and isLocal then
        // overrides either value.
        operatingFrom = this.getIntent().getStringExtra("operatingFrom");
        if (TextUtils.isEmpty(operatingFrom)) {
            operatingFrom = "webSite";
        }
        isLocal = this.getIntent().getBooleanExtra("isLocal", false);
        if (isLocal) {
            operatingFrom = "local";
        }
        // finish() does not return from this method. The caption setup and the fetch below still
        // run before the activity closes.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(type)) {
            this.finish();
        }

        if ("game".equals(type)) {
            tv_jietu.setText("游戏截图");
            tv_jieshao.setText("游戏介绍");
            tv_title.setText("游戏详情");
        } else {
            tv_jietu.setText("软件截图");
            tv_jieshao.setText("软件介绍");
            tv_title.setText("软件详情");
        }
        // isUpdate chooses the text of tvDownloadBg, and failed() reads the same extra to restore
        // it.
        if(this.getIntent().getBooleanExtra("isUpdate", false)){
            tvDownloadBg.setText("更新");
        }else{
            tvDownloadBg.setText("下载");
        }

        // Shows the loading dialog before the fetch. The dialog instance is kept in
        // loadingFragmentDialog so a later call with false dismisses the same one.
        onSetProgressBarVisibility(true);
        // The presenter receives this activity as its view. The retry button calls getDate again
        // with the same id, type and isLocal.
        gameDetailPresenter = new GameDetailPresenterImp(this);
        gameDetailPresenter.getDate(id, type, isLocal);

        // Before onDateResponse sets an adapter the star grid has no items, so gameDetail is
        // loaded whenever this runs. Positions index the same label list given to
        // DetailStarAdapter, and the lableId is passed on as a string.
        gvStar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GameDetailActivity.this, StarDetailActivity.class);
                intent.putExtra("lableId", gameDetail.getLabelList().get(position).getLableId() + "");
                startActivity(intent);
            }
        });

        // The observable comes from a static getter and is shared. Its context is re-pointed at
        // this activity here and before every Download call, and onResume re-registers the
        // listener.
        observable = DownloadObservable.getObservable();
        observable.setContext(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_game_detail);
    }

    /**
     * The generated binder attaches these same eight ids to this method, and the switch tells the
     * views apart by id.
     */
    @OnClick({ R.id.iv_back, R.id.iv_collect, R.id.iv_share, R.id.ll_heji_more,
            R.id.tv_more_vervion, R.id.tv_download_bg, R.id.btn_retry, R.id.tv_download })
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_retry:
                // Retry refetches only when a network is reported. The failure panel is hidden at
                // once, and onDateResponse shows it again if the result is null.
                if (CommonUtil.isNetWorkConnected(this)) {
                    gameDetailPresenter.getDate(id, type, isLocal);
                    llFailed.setVisibility(View.GONE);
                } else {
                    ToastUtils.showShortToast(this, "请检查您的网络");
                }
                break;
            case R.id.iv_back:

                finish();
                break;
            case R.id.iv_collect:
                // operatingFrom goes with the request. onCollectResponse disables the icon once
                // the server answers with code 200.
                gameDetailPresenter.collect(id, type, operatingFrom);
                break;
            case R.id.iv_share:
                showShareDailog();
                break;

            case R.id.ll_heji_more:
                Intent intent = new Intent(this, HejiDetailActivity.class);
                // Opens HejiDetailActivity with the compilation id taken from the loaded detail.
                intent.putExtra("id", gameDetail.getCompilations().getCompilationsId());
                startActivity(intent);
                break;
            case R.id.tv_download:
				// The record is cached in downLoadRecord on the first tap, and later taps reuse
				// that object. The check after Download reads RecordHelper again.
				if (downLoadRecord == null) {
					downLoadRecord = RecordHelper.getInstance().getRecord(gameDetail.getId());
				}
				AppBeen appBeenLoading = new AppBeen();
				appBeenLoading.setStatus(downLoadRecord.getStatus());
				appBeenLoading.setProgress(downLoadRecord.getProgress());
				// The record keeps the game id as a string, which is parsed to the int id AppBeen
				// expects.
				appBeenLoading.setId(Integer.parseInt(downLoadRecord.getGameId()));
				appBeenLoading.setDownLoadUrl(downLoadRecord.getDownloadUrl());
				appBeenLoading.setIcon(downLoadRecord.getImageUrl());
				appBeenLoading.setSize(downLoadRecord.getTotal());
				observable.setContext(this);
				// Both download branches call Download with "down", this page's operatingFrom and
				// an empty fourth argument. Only the AppBeen contents differ.
				observable.Download(appBeenLoading, "down", operatingFrom, "", this);
				// The bar stays stopped only while the download stays paused: when this tap resumed it,
				// the bar is un-stopped so that update() moves it again.
				DownLoadRecord tapped = RecordHelper.getInstance().getRecord(gameDetail.getId());
				if (tapped != null && tapped.getStatus() != 2) {
					tvDownload.setStop(false);
				}
				break;
            case R.id.tv_download_bg:
                // Before the details load, the tap does nothing. With a cached record its status,
                // progress, url, icon and size are replayed; otherwise a fresh AppBeen at status 0
                // is built from the detail.
                if (gameDetail != null) {
                    observable.setContext(this);
                    AppBeen appBeen = new AppBeen();
					// Only this path sets the name; the tv_download path builds its AppBeen
					// without one.
					appBeen.setName(gameDetail.getName());
                    if(downLoadRecord!=null){
						appBeen.setStatus(downLoadRecord.getStatus());
						appBeen.setProgress(downLoadRecord.getProgress());
						appBeen.setId(Integer.parseInt(downLoadRecord.getGameId()));
						appBeen.setDownLoadUrl(downLoadRecord.getDownloadUrl());
						appBeen.setIcon(downLoadRecord.getImageUrl());
						appBeen.setSize(downLoadRecord.getTotal());
					}else{
						appBeen.setStatus(0);
						appBeen.setId(Integer.parseInt(gameDetail.getId()));
						appBeen.setDownLoadUrl(gameDetail.getDownLoadUrl());
						appBeen.setIcon(gameDetail.getIcon());
						appBeen.setSize(gameDetail.getSize());
					}
                    observable.Download(appBeen, "down", this.operatingFrom, "", this);
                }
                break;
        }
    }

    /**
     * The dialog and its grid are built once and kept in myDialog with bottom gravity, so later
     * taps only call show().
     */
    private void showShareDailog() {
        if (myDialog == null) {
            myDialog = new MyDialog(this);
            View view = View.inflate(this, R.layout.dialog_share, null);
            myDialog.addContentView(view);
            myDialog.setDialogGravity(Gravity.BOTTOM);

            GridView gv_sahre = (GridView) view.findViewById(R.id.gv_sahre);
            gv_sahre.setAdapter(new ShareAdater(this));
            gv_sahre.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The network check runs on every pick. With no network a toast appears and
                    // the dialog stays open.
                    if (CommonUtil.isNetWorkConnected(GameDetailActivity.this)) {
                        // position indexes platforms, so this array's order must match the items
                        // ShareAdater lists. Before the details load there is nothing to share
                        // yet, so the pick is ignored and the dialog stays.
                        if (gameDetail != null) {
                            String platform = platforms[position];
                            ShareUtils.showShare(GameDetailActivity.this, platform,
                                    GameDetailActivity.this, GameDetailActivity.this.id,
                                    GameDetailActivity.this.gameDetail.getType());
                            myDialog.dismiss();
                        }
                    } else {
                        ToastUtils.showShortToast(GameDetailActivity.this, "请检查你的网络");
                    }
                }
            });
        }
        myDialog.show();
    }

    /**
     * Cached download record for this page's item. It is set in onDateResponse when a record
     * exists, or on the first tv_download tap, and the shown code never sets it back to null.
     */
    DownLoadRecord downLoadRecord;

    private DownloadObservable observable;

    /**
     * Assigned in initBanner.
     */
    private LayoutInflater mInflater;

    /**
     * Runs on every resume, so this activity becomes the observable's listener again whenever it
     * returns to the foreground.
     */
    public void onResume() {
        super.onResume();
        observable.setDownLoadListener(this);
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there.
     * The worker threads post 0 for the heji adapter and 1 for the like adapter.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    hejiAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    likeAdapter.notifyDataSetChanged();
                    break;
            }

        }
    };

    /**
     * Task tags are compared with ids as ints. A tag equal to this page's id hides tvDownloadBg
     * and moves the main bar, and each grid item with that id is set to status 1 with the new
     * progress.
     */
    @Override
    public void update(BaseDownloadTask baseDownloadTask, int progress) {

        if (gameDetail != null) {
            if ((Integer) baseDownloadTask.getTag() == Integer.parseInt(gameDetail.getId())) {
                tvDownloadBg.setVisibility(View.GONE);
            }

            if (gameDetail != null
                    && ((Integer) baseDownloadTask.getTag() == Integer
                            .parseInt(gameDetail.getId()))) {
                tvDownload.setProgress(progress);
            }

            if (hejiAdapter != null) {
                for (int i = 0; i < gameDetail.getCompilations().getCompilationList().size(); i++) {
                    if (gameDetail.getCompilations().getCompilationList().get(i).getId() == (int) baseDownloadTask
                            .getTag()) {
                        gameDetail.getCompilations().getCompilationList().get(i)
                                .setProgress(progress);
                        gameDetail.getCompilations().getCompilationList().get(i).setStatus(1);
                        // getChildAt counts from the first visible cell. With every item in the
                        // single row set up in onDateResponse, position i is child i; a null child
                        // is skipped and shows the model values when next bound.
                        View view = lvHeji.getChildAt(i);
                        if (view != null) {
                            // Writes straight to the cell's bar so a progress tick avoids a full
                            // notifyDataSetChanged. The model was updated just above, so a later
                            // rebind shows the same values.
                            IndexRecommendAdapter.ViewHolder holder = (IndexRecommendAdapter.ViewHolder) view
                                    .getTag();
                            holder.tv_download.setProgress(progress);
                            holder.tv_download.setStateType(Constant.DOWNLOAD);
                        }

                    }
                }
            }

            if (likeAdapter != null) {
                for (int i = 0; i < gameDetail.getLike().size(); i++) {
                    if (gameDetail.getLike().get(i).getId() == (int) baseDownloadTask.getTag()) {
                        gameDetail.getLike().get(i).setProgress(progress);
                        gameDetail.getLike().get(i).setStatus(1);
                        View view = lvLike.getChildAt(i);
                        if (view != null) {
                            IndexGameAdapter.ViewHolder holder = (IndexGameAdapter.ViewHolder) view
                                    .getTag();
                            holder.tv_download.setProgress(progress);
                            holder.tv_download.setStateType(Constant.DOWNLOAD);
                        }
                    }
                }
            }
        }
    }

    /**
     * A finished download changes nothing here. Refresh, run on restart, reads the stored record
     * and shows status 3 when it is set.
     */
    @Override
    public void success(BaseDownloadTask baseDownloadTask) {

    }

    @Override
    public void failed(BaseDownloadTask baseDownloadTask) {

        // A failed task resets the bar and restores the label chosen from the isUpdate extra, once
        // the details have loaded. Matching grid items fall back to status 2, the same state a
        // pause gives them.
        if (gameDetail != null && (Integer) baseDownloadTask.getTag() == Integer.parseInt(gameDetail.getId())) {
            tvDownload.reset();
            tvDownloadBg.setVisibility(View.VISIBLE);
            if(this.getIntent().getBooleanExtra("isUpdate", false)){
                tvDownloadBg.setText("更新");
            }else{
                tvDownloadBg.setText("下载");
            }

        }

        // These loops read gameDetail without the null check used above. Both adapters are created
        // only after gameDetail is parsed, so a non-null adapter means gameDetail is set.
        if (hejiAdapter != null) {
            for (int i = 0; i < gameDetail.getCompilations().getCompilationList().size(); i++) {
                if (gameDetail.getCompilations().getCompilationList().get(i).getId() == (int) baseDownloadTask
                        .getTag()) {
                    gameDetail.getCompilations().getCompilationList().get(i).setStatus(2);
                    hejiAdapter.notifyDataSetChanged();
                }
            }
        }

        if (likeAdapter != null) {
            for (int i = 0; i < gameDetail.getLike().size(); i++) {
                if (gameDetail.getLike().get(i).getId() == (int) baseDownloadTask.getTag()) {
                    gameDetail.getLike().get(i).setStatus(2);
                    likeAdapter.notifyDataSetChanged();
                }
            }
        }

    }

    @Override
    public void stoped(int tag) {
        // A stop leaves the main bar in its stopped state until a tap resumes the download, and
        // matching grid items go to status 2. Before the details load, no bar is this task's.
        if (gameDetail != null && tag == Integer.parseInt(gameDetail.getId())) {
            tvDownload.setStop(true);
        }

        if (hejiAdapter != null) {
            for (int i = 0; i < gameDetail.getCompilations().getCompilationList().size(); i++) {
                if (gameDetail.getCompilations().getCompilationList().get(i).getId() == tag) {
                    gameDetail.getCompilations().getCompilationList().get(i).setStatus(2);
                    hejiAdapter.notifyDataSetChanged();
                }
            }
        }

        if (likeAdapter != null) {
            for (int i = 0; i < gameDetail.getLike().size(); i++) {
                if (gameDetail.getLike().get(i).getId() == tag) {
                    gameDetail.getLike().get(i).setStatus(2);
                    likeAdapter.notifyDataSetChanged();
                }
            }
        }

    }

    /**
     * Cancel resets matching grid items to status 0 but leaves the main bar and tvDownloadBg as
     * they are.
     */
    @Override
    public void cancled(int tag) {
        if (hejiAdapter != null) {
            for (int i = 0; i < gameDetail.getCompilations().getCompilationList().size(); i++) {
                if (gameDetail.getCompilations().getCompilationList().get(i).getId() == tag) {
                    gameDetail.getCompilations().getCompilationList().get(i).setStatus(0);
                    hejiAdapter.notifyDataSetChanged();
                }
            }

        }

        if (likeAdapter != null) {
            for (int i = 0; i < gameDetail.getLike().size(); i++) {
                if (gameDetail.getLike().get(i).getId() == tag) {
                    gameDetail.getLike().get(i).setStatus(0);
                    likeAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    private GameDetailPresenter gameDetailPresenter;

    private LoadingFragmentDialog loadingFragmentDialog;

    /**
     * The dialog fragment is created once and reused. Showing uses an empty tag, and hiding
     * dismisses that same instance.
     */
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

    @Bind(R.id.ll_failed)
    LinearLayout llFailed;

    @Bind(R.id.tv_failed)
    TextView     tvFailed;

    @Bind(R.id.btn_retry)
    Button       btnRetry;

    /**
     * Re-syncs the page with stored download state when the activity comes back. The grid lists go
     * through StateFilter off the main thread, then the handler refreshes the adapters, while the
     * main bar is set on the calling thread from RecordHelper.
     */
    private void Refresh() {
        // Details not loaded yet (e.g. the request failed), nothing to refresh
        if (gameDetail == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only non-empty lists are filtered, matching the cases in which onDateResponse
                // created an adapter, so the handler never notifies a null one.
                if (gameDetail.getCompilations().getCompilationList() != null) {
                    if (gameDetail.getCompilations().getCompilationList().size() != 0) {
                        StateFilter.getIntance()
                                .filteList(gameDetail.getCompilations().getCompilationList());
                        handler.sendEmptyMessage(0);
                    }
                }
                if (gameDetail.getLike() != null) {
                    if (gameDetail.getLike().size() != 0) {
                        StateFilter.getIntance().filteList(gameDetail.getLike());
                        handler.sendEmptyMessage(1);
                    }
                }
            }
        }).start();
        // This local is read fresh on every call and shadows the cached downLoadRecord field
        // without changing it.
        DownLoadRecord downLoadRecord = RecordHelper.getInstance().getRecord(gameDetail.getId());
        if (downLoadRecord != null) {
            tvDownload.setProgress(downLoadRecord.getProgress());
            // Status 2 keeps the saved progress with the bar stopped, and 0 resets to zero and
            // shows tvDownloadBg. 1 shows the saved progress, 3 swaps the label and shows it, and
            // 5 sets progress to -1. Any other value keeps only the progress set just above.
            if (downLoadRecord.getStatus() == 2) {
                tvDownloadBg.setVisibility(View.GONE);
                tvDownload.setProgress(downLoadRecord.getProgress());
                tvDownload.setStop(true);
            } else if (downLoadRecord.getStatus() == 0) {
                tvDownload.setProgress(0);
                tvDownloadBg.setVisibility(View.VISIBLE);
            } else if (downLoadRecord.getStatus() == 1) {
                tvDownload.setProgress(downLoadRecord.getProgress());
                tvDownloadBg.setVisibility(View.GONE);
            } else if (downLoadRecord.getStatus() == 3) {
                tvDownloadBg.setText("打开");
                tvDownloadBg.setVisibility(View.VISIBLE);
            } else if (downLoadRecord.getStatus() == 5) {
                tvDownload.setProgress(-1);
                tvDownloadBg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * onRestart runs when the stopped activity comes back, not on first launch, for example after
     * a detail page opened from a grid is closed.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        Refresh();

    }

    @Override
    public void onDateResponse(JSONObject jsonObject) {
        // A null result means the fetch gave nothing. The retry panel is shown and nothing else
        // changes.
        if (jsonObject == null) {
            llFailed.setVisibility(View.VISIBLE);
        } else {
            // Any code other than 200 shows a toast and closes the page.
            if (jsonObject.optInt("code") == 200) {

                // A code-200 response is expected to carry a data object, which Gson maps onto
                // GameDetail.
                gameDetail = new Gson().fromJson(jsonObject.optJSONObject("data").toString(), GameDetail.class);
                tvName.setText(gameDetail.getName());
                tvType.setText(gameDetail.getCategory());
                tvTotal.setText(gameDetail.getSize());
                tvSystem.setText(gameDetail.getOs());
                tvVersion.setText(gameDetail.getVersion());
                tvLanguage.setText(gameDetail.getLanguage());
                tvUpdateTime.setText(gameDetail.getUpdateTime());
                tvDisc.setText(gameDetail.getGameIntroduce());
                Glide.with(this).load(gameDetail.getIcon()).into(ivLogo);
                gvStar.setAdapter(new DetailStarAdapter(this, gameDetail.getLabelList()));

                // initBanner appends one image view per photo URL to ll_gallery.
                initBanner();

                // The record is looked up by the intent id. Status 0 matches no branch here, so
                // tvDownloadBg keeps the caption initData gave it.
                if (RecordHelper.getInstance().hasRecord(id)) {
                    downLoadRecord = RecordHelper.getInstance().getRecord(id);
                    if (downLoadRecord.getStatus() == 2) {
                        tvDownloadBg.setVisibility(View.GONE);
                        tvDownload.setProgress(downLoadRecord.getProgress());
                        tvDownload.setStop(true);
                    } else if (downLoadRecord.getStatus() == 3) {
                        tvDownloadBg.setText("打开");
                    } else if (downLoadRecord.getStatus() == 1) {
                        tvDownloadBg.setVisibility(View.GONE);
                    } else if (downLoadRecord.getStatus() == 5) {
                        tvDownloadBg.setVisibility(View.GONE);
                        tvDownload.setProgress(-1);
                    }
                }

                if (gameDetail.getCompilations().getCompilationList() != null
                        && gameDetail.getCompilations().getCompilationList().size() != 0) {
                    // Each item takes 84 dp, converted with the density stored in preferences. For
                    // 5 items at density 2.0 the grid is 5*84*2 = 840 px wide with 80*2 = 160 px
                    // columns, leaving 4 dp per item beyond the column width.
                    int width = (int) ((gameDetail.getCompilations().getCompilationList().size() * 84) * CommonUtil
                            .getFloatFromSP("density"));
                    int itemWidth = (int) (80 * CommonUtil.getFloatFromSP("density"));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
                    lvHeji.setLayoutParams(params);
                    lvHeji.setColumnWidth(itemWidth);
                    lvHeji.setStretchMode(GridView.NO_STRETCH);
                    // One column per item keeps every entry in a single row, which the update
                    // loops rely on when they index children.
                    lvHeji.setNumColumns(gameDetail.getCompilations().getCompilationList().size());
                    hejiAdapter = new IndexRecommendAdapter(this,
                            gameDetail.getCompilations().getCompilationList());
                    lvHeji.setAdapter(hejiAdapter);
                    llHeji.setVisibility(View.VISIBLE);
                    // The adapter is already set, so it first shows the unfiltered states. It
                    // refreshes when the handler receives message 0 after StateFilter finishes.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            StateFilter.getIntance()
                                    .filteList(gameDetail.getCompilations().getCompilationList());
                            handler.sendEmptyMessage(0);
                        }
                    }).start();
                    hejiAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void OnItemClicked(int position) {
                            // Paused (2) or idle (0) starts loading (1); loading is paused
                            if (gameDetail.getCompilations().getCompilationList().get(position)
                                    .getStatus() == 2 || gameDetail.getCompilations().getCompilationList().get(position)
                                    .getStatus() == 0) {
                                gameDetail.getCompilations().getCompilationList().get(position)
                                        .setStatus(1);
                            } else if (gameDetail.getCompilations().getCompilationList()
                                    .get(position).getStatus() == 1) {
                                gameDetail.getCompilations().getCompilationList().get(position)
                                        .setStatus(2);
                            }
                            GameDetailActivity.this.hejiAdapter.notifyDataSetChanged();

                            // The grid item goes to Download as it is, with its status already
                            // flipped above, and always with "webSite" as the source.
                            observable.setContext(GameDetailActivity.this);
                            observable.Download(gameDetail.getCompilations().getCompilationList()
                                    .get(position), "down","webSite","", GameDetailActivity.this);
                        }

                        @Override
                        public void OnImageClicked(int position) {

                            // Starts another GameDetailActivity with the item's id and type as
                            // strings. operatingFrom and isLocal are not passed, so the new page
                            // uses "webSite" and false.
                            Intent intent = new Intent(GameDetailActivity.this,
                                    GameDetailActivity.class);
                            intent.putExtra("id", gameDetail.getCompilations()
                                    .getCompilationList().get(position).getId() + "");
                            intent.putExtra("type", gameDetail.getCompilations()
                                    .getCompilationList().get(position).getType() + "");
                            startActivity(intent);
                        }
                    });

                }
                // Without like items the method returns here after the heji grid is done, so
                // llLike keeps the visibility the layout gave it.
                if (gameDetail.getLike() == null) {
                    return;
                }
                if (gameDetail.getLike().size() == 0) {
                    return;
                }
                // Same sizing as the heji grid: 84 dp per item of grid width and 80 dp columns,
                // scaled by the stored density.
                int width = (int) ((gameDetail.getLike().size() * 84) * CommonUtil
                        .getFloatFromSP("density"));
                int itemWidth = (int) (80 * CommonUtil.getFloatFromSP("density"));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
                lvLike.setLayoutParams(params);
                lvLike.setColumnWidth(itemWidth);
                lvLike.setStretchMode(GridView.NO_STRETCH);
                lvLike.setNumColumns(gameDetail.getLike().size());
                likeAdapter = new IndexGameAdapter(this, gameDetail.getLike());
                lvLike.setAdapter(likeAdapter);
                llLike.setVisibility(View.VISIBLE);
                // Filters the like list off the main thread, then posts message 1 so likeAdapter
                // refreshes on the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        StateFilter.getIntance().filteList(gameDetail.getLike());
                        handler.sendEmptyMessage(1);
                    }
                }).start();
                likeAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void OnItemClicked(int position) {

                        // Same toggle as the heji grid. Statuses 2 and 0 become 1, 1 becomes 2,
                        // and any other status is left unchanged before Download is called.
                        if (gameDetail.getLike().get(position).getStatus() == 2
                                || gameDetail.getLike().get(position).getStatus() == 0) {
                            gameDetail.getLike().get(position).setStatus(1);

                        } else if (gameDetail.getLike().get(position)
                                .getStatus() == 1) {
                            gameDetail.getLike().get(position).setStatus(2);
                        }
                        GameDetailActivity.this.likeAdapter.notifyDataSetChanged();


                        observable.setContext(GameDetailActivity.this);
                        observable.Download(gameDetail.getLike().get(position), "down", "webSite", "", GameDetailActivity.this);
                    }

                    @Override
                    public void OnImageClicked(int position) {
                        Intent intent = new Intent(GameDetailActivity.this,
                                GameDetailActivity.class);
                        intent.putExtra("id", gameDetail.getLike().get(position).getId() + "");
                        intent.putExtra("type", gameDetail.getLike().get(position).getType() + "");
                        startActivity(intent);
                    }
                });
            } else {
                ToastUtils.showShortToast(GameDetailActivity.this, "游戏加载失败，请稍后再试");
                finish();
            }
        }
    }

    private void initBanner() {
        mInflater = LayoutInflater.from(this);
        for (int i = 0; i < gameDetail.getGamePhoto().size(); i++) {
            // Inflating with ll_gallery as parent but without attaching gives the item that
            // parent's layout params, and addView below does the attaching.
            View view = mInflater.inflate(R.layout.lv_image_item, ll_gallery, false);
            final ImageView img = (ImageView) view.findViewById(R.id.iv_image);
            Glide.with(this).load(gameDetail.getGamePhoto().get(i)).into(img);
            ll_gallery.addView(view);
        }
    }

    @Bind(R.id.ll_gallery)
    LinearLayout ll_gallery;

    /**
     * A null response does nothing. Code 200 disables the collect icon for the rest of this page's
     * life, and any other code shows the server's message.
     */
    @Override
    public void onCollectResponse(JSONObject jsonObject) {
        if (jsonObject != null) {
            Logger.i(jsonObject.toString());
            if (jsonObject.optInt("code") == 200) {
                ToastUtils.showShortToast(this, "收藏成功");
                ivCollect.setClickable(false);
                ivCollect.setEnabled(false);
            } else {
                ToastUtils.showShortToast(this, jsonObject.optString("message"));
            }
        }
    }

    /**
     * Maps a platform name to the share code sent to the server: SinaWeibo 1, Wechat 2,
     * WechatMoments 3, QQ 4, QZone 5, anything else 0.
     */
    private int getShareType(String name) {
        int shareType = 0;
        if (name.equals(SinaWeibo.NAME)) {
            shareType = 1;
        } else if (name.equals(Wechat.NAME)) {
            shareType = 2;
        } else if (name.equals(WechatMoments.NAME)) {
            shareType = 3;
        } else if (name.equals(QQ.NAME)) {
            shareType = 4;
        } else if (name.equals(QZone.NAME)) {
            shareType = 5;
        }
        return shareType;
    }

    /**
     * ShareSDK calls this after a successful share. It posts the item id, type, platform code,
     * name and operatingFrom to the share endpoint and only logs the reply or the error.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        Map<String, Object> map = new HashMap<>();
        map.put("gid", gameDetail.getId());
        map.put("type", gameDetail.getType());
        map.put("shareType", getShareType(platform.getName()));
        map.put("name", gameDetail.getName());
        map.put("operatingFrom", operatingFrom);
        NetApi.JsonMethod("http://api.example/gamebox/api/v1/shareGame", "SHAREGAME", map,
                new ResponseListener<JSONObject>() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.i(error.getMessage());
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.i("SHAREGAME:" + response.toString());
                    }
                });
    }

    /**
     * A failed share is ignored and nothing is reported.
     */
    @Override
    public void onError(Platform platform, int i, Throwable throwable) {

    }

    /**
     * A cancelled share is ignored as well.
     */
    @Override
    public void onCancel(Platform platform, int i) {

    }
}
