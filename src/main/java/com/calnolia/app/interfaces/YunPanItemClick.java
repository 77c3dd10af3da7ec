/*
 * Click and long-click callbacks for cloud-drive list items, with position first.
 */
package com.calnolia.app.interfaces;

import android.view.View;

public interface YunPanItemClick {
    void onclick(int position, View view);

    void onLongItemClick(int position, View view);
}
