/*
 * Paged reading-history callbacks: a first BookInfo list, appended lists, and empty, error,
 * more-error and stop states.
 */
package com.calnolia.app.ui.view;

import com.calnolia.base.bean.entity.BookInfo;

import java.util.List;

public interface ReadHistoryFragmenView {
    void setData(List<BookInfo> list);


    void loadMore(List<BookInfo> list);

    void empty();

    void error();

    void errorMore();

    void stopMore();
}
