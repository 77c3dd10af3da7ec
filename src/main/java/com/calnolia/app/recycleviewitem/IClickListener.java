/*
 * Declares callbacks for taps on an item, its image and progress views, long presses and checkbox
 * changes, each passing along the item's data object.
 */
package com.calnolia.app.recycleviewitem;

import android.view.View;

/**
 * Item各个子View的点击事件
 */
public interface IClickListener {
    //默认Item监听
    void OnItemClickListener(View itemView  , Object object);
    //ImageView点击事件
    void OnImageViewClickListener(View view, Object object);
    void OnItemLongClickListener(View itemView  , Object object);
    //CheckBox选中事件
    void OnCheckedChangeListener(boolean isChecked , Object object);
    //ProgressBar点击事件
    void OnCriProgressClickListener(View view, Object object);

}
