/*
 * ButterKnife binder for MeActivity: bind finds the required R.id.scrollview view in the source
 * and casts it into target.scrollview, and unbind sets that field back to null.
 */
package com.calnolia.app.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.calnolia.app.R;
import com.calnolia.app.widget.pulltozoomview.PullToZoomScrollViewEx;

public class MeActivity$$ViewBinder<T extends MeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.scrollview, "field 'scrollview'");
    target.scrollview = finder.castView(view, R.id.scrollview, "field 'scrollview'");
  }

  @Override public void unbind(T target) {
    target.scrollview = null;
  }
}
