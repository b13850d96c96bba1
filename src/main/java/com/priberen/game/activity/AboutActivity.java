/*
 * Shows the about screen. initView inflates the layout, looks up its views, picks a logo by the
 * build's application id, fills in the app name and a styled introduction, and then calls
 * setUpViews to show the version and wire the back button. initData only sets the title, so it
 * needs initView to have run first, or tvTitle is still null.
 */
package com.priberen.game.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.priberen.game.BuildConfig;
import com.priberen.game.R;
import com.priberen.game.utils.PhoneStateUtil;

public class AboutActivity extends BaseActivity {

    private TextView mTVVersion;
    private TextView tvTitle;
    private TextView tv_name;
    private TextView tv_detail;

    private ImageView iv_back;
    private ImageView iv_logo;



    @Override
    protected void initData() {
        tvTitle.setText("关于我们");

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about);
        mTVVersion = (TextView) findViewById(R.id.tv_version);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_detail = (TextView) findViewById(R.id.tv_detail);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        // iv_logo must be found before the branches below set its background. An id that matches
        // none of them keeps the logo from the layout. With BuildConfig's APPLICATION_ID, the
        // second branch is the one taken.
        iv_logo = (ImageView) findViewById(R.id.iv_logo);

        // Pick the logo matching the flavor's application id
        if ( BuildConfig.APPLICATION_ID.equals("com.gmz88.game")) {
            iv_logo.setBackground(getResources().getDrawable(R.drawable.icon_gmzba));

        }else if ( BuildConfig.APPLICATION_ID.equals("com.ruan8.game")){

            iv_logo.setBackground(getResources().getDrawable(R.drawable.icon_ruanba));
        }else if ( BuildConfig.APPLICATION_ID.equals("com.anruan.game")){
            iv_logo.setBackground(getResources().getDrawable(R.drawable.icon_anruan));
        }else if (BuildConfig.APPLICATION_ID.equals("com.threedm.game") ){
            iv_logo.setBackground(getResources().getDrawable(R.drawable.icon_threedm));
        }



        tv_name.setText(BuildConfig.AppName);
        // Two font spans, the label in orange and the text in grey, which Html.fromHtml turns into
        // styled text for tv_detail.
        String s= "<font color='#FF9900'>介绍："+"</font><font color='#666666'>"+"游戏助手软件是由各大游戏助手平台专为玩家们打造的手机客户端。比较出名的有《掌上英雄联盟》、《掌上穿越火线》等等，还有《我的世界》相关的各种配方等等。同时这几年助手们也没放过手游，总之如果你是个游戏迷，碰到难懂地方，寻求攻略什么的直接通过该游戏的助手是最方便快捷的。"+"</font>";
        tv_detail.setText(Html.fromHtml(s));
        setUpViews();
    }

    private void setUpViews() {
        // about_version is a format string whose single argument is the name PhoneStateUtil
        // returns for this context.
        mTVVersion.setText(getString(R.string.about_version, PhoneStateUtil.getVersionName(this)));
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the activity is the only thing the back arrow does here.
                finish();
            }
        });
    }



}
