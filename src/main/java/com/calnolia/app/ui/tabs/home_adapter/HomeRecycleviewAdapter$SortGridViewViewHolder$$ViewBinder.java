/*
 * Finds the category grid by its resource id, casts it to the holder's grid field, and sets that
 * field back to null in unbind.
 */
package com.calnolia.app.ui.tabs.home_adapter;

import android.view.View;

import com.calnolia.app.R;

public class HomeRecycleviewAdapter$SortGridViewViewHolder$$ViewBinder<T extends HomeRecycleviewAdapter.SortGridViewViewHolder> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    target.mSortGridView = finder.castView((View) finder.findRequiredView(source, R.id.mSortGridView, "field 'mSortGridView'"), R.id.mSortGridView, "field 'mSortGridView'");
  }

  @Override public void unbind(T target) {
    target.mSortGridView = null;
  }
}
