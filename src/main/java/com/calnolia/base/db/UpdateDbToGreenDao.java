/*
 * Copies every row of an older SQLite file named zzreader into the matching greenDAO tables of the
 * app-wide DaoSession, then removes that file. updateData opens the file read-only and calls one
 * method per table in a fixed order; each reads all rows, copies columns by name, old id included,
 * into new entities and passes the list to insertObjcec. insertObjcec queues that list as an async
 * transaction and records the operation, and each insert that finishes calls sendHandle, which
 * posts a progress percentage to the constructor's Handler. updateData then waits on every
 * operation and deletes the file only if all 28 succeeded.
 */
package com.calnolia.base.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import com.calnolia.base.app.CommonAppContext;
import com.calnolia.base.bean.bookcity.BookGroupBean;
import com.calnolia.base.bean.entity.AltesDataBean;
import com.calnolia.base.bean.entity.AreaInfo;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.BookMark;
import com.calnolia.base.bean.entity.BookSearchInfo;
import com.calnolia.base.bean.entity.BookShelfInfo;
import com.calnolia.base.bean.entity.CatalogBean;
import com.calnolia.base.bean.entity.CategoriesBean;
import com.calnolia.base.bean.entity.CategoryInfo;
import com.calnolia.base.bean.entity.ChosenBean;
import com.calnolia.base.bean.entity.ContentBean;
import com.calnolia.base.bean.entity.FavoriteCatalogInfo;
import com.calnolia.base.bean.entity.FavoriteContentInfo;
import com.calnolia.base.bean.entity.FavoriteGroupInfo;
import com.calnolia.base.bean.entity.FeedbackInfo;
import com.calnolia.base.bean.entity.GraffitiInfo;
import com.calnolia.base.bean.entity.ImportInfo;
import com.calnolia.base.bean.entity.MarkInfo;
import com.calnolia.base.bean.entity.NightModeInfo;
import com.calnolia.base.bean.entity.NoteMark;
import com.calnolia.base.bean.entity.PronunciationsBean;
import com.calnolia.base.bean.entity.RegionInfo;
import com.calnolia.base.bean.entity.RollAdvertBean;
import com.calnolia.base.bean.entity.UpdateBookInfo;
import com.calnolia.base.bean.entity.UserInfo;
import com.calnolia.base.bean.entity.VersionInfo;
import com.calnolia.base.bean.gen.AltesDataBeanDao;
import com.calnolia.base.bean.gen.AreaInfoDao;
import com.calnolia.base.bean.gen.BookGroupBeanDao;
import com.calnolia.base.bean.gen.BookInfoDao;
import com.calnolia.base.bean.gen.BookMarkDao;
import com.calnolia.base.bean.gen.BookSearchInfoDao;
import com.calnolia.base.bean.gen.BookShelfInfoDao;
import com.calnolia.base.bean.gen.CatalogBeanDao;
import com.calnolia.base.bean.gen.CategoriesBeanDao;
import com.calnolia.base.bean.gen.CategoryInfoDao;
import com.calnolia.base.bean.gen.ChosenBeanDao;
import com.calnolia.base.bean.gen.ContentBeanDao;
import com.calnolia.base.bean.gen.DaoSession;
import com.calnolia.base.bean.gen.DownMapDao;
import com.calnolia.base.bean.gen.FavoriteCatalogInfoDao;
import com.calnolia.base.bean.gen.FavoriteContentInfoDao;
import com.calnolia.base.bean.gen.FavoriteGroupInfoDao;
import com.calnolia.base.bean.gen.FeedbackInfoDao;
import com.calnolia.base.bean.gen.GraffitiInfoDao;
import com.calnolia.base.bean.gen.ImportInfoDao;
import com.calnolia.base.bean.gen.MarkInfoDao;
import com.calnolia.base.bean.gen.NightModeInfoDao;
import com.calnolia.base.bean.gen.NoteMarkDao;
import com.calnolia.base.bean.gen.PronunciationsBeanDao;
import com.calnolia.base.bean.gen.RegionInfoDao;
import com.calnolia.base.bean.gen.RollAdvertBeanDao;
import com.calnolia.base.bean.gen.UpdateBookInfoDao;
import com.calnolia.base.bean.gen.UserInfoDao;
import com.calnolia.base.bean.gen.VersionInfoDao;
import com.calnolia.base.bookdown.DownMap;

import java.util.ArrayList;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.async.AsyncOperation;
import org.greenrobot.greendao.async.AsyncSession;

/**
 * 手动处理从原来db转换到greenDao
 */
public class UpdateDbToGreenDao {
    /**
     * Gets one progress message per finished table insert. sendHandle calls it from inside the
     * queued insert work rather than from updateData's own thread, so it must be non-null before
     * updateData is called.
     */
    private Handler handler;
    /**
     * Used only to find the old database file and its journal under the app's database directory.
     */
    private Context mContext;
    /**
     * File name passed to getDatabasePath; the journal deleted after a full migration is this name
     * plus "-journal".
     */
    private static final String DATABASE_NAME = "zzreader";
    /**
     * Open only while updateData reads the tables, and closed in its finally block before the
     * queued inserts are awaited, so no queued work may touch it.
     */
    private SQLiteDatabase db;
    /**
     * count equals the 28 table methods updateData calls, and it serves both as the divisor of the
     * progress percentage and as the number of queued operations needed before the file is
     * deleted; adding or removing a table method means changing it too. i counts inserts that
     * finished without throwing, and updateData does not reset it.
     */
    private int count = 28,i = 0;
    /**
     * Supplies every target Dao and a new async session for each batch; it is read once in the
     * constructor.
     */
    private DaoSession daoSession;
    /**
     * Scratch list each table method replaces with a new list before it reads. It is raw because
     * each table fills it with a different entity type. Since a new list is made each time, a
     * batch already queued keeps its own list and is not touched by the next table.
     */
    private ArrayList mDatas;
    /**
     * The queued insert of each table read in full during the current updateData call.
     */
    private ArrayList<AsyncOperation> operations;

