/*
 * SlidingTabLayout subclass that rewrites the saved tab index before restoring state.
 */
package com.calnolia.app.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;

public class MySlidingTabLayout extends SlidingTabLayout {
	public MySlidingTabLayout(Context context) {
		super(context);
	}

	public MySlidingTabLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MySlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void setCurrentTab(int currentTab) {
		super.setCurrentTab(currentTab);
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// Before the superclass restores, the Bundle's mCurrentTab entry is replaced with the
		// current tab, or with 0 when that tab is greater than the child count; e.g. current tab 3
		// with 2 children restores 0.
		if (state instanceof Bundle) {
			Bundle bundle = (Bundle) state;
			int count = getChildCount();
			if (getCurrentTab() > count) {
				bundle.putInt("mCurrentTab", 0);
			} else {
				bundle.putInt("mCurrentTab", getCurrentTab());
			}
		}
		super.onRestoreInstanceState(state);
	}

	@Override
	public void setViewPager(ViewPager viewPager) {
		super.setViewPager(viewPager);
	}
}
