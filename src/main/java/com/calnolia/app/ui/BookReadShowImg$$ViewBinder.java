/*
 * Looks up the view with id imageView in the given source and stores it, cast to
 * SubsamplingScaleImageView, in the target's photoView field; unbind clears that field again.
 */
package com.calnolia.app.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.calnolia.app.R;

public class BookReadShowImg$$ViewBinder<T extends com.calnolia.app.ui.BookReadShowImg> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, and the quoted name labels that failure.
    view = finder.findRequiredView(source, R.id.imageView, "field 'photoView'");
    target.photoView = (SubsamplingScaleImageView) finder.castView(view, R.id.imageView, "field 'photoView'");
  }

  @Override public void unbind(T target) {
    target.photoView = null;
  }
}
