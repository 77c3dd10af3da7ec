/*
 * Looks up the four views ExportBooksSelectorActivity needs in its layout, stores them in its
 * package-visible fields, and clears those fields again on unbind.
 */
package com.calnolia.app.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.calnolia.app.R;

public class ExportBooksSelectorActivity$$ViewBinder<T extends ExportBooksSelectorActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is fetched with findRequiredView, so an id missing from the layout fails here
   * instead of leaving a null field; the quoted string names the field in that error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ex_listview, "field 'exListView'");
    target.exListView = finder.castView(view, R.id.ex_listview, "field 'exListView'");
    view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft'");
    target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
    view = finder.findRequiredView(source, R.id.title_text, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.title_text, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.btn_register, "field 'titleRight'");
    target.titleRight = finder.castView(view, R.id.btn_register, "field 'titleRight'");
  }

  @Override public void unbind(T target) {
    target.exListView = null;
    target.titleLeft = null;
    target.titleText = null;
    target.titleRight = null;
  }
}
