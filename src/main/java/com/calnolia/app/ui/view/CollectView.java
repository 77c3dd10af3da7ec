/*
 * Delivers the list of FavoriteCatalogInfo entries, or an error message, to the view.
 */
package com.calnolia.app.ui.view;

import com.calnolia.base.bean.entity.FavoriteCatalogInfo;

import java.util.List;

public interface CollectView {
    void getFavoriteCatalog(List<FavoriteCatalogInfo> favoriteCatalogInfos);
    void error(String s);
}
