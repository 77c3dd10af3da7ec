/*
 * Connects FeedbackActivity's title bar, red-dot image, two input fields and submit button to
 * their layout views, and routes taps on the submit button to the activity's submit method. unbind
 * nulls the same eight fields.
 */
package com.calnolia.app.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calnolia.app.R;

public class FeedbackActivity$$ViewBinder<T extends FeedbackActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails at once when an id is absent from the layout, and castView checks
    // that the found view fits the field's type; the quoted text only names the field in such
    // errors.
    view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft'");
    target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
    view = finder.findRequiredView(source, R.id.title_text, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.title_text, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.title_right, "field 'titleRight'");
    target.titleRight = finder.castView(view, R.id.title_right, "field 'titleRight'");
    view = finder.findRequiredView(source, R.id.title_right_view, "field 'titleRightView'");
    target.titleRightView = finder.castView(view, R.id.title_right_view, "field 'titleRightView'");
    view = finder.findRequiredView(source, R.id.feedbackDot, "field 'feedbackDot'");
    target.feedbackDot = finder.castView(view, R.id.feedbackDot, "field 'feedbackDot'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = finder.castView(view, R.id.content, "field 'content'");
    view = finder.findRequiredView(source, R.id.submit, "field 'submit' and method 'submit'");
    target.submit = finder.castView(view, R.id.submit, "field 'submit'");
    // The debouncing listener ignores repeat taps until the main thread has posted its reset, so a
    // fast double tap does not start two submissions.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.submit();
      }
    });
  }

  /**
   * Only the field references are cleared; the click listener set in bind stays on the submit
   * view.
   */
  @Override public void unbind(T target) {
    target.titleLeft = null;
    target.titleText = null;
    target.titleRight = null;
    target.titleRightView = null;
    target.feedbackDot = null;
    target.title = null;
    target.content = null;
    target.submit = null;
  }
}
