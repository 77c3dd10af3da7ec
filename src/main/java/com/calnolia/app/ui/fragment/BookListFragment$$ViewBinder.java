/*
 * Connects the fragment's recyclerView field to the view with id recyclerView_collect when
 * binding, failing through the finder if that view is missing, and sets the field back to null on
 * unbind.
 */
package com.calnolia.app.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.calnolia.app.R;

// Generated code from Butter Knife. Do not modify!
public class BookListFragment$$ViewBinder<T extends BookListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView_collect, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView_collect, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
  }
}
