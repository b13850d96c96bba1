/*
 * Shows the games matching a search key in two lists, a result list and a list of related games,
 * and reflects download progress on their items. initData reads the key from the intent, requests
 * results and wires the search box and the item clicks. onDateResponse replaces both lists, builds
 * fresh adapters and attaches click listeners that flip an item's status and start a download
 * through the shared DownloadObservable. The activity registers itself as that observable's
 * listener in onResume, and the update, failed, stoped and cancled callbacks find items by game id
 * in both lists and set their status and progress. Refresh runs StateFilter on a background thread
 * and a handler then repaints both lists.
 */
package com.priberen.game.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.priberen.game.entity.SearchKey;
import com.priberen.game.filter.StateFilter;
import com.priberen.game.net.NetApi;
import com.priberen.game.net.ResponseListener;
import com.priberen.game.net.Url;
import com.priberen.game.utils.CommonUtil;
import com.priberen.game.utils.ToastUtils;
import com.priberen.game.view.SearchResultView;
import com.priberen.game.widget.LoadingFragmentDialog;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SearchResultActivity extends BaseActivity implements SearchResultView, DownLoadListener {

    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.iv_search)
    ImageView ivSearch;
    @Bind(R.id.et_key)
    EditText etKey;
    @Bind(R.id.lv_result)
    ListView lvResult;
    @Bind(R.id.tv_kay)
    TextView tvKay;
    @Bind(R.id.tv_count)
    TextView tv_count;
    @Bind(R.id.lv_more)
    ListView lvMore;
    @Bind(R.id.iv_download)
    ImageView ivDownload;


    private LoadingFragmentDialog loadingFragmentDialog;
    private String key;
    private DownloadObservable downloadObservable;
    /**
     * Both lists are filled only in onDateResponse, which also creates the adapters, so while the
     * lists are empty the loops in the download callbacks never reach a null adapter.
     */
    private ArrayList<AppBeen> recommendList = new ArrayList<>();
    private ArrayList<AppBeen> likeList = new ArrayList<>();
    /**
     * Replaced by a new instance on each response that has data; null until the first one.
     */
    IndexGameAdapterVertical indexGameAdapterVerticalResult;
    IndexGameAdapterVertical indexGameAdapterVerticalLike;

    /**
     * Created on the main thread, so handleMessage runs there; the message code is ignored and any
     * message repaints both lists.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // adapters exist only after a successful search response
            if (indexGameAdapterVerticalResult != null) {
                indexGameAdapterVerticalResult.notifyDataSetChanged();
            }
            if (indexGameAdapterVerticalLike != null) {
                indexGameAdapterVerticalLike.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void initData() {
        key = getIntent().getStringExtra("key");
        // Must be set here before onResume registers this activity with it.
        downloadObservable = DownloadObservable.getObservable();
        Search(key);
        tvKay.setText(key);
        etKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled and consumed; any other action
                // returns false and gets the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //搜索功能
                    if (TextUtils.isEmpty(etKey.getText().toString())) {
                        ToastUtils.showShortToast(SearchResultActivity.this, "请输入要搜索的内容");
                    } else {
                        // A key that is not empty is saved as a SearchKey record before the new
                        // search; a key of only spaces counts as not empty, since
                        // TextUtils.isEmpty checks only for null or zero length.
                        SearchKey searchKey = new SearchKey();
                        searchKey.setKey(etKey.getText().toString());
                        searchKey.save();
                        CommonUtil.hide(SearchResultActivity.this);
                        Search(etKey.getText().toString());
                        tvKay.setText(etKey.getText().toString());
                    }
                    return true;
                }
                return false;
            }
        });
        lvResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SearchResultActivity.this, GameDetailActivity.class);
                // The position indexes recommendList directly, which lines up with the rows
                // because the adapter was built over this same list object; id and type travel as
                // strings.
                intent.putExtra("id", "" + recommendList.get(position).getId());
                intent.putExtra("type", "" + recommendList.get(position).getType());
                startActivity(intent);
            }
        });
        lvMore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SearchResultActivity.this, GameDetailActivity.class);
                // Same lookup as the result list, against likeList, which backs the lower list's
                // adapter.
                intent.putExtra("id", "" + likeList.get(position).getId());
                intent.putExtra("type", "" + likeList.get(position).getType());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_result);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on each resume rather than once, so coming back to this screen registers it
        // again for download callbacks.
        downloadObservable.setDownLoadListener(SearchResultActivity.this);
    }

    @OnClick({R.id.iv_back, R.id.iv_download})
    public void onViewClicked(View view) {
        // Both ids come from the @OnClick set, which the generated binder wires to the back and
        // download icons.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_download:
                Intent intent = new Intent(this, DownLoadListActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void Search(String key) {
        // The loading dialog is shown before the request, and each callback hides it after
        // onDateResponse has run.
        onSetProgressBarVisibility(true);
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("search", key);
        // The key goes out as the "search" value of a getSoGame call to Url.SEARCH.
        NetApi.JsonMethod(Url.SEARCH, "getSoGame", values, new ResponseListener<JSONObject>() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.i(error.getMessage());
                // A failure passes null, which onDateResponse treats as no data, so the previous
                // results stay on screen.
                onDateResponse(null);
                onSetProgressBarVisibility(false);
            }

            @Override
            public void onResponse(JSONObject json) {
                Logger.i(json.toString());
                onDateResponse(json);
                onSetProgressBarVisibility(false);
            }
        });
    }

    @Override
    public void onSetProgressBarVisibility(boolean visibility) {
        // One dialog is created lazily and reused for every show and dismiss.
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
        // A reply without a data object keeps the lists shown, as a failed request does.
        if (jsonObject != null && jsonObject.optJSONObject("data") != null) {
            // Each list is cleared before refilling, so a new search replaces the old items
            // instead of adding to them; the count label shows the result size, so 7 items give
            // "7".
            recommendList.clear();
            recommendList.addAll(new Gson().fromJson(jsonObject.optJSONObject("data").optJSONArray("recommendList").toString(), new TypeToken<ArrayList<AppBeen>>() {
            }.getType()));
            tv_count.setText("" + recommendList.size());
            likeList.clear();
            likeList.addAll(new Gson().fromJson(jsonObject.optJSONObject("data").optJSONArray("like").toString(), new TypeToken<ArrayList<AppBeen>>() {
            }.getType()));
            // New adapters are made on every response and set on the list views; the click
            // listeners below attach to these new instances.
            indexGameAdapterVerticalResult = new IndexGameAdapterVertical(this, recommendList, false);
            indexGameAdapterVerticalLike = new IndexGameAdapterVertical(this, likeList, false);
            lvResult.setAdapter(indexGameAdapterVerticalResult);
            lvMore.setAdapter(indexGameAdapterVerticalLike);
            // Refresh copies the freshly filled lists and filters them off the main thread, then
            // the handler repaints.
            Refresh();
            indexGameAdapterVerticalResult.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void OnImageClicked(int position) {

                }

                @Override
                public void OnItemClicked(int position) {
                    // A click toggles the status: 0 or 2 becomes 1, 1 becomes 2, and any other
                    // value stays; Download is called in every case with the item after the
                    // change. Status 1 is what update sets while progress arrives, 2 is what
                    // failed and stoped set, and 0 is what cancled sets.
                    if (recommendList.get(position).getStatus() == 2 || recommendList.get(position).getStatus() == 0) {
                        recommendList.get(position).setStatus(1);
                    } else if (recommendList.get(position).getStatus() == 1) {
                        recommendList.get(position).setStatus(2);
                    }
                    indexGameAdapterVerticalResult.notifyDataSetChanged();
                    // The observable gets this activity as its context before each download
                    // request.
                    downloadObservable.setContext(SearchResultActivity.this);
                    downloadObservable.Download(recommendList.get(position), "down", "webSite", "", SearchResultActivity.this);
                }
            });
            indexGameAdapterVerticalLike.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void OnImageClicked(int position) {

                }

                @Override
                public void OnItemClicked(int position) {
                    // Same toggle as the result list, applied to likeList and its adapter.
                    if (likeList.get(position).getStatus() == 2 || likeList.get(position).getStatus() == 0) {
                        likeList.get(position).setStatus(1);
                    } else if (likeList.get(position).getStatus() == 1) {
                        likeList.get(position).setStatus(2);
                    }
                    indexGameAdapterVerticalLike.notifyDataSetChanged();
                    downloadObservable.setContext(SearchResultActivity.this);
                    downloadObservable.Download(likeList.get(position), "down", "webSite", "", SearchResultActivity.this);
                }
            });
        }
    }

    /**
     * filteList runs on a new thread for copies of both lists, taken here on the main thread, so a
     * new search or download callbacks meanwhile move no item under it. Message 0 then makes the
     * handler notify both adapters on the main thread.
     */
    private void Refresh() {
        final ArrayList<AppBeen> recommends = new ArrayList<>(recommendList);
        final ArrayList<AppBeen> likes = new ArrayList<>(likeList);
        new Thread(new Runnable() {
            @Override
            public void run() {
                StateFilter.getIntance().filteList(recommends);
                StateFilter.getIntance().filteList(likes);
                handler.sendEmptyMessage(0);
            }
        }).start();
    }

    @Override
    public void update(BaseDownloadTask task, int progress) {
        // The task tag must hold an Integer game id for this cast. Every item with that id in
        // either list gets the progress and status 1, so a game that appears in both lists updates
        // in both.
        for (int i = 0; i < recommendList.size(); i++) {
            if (recommendList.get(i).getId() == (int) task.getTag()) {
                recommendList.get(i).setProgress(progress);
                recommendList.get(i).setStatus(1);
                indexGameAdapterVerticalResult.notifyDataSetChanged();
            }
        }
        for (int i = 0; i < likeList.size(); i++) {
            if (likeList.get(i).getId() == (int) task.getTag()) {
                likeList.get(i).setProgress(progress);
                likeList.get(i).setStatus(1);
                indexGameAdapterVerticalLike.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void success(BaseDownloadTask task) {

    }

    @Override
    public void failed(BaseDownloadTask task) {
        // Each matching item in both lists is set to status 2; the id comes from the task tag, as
        // in update.
        for (int i = 0; i < recommendList.size(); i++) {
            if (recommendList.get(i).getId() == (int) task.getTag()) {
                recommendList.get(i).setStatus(2);
                indexGameAdapterVerticalResult.notifyDataSetChanged();
            }
        }
        for (int i = 0; i < likeList.size(); i++) {
            if (likeList.get(i).getId() == (int) task.getTag()) {
                likeList.get(i).setStatus(2);
                indexGameAdapterVerticalLike.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void stoped(int tag) {
        // Here the id arrives directly as tag; matching items get status 2, the same status a
        // failure sets.
        for (int i = 0; i < recommendList.size(); i++) {
            if (recommendList.get(i).getId() == tag) {
                recommendList.get(i).setStatus(2);
                indexGameAdapterVerticalResult.notifyDataSetChanged();
            }
        }
        for (int i = 0; i < likeList.size(); i++) {
            if (likeList.get(i).getId() == tag) {
                likeList.get(i).setStatus(2);
                indexGameAdapterVerticalLike.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void cancled(int gameId) {
        // Matching items go back to status 0, the status that a click turns into 1.
        for (int i = 0; i < recommendList.size(); i++) {
            if (recommendList.get(i).getId() == gameId) {
                recommendList.get(i).setStatus(0);
                indexGameAdapterVerticalResult.notifyDataSetChanged();
            }
        }
        for (int i = 0; i < likeList.size(); i++) {
            if (likeList.get(i).getId() == gameId) {
                likeList.get(i).setStatus(0);
                indexGameAdapterVerticalLike.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to this screen runs the filter again and repaints; before any response the
        // lists are empty, and the handler skips the null adapters.
        Refresh();
    }
}
