package com.calnolia.app.ui.booklist.inter;

import com.calnolia.base.bean.entity.BookInfo;

import java.util.List;

/**
 * The book list page as its presenter sees it. Calls may come from background threads.
 */
public interface IBookListView {

    void getBookGroupKeySuccess(String key, boolean refresh);

    void getBookFirstKeyBookSuccess();

    void onFailure(String message);

    void loadLocalSuccess(List<BookInfo> books);

    void loadDataError();

    void getNoticeSuccess();

    void loadMore(List<BookInfo> books);

    void stopMore();

    void netError();

    void getNoticeContentSuccess(BookInfo info);

    void getNoticeContentFailure(String error);

    void empty();

    void error();
}
