/*
 * Dims an activity by adding a full-screen, semi-transparent black TextView as an application
 * window over it, and removes that view on cancel. setNightMode must run before cancelNightMode,
 * since it creates the window manager and the view that the removal uses.
 */
package com.calnolia.app.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

public class NightModeUtil {
    private Activity mActivity;
    private WindowManager.LayoutParams wmParams;
    private WindowManager mWindowManager;
    private TextView textView;

    public NightModeUtil(Activity activity) {
        this.mActivity = activity;
    }

    public void setNightMode() {
        mWindowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        wmParams = new WindowManager.LayoutParams();
        wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        wmParams.format = 1;
        //不可触摸、不获取焦点，触摸事件透传给下层窗口
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // 调整悬浮窗显示的停靠位置为左侧置顶，x、y初始值相对于gravity
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        wmParams.x = 0;
        wmParams.y = 0;
        // 设置悬浮窗口长宽数据
        wmParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wmParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        textView = new TextView(mActivity);
        // The 0xaa alpha leaves the activity visible but darkened.
        textView.setBackgroundColor(0xaa000000);
        mWindowManager.addView(textView, wmParams);
    }

    public void cancelNightMode() {
        // Removal errors, such as when the view was never added, are caught and dropped, so
        // cancelling again does not throw.
        try {
            mWindowManager.removeView(textView);
        } catch (Exception e) {
        }
    }
}
