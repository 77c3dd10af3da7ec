/*
 * Callbacks for a collected-book list: first and further pages of BookInfo, empty and error
 * states, and group names passed to showFav and topSuccess.
 */
package com.calnolia.app.ui.view;

import com.calnolia.base.bean.entity.BookInfo;

import java.util.List;

public interface CollectBookListView {
    void setData(List<BookInfo> list);

    void loadMore(List<BookInfo> list);
    void empty();

    void error();

    void errorMore();

    void stopMore();

    void initBottomPop();

    void loadBookById();

    void showFav(String favName);


    void topSuccess(String name);
}
