// Stand-in for Kennyc MultiStateView 1.x (com.kennyc:multistateview, not on Maven Central): a frame that shows
// one of its content, loading, empty and error views. The content view is the child given in the layout;
// the other three come from the attributes msv_loadingView, msv_emptyView, msv_errorView (layouts) and
// msv_viewState (which view shows first), looked up by name in the app's resources.
package com.kennyc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MultiStateView extends FrameLayout {
    public static final int VIEW_STATE_CONTENT = 0;
    public static final int VIEW_STATE_ERROR = 1;
    public static final int VIEW_STATE_EMPTY = 2;
    public static final int VIEW_STATE_LOADING = 3;

    private View contentView;
    private View loadingView;
    private View emptyView;
    private View errorView;
    private int viewState = VIEW_STATE_CONTENT;

    public MultiStateView(Context context) {
        this(context, null);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiStateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs == null) return;
        String[] names = {"msv_loadingView", "msv_emptyView", "msv_errorView", "msv_viewState"};
        int[] ids = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            ids[i] = context.getResources().getIdentifier(names[i], "attr", context.getPackageName());
        }
        // obtainStyledAttributes wants the ids in ascending order; index[] maps back to names.
        Integer[] order = {0, 1, 2, 3};
        java.util.Arrays.sort(order, (a, b) -> Integer.compare(ids[a], ids[b]));
        int[] sorted = new int[ids.length];
        for (int i = 0; i < order.length; i++) sorted[i] = ids[order[i]];
        TypedArray a = context.obtainStyledAttributes(attrs, sorted, defStyle, 0);
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < order.length; i++) {
            if (sorted[i] == 0) continue;
            int name = order[i];
            if (name == 3) {
                viewState = a.getInt(i, VIEW_STATE_CONTENT);
                continue;
            }
            int layout = a.getResourceId(i, 0);
            if (layout == 0) continue;
            View v = inflater.inflate(layout, this, false);
            if (name == 0) loadingView = v;
            else if (name == 1) emptyView = v;
            else errorView = v;
            addView(v, v.getLayoutParams());
        }
        a.recycle();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child != loadingView && child != emptyView && child != errorView) {
            contentView = child;
        }
        showState();
    }

    /** The view of a state (null where the layout gave none). */
    public View getView(int state) {
        switch (state) {
            case VIEW_STATE_LOADING: return loadingView;
            case VIEW_STATE_EMPTY: return emptyView;
            case VIEW_STATE_ERROR: return errorView;
            case VIEW_STATE_CONTENT: return contentView;
            default: return null;
        }
    }

    public int getViewState() {
        return viewState;
    }

    public void setViewState(int state) {
        if (state != viewState) {
            viewState = state;
            showState();
        }
    }

    private void showState() {
        View shown = getView(viewState);
        if (shown == null) shown = contentView;
        for (View v : new View[]{contentView, loadingView, emptyView, errorView}) {
            if (v != null) v.setVisibility(v == shown ? View.VISIBLE : View.GONE);
        }
    }
}
