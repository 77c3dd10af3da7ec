package com.calnolia.app.ui.adapter.bookreadadapter;

import com.calnolia.base.bean.entity.BookMark;

/** Bookmarks of the open book in the reader drawer: page title, text excerpt and time. */
public class BookMarkAdaper extends ReadMarkListAdapter<BookMark> {

    @Override
    protected String title(BookMark item) {
        return item.getTitle();
    }

    @Override
    protected String detail(BookMark item) {
        return item.getContent();
    }

    @Override
    protected String time(BookMark item) {
        return item.getTime();
    }
}
