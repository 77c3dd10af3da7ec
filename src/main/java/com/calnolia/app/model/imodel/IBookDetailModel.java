/*
 * Contract for loading a book's catalog entries, which may come from the local store or the
 * server.
 */
package com.calnolia.app.model.imodel;

import com.calnolia.base.bean.entity.CatalogBean;

import java.util.List;

/**
 * 书籍目录数据接口
 *
 */

public interface IBookDetailModel {
    /**
     * The implementation treats this value as the book id that it filters and stamps catalog
     * entries with.
     */
    List<CatalogBean> getCatalogData(int sid) throws Exception;

}
