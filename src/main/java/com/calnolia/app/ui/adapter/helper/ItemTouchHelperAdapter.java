package com.calnolia.app.ui.adapter.helper;

/** An adapter whose rows can be moved by drag: it moves the item in its data. */
public interface ItemTouchHelperAdapter {

    /** @return true if the item was moved from fromPosition to toPosition */
    boolean onItemMove(int fromPosition, int toPosition);
}
