/*
 * Static helpers read and write the app's local database through the greenDAO session held by
 * CommonAppContext. Most are single-row lookups that return null when nothing matches, or list
 * queries keyed by book, chapter or catalog ids. Many lookups first call detachAll on the entity's
 * DAO, so the returned object is loaded fresh from the row rather than taken from greenDAO's
 * identity scope. Every note and book-version query is limited to the current user through getUid,
 * which reads the first UserInfo row on each call. A few methods use raw SQL with cursors or
 * compiled statements, and updateAndInsertBookInfo applies a whole server list inside one
 * transaction.
 */
package com.calnolia.base.db;

import android.database.Cursor;
import android.text.TextUtils;

import com.calnolia.base.app.CommonAppContext;
import com.calnolia.base.bean.BookListJsonInfo;
import com.calnolia.base.bean.BooksBean;
import com.calnolia.base.bean.OCSContentBean;
import com.calnolia.base.bean.TaskLog;
import com.calnolia.base.bean.entity.AreaInfo;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.BookShelfInfo;
import com.calnolia.base.bean.entity.CatalogBean;
import com.calnolia.base.bean.entity.CategoryInfo;
import com.calnolia.base.bean.entity.ChargeBook;
import com.calnolia.base.bean.entity.ContentBean;
import com.calnolia.base.bean.entity.FavoriteCatalogInfo;
import com.calnolia.base.bean.entity.FavoriteContentInfo;
import com.calnolia.base.bean.entity.GraffitiInfo;
import com.calnolia.base.bean.entity.MarkInfo;
import com.calnolia.base.bean.entity.NightModeInfo;
import com.calnolia.base.bean.entity.PronunciationsBean;
import com.calnolia.base.bean.entity.RegionInfo;
import com.calnolia.base.bean.entity.UserInfo;
import com.calnolia.base.bean.entity.VersionInfo;
import com.calnolia.base.bean.gen.AreaInfoDao;
import com.calnolia.base.bean.gen.BookInfoDao;
import com.calnolia.base.bean.gen.BookShelfInfoDao;
import com.calnolia.base.bean.gen.BookVersionDao;
import com.calnolia.base.bean.gen.BooksBeanDao;
import com.calnolia.base.bean.gen.CatalogBeanDao;
import com.calnolia.base.bean.gen.CategoryInfoDao;
import com.calnolia.base.bean.gen.ContentBeanDao;
import com.calnolia.base.bean.gen.DownMapDao;
import com.calnolia.base.bean.gen.FavoriteCatalogInfoDao;
import com.calnolia.base.bean.gen.FavoriteContentInfoDao;
import com.calnolia.base.bean.gen.GraffitiInfoDao;
import com.calnolia.base.bean.gen.NotesBeanDao;
import com.calnolia.base.bean.gen.OCSContentBeanDao;
import com.calnolia.base.bean.gen.RegionInfoDao;
import com.calnolia.base.bean.gen.TaskLogDao;
import com.calnolia.base.bean.gen.VersionInfoDao;
import com.calnolia.base.bean.ocs_read.BookVersion;
import com.calnolia.base.bean.ocs_read.NotesBean;
import com.calnolia.base.bookdown.DownMap;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class DaoUtils {
    /**
     * 根据sid获得书的信息
     * @param bookSid
     * @return
     */
    public  static BookShelfInfo uniqueBookShelfInfo(String bookSid){
        // detachAll clears every cached BookShelfInfo, so the query builds a new instance that is
        // not shared with objects other callers already hold; limit(1) means unique() sees at most
        // one row and returns the first when BookSid is duplicated.
        CommonAppContext.getDaoSession().getBookShelfInfoDao().detachAll();
        BookShelfInfo users = CommonAppContext.getDaoSession().getBookShelfInfoDao().queryBuilder()
                .where(BookShelfInfoDao.Properties.BookSid.eq(bookSid)).limit(1).offset(0).build().unique();
        return users;
    }

    /**
     * Same detached single-row lookup on BOOK_INFO keyed by Sid; updateAndInsertBookInfo calls it
     * once per incoming book to choose between insert and update.
     */
    public  static BookInfo uniqueBookInfo(String bookSid){
        CommonAppContext.getDaoSession().getBookInfoDao().detachAll();
        BookInfo users = CommonAppContext.getDaoSession().getBookInfoDao().queryBuilder()
                .where(BookInfoDao.Properties.Sid.eq(bookSid)).limit(1).offset(0).build().unique();
        return users;
    }

    /**
     * Matches only a favorited book, with IsFavorite compared as "1"; a row that exists but is not
     * favorited yields null.
     */
    public  static BookInfo uniqueBookInfoBYisFavorite(String bookSid){
        CommonAppContext.getDaoSession().getBookInfoDao().detachAll();
        BookInfo users = CommonAppContext.getDaoSession().getBookInfoDao().queryBuilder()
                .where(BookInfoDao.Properties.Sid.eq(bookSid),
                        BookInfoDao.Properties.IsFavorite.eq("1")).limit(1).offset(0).build().unique();
        return users;
    }

    /**
     * 根据sid获得书的信息
     * @param bookSid
     * @return
     */
    public  static BookInfo getBookInfo(String bookSid){
        // Unlike uniqueBookInfo there is no detachAll, so greenDAO may return an instance already
        // in its identity scope and shared with earlier callers.
        BookInfo users = CommonAppContext.getDaoSession().getBookInfoDao().queryBuilder()
                .where(BookInfoDao.Properties.Sid.eq(bookSid)).limit(1).offset(0).build().unique();
        return users;
    }

    //获取用户信息
    public static UserInfo getUserinf(){
        // Takes whatever USER_INFO row comes first, with no filter or ordering; getUid calls this,
        // so every user-scoped query here also clears the UserInfo identity scope.
        CommonAppContext.getDaoSession().getUserInfoDao().detachAll();
        UserInfo users = CommonAppContext.getDaoSession().getUserInfoDao().queryBuilder().limit(1).offset(0).build().unique();
        return users;
    }
    public static CategoryInfo getCategoryInfo(String sid){
        CommonAppContext.getDaoSession().getCategoryInfoDao().detachAll();
        return CommonAppContext.getDaoSession().getCategoryInfoDao().queryBuilder()
                .where(CategoryInfoDao.Properties.Sid.eq(sid)).limit(1).offset(0).build().unique();
    }
    /**
     * 分类
     * @param parentId
     * @return
     */
    public static List<CategoryInfo> getCategoryInfos(int parentId) {
        // Returns every category under the given parent in no set order; empty list when it has
        // none.
        CommonAppContext.getDaoSession().getCategoryInfoDao().detachAll();
        return  CommonAppContext.getDaoSession().getCategoryInfoDao().queryBuilder()
                .where(CategoryInfoDao.Properties.Parentid.eq(parentId)).list();
    }

    /**
     * 学段信息
     * @return
     */
    public static RegionInfo getRegionInfo(String sid) {
        return CommonAppContext.getDaoSession().getRegionInfoDao().queryBuilder()
                .where(RegionInfoDao.Properties.Sid.eq(sid)).limit(1).offset(0).build().unique();
    }

    /**
     * 地区信息
     * @return
     */
    public static AreaInfo getAreaInfo(String sid) {
        return CommonAppContext.getDaoSession().getAreaInfoDao().queryBuilder()
                .where(AreaInfoDao.Properties.Sid.eq(sid)).limit(1).offset(0).build().unique();
    }

    /**
     * 根据version表的name字段查询
     * @return
     */
    public  static VersionInfo checkName(String name){
        // Exact match on the name column; null when no version row has that name.
        return CommonAppContext.getDaoSession().getVersionInfoDao().queryBuilder()
                .where(VersionInfoDao.Properties.Name.eq(name)).limit(1).offset(0).build().unique();
    }


    /**
     * Takes Object so a numeric or string id can be passed straight into the eq condition.
     */
    public  static DownMap getDownMap(Object bookId){
        return CommonAppContext.getDaoSession().getDownMapDao().queryBuilder()
                .where(DownMapDao.Properties.Bookid.eq(bookId)).limit(1).offset(0).build().unique();
    }

    /**
     * 根据sid查询书架中是否存在
     *
     * @return
     */
    public static BookShelfInfo checkExists(Object bookSid) {
        // Same query as uniqueBookShelfInfo but without detachAll; a non-null result means the
        // book is on the shelf.
        return CommonAppContext.getDaoSession().getBookShelfInfoDao().queryBuilder()
                .where(BookShelfInfoDao.Properties.BookSid.eq(bookSid)).limit(1).offset(0).build()
                .unique();
    }

    /**
     * 查找数据库缓存的所有内容Bean
     *
     * @param bookSid
     * @return
     */
    public static List<ContentBean> getContentBeanList(String bookSid) {
        // Sorted by Sid ascending so the book's content comes back in sid order, as fresh
        // instances because of the detach.
        CommonAppContext.getDaoSession().getContentBeanDao().detachAll();
        return CommonAppContext.getDaoSession().getContentBeanDao().queryBuilder()
                .where(ContentBeanDao.Properties.Booksid.eq(bookSid)).orderAsc(ContentBeanDao.Properties.Sid).list();
    }


    /**
     * No ordering is applied, so when a book has several content rows which one is returned is not
     * fixed; null means nothing is cached for that book.
     */
    public static ContentBean getContentBean(Object bookSid) {
        return CommonAppContext.getDaoSession().getContentBeanDao().queryBuilder()
                .where(ContentBeanDao.Properties.Booksid.eq(bookSid)).limit(1).offset(0).build()
                .unique();
    }


    /**
     * Single-row settings table read without a filter, detached so the caller gets a fresh copy.
     */
    public static NightModeInfo getNightModelInfo() {
        CommonAppContext.getDaoSession().getNightModeInfoDao().detachAll();
        return CommonAppContext.getDaoSession().getNightModeInfoDao().queryBuilder().limit(1).offset(0).build()
                .unique();
    }

    /**
     * 根据uid查找任务日志
     *
     * @param uid
     * @return
     */
    public static TaskLog getTaskLog(String uid) {
        return CommonAppContext.getDaoSession().getTaskLogDao().queryBuilder().where(TaskLogDao.Properties.Uid.eq(uid)).limit
                (1).offset(0).build().unique();
    }


    /**
     * Matches on the resource sid alone, across all catalogs; the two-argument overload below also
     * requires the catalog.
     */
    public static FavoriteContentInfo getFavoriteContentInfo(int sid) {
        return CommonAppContext.getDaoSession().getFavoriteContentInfoDao().queryBuilder()
                .where(FavoriteContentInfoDao.Properties.Res_sid.eq(sid)).limit(1).offset(0).build()
                .unique();
    }

    /**
     * 根据sid查询是否收藏
     *
     * @return
     */
    public static BookInfo getFavoriteBookInfo(int sid) {
        // Same favorite check as uniqueBookInfoBYisFavorite, but takes an int sid and skips the
        // detach.
        return CommonAppContext.getDaoSession().getBookInfoDao().queryBuilder()
                .where(BookInfoDao.Properties.Sid.eq(sid),BookInfoDao.Properties.IsFavorite.eq("1")).limit(1).offset(0).build()
                .unique();
    }

    public static FavoriteContentInfo getFavoriteContentInfo(int resSid, int catalog) {
        return CommonAppContext.getDaoSession().getFavoriteContentInfoDao().queryBuilder()
                .where(FavoriteContentInfoDao.Properties.Res_sid.eq(resSid), FavoriteContentInfoDao.Properties.Catalog.eq
                        (catalog)).limit(1).offset(0).build()
                .unique();
    }


    public static FavoriteCatalogInfo getFavoriteCatalogInfo(int catalogId) {
        CommonAppContext.getDaoSession().getFavoriteCatalogInfoDao().detachAll();
        return CommonAppContext.getDaoSession().getFavoriteCatalogInfoDao().queryBuilder()
                .where(FavoriteCatalogInfoDao.Properties.Catalogid.eq(catalogId)).limit(1).offset(0).build()
                .unique();
    }

    /**
     * 获取涂鸦
     *
     * @param sid
     * @param bookSid
     * @return
     */
    public static GraffitiInfo getGraffitiInfo(int sid, int bookSid) {
        return CommonAppContext.getDaoSession().getGraffitiInfoDao().queryBuilder()
                .where(GraffitiInfoDao.Properties.Sid.eq(sid), GraffitiInfoDao.Properties.BookSid.eq(bookSid)).limit
                        (1).offset(0).build().unique();
    }

    /**
     * Returns every graffiti row for the pair, while getGraffitiInfo returns only the first of
     * them.
     */
    public static List<GraffitiInfo> getGraffitiList(int sid, int bookSid) {
        return CommonAppContext.getDaoSession().queryBuilder(GraffitiInfo.class)
                .where(GraffitiInfoDao.Properties.Sid.eq(sid), GraffitiInfoDao.Properties.BookSid.eq(bookSid)).list();
    }


    public static ContentBean getContentBean(int bookSid, int sid) {
        CommonAppContext.getDaoSession().getContentBeanDao().detachAll();
        // limit, offset and unique on the QueryBuilder build the query implicitly, giving the same
        // result as the build().unique() form used elsewhere.
        return CommonAppContext.getDaoSession().queryBuilder(ContentBean.class)
                .where(ContentBeanDao.Properties.Booksid.eq(bookSid), ContentBeanDao.Properties.Sid.eq(sid)).limit
                        (1).offset(0).unique();
    }


    public static CatalogBean getCatalogBean(int bookSid, int sid) {
        CommonAppContext.getDaoSession().getCatalogBeanDao().detachAll();
        return CommonAppContext.getDaoSession().queryBuilder(CatalogBean.class)
                .where(CatalogBeanDao.Properties.Booksid.eq(bookSid), CatalogBeanDao.Properties.Sid.eq(sid)).limit
                        (1).offset(0).unique();
    }


    /**
     * Only top-level catalog entries (Pid 0), ordered by Id; getCatalogAll returns every level
     * ordered by Sid instead.
     */
    public static List<CatalogBean> getCatalogBeanList(int bookSid) {
        return CommonAppContext.getDaoSession().queryBuilder(CatalogBean.class)
                .where(CatalogBeanDao.Properties.Booksid.eq(bookSid), CatalogBeanDao.Properties.Pid.eq(0))
                .orderAsc(CatalogBeanDao.Properties.Id).list();
    }

    public static List<CatalogBean> getCatalogAll(int bookSid) {
        return CommonAppContext.getDaoSession().queryBuilder(CatalogBean.class)
                .where(CatalogBeanDao.Properties.Booksid.eq(bookSid))
                .orderAsc(CatalogBeanDao.Properties.Sid).list();
    }

    public  static MarkInfo getMarkInfo() {
        return CommonAppContext.getDaoSession().getMarkInfoDao().queryBuilder().limit(1).offset(0).unique();
    }


    public static BooksBean getBooksBean(Object id) {
        return CommonAppContext.getDaoSession().getBooksBeanDao().queryBuilder().where(BooksBeanDao.Properties.Id.eq(id)).limit(1).offset(0).build().unique();
    }

    /**
     * Every cached chapter row whose Sid equals the book sid, in no set order.
     */
    public static List<OCSContentBean> getOCSList(String bookSid) {
        return CommonAppContext.getDaoSession().queryBuilder(OCSContentBean.class)
                .where(OCSContentBeanDao.Properties.Sid.eq(bookSid)).list();
    }

    public static OCSContentBean getOcsContentBean(String bookSid, String chapterUuid){
       return  CommonAppContext.getDaoSession().queryBuilder(OCSContentBean.class)
                .where(OCSContentBeanDao.Properties.Sid.eq(bookSid),OCSContentBeanDao.Properties.ChapterUuid.eq(chapterUuid)).limit(1).offset(0).build().unique();
    }

    /**
     * Looks for a different chapter of the same book that shares chapter_name but has another
     * ChapterUuid; null when the name is unique within the book.
     */
    public static OCSContentBean getOcscompareContentBean(String bookSid, String chapterUuid, String chapter_name){
        return  CommonAppContext.getDaoSession().queryBuilder(OCSContentBean.class)
                .where(OCSContentBeanDao.Properties.Sid.eq(bookSid),OCSContentBeanDao.Properties.ChapterUuid.notEq(chapterUuid),
                        OCSContentBeanDao.Properties.ChapterName.eq(chapter_name)).limit(1).offset(0).build().unique();
    }

    /**
     * A non-null result only shows that at least one chapter of the book is cached.
     */
    public static OCSContentBean checkOcsContent(String bookSid){
        return  CommonAppContext.getDaoSession().queryBuilder(OCSContentBean.class)
                .where(OCSContentBeanDao.Properties.Sid.eq(bookSid)).limit(1).offset(0).build().unique();
    }

    public static OCSContentBean checkOcsContent(String bookSid, String chapterUuid){
        return  CommonAppContext.getDaoSession().queryBuilder(OCSContentBean.class)
                .where(OCSContentBeanDao.Properties.Sid.eq(bookSid),OCSContentBeanDao.Properties.ChapterUuid.eq(chapterUuid)).limit(1).offset(0).build().unique();
    }

    /**
     * 统计sid小于maxid的目录数量
     *
     * @param sid
     * @param maxid
     * @return
     */
    public static int getCatalogCount(int sid, int maxid) {
        // Counts catalog rows of one book with Sid strictly below maxid, e.g. sid 5 and maxid 10
        // counts book 5's rows with Sid up to 9; the long count is narrowed to int.
        return (int) CommonAppContext.getDaoSession().getCatalogBeanDao().queryBuilder().where(CatalogBeanDao
                .Properties.Booksid.eq(sid), CatalogBeanDao
                .Properties.Sid.lt(maxid)).count();
    }
    /**
     * A version row is identified by id, uuid and the current uid through getBookVersion; when
     * none exists the whole object is inserted, otherwise only NewVersion may change, and only
     * upward.
     */
    public static void insertBookVersion(BookVersion bookVersion) {
        BookVersion savedBookVersion=DaoUtils.getBookVersion(String.valueOf(bookVersion.getId()),bookVersion.getUuid());
        if (savedBookVersion == null) {
            CommonAppContext.getDaoSession().getBookVersionDao().insertInTx(bookVersion);
        } else {
            // Both values are parsed as long, a stored empty value counting as 0: stored "12" with
            // incoming "15" becomes "15", incoming "9" leaves "12". An incoming value that is not
            // a number makes parseLong throw to the caller.
            long newVersion = Long.parseLong(bookVersion.getNewVersion());
            long savedVersion = Long.parseLong(TextUtils.isEmpty(savedBookVersion.getNewVersion()) ? "0" : savedBookVersion.getNewVersion());
            if(newVersion>savedVersion){
                savedBookVersion.setNewVersion(bookVersion.getNewVersion());
                CommonAppContext.getDaoSession().getBookVersionDao().update(savedBookVersion);
            }
        }

    }
    /**
     * bookID is compared as a string against the Id column, together with uuid and the current
     * uid.
     */
    public static BookVersion getBookVersion(String bookID,String uuid){
        BookVersion bookVersion = CommonAppContext.getDaoSession().getBookVersionDao().queryBuilder()
                .where(BookVersionDao.Properties.Uuid.eq(uuid),
                        BookVersionDao.Properties.Id.eq(bookID),
                        BookVersionDao.Properties.Uid.eq(getUid()))
                .limit(1).offset(0).build().unique();
        return bookVersion;
    }
    /**
     * 当前用户的全部书本版本
     *
     * @return
     */
    public static List<BookVersion> getBookVersionAll() {
        List<BookVersion> users = CommonAppContext.getDaoSession().getBookVersionDao().queryBuilder()
                .where(BookVersionDao.Properties.Uid.eq(getUid())).build().list();
        return users;
    }


    public static String getUserBookLasSynVersion(){
        String version="0";
        // CAST makes MAX compare numerically, where text order would rank "9" above "10". An
        // aggregate with no GROUP BY always yields one row; when the user has no rows its value is
        // NULL, so version comes back as null rather than "0".
        String sql = "select  MAX(CAST(NEW_VERSION AS INTEGER)) as b from BOOK_VERSION where uid= ?; ";
        String[] args;
        // 读取uid失败时返回null
        try {
            args = new String[]{getUid()};
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Query errors are logged and swallowed, leaving the default "0"; the cursor is closed in
        // finally on every path.
        Cursor cursor = null;
        try {
            cursor=CommonAppContext.getDaoSession().getDatabase().rawQuery(sql, args);
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    version = cursor.getString(0);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(cursor!=null){
                cursor.close();
            }
        }
        return version;
    }


    /**
     * Reads OLD_VERSION for this user and uuid; if several rows match, the last one the cursor
     * yields wins, and no match keeps "0".
     */
    public static String getUserBookNoteLasSynVersion(String uuid){

        String version="0";
        String sql = "select  OLD_VERSION as b from BOOK_VERSION where uid= ? and UUID= ?";
        String[] args;
        // 读取uid失败时返回null
        try {
            // String.valueOf turns a null uuid into the text "null", so the query then matches no
            // ordinary row instead of binding null.
            args = new String[]{getUid(), String.valueOf(uuid)};
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        Cursor cursor = null;
        try {
            cursor=CommonAppContext.getDaoSession().getDatabase().rawQuery(sql, args);
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    version = cursor.getString(0);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(cursor!=null){
                cursor.close();
            }
        }
        return version;
    }





    public static NotesBean getNotesBean(String guid){
        return CommonAppContext.getDaoSession().getNotesBeanDao().queryBuilder()
                .where(NotesBeanDao.Properties.Guid.eq(guid),
                        NotesBeanDao.Properties.Uid.eq(getUid())).limit(1).offset(0).build().unique();
    }

    /**
     * One note of the book for this user, of any data type and with no ordering.
     */
    public static NotesBean getBookIdNotes(int bookId){
        return CommonAppContext.getDaoSession().getNotesBeanDao().queryBuilder()
                .where(NotesBeanDao.Properties.Bookid.eq(bookId),
                        NotesBeanDao.Properties.Uid.eq(getUid())).limit(1).offset(0).build().unique();
    }

    /**
     * Only notes with Operatetype "update" of the given data type for this user and book, newest
     * first; datetime() makes the sort chronological, and rows it cannot parse give NULL, which
     * SQLite places last in descending order.
     */
    public static List<NotesBean> getBookNoteList(String bookId,String datatype){
        return CommonAppContext.getDaoSession().getNotesBeanDao().queryBuilder()
                .where(NotesBeanDao.Properties.Datatype.eq(datatype),
                        NotesBeanDao.Properties.Operatetype.eq("update"),
                        NotesBeanDao.Properties.Uid.eq(getUid()),
                        NotesBeanDao.Properties.Bookid.eq(bookId)).orderRaw("datetime(UPDATETIME) DESC").build().list();
    }


    public static OCSContentBean getChapterIndex(String startOcsUnitSign){
        // Substring match on OcsUnit through LIKE with the sign wrapped in %, across all books
        // because there is no Sid filter; % or _ inside the sign act as wildcards.
        return CommonAppContext.getDaoSession().getOCSContentBeanDao().queryBuilder().where(OCSContentBeanDao.Properties.OcsUnit.like("%" + startOcsUnitSign + "%")).limit(1).offset(0).build().unique();
    }

    public static NotesBean getBookMark(String uuid){
        // Null and empty uuid are both replaced by "", so a null never reaches the eq condition.
        if(TextUtils.isEmpty(uuid)){
            uuid="";
        }
        // Not filtered by book, so when the same sign exists in two books the first row found is
        // returned.
        return CommonAppContext.getDaoSession().getNotesBeanDao().queryBuilder().where(
                NotesBeanDao.Properties.StartOcsUnitSign.eq(uuid),
                NotesBeanDao.Properties.Datatype.eq("1"),
                NotesBeanDao.Properties.Operatetype.eq("update"),
                NotesBeanDao.Properties.Uid.eq(getUid())).limit(1).offset(0).build().unique();
    }

    public static NotesBean checkBookMark(String bookuuid,String uuid){
        // Unlike getBookMark this also requires the book and has no Operatetype filter, so marks
        // in any operate state count; the bookuuid argument is compared with the Bookid column.
        return CommonAppContext.getDaoSession().getNotesBeanDao().queryBuilder().where(
                NotesBeanDao.Properties.Bookid.eq(bookuuid),
                NotesBeanDao.Properties.StartOcsUnitSign.eq(uuid),
                NotesBeanDao.Properties.Datatype.eq("1"),
                NotesBeanDao.Properties.Uid.eq(getUid())).limit(1).offset(0).build().unique();
    }

    public static List<NotesBean> getBookNotesDistinct(String datatype){
        // queryRaw appends this clause to greenDAO's own select of all NOTES_BEAN columns;
        // grouping by BOOKUUID gives one note per book, and the groups come back by descending
        // _id.
        return CommonAppContext.getDaoSession().getNotesBeanDao()
                .queryRaw("where DATATYPE=? and OPERATETYPE='update' and UID=? group by BOOKUUID order by _id DESC", datatype, getUid());
    }

    public static List<OCSContentBean> searchOcsContent(String bookSid, String... content){
        QueryBuilder ques=CommonAppContext.getDaoSession().queryBuilder(OCSContentBean.class);
        WhereCondition[] whereCondition=new WhereCondition[content.length];
        // One LIKE condition per term, all ANDed with the Sid condition, so every term must
        // appear: ("12", "cat", "dog") returns chapters of book 12 containing both words, and no
        // terms returns every chapter of the book.
        for(int i=0;i<content.length;i++){
            whereCondition[i]= OCSContentBeanDao.Properties.Content.like("%" + content[i] + "%");
        }

         ques.where(OCSContentBeanDao.Properties.Sid.eq(bookSid),whereCondition);
         return ques.build().list();
    }

    public static List<OCSContentBean> searchOcsContentMandatory(String bookSid, String content){
        QueryBuilder ques=CommonAppContext.getDaoSession().queryBuilder(OCSContentBean.class);

        ques.where(OCSContentBeanDao.Properties.Content.like("%" + content + "%"),OCSContentBeanDao.Properties.Sid.eq(bookSid));
        return ques.build().list();
    }


    /**
     * SignList is split by parseSqlValueList and each sign is bound as a parameter instead of
     * being written into the SQL; "'a','b'" gives "in (?,?)" with args [uid, "a", "b"].
     */
    public static List<NotesBean> getNotesBeanAll(String SignList){
        List<NotesBean> list=new ArrayList<>();
        List<String> signs = parseSqlValueList(SignList);
        StringBuilder placeholders = new StringBuilder();
        String[] args = new String[signs.size() + 1];
        args[0] = getUid();
        for (int i = 0; i < signs.size(); i++) {
            if (i > 0) {
                placeholders.append(',');
            }
            placeholders.append('?');
            args[i + 1] = signs.get(i);
        }
        String sql = "select * from NOTES_BEAN where OPERATETYPE ='update' and  DATATYPE = '2' and  UID =?"
                +" and START_OCS_UNIT_SIGN in ("+placeholders+")";

        // rawQuery sits outside the try, so a failing query propagates; once the cursor exists, an
        // error while reading rows is logged and the rows read so far are returned.
        Cursor cursor = CommonAppContext.getDaoSession().getDatabase().rawQuery(sql, args);
        try {
            while (cursor.moveToNext()){
                NotesBean notesBean=new NotesBean();
                // Columns are looked up by name, so the column order of select * does not matter;
                // a name missing from the table gives index -1, the read throws, and the catch
                // below ends the loop.
                notesBean.set_id(cursor.getLong(cursor.getColumnIndex("_id")));
                notesBean.setFid(cursor.getInt(cursor.getColumnIndex("FID")));
                notesBean.setGuid(cursor.getString(cursor.getColumnIndex("GUID")));
                notesBean.setDatatype(cursor.getString(cursor.getColumnIndex("DATATYPE")));
                notesBean.setBookid(cursor.getString(cursor.getColumnIndex("BOOKID")));
                notesBean.setBookuuid(cursor.getString(cursor.getColumnIndex("BOOKUUID")));
                notesBean.setVersion(cursor.getString(cursor.getColumnIndex("VERSION")));
                notesBean.setBookname(cursor.getString(cursor.getColumnIndex("BOOKNAME")));
                notesBean.setChaptername(cursor.getString(cursor.getColumnIndex("CHAPTERNAME")));
                notesBean.setChapteruuid(cursor.getString(cursor.getColumnIndex("CHAPTERUUID")));
                notesBean.setIspublish(cursor.getString(cursor.getColumnIndex("ISPUBLISH")));
                notesBean.setLevel(cursor.getString(cursor.getColumnIndex("LEVEL")));
                notesBean.setNotecontent(cursor.getString(cursor.getColumnIndex("NOTECONTENT")));
                notesBean.setOperatetype(cursor.getString(cursor.getColumnIndex("OPERATETYPE")));
                notesBean.setUpdatetime(cursor.getString(cursor.getColumnIndex("UPDATETIME")));
                notesBean.setVersionname(cursor.getString(cursor.getColumnIndex("VERSIONNAME")));
                notesBean.setMarkname(cursor.getString(cursor.getColumnIndex("MARKNAME")));
                notesBean.setStartOcsUnitSign(cursor.getString(cursor.getColumnIndex("START_OCS_UNIT_SIGN")));
                notesBean.setSelectObjStr(cursor.getString(cursor.getColumnIndex("SELECT_OBJ_STR")));
                notesBean.setUid(cursor.getString(cursor.getColumnIndex("UID")));
                notesBean.setUploadState(cursor.getInt(cursor.getColumnIndex("UPLOAD_STATE")));
                list.add(notesBean);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return list;
    }


    /**
     * Commas and whitespace separate tokens and runs of them are skipped, so separators never
     * produce an empty token; a token in single or double quotes keeps its commas and spaces, and
     * a doubled quote inside stands for one. Example: `'it''s', x "y z"` gives [it's, x, y z], and
     * null gives an empty list.
     */
    private static List<String> parseSqlValueList(String values) {
        List<String> result = new ArrayList<>();
        if (values == null) {
            return result;
        }
        int i = 0;
        int n = values.length();
        while (i < n) {
            char c = values.charAt(i);
            if (c == ',' || Character.isWhitespace(c)) {
                i++;
                continue;
            }
            StringBuilder sb = new StringBuilder();
            if (c == '\'' || c == '"') {
                char quote = c;
                i++;
                // A quote with no closing partner takes the rest of the string as its token.
                while (i < n) {
                    char ch = values.charAt(i);
                    if (ch == quote) {
                        // Two quote characters in a row are one literal quote, so the loop skips
                        // both and continues the token.
                        if (i + 1 < n && values.charAt(i + 1) == quote) {
                            sb.append(quote);
                            i += 2;
                            continue;
                        }
                        i++;
                        break;
                    }
                    sb.append(ch);
                    i++;
                }
            } else {
                // An unquoted token runs to the next comma or whitespace; quote characters inside
                // it are kept as they are.
                while (i < n && values.charAt(i) != ',' && !Character.isWhitespace(values.charAt(i))) {
                    sb.append(values.charAt(i));
                    i++;
                }
            }
            result.add(sb.toString());
        }
        return result;
    }


    public static NotesBean getNotesBeanMark(String bookId,String startOcsUnitSign){
        // Datatype is compared with the int 1 here, while getBookMark and checkBookMark pass the
        // string "1".
        return CommonAppContext.getDaoSession().getNotesBeanDao().queryBuilder()
                .where(NotesBeanDao.Properties.Bookid.eq(bookId),
                        NotesBeanDao.Properties.Datatype.eq(1),
                        NotesBeanDao.Properties.StartOcsUnitSign.eq(startOcsUnitSign),
                        NotesBeanDao.Properties.Uid.eq(getUid())).limit(1).offset(0).build().unique();
    }

    public static List<NotesBean> getDataNotUploaded(){
        // UploadState 0 selects the current user's notes not yet uploaded.
        return CommonAppContext.getDaoSession().getNotesBeanDao().queryBuilder().where(
                NotesBeanDao.Properties.UploadState.eq(0),
                NotesBeanDao.Properties.Uid.eq(getUid())).build().list();
    }


    /**
     * 获取bookShelfInfo
     * @param sid
     * @return
     */
    public static BookShelfInfo getBookShelf(int sid) {
        return CommonAppContext.getDaoSession().getBookShelfInfoDao().queryBuilder()
                .where(BookShelfInfoDao.Properties.BookSid.eq(sid))
                .limit(1).offset(0).build()
                .unique();
    }

    public static int localBookCount(){
        // Counts every shelf row, not only the current user's, narrowed from long to int.
        return (int) CommonAppContext.getDaoSession().getBookShelfInfoDao().queryBuilder().count();

    }


    public static void delThreadInfo(int threadId) {
        // threadId is an int, so only a number can be placed in this SQL; when no row has that ID
        // nothing is deleted.
        CommonAppContext.getDaoSession().getDatabase().execSQL("DELETE FROM THREAD_INFO WHERE ID="+threadId);
    }

    /**
     * Returns "" when there is no user row or its uid is empty, and user-scoped queries then match
     * rows stored with an empty UID.
     */
    public static String getUid() {
        String uid = "";
        UserInfo user = DaoUtils.getUserinf();
        if (user != null&&!TextUtils.isEmpty(user.getUid())) {
            uid = user.getUid();
        }
        return uid;
    }


    /**
     * Binds args to positions starting at 1: a String through bindString, an Integer through
     * bindLong, null as "", and any other type is left unbound. It then runs executeInsert;
     * closing the statement is left to the caller.
     */
    public static void createSqlStatement(DatabaseStatement statement, Object... agrs) {
        for (int i = 0; i < agrs.length; i++) {
            Object obj = agrs[i];
            if (null != obj) {
                if (obj instanceof String) {
                    statement.bindString(i + 1, (String) obj);
                }
                if (obj instanceof Integer) {
                    statement.bindLong(i + 1, (Integer) obj);
                }
            } else {
                statement.bindString(i + 1, "");
            }
        }
        statement.executeInsert();
    }


    /**
     * Each stored word is matched as plain text, and every occurrence becomes its sound followed
     * by U+2708. Pairs are applied in loadAll order, so a later word can also match text inserted
     * by an earlier replacement.
     */
    public static String newString(String content) {
        // loadAll reads the whole pronunciation table on every call; with an empty table the
        // content comes back unchanged.
        List<PronunciationsBean> list = CommonAppContext.getDaoSession().loadAll(PronunciationsBean.class);
        for(PronunciationsBean p : list){
            String word=p.getWord();
            content = content.replace(word,p.getSound()+'\u2708');
        }
        return content;
    }


    public static void updateAndInsertBookInfo(List<BookListJsonInfo> json){
        Database db = null;
        DatabaseStatement statementUpdate = null;
        DatabaseStatement statementUpdate2 = null;
        // Eighteen placeholders: seventeen fields in set order, then sid at 18. The statement also
        // forces IS_FAVORITE to 1 and resets DBType, READ_SCHEDULE, IS_IMPORT and CHAPTER_ID to 0.
        String st="update BOOK_INFO  set IS_FAVORITE  = 1,text=?,catalogsid=?,catalogname=?, versionname=?,createdate=?," +
                "updatetime =?,areatype=?,areasid=?,type=?,altertype=?,alterver=?,attributever=?,downenable=?," +
                "size=?,imgid=?,groupid=?,attachtype=?,DBType=0,READ_SCHEDULE=0,IS_IMPORT=0,CHAPTER_ID=0 where sid= ? ";

        String sqlUpdate="update BOOK_INFO  set IS_FAVORITE  = 1,updatetime =? where sid= ?";
        try {
            db = CommonAppContext.getDaoSession().getDatabase();
            // Both statements are compiled once and rebound for each item; every bind index is set
            // again on each pass, so no value carries over from the previous book.
            db.beginTransaction();
            statementUpdate = db.compileStatement(st);
            statementUpdate2=db.compileStatement(sqlUpdate);
                if (json != null) {
                    for (BookListJsonInfo bmlb : json) {
                        // The lettered getters map to the BookInfo constructor by position, so
                        // their order must follow that constructor's parameter list.
                        BookInfo bookInfo = new BookInfo(bmlb.getA(), bmlb.getB(), bmlb.getC(),
                                bmlb.getD(), bmlb.getE(), bmlb.getF(),bmlb.getG(), bmlb.getH(), bmlb.getI(),
                                bmlb.getJ(), bmlb.getK(), bmlb.getL(), bmlb.getM(),
                                bmlb.getN(), bmlb.getO(), bmlb.getP(), bmlb.getQ(),
                                bmlb.getAttachtype(), bmlb.getIs_new_format(),
                                bmlb.getCan_export(), bmlb.getIs_charge());
                        // uniqueBookInfo detaches and rereads on each pass, so it also sees rows
                        // inserted earlier in this loop: if the list holds the same sid twice, the
                        // first is inserted and the second goes through an update branch.
                        BookInfo booksInfo = uniqueBookInfo(String.valueOf(bookInfo.getSid()));
                        if (booksInfo == null) {
                            // Only new rows take the server's full data as a favorite; updatetime
                            // is normalized first by getformatDateTime.
                            bookInfo.setUpdatetime(getformatDateTime(bookInfo.getUpdatetime()));
                            bookInfo.setIsFavorite(1);
                            CommonAppContext.getDaoSession().insert(bookInfo);
                        } else {

                                //本地已有数据时只更新时间
                            if(!TextUtils.isEmpty(booksInfo.getText())&&!TextUtils.isEmpty(booksInfo.getCatalogsid())){
                                // A stored row that already has text and catalogsid keeps its data
                                // and only gets the favorite flag and the new time; executeInsert
                                // simply runs the compiled UPDATE.
                                statementUpdate2.bindString(1,getformatDateTime(bookInfo.getUpdatetime()));
                                statementUpdate2.bindLong(2, booksInfo.getSid());
                                statementUpdate2.executeInsert();

                            }else {
                                statementUpdate.bindString(1,bookInfo.getText());
                                statementUpdate.bindString(2,bookInfo.getCatalogsid());
                                statementUpdate.bindString(3,bookInfo.getCatalogname());
                                statementUpdate.bindString(4,bookInfo.getVersionname());
                                statementUpdate.bindString(5,bookInfo.getCreatedate());
                                statementUpdate.bindString(6,getformatDateTime(bookInfo.getUpdatetime()));
                                statementUpdate.bindLong(7,bookInfo.getAreatype());
                                statementUpdate.bindLong(8,bookInfo.getAreasid());
                                statementUpdate.bindLong(9,bookInfo.getType());
                                statementUpdate.bindLong(10,bookInfo.getAltertype());
                                statementUpdate.bindString(11,bookInfo.getAlterver());
                                statementUpdate.bindString(12,bookInfo.getAttributever());
                                statementUpdate.bindLong(13,bookInfo.getDownenable());
                                statementUpdate.bindString(14,bookInfo.getSize());
                                statementUpdate.bindLong(15,bookInfo.getImgid());
                                statementUpdate.bindLong(16,bookInfo.getGroupid());
                                statementUpdate.bindLong(17,bookInfo.getAttachtype());
                                // The where clause uses the sid of the stored row, which matched
                                // bookInfo's sid in the lookup above.
                                statementUpdate.bindLong(18,booksInfo.getSid());
                                statementUpdate.executeInsert();
                            }
                        }
                    }
                    // Reached only when every item succeeded; any exception skips it, and
                    // endTransaction then rolls back the whole batch, earlier items included. A
                    // null list writes nothing.
                    db.setTransactionSuccessful();
                }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Statements are closed before endTransaction, and a failure while closing is only
            // logged.
            try {
                if(statementUpdate!=null){
                    statementUpdate.close();
                }
                if(statementUpdate2!=null){
                    statementUpdate2.close();
                }
                if(db!=null){
                    db.endTransaction();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }


    /**
     * Parsing and formatting use the same pattern, so the value is rewritten in canonical form;
     * parsing accepts single-digit fields and ignores trailing text, and the output is
     * zero-padded. An unparsable value returns "".
     */
    private static String getformatDateTime(String sdate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String rstr="";
        try {
            rstr= sdf2.format(sdf.parse(sdate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return rstr;

    }

    public static List<BookShelfInfo> getbookshelfAll(){
        return  CommonAppContext.getDaoSession().getBookShelfInfoDao().queryBuilder().list();

    }

    public static ChargeBook findChargeBookById(String bookId){
        String uid=DaoUtils.getUid();
        // Filters by SID and the current uid and returns the first match, or null when the list is
        // empty.
        List<ChargeBook> list =CommonAppContext.getDaoSession().getChargeBookDao().queryRaw("where SID =? and UID =?",bookId,uid);
        if(!list.isEmpty()){
            return list.get(0);
        }
        return null;
    }



    public static void updateBookShelf(BookShelfInfo bookShelfInfo){
        // greenDAO updates the row by primary key, so the entity must already carry the key of a
        // stored row.
        CommonAppContext.getDaoSession().getBookShelfInfoDao().update(bookShelfInfo);
    }
}
