/*
 * Gives the book list presenter its data calls. Each call returns nothing, and its result comes
 * back later through the listener passed in. getNoticeContent takes BookListPresenterImpl itself,
 * because its answers are methods of that class, not of BookListListener.
 */
package com.calnolia.app.ui.booklist.inter;

import com.calnolia.app.ui.booklist.BookListPresenterImpl;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.CategoryInfo;
import com.calnolia.base.bean.entity.VersionInfo;

/**
 * Data of a category's book list: server requests (weights, book groups, notices) that fill the
 * database, and the pages read back from it. Results come back through the listener.
 */
public interface IBookListModel {

    void getWeightInfo(int catalogsid);

    void getBookGroupKey(CategoryInfo categoryInfo, IBookListPresenter.BookListListener bookListListener);

    void getKeyBookList(String key, boolean isFirst, IBookListPresenter.BookListListener bookListListener);

    /**
     * The presenter builds key from Url.BOOK_KEY, the parent id and areaId; areaId may be -1 when
     * no place applies.
     */
    void getAreaClassBookGroupKey(String key, CategoryInfo categoryInfo, int areaId, IBookListPresenter.BookListListener bookListListener);

    void getNoticeList(CategoryInfo categoryInfo, VersionInfo oldVersionInfo, IBookListPresenter.BookListListener bookListListener);

    void getNoticeContent(BookInfo bookInfo, BookListPresenterImpl bookListPresenter);

    /**
     * offset counts books, not pages.
     */
    void loadLocalData(int categoryId, String sharactiertic, int offset, IBookListPresenter.BookListListener bookListListener);

    void loadMore(int categoryId, String sharactiertic, int offset, IBookListPresenter.BookListListener bookListListener);

    /**
     * The presenter passes the category's area type as identityId, the place sid as scopeId, and
     * offset 0.
     */
    void getAreaLocalData(int categoryId, String sharactiertic, int identityId, int scopeId, int offset, IBookListPresenter.BookListListener bookListListener);

    /**
     * The presenter calls this overload only when a place id was found; otherwise it uses the one
     * without identityId and scopeId.
     */
    void loadMore(int categoryId, String sharactiertic, int identityId, int scopeId, int offset, IBookListPresenter.BookListListener bookListListener);
}
