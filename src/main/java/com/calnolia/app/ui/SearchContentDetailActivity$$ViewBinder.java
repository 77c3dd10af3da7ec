/*
 * Binds the search-result detail screen's views by resource id into the activity's fields and
 * clears them on unbind. It attaches no click listeners; the activity sets up its own handlers
 * after binding.
 */
package com.calnolia.app.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.calnolia.app.R;

public class SearchContentDetailActivity$$ViewBinder<T extends SearchContentDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every view is required, so the layout must contain all ten ids. The quoted strings name the
   * field for the error raised when one is missing.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft'");
    target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
    view = finder.findRequiredView(source, R.id.title_text, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.title_text, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.title_right, "field 'titleRight'");
    target.titleRight = finder.castView(view, R.id.title_right, "field 'titleRight'");
    view = finder.findRequiredView(source, R.id.id_rv_icon, "field 'idRvIcon'");
    target.idRvIcon = finder.castView(view, R.id.id_rv_icon, "field 'idRvIcon'");
    view = finder.findRequiredView(source, R.id.id_rv_book_name, "field 'idRvBookName'");
    target.idRvBookName = finder.castView(view, R.id.id_rv_book_name, "field 'idRvBookName'");
    view = finder.findRequiredView(source, R.id.id_rv_num, "field 'idRvNum'");
    target.idRvNum = finder.castView(view, R.id.id_rv_num, "field 'idRvNum'");
    view = finder.findRequiredView(source, R.id.notecount, "field 'notecount'");
    target.notecount = finder.castView(view, R.id.notecount, "field 'notecount'");
    view = finder.findRequiredView(source, R.id.id_rv_mark_read, "field 'idRvMarkRead'");
    target.idRvMarkRead = finder.castView(view, R.id.id_rv_mark_read, "field 'idRvMarkRead'");
    // The view with id notemarks is bound to the field recyclerView, which is the list the
    // activity fills with results.
    view = finder.findRequiredView(source, R.id.notemarks, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.notemarks, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.disuse, "field 'disuse'");
    target.disuse = finder.castView(view, R.id.disuse, "field 'disuse'");
  }

  /**
   * Clears the same ten fields that bind assigned, letting the activity drop its view references.
   */
  @Override public void unbind(T target) {
    target.titleLeft = null;
    target.titleText = null;
    target.titleRight = null;
    target.idRvIcon = null;
    target.idRvBookName = null;
    target.idRvNum = null;
    target.notecount = null;
    target.idRvMarkRead = null;
    target.recyclerView = null;
    target.disuse = null;
  }
}
