/*
 * Connects MyBookMarkActivity_new to its inflated layout. bind looks up five views by id in the
 * source and casts each into the matching field on the target. It hooks the back and clear title
 * buttons to titleLeftBack and titleRightClean through click listeners that filter rapid repeats.
 * unbind clears the same five fields, so the activity keeps no view references once it is torn
 * down.
 */
package com.calnolia.app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.calnolia.app.R;

public class MyBookMarkActivity_new$$ViewBinder<T extends MyBookMarkActivity_new> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is absent, so the layout must
    // define every id looked up here.
    view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft' and method 'titleLeftBack'");
    target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.titleLeftBack();
      }
    });
    view = finder.findRequiredView(source, R.id.title_text, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.title_text, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.title_right, "field 'titleRight' and method 'titleRightClean'");
    target.titleRight = finder.castView(view, R.id.title_right, "field 'titleRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.titleRightClean();
      }
    });
    view = finder.findRequiredView(source, R.id.no_note, "field 'noNote'");
    target.noNote = finder.castView(view, R.id.no_note, "field 'noNote'");
    view = finder.findRequiredView(source, R.id.note_mark_list, "field 'markList'");
    target.markList = finder.castView(view, R.id.note_mark_list, "field 'markList'");
  }

  /**
   * Only the fields are nulled; the click listeners set in bind stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.titleLeft = null;
    target.titleText = null;
    target.titleRight = null;
    target.noNote = null;
    target.markList = null;
  }
}
