/*
 * Connects MyLocalActivity's layout views to its fields and click methods. bind looks up each view
 * by id in source, casts it into the matching target field, and gives the search, refresh and
 * clean-all icons click listeners that call the activity's methods. unbind nulls the same seven
 * fields, so the activity no longer holds the views.
 */
package com.calnolia.app.ui;

import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calnolia.app.R;

public class MyLocalActivity$$ViewBinder<T extends MyLocalActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The single local view is reused for each lookup. Each listener is attached right after its own
   * field is assigned, while view still refers to that icon.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source, and the description string names
    // the field and method in that failure. A layout without iv_local_search therefore stops
    // binding here.
    view = finder.findRequiredView(source, R.id.iv_local_search, "field 'ivLocalSearch' and method 'toSearchActivity'");
    target.ivLocalSearch = finder.castView(view, R.id.iv_local_search, "field 'ivLocalSearch'");
    // The debouncing listener drops a click that follows another too quickly, so a double tap
    // opens the search screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.toSearchActivity();
      }
    });
    view = finder.findRequiredView(source, R.id.vp_category_content, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.vp_category_content, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.tv_collect_tab, "field 'tvCollectTab'");
    target.tvCollectTab = finder.castView(view, R.id.tv_collect_tab, "field 'tvCollectTab'");
    view = finder.findRequiredView(source, R.id.tv_readhistory_tab, "field 'tvReadhistoryTab'");
    target.tvReadhistoryTab = finder.castView(view, R.id.tv_readhistory_tab, "field 'tvReadhistoryTab'");
    view = finder.findRequiredView(source, R.id.tv_down_tab, "field 'tvDownTab'");
    target.tvDownTab = finder.castView(view, R.id.tv_down_tab, "field 'tvDownTab'");
    view = finder.findRequiredView(source, R.id.iv_refresh, "field 'ivRefresh' and method 'refresh'");
    target.ivRefresh = finder.castView(view, R.id.iv_refresh, "field 'ivRefresh'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.refresh();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_clean_all, "field 'ivCleanAll' and method 'cleanAll'");
    target.ivCleanAll = finder.castView(view, R.id.iv_clean_all, "field 'ivCleanAll'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.cleanAll();
      }
    });
  }

  /**
   * Only the field references are cleared. The listeners set in bind stay on the views, and bind
   * must run again before these fields are used.
   */
  @Override public void unbind(T target) {
    target.ivLocalSearch = null;
    target.mViewPager = null;
    target.tvCollectTab = null;
    target.tvReadhistoryTab = null;
    target.tvDownTab = null;
    target.ivRefresh = null;
    target.ivCleanAll = null;
  }
}
