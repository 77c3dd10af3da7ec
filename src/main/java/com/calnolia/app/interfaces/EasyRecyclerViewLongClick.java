package com.calnolia.app.interfaces;

import android.view.View;

/**
 * description：长按事件
 */
public interface EasyRecyclerViewLongClick<T> {

    /*长按条目事件*/
    void OnItemLongClickListener(View view, T data);
}
