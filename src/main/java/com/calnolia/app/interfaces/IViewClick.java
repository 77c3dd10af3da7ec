package com.calnolia.app.interfaces;

import android.view.View;

/**
 * description：点击事件
 */
public interface IViewClick {
    /**
     * @param view v
     */
    void onClick(View view);
}
