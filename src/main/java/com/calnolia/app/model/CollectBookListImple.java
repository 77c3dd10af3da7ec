/*
 * Reads a user's favorites data from the local database for the collection screens. Two methods
 * run hand-built SQL on the DAO session's raw database and turn each cursor row into an entity by
 * column name. The others use greenDAO query builders over FavoriteCatalogInfo and
 * FavoriteContentInfo. getCatalogList links the two favorites tables: it finds the content rows
 * for a resource and resolves each row's catalog id through DaoUtils. Nothing is cached, so every
 * call queries the database again.
 */
package com.calnolia.app.model;

import android.database.Cursor;

import com.calnolia.app.app.AppContext;
import com.calnolia.app.model.imodel.ICollectBookList;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.FavoriteCatalogInfo;
import com.calnolia.base.bean.entity.FavoriteContentInfo;
import com.calnolia.base.bean.entity.FavoriteGroupInfo;
import com.calnolia.base.bean.entity.UserInfo;
import com.calnolia.base.bean.gen.FavoriteCatalogInfoDao;
import com.calnolia.base.bean.gen.FavoriteContentInfoDao;
import com.calnolia.base.db.DaoUtils;

import java.util.ArrayList;
import java.util.List;

public class CollectBookListImple implements ICollectBookList {


    @Override
    public UserInfo getUserInfo() {
        // Delegates to DaoUtils; this method adds no filtering or caching of its own.
        return DaoUtils.getUserinf();
    }


    /**
     * 获得用户的收藏分组
     *
     * @param uid
     * @return
     */
    @Override
    public List<FavoriteGroupInfo> getBookGroup(String uid) {
        // The uid goes into the SQL as a string literal with each single quote doubled, so o'k
        // becomes 'o''k' and stays one literal. String.valueOf turns a null uid into the text
        // null, which then matches only rows whose uid is that text. Rows are mapped by
        // getGroupInfos, so a failed query yields null rather than an empty list.
        StringBuilder sbSql = new StringBuilder();
        // 转义单引号，避免拼接SQL被注入
        sbSql.append("SELECT DISTINCT * FROM ").append("FAVORITE_GROUP_INFO").append(" WHERE ").append("uid").append(" = '").append(String.valueOf(uid).replace("'", "''")).append("'");
        return getGroupInfos(sbSql.toString());
    }

