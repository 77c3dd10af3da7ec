/*
 * Binds the grid section holder: the title text, the "more" text and the grid are found by
 * resource id in the inflated row and cast to their field types, and unbind clears all three.
 */
package com.calnolia.app.ui.tabs.home_adapter;

import android.view.View;

import com.calnolia.app.R;

public class HomeRecycleviewAdapter$VerticalViewHolder$$ViewBinder<T extends HomeRecycleviewAdapter.VerticalViewHolder> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    target.recentupload_text = finder.castView((View) finder.findRequiredView(source, R.id.recentupload_text, "field 'recentupload_text'"), R.id.recentupload_text, "field 'recentupload_text'");
    target.recentupload_more = finder.castView((View) finder.findRequiredView(source, R.id.recentupload_more, "field 'recentupload_more'"), R.id.recentupload_more, "field 'recentupload_more'");
    // The home adapter sets this grid's column count and adapter again on every bind.
    target.recentupload_gridview = finder.castView((View) finder.findRequiredView(source, R.id.recentupload_gridview, "field 'recentupload_gridview'"), R.id.recentupload_gridview, "field 'recentupload_gridview'");
  }

  @Override public void unbind(T target) {
    target.recentupload_text = null;
    target.recentupload_more = null;
    target.recentupload_gridview = null;
  }
}
