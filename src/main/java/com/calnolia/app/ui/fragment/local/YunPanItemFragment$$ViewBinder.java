/*
 * Binds the fragment's list view and state view from the inflated layout by id, and clears both
 * references on unbind.
 */
package com.calnolia.app.ui.fragment.local;

import android.view.View;

import butterknife.ButterKnife;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kennyc.view.MultiStateView;
import com.calnolia.app.R;

public class YunPanItemFragment$$ViewBinder<T extends YunPanItemFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails the bind when the id is absent, naming the field in its message;
        // castView then types the found view to the field's class.
        target.mRecyclerView = (XRecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.xrecyclerView, "field 'mRecyclerView'"), R.id.xrecyclerView, "field 'mRecyclerView'");
        target.multiStateView = (MultiStateView) finder.castView((View) finder.findRequiredView(source, R.id.multiStateView, "field 'multiStateView'"), R.id.multiStateView, "field 'multiStateView'");
    }

    @Override
    public void unbind(T target) {
        target.mRecyclerView = null;
        target.multiStateView = null;
    }
}
