/*
 * Fills the fragment's recycler list, offline banner and state-switcher fields from its inflated
 * layout, and clears them again. Each view is found by id and then cast to the field's declared
 * type, with the quoted field name passed along for the failure message.
 */
package com.calnolia.app.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kennyc.view.MultiStateView;
import com.calnolia.app.R;

public class BookListFragment_new$$ViewBinder<T extends BookListFragment_new> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.xrecyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = (XRecyclerView) finder.castView(view, R.id.xrecyclerView, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.netwokr_dis, "field 'netWorkDis'");
    target.netWorkDis = (LinearLayout) finder.castView(view, R.id.netwokr_dis, "field 'netWorkDis'");
    view = finder.findRequiredView(source, R.id.multiStateView, "field 'multiStateView'");
    target.multiStateView = (MultiStateView) finder.castView(view, R.id.multiStateView, "field 'multiStateView'");
  }

  @Override
  public void unbind(T target) {
    // Nulls the same three fields that bind sets, so the fragment keeps no view references after
    // unbinding.
    target.mRecyclerView = null;
    target.netWorkDis = null;
    target.multiStateView = null;
  }
}
