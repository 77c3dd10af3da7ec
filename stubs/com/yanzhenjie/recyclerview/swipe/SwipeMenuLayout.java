// Stand-in for yanzhenjie SwipeRecyclerView 1.0.x: one row, [left menu][content][right menu], scrolled
// sideways by the finger and snapped open or closed; a menu button calls the list's listener.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

class SwipeMenuLayout extends HorizontalScrollView implements Closeable {
    private final LinearLayout row;
    private final View content;
    private final LinearLayout leftMenu;
    private final LinearLayout rightMenu;
    RecyclerView.ViewHolder holder;
    private float downX;

    SwipeMenuLayout(Context context, final SwipeMenuRecyclerView list, View content, SwipeMenu left, SwipeMenu right) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        this.content = content;
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        leftMenu = menuView(context, list, left, SwipeMenuRecyclerView.LEFT_DIRECTION);
        rightMenu = menuView(context, list, right, SwipeMenuRecyclerView.RIGHT_DIRECTION);
        row.addView(leftMenu, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ViewGroup.LayoutParams lp = content.getLayoutParams();
        int height = lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        row.addView(content, new LinearLayout.LayoutParams(0, height));
        row.addView(rightMenu, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(row, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private LinearLayout menuView(Context context, final SwipeMenuRecyclerView list, SwipeMenu menu, final int direction) {
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < menu.items.size(); i++) {
            SwipeMenuItem item = menu.items.get(i);
            // Each button is an ImageView, so the item's text colour is never used, whereas the
            // library can draw a title on a button.
            ImageView button = new ImageView(context);
            button.setScaleType(ImageView.ScaleType.CENTER);
            if (item.background != 0) button.setBackgroundResource(item.background);
            if (item.image != 0) button.setImageResource(item.image);
            final int menuPosition = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (list.menuItemClickListener != null && holder != null) {
                        list.menuItemClickListener.onItemClick(SwipeMenuLayout.this,
                                holder.getAdapterPosition(), menuPosition, direction);
                    }
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(item.width, item.height);
            lp.gravity = Gravity.CENTER_VERTICAL;
            box.addView(button, lp);
        }
        return box;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) content.getLayoutParams();
        if (width > 0 && lp.width != width) {
            lp.width = width;
            content.setLayoutParams(lp);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) scrollTo(leftMenu.getWidth(), 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        } else if (action == MotionEvent.ACTION_UP && Math.abs(ev.getX() - downX) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            // A tap, not a swipe: the row's click.
            performClick();
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            int closed = leftMenu.getWidth();
            int x = getScrollX();
            if (x > closed + rightMenu.getWidth() / 2) {
                smoothScrollTo(closed + rightMenu.getWidth(), 0);
            } else if (x < closed / 2) {
                smoothScrollTo(0, 0);
            } else {
                smoothScrollTo(closed, 0);
            }
            return true;
        }
        return handled;
    }

    @Override
    public void smoothCloseMenu() {
        smoothScrollTo(leftMenu.getWidth(), 0);
    }
}
