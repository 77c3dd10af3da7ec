/*
 * Looks up the title views and the skin grid of the skin screen in the given source and assigns
 * them to the activity's fields. Each id goes through findRequiredView and then castView, with a
 * field description naming the target. unbind later nulls the same four fields in the same order.
 */
package com.calnolia.app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.calnolia.app.R;

public class SkinActivity$$ViewBinder<T extends SkinActivity> implements ButterKnife.ViewBinder<T> {
   @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft'");
    target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
    view = finder.findRequiredView(source, R.id.title_text, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.title_text, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.title_right, "field 'titleRight'");
    target.titleRight = finder.castView(view, R.id.title_right, "field 'titleRight'");
    view = finder.findRequiredView(source, R.id.recyclerview, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerview, "field 'recyclerView'");
  }

  /**
   * Clears every field set in bind, so the activity keeps no view references after unbinding.
   */
  @Override
  public void unbind(T target) {
    target.titleLeft = null;
    target.titleText = null;
    target.titleRight = null;
    target.recyclerView = null;
  }
}
