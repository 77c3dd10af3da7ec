package com.calnolia.app.ui.adapter.helper;

import androidx.recyclerview.widget.RecyclerView;

/** Asked by a row's drag handle to start dragging that row. */
public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
