/*
 * Shows which installed apps have updates, plus a recommended list, and drives their downloads.
 * initData scans installed apps on a worker thread, and handler, on the main thread, turns them
 * into a JSON array of packageName/version. sendDate posts that array; onDateResponse parses the
 * reply into updateList and recommendList and attaches adapters. Refresh re-runs StateFilter over
 * both lists on a worker thread, and handler1 then redraws the lists. Download callbacks from
 * DownloadObservable find the matching item by id and change its status and progress.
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
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priberen.game.R;
import com.priberen.game.adapter.IndexGameAdapterVertical;
import com.priberen.game.adapter.OnItemClickListener;
import com.priberen.game.adapter.UpdateAdapter;
import com.priberen.game.download.DownLoadListener;
import com.priberen.game.download.DownloadObservable;
import com.priberen.game.entity.AppBeen;
import com.priberen.game.entity.AppInstalled;
import com.priberen.game.filter.StateFilter;
import com.priberen.game.net.NetApi;
import com.priberen.game.net.ResponseListener;
import com.priberen.game.utils.AppInfoUtils;
import com.priberen.game.view.UpdateAppView;
import com.priberen.game.widget.Constant;
import com.priberen.game.widget.LoadingFragmentDialog;
import com.priberen.game.widget.MyListView;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves both as the UpdateAppView that receives the server reply and as the DownLoadListener that
 * DownloadObservable notifies about download progress.
 */
