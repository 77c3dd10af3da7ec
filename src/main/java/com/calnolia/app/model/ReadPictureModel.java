/*
 * Supplies a reading screen with a book's data from the local database: its info, page contents,
 * catalog tree, bookmarks and graffiti marks. Simple lookups go through DaoUtils or greenDAO query
 * builders on the session from AppContext, while contents and catalog children are read with raw
 * SQL cursors. The catalog is built in levels: getGroupData returns the top entries, getchildData
 * returns the children of each of those, and getchildAll returns the children of each child. Each
 * of these result lists lines up by index with the list passed in. Most methods catch exceptions
 * and return null, false, or an empty or partial list instead.
 */
package com.calnolia.app.model;

import android.database.Cursor;

import com.calnolia.app.app.AppContext;
import com.calnolia.app.model.imodel.IReadPictureModel;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.BookMark;
import com.calnolia.base.bean.entity.CatalogBean;
import com.calnolia.base.bean.entity.ContentBean;
import com.calnolia.base.bean.entity.GraffitiInfo;
import com.calnolia.base.bean.gen.BookMarkDao;
import com.calnolia.base.bean.gen.CatalogBeanDao;
import com.calnolia.base.bean.gen.GraffitiInfoDao;
import com.calnolia.base.db.DaoUtils;

import java.util.ArrayList;
import java.util.List;

public class ReadPictureModel implements IReadPictureModel {
    /* *
     *   获取书籍信息
     *
     */
    @Override
    public BookInfo getBookInfo(int booksid) {
        return DaoUtils.uniqueBookInfo(String.valueOf(booksid));
    }

