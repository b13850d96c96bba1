/*
 * Looks up each view the activity uses in the given source, casts it to its field's type and
 * stores it on the target. The back icon, right icon and retry button also get a debouncing click
 * listener that forwards to target.onViewClicked. unbind clears the same eight fields. Fields are
 * usable only after bind has run.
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

public class RecommendTodayActivity$$ViewBinder<T extends RecommendTodayActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The single local view is reassigned for each id, so a click listener has to be attached right
   * after its own lookup and before the next findRequiredView.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The third argument names the field and method bound to this id; it is text for the finder's
    // messages and does not affect the lookup.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    // The listener gets the clicked view, and onViewClicked picks its branch from that view's id,
    // so one method can serve all three buttons.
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

  /**
   * Only the fields are nulled; the listeners set in bind stay on the views and still hold the
   * target.
   */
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
