/*
 * Binds MyMsgActivity's views. bind finds the title buttons, the segmented switch, and the
 * notification and inbox lists by id in the source, then casts each into the target's field; it
 * fails if any id is missing from the layout. No click handlers are attached here, because the
 * activity sets its own back listener. unbind nulls the same five fields.
 */
package com.calnolia.app.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.calnolia.app.R;

import info.hoang8f.android.segmented.SegmentedGroup;

public class MyMsgActivity$$ViewBinder<T extends MyMsgActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each cast must match the field's declared type, such as EasyRecyclerView for both lists, or
   * binding fails.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft'");
    target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
    view = finder.findRequiredView(source, R.id.title_right, "field 'titleRight'");
    target.titleRight = finder.castView(view, R.id.title_right, "field 'titleRight'");
    view = finder.findRequiredView(source, R.id.segmented_group, "field 'segmentedGroup'");
    target.segmentedGroup = finder.castView(view, R.id.segmented_group, "field 'segmentedGroup'");
    view = finder.findRequiredView(source, R.id.msg_notification_list, "field 'msg_notification_list'");
    target.msg_notification_list = finder.castView(view, R.id.msg_notification_list, "field 'msg_notification_list'");
    view = finder.findRequiredView(source, R.id.msg_inbox_list, "field 'msg_inbox_list'");
    target.msg_inbox_list = finder.castView(view, R.id.msg_inbox_list, "field 'msg_inbox_list'");
  }

  @Override public void unbind(T target) {
    target.titleLeft = null;
    target.titleRight = null;
    target.segmentedGroup = null;
    target.msg_notification_list = null;
    target.msg_inbox_list = null;
  }
}
