/*
 * Copies every row of a legacy SQLite database file into the greenDAO-managed tables, then deletes
 * the legacy file, reporting percent progress along the way. updateData opens the old file
 * read-only and calls one method per table in a fixed sequence. Each of those methods runs a
 * select-all query and builds one entity per row by copying columns by name into setters. It then
 * hands a fresh list to insertObjcec, which queues the insert as a transaction on a greenDAO async
 * session. Each finished transaction bumps the shared processed counter and posts a percentage to
 * the handler. The db handle and the mDatas field are shared by all steps, so the steps only make
 * sense between the open and the close in updateData.
 */
package com.calnolia.app.app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Message;

import com.calnolia.app.app.AppContext;
import com.calnolia.app.bean.bookcity.BookGroupBean;
import com.calnolia.app.bean.bookcity.BookGroupBeanDao;
import com.calnolia.app.bean.bookcity.DaoSession;
import com.calnolia.app.bean.entity.AltesDataBean;
import com.calnolia.app.bean.entity.AltesDataBeanDao;
import com.calnolia.app.bean.entity.AreaInfo;
import com.calnolia.app.bean.entity.AreaInfoDao;
import com.calnolia.app.bean.entity.BookInfo;
import com.calnolia.app.bean.entity.BookInfoDao;
import com.calnolia.app.bean.entity.BookMark;
import com.calnolia.app.bean.entity.BookMarkDao;
import com.calnolia.app.bean.entity.BookSearchInfo;
import com.calnolia.app.bean.entity.BookSearchInfoDao;
import com.calnolia.app.bean.entity.BookShelfInfo;
import com.calnolia.app.bean.entity.BookShelfInfoDao;
import com.calnolia.app.bean.entity.CatalogBean;
import com.calnolia.app.bean.entity.CatalogBeanDao;
import com.calnolia.app.bean.entity.CategoriesBean;
import com.calnolia.app.bean.entity.CategoriesBeanDao;
import com.calnolia.app.bean.entity.CategoryInfo;
import com.calnolia.app.bean.entity.CategoryInfoDao;
import com.calnolia.app.bean.entity.ChosenBean;
import com.calnolia.app.bean.entity.ChosenBeanDao;
import com.calnolia.app.bean.entity.ContentBean;
import com.calnolia.app.bean.entity.ContentBeanDao;
import com.calnolia.app.bean.entity.FavoriteCatalogInfo;
import com.calnolia.app.bean.entity.FavoriteCatalogInfoDao;
import com.calnolia.app.bean.entity.FavoriteContentInfo;
import com.calnolia.app.bean.entity.FavoriteContentInfoDao;
import com.calnolia.app.bean.entity.FavoriteGroupInfo;
import com.calnolia.app.bean.entity.FavoriteGroupInfoDao;
import com.calnolia.app.bean.entity.FeedbackInfo;
import com.calnolia.app.bean.entity.FeedbackInfoDao;
import com.calnolia.app.bean.entity.GraffitiInfo;
import com.calnolia.app.bean.entity.GraffitiInfoDao;
import com.calnolia.app.bean.entity.ImportInfo;
import com.calnolia.app.bean.entity.ImportInfoDao;
import com.calnolia.app.bean.entity.MarkInfo;
import com.calnolia.app.bean.entity.MarkInfoDao;
import com.calnolia.app.bean.entity.NightModeInfo;
import com.calnolia.app.bean.entity.NightModeInfoDao;
import com.calnolia.app.bean.entity.NoteMark;
import com.calnolia.app.bean.entity.NoteMarkDao;
import com.calnolia.app.bean.entity.PronunciationsBean;
import com.calnolia.app.bean.entity.PronunciationsBeanDao;
import com.calnolia.app.bean.entity.RegionInfo;
import com.calnolia.app.bean.entity.RegionInfoDao;
import com.calnolia.app.bean.entity.RollAdvertBean;
import com.calnolia.app.bean.entity.RollAdvertBeanDao;
import com.calnolia.app.bean.entity.UpdateBookInfo;
import com.calnolia.app.bean.entity.UpdateBookInfoDao;
import com.calnolia.app.bean.entity.UserInfo;
import com.calnolia.app.bean.entity.UserInfoDao;
import com.calnolia.app.bean.entity.VersionInfo;
import com.calnolia.app.bean.entity.VersionInfoDao;
import com.calnolia.app.bookdown.DownMap;
import com.calnolia.app.bookdown.DownMapDao;
import com.calnolia.app.interfaces.UIHandler;

import java.util.ArrayList;

import org.greenrobot.greendao.AbstractDao;

/**
 * One instance performs one migration. processed only counts up, and after a successful run the
 * old file is deleted, so a later updateData returns at its first check without touching anything.
 */
public class UpdateDbToGreenDao {
    /**
     * Session on the new greenDAO database, taken from AppContext. It supplies each target DAO and
     * also the async sessions that perform the inserts.
     */
    private DaoSession daoSession;
    /**
     * Used to locate the old database file and its journal through getDatabasePath, and to reach
     * the DAO session.
     */
    private AppContext mContext;
    /**
     * Receives progress messages. It is called from inside the queued runnables, which greenDAO
     * runs in the background, not from the thread that called updateData.
     */
    private UIHandler handler;
    /**
     * Read-only handle on the old database. It is opened at the start of updateData, closed in its
     * finally block, and read by every table step in between.
     */
    private SQLiteDatabase db;
    /**
     * A new list is created at the start of each table step instead of clearing this one. The
     * previous list is still held by a queued insert that may not have run yet, and clearing it
     * would empty that table's pending insert.
     */
    private ArrayList mDatas;
    /**
     * File name of the old database inside the app's database directory. The same name with a
     * "-journal" suffix is deleted together with it.
     */
    private static final String DATABASE_NAME="zzreader";
    /**
     * Must equal the number of table steps updateData calls, which is 28 here. If a 29th step were
     * added and this stayed 28, the last message would read 29*100/28 = 103; if a step were
     * removed, progress would stop at 27*100/28 = 96.
     */
    private int count=28;//数据表总数
    /**
     * Incremented once per finished insert transaction and never reset, so its final value is the
     * number of tables whose inserts completed.
     */
    private int processed=0;//已经升级完成的表数

