/*
 * Wires the reader screen's views into an OnlineReaderActivity. bind looks up each view by
 * resource id in the source, casts it to the field's type and stores it on the target. unbind
 * clears the same seven fields to null so the target stops holding the views.
 */
package com.calnolia.app.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.kennyc.view.MultiStateView;
import com.calnolia.app.R;
import com.calnolia.app.widget.TranslucentStateBar.StateBarLinearLayout;

public class OnlineReaderActivity$$ViewBinder<T extends OnlineReaderActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is not in the source,
    // so each id bound here must exist in the layout the target inflates.
    view = finder.findRequiredView(source, R.id.title_layout, "field 'title_layout'");
    target.title_layout = finder.castView(view, R.id.title_layout, "field 'title_layout'");
    view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft'");
    target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
    view = finder.findRequiredView(source, R.id.title_text, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.title_text, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.title_right, "field 'titleRight'");
    target.titleRight = finder.castView(view, R.id.title_right, "field 'titleRight'");
    view = finder.findRequiredView(source, R.id.webviewLayout, "field 'webviewLayout'");
    target.webviewLayout = finder.castView(view, R.id.webviewLayout, "field 'webviewLayout'");
    view = finder.findRequiredView(source, R.id.webview, "field 'webview'");
    target.webview = finder.castView(view, R.id.webview, "field 'webview'");
    view = finder.findRequiredView(source, R.id.multiStateView, "field 'multiStateView'");
    target.multiStateView = finder.castView(view, R.id.multiStateView, "field 'multiStateView'");
  }

  /**
   * unbind has to clear the same fields that bind sets; a field added to bind needs a matching
   * null assignment here.
   */
  @Override public void unbind(T target) {
    target.title_layout = null;
    target.titleLeft = null;
    target.titleText = null;
    target.titleRight = null;
    target.webviewLayout = null;
    target.webview = null;
    target.multiStateView = null;
  }
}
