/*
 * Looks up the fragment's recycler list and its state container in the inflated layout by view id,
 * with the finder reporting any view that is missing. unbind clears both references again.
 */
package com.calnolia.app.ui.fragment.local;

import android.view.View;

import butterknife.ButterKnife;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kennyc.view.MultiStateView;
import com.calnolia.app.R;

public class CollectBookListFragment$$ViewBinder<T extends com.calnolia.app.ui.fragment.local.CollectBookListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.xrecyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = (XRecyclerView) finder.castView(view, R.id.xrecyclerView, "field 'mRecyclerView'");
    view = (View) finder.findRequiredView(source, R.id.multiStateView, "field 'multiStateView'");
    target.multiStateView = (MultiStateView) finder.castView(view, R.id.multiStateView, "field 'multiStateView'");
  }

  @Override
  public void unbind(T target) {
    // After unbind both fields are null, so any fragment code that still runs will meet null
    // views.
    target.mRecyclerView = null;
    target.multiStateView = null;
  }
}
