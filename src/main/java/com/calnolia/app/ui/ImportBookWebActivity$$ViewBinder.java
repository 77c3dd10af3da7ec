/*
 * Binds the activity's webViewLayout field to the view with id webviewlayout when bind runs, and
 * sets it back to null on unbind.
 */
package com.calnolia.app.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.calnolia.app.R;
import com.calnolia.app.widget.WebViewLayout;

public class ImportBookWebActivity$$ViewBinder<T extends ImportBookWebActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, naming this field, if the view is absent, rather than leaving the
    // field null.
    view = finder.findRequiredView(source, R.id.webviewlayout, "field 'webViewLayout'");
    target.webViewLayout = finder.castView(view, R.id.webviewlayout, "field 'webViewLayout'");
  }

  @Override public void unbind(T target) {
    target.webViewLayout = null;
  }
}
