/*
 * Search screen callbacks: a first result list and further results arrive separately, content
 * comes as an untyped Object, and book actions take a BookInfo.
 */
package com.calnolia.app.ui.view;

import android.view.View;

import com.calnolia.base.bean.entity.BookInfo;

import java.util.List;

public interface IBookSearchView {
    void setBookContentData(Object contentString);
    void readBook(BookInfo bookInfo);
    void initRecycleView();
    void setBookData(List<BookInfo> mResultBooks);
    void setMoreData(List<BookInfo> mMoreBooks);

    void clickDownBook(View view, BookInfo bookInfo);
}
