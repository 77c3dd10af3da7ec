/*
 * Callbacks a reading screen implements to show or dismiss progress, receive the book catalog,
 * chapter content and catalog search results, and display load errors.
 */
package com.calnolia.ocsread.ui.view;

import com.calnolia.base.bean.OCSContentBean;
import com.calnolia.base.bean.entity.CatalogBean;
import com.calnolia.common.entity.BookCatalog;

import java.util.List;

public interface IOCSReadView {
    void showProgressDialog();
    void dissProgressDialog();
    void setInfoJson(BookCatalog bookInfo );
    void setOCSContent(OCSContentBean ocsContent );
    void setSearchCatalogs(List<CatalogBean> catalogBeans);
    void onloadErroData(String err);
}
