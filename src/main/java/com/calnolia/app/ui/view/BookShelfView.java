/*
 * Shelf callbacks: several take a list position or a BookInfo, setBookDate takes an untyped
 * Object, and scortList receives the BookInfo list to show.
 */
package com.calnolia.app.ui.view;

import android.view.View;

import com.calnolia.base.bean.entity.BookInfo;

import java.util.List;

public interface BookShelfView {
    void showView();
    void setBookDate(Object o);
    void moveBooks(int position);
    void readBook(int position);
    void refreshBookList();
    void refreshHistoryList();
    void addCustomCategory();
    void scortList(List<BookInfo> bookInfosList);
    void clickDownBook(View view, BookInfo bookInfo);
}
