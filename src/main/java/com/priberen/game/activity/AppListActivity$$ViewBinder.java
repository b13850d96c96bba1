/*
 * Binds the views of AppListActivity's layout to its fields by id, and routes clicks on the back,
 * right-hand and retry views to onViewClicked. bind looks up each id in source through the finder,
 * casts the view to the field's type and stores it on target. unbind sets the same ten fields back
 * to null. bind must run after the layout is set, because every lookup here is required.
 */
package com.priberen.game.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.priberen.game.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class AppListActivity$$ViewBinder<T extends AppListActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each description string names the field, and the method where there is one, for the error
     * raised when an id is missing or its view has the wrong type.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
        // The debouncing listener ignores further clicks until the next main-thread message, so a
        // fast double tap runs onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.iv_right, "field 'ivRight' and method 'onViewClicked'");
        target.ivRight = finder.castView(view, R.id.iv_right, "field 'ivRight'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Views without a click method are only looked up and cast.
        view = finder.findRequiredView(source, R.id.magic_indicator, "field 'magicIndicator'");
        target.magicIndicator = finder.castView(view, R.id.magic_indicator, "field 'magicIndicator'");
        view = finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'");
        target.viewPager = finder.castView(view, R.id.view_pager, "field 'viewPager'");
        view = finder.findRequiredView(source, R.id.lv_list, "field 'lvList'");
        target.lvList = finder.castView(view, R.id.lv_list, "field 'lvList'");
        view = finder.findRequiredView(source, R.id.refreshLayout, "field 'refreshLayout'");
        target.refreshLayout = finder.castView(view, R.id.refreshLayout, "field 'refreshLayout'");
        view = finder.findRequiredView(source, R.id.tv_failed, "field 'tvFailed'");
        target.tvFailed = finder.castView(view, R.id.tv_failed, "field 'tvFailed'");
        // The same view object becomes the field and carries the click listener, so btnRetry and
        // its handler always refer to one view.
        view = finder.findRequiredView(source, R.id.btn_retry, "field 'btnRetry' and method 'onViewClicked'");
        target.btnRetry = finder.castView(view, R.id.btn_retry, "field 'btnRetry'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.ll_failed, "field 'llFailed'");
        target.llFailed = finder.castView(view, R.id.ll_failed, "field 'llFailed'");
    }

    /**
     * Clears every field that bind set, so the activity drops its view references; the click
     * listeners stay on the views themselves.
     */
    @Override public void unbind(T target) {
        target.ivBack = null;
        target.tvTitle = null;
        target.ivRight = null;
        target.magicIndicator = null;
        target.viewPager = null;
        target.lvList = null;
        target.refreshLayout = null;
        target.tvFailed = null;
        target.btnRetry = null;
        target.llFailed = null;
    }
}
