/*
 * Abstract horizontal, vertically centred LinearLayout base that reads a background resource and a
 * subject color from the ABSPluginView styled attributes into protected fields for subclasses.
 * Only the constructor that takes an AttributeSet runs init. It also offers a dp-to-pixel helper
 * based on the display density.
 */
package com.calnolia.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.calnolia.app.R;

public abstract class ABSPluginView extends LinearLayout {

    protected int mBackgroundId;

    protected int mSubjectColor;
    protected int mValueColor;

    public ABSPluginView(Context context) {
        super(context);
    }

    public ABSPluginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public void init(Context context, AttributeSet attrs, int defstyle) {
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ABSPluginView);
        // attribute index 1: background resource, index 2: subject color
        if (typedArray.hasValue(1)) {
            int resourceId = typedArray.getResourceId(1, 0);
            mBackgroundId = resourceId;
        }
        if (typedArray.hasValue(2)) {
            mSubjectColor = typedArray.getColor(2, 0);
        }
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
        typedArray.recycle();
        // Zero means no background was given. The call goes through the override below, which
        // stores the id again.
        if (mBackgroundId != 0) {
            setBackgroundResource(mBackgroundId);
        }
    }

    @Override
    public void setBackgroundResource(int resid) {
        mBackgroundId = resid;
        super.setBackgroundResource(resid);
    }

    public void setSubjectColor(int color) {
        mSubjectColor = color;
    }

    /**
     * Rounds to the nearest pixel: 10dp at density 1.5 gives 15.0 + 0.5 = 15.5, which truncates to
     * 15; 3dp at 2.625 gives 8.375, which truncates to 8.
     */
    public int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) ((float) dp * density + 0.5F);
    }
}
