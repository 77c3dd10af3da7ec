/*
 * Reader callbacks: the catalog arrives as flat, two-level and three-level nested CatalogBean
 * lists with content entries, plus bookmark add at an index, a progress dialog, errors, and tagged
 * search matches.
 */
package com.calnolia.app.ui.view;

import com.calnolia.base.bean.entity.CatalogBean;
import com.calnolia.base.bean.entity.ContentBean;

import java.util.List;

public interface IBookReadView {
    void setCatalogData(List<CatalogBean> catalogData, List<List<CatalogBean>> catalogData2, List<List<List<CatalogBean>>> catalogData3, List<CatalogBean> catalogData4, List<ContentBean> mContentBeen);
    void setFaGui(ContentBean contentBean);
    void addBookMark(ContentBean contentBean, int index);
    void showProgressDialog();
    void dissProgressDialog();
    void onloadErroData(String s);
    void setInputBooKError();
    void setSearchResultCatalog(List<CatalogBean> mSearchedContentList, String TAG);
}
