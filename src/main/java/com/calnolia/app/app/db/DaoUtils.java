/*
 * Static lookups over the greenDAO session held by the AppContext singleton, each building a query
 * on one entity's DAO. Most filter one column by equality, cap the result at one row and call
 * unique(), so they return null when nothing matches. Some first clear the session, so the row is
 * read fresh from the database rather than taken from the session's cache of loaded entities.
 */
package com.calnolia.app.app.db;

import com.calnolia.app.app.AppContext;
import com.calnolia.app.bean.TaskLog;
import com.calnolia.app.bean.TaskLogDao;
import com.calnolia.app.bean.entity.AreaInfo;
import com.calnolia.app.bean.entity.AreaInfoDao;
import com.calnolia.app.bean.entity.BookInfo;
import com.calnolia.app.bean.entity.BookInfoDao;
import com.calnolia.app.bean.entity.BookShelfInfo;
import com.calnolia.app.bean.entity.BookShelfInfoDao;
import com.calnolia.app.bean.entity.CategoryInfo;
import com.calnolia.app.bean.entity.CategoryInfoDao;
import com.calnolia.app.bean.entity.ContentBean;
import com.calnolia.app.bean.entity.ContentBeanDao;
import com.calnolia.app.bean.entity.NightModeInfo;
import com.calnolia.app.bean.entity.RegionInfo;
import com.calnolia.app.bean.entity.RegionInfoDao;
import com.calnolia.app.bean.entity.UserInfo;
import com.calnolia.app.bean.entity.VersionInfo;
import com.calnolia.app.bean.entity.VersionInfoDao;
import com.calnolia.app.bookdown.DownMap;
import com.calnolia.app.bookdown.DownMapDao;

import java.util.List;

public class DaoUtils {
    public DaoUtils(){

    }

    public static BookShelfInfo uniqueBookShelfInfo(String Bookid){
        // Clearing empties the cache for every entity type, not just shelf records, so objects
        // loaded earlier are no longer the ones later queries return.
        AppContext.getInstance().getDaoSession().clear();
        // limit(1) means unique() never sees more than one row, so duplicate BookSid rows give
        // whichever row the database returns first instead of an exception.
        return AppContext.getInstance().getDaoSession().getBookShelfInfoDao().queryBuilder()
                .where(BookShelfInfoDao.Properties.BookSid.eq(Bookid))
                .limit(1)
                .offset(0)
                .build().unique();
    }

    public static BookInfo uniqueBookInfo(String Bookid){
        AppContext.getInstance().getDaoSession().clear();
        return AppContext.getInstance().getDaoSession().getBookInfoDao().queryBuilder()
                .where(BookInfoDao.Properties.Sid.eq(Bookid))
                .limit(1)
                .offset(0)
                .build().unique();
    }

    /**
     * There is no where clause: the first row of the user table is returned, or null when the
     * table is empty.
     */
    public static UserInfo getUserinf(){
        AppContext.getInstance().getDaoSession().clear();
        return AppContext.getInstance().getDaoSession().getUserInfoDao().queryBuilder()
                .limit(1)
                .offset(0)
                .build().unique();
    }

    /**
     * Unlike the book, user and night-mode lookups, this one does not clear the session first, so
     * an entity already loaded there may come back from the cache.
     */
    public static CategoryInfo getCategoryInfo(String Id){
        return AppContext.getInstance().getDaoSession().getCategoryInfoDao().queryBuilder()
                .where(CategoryInfoDao.Properties.Sid.eq(Id))
                .limit(1)
                .offset(0)
                .build().unique();
    }

    public static RegionInfo getRegionInfo(String Id){
        return AppContext.getInstance().getDaoSession().getRegionInfoDao().queryBuilder()
                .where(RegionInfoDao.Properties.Sid.eq(Id))
                .limit(1)
                .offset(0)
                .build().unique();
    }

    public static AreaInfo getAreaInfo(String id) {
        return AppContext.getInstance().getDaoSession().getAreaInfoDao().queryBuilder()
                .where(AreaInfoDao.Properties.Sid.eq(id))
                .limit(1)
                .offset(0)
                .build().unique();
    }

    public static VersionInfo checkName(String name){
        return AppContext.getInstance().getDaoSession().getVersionInfoDao().queryBuilder()
                .where(VersionInfoDao.Properties.Name.eq(name))
                .limit(1)
                .offset(0)
                .build().unique();
    }

    public static DownMap getDownMap(Object id) {
        return AppContext.getInstance().getDaoSession().getDownMapDao().queryBuilder()
                .where(DownMapDao.Properties.Bookid.eq(id))
                .limit(1)
                .offset(0)
                .build().unique();
    }

    /**
     * A String argument selects this overload, which returns every content row for the book as a
     * list, empty when none match.
     */
    public static List<ContentBean> getContentBean(String s) {
        return AppContext.getInstance().getDaoSession().getContentBeanDao().queryBuilder()
                .where(ContentBeanDao.Properties.Booksid.eq(s))
                .list();
    }

    /**
     * Chosen only when the argument's static type is not String, for example an Object; it returns
     * just the first matching row, or null.
     */
    public static ContentBean getContentBean(Object s){
        return AppContext.getInstance().getDaoSession().getContentBeanDao().queryBuilder()
                .where(ContentBeanDao.Properties.Booksid.eq(s))
                .limit(1)
                .offset(0)
                .build().unique();
    }

    /**
     * Reads the first row with no filter after clearing the session, so the result reflects the
     * database rather than an earlier cached object.
     */
    public static NightModeInfo getNightModelInfo() {
        AppContext.getInstance().getDaoSession().clear();
        return AppContext.getInstance().getDaoSession().getNightModeInfoDao().queryBuilder()
                .limit(1)
                .offset(0)
                .build().unique();
    }

    //通过uid获取任务日志
    public static TaskLog getTaskLog(String uid){
        // Returns null when no log has this uid; the session is not cleared first.
        return AppContext.getInstance().getDaoSession().getTaskLogDao().queryBuilder()
                .where(TaskLogDao.Properties.Uid.eq(uid))
                .limit(1)
                .offset(0)
                .build().unique();
    }
}
