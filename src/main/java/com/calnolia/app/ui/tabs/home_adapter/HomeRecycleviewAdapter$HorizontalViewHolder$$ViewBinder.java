/*
 * Connects the horizontal section holder to its inflated row: bind finds the title text, the
 * "more" text and the nested list by resource id, casts each to its field type and stores it, and
 * unbind sets the same three fields back to null.
 */
package com.calnolia.app.ui.tabs.home_adapter;

import android.view.View;

import com.calnolia.app.R;

public class HomeRecycleviewAdapter$HorizontalViewHolder$$ViewBinder<T extends HomeRecycleviewAdapter.HorizontalViewHolder> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    // If an id is absent from the row, findRequiredView fails and reports the field name given in
    // the quoted text.
    target.chosen_text = finder.castView((View) finder.findRequiredView(source, R.id.chosen_text, "field 'chosen_text'"), R.id.chosen_text, "field 'chosen_text'");
    target.chosen_more = finder.castView((View) finder.findRequiredView(source, R.id.chosen_more, "field 'chosen_more'"), R.id.chosen_more, "field 'chosen_more'");
    target.chosen_recyclerview = finder.castView((View) finder.findRequiredView(source, R.id.chosen_recyclerview, "field 'chosen_recyclerview'"), R.id.chosen_recyclerview, "field 'chosen_recyclerview'");
  }

  @Override public void unbind(T target) {
    target.chosen_text = null;
    target.chosen_more = null;
    target.chosen_recyclerview = null;
  }
}
