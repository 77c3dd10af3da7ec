/*
 * Builds a bottom-bar tab in code: a centered column of a 24dp icon over an 11sp single-line
 * title, with an 8dp red oval dot layered in the same frame. Every constructor builds these views.
 * The caller must then call init(icon, title, class) to fill them and set the tab's class and tag.
 * setSelected passes the state down so the icon and title follow it, and the fragment slot is
 * filled later by whoever creates the fragment.
 */
package com.calnolia.app.ui.nav;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

/**
 * One item of the bottom navigation bar: an icon over a title, with a red dot in the corner. It
 * remembers the fragment class it opens and, once created, the fragment itself.
 */
public class NavigationButton extends FrameLayout {

    /**
     * Stays null until setFragment is called; the button never creates the fragment itself.
     */
    private Fragment mFragment = null;
    private Class<?> mClx;
    private ImageView mIconView;
    private TextView mTitleView;
    private View mDot;
    /**
     * The class name of mClx, set by init(int, int, Class) and returned by getTag, so the tag is
     * null before that call.
     */
    private String mTag;

    public NavigationButton(Context context) {
        super(context);
        init();
    }

    public NavigationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NavigationButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        mIconView = new ImageView(getContext());
        // dp truncates to whole pixels, e.g. at density 3.0 this is 72 px.
        int icon = dp(24);
        content.addView(mIconView, new LinearLayout.LayoutParams(icon, icon));
        mTitleView = new TextView(getContext());
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setSingleLine(true);
        // A state list takes the first entry that matches, so the selected color must come before
        // the empty catch-all default.
        mTitleView.setTextColor(new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                new int[]{Color.parseColor("#5588FF"), Color.parseColor("#8A8A8A")}));
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = dp(2);
        content.addView(mTitleView, titleParams);
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mDot = new View(getContext());
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        mDot.setBackground(dot);
        // With CENTER_HORIZONTAL the left margin shifts the dot right of center: 14dp puts it just
        // past the icon's right edge, which is 12dp from center, and 4dp down from the top.
        LayoutParams dotParams = new LayoutParams(dp(8), dp(8), Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        dotParams.leftMargin = dp(14);
        dotParams.topMargin = dp(4);
        // Hidden until showRedDot gets a count above 0.
        mDot.setVisibility(View.GONE);
        addView(mDot, dotParams);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Sets the icon (usually a selector drawable), the title and the fragment class of this tab.
     */
    public void init(@DrawableRes int resId, @StringRes int strId, Class<?> clx) {
        mIconView.setImageResource(resId);
        mTitleView.setText(strId);
        mClx = clx;
        mTag = mClx.getName();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Pushed to the icon and title so the selector drawable and the title color list show the
        // selected state.
        mIconView.setSelected(selected);
        mTitleView.setSelected(selected);
    }

    /**
     * A count above 0 shows the red dot, 0 or less hides it.
     */
    public void showRedDot(int count) {
        mDot.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    public Class<?> getClx() {
        return mClx;
    }

    public Fragment getFragment() {
        return mFragment;
    }

    public void setFragment(Fragment fragment) {
        this.mFragment = fragment;
    }

    /**
     * Overrides View.getTag, so a value set with setTag is not returned here; the class name is.
     */
    @Override
    public String getTag() {
        return mTag;
    }
}
