/*
 * Binds the storage-path screen's seven views onto BookPathActivity's fields and clears them again
 * in unbind. No listeners are attached here; the activity sets its own click and checked-change
 * listeners after binding.
 */
package com.calnolia.app.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calnolia.app.R;

/**
 * Generated ButterKnife binder; the target's fields must stay non-private and keep matching types
 * for these assignments to compile.
 */
public class BookPathActivity$$ViewBinder<T extends BookPathActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Each lookup throws if the id is missing from activity_bookpath, naming the field in the
    // message.
    target.titleLeft = finder.castView((View) finder.findRequiredView(source, R.id.title_left, "field 'titleLeft'"), R.id.title_left, "field 'titleLeft'");
    target.titleText = finder.castView((View) finder.findRequiredView(source, R.id.title_text, "field 'titleText'"), R.id.title_text, "field 'titleText'");
    target.titleRight = finder.castView((View) finder.findRequiredView(source, R.id.title_right, "field 'titleRight'"), R.id.title_right, "field 'titleRight'");
    target.radioGroup = finder.castView((View) finder.findRequiredView(source, R.id.radioGroup, "field 'radioGroup'"), R.id.radioGroup, "field 'radioGroup'");
    target.radioFirst = finder.castView((View) finder.findRequiredView(source, R.id.radioFirst, "field 'radioFirst'"), R.id.radioFirst, "field 'radioFirst'");
    target.radioSecond = finder.castView((View) finder.findRequiredView(source, R.id.radioSecond, "field 'radioSecond'"), R.id.radioSecond, "field 'radioSecond'");
    // The saveButton field is bound to the view with id save.
    target.saveButton = finder.castView((View) finder.findRequiredView(source, R.id.save, "field 'saveButton'"), R.id.save, "field 'saveButton'");
  }

  @Override
  public void unbind(T target) {
    target.titleLeft = null;
    target.titleText = null;
    target.titleRight = null;
    target.radioGroup = null;
    target.radioFirst = null;
    target.radioSecond = null;
    target.saveButton = null;
  }
}
