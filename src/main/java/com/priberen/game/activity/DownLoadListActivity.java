/*
 * Lists the stored download records in two lists, finished (status 3) and all others, each loaded
 * newest first from the LitePal table into a list its adapter wraps, so changes are made in place
 * and followed by a redraw. Taps install a finished APK or hand an unfinished record to the shared
 * DownloadObservable; registered as its DownLoadListener in onResume, the activity writes
 * progress, failure, stop and cancel back into the records and the recommendation items. When both
 * lists are empty a recommendation grid is fetched. onRestart reloads the lists, and the clear
 * dialog wipes tasks, files and records together.
 */
package com.priberen.game.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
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
import com.priberen.game.adapter.DownLoadAdapter;
import com.priberen.game.adapter.IndexGameAdapter;
import com.priberen.game.adapter.OnItemClickListener;
import com.priberen.game.download.DownLoadListener;
import com.priberen.game.download.DownloadObservable;
import com.priberen.game.entity.AppBeen;
import com.priberen.game.entity.DownLoadRecord;
import com.priberen.game.filter.StateFilter;
import com.priberen.game.net.NetApi;
import com.priberen.game.net.ResponseListener;
import com.priberen.game.net.Url;
import com.priberen.game.utils.CommonUtil;
import com.priberen.game.utils.FileUtils;
import com.priberen.game.utils.RecordHelper;
import com.priberen.game.view.DownLoadListView;
import com.priberen.game.widget.Constant;
import com.priberen.game.widget.MyDialog;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class DownLoadListActivity extends BaseActivity implements DownLoadListener, DownLoadListView {

    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.iv_right)
    ImageView ivRight;
    @Bind(R.id.tv_right)
    TextView tvRight;
    @Bind(R.id.lv_history)
    ListView lvHistory;
    @Bind(R.id.lv_download)
    ListView lvDownload;
    @Bind(R.id.ll_nodate)
    LinearLayout ll_nodate;
    @Bind(R.id.ll_recommend)
    LinearLayout ll_recommend;
    @Bind(R.id.lv_like)
    GridView lvLike;
    /**
     * Finished records (status 3), newest first. The history adapter wraps this very list, so
     * onRestart and the clear dialog empty and refill it in place; assigning a new list would
     * leave the adapter showing the old one.
     */
    ArrayList<DownLoadRecord> downLoadRecords;
    /**
     * Records in any other status, newest first, shown in lvDownload; the click listeners and
     * download callbacks index it by the position or loop index they work with.
     */
    ArrayList<DownLoadRecord> downLoadingRecords;
    DownLoadAdapter downLoadAdapter;
    DownLoadAdapter downLoadingAdapter;
    private MyDialog updateDialog;
    /**
     * Created on the main thread with the default constructor, so messages are handled there; the
     * message content is ignored and every message just redraws the recommendation grid, which
     * Refresh relies on after filtering off the main thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (hejiAdapter!=null){
                hejiAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Null until the first reply that carries a list; hejiList only gains items in that same step,
     * so an empty hejiList goes with a null adapter.
     */
    private IndexGameAdapter hejiAdapter;

    /**
     * Recommendation items wrapped by hejiAdapter; refilled in place by onDateResponse and matched
     * by id against download task tags.
     */
    private ArrayList<AppBeen> hejiList= new ArrayList<>();
    private Gson gson = new Gson();
    /**
     * The shared observable from DownloadObservable.getObservable(), assigned in initData;
     * onResume dereferences it, so initData must have run before the first resume.
     */
    private DownloadObservable downloadObservable;
    @Override
    protected void initData() {

        tvTitle.setText("下载列表");
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("清空");
        downloadObservable=DownloadObservable.getObservable();
        // LitePal binds the placeholder argument as a string, hence "3"; the two queries split the
        // table into the history and downloading lists by status.
        downLoadRecords = (ArrayList<DownLoadRecord>) DataSupport.order("id desc")
                .where("status = ?", "3").find(DownLoadRecord.class);
        downLoadingRecords = (ArrayList<DownLoadRecord>) DataSupport.order("id desc")
                .where("status != ?", "3").find(DownLoadRecord.class);
        // Both lists get their adapter and listeners, with rows or not, so rows that appear on a
        // return (onRestart) respond too.
            downLoadAdapter=new DownLoadAdapter(this, downLoadRecords);
            lvHistory.setAdapter(downLoadAdapter);
            // Position i indexes downLoadRecords directly. Records whose operatingFrom is
            // indexRecommend or softwareUpdata also send isLocal=true to the detail screen; others
            // send only id and type, both as strings.
            lvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Intent intent = new Intent(DownLoadListActivity.this, GameDetailActivity.class);
                    intent.putExtra("id", downLoadRecords.get(i).getGameId() + "");
                    intent.putExtra("type", downLoadRecords.get(i).getType() + "");
                    if ("indexRecommend".equals(downLoadRecords.get(i).getOperatingFrom())||"softwareUpdata".equals(downLoadRecords.get(i).getOperatingFrom())) {
                        intent.putExtra("isLocal",true);
                    }
                    startActivity(intent);
                }
            });

            downLoadAdapter.setOnDelImageClickListener(new DownLoadAdapter.OnDelImageClickListener() {
                @Override
                public void onClicked(int position) {
                    // Toggles only the in-memory flag on the record and redraws, so the adapter
                    // can render the row with or without its delete state.
                    if (downLoadRecords.get(position).isDelStatus()) {
                        downLoadRecords.get(position).setDelStatus(false);


                    } else {
                        downLoadRecords.get(position).setDelStatus(true);
                    }
                    downLoadAdapter.notifyDataSetChanged();
                }

                @Override
                public void onDelClicked(int position) {
                    // The stored record for the gameId, not the list item, decides which file is
                    // cleared: status 3 means the finished gameId.apk, anything else the partial
                    // gameId.apk.temp. For gameId "12" in status 1 that is APK_INSTALL_PATH +
                    // "12.apk.temp". The database rows are then deleted by gameId and the item is
                    // removed at the same position.
                    DownLoadRecord downLoadRecord=RecordHelper.getInstance().getRecord(downLoadRecords.get(position).getGameId());
                    if (downLoadRecord.getStatus() == 3) {
                        FileDownloader.getImpl().clear(downLoadRecord.getDownloadId(), FileUtils.APK_INSTALL_PATH + downLoadRecords.get(position).getGameId() + ".apk");
                    } else {
                        FileDownloader.getImpl().clear(downLoadRecord.getDownloadId(), FileUtils.APK_INSTALL_PATH + downLoadRecords.get(position).getGameId() + ".apk.temp");
                    }
                    DataSupport.deleteAll(DownLoadRecord.class, "gameId = ?", downLoadRecords.get(position).getGameId() );
                    downLoadRecords.remove(position);
                    downLoadAdapter.notifyDataSetChanged();
                    // When this removal empties both lists the screen switches to the empty layout
                    // and hides the clear action; recommendations are not requested here.
                    if (downLoadRecords.size() == 0&&downLoadingRecords.size() == 0) {
                        tvRight.setVisibility(View.GONE);
                        lvHistory.setVisibility(View.GONE);
                        lvDownload.setVisibility(View.GONE);
                        ll_nodate.setVisibility(View.VISIBLE);
                    }
                }




            });
            downLoadAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void OnItemClicked(int position) {
                    //安装
                    FileUtils.createInstance(DownLoadListActivity.this);
                    // History rows are all finished, so a tap installs gameId.apk from the install
                    // folder.
                    DownloadObservable.installApk(DownLoadListActivity.this, FileUtils.APK_INSTALL_PATH + downLoadRecords.get(position).getGameId() + ".apk");

                }

                @Override
                public void OnImageClicked(int position) {

                }
            });



            downLoadingAdapter=new DownLoadAdapter(this, downLoadingRecords);
            lvDownload.setAdapter(downLoadingAdapter);

            // Same detail navigation as the history list, indexed into downLoadingRecords.
            lvDownload.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Intent intent = new Intent(DownLoadListActivity.this, GameDetailActivity.class);
                    intent.putExtra("id", downLoadingRecords.get(i).getGameId() + "");
                    intent.putExtra("type", downLoadingRecords.get(i).getType() + "");
                    if ("indexRecommend".equals(downLoadingRecords.get(i).getOperatingFrom())||"softwareUpdata".equals(downLoadingRecords.get(i).getOperatingFrom())) {
                        intent.putExtra("isLocal",true);
                    }
                    startActivity(intent);
                }
            });

            downLoadingAdapter.setOnDelImageClickListener(new DownLoadAdapter.OnDelImageClickListener() {
                @Override
                public void onClicked(int position) {

                    if (downLoadingRecords.get(position).isDelStatus()) {
                        downLoadingRecords.get(position).setDelStatus(false);
                    } else {
                        downLoadingRecords.get(position).setDelStatus(true);
                    }
                    downLoadingAdapter.notifyDataSetChanged();
                }

                @Override
                public void onDelClicked(int position) {

                    // Same file choice and deletion as in the history list, applied to
                    // downLoadingRecords.
                    DownLoadRecord downLoadRecord=RecordHelper.getInstance().getRecord(downLoadingRecords.get(position).getGameId());
                    if (downLoadRecord.getStatus()==3){
                        FileDownloader.getImpl().clear(downLoadRecord.getDownloadId(), FileUtils.APK_INSTALL_PATH + downLoadingRecords.get(position).getGameId() + ".apk");
                    }else {
                        FileDownloader.getImpl().clear(downLoadRecord.getDownloadId(), FileUtils.APK_INSTALL_PATH + downLoadingRecords.get(position).getGameId() + ".apk.temp");
                    }
                    DataSupport.deleteAll(DownLoadRecord.class, "gameId = ?", downLoadingRecords.get(position).getGameId() );
                    downLoadingRecords.remove(position);
                    downLoadingAdapter.notifyDataSetChanged();
                    if (downLoadRecords.size() == 0&&downLoadingRecords.size() == 0) {
                        tvRight.setVisibility(View.GONE);
                        lvHistory.setVisibility(View.GONE);
                        lvDownload.setVisibility(View.GONE);
                        ll_nodate.setVisibility(View.VISIBLE);
                    }
                }




            });
            downLoadingAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void OnItemClicked(int position) {
                    // Status 3 installs. Otherwise a tap flips the record: 0 or 2 becomes 1, and 1
                    // becomes 2; in this class 1 is what update sets during progress and 2 what
                    // failed and stoped set. The new status, with progress, numeric id, url, icon
                    // and total, is copied into an AppBeen and passed to Download, so a row at
                    // status 2 leaves here with status 1.
                    if (downLoadingRecords.get(position).getStatus() == 3){
                        //安装
                        FileUtils.createInstance(DownLoadListActivity.this);
                        DownloadObservable.installApk(DownLoadListActivity.this, FileUtils.APK_INSTALL_PATH + downLoadingRecords.get(position).getGameId() + ".apk");

                    }else{

                        if (downLoadingRecords.get(position).getStatus()==    2||downLoadingRecords.get(position).getStatus()==    0){
                            downLoadingRecords.get(position).setStatus(1);
                        }else if (downLoadingRecords.get(position).getStatus() == 1){
                            downLoadingRecords.get(position).setStatus(2);

                        }
                        downLoadingAdapter.notifyDataSetChanged();
                        downloadObservable.setContext(DownLoadListActivity.this);
                        AppBeen appBeen=new AppBeen();
                        appBeen.setStatus(downLoadingRecords.get(position).getStatus());
                        appBeen.setProgress(downLoadingRecords.get(position).getProgress());
                        // getGameId is parsed as an int, so a non-numeric id throws
                        // NumberFormatException here.
                        appBeen.setId(Integer.parseInt(downLoadingRecords.get(position).getGameId()));
                        appBeen.setDownLoadUrl(downLoadingRecords.get(position).getDownloadUrl());
                        appBeen.setIcon(downLoadingRecords.get(position).getImageUrl());
                        appBeen.setSize(downLoadingRecords.get(position).getTotal());
                        downloadObservable.Download(appBeen,"down",downLoadingRecords.get(position).getOperatingFrom(),"",DownLoadListActivity.this);
                    }

                }

                @Override
                public void OnImageClicked(int position) {

                }
            });

        // Only an entirely empty screen fetches recommendations; with any record present initData
        // never requests the grid.
        if (downLoadRecords.size() == 0&&downLoadingRecords.size() == 0) {
            tvRight.setVisibility(View.GONE);
            ll_nodate.setVisibility(View.VISIBLE);
            getRecommend();

        }
    }
    private void getRecommend() {
        Map<String, Object> values = new HashMap<>();
        values.put("page", "1");
        // Asks for page 1 only. A failure passes null to onDateResponse, which ignores it, so the
        // grid stays hidden.
        NetApi.JsonMethod(Url.INDEX_MORE + "getDayRecomList/v1", "getRankList", values, new ResponseListener<JSONObject>() {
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
    protected void onResume() {
        super.onResume();
        // Registering on every resume makes this activity the receiver of download callbacks again
        // each time it returns to the front.
        downloadObservable.setDownLoadListener(this);

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_down_load_list);
    }

    /**
     * Both ids are also wired to this method by the view binder; back finishes the screen, the
     * right-hand text opens the clear confirmation.
     */
    @OnClick({R.id.iv_back, R.id.tv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:
                clearDialog();
                break;
        }
    }

    @Override
    public void update(BaseDownloadTask baseDownloadTask, int progress) {
        // Matches the task by its tag, which is cast to int and so must be an Integer equal to the
        // numeric gameId. A missing total is filled from the stored record. The record is set to
        // running (status 1) with the new progress and a readable so-far size, then the child view
        // at index i, when present, is written directly instead of redrawing the whole list on
        // each progress tick.
        for (int i = 0;i<downLoadingRecords.size();i++){
            if (Integer.parseInt(downLoadingRecords.get(i).getGameId())==(int) baseDownloadTask.getTag()){
                if (TextUtils.isEmpty(downLoadingRecords.get(i).getTotal())){
                    downLoadingRecords.get(i).setTotal(RecordHelper.getInstance().getRecord(baseDownloadTask.getTag() + "").getTotal());

                }
                downLoadingRecords.get(i).setProgress(progress);
                downLoadingRecords.get(i).setStatus(1);
                downLoadingRecords.get(i).setCurrentSize(CommonUtil.getNetFileSizeDescription(baseDownloadTask.getSoFarBytes()));
                View view = lvDownload.getChildAt(i);
                if (view != null) {
                    DownLoadAdapter.ViewHolder holder = (DownLoadAdapter.ViewHolder) view.getTag();
                    holder. tv_download.setProgress(progress);
                    holder. tv_download.setStateType(Constant.DOWNLOAD);
                    holder.tv_sofar.setText(downLoadingRecords.get(i).getCurrentSize());
                    holder. tv_total.setText(downLoadingRecords.get(i).getTotal());

                }
            }
        }

        // Recommendation items for the same game follow the same progress and running state in the
        // grid.
        if (hejiAdapter != null){
            for (int i = 0;i<hejiList.size();i++){
                if (hejiList.get(i).getId()==(int) baseDownloadTask.getTag()){
                    hejiList.get(i).setProgress(progress);
                    hejiList.get(i).setStatus(1);
                    View view = lvLike.getChildAt(i);
                    if (view != null) {
                        IndexGameAdapter.ViewHolder holder = (IndexGameAdapter.ViewHolder) view.getTag();
                        holder. tv_download.setProgress(progress);
                        holder. tv_download.setStateType(Constant.DOWNLOAD);

                    }

                }
            }
        }


    }

    @Override
    public void success(BaseDownloadTask baseDownloadTask) {

    }

    @Override
    public void failed(BaseDownloadTask baseDownloadTask) {
        Logger.i("failed");
        // A failure marks the matching rows stopped (status 2) in both lists, so the next tap on
        // them sets them back to 1.
        for (int i =0;i<downLoadingRecords.size();i++){
            if (Integer.parseInt(downLoadingRecords.get(i).getGameId())==(int) baseDownloadTask.getTag()){
                downLoadingRecords.get(i).setStatus(2);
                downLoadingAdapter.notifyDataSetChanged();
            }
        }
        if (hejiAdapter != null){
            for (int i = 0;i<hejiList.size();i++){
                if (hejiList.get(i).getId()==(int) baseDownloadTask.getTag()){
                    hejiList.get(i).setStatus(2);
                    hejiAdapter.notifyDataSetChanged();

                }
            }
        }

    }

    @Override
    public void stoped(int gameId) {
        // Same as failed, but keyed by the plain game id the observable passes.
        for (int i =0;i<downLoadingRecords.size();i++){
            if (Integer.parseInt(downLoadingRecords.get(i).getGameId())==gameId){
                downLoadingRecords.get(i).setStatus(2);
                downLoadingAdapter.notifyDataSetChanged();
            }
        }
        if (hejiAdapter != null){
            for (int i = 0;i<hejiList.size();i++){
                if (hejiList.get(i).getId()==gameId){
                    hejiList.get(i).setStatus(2);
                    hejiAdapter.notifyDataSetChanged();

                }
            }
        }
    }

    @Override
    public void cancled(int gameId) {
        // Cancellation resets only recommendation items to 0, their not-started state; downloading
        // rows keep their status until the next reload.
        for (int i = 0;i<hejiList.size();i++){
            if (hejiList.get(i).getId()==gameId){
                hejiList.get(i).setStatus(0);
                hejiAdapter.notifyDataSetChanged();
            }
        }
        if (hejiAdapter != null){
            for (int i = 0;i<hejiList.size();i++){
                if (hejiList.get(i).getId()==gameId){
                    hejiList.get(i).setStatus(0);
                    hejiAdapter.notifyDataSetChanged();

                }
            }
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refresh reevaluates recommendation states from a copy in the background, while both
        // record lists are reloaded here in place, cleared and then refilled with the same queries
        // as initData, so the existing adapters see the new rows.
        Refresh();
        if (downLoadRecords!=null){
            downLoadRecords.clear();
        }
        if (downLoadingRecords!=null){
            downLoadingRecords.clear();
        }
        downLoadRecords.addAll(DataSupport.order("id desc")
                .where("status = ?", "3").find(DownLoadRecord.class));
        downLoadingRecords.addAll(DataSupport.order("id desc")
                .where("status != ?", "3").find(DownLoadRecord.class));
        if (downLoadAdapter!=null){
            downLoadAdapter.notifyDataSetChanged();
        }else{
            downLoadAdapter=new DownLoadAdapter(this, downLoadRecords);
            lvHistory.setAdapter(downLoadAdapter);
        }
        if (downLoadingAdapter!=null){
            downLoadingAdapter.notifyDataSetChanged();
        }else{
            downLoadingAdapter=new DownLoadAdapter(this, downLoadingRecords);
            lvDownload.setAdapter(downLoadingAdapter);
        }


        // With any rows present the recommendation and empty layouts are hidden and the lists and
        // clear action shown; an empty result leaves the visibility as it was.
        if (downLoadingRecords.size()>0||downLoadRecords.size()>0){
            ll_recommend.setVisibility(View.GONE);
            ll_nodate.setVisibility(View.GONE);
            lvDownload.setVisibility(View.VISIBLE);
            lvHistory.setVisibility(View.VISIBLE);
            tvRight.setVisibility(View.VISIBLE);

        }
    }
    /**
     * StateFilter runs off the main thread, on a copy of hejiList taken here on the main thread
     * (the same items), so recommendations that arrive meanwhile move no item under it. The
     * handler message then triggers notifyDataSetChanged on the main thread.
     */
    private void Refresh() {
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
    public void onSetProgressBarVisibility(boolean visibility) {

    }

    /**
     * A null response, or a reply without data.list (an error reply), is ignored. Each request
     * asks for page 1, so the results replace what hejiList held (a 清空 asks again).
     */
    @Override
    public void onDateResponse(JSONObject jsonObject) {
        if (jsonObject!=null&&jsonObject.optJSONObject("data")!=null&&jsonObject.optJSONObject("data").optJSONArray("list")!=null){
            hejiList.clear();
            hejiList.addAll((ArrayList<AppBeen>) gson.fromJson(jsonObject.optJSONObject("data").optJSONArray("list").toString(), new TypeToken<ArrayList<AppBeen>>() {
            }.getType()));
            ll_recommend.setVisibility(View.VISIBLE);

            if (hejiAdapter == null) {
                hejiAdapter = new IndexGameAdapter(this, hejiList);
                lvLike.setAdapter(hejiAdapter);
            } else {
                hejiAdapter.notifyDataSetChanged();

            }


            // The grid is laid out as one row: one column per item, each 80dp wide without
            // stretching, in a grid 84dp per item wide, which leaves 4dp per item for spacing.
            // With 5 items at density 2.0 the grid is (int)(5*84*2) = 840px wide and each column
            // (int)(80*2) = 160px.
            int itemWidth = 80;
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            float density = dm.density;
            int gridviewWidth = (int) ((hejiList.size() * 84) * density);
            int columnWidth = (int) (itemWidth * density);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            lvLike.setLayoutParams(params);
            lvLike.setColumnWidth(columnWidth);
            lvLike.setStretchMode(GridView.NO_STRETCH);
            lvLike.setNumColumns(hejiList.size());
            // Setting the adapter again after the column count changes makes the grid lay out its
            // items under the new settings.
            lvLike.setAdapter(hejiAdapter);

            // The listener is replaced on every reply. A tap installs a finished item; otherwise
            // items at 0 or 2 are set to 1 before Download, while an item already at 1 is passed
            // on unchanged, so unlike the downloading list a tap here does not flip it to 2. These
            // downloads are passed operatingFrom webSite.
            hejiAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void OnItemClicked(int position) {

                    if (hejiList.get(position).getStatus() == 3) {
                        //安装
                        FileUtils.createInstance(DownLoadListActivity.this);
                        DownloadObservable.installApk(DownLoadListActivity.this, FileUtils.APK_INSTALL_PATH + hejiList.get(position).getId() + ".apk");

                    } else {
                        if (hejiList.get(position).getStatus() == 2 || hejiList.get(position).getStatus() == 0) {
                            hejiList.get(position).setStatus(1);

                        }
                        hejiAdapter.notifyDataSetChanged();
                        downloadObservable.setContext(DownLoadListActivity.this);
                        downloadObservable.Download(hejiList.get(position), "down", "webSite", "", DownLoadListActivity.this);
                    }


                }

                @Override
                public void OnImageClicked(int position) {
                    // The image opens the detail screen without isLocal, unlike the record lists.
                    Intent intent = new Intent(DownLoadListActivity.this, GameDetailActivity.class);
                    intent.putExtra("id", hejiList.get(position).getId() + "");
                    intent.putExtra("type", hejiList.get(position).getType() + "");
                    startActivity(intent);

                }
            });
        }




    }

    public void clearDialog() {
        // The dialog and its listeners are built on first use and then reused, so later calls only
        // show it again.
        if (updateDialog == null) {
            updateDialog = new MyDialog(this);
            View view = View.inflate(this, R.layout.dialog_warn, null);
            updateDialog.addContentView(view);
            updateDialog.setDialogGravity(Gravity.CENTER);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            TextView tvDisc = (TextView) view.findViewById(R.id.tv_disc);
            TextView btnOK = (TextView) view.findViewById(R.id.btn_sure);
            tv_title.setText("提醒");
            tvDisc.setText("确定清空所有已下载的软件？");

            btnOK.setText("确定");
            TextView btnCancel = (TextView) view.findViewById(R.id.iv_close);
            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming drops every download task's data, empties the install folder,
                    // deletes every record row and clears both lists in place, then shows the
                    // empty layout and fetches recommendations again, whose reply replaces
                    // hejiList.
                    FileDownloader.getImpl().clearAllTaskData();
                    FileUtils.createInstance(DownLoadListActivity.this).deleteFolderFile(FileUtils.APK_INSTALL_PATH,false);
                    DataSupport.deleteAll(DownLoadRecord.class);

                    downLoadRecords.clear();
                    if (downLoadAdapter!=null){
                        downLoadAdapter.notifyDataSetChanged();
                    }
                    downLoadingRecords.clear();
                    if (downLoadingAdapter!=null){
                        downLoadingAdapter.notifyDataSetChanged();
                    }

                    tvRight.setVisibility(View.GONE);
                    lvHistory.setVisibility(View.GONE);
                    ll_nodate.setVisibility(View.VISIBLE);
                    getRecommend();

                    updateDialog.dismiss();
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    updateDialog.dismiss();
                }
            });
        }
        updateDialog.show();
    }
}
