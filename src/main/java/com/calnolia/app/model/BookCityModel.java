/*
 * Saves the book-city home screen configuration into the local greenDAO database and reads it
 * back. saveMainConfigInfo compares the incoming config version with the stored VersionInfo row.
 * Only when the incoming version is newer, or no row exists, it wipes every row tagged DBType 1
 * through deleteMainConfig, writes the new slides, categories, columns and their books through
 * saveMainConfig, and then records the new version. Every row belonging to the current config
 * carries DBType 1, and the read methods return only those rows. Books are not deleted here: a
 * wipe untags them, and a later save re-tags them and links them to columns through a merged
 * chosen-sid field.
 */
package com.calnolia.app.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.calnolia.app.app.AppContext;
import com.calnolia.app.model.imodel.IBookCityModel;
import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.base.app.CommonAppContext;
import com.calnolia.base.bean.bookcity.MainConfigJsonInfo;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.CategoriesBean;
import com.calnolia.base.bean.entity.ChosenBean;
import com.calnolia.base.bean.entity.RollAdvertBean;
import com.calnolia.base.bean.entity.VersionInfo;
import com.calnolia.base.bean.gen.BookInfoDao;
import com.calnolia.base.bean.gen.CategoriesBeanDao;
import com.calnolia.base.bean.gen.ChosenBeanDao;
import com.calnolia.base.bean.gen.RollAdvertBeanDao;
import com.calnolia.base.bean.gen.VersionInfoDao;
import com.calnolia.base.db.DaoUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * Holds no state apart from the constant version key; each method reaches the database through the
 * DaoSession accessors of AppContext or CommonAppContext.
 */
public class BookCityModel implements IBookCityModel {
    /**
     * 获取主界面配置信息
     */
    private final String GETMAINCONFIG = "getmainconfig";

    @Override
    public void getMainconfig() {
    }

    @Override
    public void saveMainConfigInfo(VersionInfo versionInfo, MainConfigJsonInfo mainConfigJsonInfo) {
        // Nothing is written unless the payload has data and at least one of slides, categories or
        // columns, so a config that carries only a version is ignored.
        MainConfigJsonInfo.DataBean data = mainConfigJsonInfo.getData();
        if (data != null && (data.getImages() != null || data.getCategories() != null ||
                data.getColumns() != null)) {
            // The version is turned into a string for VersionInfo and parsed back to an int for
            // the comparison; a stored version that isn't numeric makes Integer.valueOf throw
            // NumberFormatException to the caller.
            String num = String.valueOf(data.getVersion());
            List<RollAdvertBean> rollAdverts = data.getImages();
            List<CategoriesBean> categories = data.getCategories();
            List<ChosenBean> choses = data.getColumns();
            // Example: stored version "3" and incoming 4 gives 4 > 3, so the config is replaced;
            // incoming 3 writes nothing, so sending the same version again changes nothing.
            if (versionInfo == null || Integer.valueOf(num) > Integer.valueOf(versionInfo.getVersion())) {
                // Deleting must come before saving: columns and slides are added with plain
                // inserts, so leftover DBType 1 rows would otherwise stay next to the new ones.
                deleteMainConfig();//删除旧数据
                saveMainConfig(rollAdverts, categories, choses);

                // deleteMainConfig has just removed the GETMAINCONFIG VersionInfo row, so
                // insertOrReplace writes that row again from the passed-in object rather than
                // updating a row that still exists.
                if (versionInfo != null) {//更新版本号
                    versionInfo.setVersion(num);
                    AppContext.getInstance().getDaoSession().insertOrReplace(versionInfo);
                } else {
                    // First save: a new VersionInfo named by GETMAINCONFIG becomes the row that
                    // later calls look up and compare against.
                    VersionInfo _versionInfo = new VersionInfo();
                    _versionInfo.setName(GETMAINCONFIG);
                    _versionInfo.setVersion(num);
                    AppContext.getInstance().getDaoSession().insert(_versionInfo);
                }
            }
        }
    }

    /**
     * 保存书城主界面数据
     */

    public void saveMainConfig(List<RollAdvertBean> rollAdverts, List<CategoriesBean> categories, List<ChosenBean> choses) {
        //幻灯片信息
        for (RollAdvertBean rollAdvertBean : rollAdverts) {
            // Each slide is tagged DBType 1 so that getRollAdvertData and deleteMainConfig find
            // it, and each insertInTx call wraps one entity in its own transaction; a null slide
            // or category list throws NullPointerException from its loop, since saveMainConfigInfo
            // only ensures that one of the three lists is non-null.
            rollAdvertBean.setDBType(1);
            CommonAppContext.getDaoSession().getRollAdvertBeanDao().insertInTx(rollAdvertBean);
        }

        saveCategoriesBean(categories);
        // saveChoseBean also writes each column's books, inside the same transaction as the column
        // rows.
        saveChoseBean(choses);

        // deleteMainConfig removed all DBType 1 categories, including the notice category, so
        // addNotice inserts it again on each full save unless the server's category list already
        // used its sid.
        addNotice();
    }

