/*
 * Declares book search, both global and within a given book list, plus keyword history, a
 * per-shelf book search and a book count.
 */
package com.calnolia.app.model.imodel;

import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.BookSearchInfo;

import java.util.HashMap;
import java.util.List;

public interface IBookSearch {
    HashMap<BookInfo, List<?>> getSearchResult(String text,int count) throws Exception;

    List<BookSearchInfo> getSearchKeyHistory();

    /**
     * This overload searches only the given BookInfo list and declares no exception. Both
     * overloads map each BookInfo to a list of unspecified element type.
     */
    HashMap<BookInfo, List<?>> getSearchResult(String search, List<BookInfo> mSearchResultInfos);

    List<BookInfo> searchBookList(String search, int bookshelfID);

    int getBooksCount();

}
