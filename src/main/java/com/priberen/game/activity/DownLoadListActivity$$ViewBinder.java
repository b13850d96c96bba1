/*
 * Looks up each view of the download list screen by id in the source and stores it in the matching
 * field of the target activity. Clicks on the back icon and on the right-hand text go through
 * debouncing listeners to the same target.onViewClicked, which tells the two apart by view id.
 * findRequiredView fails with the given description when a view is absent, so the layout must
 * contain every id. unbind sets every field back to null; the click listeners stay on the views.
 */
package com.priberen.game.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.priberen.game.R;

public class DownLoadListActivity$$ViewBinder<T extends DownLoadListActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * bind must run after the content view is set, since it searches source for each id; castView
   * casts to the field's type, so an id whose view has another class fails here.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    // Both click listeners call the same method with the clicked view; the debouncing base class
    // drops a click that arrives while a previous one is still pending, so a quick double tap is
    // delivered once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.iv_right, "field 'ivRight'");
    target.ivRight = finder.castView(view, R.id.iv_right, "field 'ivRight'");
    view = finder.findRequiredView(source, R.id.tv_right, "field 'tvRight' and method 'onViewClicked'");
    target.tvRight = finder.castView(view, R.id.tv_right, "field 'tvRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lv_history, "field 'lvHistory'");
    target.lvHistory = finder.castView(view, R.id.lv_history, "field 'lvHistory'");
    view = finder.findRequiredView(source, R.id.lv_download, "field 'lvDownload'");
    target.lvDownload = finder.castView(view, R.id.lv_download, "field 'lvDownload'");
    view = finder.findRequiredView(source, R.id.ll_nodate, "field 'll_nodate'");
    target.ll_nodate = finder.castView(view, R.id.ll_nodate, "field 'll_nodate'");
    view = finder.findRequiredView(source, R.id.ll_recommend, "field 'll_recommend'");
    target.ll_recommend = finder.castView(view, R.id.ll_recommend, "field 'll_recommend'");
    view = finder.findRequiredView(source, R.id.lv_like, "field 'lvLike'");
    target.lvLike = finder.castView(view, R.id.lv_like, "field 'lvLike'");
  }

  /**
   * Leaves the target holding no views; reading any of these fields after unbind gives null.
   */
  @Override public void unbind(T target) {
    target.ivBack = null;
    target.tvTitle = null;
    target.ivRight = null;
    target.tvRight = null;
    target.lvHistory = null;
    target.lvDownload = null;
    target.ll_nodate = null;
    target.ll_recommend = null;
    target.lvLike = null;
  }
}
