/*
 * Binds ExportBooksActivity's views. bind finds six required views by id and casts each into the
 * matching target field. It gives the back arrow and the export button debouncing click listeners,
 * which both call target.onViewClicked; that method tells them apart by view id. unbind nulls the
 * same six fields so the activity no longer holds the views.
 */
package com.calnolia.app.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calnolia.app.R;

@SuppressWarnings("ALL")
public class ExportBooksActivity$$ViewBinder<T extends ExportBooksActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft' and method 'onViewClicked'");
    target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
    // DebouncingOnClickListener ignores a click that arrives right after the previous one, so a
    // double tap does not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.title_text, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.title_text, "field 'titleText'");
    // The btn_register id is stored in the titleRight field, so onViewClicked must switch on
    // R.id.btn_register to catch the export tap.
    view = finder.findRequiredView(source, R.id.btn_register, "field 'titleRight' and method 'onViewClicked'");
    target.titleRight = finder.castView(view, R.id.btn_register, "field 'titleRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_loading, "field 'loadingView'");
    target.loadingView = finder.castView(view, R.id.ll_loading, "field 'loadingView'");
    view = finder.findRequiredView(source, R.id.tv_save_path, "field 'savePathView'");
    target.savePathView = finder.castView(view, R.id.tv_save_path, "field 'savePathView'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
  }

  @Override
  public void unbind(T target) {
    target.titleLeft = null;
    target.titleText = null;
    target.titleRight = null;
    target.loadingView = null;
    target.savePathView = null;
    target.recyclerView = null;
  }
}
