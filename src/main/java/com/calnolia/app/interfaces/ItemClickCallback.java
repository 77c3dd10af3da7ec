/*
 * Generic click callback passing the clicked view and its data item.
 */
package com.calnolia.app.interfaces;

import android.view.View;

/**
 * description：通用的点击事件监听器
 */
public interface ItemClickCallback<T> {
    void onClick(View view, T data);
}
