/*
 * Connects a MeFragment's views to its fields and click handlers, as the ButterKnife binder for
 * that class. bind looks up each view by id in the given source, casts it to the field's type and
 * assigns it. For the refresh and clean-all icons it also installs a debouncing click listener
 * that calls the fragment's refresh or cleanAll. unbind clears the same five fields.
 */
package com.calnolia.app.ui.tabs;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calnolia.app.R;

import skin.support.flycotablayout.widget.SkinSegmentTabLayout;

public class MeFragment$$ViewBinder<T extends MeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent, so the layout must
    // contain every one of these ids.
    view = finder.findRequiredView(source, R.id.iv_local_search, "field 'ivLocalSearch'");
    target.ivLocalSearch = (ImageView) finder.castView(view, R.id.iv_local_search, "field 'ivLocalSearch'");
    view = finder.findRequiredView(source, R.id.vp_category_content, "field 'mViewPager'");
    target.mViewPager = (ViewPager) finder.castView(view, R.id.vp_category_content, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.iv_refresh, "field 'ivRefresh' and method 'refresh'");
    target.ivRefresh = (ImageView) finder.castView(view, R.id.iv_refresh, "field 'ivRefresh'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.refresh();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_clean_all, "field 'ivCleanAll' and method 'cleanAll'");
    target.ivCleanAll = (ImageView) finder.castView(view, R.id.iv_clean_all, "field 'ivCleanAll'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.cleanAll();
      }
    });
    view = finder.findRequiredView(source, R.id.tab_title, "field 'tabLayoutTitle'");
    target.tabLayoutTitle = (SkinSegmentTabLayout) finder.castView(view, R.id.tab_title, "field 'tabLayoutTitle'");
  }

  /**
   * Only the field references are dropped; the click listeners installed by bind stay attached to
   * the views.
   */
  @Override public void unbind(T target) {
    target.ivLocalSearch = null;
    target.mViewPager = null;
    target.ivRefresh = null;
    target.ivCleanAll = null;
    target.tabLayoutTitle = null;
  }
}
