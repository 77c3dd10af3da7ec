/*
 * ButterKnife binder for MessageActivity: bind finds four required views by id and casts each into
 * the matching target field. Those views are the title bar's left icon, text and right icon, and
 * the XRecyclerView list. findRequiredView fails when a view is absent, so the layout has to
 * contain all four ids. unbind sets the same four fields back to null.
 */
package com.calnolia.app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calnolia.app.R;

public class MessageActivity$$ViewBinder<T extends MessageActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft'");
    target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
    view = finder.findRequiredView(source, R.id.title_text, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.title_text, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.title_right, "field 'titleRight'");
    target.titleRight = finder.castView(view, R.id.title_right, "field 'titleRight'");
    view = finder.findRequiredView(source, R.id.message_xview, "field 'messageXview'");
    target.messageXview = finder.castView(view, R.id.message_xview, "field 'messageXview'");
  }

  @Override public void unbind(T target) {
    target.titleLeft = null;
    target.titleText = null;
    target.titleRight = null;
    target.messageXview = null;
  }
}
