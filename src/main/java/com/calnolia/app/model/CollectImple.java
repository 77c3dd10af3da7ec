/*
 * Loads every favorite catalog whose parentid is not -4 through a greenDAO query builder,
 * returning them in the query's default order without caching.
 */
package com.calnolia.app.model;

import com.calnolia.app.app.AppContext;
import com.calnolia.app.model.imodel.ICollectModel;
import com.calnolia.base.bean.entity.FavoriteCatalogInfo;
import com.calnolia.base.bean.gen.FavoriteCatalogInfoDao;

import java.util.List;

public class CollectImple implements ICollectModel {

    @Override
    public List<FavoriteCatalogInfo> findDataFromDB() {
       return  AppContext.getInstance().getDaoSession().queryBuilder(FavoriteCatalogInfo.class).where(FavoriteCatalogInfoDao.Properties.Parentid.notEq(-4)).list();
    }
}
