/*
 * Binds CatelogActivity's title bar left icon, title text, right icon and list view by resource
 * id, casting each found view to its field's type. findRequiredView fails when an id is absent,
 * and the quoted name labels that failure.
 */
package com.calnolia.app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calnolia.app.R;

public class CatelogActivity$$ViewBinder<T extends com.calnolia.app.ui.CatelogActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft'");
    target.titleLeft = (ImageView) finder.castView(view, R.id.title_left, "field 'titleLeft'");
    view = finder.findRequiredView(source, R.id.title_text, "field 'titleText'");
    target.titleText = (TextView) finder.castView(view, R.id.title_text, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.title_right, "field 'titleRight'");
    target.titleRight = (ImageView) finder.castView(view, R.id.title_right, "field 'titleRight'");
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = (ListView) finder.castView(view, R.id.listview, "field 'listview'");
  }

  /**
   * Clears all four fields so the target stops referencing the views bound above.
   */
  @Override public void unbind(T target) {
    target.titleLeft = null;
    target.titleText = null;
    target.titleRight = null;
    target.listview = null;
  }
}
