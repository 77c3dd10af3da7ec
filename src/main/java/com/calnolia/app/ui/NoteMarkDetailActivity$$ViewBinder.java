/*
 * Connects the note-and-mark detail screen's fields to views in its inflated layout and sends
 * clicks on three of them to screen methods; unbind clears every field it set. Views are looked up
 * in source through the Finder. Each required lookup fails with the given description if its id is
 * absent, so the layout must contain all eleven ids. The back, clear-all and read views each fill
 * a field and also get a debounced listener, while the rest are fields only.
 */
package com.calnolia.app.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calnolia.app.R;

public class NoteMarkDetailActivity$$ViewBinder<T extends com.calnolia.app.ui.NoteMarkDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One lookup serves both the field cast and the listener, so the description names both the
    // field and the method for the error message.
    view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft' and method 'titleLeftBack'");
    target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
    // DebouncingOnClickListener drops repeated taps in quick succession, so a fast double tap on
    // back calls titleLeftBack once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View p0
      ) {
        target.titleLeftBack();
      }
    });
    view = finder.findRequiredView(source, R.id.title_right, "field 'titleRight' and method 'titleRightClean'");
    target.titleRight = finder.castView(view, R.id.title_right, "field 'titleRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View p0
      ) {
        target.titleRightClean();
      }
    });
    target.titleText = finder.castView(finder.findRequiredView(source, R.id.title_text, "field 'titleText'"), R.id.title_text, "field 'titleText'");
    target.idRvIcon = finder.castView(finder.findRequiredView(source, R.id.id_rv_icon, "field 'idRvIcon'"), R.id.id_rv_icon, "field 'idRvIcon'");
    target.idRvBookName = finder.castView(finder.findRequiredView(source, R.id.id_rv_book_name, "field 'idRvBookName'"), R.id.id_rv_book_name, "field 'idRvBookName'");
    target.idRvNum = finder.castView(finder.findRequiredView(source, R.id.id_rv_num, "field 'idRvNum'"), R.id.id_rv_num, "field 'idRvNum'");
    target.notecount = finder.castView(finder.findRequiredView(source, R.id.notecount, "field 'notecount'"), R.id.notecount, "field 'notecount'");
    view = finder.findRequiredView(source, R.id.id_rv_mark_read, "field 'idRvMarkRead' and method 'readBook'");
    target.idRvMarkRead = finder.castView(view, R.id.id_rv_mark_read, "field 'idRvMarkRead'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View p0
      ) {
        target.readBook();
      }
    });
    target.recyclerView = finder.castView(finder.findRequiredView(source, R.id.notemarks, "field 'recyclerView'"), R.id.notemarks, "field 'recyclerView'");
    target.disuse = finder.castView(finder.findRequiredView(source, R.id.disuse, "field 'disuse'"), R.id.disuse, "field 'disuse'");
    target.payBook = finder.castView(finder.findRequiredView(source, R.id.pay_book_img, "field 'payBook'"), R.id.pay_book_img, "field 'payBook'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the views lets the screen drop its references to the view tree after unbinding; the
    // click listeners set in bind stay on the views themselves.
    target.titleLeft = null;
    target.titleRight = null;
    target.titleText = null;
    target.idRvIcon = null;
    target.idRvBookName = null;
    target.idRvNum = null;
    target.notecount = null;
    target.idRvMarkRead = null;
    target.recyclerView = null;
    target.disuse = null;
    target.payBook = null;
  }
}
