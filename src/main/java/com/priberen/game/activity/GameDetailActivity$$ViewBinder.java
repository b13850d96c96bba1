/*
 * Wires the views of GameDetailActivity's layout into its fields and sends taps on eight of them
 * to its click handler, in the form ButterKnife's ViewBinder interface expects. bind finds each id
 * through the Finder, casts it to the field's type and stores it on the target. Where the
 * description names onViewClicked, bind also installs a debouncing listener that forwards the
 * tapped view. unbind clears the same fields, so any binding added to or removed from bind needs
 * the matching line in unbind.
 */
package com.priberen.game.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.priberen.game.R;

/**
 * The bound type T may be GameDetailActivity or a subclass. The fields are written directly, which
 * works because they are declared without an access modifier in the same package.
 */
public class GameDetailActivity$$ViewBinder<T extends GameDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each setOnClickListener has to follow its own
    // findRequiredView before the variable is reassigned, or the listener would land on the wrong
    // view.
    View view;
    // findRequiredView throws when the id is not in the source's view hierarchy and puts the
    // description text in the message. Every id here must therefore exist in the layout the
    // activity set.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    // castView checks the found view against the field's type, ImageView here. A widget of another
    // class in the layout fails at bind time instead of at first use.
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    // All eight clickable views share target.onViewClicked, which tells them apart by the passed
    // view's id. The debouncing base class ignores a click that arrives before it has re-enabled
    // clicks after the previous one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_share, "field 'ivShare' and method 'onViewClicked'");
    target.ivShare = finder.castView(view, R.id.iv_share, "field 'ivShare'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_collect, "field 'ivCollect' and method 'onViewClicked'");
    target.ivCollect = finder.castView(view, R.id.iv_collect, "field 'ivCollect'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    // Descriptions without "and method" get a field only. From here until llHejiMore, no listener
    // is attached.
    view = finder.findRequiredView(source, R.id.iv_logo, "field 'ivLogo'");
    target.ivLogo = finder.castView(view, R.id.iv_logo, "field 'ivLogo'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_type, "field 'tvType'");
    target.tvType = finder.castView(view, R.id.tv_type, "field 'tvType'");
    view = finder.findRequiredView(source, R.id.tv_total, "field 'tvTotal'");
    target.tvTotal = finder.castView(view, R.id.tv_total, "field 'tvTotal'");
    view = finder.findRequiredView(source, R.id.tv_system, "field 'tvSystem'");
    target.tvSystem = finder.castView(view, R.id.tv_system, "field 'tvSystem'");
    view = finder.findRequiredView(source, R.id.gv_star, "field 'gvStar'");
    target.gvStar = finder.castView(view, R.id.gv_star, "field 'gvStar'");
    view = finder.findRequiredView(source, R.id.tv_version, "field 'tvVersion'");
    target.tvVersion = finder.castView(view, R.id.tv_version, "field 'tvVersion'");
    view = finder.findRequiredView(source, R.id.tv_language, "field 'tvLanguage'");
    target.tvLanguage = finder.castView(view, R.id.tv_language, "field 'tvLanguage'");
    view = finder.findRequiredView(source, R.id.tv_update_time, "field 'tvUpdateTime'");
    target.tvUpdateTime = finder.castView(view, R.id.tv_update_time, "field 'tvUpdateTime'");
    view = finder.findRequiredView(source, R.id.tv_disc, "field 'tvDisc'");
    target.tvDisc = finder.castView(view, R.id.tv_disc, "field 'tvDisc'");
    view = finder.findRequiredView(source, R.id.tv_heji_more, "field 'tvHejiMore'");
    target.tvHejiMore = finder.castView(view, R.id.tv_heji_more, "field 'tvHejiMore'");
    view = finder.findRequiredView(source, R.id.ll_heji_more, "field 'llHejiMore' and method 'onViewClicked'");
    target.llHejiMore = finder.castView(view, R.id.ll_heji_more, "field 'llHejiMore'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lv_heji, "field 'lvHeji'");
    target.lvHeji = finder.castView(view, R.id.lv_heji, "field 'lvHeji'");
    view = finder.findRequiredView(source, R.id.lv_about, "field 'lvAbout'");
    target.lvAbout = finder.castView(view, R.id.lv_about, "field 'lvAbout'");
    view = finder.findRequiredView(source, R.id.tv_more_vervion, "field 'tvMoreVervion' and method 'onViewClicked'");
    target.tvMoreVervion = finder.castView(view, R.id.tv_more_vervion, "field 'tvMoreVervion'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_jietu, "field 'tv_jietu'");
    target.tv_jietu = finder.castView(view, R.id.tv_jietu, "field 'tv_jietu'");
    view = finder.findRequiredView(source, R.id.tv_jieshao, "field 'tv_jieshao'");
    target.tv_jieshao = finder.castView(view, R.id.tv_jieshao, "field 'tv_jieshao'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.tv_download_bg, "field 'tvDownloadBg' and method 'onViewClicked'");
    target.tvDownloadBg = finder.castView(view, R.id.tv_download_bg, "field 'tvDownloadBg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lv_like, "field 'lvLike'");
    target.lvLike = finder.castView(view, R.id.lv_like, "field 'lvLike'");
    // tv_download is the progress bar itself and has its own branch in onViewClicked, separate
    // from tvDownloadBg bound just above.
    view = finder.findRequiredView(source, R.id.tv_download, "field 'tvDownload' and method 'onViewClicked'");
    target.tvDownload = finder.castView(view, R.id.tv_download, "field 'tvDownload'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_heji, "field 'llHeji'");
    target.llHeji = finder.castView(view, R.id.ll_heji, "field 'llHeji'");
    view = finder.findRequiredView(source, R.id.ll_close, "field 'llClose'");
    target.llClose = finder.castView(view, R.id.ll_close, "field 'llClose'");
    view = finder.findRequiredView(source, R.id.ll_like, "field 'llLike'");
    target.llLike = finder.castView(view, R.id.ll_like, "field 'llLike'");
    view = finder.findRequiredView(source, R.id.ll_gallery, "field 'll_gallery'");
    target.ll_gallery = finder.castView(view, R.id.ll_gallery, "field 'll_gallery'");
    view = finder.findRequiredView(source, R.id.tv_failed, "field 'tvFailed'");
    target.tvFailed = finder.castView(view, R.id.tv_failed, "field 'tvFailed'");
    view = finder.findRequiredView(source, R.id.btn_retry, "field 'btnRetry' and method 'onViewClicked'");
    target.btnRetry = finder.castView(view, R.id.btn_retry, "field 'btnRetry'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    // llFailed is assigned last, yet the retry branch of onViewClicked uses it. This holds because
    // click listeners can only fire after bind has returned.
    view = finder.findRequiredView(source, R.id.ll_failed, "field 'llFailed'");
    target.llFailed = finder.castView(view, R.id.ll_failed, "field 'llFailed'");
  }

  @Override
  public void unbind(T target) {
    // unbind clears exactly the 31 fields that bind assigned, in the same order, and leaves the
    // click listeners on the views themselves.
    target.ivBack = null;
    target.ivShare = null;
    target.ivCollect = null;
    target.ivLogo = null;
    target.tvName = null;
    target.tvType = null;
    target.tvTotal = null;
    target.tvSystem = null;
    target.gvStar = null;
    target.tvVersion = null;
    target.tvLanguage = null;
    target.tvUpdateTime = null;
    target.tvDisc = null;
    target.tvHejiMore = null;
    target.llHejiMore = null;
    target.lvHeji = null;
    target.lvAbout = null;
    target.tvMoreVervion = null;
    target.tv_jietu = null;
    target.tv_jieshao = null;
    target.tv_title = null;
    target.tvDownloadBg = null;
    target.lvLike = null;
    target.tvDownload = null;
    target.llHeji = null;
    target.llClose = null;
    target.llLike = null;
    target.ll_gallery = null;
    target.tvFailed = null;
    target.btnRetry = null;
    target.llFailed = null;
  }
}
