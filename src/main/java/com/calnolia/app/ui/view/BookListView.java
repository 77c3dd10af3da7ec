/*
 * Book-list callbacks that extend BaseView, so implementers also receive favorite results; first
 * and appended pages arrive in separate calls, and two calls carry a page index for local or
 * network-error loading.
 */
package com.calnolia.app.ui.view;

import com.calnolia.base.bean.entity.BookInfo;

import java.util.List;

public interface BookListView extends BaseView{

    void setData(List<BookInfo> list);

    void loadMore(List<BookInfo> list);

    void empty();

    void error();

    void errorMore();

    void stopMore();

    void putRequestNoticeSharedPreferences();

    void initBottomPop();

    void loadByLocalData(int pageIndex);

    void errorNetWorkLoadData(int pageIndex);

    void toActivity(BookInfo bookInfo);

}
