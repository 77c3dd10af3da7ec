/*
 * Lets reading views ask their host activity for the viewport and the top and bottom insets per
 * DisplayUnit, the current chapter, and the system bar state.
 */
package com.calnolia.ocsread.ui;

import android.graphics.Rect;

import androidx.appcompat.app.AppCompatActivity;

import com.calnolia.ocsread.base.DisplayUnit;

import java.lang.ref.WeakReference;

/**
 * 阅读界面回调
 * */

public interface ReadActivityCallback {

    //显示或隐藏系统导航、状态
    void toggleSystemUI();

    Rect getViewportRect(DisplayUnit unit);
    int getTopDistraction(DisplayUnit unit);
    int getBottomDistraction(DisplayUnit unit);

    int getCurrentChapterIndex();

    boolean getTogleSystemUI();

    /**
     * A weak reference, so holders do not keep the activity alive.
     */
    WeakReference<? extends AppCompatActivity> getActivity();

}
