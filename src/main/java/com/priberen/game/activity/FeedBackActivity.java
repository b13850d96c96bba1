package com.priberen.game.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.priberen.game.R;
import com.priberen.game.net.NetApi;
import com.priberen.game.net.ResponseListener;
import com.priberen.game.utils.ToastUtils;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 意见反馈
 */

public class FeedBackActivity extends BaseActivity {
    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.btn_submit)
    Button btnSubmit;
    @Bind(R.id.et_content)
    EditText et_content;


    @Override
    protected void initData() {
        tvTitle.setText("意见反馈");

        // Keeps the submit button in step with the text: disabled and grey when empty or blank,
        // enabled and white otherwise.
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }

            @Override
            public void afterTextChanged(Editable s) {

                // The trimmed text is checked here, as it is the text that is sent.
                if (TextUtils.isEmpty(et_content.getText().toString().trim())) {
                    btnSubmit.setEnabled(false);
                    btnSubmit.setTextColor(Color.parseColor("#bcbcbc"));
                } else {
                    btnSubmit.setEnabled(true);
                    btnSubmit.setTextColor(getResources().getColor(R.color.white));
                }
            }
        });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_feed_back);
    }

    @OnClick({R.id.iv_back, R.id.btn_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_submit:
                Map<String, Object> values = new HashMap<>();
                // Content is sent trimmed, as a string.
                values.put("content", "" + et_content.getText().toString().trim());
                NetApi.JsonMethod("http://m.gamebox.example/gamebox/api/v1/feedBack", "feedback", values, new ResponseListener<JSONObject>() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request is logged and told with a toast. The screen stays open
                        // and the text is kept.
                        Logger.i(error.getMessage());
                        ToastUtils.showShortToast(FeedBackActivity.this, "发布失败，请检查您的网络");
                    }

                    @Override
                    public void onResponse(JSONObject response) {

                        Logger.i(response.toString());
                        // Only code 200 counts as success. The toast then shows and the screen
                        // closes; any other code is told with a toast and the text is kept.
                        if (response != null && response.optInt("code") == 200) {

                            ToastUtils.showShortToast(FeedBackActivity.this, "发布成功");
                            finish();
                        } else {
                            ToastUtils.showShortToast(FeedBackActivity.this, "发布失败");
                        }
                    }
                });
                break;
        }
    }
}
