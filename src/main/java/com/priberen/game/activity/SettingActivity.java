/*
 * Settings screen that shows available storage and lets the user clear the cache. initData fills
 * the title and the size text, and onViewClicked either closes the screen or clears the cache.
 */
package com.priberen.game.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.priberen.game.R;
import com.priberen.game.utils.CommonUtil;
import com.priberen.game.utils.DataCleanManager;
import com.priberen.game.utils.ToastUtils;

public class SettingActivity extends BaseActivity {


    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_total)
    TextView tvTotal;
    @Bind(R.id.tv_clear)
    TextView tvClear;
    long total;

    @Override
    protected void initData() {
        tvTitle.setText("设置");
        // The size is treated as MB and shown in GB above 1024, using integer division: 3000
        // becomes 2, shown as "2GB", while exactly 1024 stays "1024MB".
        total = CommonUtil.getAvailableSize();
        if (total > 1024) {
            total = total / 1024;
            tvTotal.setText(total + "GB");
        } else {

            tvTotal.setText(total + "MB");
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting);

    }


    @OnClick({R.id.iv_back, R.id.tv_clear})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_clear:
                // The toast is shown before clearAllCache runs.
                ToastUtils.showShortToast(this, "清理成功");
                DataCleanManager.clearAllCache(this);
                break;
        }
    }


}
