/*
 * A skin-aware RelativeLayout that pads its top by the system status bar height on API 19 and
 * above, so children start below the bar. All three constructors call initUI after the superclass
 * constructor, so the padding is fixed at creation.
 */
package com.calnolia.base.widght.TranslucentStateBar;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import skin.support.widget.SkinCompatRelativeLayout;

public class StateBarRelativeLayout extends SkinCompatRelativeLayout {
    public StateBarRelativeLayout(Context context) {
        super(context);
        initUI();
    }

    public StateBarRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public StateBarRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }

    private void initUI() {
        // This replaces every side of the padding, zeroing left, right and bottom. On older
        // versions the XML padding is kept unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setPadding(0, getStatusBarHeight(), 0, 0);
        }
    }

    /**
     * 获取状态栏高度
     */
    private int getStatusBarHeight() {
        int result = 0;
        // A missing status_bar_height resource gives id 0, so the method returns 0 and no top
        // padding is added.
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            result = getContext().getResources().getDimensionPixelSize(resId);
        }
        return result;
    }

}
