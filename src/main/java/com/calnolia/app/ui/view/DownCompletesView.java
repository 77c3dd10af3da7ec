/*
 * Callbacks for a downloaded-books list: paged BookInfo delivery with empty and error states,
 * sortBooks mapping one BookInfo list to another, checkVip taking a URL, and showMoreWindow
 * receiving an adapter with two widgets.
 */
package com.calnolia.app.ui.view;

import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnolia.base.bean.entity.BookInfo;

import java.util.List;

public interface DownCompletesView {
    void setData(List<BookInfo> list);

    void loadMore(List<BookInfo> list);

    void empty();

    void error();

    void errorMore();

    void stopMore();

    void initBottomPop();

    List<BookInfo> sortBooks(List<BookInfo> bookCase);

    void addCustomCategory();

    void checkVip(String url);

    void showMoreWindow(ArrayAdapter adapters, TextView textView, ImageView imageView);
}
