package com.calnolia.app.interfaces;

import android.view.View;

/**
 * description：Recycler点击回调选择
 */
public interface EasyRecyclerItemClick<T> {
    //页面点击回调
    void onClickListener(View view, int type, T data);

    //页面长按回调
    void OnItemLongClickListener(View view, T data);
}
