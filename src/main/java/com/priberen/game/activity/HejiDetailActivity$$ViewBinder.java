/*
 * Fills the activity's view fields from the inflated layout and wires its clicks. bind looks up
 * each required view in source by id, casts it to the field's type and stores it on target. The
 * back, right and retry views also get a DebouncingOnClickListener that forwards to
 * target.onViewClicked, so one handler sorts the three by view id. unbind sets every bound field
 * back to null, and the activity must not touch those fields after that.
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

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.priberen.game.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class HejiDetailActivity$$ViewBinder<T extends HejiDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string only appears in ButterKnife's error message when the id is missing
    // from the layout or the cast fails, so it names the field and method involved.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled, so a quick double tap runs onViewClicked once.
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
    view = finder.findRequiredView(source, R.id.banner, "field 'banner'");
    target.banner = finder.castView(view, R.id.banner, "field 'banner'");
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
    // Only the fields are cleared; the click listeners stay attached to the views themselves.
    target.ivBack = null;
    target.tvTitle = null;
    target.ivRight = null;
    target.banner = null;
    target.lvList = null;
    target.refreshLayout = null;
    target.tvFailed = null;
    target.btnRetry = null;
    target.llFailed = null;
  }
}
