/*
 * Looks up the four views of the share-help screen in the given source and stores them in the
 * activity's package-private fields, then clears them again. bind pairs findRequiredView with
 * castView for each id, and the quoted field description identifies which field a missing or
 * mistyped view belongs to. unbind nulls the same four fields.
 */
package com.calnolia.app.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calnolia.app.R;

public class ShareHelpActivity$$ViewBinder<T extends ShareHelpActivity> implements ButterKnife.ViewBinder<T> {
   @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft'");
    target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
    view = finder.findRequiredView(source, R.id.title_text, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.title_text, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.title_right, "field 'titleRight'");
    target.titleRight = finder.castView(view, R.id.title_right, "field 'titleRight'");
    view = finder.findRequiredView(source, R.id.webView_share_help, "field 'webview'");
    target.webview = finder.castView(view, R.id.webView_share_help, "field 'webview'");
  }

  /**
   * Runs after the screen is done so the activity no longer keeps references to its views.
   */
  @Override
  public void unbind(T target) {
    target.titleLeft = null;
    target.titleText = null;
    target.titleRight = null;
    target.webview = null;
  }
}
