/*
 * Wires the views of the book detail screen into a BookDetailActivity and later releases them.
 * bind looks up each view by its layout id in the given source, casts it to the type of the
 * matching activity field and assigns it. The clear_ad view also gets a click listener that
 * forwards to the activity's clearAd. unbind nulls the same fields in the same order, so bind and
 * unbind must be changed together whenever a field is added or removed.
 */
package com.calnolia.app.ui;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calnolia.app.R;
import com.calnolia.app.widget.MyListView;
import com.calnolia.app.widget.MySwipeRefreshLayout;
import com.calnolia.app.widget.ProgressBtn;

/**
 * The type bound to BookDetailActivity lets the binder assign that activity's package-private
 * fields directly, which works only because both classes sit in the same package.
 */
public class BookDetailActivity$$ViewBinder<T extends com.calnolia.app.ui.BookDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root that is searched, and finder hides whether it is an activity or a view.
   * Every lookup here is required: a layout without one of these ids fails at bind time with an
   * error naming the quoted field, instead of leaving a null field to fail later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The local view is reused for each id. Each lookup is followed at once by castView, which
    // checks the view against the field's type and gives the same description if the types do not
    // match.
    view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft'");
    target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
    view = finder.findRequiredView(source, R.id.title_text, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.title_text, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.title_right, "field 'titleRight'");
    target.titleRight = finder.castView(view, R.id.title_right, "field 'titleRight'");
    view = finder.findRequiredView(source, R.id.bookdetail_img, "field 'bookdetailImg'");
    target.bookdetailImg = finder.castView(view, R.id.bookdetail_img, "field 'bookdetailImg'");
    view = finder.findRequiredView(source, R.id.book_name, "field 'bookName'");
    target.bookName = finder.castView(view, R.id.book_name, "field 'bookName'");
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
    view = finder.findRequiredView(source, R.id.start_reading, "field 'startReading'");
    target.startReading = finder.castView(view, R.id.start_reading, "field 'startReading'");
    view = finder.findRequiredView(source, R.id.add_booksheif, "field 'addBooksheif'");
    target.addBooksheif = finder.castView(view, R.id.add_booksheif, "field 'addBooksheif'");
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
    view = finder.findRequiredView(source, R.id.bookdetail_review_listview, "field 'bookdetailReviewListView'");
    target.bookdetailReviewListView = finder.castView(view, R.id.bookdetail_review_listview, "field 'bookdetailReviewListView'");
    view = finder.findRequiredView(source, R.id.chosen_recyclerview, "field 'chosenRecyclerView'");
    target.chosenRecyclerView = finder.castView(view, R.id.chosen_recyclerview, "field 'chosenRecyclerView'");
    view = finder.findRequiredView(source, R.id.mySwipeRefreshLayout, "field 'mySwipeRefreshLayout'");
    target.mySwipeRefreshLayout = finder.castView(view, R.id.mySwipeRefreshLayout, "field 'mySwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.disuse, "field 'disuse'");
    target.disuse = finder.castView(view, R.id.disuse, "field 'disuse'");
    view = finder.findRequiredView(source, R.id.show_hostory, "field 'show_hostory'");
    target.show_hostory = finder.castView(view, R.id.show_hostory, "field 'show_hostory'");
    view = finder.findRequiredView(source, R.id.bannerContainer, "field 'bannerContainer'");
    target.bannerContainer = finder.castView(view, R.id.bannerContainer, "field 'bannerContainer'");
    // The description names both the field and the method because this one view backs both, so a
    // lookup failure reports both.
    view = finder.findRequiredView(source, R.id.clear_ad, "field 'clear' and method 'clearAd'");
    target.clear = finder.castView(view, R.id.clear_ad, "field 'clear'");
    // A debouncing listener drops rapid repeat taps, so a burst of clicks reaches clearAd only
    // once; the clicked view is passed through unchanged.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clearAd(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.ad_container, "field 'ad_container'");
    target.ad_container = finder.castView(view, R.id.ad_container, "field 'ad_container'");
  }

  /**
   * Drops every view reference that bind assigned, so the activity no longer holds views after
   * unbinding. The click listener set on clear_ad stays attached to that view.
   */
  @Override public void unbind(T target) {
    target.titleLeft = null;
    target.titleText = null;
    target.titleRight = null;
    target.bookdetailImg = null;
    target.bookName = null;
    target.bookMajor = null;
    target.view_num = null;
    target.bookNum = null;
    target.view_size = null;
    target.bookSize = null;
    target.bookDate = null;
    target.startReading = null;
    target.addBooksheif = null;
    target.catalogReviewRadiogroup = null;
    target.catalogLayout = null;
    target.bookdetailCatalogListView = null;
    target.catalog_progressbar = null;
    target.catalog_not = null;
    target.catalog_failed = null;
    target.bookdetailReviewListView = null;
    target.chosenRecyclerView = null;
    target.mySwipeRefreshLayout = null;
    target.disuse = null;
    target.show_hostory = null;
    target.bannerContainer = null;
    target.clear = null;
    target.ad_container = null;
  }
}