    /* *
     *    获取内容
     *
     */
    @Override
    public List<ContentBean> getContentList(int booksid) {
        // Grouping by sid leaves one row per content sid for the book, so rows sharing a sid
        // collapse into one, ordered by ascending sid; the count column is not read. booksid is an
        // int, so it is concatenated into the SQL as a plain number.
        String mSQL = "select *,count(DISTINCT sid) from CONTENT_BEAN " +
                " where BOOKSID=" + booksid + " group by sid ORDER BY sid";
        List<ContentBean> list = new ArrayList<ContentBean>();
        AppContext.getInstance();
        Cursor cursor = AppContext.getDaoSession().getDatabase().rawQuery(mSQL, null);
        while (cursor.moveToNext()) {
            ContentBean contentBean = new ContentBean();

            contentBean.setBooksid(cursor.getInt(cursor.getColumnIndex("BOOKSID")));// 书籍编号
            contentBean.setSid(cursor.getInt(cursor.getColumnIndex("SID")));// 内容编号
            contentBean.setTitle(cursor.getString(cursor.getColumnIndex("TITLE")));// 标题
            contentBean.setContent(cursor.getString(cursor.getColumnIndex("CONTENT")));// 内容
            contentBean.setTypeView(cursor.getInt(cursor.getColumnIndex("TYPE_VIEW")));// 页面类型
            contentBean.setBackUpContent(cursor.getString(cursor.getColumnIndex("BACK_UP_CONTENT")));
            contentBean.setIsGraffiti(cursor.getInt(cursor.getColumnIndex("IS_GRAFFITI")));// 是否含有涂鸦标注

            list.add(contentBean);
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }


    /* *
     *    获取目录
     *
     */
    @Override
    public List<CatalogBean> getCatalogList(int booksid) {
        return DaoUtils.getCatalogBeanList(booksid);
    }

    /* *
     *  根据书籍id和页码sid 查找书签
     *
     */
    @Override
    public BookMark getPositionMark(int sid, int booksid) {
        try {
            AppContext.getInstance();
            // unique() returns null when nothing matches and throws when more than one bookmark
            // matches; that exception is printed and also yields null.
            return AppContext.getDaoSession().queryBuilder(BookMark.class)
                    .where(BookMarkDao.Properties.Sid.eq(booksid), BookMarkDao.Properties.Position.eq(sid)).build().unique();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /* *
     *  删除书签
     *
     */
    @Override
    public boolean deleteBookMark(BookMark bookMark) {
        try {
            AppContext.getInstance();
            // Deletes every bookmark with the same sid and booksid, not only the passed entity.
            // The delete runs directly in SQL without detaching entities, so copies already cached
            // in the session stay attached.
            AppContext.getDaoSession().queryBuilder(BookMark.class)
                    .where(BookMarkDao.Properties.Sid.eq(bookMark.getSid()),
                            BookMarkDao.Properties.Booksid.eq(bookMark.getBooksid()))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /* *
     *  新增书签
     *
     */
    @Override
    public boolean addBookMark(ContentBean contentBean, int position) {
        // The new mark is built before the lookup, but it is inserted only when no mark exists yet
        // for this booksid and sid pair.
        BookMark readBookMark = new BookMark();
        readBookMark.setBooksid(contentBean.getBooksid());
        readBookMark.setPosition(position);
        readBookMark.setSid(contentBean.getSid());
        readBookMark.setTitle(contentBean.getTitle());
        readBookMark.setContent(contentBean.getTitle());
        String strTime = AppContext.getInstance().nowTime();
        readBookMark.setTime(strTime);
        try {
            AppContext.getInstance();
            BookMark currMark = AppContext.getDaoSession().queryBuilder(BookMark.class)
                    .where(BookMarkDao.Properties.Booksid.eq(contentBean.getBooksid()), BookMarkDao.Properties.Sid.eq(contentBean.getSid())).build().unique();
            // On an existing mark, only content and title are refreshed; its position and time
            // stay as first saved. Both branches report true, and false comes only from a caught
            // exception.
            if (currMark == null) {
                AppContext.getInstance();
                AppContext.getDaoSession().insert(readBookMark);
                return true;
            } else {
                currMark.setContent(contentBean.getContent());
                currMark.setTitle(contentBean.getTitle());
                AppContext.getInstance();
                AppContext.getDaoSession().update(currMark);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /* *
     *  删除涂鸦
     *
     */
    @Override
    public boolean deleteGraffitiMark(GraffitiInfo graffitiInfo) {
        // A null mark counts as success because there is nothing to delete. Otherwise every
        // graffiti row with the same sid and book sid is removed.
        if (graffitiInfo != null) {
            try {
                AppContext.getInstance();
                AppContext.getDaoSession().queryBuilder(GraffitiInfo.class)
                        .where(GraffitiInfoDao.Properties.Sid.eq(graffitiInfo.getSid()), GraffitiInfoDao.Properties.BookSid.eq(graffitiInfo.getBookSid()))
                        .buildDelete().executeDeleteWithoutDetachingEntities();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        } else {
            return true;
        }
    }

    /* *
     *  查找所有书签
     *
     */
    @Override
    public List<BookMark> getBookMarksList(int booksid) {
        List<BookMark> list = new ArrayList<>();
        try {
            AppContext.getInstance();
            // Results are newest first by the Time property; on failure, the empty list created
            // above is returned.
            list = AppContext.getDaoSession().queryBuilder(BookMark.class).where(BookMarkDao.Properties.Booksid.eq(booksid))
                    .orderDesc(BookMarkDao.Properties.Time).list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /* *
     *  获取涂鸦
     *
     */
    @Override
    public List<GraffitiInfo> getGraffitiList(int booksid) {

        List<GraffitiInfo> list = new ArrayList<>();
        try {
            AppContext.getInstance();
            // Clearing the session's identity scope makes the query build fresh entities from the
            // rows rather than reuse cached ones, which can be out of date after deletes that do
            // not detach entities.
            AppContext.getDaoSession().clear();
            AppContext.getInstance();
            list = AppContext.getDaoSession().queryBuilder(GraffitiInfo.class)
                    .where(GraffitiInfoDao.Properties.BookSid.eq(booksid))
                    .orderDesc(GraffitiInfoDao.Properties.Time).list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public List<List<CatalogBean>> getchildData(List<CatalogBean> list) {
        List<List<CatalogBean>> childList = new ArrayList<>();
        try {
            // One child list is added per parent, empty when the parent has no children, so
            // childList.get(i) holds the children of list.get(i). Children are read by column
            // positions 1 to 4 of select *, so this depends on the table's column order. If a
            // query fails, the catch drops the error and the lists built so far are returned.
            for (CatalogBean catalog : list) {
                List<CatalogBean> childData = new ArrayList<>();
                String mCatalogsql = "select * from CATALOG_BEAN "
                        + "where BOOKSID = " + catalog.getBooksid() + " and " + "PID =" + catalog.getSid() + " order by sid asc";
                AppContext.getInstance();
                Cursor fCursor = AppContext.getDaoSession().getDatabase().rawQuery(mCatalogsql, null);
                if (fCursor != null && fCursor.getCount() > 0) {
                    while (fCursor.moveToNext()) {
                        CatalogBean fquery = new CatalogBean();
                        fquery.setBooksid(fCursor.getInt(1));
                        fquery.setSid(fCursor.getInt(2));
                        fquery.setPid(fCursor.getInt(3));
                        fquery.setText(fCursor.getString(4));
                        childData.add(fquery);
                    }
                }
                closeDB(fCursor);
                childList.add(childData);
            }
        } catch (Exception e) {
        }
        return childList;
    }

    @Override
    public List<List<List<CatalogBean>>> getchildAll(List<List<CatalogBean>> list) {
        List<List<List<CatalogBean>>> all = new ArrayList<>();
        try {
            // Runs the same lookup one level deeper: all.get(i).get(j) holds the children of
            // list.get(i).get(j), read by column position as in getchildData.
            for (int i = 0; i < list.size(); i++) {
                List<List<CatalogBean>> all1 = new ArrayList<>();
                for (CatalogBean catalog : list.get(i)) {
                    List<CatalogBean> childData = new ArrayList<>();
                    String mCatalogsql = "select * from CATALOG_BEAN "
                            + "where BOOKSID = " + catalog.getBooksid() + " and " + "PID =" + catalog.getSid() + " order by sid asc";
                    AppContext.getInstance();
                    Cursor fCursor = AppContext.getDaoSession().getDatabase().rawQuery(mCatalogsql, null);
                    if (fCursor != null && fCursor.getCount() > 0) {
                        while (fCursor.moveToNext()) {
                            CatalogBean fquery = new CatalogBean();
                            fquery.setBooksid(fCursor.getInt(1));
                            fquery.setSid(fCursor.getInt(2));
                            fquery.setPid(fCursor.getInt(3));
                            fquery.setText(fCursor.getString(4));
                            childData.add(fquery);
                        }
                    }
                    closeDB(fCursor);
                    all1.add(childData);
                }
                all.add(all1);
            }

        } catch (Exception e) {
        }

        return all;
    }

    @Override
    public List<CatalogBean> getGroupData(int sid) {
        List<CatalogBean> groupData = new ArrayList<>();

        try {
            AppContext.getInstance();
            // Top-level entries are those with PID 0 for the given book, in ascending sid order;
            // the parameter sid is matched against Booksid here.
            groupData = AppContext.getDaoSession().queryBuilder(CatalogBean.class)
                    .where(CatalogBeanDao.Properties.Booksid.eq(sid), CatalogBeanDao.Properties.Pid.eq(0))
                    .orderAsc(CatalogBeanDao.Properties.Sid).list();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return groupData;
    }

    /**
     * Closes the cursor opened by each child query before the next one runs.
     */
    private void closeDB(Cursor cursor) {
        cursor.close();
    }

}
