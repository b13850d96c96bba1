/*
 * Binds StarDetailActivity's five view fields from its layout by id and sends clicks on the back
 * and right icons to its onViewClicked, passing the clicked view so that method can branch on its
 * id. Each lookup is required, so the layout must be set before bind runs.
 */
package com.priberen.game.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.priberen.game.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class StarDetailActivity$$ViewBinder<T extends com.priberen.game.activity.StarDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    // Debounced, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.iv_right, "field 'ivRight' and method 'onViewClicked'");
    target.ivRight = finder.castView(view, R.id.iv_right, "field 'ivRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    // The list and the refresh layout get no listeners here; StarDetailActivity attaches them
    // itself in initData.
    view = finder.findRequiredView(source, R.id.lv_list, "field 'lvList'");
    target.lvList = finder.castView(view, R.id.lv_list, "field 'lvList'");
    view = finder.findRequiredView(source, R.id.refreshLayout, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.refreshLayout, "field 'refreshLayout'");
  }

  /**
   * Only the fields are nulled; the click listeners stay on the views.
   */
  @Override
  public void unbind(T target) {
    target.ivBack = null;
    target.tvTitle = null;
    target.ivRight = null;
    target.lvList = null;
    target.refreshLayout = null;
  }
}
