/*
 * A grid layout manager that catches an IndexOutOfBoundsException thrown during a layout pass and
 * logs it, so that pass ends early instead of the exception propagating.
 */
package com.calnolia.app.view;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** GridLayoutManager that survives a layout pass during a data change, like MyLinearLayoutManager. */
public class MyGridLayoutManager extends GridLayoutManager {

    public MyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // Only IndexOutOfBoundsException is caught; any other exception still propagates.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("MyGridLayoutManager", "layout during data change", e);
        }
    }
}
