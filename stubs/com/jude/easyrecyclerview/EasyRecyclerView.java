// Stand-in for Jude95 EasyRecyclerView 4.x (com.jude:easyrecyclerview, not on Maven Central): a RecyclerView
// inside a SwipeRefreshLayout, with progress, empty and error views (layouts from the attributes
// layout_progress, layout_empty, layout_error, looked up by name) of which show* shows one.
package com.jude.easyrecyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class EasyRecyclerView extends FrameLayout {
    private final SwipeRefreshLayout refresh;
    private final RecyclerView recycler;
    private View progressView;
    private View emptyView;
    private View errorView;

    public EasyRecyclerView(Context context) {
        this(context, null);
    }

    public EasyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refresh = new SwipeRefreshLayout(context);
        refresh.setEnabled(false);
        recycler = new RecyclerView(context);
        refresh.addView(recycler, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(refresh, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        progressView = stateView(context, attrs, "layout_progress");
        if (progressView == null) progressView = new ProgressBar(context);
        emptyView = stateView(context, attrs, "layout_empty");
        errorView = stateView(context, attrs, "layout_error");
        for (View v : new View[]{progressView, emptyView, errorView}) {
            if (v == null) continue;
            addView(v, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    android.view.Gravity.CENTER));
            v.setVisibility(GONE);
        }
    }

    private View stateView(Context context, AttributeSet attrs, String attrName) {
        int attr = context.getResources().getIdentifier(attrName, "attr", context.getPackageName());
        if (attrs == null || attr == 0) return null;
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
        int layout = a.getResourceId(0, 0);
        a.recycle();
        return layout == 0 ? null : LayoutInflater.from(context).inflate(layout, this, false);
    }

    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        recycler.setLayoutManager(manager);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        // Unlike the library, which also registers a data observer on the adapter so that later
        // changes switch between the list and the empty view, this stub shows the list once and
        // never switches to the empty view by itself.
        recycler.setAdapter(adapter);
        showRecycler();
    }

    public void setAdapterWithProgress(RecyclerView.Adapter adapter) {
        recycler.setAdapter(adapter);
        showProgress();
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recycler.addItemDecoration(decoration);
    }

    public void addOnItemTouchListener(RecyclerView.OnItemTouchListener listener) {
        recycler.addOnItemTouchListener(listener);
    }

    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        refresh.setEnabled(true);
        refresh.setOnRefreshListener(listener);
    }

    public void setRefreshingColor(int... colors) {
        refresh.setColorSchemeColors(colors);
    }

    public void setRefreshing(boolean refreshing) {
        refresh.setRefreshing(refreshing);
    }

    public void showProgress() {
        show(progressView);
    }

    public void showEmpty() {
        show(emptyView);
    }

    public void showError() {
        show(errorView);
    }

    public void showRecycler() {
        show(refresh);
    }

    private void show(View shown) {
        refresh.setVisibility(shown == refresh ? VISIBLE : GONE);
        for (View v : new View[]{progressView, emptyView, errorView}) {
            if (v != null) v.setVisibility(v == shown ? VISIBLE : GONE);
        }
    }
}
