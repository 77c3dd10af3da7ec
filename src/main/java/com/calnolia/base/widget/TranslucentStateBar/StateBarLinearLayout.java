/*
 * A skin-aware LinearLayout that keeps its content below the system status bar by giving itself a
 * top padding equal to the status bar height on API 19 and above. Each of the three constructors
 * calls initUI after the superclass has built the view, so the padding is applied once, at
 * creation.
 */
package com.calnolia.base.widget.TranslucentStateBar;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import skin.support.widget.SkinCompatLinearLayout;

public class StateBarLinearLayout extends SkinCompatLinearLayout  {

    public StateBarLinearLayout(Context context) {
        super(context);
        initUI();
    }

    public StateBarLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public StateBarLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }

    /**
     * Left, right and bottom padding are set to zero, so XML padding is replaced rather than added
     * to. Below KitKat, setPadding is not called and the inflated padding stays.
     */
    private void initUI() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setPadding(0, getStatusBarHeight(), 0, 0);
        }
    }

    /**
     * 获取状态栏高度
     */
    private int getStatusBarHeight() {
        int result = 0;
        // The platform dimension is looked up by name. getIdentifier returns 0 when it is missing,
        // which leaves the height, and so the top padding, at 0.
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            result = getContext().getResources().getDimensionPixelSize(resId);
        }
        return result;
    }

    private void isNotch() {


    }


}
