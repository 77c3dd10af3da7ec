/*
 * Binds UsingHelpActivity's webViewLayout field: bind looks up the required view with id
 * webviewlayout in the source and casts it to WebViewLayout, and unbind sets the field back to
 * null.
 */
package com.calnolia.app.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.calnolia.app.R;
import com.calnolia.app.widget.WebViewLayout;

public class UsingHelpActivity$$ViewBinder<T extends com.calnolia.app.ui.UsingHelpActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webviewlayout, "field 'webViewLayout'");
    target.webViewLayout = (WebViewLayout) finder.castView(view, R.id.webviewlayout, "field 'webViewLayout'");
  }

  @Override public void unbind(T target) {
    target.webViewLayout = null;
  }
}
