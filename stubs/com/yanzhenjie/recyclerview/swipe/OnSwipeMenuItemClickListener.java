// Stand-in for yanzhenjie SwipeRecyclerView 1.0.x: click on a swipe-menu button.
package com.yanzhenjie.recyclerview.swipe;

public interface OnSwipeMenuItemClickListener {
    /** direction: SwipeMenuRecyclerView.RIGHT_DIRECTION or LEFT_DIRECTION. */
    void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction);
}
