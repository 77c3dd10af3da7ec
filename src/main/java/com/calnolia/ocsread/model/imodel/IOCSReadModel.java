/*
 * Declares one query that returns catalog entries for a sid and a keyword.
 */
package com.calnolia.ocsread.model.imodel;

import com.calnolia.base.bean.entity.CatalogBean;

import java.util.List;

public interface IOCSReadModel {
    List<CatalogBean> searchCatalogsByContent(int sid, String keyword);
}
