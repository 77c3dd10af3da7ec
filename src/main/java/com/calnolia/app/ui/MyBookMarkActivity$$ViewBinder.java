/*
 * Connects MyBookMarkActivity to its layout: bind looks up each view by resource id, casts it into
 * the matching activity field, and wraps the back, clear and sync views in click listeners that
 * call titleLeftBack, titleRightClean and cloudSyncNote on the target. unbind clears the same
 * seven fields so the activity no longer holds the views. bind has to run before the activity
 * touches any of these fields, or they are still null.
 */
package com.calnolia.app.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calnolia.app.R;

public class MyBookMarkActivity$$ViewBinder<T extends MyBookMarkActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with this description when the id is absent from the layout; the
    // found view is kept in view so it can be both stored in the field and given a click listener.
    view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft' and method 'titleLeftBack'");
    target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
    // DebouncingOnClickListener drops a repeat click that arrives before the previous one has been
    // processed, so a quick double tap calls titleLeftBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.titleLeftBack();
      }
    });
    target.titleText = finder.castView(finder.findRequiredView(source, R.id.title_text, "field 'titleText'"), R.id.title_text, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.title_right, "field 'titleRight' and method 'titleRightClean'");
    target.titleRight = finder.castView(view, R.id.title_right, "field 'titleRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.titleRightClean();
      }
    });
    view = finder.findRequiredView(source, R.id.sync, "field 'cloudSync' and method 'cloudSyncNote'");
    target.cloudSync = finder.castView(view, R.id.sync, "field 'cloudSync'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cloudSyncNote();
      }
    });
    target.noNote = finder.castView(finder.findRequiredView(source, R.id.no_note, "field 'noNote'"), R.id.no_note, "field 'noNote'");
    target.markList = finder.castView(finder.findRequiredView(source, R.id.note_mark_list, "field 'markList'"), R.id.note_mark_list, "field 'markList'");
    target.multiStateView = finder.castView(finder.findRequiredView(source, R.id.multiStateView, "field 'multiStateView'"), R.id.multiStateView, "field 'multiStateView'");
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the click listeners stay on the views and still reference
    // target.
    target.titleLeft = null;
    target.titleText = null;
    target.titleRight = null;
    target.cloudSync = null;
    target.noNote = null;
    target.markList = null;
    target.multiStateView = null;
  }
}
