/*
 * Book detail callbacks: catalog loading reports progress show and hide, empty and failure states,
 * and setCatalogData delivers the entries; separate calls supply a BookInfo, an AltesDataBean list
 * and a move to reading.
 */
package com.calnolia.app.ui.view;

import com.calnolia.base.bean.entity.AltesDataBean;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.CatalogBean;

import java.util.List;

public interface IBookDetailView {
    void setCatalogData(List<CatalogBean> bookCatalogData);
    void error(String error);
    void showCatalogEmpty();
    void showCatalogProgressBar();
    void hideCatalogProgressBar();
    void showCatalogFailed();
    void setNewBook(BookInfo book);
    void setBookImgId(List<AltesDataBean> altesDataBeanList);
    void toBookReadActivity();
}
