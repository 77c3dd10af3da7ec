/*
 * Reports a chosen book together with the favorite catalog entries selected for it.
 */
package com.calnolia.app.interfaces;

import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.FavoriteCatalogInfo;

import java.util.List;

public interface CatalogSelectInterface {
    void check(BookInfo bookInfo, List<FavoriteCatalogInfo> catalogInfo);
}
