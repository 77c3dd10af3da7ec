/*
 * Update-check callbacks: the full list of updated books, per-book image and catalog data each
 * paired with its BookInfo, failure and empty states, and sendDown passing a book ID with its
 * BookInfo.
 */
package com.calnolia.app.ui.view;

import com.calnolia.base.bean.entity.AltesDataBean;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.CatalogBean;

import java.util.List;

public interface IUpdateBookView {
    void getUpdateBookAll(List<BookInfo> bookInfosList);
    void setBookImgId(List<AltesDataBean> altesDataBeanList, BookInfo updateBooks);
    void setCatalogData(List<CatalogBean> bookCatalogData, BookInfo updateBooks);
    void showCatalogFailed();
    void getUpdateBooksError();
    void getUpdateBooksEmpty();
    void sendDown(String bookId, BookInfo bookInfos);
}
