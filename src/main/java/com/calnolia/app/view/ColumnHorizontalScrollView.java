/*
 * Shows or hides two shade images beside a horizontal row of tabs, following the scroll offset.
 * setParam must be called with the content and the images before any shade changes. After that,
 * every scroll recomputes both shades.
 */
package com.calnolia.app.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * The scrolling row of column tabs: the left and right shades show while there are tabs hidden
 * on that side.
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {
	private View content;
	private ImageView leftImage;
	private ImageView rightImage;
	private int screenWidth;

	public ColumnHorizontalScrollView(Context context) {
		super(context);
	}

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setParam(Activity activity, int screenWidth, LinearLayout content,
			ImageView leftImage, ImageView rightImage, LinearLayout moreColumns,
			RelativeLayout column) {
		this.screenWidth = screenWidth;
		this.content = content;
		this.leftImage = leftImage;
		this.rightImage = rightImage;
		// Sets the shades at once, so they are right before the first scroll.
		updateShades(getScrollX());
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateShades(l);
	}

	private void updateShades(int scrollX) {
		if (content == null || leftImage == null || rightImage == null) {
			return;
		}
		// Before layout getWidth() is 0, so the screen width passed to setParam is used.
		int visibleWidth = getWidth() > 0 ? getWidth() : screenWidth;
		leftImage.setVisibility(scrollX > 0 ? View.VISIBLE : View.GONE);
		// The right shade shows while content runs past the right edge. For example, content 1200
		// wide, scrolled to 300, in a 720 view: 900 > 720, so it is shown.
		rightImage.setVisibility(content.getMeasuredWidth() - scrollX > visibleWidth ? View.VISIBLE : View.GONE);
	}
}
