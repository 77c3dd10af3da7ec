/*
 * Looks up the four views that BookListFragment's @Bind fields declare and stores each one in the
 * target fragment. bind takes each view from the source by its resource id and casts it to the
 * field's type. unbind sets the same four fields back to null so the fragment no longer holds the
 * views.
 */
package com.calnolia.app.ui.booklist;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kennyc.view.MultiStateView;
import com.calnolia.app.R;

public class BookListFragment$$ViewBinder<T extends BookListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws instead of returning null when the id is missing. A layout without
    // any one of these ids therefore fails at binding, and the quoted field name appears in that
    // error.
    view = finder.findRequiredView(source, R.id.xrecyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.xrecyclerView, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.netwokr_dis, "field 'netWorkDis'");
    target.netWorkDis = finder.castView(view, R.id.netwokr_dis, "field 'netWorkDis'");
    view = finder.findRequiredView(source, R.id.multiStateView, "field 'multiStateView'");
    target.multiStateView = finder.castView(view, R.id.multiStateView, "field 'multiStateView'");
    view = finder.findRequiredView(source, R.id.retry, "field 'retry'");
    target.retry = finder.castView(view, R.id.retry, "field 'retry'");
  }

  @Override
  public void unbind(T target) {
    // This must clear exactly the fields that bind sets.
    target.mRecyclerView = null;
    target.netWorkDis = null;
    target.multiStateView = null;
    target.retry = null;
  }
}
