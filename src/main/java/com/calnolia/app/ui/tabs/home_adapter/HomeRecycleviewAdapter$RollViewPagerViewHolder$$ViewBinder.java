/*
 * Fills the banner holder's frame layout and Banner fields from the inflated row by resource id
 * when the holder is built, and clears both in unbind so the holder stops referencing those views.
 */
package com.calnolia.app.ui.tabs.home_adapter;

import android.view.View;

import com.calnolia.app.R;

public class HomeRecycleviewAdapter$RollViewPagerViewHolder$$ViewBinder<T extends HomeRecycleviewAdapter.RollViewPagerViewHolder> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    target.flRollViewPager = finder.castView((View) finder.findRequiredView(source, R.id.fl_rollViewPager, "field 'flRollViewPager'"), R.id.fl_rollViewPager, "field 'flRollViewPager'");
    target.banner = finder.castView((View) finder.findRequiredView(source, R.id.bannerPager, "field 'banner'"), R.id.bannerPager, "field 'banner'");
  }

  @Override public void unbind(T target) {
    target.flRollViewPager = null;
    target.banner = null;
  }
}
