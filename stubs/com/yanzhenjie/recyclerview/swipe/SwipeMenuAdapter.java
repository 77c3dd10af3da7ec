// Stand-in for yanzhenjie SwipeRecyclerView 1.0.x: an adapter whose row content (onCreateContentView) is put
// into a SwipeMenuLayout with the menus of the list's SwipeMenuCreator before the view holder is made.
package com.yanzhenjie.recyclerview.swipe;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class SwipeMenuAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract View onCreateContentView(ViewGroup parent, int viewType);

    public abstract VH onCompatCreateViewHolder(View realContentView, int viewType);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View content = onCreateContentView(parent, viewType);
        if (parent instanceof SwipeMenuRecyclerView) {
            SwipeMenuRecyclerView list = (SwipeMenuRecyclerView) parent;
            if (list.menuCreator != null) {
                SwipeMenu left = new SwipeMenu();
                SwipeMenu right = new SwipeMenu();
                list.menuCreator.onCreateMenu(left, right, viewType);
                if (!left.items.isEmpty() || !right.items.isEmpty()) {
                    // The row (content inside the menu layout) is the holder's view.
                    SwipeMenuLayout layout = new SwipeMenuLayout(parent.getContext(), list, content, left, right);
                    VH holder = onCompatCreateViewHolder(layout, viewType);
                    layout.holder = holder;
                    return holder;
                }
            }
        }
        return onCompatCreateViewHolder(content, viewType);
    }
}
