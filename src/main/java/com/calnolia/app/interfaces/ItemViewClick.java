/*
 * Item click callback with data, a type code and an all-items flag.
 */
package com.calnolia.app.interfaces;

import android.view.View;

/**
 * description：条目点击事件的回调接口
 */
public interface ItemViewClick<T> {
    void onClickListener(View view, T data, int type, boolean isAll);
}
