/*
 * Binds AdvisoryActivity's webview, progressbar and error fields to the views with those ids when
 * bind runs. unbind sets all three back to null, so the activity must not use them after
 * unbinding.
 */
package com.calnolia.app.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.calnolia.app.R;

public class AdvisoryActivity$$ViewBinder<T extends AdvisoryActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // The quoted field name only labels the failure that the Finder reports when a required id is
    // missing from the source.
    view = finder.findRequiredView(source, R.id.webview, "field 'webview'");
    target.webview = finder.castView(view, R.id.webview, "field 'webview'");
    view = finder.findRequiredView(source, R.id.progressbar, "field 'progressbar'");
    target.progressbar = finder.castView(view, R.id.progressbar, "field 'progressbar'");
    view = finder.findRequiredView(source, R.id.error, "field 'error'");
    target.error = finder.castView(view, R.id.error, "field 'error'");
  }

  @Override
  public void unbind(T target) {
    target.webview = null;
    target.progressbar = null;
    target.error = null;
  }
}
