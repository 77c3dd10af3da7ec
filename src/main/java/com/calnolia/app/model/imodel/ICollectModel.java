/*
 * Declares a single argument-free method that returns FavoriteCatalogInfo entries from the
 * database.
 */
package com.calnolia.app.model.imodel;

import com.calnolia.base.bean.entity.FavoriteCatalogInfo;

import java.util.List;

public interface ICollectModel {
    /**
     * 从数据库中获取当前用户信息,刷新目录界面
     * @return 收藏的图书列表信息
     */
    List<FavoriteCatalogInfo> findDataFromDB();
}