    /**
     * Reads the session from the AppContext singleton, so AppContext must be initialised before
     * this object is built.
     */
    public UpdateDbToGreenDao(UIHandler handler){
        this.handler=handler;
        this.mContext=AppContext.getInstance();
        this.daoSession=mContext.getDaoSession();
    }
    /**
     * Called once at the end of each queued transaction. Multiplying before dividing keeps integer
     * precision: after 1 table 100/28 = 3, after 14 tables 1400/28 = 50, and after all 28 tables
     * 2800/28 = 100.
     */
    private void sendHandle(){
        processed++;
        int progress=processed*100/count;
        // Message.obtain reuses a message from the platform pool. what = 1 marks a progress
        // update, and arg1 carries the percent, which reaches 100 only when processed equals
        // count.
        Message message=Message.obtain();
        message.what=1;
        message.arg1=progress;
        handler.sendMessage(message);
    }
    //数据库更新
    public void updateData(){
        // If there is no old file there is nothing to migrate, so the method returns before
        // opening anything and sends no progress at all. This is also what happens after an
        // earlier successful run has deleted the file.
        if(!mContext.getDatabasePath(DATABASE_NAME).exists()){
            return;
        }
        // The file is opened read-only because the steps only read from it. getDatabasePath turns
        // the bare name into the full path in the app's database directory.
        db=SQLiteDatabase.openDatabase(mContext.getDatabasePath(DATABASE_NAME).toString(),null,SQLiteDatabase.OPEN_READONLY);
        // The steps run in this order, and each one reads its whole table and closes its cursor
        // before queuing the insert. If a step throws, for example because a table other than
        // AltesDataBean is missing from the file, the exception leaves updateData after the
        // finally closes the handle. The delete below is then skipped and the old file remains.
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
            // Closing here does not disturb the queued inserts. Every step has already copied its
            // rows into its own list and closed its cursor, and the inserts write only to the new
            // database through the DAO session.
            db.close();
        }

