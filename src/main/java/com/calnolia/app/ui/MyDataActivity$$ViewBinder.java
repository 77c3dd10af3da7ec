/*
 * Connects MyDataActivity's title bar and avatar views to its fields by resource id and makes taps
 * on the avatar area call my_headimg_view; unbind clears the four stored fields.
 */
package com.calnolia.app.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calnolia.app.R;

public class MyDataActivity$$ViewBinder<T extends MyDataActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails with its description if the id is missing, so every one of these views
    // must exist in the bound layout.
    target.titleLeft = finder.castView(finder.findRequiredView(source, R.id.title_left, "field 'titleLeft'"), R.id.title_left, "field 'titleLeft'");
    target.titleText = finder.castView(finder.findRequiredView(source, R.id.title_text, "field 'titleText'"), R.id.title_text, "field 'titleText'");
    target.titleRight = finder.castView(finder.findRequiredView(source, R.id.title_right, "field 'titleRight'"), R.id.title_right, "field 'titleRight'");
    target.my_headimg = finder.castView(finder.findRequiredView(source, R.id.my_headimg, "field 'my_headimg'"), R.id.my_headimg, "field 'my_headimg'");
    // This view is looked up only to attach the debounced click listener and is not stored, so
    // unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.my_headimg_view, "method 'my_headimg_view'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.my_headimg_view();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.titleLeft = null;
    target.titleText = null;
    target.titleRight = null;
    target.my_headimg = null;
  }
}
