/*
 * Wires every view field of IndexFragment to its layout view and sends clicks to the fragment's
 * single click handler. bind looks up each id in the source through the finder, casts the view to
 * the field's type and stores it on the target. For the ten clickable ids it also installs a
 * listener that calls target.onViewClicked with the clicked view. unbind later nulls the same
 * fields. bind can only succeed once the layout holding all these ids exists, because every lookup
 * is required.
 */
package com.priberen.game.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.priberen.game.R;

/**
 * The type bound lets the binder serve IndexFragment or a subclass. It can assign the fields
 * directly because they are package-visible and this class is in the same package.
 */
public class IndexFragment$$ViewBinder<T extends com.priberen.game.fragment.IndexFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each setOnClickListener below attaches to the view
    // found by the lookup just before it.
    View view;
    // findRequiredView fails with an error quoting the description string when the id is missing
    // from the source. castView fails in the same way when the view found is not of the field's
    // declared type, for example a plain View where a GridView field is declared.
    view = finder.findRequiredView(source, R.id.convenientBanner, "field 'convenientBanner'");
    target.convenientBanner = finder.castView(view, R.id.convenientBanner, "field 'convenientBanner'");
    view = finder.findRequiredView(source, R.id.iv_search, "field 'ivSearch'");
    target.ivSearch = finder.castView(view, R.id.iv_search, "field 'ivSearch'");
    view = finder.findRequiredView(source, R.id.gv_index_menu, "field 'gvIndexMenu'");
    target.gvIndexMenu = finder.castView(view, R.id.gv_index_menu, "field 'gvIndexMenu'");
    view = finder.findRequiredView(source, R.id.lv_h_list1, "field 'lvHList1'");
    target.lvHList1 = finder.castView(view, R.id.lv_h_list1, "field 'lvHList1'");
    view = finder.findRequiredView(source, R.id.lv_h_list2, "field 'lvHList2'");
    target.lvHList2 = finder.castView(view, R.id.lv_h_list2, "field 'lvHList2'");
    view = finder.findRequiredView(source, R.id.lv_h_new, "field 'lvHNew'");
    target.lvHNew = finder.castView(view, R.id.lv_h_new, "field 'lvHNew'");
    view = finder.findRequiredView(source, R.id.lv_h_yuyue, "field 'lvHYuyue'");
    target.lvHYuyue = finder.castView(view, R.id.lv_h_yuyue, "field 'lvHYuyue'");
    view = finder.findRequiredView(source, R.id.lv_download, "field 'lvDownload'");
    target.lvDownload = finder.castView(view, R.id.lv_download, "field 'lvDownload'");
    view = finder.findRequiredView(source, R.id.lv_h_recommend, "field 'lvHRecommend'");
    target.lvHRecommend = finder.castView(view, R.id.lv_h_recommend, "field 'lvHRecommend'");
    view = finder.findRequiredView(source, R.id.lv_h_tese, "field 'lvHTese'");
    target.lvHTese = finder.castView(view, R.id.lv_h_tese, "field 'lvHTese'");
    view = finder.findRequiredView(source, R.id.lv_walcome, "field 'lvWalcome'");
    target.lvWalcome = finder.castView(view, R.id.lv_walcome, "field 'lvWalcome'");
    // The description names both the field and the method because this view serves both roles. The
    // view found here is the one that receives the listener below.
    view = finder.findRequiredView(source, R.id.rl_search, "field 'rlSearch' and method 'onViewClicked'");
    target.rlSearch = finder.castView(view, R.id.rl_search, "field 'rlSearch'");
    // DebouncingOnClickListener passes one click through and drops clicks that arrive before it
    // re-enables. A fast double tap therefore starts one screen, not two.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          // Every clickable view calls the same method, and onViewClicked tells them apart by view
          // id. A new clickable id needs both a listener here and a case in that switch.
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_new_more, "field 'llNewMore' and method 'onViewClicked'");
    target.llNewMore = finder.castView(view, R.id.ll_new_more, "field 'llNewMore'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    // ll_yuyue_more is bound and clickable, but onViewClicked has no case for its id, so its
    // clicks pass through the switch with no action.
    view = finder.findRequiredView(source, R.id.ll_yuyue_more, "field 'llYuyueMore' and method 'onViewClicked'");
    target.llYuyueMore = finder.castView(view, R.id.ll_yuyue_more, "field 'llYuyueMore'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_download_more, "field 'llDownloadMore' and method 'onViewClicked'");
    target.llDownloadMore = finder.castView(view, R.id.ll_download_more, "field 'llDownloadMore'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_recommend_more, "field 'llRecommendMore' and method 'onViewClicked'");
    target.llRecommendMore = finder.castView(view, R.id.ll_recommend_more, "field 'llRecommendMore'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_tese_more, "field 'llTeseMore' and method 'onViewClicked'");
    target.llTeseMore = finder.castView(view, R.id.ll_tese_more, "field 'llTeseMore'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_welcome_more, "field 'llWelcomeMore' and method 'onViewClicked'");
    target.llWelcomeMore = finder.castView(view, R.id.ll_welcome_more, "field 'llWelcomeMore'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    // tv_banner gets no listener; the fragment only writes the selected banner's caption into it.
    view = finder.findRequiredView(source, R.id.tv_banner, "field 'tv_banner'");
    target.tv_banner = finder.castView(view, R.id.tv_banner, "field 'tv_banner'");
    view = finder.findRequiredView(source, R.id.tv_more, "field 'tv_more' and method 'onViewClicked'");
    target.tv_more = finder.castView(view, R.id.tv_more, "field 'tv_more'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_download, "field 'iv_download' and method 'onViewClicked'");
    target.iv_download = finder.castView(view, R.id.iv_download, "field 'iv_download'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    // Of the failure views, only btnRetry takes clicks; tvFailed and llFailed are bound for
    // display only.
    view = finder.findRequiredView(source, R.id.tv_failed, "field 'tvFailed'");
    target.tvFailed = finder.castView(view, R.id.tv_failed, "field 'tvFailed'");
    view = finder.findRequiredView(source, R.id.btn_retry, "field 'btnRetry' and method 'onViewClicked'");
    target.btnRetry = finder.castView(view, R.id.btn_retry, "field 'btnRetry'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_failed, "field 'llFailed'");
    target.llFailed = finder.castView(view, R.id.ll_failed, "field 'llFailed'");
  }

  /**
   * Clears all 24 fields written by bind so the fragment no longer refers to its old views. The
   * click listeners are not removed; they stay on the views themselves.
   */
  @Override
  public void unbind(T target) {
    target.convenientBanner = null;
    target.ivSearch = null;
    target.gvIndexMenu = null;
    target.lvHList1 = null;
    target.lvHList2 = null;
    target.lvHNew = null;
    target.lvHYuyue = null;
    target.lvDownload = null;
    target.lvHRecommend = null;
    target.lvHTese = null;
    target.lvWalcome = null;
    target.rlSearch = null;
    target.llNewMore = null;
    target.llYuyueMore = null;
    target.llDownloadMore = null;
    target.llRecommendMore = null;
    target.llTeseMore = null;
    target.llWelcomeMore = null;
    target.tv_banner = null;
    target.tv_more = null;
    target.iv_download = null;
    target.tvFailed = null;
    target.btnRetry = null;
    target.llFailed = null;
  }
}
