/*
 * Pads the image view's top by the system status bar height once, during construction, so each of
 * the three constructors ends in the same setup.
 */
package com.calnolia.app.widget.TranslucentStateBar;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view placed under a translucent status bar: its top is padded by the status bar height,
 * like StateBarLinearLayout.
 */
public class StateBarImageView extends AppCompatImageView {

    public StateBarImageView(Context context) {
        super(context);
        initUI();
    }

    public StateBarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public StateBarImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }

    private void initUI() {
        // Before KitKat the padding is left exactly as given.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Looks up the platform's status_bar_height dimension by name; when it is not found
            // the id is 0 and nothing is added.
            int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            int top = resId > 0 ? getResources().getDimensionPixelSize(resId) : 0;
            // Adds to the existing top padding instead of replacing it, so padding set in XML is
            // kept.
            setPadding(getPaddingLeft(), getPaddingTop() + top, getPaddingRight(), getPaddingBottom());
        }
    }
}
