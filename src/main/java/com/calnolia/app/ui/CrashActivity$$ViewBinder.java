/*
 * Binds CrashActivity's views by id. bind looks up each required view in source, casts it into the
 * target's package-visible fields, and routes clicks on the send button to target.onClick through
 * a debouncing listener. unbind clears the same three fields.
 */
package com.calnolia.app.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calnolia.app.R;

@SuppressWarnings("ALL")
public class CrashActivity$$ViewBinder<T extends CrashActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.crash_info, "field 'crashInfo'");
    target.crashInfo = finder.castView(view, R.id.crash_info, "field 'crashInfo'");
    // The description string is used only in ButterKnife's error message if the send_msg view is
    // missing from the layout.
    view = finder.findRequiredView(source, R.id.send_msg, "field 'sendMsg' and method 'onClick'");
    target.sendMsg = finder.castView(view, R.id.send_msg, "field 'sendMsg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.title_text, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.title_text, "field 'titleText'");
  }

  @Override
  public void unbind(T target) {
    target.crashInfo = null;
    target.sendMsg = null;
    target.titleText = null;
  }
}