    /**
     * Only stores the handler and takes the context and DaoSession from CommonAppContext's
     * statics, which must already be set up here. Nothing is opened or read until updateData.
     */
    public UpdateDbToGreenDao(Handler handler) {
        this.handler=handler;
        mContext = CommonAppContext.sInstance;
        daoSession= CommonAppContext.getDaoSession();
    }

    /**
     * Runs once per insert that finished, from inside the queued runnable. The percentage is
     * integer division by count: after the 1st table 100/28 gives 3, after the 14th 1400/28 gives
     * 50, after the 28th 2800/28 gives 100. A table whose insertInTx throws skips this call, so in
     * that case the last message sent stays below 100.
     */
    private void sendHandle(){
        i = (i + 1);
        int m=i*100/count;
        // A pooled Message is reused. what is 1 on every message sent here, and arg1 carries the
        // percentage worked out above.
        Message message = Message.obtain();
        message.what = 1;
        message.arg1 = m;
        handler.sendMessage(message);
    }


    /**
     * Copies every row of the 28 old tables into the matching greenDAO tables. All reading happens
     * synchronously on the calling thread; only the inserts are queued, and the call waits for them
     * before it deletes the old file. Each table is handled on its own, so an exception caught
     * inside one table's try block skips that table and the next one still runs.
     */
    public void updateData(){
        // With no old file, nothing is opened, queued or posted. That also covers later calls
        // after a successful run has deleted the file.
        if(!mContext.getDatabasePath(DATABASE_NAME).exists()){
            return;
        }
        // A new list on each call, so the size check below counts only the operations queued by
        // this call.
        operations = new ArrayList<>();
        // Opened read-only, so nothing here writes to the old file. NO_LOCALIZED_COLLATORS opens
        // it without creating the LOCALIZED collator. This line sits outside the try, so if
        // opening throws, the exception leaves updateData before anything is queued.
        db = SQLiteDatabase.openDatabase(mContext.getDatabasePath(DATABASE_NAME).toString(), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);
        // The calls run one after another on this thread. Each method has its own catch, so an
        // ordinary exception in one table leaves the rest of the sequence intact, and each queues
        // its batch on a separate async session.
        try {
            updateBookGroupBean();
            updateAltesDataBean();
            updateAreaInfo();
            updateBookInfo();
            updateBookMark();
            updateBookSearchInfo();
            updateBookShelfInfo();
            updateCatalogBean();
            updateCategoriesBean();
            updateCategoryInfo();
            udpateChosenBean();
            updateContentBean();
            updateFavorigteCatalogInfo();
            updateFavoriteContentInfo();
            updateFavoriteGroupInfo();
            updateFeedbackInfo();
            updateGraffitiInfo();
            udpateImportInfo();
            updateMarkInfo();
            updateNightModeInfo();
            updateNoteMark();
            updatePronunciationsBean();
            updateRegionInfo();
            updateRollAdvertBean();
            updateUpdateBookInfo();
            updateUserInfo();
            updateVersionInfo();
            updateDownMap();
        } finally {
            // Closing here, before the waits below, works because the queued runnables hold only
            // their lists and not a cursor or this connection. The finally also closes the file if
            // something escapes a table method's catch.
            db.close();
        }
        // The file is deleted only once every table was read in full and its insert has finished
        // without failing; otherwise it stays, so no unmigrated row is lost. Removing the file
        // also makes the existence check at the top return early on later runs, so the migration
        // runs only once per file.
        boolean moved = operations.size() == count;
        // Waits on the operations in the order they were queued. One failure turns moved false,
        // but the loop still waits on all the rest, so every insert has ended before the method
        // returns.
        for (AsyncOperation operation : operations) {
            operation.waitForCompletion();
            moved = moved && !operation.isFailed();
        }
        if (!moved) {
            return;
        }
        // The results of both delete calls are ignored. If deletion does not happen, the next call
        // finds the file again and queues the same rows with the same ids once more.
        mContext.getDatabasePath(DATABASE_NAME).delete();
        // The journal beside the old file is removed with it, if one is present.
        mContext.getDatabasePath(DATABASE_NAME+"-journal").delete();
    }


