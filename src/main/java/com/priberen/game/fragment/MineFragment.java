/*
 * Works as a menu screen. Six row layouts each open a different activity through onViewClicked.
 * The header image and user id text are bound but are not filled in by this class. ButterKnife
 * binds the views, and onDestroyView releases them again.
 */
package com.priberen.game.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.priberen.game.R;
import com.priberen.game.activity.AboutActivity;
import com.priberen.game.activity.CollectActivity;
import com.priberen.game.activity.DownLoadListActivity;
import com.priberen.game.activity.FeedBackActivity;
import com.priberen.game.activity.SettingActivity;
import com.priberen.game.activity.UpdateActivity;

public class MineFragment extends BaseFragment {

    @Bind(R.id.iv_head)
    ImageView ivHead;
    @Bind(R.id.tv_userid)
    TextView tvUserid;
    @Bind(R.id.ll_download)
    LinearLayout llDownload;
    @Bind(R.id.ll_update)
    LinearLayout llUpdate;
    @Bind(R.id.ll_collect)
    LinearLayout llCollect;
    @Bind(R.id.ll_setting)
    LinearLayout llSetting;
    @Bind(R.id.ll_feedback)
    LinearLayout llFeedback;
    @Bind(R.id.ll_about)
    LinearLayout llAbout;


    /**
     * Reused across clicks; each case replaces it with a new Intent before starting the activity.
     */
    Intent intent;


    @Override
    protected void managerArguments() {

    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_mine;
    }

    @Override
    public void initView() {


    }

    @Override
    public String getUmengFragmentName() {
        return null;
    }


    @Override
    public void onDestroyView() {
        // The superclass runs first. Then ButterKnife.unbind nulls the bound fields so none of
        // them point at the destroyed views.
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * The annotation lists the same six ids the binder wires, and the switch picks the target
     * screen by view id. Any other id matches no case and starts nothing.
     */
    @OnClick({R.id.ll_download, R.id.ll_collect, R.id.ll_update, R.id.ll_setting, R.id.ll_feedback, R.id.ll_about})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_download:

                intent = new Intent(getActivity(), DownLoadListActivity.class);
                startActivity(intent);

                break;
            case R.id.ll_collect:
                intent = new Intent(getActivity(), CollectActivity.class);
                startActivity(intent);

                break;
            case R.id.ll_update:

                intent = new Intent(getActivity(), UpdateActivity.class);
                startActivity(intent);


                break;
            case R.id.ll_setting:

                intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);


                break;
            case R.id.ll_feedback:


                intent = new Intent(getActivity(), FeedBackActivity.class);
                startActivity(intent);


                break;
            case R.id.ll_about:


                intent = new Intent(getActivity(), AboutActivity.class);
                startActivity(intent);

                break;
        }
    }
}