    /**
     * 保存幻灯片信息
     *
     * @param rollAdverts
     */
    private void saveRollAdvertBean(List<RollAdvertBean> rollAdverts) {
        Database db = null;
        try {
            db = AppContext.getInstance().getDaoSession().getDatabase();
            // Compiled inserts run inside one transaction: setTransactionSuccessful is reached
            // only if every row goes through, otherwise endTransaction rolls back all the slides.
            db.beginTransaction();
            for (RollAdvertBean rollAdvertBean : rollAdverts) {
                DatabaseStatement statement = db.compileStatement("insert into ROLL_ADVERT_BEAN(SID, URL, TITLE, SHAREABLE, SHAREURL, SHARECONTENT, SHAREICON, DBTYPE) values (?,?,?,?,?,?,?,?);");
                // Values are passed in the order of the column list, and the last one is DBTYPE,
                // fixed at 1.
                DaoUtils.createSqlStatement(statement, rollAdvertBean.getSid(), rollAdvertBean.getUrl(), rollAdvertBean.getTitle(), rollAdvertBean.getShareable(), rollAdvertBean.getShareurl(), rollAdvertBean.getSharecontent(), rollAdvertBean.getShareicon(), 1);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Failures are only printed, so the caller can't tell whether the slides were written.
            e.printStackTrace();
        } finally {
            // endTransaction has its own try so that a failure while ending the transaction is
            // also only printed.
            try {
                if (db != null) {
                    db.endTransaction();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Upserts by sid: the row found with a matching sid gets the incoming name and type, otherwise
     * the incoming bean itself is inserted; either way the row ends up tagged DBType 1.
     */
    private void saveCategoriesBean(List<CategoriesBean> categories) {
        for (CategoriesBean bean : categories) {
            CategoriesBean categoriesBean = AppContext.getDaoSession().getCategoriesBeanDao().queryBuilder().where(CategoriesBeanDao.Properties.Sid.
                    eq(bean.getSid())).distinct().limit(1).offset(0).unique();
            if (categoriesBean != null) {
                categoriesBean.setDBType(1);
                categoriesBean.setSid(bean.getSid());
                categoriesBean.setName(bean.getName());
                categoriesBean.setType(bean.getType());
                AppContext.getDaoSession().getCategoriesBeanDao().update(categoriesBean);
            } else {
                bean.setDBType(1);
                AppContext.getDaoSession().getCategoriesBeanDao().insert(bean);
            }
        }
    }

    /**
     * Turns null and empty alike into an empty string, so the bindString call in saveChoseBean
     * always gets a non-null value.
     */
    private String checkIsNull(String value) {
        if (TextUtils.isEmpty(value)) {
            value = "";
        }
        return value;
    }

    /**
     * 保存栏目信息
     *
     * @param choses
     */
    private void saveChoseBean(List<ChosenBean> choses) {
        Database db = null;
        try {
            db = AppContext.getInstance().getDaoSession().getDatabase();
            // One transaction covers every column row and every book insert or update made for it,
            // so any exception rolls back the whole column set, and that exception is only
            // printed.
            db.beginTransaction();
            for (ChosenBean chosenBean : choses) {
                // Plain INSERT, relying on deleteMainConfig having removed the previous DBType 1
                // column rows.
                DatabaseStatement statement = db.compileStatement("insert into CHOSEN_BEAN(SID, NAME, CID, SHOW_MODE, DBTYPE) VALUES (?,?,?,?,?);");
                statement.bindLong(1, chosenBean.getSid());
                statement.bindString(2, checkIsNull(chosenBean.getName()));
                statement.bindLong(3, chosenBean.getCid());
                statement.bindLong(4, chosenBean.getShow_mode());
                statement.bindLong(5, 1L);
                statement.executeInsert();
                // Books are written right after their column, so each one is linked to this
                // column's sid.
                saveBooks(db, chosenBean, chosenBean.getBooks());
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (db != null) {
                    db.endTransaction();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the caller's transaction handle: for each book in the column it builds a BookInfo from
     * the payload, then updates the stored row with the same sid or inserts a new one. A null or
     * empty book list leaves the column without books.
     */
    private void saveBooks(Database db, ChosenBean chosenBean, List<ChosenBean.DataBean> books) {
        if (books != null && books.size() > 0) {
            for (ChosenBean.DataBean dataBean : books) {
                BookInfo bookInfo = new BookInfo(dataBean.getA(), dataBean.getB(), dataBean.getC(), dataBean.getD(), dataBean.getE(), dataBean.getF(), dataBean.getG(), dataBean.getH(), dataBean.getI(), dataBean.getJ(),
                        dataBean.getK(), dataBean.getL(), dataBean.getM(), dataBean.getN(), dataBean.getO(), dataBean.getP(), dataBean.getQ(), dataBean.getAttachtype());
                bookInfo.setDBType(1);
                String chosenSid = String.valueOf(chosenBean.getSid());

                // A hit means BOOK_INFO already holds this sid, whether from another column or
                // from an earlier save.
                BookInfo bookInfo1 = DaoUtils.uniqueBookInfo(String.valueOf(bookInfo.getSid()));
                if (bookInfo1 != null) {
                    String storedChosenSid = bookInfo1.getChosenSid();
                    // A book listed in several columns keeps all their sids: ToolsUtil.getMergeStr
                    // combines the stored chosen sid with this column's sid, and getChosenData
                    // later splits the value apart again. deleteMainConfig clears this field, so
                    // only columns of the current config build up in it.
                    String destChosenSid = ToolsUtil.getMergeStr(storedChosenSid, chosenSid);
                    // The 22nd placeholder is the sid in the WHERE clause; READ_SCHEDULE,
                    // IS_IMPORT, CHAPTER_ID, IS_FAVORITE and RANKING are not in the SET list, so
                    // they keep their stored values.
                    DatabaseStatement statement = db.compileStatement("update BOOK_INFO set SID= ?, TEXT = ? , CATALOGSID = ?, CATALOGNAME =?, VERSIONNAME =?, CREATEDATE =?, UPDATETIME=?, AREATYPE =?, AREASID =?, TYPE =?, ALTERTYPE =? , ALTERVER =?, ATTRIBUTEVER=?, DOWNENABLE=?, SIZE=?, IMGID=?, GROUPID=?, OLD_VERSION =?, GROUP_KEY=?, CHOSEN_SID=?, DBTYPE=? WHERE SID=?;");
                    DaoUtils.createSqlStatement(statement, bookInfo.getSid(), bookInfo.getText(), bookInfo.getCatalogsid(), bookInfo.getCatalogname(), bookInfo.getVersionname(), bookInfo.getCreatedate(), bookInfo.getUpdatetime(), bookInfo.getAreatype(), bookInfo.getAreasid(), bookInfo.getType(), bookInfo.getAltertype(), bookInfo.getAlterver(), bookInfo.getAttributever(), bookInfo.getDownenable(), bookInfo.getSize()
                            , bookInfo.getImgid(), bookInfo.getGroupid(), bookInfo.getOldVersion(), bookInfo.getGroupKey(), destChosenSid, 1, bookInfo.getSid());
                } else {
                    // A new book stores only this column's sid, DBTYPE 1, zeros for READ_SCHEDULE,
                    // IS_IMPORT, CHAPTER_ID, IS_FAVORITE and ATTACHTYPE, and 180000000 for
                    // RANKING.
                    DatabaseStatement statement = db.compileStatement("insert into BOOK_INFO(SID, TEXT, CATALOGSID, CATALOGNAME, VERSIONNAME, CREATEDATE, UPDATETIME, AREATYPE, AREASID, TYPE, ALTERTYPE, ALTERVER, ATTRIBUTEVER, DOWNENABLE, SIZE, IMGID, GROUPID, OLD_VERSION, GROUP_KEY, CHOSEN_SID, DBTYPE, READ_SCHEDULE, IS_IMPORT,  CHAPTER_ID,  IS_FAVORITE, ATTACHTYPE, RANKING) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);");
                    DaoUtils.createSqlStatement(statement, bookInfo.getSid(), bookInfo.getText(), bookInfo.getCatalogsid(), bookInfo.getCatalogname(), bookInfo.getVersionname(), bookInfo.getCreatedate(), bookInfo.getUpdatetime(), bookInfo.getAreatype(), bookInfo.getAreasid(), bookInfo.getType(), bookInfo.getAltertype(), bookInfo.getAlterver(), bookInfo.getAttributever(), bookInfo.getDownenable(), bookInfo.getSize()
                            , bookInfo.getImgid(), bookInfo.getGroupid(), bookInfo.getOldVersion(), bookInfo.getGroupKey(), chosenSid, 1, 0, 0, 0, 0, 0, 180000000);
                }
            }
        }
    }

    /**
     * Removes every slide, category and column tagged DBType 1 along with the GETMAINCONFIG
     * version row; executeDeleteWithoutDetachingEntities deletes in SQL only, so entity objects
     * already held in the session's identity scope stay attached.
     */
    public void deleteMainConfig() {
        // 删除配置信息
        CommonAppContext.getDaoSession().queryBuilder(RollAdvertBean.class)
                .where(RollAdvertBeanDao.Properties.DBType.eq(1))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();

        CommonAppContext.getDaoSession().queryBuilder(CategoriesBean.class)
                .where(CategoriesBeanDao.Properties.DBType.eq(1))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();

        CommonAppContext.getDaoSession().queryBuilder(ChosenBean.class)
                .where(ChosenBeanDao.Properties.DBType.eq(1))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();

        // With the version row gone, a later saveMainConfigInfo call that gets no VersionInfo
        // treats any incoming version as newer.
        CommonAppContext.getDaoSession().queryBuilder(VersionInfo.class)
                .where(VersionInfoDao.Properties.Name.eq(GETMAINCONFIG))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();

        // 书籍保留，只清除栏目关联
        CommonAppContext.getDaoSession().getDatabase()
                .execSQL("UPDATE BOOK_INFO SET chosen_Sid='',DBType=0 where  DBType =1");
    }

    @Override
    public List<RollAdvertBean> getRollAdvertData() {
        // Returns only slides of the current config, the ones tagged DBType 1.
        return AppContext.getInstance().getDaoSession().getRollAdvertBeanDao().queryBuilder().where(RollAdvertBeanDao.Properties.DBType.eq(1)).list();
    }

    @Override
    public List<CategoriesBean> getCategoryData() {
        // Sorted by ascending Id; a category updated in place by saveCategoriesBean keeps the Id
        // it already had.
        return AppContext.getInstance().getDaoSession().queryBuilder(CategoriesBean.class)
                .where(CategoriesBeanDao.Properties.DBType.eq(1))
                .orderAsc(CategoriesBeanDao.Properties.Id)
                .list();
    }

    @Override
    public List<ChosenBean> getChosenData() {
        // Builds each column's book list from BOOK_INFO, not from a stored relation: a book
        // belongs to a column when the split chosen-sid field contains the column's sid.
        List<ChosenBean> chosenBeans = AppContext.getInstance().getDaoSession().getChosenBeanDao().queryBuilder().where(ChosenBeanDao.Properties.DBType.eq(1)).list();
        if (chosenBeans != null && chosenBeans.size() > 0) {
            for (ChosenBean chosenBean : chosenBeans) {
                String sid = String.valueOf(chosenBean.getSid());
                // The same DBType 1 book query runs once per column, and its results are filtered
                // in memory.
                List<BookInfo> bookInfos = AppContext.getInstance().getDaoSession().getBookInfoDao().queryBuilder().where(BookInfoDao.Properties.DBType.eq(1)).list();
                List<ChosenBean.DataBean> bdb = new ArrayList<>();
                for (BookInfo bookInfo : bookInfos) {
                    if (ToolsUtil.getSplitStr(bookInfo.getChosenSid()).contains(sid)) {
                        ChosenBean.DataBean dataBean = new ChosenBean.DataBean(bookInfo.getSid(), bookInfo.getText(),
                                bookInfo.getCatalogsid(), bookInfo.getCatalogname(), bookInfo.getVersionname(),
                                bookInfo.getCreatedate(), bookInfo.getUpdatetime(), bookInfo.getAreatype(),
                                bookInfo.getAreasid(), bookInfo.getType(), bookInfo.getAltertype(),
                                bookInfo.getAlterver(), bookInfo.getAttributever(), bookInfo.getDownenable(),
                                bookInfo.getSize(), bookInfo.getImgid(), bookInfo.getGroupid(),
                                bookInfo.getAttachtype());
                        bdb.add(dataBean);
                    }
                }
                // setBooks replaces whatever list the column entity held, so each call returns
                // freshly built lists.
                chosenBean.setBooks(bdb);
            }
        }

        // Returned as queried, so no column tagged DBType 1 gives whatever the query returned for
        // no rows.
        return chosenBeans;
    }

    private void readBookInfoIds() {

        Database database = AppContext.getInstance().getDaoSession().getBookInfoDao().getDatabase();
        Cursor cursor = database.rawQuery("select * from BOOK_INFO", null);

        while (cursor.moveToNext()) {
            long id = cursor.getLong(0);
        }
    }

    /**
     * Makes sure a category with sid 180000000 exists, checking with a raw where clause on sid.
     */
    private void addNotice() {
        List<CategoriesBean> categoriesBeans = AppContext.getInstance().getDaoSession().getCategoriesBeanDao().queryRaw(
                "where sid= ?", String.valueOf(180000000));

        if (categoriesBeans.size() <= 0) {
            CategoriesBean bean = new CategoriesBean();
            bean.setSid(180000000);
            // Fixed name, type 6 and DBType 1, so getCategoryData returns it along with the server
            // categories and the next deleteMainConfig removes it again.
            bean.setName("\u6cd5\u89c4\u516c\u544a");
            bean.setType(6);
            bean.setDBType(1);
            AppContext.getInstance().getDaoSession().insert(bean);
        }
    }
}