    @Override
    public List<BookInfo> getDataByLocal(String sql) {
        // The caller supplies the whole SQL statement. Each row must carry every column read
        // below, because getColumnIndex gives -1 for an absent name and that read then fails. Any
        // exception is caught and makes the whole result null, while a query with no rows yields
        // an empty list.
        Cursor cursor = null;
        try {
            List<BookInfo> mainCategoryData = new ArrayList<>();
            cursor = AppContext.getInstance().getDaoSession().getDatabase().rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    BookInfo mainCategory = new BookInfo();
                    // Column 0 is taken as the row id, so the query's first column must be the id.
                    mainCategory.setId(cursor.getLong(0));
                    mainCategory.setSid(cursor.getInt(cursor.getColumnIndex("SID")));
                    mainCategory.setText(cursor.getString(cursor.getColumnIndex("TEXT")));
                    mainCategory.setAltertype(cursor.getInt(cursor.getColumnIndex("ALTERTYPE")));
                    mainCategory.setAreasid(cursor.getInt(cursor.getColumnIndex("AREASID")));
                    mainCategory.setAlterver(cursor.getString(cursor.getColumnIndex("ALTERVER")));
                    mainCategory.setAttributever(cursor.getString(cursor.getColumnIndex("ATTRIBUTEVER")));
                    mainCategory.setCatalogsid(cursor.getString(cursor.getColumnIndex("CATALOGSID")));
                    mainCategory.setCatalogname(cursor.getString(cursor.getColumnIndex("CATALOGNAME")));
                    mainCategory.setVersionname(cursor.getString(cursor.getColumnIndex("VERSIONNAME")));
                    mainCategory.setCreatedate(cursor.getString(cursor.getColumnIndex("CREATEDATE")));
                    mainCategory.setUpdatetime(cursor.getString(cursor.getColumnIndex("UPDATETIME")));
                    mainCategory.setType(cursor.getInt(cursor.getColumnIndex("TYPE")));
                    mainCategory.setDownenable(cursor.getInt(cursor.getColumnIndex("DOWNENABLE")));
                    mainCategory.setSize(cursor.getString(cursor.getColumnIndex("SIZE")));
                    mainCategory.setImgid(cursor.getInt(cursor.getColumnIndex("IMGID")));
                    mainCategory.setIsImport(cursor.getInt(cursor.getColumnIndex("IS_IMPORT")));
                    mainCategory.setFilePath(cursor.getString(cursor.getColumnIndex("FILE_PATH")));
                    mainCategory.setAreatype(cursor.getInt(cursor.getColumnIndex("AREATYPE")));
                    mainCategory.setGroupid(cursor.getInt(cursor.getColumnIndex("GROUPID")));

                    mainCategory.setIsFavorite(cursor.getInt(cursor.getColumnIndex("IS_FAVORITE")));
                    mainCategory.setRanking(cursor.getInt(cursor.getColumnIndex("RANKING")));
                    mainCategory.setDocumentType(cursor.getString(cursor.getColumnIndex("DOCUMENT_TYPE")));
                    mainCategory.setIsCharge(cursor.getString(cursor.getColumnIndex("IS_CHARGE")));

                    mainCategoryData.add(mainCategory);
                }
            }
            return mainCategoryData;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The finally block closes the cursor on the normal path, on an empty result and after
            // an exception.
            if (cursor != null) cursor.close();
        }
    }


    @Override
    public List<FavoriteCatalogInfo> getCatalogs(String uid, int catalogid) {
        // Keeps catalogs whose catalogid is neither -1 nor the given value and whose parentid
        // equals -3.
        return AppContext.getInstance().getDaoSession().queryBuilder(FavoriteCatalogInfo.class)
                .where(FavoriteCatalogInfoDao.Properties.Catalogid.notEq(-1),
                        FavoriteCatalogInfoDao.Properties.Catalogid.notEq(catalogid),
                        FavoriteCatalogInfoDao.Properties.Parentid.eq(-3)).list();
    }

    @Override
    public FavoriteContentInfo getFavoriteContentInfo(int resid, int catalog) {
        FavoriteContentInfo favoriteContentInfo = null;
        try {
            // A catalog of -1 widens the lookup to the resource in any catalog; otherwise the row
            // must match both the resource and the catalog. limit(1) keeps unique() from seeing
            // more than one row when several match.
            if (catalog == -1) {
                favoriteContentInfo = AppContext.getInstance().getDaoSession().queryBuilder(FavoriteContentInfo.class)
                        .where(FavoriteContentInfoDao.Properties.Res_sid.eq(resid)).limit(1).offset(0).build().unique();
            } else {
                favoriteContentInfo = AppContext.getInstance().getDaoSession().queryBuilder(FavoriteContentInfo.class)
                        .where(FavoriteContentInfoDao.Properties.Res_sid.eq(resid), FavoriteContentInfoDao.Properties.Catalog.eq(catalog)).limit(1).offset(0).build().unique();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null means either no match or a failed query, since errors are printed rather than
        // thrown.
        return favoriteContentInfo;
    }

    @Override
    public List<FavoriteCatalogInfo> getCatalogList(int resid) {
        // Content rows with catalog -1 are excluded, so only rows tied to a specific catalog are
        // resolved. Each remaining row's catalog is looked up through DaoUtils and skipped when
        // none is found. The list therefore follows the order of the content rows and holds a
        // catalog once per matching row.
        List<FavoriteContentInfo> list = AppContext.getInstance().getDaoSession().getFavoriteContentInfoDao()
                .queryBuilder().where(FavoriteContentInfoDao.Properties.Res_sid.eq(resid), FavoriteContentInfoDao.Properties.Catalog.notEq(-1)).list();
        List<FavoriteCatalogInfo> data = new ArrayList<FavoriteCatalogInfo>();
        for (FavoriteContentInfo favoriteInfo : list) {
            FavoriteCatalogInfo catalog = DaoUtils.getFavoriteCatalogInfo(favoriteInfo.getCatalog());
            if (catalog != null) {
                data.add(catalog);
            }
        }
        return data;
    }


    /**
     * Shared row mapper for getBookGroup. Column 0 becomes the id and the rest are read by name,
     * so the query must return the FAVORITE_GROUP_INFO columns. An empty result gives an empty
     * list, an exception gives null, and the cursor is closed in finally either way.
     */
    private List<FavoriteGroupInfo> getGroupInfos(String sql) {
        Cursor cursor = null;
        try {
            List<FavoriteGroupInfo> mainCategoryData = new ArrayList<>();
            cursor = AppContext.getInstance().getDaoSession().getDatabase().rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    FavoriteGroupInfo groupInfo = new FavoriteGroupInfo();
                    groupInfo.setId(cursor.getLong(0));
                    groupInfo.setKey(cursor.getString(cursor.getColumnIndex("KEY")));
                    groupInfo.setBegin(cursor.getInt(cursor.getColumnIndex("BEGIN")));
                    groupInfo.setCount(cursor.getInt(cursor.getColumnIndex("COUNT")));
                    groupInfo.setEnd(cursor.getInt(cursor.getColumnIndex("END")));
                    groupInfo.setCdate(cursor.getString(cursor.getColumnIndex("CDATE")));
                    groupInfo.setUdate(cursor.getString(cursor.getColumnIndex("UDATE")));
                    groupInfo.setUid(cursor.getString(cursor.getColumnIndex("UID")));
                    groupInfo.setVersion(cursor.getString(cursor.getColumnIndex("VERSION")));
                    mainCategoryData.add(groupInfo);
                }
            }
            return mainCategoryData;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) cursor.close();
        }
    }
}
