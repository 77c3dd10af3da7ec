/*
 * Binds the views of an activity layout into the fields of a BookSearchActivity, and later clears
 * those fields again. bind looks up each id through the Finder, casts the view to the field's
 * declared type and stores it on the target. One view also gets a click listener that calls back
 * into the activity. unbind sets the same twenty fields back to null. Those fields stay null until
 * bind has run, so the activity's code must not read them before that.
 */
package com.calnolia.app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kennyc.view.MultiStateView;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.calnolia.app.R;
import com.calnolia.app.widget.PullToRefresh.PullableScrollView;

public class BookSearchActivity$$ViewBinder<T extends BookSearchActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, so a missing id makes binding fail at once with the quoted
   * description instead of leaving a null field behind. castView then converts the found view to
   * the declared field type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft'");
    target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
    view = finder.findRequiredView(source, R.id.et_search, "field 'etSearch'");
    target.etSearch = finder.castView(view, R.id.et_search, "field 'etSearch'");
    view = finder.findRequiredView(source, R.id.iv_delete, "field 'ivDelete'");
    target.ivDelete = finder.castView(view, R.id.iv_delete, "field 'ivDelete'");
    view = finder.findRequiredView(source, R.id.iv_search_icon, "field 'ivSearchIcon'");
    target.ivSearchIcon = finder.castView(view, R.id.iv_search_icon, "field 'ivSearchIcon'");
    // This single view both fills ivVoice and triggers voiceSearch, which is why its description
    // names the field and the method together.
    view = finder.findRequiredView(source, R.id.iv_voice, "field 'ivVoice' and method 'voiceSearch'");
    target.ivVoice = finder.castView(view, R.id.iv_voice, "field 'ivVoice'");
    // The debouncing listener drops a repeat click that arrives before the previous one has been
    // handled, so a quick double tap calls voiceSearch only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.voiceSearch();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_search_frame, "field 'llSearchFrame'");
    target.llSearchFrame = finder.castView(view, R.id.ll_search_frame, "field 'llSearchFrame'");
    view = finder.findRequiredView(source, R.id.iv_delete_history, "field 'ivDeleteHistory'");
    target.ivDeleteHistory = finder.castView(view, R.id.iv_delete_history, "field 'ivDeleteHistory'");
    // The field titleRight is bound to the tv_start_search id, so code that reads titleRight is
    // acting on the start-search view.
    view = finder.findRequiredView(source, R.id.tv_start_search, "field 'titleRight'");
    target.titleRight = finder.castView(view, R.id.tv_start_search, "field 'titleRight'");
    view = finder.findRequiredView(source, R.id.title_layout, "field 'titleLayout'");
    target.titleLayout = finder.castView(view, R.id.title_layout, "field 'titleLayout'");
    view = finder.findRequiredView(source, R.id.list_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.list_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.search_title, "field 'searchTitle'");
    target.searchTitle = finder.castView(view, R.id.search_title, "field 'searchTitle'");
    view = finder.findRequiredView(source, R.id.flowlayout, "field 'mFlowLayout'");
    target.mFlowLayout = finder.castView(view, R.id.flowlayout, "field 'mFlowLayout'");
    view = finder.findRequiredView(source, R.id.multiStateView, "field 'multiStateView'");
    target.multiStateView = finder.castView(view, R.id.multiStateView, "field 'multiStateView'");
    view = finder.findRequiredView(source, R.id.scroll, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scroll, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.tv_search_style, "field 'searchStyle'");
    target.searchStyle = finder.castView(view, R.id.tv_search_style, "field 'searchStyle'");
    // ll_bottom is bound to the bottom_popupwindow id; the activity uses that view's visibility to
    // tell whether edit mode is on.
    view = finder.findRequiredView(source, R.id.bottom_popupwindow, "field 'll_bottom'");
    target.ll_bottom = finder.castView(view, R.id.bottom_popupwindow, "field 'll_bottom'");
    view = finder.findRequiredView(source, R.id.tv_choose_all, "field 'tvChooseAll'");
    target.tvChooseAll = finder.castView(view, R.id.tv_choose_all, "field 'tvChooseAll'");
    view = finder.findRequiredView(source, R.id.tv_move, "field 'tvMove'");
    target.tvMove = finder.castView(view, R.id.tv_move, "field 'tvMove'");
    view = finder.findRequiredView(source, R.id.tv_delete, "field 'tvDelete'");
    target.tvDelete = finder.castView(view, R.id.tv_delete, "field 'tvDelete'");
    view = finder.findRequiredView(source, R.id.tv_collcet, "field 'tvCollect'");
    target.tvCollect = finder.castView(view, R.id.tv_collcet, "field 'tvCollect'");
  }

  /**
   * Sets every field that bind filled back to null, in the same order as bind. The click listener
   * that bind set is not touched here.
   */
  @Override public void unbind(T target) {
    target.titleLeft = null;
    target.etSearch = null;
    target.ivDelete = null;
    target.ivSearchIcon = null;
    target.ivVoice = null;
    target.llSearchFrame = null;
    target.ivDeleteHistory = null;
    target.titleRight = null;
    target.titleLayout = null;
    target.mRecyclerView = null;
    target.searchTitle = null;
    target.mFlowLayout = null;
    target.multiStateView = null;
    target.scrollView = null;
    target.searchStyle = null;
    target.ll_bottom = null;
    target.tvChooseAll = null;
    target.tvMove = null;
    target.tvDelete = null;
    target.tvCollect = null;
  }
}
