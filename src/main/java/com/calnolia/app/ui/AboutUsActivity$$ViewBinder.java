/*
 * Connects AboutUsActivity's view fields and its back action to the inflated layout through
 * ButterKnife. bind looks up each view by resource id in the given source, casts it to the field's
 * widget type and assigns it to the target. The title_left view also gets a click listener that
 * calls the target's back method. unbind clears the same sixteen fields, so after it runs the
 * activity holds no references to these views.
 */
package com.calnolia.app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calnolia.app.R;

/**
 * The type parameter is bounded by AboutUsActivity, so the binder can write that activity's
 * package-private view fields directly, including for subclasses.
 */
public class AboutUsActivity$$ViewBinder<T extends AboutUsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, and each assignment replaces the previous view.
    View view;
    // Every lookup in bind is required, so a layout missing one of these ids makes bind fail
    // rather than leave a field null. The quoted text names the field and method for that failure
    // message.
    view = (View) finder.findRequiredView(source, R.id.title_left, "field 'titleLeft' and method 'back'");
    target.titleLeft = (ImageView) finder.castView(view, R.id.title_left, "field 'titleLeft'");
    // The listener goes on the same title_left view just stored. Its debouncing base drops repeat
    // taps that arrive in quick succession, so back is not run twice by one burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.title_text, "field 'title'");
    target.title = (TextView) finder.castView(view, R.id.title_text, "field 'title'");
    view = (View) finder.findRequiredView(source, R.id.title_right, "field 'titleRight'");
    target.titleRight = (ImageView) finder.castView(view, R.id.title_right, "field 'titleRight'");
    view = (View) finder.findRequiredView(source, R.id.app_name, "field 'appNameTv'");
    target.appNameTv = (TextView) finder.castView(view, R.id.app_name, "field 'appNameTv'");
    // These three containers are where AboutUsActivity later inserts one TextView per configured
    // contact entry.
    view = (View) finder.findRequiredView(source, R.id.layout_tels, "field 'layoutTels'");
    target.layoutTels = (LinearLayout) finder.castView(view, R.id.layout_tels, "field 'layoutTels'");
    view = (View) finder.findRequiredView(source, R.id.layout_qqs, "field 'layoutQQs'");
    target.layoutQQs = (LinearLayout) finder.castView(view, R.id.layout_qqs, "field 'layoutQQs'");
    view = (View) finder.findRequiredView(source, R.id.layout_emails, "field 'layoutEmails'");
    target.layoutEmails = (LinearLayout) finder.castView(view, R.id.layout_emails, "field 'layoutEmails'");
    // Each remaining id maps onto a TextView field, and the cast fails if the layout declares a
    // different widget type for that id.
    view = (View) finder.findRequiredView(source, R.id.tell, "field 'tell'");
    target.tell = (TextView) finder.castView(view, R.id.tell, "field 'tell'");
    view = (View) finder.findRequiredView(source, R.id.tel2, "field 'tel2'");
    target.tel2 = (TextView) finder.castView(view, R.id.tel2, "field 'tel2'");
    view = (View) finder.findRequiredView(source, R.id.tel3, "field 'tel3'");
    target.tel3 = (TextView) finder.castView(view, R.id.tel3, "field 'tel3'");
    view = (View) finder.findRequiredView(source, R.id.tel4, "field 'tel4'");
    target.tel4 = (TextView) finder.castView(view, R.id.tel4, "field 'tel4'");
    view = (View) finder.findRequiredView(source, R.id.qq1, "field 'qq1'");
    target.qq1 = (TextView) finder.castView(view, R.id.qq1, "field 'qq1'");
    view = (View) finder.findRequiredView(source, R.id.qq2, "field 'qq2'");
    target.qq2 = (TextView) finder.castView(view, R.id.qq2, "field 'qq2'");
    view = (View) finder.findRequiredView(source, R.id.qq3, "field 'qq3'");
    target.qq3 = (TextView) finder.castView(view, R.id.qq3, "field 'qq3'");
    view = (View) finder.findRequiredView(source, R.id.qq4, "field 'qq4'");
    target.qq4 = (TextView) finder.castView(view, R.id.qq4, "field 'qq4'");
    view = (View) finder.findRequiredView(source, R.id.emile_us, "field 'emile'");
    target.emile = (TextView) finder.castView(view, R.id.emile_us, "field 'emile'");
  }

  @Override
  public void unbind(T target) {
    // Every field set in bind is nulled here; a field added to bind but not to this list would
    // keep its view after unbinding.
    target.titleLeft = null;
    target.title = null;
    target.titleRight = null;
    target.appNameTv = null;
    target.layoutTels = null;
    target.layoutQQs = null;
    target.layoutEmails = null;
    target.tell = null;
    target.tel2 = null;
    target.tel3 = null;
    target.tel4 = null;
    target.qq1 = null;
    target.qq2 = null;
    target.qq3 = null;
    target.qq4 = null;
    target.emile = null;
  }
}
