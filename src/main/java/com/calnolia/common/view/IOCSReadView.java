/*
 * Callbacks a reading view implements to receive loaded content, search results as catalog
 * entries, a book catalog, load-error messages, and requests to show or dismiss a progress dialog.
 */
package com.calnolia.common.view;

import com.calnolia.base.bean.OCSContentBean;
import com.calnolia.base.bean.entity.CatalogBean;
import com.calnolia.common.entity.BookCatalog;

import java.util.List;

public interface IOCSReadView {

    /**
     * 请求成功，调用此方法
     * @param ocsContentBean
     */
    void setOCSContent(OCSContentBean ocsContentBean);

    /**
     * 搜索内容
     * @param ocsContentBeans
     */

    void setSearchCatalogs(List<CatalogBean> ocsContentBeans);
    /**
     * 请求数据错误，调用此方法
     * @param msg 错误信息
     */
    void onloadErroData(String msg);

    void showProgressDialog();
    void dissProgressDialog();
    /**
     * Receives a whole book catalog, separate from the per-request content delivered through
     * setOCSContent.
     */
    void setInfoJson(BookCatalog bookCatalog);

}