public class UpdateActivity extends BaseActivity implements UpdateAppView, DownLoadListener {

    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_shownone)
    TextView tv_shownone;
    @Bind(R.id.iv_right)
    ImageView ivRight;
    @Bind(R.id.lv_update)
    MyListView lvUpdate;
    @Bind(R.id.lv_recommend)
    MyListView lvRecommend;
    private LoadingFragmentDialog loadingFragmentDialog;
    private DownloadObservable downloadObservable;
    private UpdateAdapter updateAdapter;
    private IndexGameAdapterVertical recommendAdapter;
    /**
     * Rebuilt from installedApps each time handler runs, then sent by sendDate as packageList.
     */
    JSONArray jsonArray;
    /**
     * Written by the scanning thread before it sends the message, so handler reads a list that is
     * already filled.
     */
    private ArrayList<AppInstalled> installedApps;
    // Builds the installed package list once it has been collected, then requests updates
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A fresh array per message keeps a repeated message from appending duplicate package
            // entries.
            jsonArray = new JSONArray();
            for (AppInstalled appInstalled : installedApps) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("packageName", appInstalled.getPackageName());
                    jsonObject.put("version", appInstalled.getVersion());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArray.put(jsonObject);
            }
            sendDate();
        }
    };
    /**
     * Both lists are handed to their adapters by reference and mutated in place by clicks,
     * download callbacks and StateFilter; addAll in onDateResponse appends to them rather than
     * replacing them.
     */
    private ArrayList<AppBeen> updateList = new ArrayList<>();
    private ArrayList<AppBeen> recommendList = new ArrayList<>();
    private Gson gson = new Gson();


    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_update);
    }

    @Override
    protected void initData() {
        tvTitle.setText("软件升级");
        downloadObservable = DownloadObservable.getObservable();
        // The loading dialog stays up until sendDate's success or error callback hides it.
        onSetProgressBarVisibility(true);
        // Collecting installed apps runs off the main thread, and handler hands the result back to
        // the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                installedApps = AppInfoUtils.getAllApk(UpdateActivity.this);
                handler.sendEmptyMessage(0);
            }
        }).start();
        lvRecommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(UpdateActivity.this, GameDetailActivity.class);
                // Ids and types are passed as strings built by concatenation, e.g. id 42 becomes
                // "42".
                intent.putExtra("id", "" + recommendList.get(position).getId());
                intent.putExtra("type", "" + recommendList.get(position).getType());
                intent.putExtra("isLocal", true);
                startActivity(intent);
            }
        });
        lvUpdate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(UpdateActivity.this, GameDetailActivity.class);
                intent.putExtra("id", "" + updateList.get(position).getId());
                intent.putExtra("type", "" + updateList.get(position).getType());
                intent.putExtra("isLocal", true);
                // This extra is what separates an update-list click from an otherwise identical
                // recommend-list click.
                intent.putExtra("isUpdate", true);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registers this activity as the observable's download listener each time the screen
        // returns to the front.
        downloadObservable.setDownLoadListener(this);
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }

    @Override
    public void onSetProgressBarVisibility(boolean visibility) {
        // Created lazily once and reused for every later show and dismiss.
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
        // The error path passes null, so a failed request leaves both lists and adapters
        // untouched.
        if (response != null) {
            updateList.addAll(gson.fromJson(response.optJSONObject("data").optJSONArray("updateList").toString(), new TypeToken<ArrayList<AppBeen>>() {
            }.getType()));
            recommendList.addAll(gson.fromJson(response.optJSONObject("data").optJSONArray("recommendList").toString(), new TypeToken<ArrayList<AppBeen>>() {
            }.getType()));
            // When there are no updates, only the empty message is shown and updateAdapter is
            // never created, which is why the download callbacks check it for null.
            if (updateList.size() == 0) {
                tv_shownone.setVisibility(View.VISIBLE);
            } else {
                // The adapter wraps updateList itself, so on later responses a notify is enough to
                // show the appended items.
                if (updateAdapter == null) {
                    updateAdapter = new UpdateAdapter(this, updateList, false);
                    lvUpdate.setAdapter(updateAdapter);
                } else {
                    updateAdapter.notifyDataSetChanged();
                }
                Refresh();
                updateAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void OnItemClicked(int position) {
                        // A click toggles the status: 0 or 2 becomes 1, and 1 becomes 2; any other
                        // value is left as is. Download is called for the item in every case, e.g.
                        // an item at 2 is redrawn as 1 and then handed to the observable.
                        if (updateList.get(position).getStatus() == 2 || updateList.get(position).getStatus() == 0) {
                            updateList.get(position).setStatus(1);
                        } else if (updateList.get(position).getStatus() == 1) {
                            updateList.get(position).setStatus(2);
                        }
                        updateAdapter.notifyDataSetChanged();
                        downloadObservable.setContext(UpdateActivity.this);
                        // Update clicks pass "update"/"webSite", while recommend clicks pass
                        // "down"/"softwareUpdata", to the same Download call.
                        downloadObservable.Download(updateList.get(position), "update", "webSite", "", UpdateActivity.this);
                    }

                    @Override
                    public void OnImageClicked(int position) {

                    }
                });
            }
            // The recommend list is set up even when there are no updates.
            if (recommendAdapter == null) {
                recommendAdapter = new IndexGameAdapterVertical(this, recommendList, false);
                lvRecommend.setAdapter(recommendAdapter);
            } else {
                recommendAdapter.notifyDataSetChanged();
            }
            // Runs whether or not the update branch already started a Refresh, so with updates
            // present two worker threads filter both lists.
            Refresh();
            recommendAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void OnItemClicked(int position) {
                    if (recommendList.get(position).getStatus() == 2 || recommendList.get(position).getStatus() == 0) {
                        recommendList.get(position).setStatus(1);
                    } else if (recommendList.get(position).getStatus() == 1) {
                        recommendList.get(position).setStatus(2);
                    }
                    recommendAdapter.notifyDataSetChanged();
                    downloadObservable.setContext(UpdateActivity.this);
                    downloadObservable.Download(recommendList.get(position), "down", "softwareUpdata", "", UpdateActivity.this);
                }

                @Override
                public void OnImageClicked(int position) {

                }
            });
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (updateAdapter != null) {
                updateAdapter.notifyDataSetChanged();
            }
            if (recommendAdapter != null) {
                recommendAdapter.notifyDataSetChanged();
            }
        }
    };

    // Re-evaluates download/install states off the main thread, then refreshes the lists
    private void Refresh() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The return value is unused, so any state change reaches the adapters only
                // through the list items themselves.
                StateFilter.getIntance().filteList(updateList);
                StateFilter.getIntance().filteList(recommendList);
                handler1.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * Never changed in the shown code, so every request asks for page 1.
     */
    private int page = 1;

    private void sendDate() {
        Map<String, Object> map = new HashMap<>();
        // Sent as a string, while packageList is sent as the JSONArray object.
        map.put("page", page + "");
        map.put("packageList", jsonArray);
        NetApi.JsonMethod("http://gamebox.example/gamebox/api/v1/softwareUpgrading", "softwareUpgrading", map, new ResponseListener<JSONObject>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.i(error.getMessage());
                // Both callbacks hide the loading dialog after handling; on error, the null
                // response makes onDateResponse a no-op.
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
    public void update(BaseDownloadTask task, int progress) {
        if (updateAdapter != null) {
            for (int i = 0; i < updateList.size(); i++) {
                if (updateList.get(i).getId() == (int) task.getTag()) {
                    updateList.get(i).setProgress(progress);
                    updateList.get(i).setStatus(1);
                    updateAdapter.notifyDataSetChanged();
                }
            }
        }
        for (int i = 0; i < recommendList.size(); i++) {
            if (recommendList.get(i).getId() == (int) task.getTag()) {
                recommendList.get(i).setProgress(progress);
                recommendList.get(i).setStatus(1);
                View view = lvRecommend.getChildAt(i);
                if (view != null) {
                    IndexGameAdapterVertical.ViewHolder viewHolder = (IndexGameAdapterVertical.ViewHolder) view.getTag();
                    viewHolder.tv_download.setProgress(progress);
                    viewHolder.tv_download.setStateType(Constant.DOWNLOAD);
                }
            }
        }
    }

    /**
     * Does nothing; items keep status 1 from update until a Refresh re-evaluates them.
     */
    @Override
    public void success(BaseDownloadTask task) {
    }

    /**
     * A failed download is given status 2, the same value stoped assigns, so the next click
     * toggles it back to 1.
     */
    @Override
    public void failed(BaseDownloadTask task) {
        if (updateAdapter != null) {
            for (int i = 0; i < updateList.size(); i++) {
                if (updateList.get(i).getId() == (int) task.getTag()) {
                    updateList.get(i).setStatus(2);
                    updateAdapter.notifyDataSetChanged();
                }
            }
        }
        for (int i = 0; i < recommendList.size(); i++) {
            if (recommendList.get(i).getId() == (int) task.getTag()) {
                recommendList.get(i).setStatus(2);
                recommendAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void stoped(int serverId) {
        if (updateAdapter != null) {
            for (int i = 0; i < updateList.size(); i++) {
                if (updateList.get(i).getId() == serverId) {
                    updateList.get(i).setStatus(2);
                    updateAdapter.notifyDataSetChanged();
                }
            }
        }
        for (int i = 0; i < recommendList.size(); i++) {
            if (recommendList.get(i).getId() == serverId) {
                recommendList.get(i).setStatus(2);
                recommendAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void cancled(int serverId) {
        if (updateAdapter != null) {
            for (int i = 0; i < updateList.size(); i++) {
                if (updateList.get(i).getId() == serverId) {
                    updateList.get(i).setStatus(0);
                    updateAdapter.notifyDataSetChanged();
                }
            }
        }
        for (int i = 0; i < recommendList.size(); i++) {
            if (recommendList.get(i).getId() == serverId) {
                recommendList.get(i).setStatus(0);
                recommendAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-evaluates both lists whenever the activity comes back from being stopped, so state
        // changes made while it was away are shown.
        Refresh();
    }
}
