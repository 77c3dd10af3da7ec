/*
 * ButterKnife.bind in PopWindowGridViewAdapter.ViewHolder reaches this binder: bind looks up the
 * sort_name and sort_img views in the row and stores them in the holder's fields, and unbind sets
 * both fields back to null.
 */
package com.calnolia.app.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calnolia.app.R;

public class PopWindowGridViewAdapter$ViewHolder$$ViewBinder<T extends PopWindowGridViewAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the row, and the quoted field name goes
    // into its error message.
    view = finder.findRequiredView(source, R.id.sort_name, "field 'sortName'");
    target.sortName = finder.castView(view, R.id.sort_name, "field 'sortName'");
    view = finder.findRequiredView(source, R.id.sort_img, "field 'sortImg'");
    target.sortImg = finder.castView(view, R.id.sort_img, "field 'sortImg'");
  }

  @Override public void unbind(T target) {
    target.sortName = null;
    target.sortImg = null;
  }
}
