/*
 * Binds the view with id webviewlayout to the target activity's webViewLayout field, with the
 * finder reporting an error if that view is missing, and clears the field again on unbind.
 */
package com.calnolia.app.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.calnolia.app.R;
import com.calnolia.app.widget.WebViewLayout;

public class WebViewActivity$$ViewBinder<T extends WebViewActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webviewlayout, "field 'webViewLayout'");
    target.webViewLayout = finder.castView(view, R.id.webviewlayout, "field 'webViewLayout'");
  }

  @Override public void unbind(T target) {
    target.webViewLayout = null;
  }
}
