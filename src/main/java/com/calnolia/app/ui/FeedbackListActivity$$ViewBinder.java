/*
 * Binds the feedback list screen's title bar images and text, the list and the multi-state view
 * from the layout into the activity's fields, and clears them again on unbind. Each lookup is
 * required, so a missing id or a wrong view type fails at bind time with the quoted field name in
 * the message.
 */
package com.calnolia.app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.kennyc.view.MultiStateView;
import com.calnolia.app.R;

public class FeedbackListActivity$$ViewBinder<T extends FeedbackListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent; the description string only feeds that error
    // message.
    view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft'");
    target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
    view = finder.findRequiredView(source, R.id.title_text, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.title_text, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.title_right, "field 'titleRight'");
    target.titleRight = finder.castView(view, R.id.title_right, "field 'titleRight'");
    view = finder.findRequiredView(source, R.id.recyclerview, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerview, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.multiStateView, "field 'multiStateView'");
    target.multiStateView = finder.castView(view, R.id.multiStateView, "field 'multiStateView'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops the activity's references to the views once they are unbound.
    target.titleLeft = null;
    target.titleText = null;
    target.titleRight = null;
    target.recyclerView = null;
    target.multiStateView = null;
  }
}