        // Reached only when every step returned normally. Once the file is gone, later calls stop
        // at the existence check, which makes the migration run once. The queued inserts may still
        // be running at this point; updateData does not wait for them, so the only completion
        // signal is the progress messages reaching 100.
        mContext.getDatabasePath(DATABASE_NAME).delete();
        // Also removes SQLite's rollback journal for the old file, if one exists, so nothing of
        // the old database is left on disk.
        mContext.getDatabasePath(DATABASE_NAME+"-journal").delete();
    }

    //更新BookGroupBean表
    private void updateBookGroupBean(){
        // Every step below follows this pattern: get the target DAO, read all rows with a
        // select-all, copy each column by name into a new entity, then queue the list. Because
        // columns are looked up by name, their position in the old table does not matter.
        BookGroupBeanDao bookGroupBeanDao=this.daoSession.getBookGroupBeanDao();
        mDatas=new ArrayList();
        String sql="select * from BookGroupBean";
        Cursor cursor=db.rawQuery(sql,null);
        try {
            while (cursor.moveToNext()){
                BookGroupBean bookGroupBean=new BookGroupBean();
                // The old integer id is widened to long and set explicitly, so the inserted row
                // keeps its old primary key instead of receiving a new one.
                bookGroupBean.setId((long) cursor.getInt(cursor.getColumnIndex("id")));
                bookGroupBean.setKey(cursor.getString(cursor.getColumnIndex("key")));
                bookGroupBean.setVersion(cursor.getString(cursor.getColumnIndex("version")));
                // minsid, maxsid and count are copied as plain ints, with no check of how they
                // relate to one another.
                bookGroupBean.setMinsid(cursor.getInt(cursor.getColumnIndex("minsid")));
                bookGroupBean.setMaxsid(cursor.getInt(cursor.getColumnIndex("maxsid")));
                bookGroupBean.setCount(cursor.getInt(cursor.getColumnIndex("count")));
                bookGroupBean.setDate(cursor.getString(cursor.getColumnIndex("date")));
                mDatas.add(bookGroupBean);
            }
            // The insert is queued inside the try so the cursor is still closed if queuing throws.
            // The rows are already held in mDatas, so the queued insert does not need the cursor.
            insertObjcec(bookGroupBeanDao,mDatas);
        } finally {
            cursor.close();
        }
    }
    //更新AltesDataBean表
    private void updateAltesDataBean(){
        AltesDataBeanDao altesDataBeanDao=this.daoSession.getAltesDataBeanDao();
        mDatas=new ArrayList();
        String sql="select * from AltesDataBean";
        // Unlike the other tables, this step swallows any error, including a missing AltesDataBean
        // table. The migration then continues, and the rows read so far are still queued, so the
        // progress count still moves for this table.
        Cursor cursor=null;
        try{
            // In this step the query sits inside the try, which lets a failing rawQuery reach the
            // catch. The cursor starts as null so the finally can tell whether a query was ever
            // opened.
            cursor=db.rawQuery(sql,null);
            while (cursor.moveToNext()){
                AltesDataBean altesDataBean=new AltesDataBean();
                altesDataBean.setId((long) cursor.getInt(cursor.getColumnIndex("id")));
                altesDataBean.setBookid(cursor.getString(cursor.getColumnIndex("bookid")));
                altesDataBean.setSid(cursor.getInt(cursor.getColumnIndex("sid")));
                altesDataBean.setName(cursor.getString(cursor.getColumnIndex("name")));
                altesDataBean.setNodeid(cursor.getInt(cursor.getColumnIndex("nodeid")));
                mDatas.add(altesDataBean);
            }
            insertObjcec(altesDataBeanDao,mDatas);
        }catch (Exception e){
            e.printStackTrace();
            // If the query itself failed, the list is empty at this point. Queuing it inserts
            // nothing, but its transaction still calls sendHandle, so this table still counts
            // toward the 28.
            insertObjcec(altesDataBeanDao,mDatas);
        }finally {
            if (cursor!=null)
            cursor.close();
        }

    }
    //更新AreaInfo表
    private void updateAreaInfo(){
        AreaInfoDao areaInfoDao=this.daoSession.getAreaInfoDao();
        String sql="select * from AreaInfo";
        // Here the list is created after the query, inside the try. The effect is the same as in
        // the other steps, because a failing query throws before anything is queued.
        Cursor cursor=db.rawQuery(sql,null);
        try {
            mDatas=new ArrayList();
            while (cursor.moveToNext()){
                AreaInfo areaInfo=new AreaInfo();
                areaInfo.setId((long) cursor.getInt(cursor.getColumnIndex("id")));
                areaInfo.setSid(cursor.getInt(cursor.getColumnIndex("sid")));
                areaInfo.setPid(cursor.getInt(cursor.getColumnIndex("pid")));
                areaInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
                mDatas.add(areaInfo);
            }
            insertObjcec(areaInfoDao,mDatas);
        } finally {
            cursor.close();
        }
    }
    //更新BookInfo表
    private void updateBookInfo(){
        // The widest step: besides id it copies thirty-five columns. getInt is used for the
        // flag-like and numeric columns such as downenable, isImport, isFavorite and ranking, and
        // getString for text, versions, dates and file paths.
        BookInfoDao bookInfoDao=this.daoSession.getBookInfoDao();
        mDatas=new ArrayList();
        String sql="select * from BookInfo";
        Cursor cursor=db.rawQuery(sql,null);
        try {
            while (cursor.moveToNext()){
                BookInfo bookInfo=new BookInfo();
                bookInfo.setId((long) cursor.getInt(cursor.getColumnIndex("id")));
                bookInfo.setSid(cursor.getInt(cursor.getColumnIndex("sid")));
                bookInfo.setText(cursor.getString(cursor.getColumnIndex("text")));
                bookInfo.setCatalogsid(cursor.getString(cursor.getColumnIndex("catalogsid")));
                bookInfo.setCatalogname(cursor.getString(cursor.getColumnIndex("catalogname")));
                bookInfo.setVersionname(cursor.getString(cursor.getColumnIndex("versionname")));
                // createdate and updatetime stay as the stored strings. No date parsing or
                // reformatting happens anywhere in the migration.
                bookInfo.setCreatedate(cursor.getString(cursor.getColumnIndex("createdate")));
                bookInfo.setUpdatetime(cursor.getString(cursor.getColumnIndex("updatetime")));

                bookInfo.setAreatype(cursor.getInt(cursor.getColumnIndex("areatype")));
                bookInfo.setAreasid(cursor.getInt(cursor.getColumnIndex("areasid")));
                bookInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
                bookInfo.setAltertype(cursor.getInt(cursor.getColumnIndex("altertype")));
                bookInfo.setAlterver(cursor.getString(cursor.getColumnIndex("alterver")));

                bookInfo.setAttributever(cursor.getString(cursor.getColumnIndex("attributever")));
                bookInfo.setSize(cursor.getString(cursor.getColumnIndex("size")));
                bookInfo.setDownenable(cursor.getInt(cursor.getColumnIndex("downenable")));
                bookInfo.setImgid(cursor.getInt(cursor.getColumnIndex("imgid")));
                bookInfo.setGroupid(cursor.getInt(cursor.getColumnIndex("groupid")));

                bookInfo.setDBType(cursor.getInt(cursor.getColumnIndex("DBType")));
                bookInfo.setReadSchedule(cursor.getInt(cursor.getColumnIndex("readSchedule")));
                bookInfo.setIsImport(cursor.getInt(cursor.getColumnIndex("isImport")));
                bookInfo.setChapterId(cursor.getInt(cursor.getColumnIndex("chapterId")));
                bookInfo.setIsFavorite(cursor.getInt(cursor.getColumnIndex("isFavorite")));

                bookInfo.setAttachtype(cursor.getInt(cursor.getColumnIndex("attachtype")));
                bookInfo.setRanking(cursor.getInt(cursor.getColumnIndex("ranking")));
                // oldVersion and groupKey come over as strings, unchanged, next to the int groupid
                // read above.
                bookInfo.setOldVersion(cursor.getString(cursor.getColumnIndex("oldVersion")));
                bookInfo.setGroupKey(cursor.getString(cursor.getColumnIndex("groupKey")));
                bookInfo.setChosenSid(cursor.getString(cursor.getColumnIndex("chosenSid")));

                // filePath is copied as text exactly as stored; no file on disk is checked or
                // moved.
                bookInfo.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
                bookInfo.setFileType(cursor.getString(cursor.getColumnIndex("fileType")));
                bookInfo.setSection(cursor.getString(cursor.getColumnIndex("section")));
                bookInfo.setClassName(cursor.getString(cursor.getColumnIndex("className")));
                bookInfo.setProvince(cursor.getString(cursor.getColumnIndex("province")));

                bookInfo.setCity(cursor.getString(cursor.getColumnIndex("city")));
                bookInfo.setRecordType(cursor.getString(cursor.getColumnIndex("recordType")));
                bookInfo.setChapterName(cursor.getString(cursor.getColumnIndex("chapterName")));


                mDatas.add(bookInfo);
            }
            insertObjcec(bookInfoDao,mDatas);//runInTx(异步)
        } finally {
            cursor.close();
        }
    }
    //BookMark
    private void updateBookMark(){
        // Copies booksid, position and sid as ints and title, content and time as strings. The
        // text is taken verbatim, with no trimming or parsing.
        BookMarkDao bookMarkDao=this.daoSession.getBookMarkDao();
        mDatas=new ArrayList();
        String sql="select * from BookMark";
        Cursor cursor=db.rawQuery(sql,null);
        try {
            while (cursor.moveToNext()){
                BookMark bookMark=new BookMark();
                bookMark.setId((long) cursor.getInt(cursor.getColumnIndex("id")));
                bookMark.setBooksid(cursor.getInt(cursor.getColumnIndex("booksid")));
                bookMark.setPosition(cursor.getInt(cursor.getColumnIndex("position")));
                bookMark.setSid(cursor.getInt(cursor.getColumnIndex("sid")));
                bookMark.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                bookMark.setContent(cursor.getString(cursor.getColumnIndex("content")));
                bookMark.setTime(cursor.getString(cursor.getColumnIndex("time")));
                mDatas.add(bookMark);
            }
            insertObjcec(bookMarkDao,mDatas);
        }finally {
            cursor.close();
        }
    }
    //BookSearchInfo
    private void updateBookSearchInfo(){
        // type and searchType are two separate int columns, both copied unchanged. keyWord and
        // createData keep their stored strings.
        BookSearchInfoDao bookSearchInfoDao=this.daoSession.getBookSearchInfoDao();
        mDatas=new ArrayList();
        String sql="select * from BookSearchInfo";
        Cursor cursor=db.rawQuery(sql,null);
        try {
            while (cursor.moveToNext()){
                BookSearchInfo bookSearchInfo=new BookSearchInfo();
                bookSearchInfo.setId((long) cursor.getInt(cursor.getColumnIndex("id")));
                bookSearchInfo.setKeyWord(cursor.getString(cursor.getColumnIndex("keyWord")));
                bookSearchInfo.setCreateData(cursor.getString(cursor.getColumnIndex("createData")));
                bookSearchInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
                bookSearchInfo.setSearchType(cursor.getInt(cursor.getColumnIndex("searchType")));
                mDatas.add(bookSearchInfo);
            }
            insertObjcec(bookSearchInfoDao,mDatas);
        }finally {
            cursor.close();
        }
    }
    //BookShelfInfo
    private void updateBookShelfInfo(){
        // version is read with getInt here, while BookGroupBean and FavoriteGroupInfo read their
        // version columns as strings. The type of each entity setter decides which cursor getter a
        // column needs.
        BookShelfInfoDao bookShelfInfoDao=this.daoSession.getBookShelfInfoDao();
        mDatas=new ArrayList();
        String sql="select * from BookShelfInfo";
        Cursor cursor=db.rawQuery(sql,null);
        try {
            while (cursor.moveToNext()){
                BookShelfInfo bookShelfInfo=new BookShelfInfo();
                bookShelfInfo.setId((long) cursor.getInt(cursor.getColumnIndex("id")));
                bookShelfInfo.setReadData(cursor.getString(cursor.getColumnIndex("readData")));
                bookShelfInfo.setCustomGroupId(cursor.getString(cursor.getColumnIndex("customGroupId")));
                bookShelfInfo.setCreateData(cursor.getString(cursor.getColumnIndex("createData")));
                bookShelfInfo.setCatalogsid(cursor.getString(cursor.getColumnIndex("catalogsid")));

                bookShelfInfo.setReadflag(cursor.getInt(cursor.getColumnIndex("readflag")));
                bookShelfInfo.setBookSid(cursor.getInt(cursor.getColumnIndex("bookSid")));
                // inShelf, readflag and downloadstate are copied as ints with no mapping of their
                // values.
                bookShelfInfo.setInShelf(cursor.getInt(cursor.getColumnIndex("inShelf")));
                bookShelfInfo.setDownloadstate(cursor.getInt(cursor.getColumnIndex("downloadstate")));
                bookShelfInfo.setVersion(cursor.getInt(cursor.getColumnIndex("version")));
                mDatas.add(bookShelfInfo);
            }
            insertObjcec(bookShelfInfoDao,mDatas);
        }finally {
            cursor.close();
        }
    }
    //CatalogBean
    private void updateCatalogBean(){
        // booksid, sid and pid are copied unchanged. A booksid value here therefore still equals
        // the same value copied into BookMark, ContentBean and NoteMark.
        CatalogBeanDao catalogBeanDao=this.daoSession.getCatalogBeanDao();
        mDatas=new ArrayList();
        String sql="select * from CatalogBean";
        Cursor cursor=db.rawQuery(sql,null);
        try {
            while (cursor.moveToNext()){
                CatalogBean catalogBean=new CatalogBean();
                catalogBean.setId((long) cursor.getInt(cursor.getColumnIndex("id")));
                catalogBean.setBooksid(cursor.getInt(cursor.getColumnIndex("booksid")));
                catalogBean.setSid(cursor.getInt(cursor.getColumnIndex("sid")));
                catalogBean.setPid(cursor.getInt(cursor.getColumnIndex("pid")));
                catalogBean.setText(cursor.getString(cursor.getColumnIndex("text")));
                mDatas.add(catalogBean);
            }
            insertObjcec(catalogBeanDao,mDatas);
        } finally {
            cursor.close();
        }
    }
    //CategoriesBean
    private void updateCategoriesBean(){
        // Copies sid, type and DBType as ints and name as a string. DBType appears with the same
        // spelling in BookInfo, ChosenBean and RollAdvertBean.
        CategoriesBeanDao categoriesBeanDao=this.daoSession.getCategoriesBeanDao();
        mDatas=new ArrayList();
        String sql="select * from CategoriesBean";
        Cursor cursor=db.rawQuery(sql,null);
        try {
            while (cursor.moveToNext()){
                CategoriesBean categoriesBean=new CategoriesBean();
                categoriesBean.setId((long) cursor.getInt(cursor.getColumnIndex("id")));
                categoriesBean.setSid(cursor.getInt(cursor.getColumnIndex("sid")));
                categoriesBean.setType(cursor.getInt(cursor.getColumnIndex("type")));
                categoriesBean.setDBType(cursor.getInt(cursor.getColumnIndex("DBType")));
                categoriesBean.setName(cursor.getString(cursor.getColumnIndex("name")));
                mDatas.add(categoriesBean);
            }
            insertObjcec(categoriesBeanDao,mDatas);
        } finally {
            cursor.close();
        }
    }
    //CategoryInfo
    private void updateCategoryInfo(){
        // parentid is copied as a plain int, and the whole list goes in as one batch in a single
        // insertInTx call. updatedate stays a string.
        CategoryInfoDao categoryInfoDao=this.daoSession.getCategoryInfoDao();
        mDatas=new ArrayList();
        String sql="select * from CategoryInfo";
        Cursor cursor=db.rawQuery(sql,null);
        try {
            while (cursor.moveToNext()){
                CategoryInfo categoryInfo=new CategoryInfo();
                categoryInfo.setId((long) cursor.getInt(cursor.getColumnIndex("id")));
                categoryInfo.setSid(cursor.getInt(cursor.getColumnIndex("sid")));
                categoryInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
                categoryInfo.setAreatype(cursor.getInt(cursor.getColumnIndex("areatype")));
                categoryInfo.setParentid(cursor.getInt(cursor.getColumnIndex("parentid")));
                categoryInfo.setUpdatedate(cursor.getString(cursor.getColumnIndex("updatedate")));
                mDatas.add(categoryInfo);
            }
            insertObjcec(categoryInfoDao,mDatas);
        } finally {
            cursor.close();
        }
    }
    //ChosenBean
    private void udpateChosenBean(){
        // The old column names are used exactly as written, underscores included, as in show_mode;
        // a renamed column in the old file would need its lookup string changed here.
        ChosenBeanDao chosenBeanDao=this.daoSession.getChosenBeanDao();
        mDatas=new ArrayList();
        String sql="select * from ChosenBean";
        Cursor cursor=db.rawQuery(sql,null);
        try {
            while (cursor.moveToNext()){
                ChosenBean chosenBean=new ChosenBean();
                chosenBean.setId((long) cursor.getInt(cursor.getColumnIndex("id")));
                chosenBean.setSid(cursor.getInt(cursor.getColumnIndex("sid")));
                chosenBean.setName(cursor.getString(cursor.getColumnIndex("name")));
                chosenBean.setCid(cursor.getInt(cursor.getColumnIndex("cid")));
                chosenBean.setShow_mode(cursor.getInt(cursor.getColumnIndex("show_mode")));
                chosenBean.setDBType(cursor.getInt(cursor.getColumnIndex("DBType")));
                mDatas.add(chosenBean);
            }
            insertObjcec(chosenBeanDao,mDatas);
        } finally {
            cursor.close();
        }
    }
    //ContentBean
    private void updateContentBean(){
        // Both content and backUpContent are copied, so each row keeps both texts. isGraffiti and
        // typeView come over as ints.
        ContentBeanDao contentBeanDao=this.daoSession.getContentBeanDao();
        mDatas=new ArrayList();
        String sql="select * from ContentBean";
        Cursor cursor=db.rawQuery(sql,null);
        try {
            while (cursor.moveToNext()){
                ContentBean contentBean=new ContentBean();
                contentBean.setId((long) cursor.getInt(cursor.getColumnIndex("id")));
                contentBean.setBooksid(cursor.getInt(cursor.getColumnIndex("booksid")));
                contentBean.setSid(cursor.getInt(cursor.getColumnIndex("sid")));
                contentBean.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                contentBean.setContent(cursor.getString(cursor.getColumnIndex("content")));
                contentBean.setBackUpContent(cursor.getString(cursor.getColumnIndex("backUpContent")));
                contentBean.setIsGraffiti(cursor.getInt(cursor.getColumnIndex("isGraffiti")));
                contentBean.setTypeView(cursor.getInt(cursor.getColumnIndex("typeView")));
                mDatas.add(contentBean);
            }
            insertObjcec(contentBeanDao,mDatas);
        } finally {
            cursor.close();
        }
    }
    //FavoriteCatalogInfo
    private void updateFavorigteCatalogInfo(){
        // This entity has only id and modulename, so each row becomes a two-field object.
        FavoriteCatalogInfoDao favoriteCatalogInfoDao=this.daoSession.getFavoriteCatalogInfoDao();
        mDatas=new ArrayList();
        String sql="select * from FavoriteCatalogInfo";
        Cursor cursor=db.rawQuery(sql,null);
        try {
            while (cursor.moveToNext()){
                FavoriteCatalogInfo favoriteCatalogInfo=new FavoriteCatalogInfo();
                favoriteCatalogInfo.setId((long) cursor.getInt(cursor.getColumnIndex("id")));
                favoriteCatalogInfo.setModulename(cursor.getString(cursor.getColumnIndex("modulename")));
                mDatas.add(favoriteCatalogInfo);
            }
            insertObjcec(favoriteCatalogInfoDao,mDatas);
        } finally {
            cursor.close();
        }
    }
    //FavoriteContentInfo 收藏内容表
    private void updateFavoriteContentInfo(){
        // Besides id, twelve columns are copied. Six are ints (sid, module, catalog, res_type,
        // res_sid, show_rank) and six are strings (uid, res_name, cdate, udate, remark, key).
        FavoriteContentInfoDao favoriteContentInfoDao=this.daoSession.getFavoriteContentInfoDao();
        mDatas=new ArrayList();
        String sql="select * from FavoriteContentInfo";
        Cursor cursor=db.rawQuery(sql,null);
        try {
            while (cursor.moveToNext()){
                FavoriteContentInfo favoriteContentInfo=new FavoriteContentInfo();
                favoriteContentInfo.setId((long) cursor.getInt(cursor.getColumnIndex("id")));
                favoriteContentInfo.setSid(cursor.getInt(cursor.getColumnIndex("sid")));
                favoriteContentInfo.setModule(cursor.getInt(cursor.getColumnIndex("module")));
                favoriteContentInfo.setCatalog(cursor.getInt(cursor.getColumnIndex("catalog")));
                favoriteContentInfo.setUid(cursor.getString(cursor.getColumnIndex("uid")));

                favoriteContentInfo.setRes_type(cursor.getInt(cursor.getColumnIndex("res_type")));
                favoriteContentInfo.setRes_sid(cursor.getInt(cursor.getColumnIndex("res_sid")));
                favoriteContentInfo.setRes_name(cursor.getString(cursor.getColumnIndex("res_name")));
                favoriteContentInfo.setShow_rank(cursor.getInt(cursor.getColumnIndex("show_rank")));
                favoriteContentInfo.setCdate(cursor.getString(cursor.getColumnIndex("cdate")));

                favoriteContentInfo.setUdate(cursor.getString(cursor.getColumnIndex("udate")));
                favoriteContentInfo.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
                favoriteContentInfo.setKey(cursor.getString(cursor.getColumnIndex("key")));
                mDatas.add(favoriteContentInfo);
            }
            insertObjcec(favoriteContentInfoDao,mDatas);
        } finally {
            cursor.close();
        }
    }
    //FavoriteGroupInfo 收藏数据分组信息表
    private void updateFavoriteGroupInfo(){
        // begin, end and count are read as ints and version as a string, following the same key,
        // version and count layout as BookGroupBean.
        FavoriteGroupInfoDao favoriteGroupInfoDao=this.daoSession.getFavoriteGroupInfoDao();
        mDatas=new ArrayList();
        String sql="select * from FavoriteGroupInfo";
        Cursor cursor=db.rawQuery(sql,null);
        try {
            while (cursor.moveToNext()){
                FavoriteGroupInfo favoriteGroupInfo=new FavoriteGroupInfo();
                favoriteGroupInfo.setId((long) cursor.getInt(cursor.getColumnIndex("id")));
                favoriteGroupInfo.setKey(cursor.getString(cursor.getColumnIndex("key")));
                favoriteGroupInfo.setVersion(cursor.getString(cursor.getColumnIndex("version")));
                favoriteGroupInfo.setBegin(cursor.getInt(cursor.getColumnIndex("begin")));
                favoriteGroupInfo.setEnd(cursor.getInt(cursor.getColumnIndex("end")));
                favoriteGroupInfo.setCount(cursor.getInt(cursor.getColumnIndex("count")));
                favoriteGroupInfo.setCdate(cursor.getString(cursor.getColumnIndex("cdate")));
                favoriteGroupInfo.setUdate(cursor.getString(cursor.getColumnIndex("udate")));
                favoriteGroupInfo.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                mDatas.add(favoriteGroupInfo);
            }
            insertObjcec(favoriteGroupInfoDao,mDatas);
        } finally {
            cursor.close();
        }
    }
    //FeedbackInfo 反馈表
    private void updateFeedbackInfo(){
        // sid is read as a string here, while most other tables read their sid as an int; the
        // choice of getter follows each entity's setter type.
        FeedbackInfoDao feedbackInfoDao=this.daoSession.getFeedbackInfoDao();
        mDatas=new ArrayList();
        String sql="select * from FeedbackInfo";
        Cursor cursor=db.rawQuery(sql,null);
        try {
            while (cursor.moveToNext()){
                FeedbackInfo feedbackInfo=new FeedbackInfo();
                feedbackInfo.setId((long) cursor.getInt(cursor.getColumnIndex("id")));
                feedbackInfo.setSid(cursor.getString(cursor.getColumnIndex("sid")));
                feedbackInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
                feedbackInfo.setCreateDate(cursor.getString(cursor.getColumnIndex("createDate")));
                feedbackInfo.setIsReplay(cursor.getInt(cursor.getColumnIndex("isReplay")));
                mDatas.add(feedbackInfo);
            }
            insertObjcec(feedbackInfoDao,mDatas);
        } finally {
            cursor.close();
        }
    }
    //GraffitiInfo 笔记表
    private void updateGraffitiInfo(){
        // Same columns as BookMark, except that the book number column is named bookSid.
        GraffitiInfoDao graffitiInfoDao=this.daoSession.getGraffitiInfoDao();
        mDatas=new ArrayList();
        String sql="select * from GraffitiInfo";
        Cursor cursor=db.rawQuery(sql,null);
        try {
            while (cursor.moveToNext()){
                GraffitiInfo graffitiInfo=new GraffitiInfo();
                graffitiInfo.setId((long) cursor.getInt(cursor.getColumnIndex("id")));
                graffitiInfo.setBookSid(cursor.getInt(cursor.getColumnIndex("bookSid")));
                graffitiInfo.setPosition(cursor.getInt(cursor.getColumnIndex("position")));
                graffitiInfo.setSid(cursor.getInt(cursor.getColumnIndex("sid")));
                graffitiInfo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                graffitiInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
                graffitiInfo.setTime(cursor.getString(cursor.getColumnIndex("time")));
                mDatas.add(graffitiInfo);
            }
            insertObjcec(graffitiInfoDao,mDatas);
        } finally {
            cursor.close();
        }
    }
    //ImportInfo 导入表
    private void udpateImportInfo(){
        // importState is copied as a raw int, and folderName as the stored string.
        ImportInfoDao importInfoDao=this.daoSession.getImportInfoDao();
        mDatas=new ArrayList();
        String sql="select * from ImportInfo";
        Cursor cursor=db.rawQuery(sql,null);
        try {
            while (cursor.moveToNext()){
                ImportInfo importInfo=new ImportInfo();
                importInfo.setId((long) cursor.getInt(cursor.getColumnIndex("id")));
                importInfo.setFolderName(cursor.getString(cursor.getColumnIndex("folderName")));
                importInfo.setImportState(cursor.getInt(cursor.getColumnIndex("importState")));
                mDatas.add(importInfo);
            }
            insertObjcec(importInfoDao,mDatas);
        } finally {
            cursor.close();
        }
    }
    //MarkInfo
    private void updateMarkInfo(){
        // Only showCatalog is copied besides id. The old table may hold any number of rows,
        // including none, and all of them go into one batch.
        MarkInfoDao markInfoDao=this.daoSession.getMarkInfoDao();
        mDatas=new ArrayList();
        String sql="select * from MarkInfo";
        Cursor cursor=db.rawQuery(sql,null);
        try {
            while (cursor.moveToNext()){
                MarkInfo markInfo=new MarkInfo();
                markInfo.setId((long) cursor.getInt(cursor.getColumnIndex("id")));
                markInfo.setShowCatalog(cursor.getString(cursor.getColumnIndex("showCatalog")));
                mDatas.add(markInfo);
            }
            insertObjcec(markInfoDao,mDatas);
        } finally {
            cursor.close();
        }
    }
    //NightModeInfo 夜间模式设置表
    private void updateNightModeInfo(){
        // nightMode is copied as a string and is not converted to a boolean or a number.
        NightModeInfoDao nightModeInfoDao=this.daoSession.getNightModeInfoDao();
        mDatas=new ArrayList();
        String sql="select * from NightModeInfo";
        Cursor cursor=db.rawQuery(sql,null);
        try {
            while (cursor.moveToNext()){
                NightModeInfo nightModeInfo=new NightModeInfo();
                nightModeInfo.setId((long) cursor.getInt(cursor.getColumnIndex("id")));
                nightModeInfo.setNightMode(cursor.getString(cursor.getColumnIndex("nightMode")));
                mDatas.add(nightModeInfo);
            }
            insertObjcec(nightModeInfoDao,mDatas);
        } finally {
            cursor.close();
        }
    }
    //NoteMark 笔记库
    private void updateNoteMark(){
        // startindex, endindex and position are copied unchanged as ints. Nothing here checks that
        // startindex is below endindex.
        NoteMarkDao noteMarkDao=this.daoSession.getNoteMarkDao();
        mDatas=new ArrayList();
        String sql="select * from NoteMark";
        Cursor cursor=db.rawQuery(sql,null);
        try {
            while (cursor.moveToNext()){
                NoteMark noteMark=new NoteMark();
                noteMark.setId((long) cursor.getInt(cursor.getColumnIndex("id")));
                noteMark.setBooksid(cursor.getInt(cursor.getColumnIndex("booksid")));
                noteMark.setSid(cursor.getInt(cursor.getColumnIndex("sid")));
                noteMark.setStartindex(cursor.getInt(cursor.getColumnIndex("startindex")));
                noteMark.setEndindex(cursor.getInt(cursor.getColumnIndex("endindex")));
                noteMark.setPosition(cursor.getInt(cursor.getColumnIndex("position")));
                noteMark.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                noteMark.setTxt(cursor.getString(cursor.getColumnIndex("txt")));
                noteMark.setTime(cursor.getString(cursor.getColumnIndex("time")));
                noteMark.setNoteStr(cursor.getString(cursor.getColumnIndex("noteStr")));
                mDatas.add(noteMark);
            }
            insertObjcec(noteMarkDao,mDatas);
        } finally {
            cursor.close();
        }
    }
    //PronunciationsBean
    private void updatePronunciationsBean(){
        // idX is an int column separate from the primary key id, and both are kept. word and sound
        // are strings.
        PronunciationsBeanDao pronunciationsBeanDao=this.daoSession.getPronunciationsBeanDao();
        mDatas=new ArrayList();
        String sql="select * from PronunciationsBean";
        Cursor cursor=db.rawQuery(sql,null);
        try {
            while (cursor.moveToNext()){
                PronunciationsBean pronunciationsBean=new PronunciationsBean();
                pronunciationsBean.setId((long) cursor.getInt(cursor.getColumnIndex("id")));
                pronunciationsBean.setIdX(cursor.getInt(cursor.getColumnIndex("idX")));
                pronunciationsBean.setWord(cursor.getString(cursor.getColumnIndex("word")));
                pronunciationsBean.setSound(cursor.getString(cursor.getColumnIndex("sound")));
                mDatas.add(pronunciationsBean);
            }
            insertObjcec(pronunciationsBeanDao,mDatas);
        } finally {
            cursor.close();
        }
    }
    //RegionInfo
    private void updateRegionInfo(){
        // Three columns are copied: id, sid and name.
        RegionInfoDao regionInfoDao=this.daoSession.getRegionInfoDao();
        mDatas=new ArrayList();
        String sql="select * from RegionInfo";
        Cursor cursor=db.rawQuery(sql,null);
        try {
            while (cursor.moveToNext()){
                RegionInfo regionInfo=new RegionInfo();
                regionInfo.setId((long) cursor.getInt(cursor.getColumnIndex("id")));
                regionInfo.setSid(cursor.getInt(cursor.getColumnIndex("sid")));
                regionInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
                mDatas.add(regionInfo);
            }
            insertObjcec(regionInfoDao,mDatas);
        } finally {
            cursor.close();
        }
    }
    //RollAdvertBean 轮播广告图表
    private void updateRollAdvertBean(){
        // All of the share fields, including shareable, are copied as strings. Only DBType is read
        // as an int.
        RollAdvertBeanDao rollAdvertBeanDao=this.daoSession.getRollAdvertBeanDao();
        mDatas=new ArrayList();
        String sql="select * from RollAdvertBean";
        Cursor cursor=db.rawQuery(sql,null);
        try {
            while (cursor.moveToNext()){
                RollAdvertBean rollAdvertBean=new RollAdvertBean();
                rollAdvertBean.setId((long) cursor.getInt(cursor.getColumnIndex("id")));
                rollAdvertBean.setSid(cursor.getString(cursor.getColumnIndex("sid")));
                rollAdvertBean.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                rollAdvertBean.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                rollAdvertBean.setShareable(cursor.getString(cursor.getColumnIndex("shareable")));

                rollAdvertBean.setShareurl(cursor.getString(cursor.getColumnIndex("shareurl")));
                rollAdvertBean.setSharecontent(cursor.getString(cursor.getColumnIndex("sharecontent")));
                rollAdvertBean.setShareicon(cursor.getString(cursor.getColumnIndex("shareicon")));
                rollAdvertBean.setDBType(cursor.getInt(cursor.getColumnIndex("DBType")));
                mDatas.add(rollAdvertBean);
            }
            insertObjcec(rollAdvertBeanDao,mDatas);
        } finally {
            cursor.close();
        }
    }
    //UpdateBookInfo 更新表
    private void updateUpdateBookInfo(){
        UpdateBookInfoDao updateBookInfoDao=this.daoSession.getUpdateBookInfoDao();
        mDatas=new ArrayList();
        String sql="select * from UpdateBookInfo";
        Cursor cursor=db.rawQuery(sql,null);
        try {
            // The count check only skips the loop. With zero rows an empty list is still queued,
            // and its transaction still calls sendHandle, so this table advances progress either
            // way.
            if(cursor.getCount()>0){
                while (cursor.moveToNext()){
                    UpdateBookInfo updateBookInfo=new UpdateBookInfo();
                    updateBookInfo.setId((long) cursor.getInt(cursor.getColumnIndex("id")));
                    updateBookInfo.setSid(cursor.getInt(cursor.getColumnIndex("sid")));
                    updateBookInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
                    updateBookInfo.setNum(cursor.getString(cursor.getColumnIndex("num")));
                    updateBookInfo.setDate(cursor.getString(cursor.getColumnIndex("date")));

                    // progress and state are this table's own int columns. They have no connection
                    // to the migration's processed counter.
                    updateBookInfo.setProgress(cursor.getInt(cursor.getColumnIndex("progress")));
                    updateBookInfo.setState(cursor.getInt(cursor.getColumnIndex("state")));
                    mDatas.add(updateBookInfo);
                }
            }
            insertObjcec(updateBookInfoDao,mDatas);
        } finally {
            cursor.close();
        }
    }
    //UserInfo 用户表
    private void updateUserInfo(){
        // Fourteen columns are copied, most unchanged. score is the only one whose type changes on
        // the way.
        UserInfoDao userInfoDao=this.daoSession.getUserInfoDao();
        mDatas=new ArrayList();
        String sql="select * from UserInfo";
        Cursor cursor=db.rawQuery(sql,null);
        try {
            while (cursor.moveToNext()){
                UserInfo userInfo=new UserInfo();
                userInfo.setId((long) cursor.getInt(cursor.getColumnIndex("id")));
                userInfo.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                userInfo.setState(cursor.getInt(cursor.getColumnIndex("state")));
                userInfo.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
                userInfo.setHeadicon(cursor.getString(cursor.getColumnIndex("headicon")));

                // score is read as a float and then turned into a string with +"". For example, a
                // stored 12 becomes "12.0", and 3.5 stays "3.5".
                userInfo.setScore(cursor.getFloat(cursor.getColumnIndex("score"))+"");
                userInfo.setLevel(cursor.getString(cursor.getColumnIndex("level")));
                userInfo.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
                userInfo.setIsauthor(cursor.getInt(cursor.getColumnIndex("isauthor")));
                userInfo.setDealline(cursor.getString(cursor.getColumnIndex("dealline")));

                userInfo.setAllow_read_atlas(cursor.getInt(cursor.getColumnIndex("allow_read_atlas")));
                // balance is read directly as a string, unlike score, so its stored text is kept
                // without any float formatting.
                userInfo.setBalance(cursor.getString(cursor.getColumnIndex("balance")));
                userInfo.setFavorite_limit(cursor.getInt(cursor.getColumnIndex("favorite_limit")));

                mDatas.add(userInfo);
            }
            insertObjcec(userInfoDao,mDatas);
        } finally {
            cursor.close();
        }
    }
    //VersionInfo
    private void updateVersionInfo(){
        // name and version both stay strings, with no parsing of the version text.
        VersionInfoDao versionInfoDao=this.daoSession.getVersionInfoDao();
        mDatas=new ArrayList();
        String sql="select * from VersionInfo";
        Cursor cursor=db.rawQuery(sql,null);
        try {
            while (cursor.moveToNext()){
                VersionInfo versionInfo=new VersionInfo();
                versionInfo.setId((long) cursor.getInt(cursor.getColumnIndex("id")));
                versionInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
                versionInfo.setVersion(cursor.getString(cursor.getColumnIndex("version")));
                mDatas.add(versionInfo);
            }
            insertObjcec(versionInfoDao,mDatas);
        } finally {
            cursor.close();
        }
    }
    //DownMap
    private void updateDownMap(){
        DownMapDao downMapDao=this.daoSession.getDownMapDao();
        String sql="select * from DownMap";
        // As in AreaInfo, the list is created after a successful query inside the try.
        Cursor cursor=db.rawQuery(sql,null);
        try {
            mDatas=new ArrayList();
            while (cursor.moveToNext()){
                DownMap downMap=new DownMap();
                downMap.setId((long) cursor.getInt(cursor.getColumnIndex("id")));
                downMap.setBookid(cursor.getString(cursor.getColumnIndex("bookid")));
                downMap.setCount(cursor.getInt(cursor.getColumnIndex("count")));
                // The column names progess and statu are used exactly as they are in the old
                // table.
                downMap.setProgess(cursor.getInt(cursor.getColumnIndex("progess")));
                downMap.setStatu(cursor.getInt(cursor.getColumnIndex("statu")));
                // pause is derived rather than read. It is true only when statu equals 52 and
                // false for every other value.
                downMap.setPause(downMap.getStatu()==52);
                mDatas.add(downMap);
            }
            insertObjcec(downMapDao,mDatas);
        } finally {
            cursor.close();
        }
    }
    /**
     * Queues one insert transaction per call and returns at once. startAsyncSession gives a fresh
     * async session, and runInTx runs the runnable in the background inside a transaction. Both
     * parameters are final so the anonymous Runnable can capture them. The mDatas parameter
     * shadows the field, which pins this exact list even after the next step reassigns the field.
     */
    private void insertObjcec(final AbstractDao dao, final ArrayList mDatas){
        daoSession.startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                // Inserts the whole list; an empty list inserts nothing.
                dao.insertInTx(mDatas);
                // Called only after insertInTx returns, so each progress step reports a table
                // whose rows are already inserted.
                sendHandle();
            }
        });
    }

}