    /**
     * 更新BookGroupBean
     */
    private void updateBookGroupBean() {
        // Each table method below follows this pattern: get the target Dao, make a new list, read
        // all rows into entities, then queue one insert.
        BookGroupBeanDao dao = daoSession.getBookGroupBeanDao();
        mDatas = new ArrayList<>();
        Cursor cursor = null;
        try {
            // select * returns every column, and each value is then fetched by name with
            // getColumnIndex, so the column order in the old table does not matter. If the table
            // is missing, rawQuery throws, the catch below swallows it, this table queues no
            // operation, and updateData keeps the file.
            cursor = db.rawQuery("select * from BookGroupBean", null);
            while (cursor.moveToNext()) {
                BookGroupBean info = new BookGroupBean();
                // The old id is read with getInt and widened to long, so migrated rows keep their
                // old primary keys. If a key is already in the target table, insertInTx fails and
                // that failure marks the operation, which keeps the old file.
                info.setId((long) cursor.getInt(cursor.getColumnIndex("id")));
                info.setKey(cursor.getString(cursor.getColumnIndex("key")));
                info.setVersion(cursor.getString(cursor.getColumnIndex("version")));
                info.setMinsid(cursor.getInt(cursor.getColumnIndex("minsid")));
                info.setMaxsid(cursor.getInt(cursor.getColumnIndex("maxsid")));
                info.setCount(cursor.getInt(cursor.getColumnIndex("count")));
                info.setDate(cursor.getString(cursor.getColumnIndex("date")));
                mDatas.add(info);
            }
            // The insert is queued only after the loop ends, so a throw partway through the rows
            // queues nothing for this table instead of a partial batch.
            insertObjcec(dao,mDatas);
        } catch (Exception e) {
            // The exception is only printed; updateData notices it only because this table's
            // operation is then missing from the list.
            e.printStackTrace();
        } finally {
            // The cursor is closed whether reading finished or threw; it is still null only when
            // rawQuery itself threw.
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * 更新AltesDataBean
     */
    private void updateAltesDataBean(){
        AltesDataBeanDao dao = daoSession.getAltesDataBeanDao();
        mDatas = new ArrayList<>();
        Cursor cursor = null;
        try {
            // bookid is read as a string while sid and nodeid are read as ints. Each getter
            // follows the type the matching entity setter takes, not what the old column held.
            cursor = db.rawQuery("select * from AltesDataBean", null);
            while (cursor.moveToNext()) {
                AltesDataBean info = new AltesDataBean();
                info.setId((long) cursor.getInt(cursor.getColumnIndex("id")));
                info.setBookid(cursor.getString(cursor.getColumnIndex("bookid")));
                info.setSid(cursor.getInt(cursor.getColumnIndex("sid")));
                info.setName(cursor.getString(cursor.getColumnIndex("name")));
                info.setNodeid(cursor.getInt(cursor.getColumnIndex("nodeid")));
                mDatas.add(info);
            }
            // An empty table still reaches this line and queues an empty insert. That is needed
            // for the operation count to reach 28.
            insertObjcec(dao,mDatas);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * 更新AreaInfo
     */
    private void updateAreaInfo(){
        AreaInfoDao dao = daoSession.getAreaInfoDao();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from AreaInfo", null);
            // Here the list is made after the query. If rawQuery throws, mDatas still holds the
            // previous table's list, but nothing reads it before the next method replaces it.
            mDatas = new ArrayList<>();

            while (cursor.moveToNext()) {
                AreaInfo info = new AreaInfo();
                info.setId((long) cursor.getInt(cursor.getColumnIndex("id")));
                info.setSid(cursor.getInt(cursor.getColumnIndex("sid")));
                info.setPid(cursor.getInt(cursor.getColumnIndex("pid")));
                info.setName(cursor.getString(cursor.getColumnIndex("name")));
                mDatas.add(info);
            }
            insertObjcec(dao,mDatas);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * 更新书籍BookInfo
     */
    private void updateBookInfo(){
        BookInfoDao dao = daoSession.getBookInfoDao();
        mDatas = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The widest table: 36 columns are copied, each looked up by name on every row. All 36
            // are copied into the same entity before it is added, so a throw on any column drops
            // the whole table, not just that row.
            cursor = db.rawQuery("select * from BookInfo", null);
            while (cursor.moveToNext()) {
                BookInfo info = new BookInfo();
                info.setId((long) cursor.getInt(cursor.getColumnIndex("id")));
                info.setSid(cursor.getInt(cursor.getColumnIndex("sid")));
                info.setText(cursor.getString(cursor.getColumnIndex("text")));
                info.setCatalogsid(cursor.getString(cursor.getColumnIndex("catalogsid")));
                info.setCatalogname(cursor.getString(cursor.getColumnIndex("catalogname")));
                info.setVersionname(cursor.getString(cursor.getColumnIndex("versionname")));
                info.setCreatedate(cursor.getString(cursor.getColumnIndex("createdate")));
                info.setUpdatetime(cursor.getString(cursor.getColumnIndex("updatetime")));
                info.setAreatype(cursor.getInt(cursor.getColumnIndex("areatype")));
                info.setAreasid(cursor.getInt(cursor.getColumnIndex("areasid")));
                info.setType(cursor.getInt(cursor.getColumnIndex("type")));
                info.setAltertype(cursor.getInt(cursor.getColumnIndex("altertype")));
                info.setAlterver(cursor.getString(cursor.getColumnIndex("alterver")));
                info.setAttributever(cursor.getString(cursor.getColumnIndex("attributever")));
                info.setSize(cursor.getString(cursor.getColumnIndex("size")));
                info.setDownenable(cursor.getInt(cursor.getColumnIndex("downenable")));
                info.setImgid(cursor.getInt(cursor.getColumnIndex("imgid")));
                info.setGroupid(cursor.getInt(cursor.getColumnIndex("groupid")));
                // DBType keeps its capitalised old column name exactly as given; the same name is
                // read in CategoriesBean, ChosenBean and RollAdvertBean.
                info.setDBType(cursor.getInt(cursor.getColumnIndex("DBType")));
                info.setReadSchedule(cursor.getInt(cursor.getColumnIndex("readSchedule")));
                info.setIsImport(cursor.getInt(cursor.getColumnIndex("isImport")));
                info.setChapterId(cursor.getInt(cursor.getColumnIndex("chapterId")));
                info.setIsFavorite(cursor.getInt(cursor.getColumnIndex("isFavorite")));
                info.setAttachtype(cursor.getInt(cursor.getColumnIndex("attachtype")));
                info.setRanking(cursor.getInt(cursor.getColumnIndex("ranking")));
                info.setOldVersion(cursor.getString(cursor.getColumnIndex("oldVersion")));
                info.setGroupKey(cursor.getString(cursor.getColumnIndex("groupKey")));
                info.setChosenSid(cursor.getString(cursor.getColumnIndex("chosenSid")));
                info.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
                info.setFileType(cursor.getString(cursor.getColumnIndex("fileType")));
                info.setSection(cursor.getString(cursor.getColumnIndex("section")));
                info.setClassName(cursor.getString(cursor.getColumnIndex("className")));
                info.setProvince(cursor.getString(cursor.getColumnIndex("province")));
                info.setCity(cursor.getString(cursor.getColumnIndex("city")));
                info.setRecordType(cursor.getString(cursor.getColumnIndex("recordType")));
                info.setChapterName(cursor.getString(cursor.getColumnIndex("chapterName")));
                mDatas.add(info);
            }
            insertObjcec(dao,mDatas);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * 更新书签
     */
    private void updateBookMark(){
        BookMarkDao dao = daoSession.getBookMarkDao();
        mDatas = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Bookmark rows keep booksid, sid and position as plain ints exactly as stored, so any
            // link they carry to book or chapter rows copied with their own old ids stays as it
            // was.
            cursor = db.rawQuery("select * from BookMark", null);
            while (cursor.moveToNext()) {
                BookMark info = new BookMark();
                info.setId((long) cursor.getInt(cursor.getColumnIndex("id")));
                info.setBooksid(cursor.getInt(cursor.getColumnIndex("booksid")));
                info.setPosition(cursor.getInt(cursor.getColumnIndex("position")));
                info.setSid(cursor.getInt(cursor.getColumnIndex("sid")));
                info.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                info.setContent(cursor.getString(cursor.getColumnIndex("content")));
                info.setTime(cursor.getString(cursor.getColumnIndex("time")));
                mDatas.add(info);
            }
            insertObjcec(dao,mDatas);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * 更新历史搜索类
     */

    private void updateBookSearchInfo(){
        BookSearchInfoDao dao = daoSession.getBookSearchInfoDao();
        mDatas = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The search history keeps its keyWord and createData text unchanged, and the two int
            // columns type and searchType are copied unchanged.
            cursor = db.rawQuery("select * from BookSearchInfo", null);
            while (cursor.moveToNext()) {
                BookSearchInfo info = new BookSearchInfo();
                info.setId((long) cursor.getInt(cursor.getColumnIndex("id")));
                info.setKeyWord(cursor.getString(cursor.getColumnIndex("keyWord")));
                info.setCreateData(cursor.getString(cursor.getColumnIndex("createData")));
                info.setType(cursor.getInt(cursor.getColumnIndex("type")));
                info.setSearchType(cursor.getInt(cursor.getColumnIndex("searchType")));
                mDatas.add(info);
            }
            insertObjcec(dao,mDatas);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * 书架
     */
    private void updateBookShelfInfo(){
        BookShelfInfoDao dao = daoSession.getBookShelfInfoDao();
        mDatas = new ArrayList<>();
        Cursor cursor = null;
        try {
            // version is read as an int here, while BookGroupBean and FavoriteGroupInfo read a
            // column of the same name as a string; the getter follows this entity's setter.
            cursor = db.rawQuery("select * from BookShelfInfo", null);
            while (cursor.moveToNext()) {
                BookShelfInfo info = new BookShelfInfo();
                info.setId((long) cursor.getInt(cursor.getColumnIndex("id")));
                info.setReadData(cursor.getString(cursor.getColumnIndex("readData")));
                info.setCustomGroupId(cursor.getString(cursor.getColumnIndex("customGroupId")));
                info.setCreateData(cursor.getString(cursor.getColumnIndex("createData")));
                info.setCatalogsid(cursor.getString(cursor.getColumnIndex("catalogsid")));
                info.setReadflag(cursor.getInt(cursor.getColumnIndex("readflag")));
                info.setBookSid(cursor.getInt(cursor.getColumnIndex("bookSid")));
                info.setInShelf(cursor.getInt(cursor.getColumnIndex("inShelf")));
                info.setDownloadstate(cursor.getInt(cursor.getColumnIndex("downloadstate")));
                info.setVersion(cursor.getInt(cursor.getColumnIndex("version")));
                mDatas.add(info);
            }
            insertObjcec(dao,mDatas);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * 目录
     */
    private void updateCatalogBean(){
        CatalogBeanDao dao = daoSession.getCatalogBeanDao();
        mDatas = new ArrayList<>();
        Cursor cursor = null;
        try {
            // pid is copied unchanged next to sid and id. Parent links between catalog rows
            // therefore still match after the move, because no key is renumbered.
            cursor = db.rawQuery("select * from CatalogBean", null);
            while (cursor.moveToNext()) {
                CatalogBean info = new CatalogBean();
                info.setId((long) cursor.getInt(cursor.getColumnIndex("id")));
                info.setBooksid(cursor.getInt(cursor.getColumnIndex("booksid")));
                info.setSid(cursor.getInt(cursor.getColumnIndex("sid")));
                info.setPid(cursor.getInt(cursor.getColumnIndex("pid")));
                info.setText(cursor.getString(cursor.getColumnIndex("text")));
                mDatas.add(info);
            }
            insertObjcec(dao,mDatas);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * CategoriesBean分类
     */
    private void updateCategoriesBean(){
        CategoriesBeanDao dao = daoSession.getCategoriesBeanDao();
        mDatas = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Four int columns and one string column; DBType is read with the same capitalised
            // name as in BookInfo.
            cursor = db.rawQuery("select * from CategoriesBean", null);
            while (cursor.moveToNext()) {
                CategoriesBean info = new CategoriesBean();
                info.setId((long) cursor.getInt(cursor.getColumnIndex("id")));
                info.setSid(cursor.getInt(cursor.getColumnIndex("sid")));
                info.setType(cursor.getInt(cursor.getColumnIndex("type")));
                info.setDBType(cursor.getInt(cursor.getColumnIndex("DBType")));
                info.setName(cursor.getString(cursor.getColumnIndex("name")));
                mDatas.add(info);
            }
            insertObjcec(dao,mDatas);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * CategoryInfo分类
     */
    private void updateCategoryInfo(){
        CategoryInfoDao dao = daoSession.getCategoryInfoDao();
        mDatas = new ArrayList<>();
        Cursor cursor = null;
        try {
            // parentid and areatype are ints and updatedate stays text, so no date is parsed or
            // reformatted during the move.
            cursor = db.rawQuery("select * from CategoryInfo", null);
            while (cursor.moveToNext()) {
                CategoryInfo info = new CategoryInfo();
                info.setId((long) cursor.getInt(cursor.getColumnIndex("id")));
                info.setSid(cursor.getInt(cursor.getColumnIndex("sid")));
                info.setName(cursor.getString(cursor.getColumnIndex("name")));
                info.setAreatype(cursor.getInt(cursor.getColumnIndex("areatype")));
                info.setParentid(cursor.getInt(cursor.getColumnIndex("parentid")));
                info.setUpdatedate(cursor.getString(cursor.getColumnIndex("updatedate")));
                mDatas.add(info);
            }
            insertObjcec(dao,mDatas);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * 精选
     */
    private void udpateChosenBean(){
        ChosenBeanDao dao = daoSession.getChosenBeanDao();
        mDatas = new ArrayList<>();
        Cursor cursor = null;
        try {
            // show_mode is fetched under its underscored old name; the entity setter keeps the
            // same underscore.
            cursor = db.rawQuery("select * from ChosenBean", null);
            while (cursor.moveToNext()) {
                ChosenBean info = new ChosenBean();
                info.setId((long) cursor.getInt(cursor.getColumnIndex("id")));
                info.setSid(cursor.getInt(cursor.getColumnIndex("sid")));
                info.setName(cursor.getString(cursor.getColumnIndex("name")));
                info.setCid(cursor.getInt(cursor.getColumnIndex("cid")));
                info.setShow_mode(cursor.getInt(cursor.getColumnIndex("show_mode")));
                info.setDBType(cursor.getInt(cursor.getColumnIndex("DBType")));
                mDatas.add(info);
            }
            insertObjcec(dao,mDatas);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * 内容
     */
    private void updateContentBean(){
        ContentBeanDao dao = daoSession.getContentBeanDao();
        mDatas = new ArrayList<>();
        Cursor cursor = null;
        try {
            // content and backUpContent are copied as full strings, and every row stays in memory
            // in the list until the async insert has run, so memory use grows with the size of
            // this table.
            cursor = db.rawQuery("select * from ContentBean", null);
            while (cursor.moveToNext()) {
                ContentBean info = new ContentBean();
                info.setId((long) cursor.getInt(cursor.getColumnIndex("id")));
                info.setBooksid(cursor.getInt(cursor.getColumnIndex("booksid")));
                info.setSid(cursor.getInt(cursor.getColumnIndex("sid")));
                info.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                info.setContent(cursor.getString(cursor.getColumnIndex("content")));
                info.setBackUpContent(cursor.getString(cursor.getColumnIndex("backUpContent")));
                info.setIsGraffiti(cursor.getInt(cursor.getColumnIndex("isGraffiti")));
                info.setTypeView(cursor.getInt(cursor.getColumnIndex("typeView")));
                mDatas.add(info);
            }
            insertObjcec(dao,mDatas);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * 收藏目录
     */
    private void updateFavorigteCatalogInfo(){
        FavoriteCatalogInfoDao dao = daoSession.getFavoriteCatalogInfoDao();
        mDatas = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Only id and modulename are read; any other column select * returns is ignored.
            cursor = db.rawQuery("select * from FavoriteCatalogInfo", null);
            while (cursor.moveToNext()) {
                FavoriteCatalogInfo info = new FavoriteCatalogInfo();
                info.setId((long) cursor.getInt(cursor.getColumnIndex("id")));
                info.setModulename(cursor.getString(cursor.getColumnIndex("modulename")));
                mDatas.add(info);
            }
            insertObjcec(dao,mDatas);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * 收藏内容
     */
    private void updateFavoriteContentInfo(){
        FavoriteContentInfoDao dao = daoSession.getFavoriteContentInfoDao();
        mDatas = new ArrayList<>();
        Cursor cursor = null;
        try {
            // uid is read as a string and sid as an int. The res_ and show_ columns are fetched
            // under their underscored names.
            cursor = db.rawQuery("select * from FavoriteContentInfo", null);
            while (cursor.moveToNext()) {
                FavoriteContentInfo info = new FavoriteContentInfo();
                info.setId((long) cursor.getInt(cursor.getColumnIndex("id")));
                info.setSid(cursor.getInt(cursor.getColumnIndex("sid")));
                info.setModule(cursor.getInt(cursor.getColumnIndex("module")));
                info.setCatalog(cursor.getInt(cursor.getColumnIndex("catalog")));
                info.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                info.setRes_type(cursor.getInt(cursor.getColumnIndex("res_type")));
                info.setRes_sid(cursor.getInt(cursor.getColumnIndex("res_sid")));
                info.setRes_name(cursor.getString(cursor.getColumnIndex("res_name")));
                info.setShow_rank(cursor.getInt(cursor.getColumnIndex("show_rank")));
                info.setCdate(cursor.getString(cursor.getColumnIndex("cdate")));
                info.setUdate(cursor.getString(cursor.getColumnIndex("udate")));
                info.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
                info.setKey(cursor.getString(cursor.getColumnIndex("key")));
                mDatas.add(info);
            }
            insertObjcec(dao,mDatas);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * 收藏分组
     */
    private void updateFavoriteGroupInfo(){
        FavoriteGroupInfoDao dao = daoSession.getFavoriteGroupInfoDao();
        mDatas = new ArrayList<>();
        Cursor cursor = null;
        try {
            // begin, end and count are copied as ints; cdate, udate and uid stay strings.
            cursor = db.rawQuery("select * from FavoriteGroupInfo", null);
            while (cursor.moveToNext()) {
                FavoriteGroupInfo info = new FavoriteGroupInfo();
                info.setId((long) cursor.getInt(cursor.getColumnIndex("id")));
                info.setKey(cursor.getString(cursor.getColumnIndex("key")));
                info.setVersion(cursor.getString(cursor.getColumnIndex("version")));
                info.setBegin(cursor.getInt(cursor.getColumnIndex("begin")));
                info.setEnd(cursor.getInt(cursor.getColumnIndex("end")));
                info.setCount(cursor.getInt(cursor.getColumnIndex("count")));
                info.setCdate(cursor.getString(cursor.getColumnIndex("cdate")));
                info.setUdate(cursor.getString(cursor.getColumnIndex("udate")));
                info.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                mDatas.add(info);
            }
            insertObjcec(dao,mDatas);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * 反馈
     */
    private void updateFeedbackInfo(){
        FeedbackInfoDao dao = daoSession.getFeedbackInfoDao();
        mDatas = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Unlike most tables, sid is read as a string here, following FeedbackInfo's setter.
            cursor = db.rawQuery("select * from FeedbackInfo", null);
            while (cursor.moveToNext()) {
                FeedbackInfo info = new FeedbackInfo();
                info.setId((long) cursor.getInt(cursor.getColumnIndex("id")));
                info.setSid(cursor.getString(cursor.getColumnIndex("sid")));
                info.setContent(cursor.getString(cursor.getColumnIndex("content")));
                info.setCreateDate(cursor.getString(cursor.getColumnIndex("createDate")));
                info.setIsReplay(cursor.getInt(cursor.getColumnIndex("isReplay")));
                mDatas.add(info);
            }
            insertObjcec(dao,mDatas);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * 涂鸦
     */
    private void updateGraffitiInfo(){
        GraffitiInfoDao dao = daoSession.getGraffitiInfoDao();
        mDatas = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Reads the same columns as BookMark except bookSid, which is spelled with a capital S
            // and fetched under that exact name.
            cursor = db.rawQuery("select * from GraffitiInfo", null);
            while (cursor.moveToNext()) {
                GraffitiInfo info = new GraffitiInfo();
                info.setId((long) cursor.getInt(cursor.getColumnIndex("id")));
                info.setBookSid(cursor.getInt(cursor.getColumnIndex("bookSid")));
                info.setPosition(cursor.getInt(cursor.getColumnIndex("position")));
                info.setSid(cursor.getInt(cursor.getColumnIndex("sid")));
                info.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                info.setContent(cursor.getString(cursor.getColumnIndex("content")));
                info.setTime(cursor.getString(cursor.getColumnIndex("time")));
                mDatas.add(info);
            }
            insertObjcec(dao,mDatas);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * 导入
     */
    private void udpateImportInfo(){
        ImportInfoDao dao = daoSession.getImportInfoDao();
        mDatas = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Only folderName and importState are copied, besides the id.
            cursor = db.rawQuery("select * from ImportInfo", null);
            while (cursor.moveToNext()) {
                ImportInfo info = new ImportInfo();
                info.setId((long) cursor.getInt(cursor.getColumnIndex("id")));
                info.setFolderName(cursor.getString(cursor.getColumnIndex("folderName")));
                info.setImportState(cursor.getInt(cursor.getColumnIndex("importState")));
                mDatas.add(info);
            }
            insertObjcec(dao,mDatas);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * MarkInfo
     */
    private void updateMarkInfo(){
        MarkInfoDao dao = daoSession.getMarkInfoDao();
        mDatas = new ArrayList<>();
        Cursor cursor = null;
        try {
            // A single text column besides the id, copied unchanged.
            cursor = db.rawQuery("select * from MarkInfo", null);
            while (cursor.moveToNext()) {
                MarkInfo info = new MarkInfo();
                info.setId((long) cursor.getInt(cursor.getColumnIndex("id")));
                info.setShowCatalog(cursor.getString(cursor.getColumnIndex("showCatalog")));
                mDatas.add(info);
            }
            insertObjcec(dao,mDatas);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * 夜间模式
     */
    private void updateNightModeInfo() {
        NightModeInfoDao dao = daoSession.getNightModeInfoDao();
        mDatas = new ArrayList<>();
        Cursor cursor = null;
        try {
            // nightMode is read as a string, so whatever text the old column held is carried over
            // without parsing.
            cursor = db.rawQuery("select * from NightModeInfo", null);
            while (cursor.moveToNext()) {
                NightModeInfo info = new NightModeInfo();
                info.setId((long) cursor.getInt(cursor.getColumnIndex("id")));
                info.setNightMode(cursor.getString(cursor.getColumnIndex("nightMode")));
                mDatas.add(info);
            }
            insertObjcec(dao,mDatas);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * 笔记
     */
    private void updateNoteMark(){
        NoteMarkDao dao = daoSession.getNoteMarkDao();
        mDatas = new ArrayList<>();
        Cursor cursor = null;
        try {
            // startindex, endindex and position are copied as ints, so the note ranges keep their
            // old offsets into the text.
            cursor = db.rawQuery("select * from NoteMark", null);
            while (cursor.moveToNext()) {
                NoteMark info = new NoteMark();
                info.setId((long) cursor.getInt(cursor.getColumnIndex("id")));
                info.setBooksid(cursor.getInt(cursor.getColumnIndex("booksid")));
                info.setSid(cursor.getInt(cursor.getColumnIndex("sid")));
                info.setStartindex(cursor.getInt(cursor.getColumnIndex("startindex")));
                info.setEndindex(cursor.getInt(cursor.getColumnIndex("endindex")));
                info.setPosition(cursor.getInt(cursor.getColumnIndex("position")));
                info.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                info.setTxt(cursor.getString(cursor.getColumnIndex("txt")));
                info.setTime(cursor.getString(cursor.getColumnIndex("time")));
                info.setNoteStr(cursor.getString(cursor.getColumnIndex("noteStr")));
                mDatas.add(info);
            }
            insertObjcec(dao,mDatas);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * 拼音标注
     */
    private void updatePronunciationsBean(){
        PronunciationsBeanDao dao = daoSession.getPronunciationsBeanDao();
        mDatas = new ArrayList<>();
        Cursor cursor = null;
        try {
            // idX is a separate int column from the primary key id, and both are copied.
            cursor = db.rawQuery("select * from PronunciationsBean", null);
            while (cursor.moveToNext()) {
                PronunciationsBean info = new PronunciationsBean();
                info.setId((long) cursor.getInt(cursor.getColumnIndex("id")));
                info.setIdX(cursor.getInt(cursor.getColumnIndex("idX")));
                info.setWord(cursor.getString(cursor.getColumnIndex("word")));
                info.setSound(cursor.getString(cursor.getColumnIndex("sound")));
                mDatas.add(info);
            }
            insertObjcec(dao,mDatas);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * 区域
     */
    private void updateRegionInfo(){
        RegionInfoDao dao = daoSession.getRegionInfoDao();
        mDatas = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Only id, sid and name are copied.
            cursor = db.rawQuery("select * from RegionInfo", null);
            while (cursor.moveToNext()) {
                RegionInfo info = new RegionInfo();
                info.setId((long) cursor.getInt(cursor.getColumnIndex("id")));
                info.setSid(cursor.getInt(cursor.getColumnIndex("sid")));
                info.setName(cursor.getString(cursor.getColumnIndex("name")));
                mDatas.add(info);
            }
            insertObjcec(dao,mDatas);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * RollAdvertBean广告
     */
    private void updateRollAdvertBean(){
        RollAdvertBeanDao dao = daoSession.getRollAdvertBeanDao();
        mDatas = new ArrayList<>();
        Cursor cursor = null;
        try {
            // shareable is read as a string, not an int, following this entity's setter.
            cursor = db.rawQuery("select * from RollAdvertBean", null);
            while (cursor.moveToNext()) {
                RollAdvertBean info = new RollAdvertBean();
                info.setId((long) cursor.getInt(cursor.getColumnIndex("id")));
                info.setSid(cursor.getString(cursor.getColumnIndex("sid")));
                info.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                info.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                info.setShareable(cursor.getString(cursor.getColumnIndex("shareable")));
                info.setShareurl(cursor.getString(cursor.getColumnIndex("shareurl")));
                info.setSharecontent(cursor.getString(cursor.getColumnIndex("sharecontent")));
                info.setShareicon(cursor.getString(cursor.getColumnIndex("shareicon")));
                info.setDBType(cursor.getInt(cursor.getColumnIndex("DBType")));
                mDatas.add(info);
            }
            insertObjcec(dao,mDatas);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * 书籍更新
     */
    private void updateUpdateBookInfo(){
        UpdateBookInfoDao dao = daoSession.getUpdateBookInfoDao();
        mDatas = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from UpdateBookInfo", null);
            // With zero rows the branch is skipped, but insertObjcec below still runs with the
            // empty list, so an empty table counts as queued exactly as in the other methods,
            // where moveToNext simply returns false at once.
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    UpdateBookInfo info = new UpdateBookInfo();
                    info.setId((long) cursor.getInt(cursor.getColumnIndex("id")));
                    info.setSid(cursor.getInt(cursor.getColumnIndex("sid")));
                    info.setName(cursor.getString(cursor.getColumnIndex("name")));
                    info.setNum(cursor.getString(cursor.getColumnIndex("num")));
                    info.setDate(cursor.getString(cursor.getColumnIndex("date")));
                    info.setProgress(cursor.getInt(cursor.getColumnIndex("progress")));
                    info.setState(cursor.getInt(cursor.getColumnIndex("state")));
                    mDatas.add(info);
                }
            }
            insertObjcec(dao,mDatas);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * 用户
     */
    private void updateUserInfo(){
        UserInfoDao dao = daoSession.getUserInfoDao();
        mDatas = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from UserInfo", null);
            while (cursor.moveToNext()) {
                UserInfo info = new UserInfo();
                info.setId((long) cursor.getInt(cursor.getColumnIndex("id")));
                info.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                info.setState(cursor.getInt(cursor.getColumnIndex("state")));
                info.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
                info.setHeadicon(cursor.getString(cursor.getColumnIndex("headicon")));
                // score is read as a float and turned into text by string concatenation: a stored
                // 12 becomes "12.0" and 3.5 becomes "3.5".
                info.setScore("" + cursor.getFloat(cursor.getColumnIndex("score")));
                info.setLevel(cursor.getString(cursor.getColumnIndex("level")));
                // desc is only a key passed to getColumnIndex here; the query itself is select *,
                // so the name never appears in SQL text.
                info.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
                info.setIsauthor(cursor.getInt(cursor.getColumnIndex("isauthor")));
                info.setDealline(cursor.getString(cursor.getColumnIndex("dealline")));
                info.setAllow_read_atlas(cursor.getInt(cursor.getColumnIndex("allow_read_atlas")));
                info.setBalance(cursor.getString(cursor.getColumnIndex("balance")));
                info.setFavorite_limit(cursor.getInt(cursor.getColumnIndex("favorite_limit")));
                mDatas.add(info);
            }
            insertObjcec(dao,mDatas);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * 版本
     */
    private void updateVersionInfo(){
        VersionInfoDao dao = daoSession.getVersionInfoDao();
        mDatas = new ArrayList<>();
        Cursor cursor = null;
        try {
            // name and version are both copied as strings.
            cursor = db.rawQuery("select * from VersionInfo", null);
            while (cursor.moveToNext()) {
                VersionInfo info = new VersionInfo();
                info.setId((long) cursor.getInt(cursor.getColumnIndex("id")));
                info.setName(cursor.getString(cursor.getColumnIndex("name")));
                info.setVersion(cursor.getString(cursor.getColumnIndex("version")));
                mDatas.add(info);
            }
            insertObjcec(dao,mDatas);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * 下载
     */
    private void updateDownMap() {
        DownMapDao dao = daoSession.getDownMapDao();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from DownMap", null);
            // As in updateAreaInfo, the list is made after the query succeeds.
            mDatas = new ArrayList<>();
            while (cursor.moveToNext()) {
                DownMap info = new DownMap();
                info.setId((long) cursor.getInt(cursor.getColumnIndex("id")));
                info.setBookid(cursor.getString(cursor.getColumnIndex("bookid")));
                info.setCount(cursor.getInt(cursor.getColumnIndex("count")));
                info.setProgess(cursor.getInt(cursor.getColumnIndex("progess")));
                info.setStatu(cursor.getInt(cursor.getColumnIndex("statu")));
                // This reads the status set on the line above, so setStatu must run first or the
                // pause flag would be computed from an unset value. The flag is derived rather
                // than read from a column.
                info.setPause(info.getStatu() == 52); //处于暂停状态
                mDatas.add(info);
            }
            insertObjcec(dao,mDatas);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }


    /**
     * Queues one table's rows as a single insertInTx on a new async session and returns at once,
     * keeping the queued operation for updateData's check before the old file is deleted.
     * The queued work uses only the list, not the cursor or the old database. The list parameter
     * shadows the field, so a later reassignment of the field does not reach a batch already
     * queued.
     */
    private void insertObjcec(final AbstractDao dao,final ArrayList mDatas){
        // Each batch gets its own async session rather than sharing one.
        AsyncSession asyncSession = daoSession.startAsyncSession();
        // runInTx returns its AsyncOperation at once. Keeping it here is what lets updateData wait
        // on each batch and see whether it failed.
        operations.add(asyncSession.runInTx(new Runnable() {
            @Override
            public void run() {
                // All of this table's rows go in one transaction, so a failing row leaves the
                // table with none of the batch instead of part of it.
                dao.insertInTx(mDatas);
                // Runs only when insertInTx returned normally. If it throws, greenDAO marks the
                // operation failed and this progress step is skipped.
                sendHandle();
            }
        }));
    }

}
