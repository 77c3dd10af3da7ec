// Stand-in for Jude95 EasyRecyclerView 4.x (com.jude:easyrecyclerview, not on Maven Central): an adapter over a
// list of items. The app uses only its listener types, whose owners call them.
package com.jude.easyrecyclerview.adapter;

import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerArrayAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
