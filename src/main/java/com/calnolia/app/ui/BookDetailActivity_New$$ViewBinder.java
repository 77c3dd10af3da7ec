/*
 * Connects BookDetailActivity_New's view fields to the views of its layout and attaches its two
 * click handlers. bind looks up each id through the Finder in source, casts the view to the
 * field's declared type and stores it on target. unbind sets exactly the same fields back to null,
 * so a field added to one method has to be added to the other. bind must run once the layout is in
 * place, and the activity's fields are null again after unbind.
 */
package com.calnolia.app.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calnolia.app.R;

/**
 * Implements ButterKnife.ViewBinder for BookDetailActivity_New and its subclasses, so the same
 * field writes serve any T that extends it.
 */
public class BookDetailActivity_New$$ViewBinder<T extends BookDetailActivity_New> implements ButterKnife.ViewBinder<T> {
  /**
   * Reuses one local view for every lookup; each pair of lines finds a required view and then
   * casts it into the matching field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an exception naming the quoted field when the id is absent from
    // source, so a layout without one of these ids stops binding at that point.
    view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft'");
    target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
    view = finder.findRequiredView(source, R.id.title_text, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.title_text, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.title_right, "field 'titleRight'");
    target.titleRight = finder.castView(view, R.id.title_right, "field 'titleRight'");
    // The id and the field name differ here: R.id.sync fills titleFav, the favorite icon the
    // activity tints and clicks.
    view = finder.findRequiredView(source, R.id.sync, "field 'titleFav'");
    target.titleFav = finder.castView(view, R.id.sync, "field 'titleFav'");
    view = finder.findRequiredView(source, R.id.pay_book, "field 'payBook'");
    target.payBook = finder.castView(view, R.id.pay_book, "field 'payBook'");
    view = finder.findRequiredView(source, R.id.bookdetail_img, "field 'bookdetailImg'");
    target.bookdetailImg = finder.castView(view, R.id.bookdetail_img, "field 'bookdetailImg'");
    view = finder.findRequiredView(source, R.id.book_name, "field 'bookName'");
    target.bookName = finder.castView(view, R.id.book_name, "field 'bookName'");
    // R.id.view_major fills bookMajor, the text the activity hides when the book has no catalog
    // name.
    view = finder.findRequiredView(source, R.id.view_major, "field 'bookMajor'");
    target.bookMajor = finder.castView(view, R.id.view_major, "field 'bookMajor'");
    view = finder.findRequiredView(source, R.id.view_num, "field 'view_num'");
    target.view_num = finder.castView(view, R.id.view_num, "field 'view_num'");
    view = finder.findRequiredView(source, R.id.book_num, "field 'bookNum'");
    target.bookNum = finder.castView(view, R.id.book_num, "field 'bookNum'");
    view = finder.findRequiredView(source, R.id.view_size, "field 'view_size'");
    target.view_size = finder.castView(view, R.id.view_size, "field 'view_size'");
    view = finder.findRequiredView(source, R.id.book_size, "field 'bookSize'");
    target.bookSize = finder.castView(view, R.id.book_size, "field 'bookSize'");
    view = finder.findRequiredView(source, R.id.book_date, "field 'bookDate'");
    target.bookDate = finder.castView(view, R.id.book_date, "field 'bookDate'");
    // The description names both the field and the method, because this single view supplies the
    // startReading field and also routes its clicks to target.startReading.
    view = finder.findRequiredView(source, R.id.start_reading, "field 'startReading' and method 'startReading'");
    target.startReading = finder.castView(view, R.id.start_reading, "field 'startReading'");
    // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so one tap
    // reaches startReading once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.startReading(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.catalogreview_radiogroup, "field 'catalogReviewRadiogroup'");
    target.catalogReviewRadiogroup = finder.castView(view, R.id.catalogreview_radiogroup, "field 'catalogReviewRadiogroup'");
    view = finder.findRequiredView(source, R.id.catalog_layout, "field 'catalogLayout'");
    target.catalogLayout = finder.castView(view, R.id.catalog_layout, "field 'catalogLayout'");
    view = finder.findRequiredView(source, R.id.bookdetail_catalog_listview, "field 'bookdetailCatalogListView'");
    target.bookdetailCatalogListView = finder.castView(view, R.id.bookdetail_catalog_listview, "field 'bookdetailCatalogListView'");
    view = finder.findRequiredView(source, R.id.catalog_progressbar, "field 'catalog_progressbar'");
    target.catalog_progressbar = finder.castView(view, R.id.catalog_progressbar, "field 'catalog_progressbar'");
    view = finder.findRequiredView(source, R.id.catalog_not, "field 'catalog_not'");
    target.catalog_not = finder.castView(view, R.id.catalog_not, "field 'catalog_not'");
    view = finder.findRequiredView(source, R.id.catalog_failed, "field 'catalog_failed'");
    target.catalog_failed = finder.castView(view, R.id.catalog_failed, "field 'catalog_failed'");
    view = finder.findRequiredView(source, R.id.mySwipeRefreshLayout, "field 'mySwipeRefreshLayout'");
    target.mySwipeRefreshLayout = finder.castView(view, R.id.mySwipeRefreshLayout, "field 'mySwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.disuse, "field 'disuse'");
    target.disuse = finder.castView(view, R.id.disuse, "field 'disuse'");
    // show_history is bound and also sends its clicks to showHistory, which opens the history
    // dialog.
    view = finder.findRequiredView(source, R.id.show_history, "field 'show_history' and method 'showHistory'");
    target.show_history = finder.castView(view, R.id.show_history, "field 'show_history'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showHistory(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.show_more, "field 'show_more'");
    target.show_more = finder.castView(view, R.id.show_more, "field 'show_more'");
    // R.id.ll_button fills btmLayout.
    view = finder.findRequiredView(source, R.id.ll_button, "field 'btmLayout'");
    target.btmLayout = finder.castView(view, R.id.ll_button, "field 'btmLayout'");
  }

  /**
   * Clears the same 25 fields that bind set, leaving each one null; the listeners attached in bind
   * stay on their views.
   */
  @Override public void unbind(T target) {
    target.titleLeft = null;
    target.titleText = null;
    target.titleRight = null;
    target.titleFav = null;
    target.payBook = null;
    target.bookdetailImg = null;
    target.bookName = null;
    target.bookMajor = null;
    target.view_num = null;
    target.bookNum = null;
    target.view_size = null;
    target.bookSize = null;
    target.bookDate = null;
    target.startReading = null;
    target.catalogReviewRadiogroup = null;
    target.catalogLayout = null;
    target.bookdetailCatalogListView = null;
    target.catalog_progressbar = null;
    target.catalog_not = null;
    target.catalog_failed = null;
    target.mySwipeRefreshLayout = null;
    target.disuse = null;
    target.show_history = null;
    target.show_more = null;
    target.btmLayout = null;
  }
}
