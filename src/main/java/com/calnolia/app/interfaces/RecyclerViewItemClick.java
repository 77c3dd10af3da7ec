package com.calnolia.app.interfaces;

import android.view.View;

/**
 * description：item条目的点击和长按事件
 */
public interface RecyclerViewItemClick {
    /**
     * @param view     RecyclerView
     * @param position 点击的item位置position
     */
    void onItemClick(View view, int position);

    /**
     * @param view     RecyclerView
     * @param position 点击的item位置position
     */
    void onItemLongClick(View view, int position);
}
