/*
 * Binds BlogFragment's five view fields. bind finds each required view by id in source and casts
 * it to the field's type. unbind nulls every field so the fragment no longer holds its views.
 */
package com.calnolia.app.ui.tabs;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.calnolia.app.R;
import com.calnolia.app.view.BlogWebView;

public class BlogFragment$$ViewBinder<T extends BlogFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.blog_web, "field 'blogWeb'");
    target.blogWeb = finder.castView(view, R.id.blog_web, "field 'blogWeb'");
    view = finder.findRequiredView(source, R.id.blog_refresh, "field 'blogRefresh'");
    target.blogRefresh = finder.castView(view, R.id.blog_refresh, "field 'blogRefresh'");
    view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft'");
    target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
    view = finder.findRequiredView(source, R.id.title_text, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.title_text, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.title_right, "field 'titleRight'");
    target.titleRight = finder.castView(view, R.id.title_right, "field 'titleRight'");
  }

  @Override
  public void unbind(T target) {
    target.blogWeb = null;
    target.blogRefresh = null;
    target.titleLeft = null;
    target.titleText = null;
    target.titleRight = null;
  }
}
