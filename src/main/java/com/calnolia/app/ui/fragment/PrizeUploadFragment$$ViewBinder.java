/*
 * Attaches PrizeUploadFragment's three views. bind finds the multi-state container, the
 * XRecyclerView and the LinearLayout under the netwokr_dis id, then stores them on the fragment.
 * unbind nulls the same three fields.
 */
package com.calnolia.app.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kennyc.view.MultiStateView;
import com.calnolia.app.R;

public class PrizeUploadFragment$$ViewBinder<T extends com.calnolia.app.ui.fragment.PrizeUploadFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.multiStateView, "field 'multiStateView'");
    target.multiStateView = (MultiStateView) finder.castView(view, R.id.multiStateView, "field 'multiStateView'");
    view = finder.findRequiredView(source, R.id.xrecyclerView, "field 'recyclerView'");
    target.recyclerView = (XRecyclerView) finder.castView(view, R.id.xrecyclerView, "field 'recyclerView'");
    // The resource id is spelled netwokr_dis while the field is netWorkDis. Both names must stay
    // as they are for the lookup and the assignment to match.
    view = finder.findRequiredView(source, R.id.netwokr_dis, "field 'netWorkDis'");
    target.netWorkDis = (LinearLayout) finder.castView(view, R.id.netwokr_dis, "field 'netWorkDis'");
  }

  @Override public void unbind(T target) {
    target.multiStateView = null;
    target.recyclerView = null;
    target.netWorkDis = null;
  }
}
