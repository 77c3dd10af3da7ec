/*
 * Wires the bookshelf layout's views into BookShelfActivity's annotated fields and sends clicks on
 * six title and toolbar views to its handler methods. bind receives the inflated source and looks
 * up each id through the Finder. It casts each view to the field's type, and for each clickable id
 * it attaches a debouncing listener that calls the matching target method. unbind clears the same
 * sixteen fields and leaves the listeners on the views.
 */
package com.calnolia.app.ui;

import com.google.android.material.appbar.AppBarLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calnolia.app.R;

/**
 * The type bound lets one binder serve BookShelfActivity and any subclass, since it only writes
 * fields and calls methods declared on BookShelfActivity.
 */
public class BookShelfActivity$$ViewBinder<T extends BookShelfActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup reuses the single view variable: a view is found, cast into its field and, where
   * it has a handler, given its listener before the next id is looked up.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws with this description when the id is absent, so a layout lacking
    // no_history stops binding here rather than leaving the field null.
    view = finder.findRequiredView(source, R.id.no_history, "field 'noHistory'");
    // castView checks the found view against the field's declared type, TextView here, and reports
    // the same field description when the types do not match.
    target.noHistory = finder.castView(view, R.id.no_history, "field 'noHistory'");
    view = finder.findRequiredView(source, R.id.history_recyclerview, "field 'historyRecyclerview'");
    target.historyRecyclerview = finder.castView(view, R.id.history_recyclerview, "field 'historyRecyclerview'");
    // The description names both a field and a method because this one view fills tvScreen and
    // also carries the click handler for screen().
    view = finder.findRequiredView(source, R.id.tv_screen_title, "field 'tvScreen' and method 'screen'");
    target.tvScreen = finder.castView(view, R.id.tv_screen_title, "field 'tvScreen'");
    // DebouncingOnClickListener ignores a tap that arrives before the previous one has finished
    // dispatching, so a quick double tap calls screen() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.screen();
      }
    });
    // iv_more_title feeds ivMore and opens the settings menu through changeLayout().
    view = finder.findRequiredView(source, R.id.iv_more_title, "field 'ivMore' and method 'changeLayout'");
    target.ivMore = finder.castView(view, R.id.iv_more_title, "field 'ivMore'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.changeLayout();
      }
    });
    // iv_search_title feeds ivSearch; its click runs searchBook(), which leaves edit mode before
    // opening search.
    view = finder.findRequiredView(source, R.id.iv_search_title, "field 'ivSearch' and method 'searchBook'");
    target.ivSearch = finder.castView(view, R.id.iv_search_title, "field 'ivSearch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.searchBook();
      }
    });
    view = finder.findRequiredView(source, R.id.book_list, "field 'rvBook'");
    target.rvBook = finder.castView(view, R.id.book_list, "field 'rvBook'");
    // The toolbar copies of search, title and more call methods that act only while the collapsed
    // toolbar title is showing.
    view = finder.findRequiredView(source, R.id.main_iv_toolbar_search, "field 'mainIvToolbarSearch' and method 'searchBookTitle'");
    target.mainIvToolbarSearch = finder.castView(view, R.id.main_iv_toolbar_search, "field 'mainIvToolbarSearch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.searchBookTitle();
      }
    });
    view = finder.findRequiredView(source, R.id.no_local_book, "field 'noLocalBook'");
    target.noLocalBook = finder.castView(view, R.id.no_local_book, "field 'noLocalBook'");
    view = finder.findRequiredView(source, R.id.main_ll_title_container, "field 'mLlTitleContainer'");
    target.mLlTitleContainer = finder.castView(view, R.id.main_ll_title_container, "field 'mLlTitleContainer'");
    view = finder.findRequiredView(source, R.id.main_fl_title, "field 'mFlTitleContainer'");
    target.mFlTitleContainer = finder.castView(view, R.id.main_fl_title, "field 'mFlTitleContainer'");
    view = finder.findRequiredView(source, R.id.main_abl_app_bar, "field 'mAblAppBar'");
    target.mAblAppBar = finder.castView(view, R.id.main_abl_app_bar, "field 'mAblAppBar'");
    view = finder.findRequiredView(source, R.id.main_layout_toolbar_title, "field 'mLayoutToolbarTitle'");
    target.mLayoutToolbarTitle = finder.castView(view, R.id.main_layout_toolbar_title, "field 'mLayoutToolbarTitle'");
    // main_tv_toolbar_title feeds mTvToolbarTitle and calls screenTitle(), the toolbar twin of
    // screen().
    view = finder.findRequiredView(source, R.id.main_tv_toolbar_title, "field 'mTvToolbarTitle' and method 'screenTitle'");
    target.mTvToolbarTitle = finder.castView(view, R.id.main_tv_toolbar_title, "field 'mTvToolbarTitle'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.screenTitle();
      }
    });
    view = finder.findRequiredView(source, R.id.main_iv_toolbar_more, "field 'mIvToolbarMore' and method 'changeLayoutTitle'");
    target.mIvToolbarMore = finder.castView(view, R.id.main_iv_toolbar_more, "field 'mIvToolbarMore'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.changeLayoutTitle();
      }
    });
    view = finder.findRequiredView(source, R.id.main_tb_toolbar, "field 'mTbToolbar'");
    target.mTbToolbar = finder.castView(view, R.id.main_tb_toolbar, "field 'mTbToolbar'");
    view = finder.findRequiredView(source, R.id.nested_scroll, "field 'nestedScroll'");
    target.nestedScroll = finder.castView(view, R.id.nested_scroll, "field 'nestedScroll'");
  }

  /**
   * Only nulls the sixteen fields. The listeners set in bind stay on the views, and any field read
   * after this returns null.
   */
  @Override public void unbind(T target) {
    target.noHistory = null;
    target.historyRecyclerview = null;
    target.tvScreen = null;
    target.ivMore = null;
    target.ivSearch = null;
    target.rvBook = null;
    target.mainIvToolbarSearch = null;
    target.noLocalBook = null;
    target.mLlTitleContainer = null;
    target.mFlTitleContainer = null;
    target.mAblAppBar = null;
    target.mLayoutToolbarTitle = null;
    target.mTvToolbarTitle = null;
    target.mIvToolbarMore = null;
    target.mTbToolbar = null;
    target.nestedScroll = null;
  }
}
