/*
 * Binds the search screen's views into the fields of a SearchActivity and wires three of them to
 * its click handler. bind looks up each view by id in the source, casts it to the field's type and
 * stores it on the target; unbind nulls the same fields. Only the back, download and clear views
 * get listeners, and all three forward to onViewClicked, which branches on the clicked view's id.
 */
package com.priberen.game.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.priberen.game.R;

public class SearchActivity$$ViewBinder<T extends SearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent from the source, so
    // every bound view must exist in the inflated layout before bind runs.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    // The debouncing listener filters rapid repeat clicks before doClick passes the view on to the
    // activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    // The search icon is bound as a field only and gets no click listener here.
    view = finder.findRequiredView(source, R.id.iv_search, "field 'ivSearch'");
    target.ivSearch = finder.castView(view, R.id.iv_search, "field 'ivSearch'");
    view = finder.findRequiredView(source, R.id.iv_download, "field 'iv_download' and method 'onViewClicked'");
    target.iv_download = finder.castView(view, R.id.iv_download, "field 'iv_download'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_clear, "field 'tvClear' and method 'onViewClicked'");
    target.tvClear = finder.castView(view, R.id.tv_clear, "field 'tvClear'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.gv_history, "field 'gvHistory'");
    target.gvHistory = finder.castView(view, R.id.gv_history, "field 'gvHistory'");
    view = finder.findRequiredView(source, R.id.gv_recommend, "field 'gvRecommend'");
    target.gvRecommend = finder.castView(view, R.id.gv_recommend, "field 'gvRecommend'");
    view = finder.findRequiredView(source, R.id.lv_like, "field 'lvLike'");
    target.lvLike = finder.castView(view, R.id.lv_like, "field 'lvLike'");
    view = finder.findRequiredView(source, R.id.et_key, "field 'etKey'");
    target.etKey = finder.castView(view, R.id.et_key, "field 'etKey'");
    view = finder.findRequiredView(source, R.id.ll_history, "field 'll_history'");
    target.ll_history = finder.castView(view, R.id.ll_history, "field 'll_history'");
  }

  /**
   * Clearing every bound field means the activity holds no view references after unbinding, and
   * any later use of these fields sees null.
   */
  @Override public void unbind(T target) {
    target.ivBack = null;
    target.ivSearch = null;
    target.iv_download = null;
    target.tvClear = null;
    target.gvHistory = null;
    target.gvRecommend = null;
    target.lvLike = null;
    target.etKey = null;
    target.ll_history = null;
  }
}
