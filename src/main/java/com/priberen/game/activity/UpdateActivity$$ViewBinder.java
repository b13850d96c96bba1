/*
 * Binds the six views that UpdateActivity marks with @Bind. Each view is looked up by resource id,
 * cast to its field's type and assigned to the target; the back button's clicks are routed to
 * onViewClicked. unbind clears the same fields.
 */
package com.priberen.game.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.priberen.game.R;
import com.priberen.game.widget.MyListView;

public class UpdateActivity$$ViewBinder<T extends UpdateActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string goes into ButterKnife's error message when no view with this id
    // exists, so a missing required view fails at bind time instead of leaving the field null.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    // DebouncingOnClickListener collapses a rapid burst of clicks into one, so finish is not
    // invoked repeatedly by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_shownone, "field 'tv_shownone'");
    target.tv_shownone = finder.castView(view, R.id.tv_shownone, "field 'tv_shownone'");
    view = finder.findRequiredView(source, R.id.iv_right, "field 'ivRight'");
    target.ivRight = finder.castView(view, R.id.iv_right, "field 'ivRight'");
    view = finder.findRequiredView(source, R.id.lv_update, "field 'lvUpdate'");
    target.lvUpdate = finder.castView(view, R.id.lv_update, "field 'lvUpdate'");
    view = finder.findRequiredView(source, R.id.lv_recommend, "field 'lvRecommend'");
    target.lvRecommend = finder.castView(view, R.id.lv_recommend, "field 'lvRecommend'");
  }

  /**
   * Nulls every field set in bind so the activity stops referencing the view hierarchy; the click
   * listener on the back view itself is not removed.
   */
  @Override
  public void unbind(T target) {
    target.ivBack = null;
    target.tvTitle = null;
    target.tv_shownone = null;
    target.ivRight = null;
    target.lvUpdate = null;
    target.lvRecommend = null;
  }
}
