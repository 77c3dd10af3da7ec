/*
 * Looks up the four views of a feedback list row in source by id, assigns them to the matching
 * ViewHolder fields, and clears them again on unbind.
 */
package com.calnolia.app.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.ButterKnife;

import com.calnolia.app.R;

public class FeedbackViewAdapter$ViewHolder$$ViewBinder<T extends FeedbackViewAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws, naming the quoted field, when an id is missing from source; castView
   * then converts each view to its field's type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.card_view, "field 'cardView'");
    target.cardView = finder.castView(view, R.id.card_view, "field 'cardView'");
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = finder.castView(view, R.id.content, "field 'content'");
    view = finder.findRequiredView(source, R.id.datetime, "field 'datetime'");
    target.datetime = finder.castView(view, R.id.datetime, "field 'datetime'");
    view = finder.findRequiredView(source, R.id.view_replay, "field 'view_replay'");
    target.view_replay = finder.castView(view, R.id.view_replay, "field 'view_replay'");
  }

  /**
   * Drops the holder's references to the row views.
   */
  @Override public void unbind(T target) {
    target.cardView = null;
    target.content = null;
    target.datetime = null;
    target.view_replay = null;
  }
}
