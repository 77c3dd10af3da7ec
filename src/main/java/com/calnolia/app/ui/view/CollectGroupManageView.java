/*
 * Results of group rename, delete, reorder and add; add returns the new FavoriteCatalogInfo, and
 * failures arrive as text.
 */
package com.calnolia.app.ui.view;

import com.calnolia.base.bean.entity.FavoriteCatalogInfo;

public interface CollectGroupManageView  {
    void  renameGroupSuccess();
    void error(String s);
    void  deleteGroupSuccess();
    void   orderGroupSuccess();

    void  addGroupSuccess(FavoriteCatalogInfo info);
}
