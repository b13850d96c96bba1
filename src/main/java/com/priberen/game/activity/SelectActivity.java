/*
 * Lets the user pick one game category from a grid and hands the choice back to the caller.
 * initData shows the title from the intent, reads the preselected position and requests the
 * category list. onDateResponse fills the grid from the reply's gameCategory array with that
 * position marked, and taps on the grid move the mark in the adapter. The confirm button returns
 * the marked category and its position; the back icon and the back key finish with RESULT_OK and
 * no data.
 */
package com.priberen.game.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priberen.game.R;
import com.priberen.game.adapter.SelectTypeAdapter;
import com.priberen.game.net.NetApi;
import com.priberen.game.net.ResponseListener;
import com.priberen.game.net.Url;
import com.priberen.game.view.SelectView;
import com.priberen.game.widget.LoadingFragmentDialog;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SelectActivity extends BaseActivity implements SelectView {

    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.iv_right)
    ImageView ivRight;
    @Bind(R.id.tv_right)
    TextView tvRight;
    @Bind(R.id.gv_type)
    GridView gvType;
    @Bind(R.id.btn_sure)
    Button btnSure;


    private ArrayList<String> gameCategory = new ArrayList<>();
    private ArrayList<String> softwareCategory = new ArrayList<>();
    /**
     * Preselected index taken from the intent, defaulting to 0; it is reset to 0 when it lies past
     * the end of the loaded list.
     */
    private int curPosition;
    private LoadingFragmentDialog loadingFragmentDialog;

    @Override
    protected void initData() {
        tvTitle.setText(getIntent().getStringExtra("title"));
        curPosition =  getIntent().getIntExtra("curPosition",0);
        getType();
    }

    private void getType() {
        Map<String, Object> values = new HashMap<String, Object>();
        // Sends no parameters. Both callbacks route into onDateResponse and then hide the loading
        // dialog, and a failure passes null, so no categories load.
        NetApi.JsonMethod(Url.GETCATEGORYLIST, "getCategorylist", values, new ResponseListener<JSONObject>() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.i(error.getMessage());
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
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_select);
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
        // A reply without a data object loads no genres, as a failed request does.
        if (jsonObject != null && jsonObject.optJSONObject("data") != null) {
            // Both arrays are added onto the existing lists; softwareCategory is filled alongside,
            // but the grid shows only gameCategory.
            gameCategory.addAll(new Gson().fromJson(jsonObject.optJSONObject("data").optJSONArray("gameCategory").toString(), new TypeToken<ArrayList<String>>() {
            }.getType()));
            softwareCategory.addAll(new Gson().fromJson(jsonObject.optJSONObject("data").optJSONArray("softwareCategory").toString(), new TypeToken<ArrayList<String>>() {
            }.getType()));
            // A start index that is out of range falls back to the first entry, so curPosition 5
            // with 3 categories becomes 0 and the adapter never marks an item that does not exist.
            if(curPosition>=gameCategory.size()){
                curPosition = 0;
            }
            selectTypeAdapter = new SelectTypeAdapter(this, gameCategory,curPosition);
            gvType.setAdapter(selectTypeAdapter);
            gvType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A tap only moves the mark; nothing is returned until confirm is pressed.
                    selectTypeAdapter.setCurPosition(position);
                }
            });
        }
    }

    SelectTypeAdapter selectTypeAdapter;

    @OnClick({R.id.iv_back, R.id.btn_sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Back returns RESULT_OK with no intent, while confirm returns RESULT_CANCELED
                // carrying the data, so a caller finds the choice on the canceled result.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.btn_sure:
                // The adapter exists only once the categories have loaded.
                if (selectTypeAdapter != null) {
                    Intent intent = new Intent();
                    // The chosen name goes under "screeing" and its index under "curPosition", the
                    // same key initData reads for the preselected position.
                    intent.putExtra("screeing", gameCategory.get(selectTypeAdapter.getCurPosition()));
                    intent.putExtra("curPosition", selectTypeAdapter.getCurPosition());
                    setResult(RESULT_CANCELED, intent);
                    finish();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key acts like the back icon and is consumed; other keys get the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
