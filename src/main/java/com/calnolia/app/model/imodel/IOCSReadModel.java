/*
 * Declares one catalog search that takes an int id and a text.
 */
package com.calnolia.app.model.imodel;

import com.calnolia.base.bean.entity.CatalogBean;

import java.util.List;

public interface IOCSReadModel {
    List<CatalogBean> searchCatalogsByContent(int id, String text);
}
