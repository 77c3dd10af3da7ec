/*
 * Selection callback; isAdd tells whether the item joined or left the selection.
 */
package com.calnolia.app.interfaces;

public interface BookSelectInterface<T> {
    void check(T purchaseHistoryDO, boolean isAdd);
}
