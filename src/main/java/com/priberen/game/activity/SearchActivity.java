/*
 * Runs the search screen: a keyword box that saves each query and opens a results screen, a grid
 * of saved past queries, a grid of hot keywords and a one-row strip of suggested games that can be
 * downloaded in place. initData wires the listeners, loads up to nine recent queries from the
 * local database and starts the index request; its reply fills searchBeen, which every list click
 * and download callback reads. The activity registers itself as the download listener on resume,
 * and each download event finds the matching game by id, rewrites its status or progress and
 * redraws the strip. Refresh reruns StateFilter over the game list on a worker thread and hands
 * the redraw back through the handler.
 */
package com.priberen.game.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.priberen.game.R;
import com.priberen.game.adapter.IndexGameAdapter;
import com.priberen.game.adapter.OnItemClickListener;
import com.priberen.game.adapter.SearchHistroyAdapter;
import com.priberen.game.adapter.SearchPageAdapter;
import com.priberen.game.download.DownLoadListener;
import com.priberen.game.download.DownloadObservable;
import com.priberen.game.entity.AppBeen;
import com.priberen.game.entity.SearchBeen;
import com.priberen.game.entity.SearchKey;
import com.priberen.game.filter.StateFilter;
import com.priberen.game.net.NetApi;
import com.priberen.game.net.ResponseListener;
import com.priberen.game.net.Url;
import com.priberen.game.utils.CommonUtil;
import com.priberen.game.utils.ToastUtils;
import com.priberen.game.view.SearchView;
import com.priberen.game.widget.LoadingFragmentDialog;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class SearchActivity extends BaseActivity implements SearchView, DownLoadListener {

    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.iv_search)
    ImageView ivSearch;
    @Bind(R.id.iv_download)
    ImageView iv_download;
    @Bind(R.id.tv_clear)
    TextView tvClear;
    @Bind(R.id.gv_history)
    GridView gvHistory;
    @Bind(R.id.gv_recommend)
    GridView gvRecommend;
    @Bind(R.id.lv_like)
    GridView lvLike;
    @Bind(R.id.et_key)
    EditText etKey;
    @Bind(R.id.ll_history)
    LinearLayout ll_history;

    /**
     * Parsed index reply holding the hot keywords and the suggested games; it stays null until a
     * reply with a data object arrives, so every reader must check it first.
     */
    private SearchBeen searchBeen;
    /**
     * Created on the thread that builds the activity, so handleMessage redraws the strip on that
     * thread, which lets Refresh's worker thread ask for a redraw without touching views itself.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            indexGameAdapter.notifyDataSetChanged();
        }
    };
    private IndexGameAdapter indexGameAdapter;
    private LoadingFragmentDialog loadingFragmentDialog;
    /**
     * Must be set by initData before onResume registers this activity as its download listener.
     */
    private DownloadObservable downloadObservable;


    @Override
    protected void initData() {
        downloadObservable = DownloadObservable.getObservable();
        // Only the keyboard's search action is consumed; every other action returns false and
        // keeps its default handling.
        etKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                switch (i) {
                    case EditorInfo.IME_ACTION_SEARCH://搜索按键 action
                        // An empty box only shows a toast, and with no network connection another
                        // toast is shown instead; neither case saves a query or leaves the screen.
                        if (TextUtils.isEmpty(etKey.getText().toString())) {
                            ToastUtils.showShortToast(SearchActivity.this, "请输入要搜索的内容");
                        } else {
                            if (!CommonUtil.isNetWorkConnected(SearchActivity.this)) {
                                ToastUtils.showShortToast(SearchActivity.this, "请检查您的网络");
                            } else {
                                //发起搜索
                                SearchKey searchKey = new SearchKey();
                                searchKey.setKey(etKey.getText().toString());
                                // The raw text is stored as the history row, while the key passed
                                // on below is trimmed, so surrounding spaces stay in history but
                                // not in the search.
                                searchKey.save();
                                CommonUtil.hide(SearchActivity.this);
                                Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
                                intent.putExtra("key", etKey.getText().toString().trim());
                                startActivity(intent);
                            }
                        }
                        return true;
                }
                return false;
            }
        });
        // Newest rows first, capped at nine; with no rows the history section keeps whatever
        // visibility the layout gives it.
        searchKeys = (ArrayList<SearchKey>) DataSupport.order("id desc").limit(9).find(SearchKey.class);
        if (searchKeys.size() > 0) {
            ll_history.setVisibility(View.VISIBLE);
            gvHistory.setAdapter(new SearchHistroyAdapter(this, searchKeys));
        }
        lvLike.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                Intent intent = new Intent(SearchActivity.this, GameDetailActivity.class);
                // Indexes straight into searchBeen, so this relies on the index reply having
                // arrived before any item can be tapped.
                intent.putExtra("id", "" + searchBeen.getLike().get(i).getId());
                intent.putExtra("type", "" + searchBeen.getLike().get(i).getType());
                startActivity(intent);
            }
        });
        getDate();
        gvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
                // The position maps onto the list loaded above; clearing history deletes rows but
                // leaves this list and the grid unchanged.
                intent.putExtra("key", searchKeys.get(i).getKey());
                startActivity(intent);
            }
        });
        gvRecommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
                intent.putExtra("key", searchBeen.getHotRecommend().get(i));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search);

    }

    @Override
    protected void onResume() {
        super.onResume();
        downloadObservable.setDownLoadListener(this);
    }

    @OnClick({R.id.iv_back, R.id.iv_download, R.id.tv_clear})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_download:
                Intent intent = new Intent(this, DownLoadListActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_clear:
                // Deletes every saved query and hides the whole history section in one step.
                DataSupport.deleteAll(SearchKey.class);
                ll_history.setVisibility(View.GONE);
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
    public void onDateResponse(JSONObject jsonObject) {
        // A reply without a "data" object is ignored, as a failed request is.
        if (jsonObject != null && jsonObject.optJSONObject("data") != null) {
            // The hot keyword list goes straight to its adapter, and the suggestion list is laid
            // out as a single scrolling row below.
            searchBeen = new Gson().fromJson(jsonObject.optJSONObject("data").toString(), SearchBeen.class);
            gvRecommend.setAdapter(new SearchPageAdapter(this, searchBeen.getHotRecommend()));
            int gridviewWidth;
            int itemWidth = 80;

            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            float density = dm.density;

            // Each game takes 84 dp of width, converted to pixels. With 5 games at density 2.0 the
            // grid is 84 × 5 × 2 = 840 px wide and each column is 80 × 2 = 160 px.
            gridviewWidth = (int) ((80 + 4) * searchBeen.getLike().size() * density);
            itemWidth = (int) (itemWidth * density);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            lvLike.setLayoutParams(params);
            lvLike.setColumnWidth(itemWidth);
            lvLike.setStretchMode(GridView.NO_STRETCH);
            // One column per game keeps every suggestion in a single row.
            lvLike.setNumColumns(searchBeen.getLike().size());
            indexGameAdapter = new IndexGameAdapter(this, searchBeen.getLike());
            lvLike.setAdapter(indexGameAdapter);
            Refresh();
            indexGameAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void OnItemClicked(int position) {
                    // Tapping toggles status: 0 or 2 becomes 1, 1 becomes 2, and any other value
                    // is left alone; the download request is sent in every case.
                    if (searchBeen.getLike().get(position).getStatus() == 2 || searchBeen.getLike().get(position).getStatus() == 0) {
                        searchBeen.getLike().get(position).setStatus(1);
                    } else if (searchBeen.getLike().get(position).getStatus() == 1) {
                        searchBeen.getLike().get(position).setStatus(2);
                    }
                    // 更新列表
                    indexGameAdapter.notifyDataSetChanged();
                    // The observable receives this activity both as its context and as the
                    // listener for this one download.
                    downloadObservable.setContext(SearchActivity.this);
                    downloadObservable.Download(searchBeen.getLike().get(position), "down", "webSite", "", SearchActivity.this);
                }

                @Override
                public void OnImageClicked(int position) {
                    Intent intent = new Intent(SearchActivity.this, GameDetailActivity.class);
                    intent.putExtra("id", "" + searchBeen.getLike().get(position).getId());
                    intent.putExtra("type", "" + searchBeen.getLike().get(position).getType());
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Returns at once before any reply is parsed, so onRestart can call it safely before data
     * exists.
     */
    private void Refresh() {
        // nothing loaded yet (e.g. the request failed)
        if (searchBeen == null || searchBeen.getLike() == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The filter works on the shared list in place; the empty message then asks the
                // handler to redraw.
                StateFilter.getIntance().filteList(searchBeen.getLike());
                handler.sendEmptyMessage(0);
            }
        }).start();
    }

    @Override
    public void onSearchResponse(JSONObject jsonObject) {

    }

    private void getDate() {
        // Sends an empty parameter map; a failed request is routed through onDateResponse with
        // null so both paths end by dismissing the progress dialog.
        Map<String, Object> values = new HashMap<>();
        NetApi.JsonMethod(Url.GETSOINDEX, "getSoIndex", values, new ResponseListener<JSONObject>() {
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

    /**
     * Matches the download by comparing the task's tag, unboxed to int, with each game id, then
     * stores the progress and marks the game as status 1.
     */
    @Override
    public void update(BaseDownloadTask task, int progress) {
        if (searchBeen != null && searchBeen.getLike() != null) {

            for (int i = 0; i < searchBeen.getLike().size(); i++) {
                if (searchBeen.getLike().get(i).getId() == (Integer) task.getTag()) {
                    searchBeen.getLike().get(i).setProgress(progress);
                    searchBeen.getLike().get(i).setStatus(1);
                    indexGameAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void success(BaseDownloadTask task) {

    }

    @Override
    public void failed(BaseDownloadTask task) {
        if (searchBeen != null && searchBeen.getLike() != null) {
            for (int i = 0; i < searchBeen.getLike().size(); i++) {
                if (searchBeen.getLike().get(i).getId() == (Integer) task.getTag()) {
                    searchBeen.getLike().get(i).setStatus(2);
                    indexGameAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void stoped(int id) {
        if (searchBeen != null && searchBeen.getLike() != null) {
            for (int i = 0; i < searchBeen.getLike().size(); i++) {
                if (searchBeen.getLike().get(i).getId() == id) {
                    searchBeen.getLike().get(i).setStatus(2);
                    indexGameAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void cancled(int id) {
        if (searchBeen != null && searchBeen.getLike() != null) {
            for (int i = 0; i < searchBeen.getLike().size(); i++) {
                if (searchBeen.getLike().get(i).getId() == id) {
                    searchBeen.getLike().get(i).setStatus(0);
                    indexGameAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * History rows loaded in initData and read by the history grid's click listener.
     */
    ArrayList<SearchKey> searchKeys;

    @Override
    protected void onRestart() {
        super.onRestart();
        Refresh();
    }
}
