/*
 * Connects CollectActivity's eight view fields and its click handler to the layout. bind finds
 * each view by id in source through finder, casts it and stores it in the matching field of
 * target. iv_back, iv_right and btn_retry also get a click listener that hands the clicked view to
 * target.onViewClicked, whose switch tells them apart by id. unbind sets all eight fields back to
 * null, so the fields refer to views only between a bind call and the next unbind.
 */
package com.priberen.game.activity;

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

public class CollectActivity$$ViewBinder<T extends com.priberen.game.activity.CollectActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error quoting the description string when the layout has no
    // view with this id, so a layout lacking any of these ids stops binding at that view.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    // The debouncing listener turns a burst of quick taps into one doClick, so a double tap on
    // back or retry reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.iv_right, "field 'ivRight' and method 'onViewClicked'");
    target.ivRight = finder.castView(view, R.id.iv_right, "field 'ivRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lv_list, "field 'lvList'");
    target.lvList = finder.castView(view, R.id.lv_list, "field 'lvList'");
    view = finder.findRequiredView(source, R.id.refreshLayout, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.refreshLayout, "field 'refreshLayout'");
    view = finder.findRequiredView(source, R.id.tv_failed, "field 'tvFailed'");
    target.tvFailed = finder.castView(view, R.id.tv_failed, "field 'tvFailed'");
    view = finder.findRequiredView(source, R.id.btn_retry, "field 'btnRetry' and method 'onViewClicked'");
    target.btnRetry = finder.castView(view, R.id.btn_retry, "field 'btnRetry'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_failed, "field 'llFailed'");
    target.llFailed = finder.castView(view, R.id.ll_failed, "field 'llFailed'");
  }

  @Override
  public void unbind(T target) {
    target.ivBack = null;
    target.tvTitle = null;
    target.ivRight = null;
    target.lvList = null;
    target.refreshLayout = null;
    target.tvFailed = null;
    target.btnRetry = null;
    target.llFailed = null;
  }
}
