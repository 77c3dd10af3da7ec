/*
 * Connects MyNoteMarkActivity to its layout by resource id. bind looks up each required view in
 * the source, casts it into the matching field on the target, and attaches click listeners to the
 * back, clear and sync buttons that call the activity's handlers. unbind nulls the same seven
 * fields. bind must have run before the activity touches any of these fields, because they stay
 * null until then.
 */
package com.calnolia.app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.kennyc.view.MultiStateView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.calnolia.app.R;

public class MyNoteMarkActivity$$ViewBinder<T extends MyNoteMarkActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with this description when the id is missing from the layout, so the
    // text names both the field and the click method tied to the view.
    view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft' and method 'titleLeftBack'");
    target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
    // DebouncingOnClickListener ignores taps that arrive before the previous debounced click has
    // finished posting, so a double tap calls titleLeftBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.titleLeftBack();
      }
    });
    view = finder.findRequiredView(source, R.id.title_text, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.title_text, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.title_right, "field 'titleRight' and method 'titleRightClean'");
    target.titleRight = finder.castView(view, R.id.title_right, "field 'titleRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.titleRightClean();
      }
    });
    // The view with id sync is stored as cloudSync, and its clicks start cloudSyncNote.
    view = finder.findRequiredView(source, R.id.sync, "field 'cloudSync' and method 'cloudSyncNote'");
    target.cloudSync = finder.castView(view, R.id.sync, "field 'cloudSync'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cloudSyncNote();
      }
    });
    view = finder.findRequiredView(source, R.id.no_note, "field 'noNote'");
    target.noNote = finder.castView(view, R.id.no_note, "field 'noNote'");
    view = finder.findRequiredView(source, R.id.note_mark_list, "field 'noteMarkList'");
    target.noteMarkList = finder.castView(view, R.id.note_mark_list, "field 'noteMarkList'");
    view = finder.findRequiredView(source, R.id.multiStateView, "field 'multiStateView'");
    target.multiStateView = finder.castView(view, R.id.multiStateView, "field 'multiStateView'");
  }

  @Override
  public void unbind(T target) {
    // Only the field references are released here; the listeners set in bind stay attached to the
    // views.
    target.titleLeft = null;
    target.titleText = null;
    target.titleRight = null;
    target.cloudSync = null;
    target.noNote = null;
    target.noteMarkList = null;
    target.multiStateView = null;
  }
}
