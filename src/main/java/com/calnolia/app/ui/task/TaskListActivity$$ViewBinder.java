/*
 * Binds the task screen's views to TaskListActivity fields by resource ID and wires the left title
 * icon to its click handler; unbind releases the same fields.
 */
package com.calnolia.app.ui.task;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calnolia.app.R;
import com.calnolia.app.view.WebViewRef;

public class TaskListActivity$$ViewBinder<T extends TaskListActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up and cast in turn. The quoted descriptions name the field, and
   * Butterknife uses them in the error it raises when a required view is missing or has the wrong
   * type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.task_title_layout, "field 'rlSearchbar'");
    target.rlSearchbar = (LinearLayout) finder.castView(view, R.id.task_title_layout, "field 'rlSearchbar'");
    view = (View) finder.findRequiredView(source, R.id.task_title_left, "field 'titleLeft' and method 'clickView'");
    target.titleLeft = (ImageView) finder.castView(view, R.id.task_title_left, "field 'titleLeft'");
    // The debounced listener ignores rapid repeat taps before forwarding the tap to clickView,
    // which decides between WebView back navigation and closing the screen.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View clicked
        ) {
          target.clickView(clicked);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.task_title_text, "field 'titleText'");
    target.titleText = (TextView) finder.castView(view, R.id.task_title_text, "field 'titleText'");
    view = (View) finder.findRequiredView(source, R.id.task_title_right, "field 'titleRight'");
    target.titleRight = (ImageView) finder.castView(view, R.id.task_title_right, "field 'titleRight'");
    view = (View) finder.findRequiredView(source, R.id.task_refresh, "field 'taskRefresh'");
    target.taskRefresh = (SwipeRefreshLayout) finder.castView(view, R.id.task_refresh, "field 'taskRefresh'");
    view = (View) finder.findRequiredView(source, R.id.task_web, "field 'taskWeb'");
    target.taskWeb = (WebViewRef) finder.castView(view, R.id.task_web, "field 'taskWeb'");
    view = (View) finder.findRequiredView(source, R.id.viewstub, "field 'viewStub'");
    target.viewStub = (ViewStub) finder.castView(view, R.id.viewstub, "field 'viewStub'");
  }

  /**
   * Clears every field set in bind, so the activity keeps no view references once unbound.
   */
  @Override public void unbind(T target) {
    target.rlSearchbar = null;
    target.titleLeft = null;
    target.titleText = null;
    target.titleRight = null;
    target.taskRefresh = null;
    target.taskWeb = null;
    target.viewStub = null;
  }
}
