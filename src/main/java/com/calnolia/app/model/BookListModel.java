/*
 * Keeps a local cache of book groups, book lists, notices and sort weights in sync with the
 * server, and reads books back from the database for display. loadBookGroup fetches a catalog's
 * groups asynchronously. checkGroupVersion compares each group's version with its stored
 * BookGroupBean row, and loadKeyBook downloads any changed or new group and writes it through
 * saveBookInfo. getBookList does the same check for a single key, synchronously and under LOCK.
 * Weights arrive through getWeightInfo and go into the RANKING column, and the local queries sort
 * by that column. After these network steps, the listener's loadLocalData callback tells the
 * presenter to re-read the cache.
 */
package com.calnolia.app.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.app.Url;
import com.calnolia.app.component.BasePresenter;
import com.calnolia.app.model.imodel.IBookListModel;
import com.calnolia.app.utils.FastJsonUtils;
import com.calnolia.app.utils.TLog;
import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.base.bean.BookGroupByKeyJsonInfo;
import com.calnolia.base.bean.BookListJsonInfo;
import com.calnolia.base.bean.BookListWeightJson;
import com.calnolia.base.bean.bookcity.BookGroupBean;
import com.calnolia.base.bean.bookcity.BookGroupJsonInfo;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.CategoryInfo;
import com.calnolia.base.bean.entity.FavoriteCatalogInfo;
import com.calnolia.base.bean.entity.VersionInfo;
import com.calnolia.base.bean.gen.BookGroupBeanDao;
import com.calnolia.base.bean.gen.BookInfoDao;
import com.calnolia.base.bean.gen.FavoriteCatalogInfoDao;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.http.ApiConstants;
import com.calnolia.base.http.ApiResponse;
import com.calnolia.base.utils.ExceptionUtils;
import com.calnolia.base.utils.MMKVUtils;
import com.calnolia.base.utils.SupportModelUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Response;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * Results reach the presenter in two ways: as return values from the blocking methods, or through
 * bookListListener callbacks from the Rx subscriptions.
 */
public class BookListModel implements IBookListModel {
    private static final String TAG = "BookListModel";
    /**
     * Tags attached to the blocking OkHttp requests below, so each request carries a name tied to
     * its endpoint.
     */
    private final String GETBOOKGROUP = "getbookgroup";
    private final String GETBOOKLIST = "getbooklist";
    private final String GETBOOKGROUPKEY = "getgroupinfobykey";
    /**
     * Also used as the VersionInfo name under which the notice list version is stored.
     */
    private final String GETNOTICELIST = "getNoticeList";
    private final String GETBOOKLISTSORTWEIGHT = "getbooklistsortweight";
    /**
     * As a string literal this is one interned object, so every BookListModel instance
     * synchronizes on the same monitor.
     */
    private final String LOCK = "lock";//定义同步锁
    /**
     * Counts successful loadKeyBook responses since loadBookGroup last reset it; only the first of
     * them calls loadLocalData.
     */
    private int index = 0;
    /**
     * loadLocalData is called after successes and failures alike, so the presenter re-reads the
     * database whatever the network outcome.
     */
    private BasePresenter.BookListListener bookListListener;

    private Disposable d;

    public BookListModel(BasePresenter.BookListListener bookListListener) {
        this.bookListListener = bookListListener;
    }

    /**
     * Blocks on a network call, so it has to run off the main thread. It returns null for an empty
     * key or an unknown group. Because loadKeyBook is asynchronous, the returned list is read
     * before that group's new books are saved; the later loadLocalData callback covers them.
     */
    @Override
    public List<BookInfo> getBookList(String key, CategoryInfo category, int firstBookSid) throws Exception {
        if (key != null && key.length() > 0) {
            BookGroupBean groupBean = getBookGroupByKey(key);
            if (groupBean == null) {
                return null;
            }
            String version = groupBean.getVersion();
            BookGroupBean bean;
            // The row lookup and the insert or update happen under one lock, so two concurrent
            // calls for the same key cannot both find no row and both insert it.
            synchronized (LOCK) {
                bean = AppContext.getInstance().getDaoSession().queryBuilder(BookGroupBean.class)
                        .where(BookGroupBeanDao.Properties.Key.eq(key))
                        .build()
                        .unique();
                if (bean != null) {//判断数据库中是否已存在该分组
                    // Example: the stored version is "3" and the server has "4", so the row is
                    // updated and the books reloaded; if both are "4", nothing is fetched and only
                    // the local query runs.
                    if (!version.equals(bean.getVersion())) {//版本号不同，说明该分组需要更新
                        bean.setKey(key);
                        bean.setVersion(version);
                        AppContext.getInstance().getDaoSession().update(bean);
                        loadKeyBook(key, bean);
                    }
                } else {
                    AppContext.getInstance().getDaoSession().insert(groupBean);
                    loadKeyBook(key, groupBean);
                }
                // The firstBookSid argument serves as the area sid: 0 gives the catalog-wide first
                // page, and any other value restricts the list to that area.
                List<BookInfo> bookBySid = sortBooksByBookWeight(category, firstBookSid);
                return bookBySid;
            }
        }

        return null;
    }

    @Override
    public List<BookInfo> getNoticeList(CategoryInfo category) throws Exception {
        // Starts from the notices already stored. These are the rows jsonArrayToBooks writes with
        // sid offset by 180000000 and areatype 6, and they are returned unchanged when the server
        // has nothing newer.
        List<BookInfo> bookInfos = AppContext.getInstance().getDaoSession().getBookInfoDao().queryRawCreate("where sid >=" + 180000000 + " and areatype = 6 order by updatetime desc").list();
        String version = "";
        String versionParam = "";
        VersionInfo versionInfo = DaoUtils.checkName(GETNOTICELIST);
        if (versionInfo != null && versionInfo.getVersion() != null) {
            version = versionInfo.getVersion();
            // The version parameter is sent only when a stored version exists; on the first run
            // the request carries no version.
            versionParam = "&version=" + version;
        }
        TLog.i(Url.GETNOTICELIST + versionParam);
        Response response = OkHttpUtils.get().tag(GETNOTICELIST).url(Url.GETNOTICELIST + versionParam).build().execute();
        String rsp = response.body().string();
        JSONObject json = JSON.parseObject(rsp);
        if (json.getString("status").equals("success")) {
            JSONObject data = json.getJSONObject("data");
            // A missing or empty data object leaves the local list as the result.
            if (data != null && data.size() > 0) {
                String serVersion = data.getString("version");
                JSONArray noticeArr = data.getJSONArray("notices");
                // Example: stored "5" and server "5" return the cached notices; server "6"
                // rebuilds them from the response and stores "6".
                if (versionInfo != null && version != null && version.length() > 0) {
                    if (!version.equals(serVersion)) {
                        bookInfos = jsonArrayToBooks(noticeArr, category);
                        versionInfo.setVersion(serVersion);
                        AppContext.getInstance().getDaoSession().update(versionInfo);
                    }
                } else {
                    // With no stored version, the notices are converted and a new VersionInfo row
                    // is created under the GETNOTICELIST name.
                    bookInfos = jsonArrayToBooks(noticeArr, category);
                    versionInfo = new VersionInfo();
                    versionInfo.setName(GETNOTICELIST);
                    versionInfo.setVersion(serVersion);
                    AppContext.getInstance().getDaoSession().insert(versionInfo);
                }
            }
        }
        return bookInfos;
    }

    private BookGroupBean getBookGroupByKey(String key) throws Exception {
        TLog.i(Url.GROUPINFOBYKEY + key);
        long starttime = System.currentTimeMillis();
        // A blocking GET with the key appended to the URL; the elapsed milliseconds are logged
        // right after.
        Response res = OkHttpUtils.get().tag(GETBOOKGROUPKEY).url(Url.GROUPINFOBYKEY + key).build().execute();
        TLog.i(key + "请求网络：根据分组Key获取分组信息；" + "时间：" + (System.currentTimeMillis() - starttime) + "毫秒");
        String json = res.body().string();
        TLog.json(json);
        //解析json数据
        BookGroupByKeyJsonInfo bookGroup = FastJsonUtils.getSingleBean(json, BookGroupByKeyJsonInfo.class);
        // Yields null when the parsed bean is null or its status is anything other than "success",
        // and getBookList then returns null.
        if (bookGroup != null && bookGroup.getStatus().equals("success")) {
            return bookGroup.getData();
        }
        return null;
    }

    /**
     * 从网络加载各个分组信息
     */
    public void loadBookGroup(final int catalogsid) {
        // Resets the counter so that the first group download in this round triggers
        // loadLocalData.
        index = 0;
        ApiConstants.getInstance().getBookListGroupInfo(SupportModelUtils.getMapParamert(), "getolbooklistgroupinfo", catalogsid)
                .subscribeOn(Schedulers.io())
                .subscribe(new ApiResponse<BookGroupJsonInfo>() {
                    @Override
                    public void onSuccess(BookGroupJsonInfo jsonInfo) {
                        // A null response or an empty group list ends here without any listener
                        // call.
                        if (jsonInfo != null) {
                            if (jsonInfo.getGroups().size() > 0) {
                                checkGroupVersion(jsonInfo.getGroups(), catalogsid);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Object o) {
                        // On a failed group request the presenter falls back to whatever is
                        // cached.
                        bookListListener.loadLocalData();
                    }
                });
    }

    /**
     * 检查组的版本并根据key加载分组下的书籍
     */
    private void checkGroupVersion(final List<BookGroupBean> groups, int catalogsid) {
        for (int i = 0; i < groups.size(); i++) {
            BookGroupBean bean = groups.get(i);
            String key = bean.getKey();
            String version = bean.getVersion();
            // Unlike getBookList, this lookup and the insert or update that follows run without
            // LOCK.
            BookGroupBean groupBean = AppContext.getInstance().getDaoSession().queryBuilder(BookGroupBean.class)
                    .where(BookGroupBeanDao.Properties.Key.eq(key)).limit(1).offset(0)
                    .build()
                    .unique();

            if (groupBean != null) {//和数据库中比较版本号
                if (!version.equals(groupBean.getVersion())) {//版本号不同
                    groupBean.setKey(key);
                    groupBean.setVersion(version);
                    AppContext.getInstance().getDaoSession().update(groupBean);
                    loadKeyBook(key, groupBean);//更新此组
                } else {
                    // Only an unchanged first group triggers loadLocalData here; changed groups
                    // notify through loadKeyBook. Example: with groups [A unchanged, B changed],
                    // the listener fires now for A, and again when B's download succeeds if it is
                    // the first success since the reset.
                    if (i == 0) {
                        bookListListener.loadLocalData();
                    }
                }
            } else {
                // A group the database has never seen is stored with the server's version and then
                // downloaded.
                AppContext.getInstance().getDaoSession().insert(bean);
                loadKeyBook(key, bean);
            }
        }
    }


    /**
     * The group is stored with its new version before the load; a failed load clears that version,
     * so the next check loads the group again.
     */
    private void loadKeyBook(final String key, final BookGroupBean group) {
        ApiConstants.getInstance().getBookList(SupportModelUtils.getMapParamert(), "getolbooklist", key)
                .subscribeOn(Schedulers.io())
                .subscribe(new ApiResponse<List<BookListJsonInfo>>() {
                    // The list is a field of this subscriber, so each loadKeyBook call collects
                    // into its own list.
                    List<BookInfo> bookInfos = new ArrayList<>();
                    @Override
                    public void onSuccess(List<BookListJsonInfo> jsonInfos) {
                        if (jsonInfos != null) {
                            for (BookListJsonInfo info : jsonInfos) {
                                // The constructor arguments are positional, so their order has to
                                // match BookInfo's constructor exactly.
                                BookInfo bookInfo = new BookInfo(info.getA(), info.getB(), info.getC(), info.getD(), info.getE(),
                                        info.getF(), info.getG(), info.getH(), info.getI(), info.getJ(), info.getK(), info.getL(),
                                        info.getM(), info.getN(), info.getO(), info.getP(), info.getQ(), info.getAttachtype());
                                // The update time is normalized through ToolsUtil before storage,
                                // because getBooksByLocal sorts on UPDATETIME.
                                bookInfo.setUpdatetime(ToolsUtil.getformatDateTime(bookInfo.getUpdatetime()));
                                bookInfos.add(bookInfo);
                            }
                            // Example: three changed groups answer in turn; the first increments
                            // index to 1, saves and notifies, and the next two only save. A null
                            // response neither saves nor notifies.
                            index++;
                            if (index <= 1) {
                                saveBookInfo(bookInfos, key);
                                bookListListener.loadLocalData();
                            } else {
                                saveBookInfo(bookInfos, key);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Object o) {
                        group.setVersion(null);
                        AppContext.getInstance().getDaoSession().update(group);
                        // The listener still fires after the failure, so the presenter shows the
                        // cached data.
                        bookListListener.loadLocalData();
                    }
                });
    }


    private void saveBookInfo(List<BookInfo> infos, String key) {
        Database db = null;
        try {
            db = AppContext.getInstance().getDaoSession().getDatabase();
            // All rows go in one transaction. setTransactionSuccessful is only reached when no row
            // throws, so a failure on any row rolls back the whole batch.
            db.beginTransaction();
            for (BookInfo bookInfo : infos) {
                // Rows are matched by SID alone, so a book that appears in several groups is
                // updated in place rather than duplicated.
                BookInfo queryInfo = DaoUtils.uniqueBookInfo(String.valueOf(bookInfo.getSid()));
                if (queryInfo != null) {
                    //合并后的分组Key不再使用，此后写入的分组Key均为空
                    ToolsUtil.getMergeStr(queryInfo.getGroupKey(), key).length();
                    // Since key is reassigned, every later row in this batch is also written with
                    // an empty GROUP_KEY. Example: for [new X, existing Y, new Z], X gets the key
                    // while Y and Z get "".
                    key = "";
                    // The SET list leaves RANKING, IS_FAVORITE, READ_SCHEDULE and the other
                    // per-user columns alone, so weights saved by saveWeight survive a group
                    // reload.
                    DaoUtils.createSqlStatement(db.compileStatement("update BOOK_INFO set SID= ?, TEXT = ? , CATALOGSID = ?, CATALOGNAME =?, VERSIONNAME =?, " +
                                    "CREATEDATE =?, UPDATETIME=?, AREATYPE =?, AREASID =?, TYPE =?, ALTERTYPE =? " +
                                    ", ALTERVER =?, ATTRIBUTEVER=?, DOWNENABLE=?, SIZE=?, IMGID=?, GROUPID=?, OLD_VERSION =?, GROUP_KEY=? WHERE SID=?;"),
                            bookInfo.getSid(), bookInfo.getText(), bookInfo.getCatalogsid(),
                            bookInfo.getCatalogname(), bookInfo.getVersionname(), bookInfo.getCreatedate(), bookInfo.getUpdatetime()
                            , bookInfo.getAreatype(), bookInfo.getAreasid(), bookInfo.getType(), bookInfo.getAltertype(), bookInfo.getAlterver(),
                            bookInfo.getAttributever(), bookInfo.getDownenable(), bookInfo.getSize(),
                            bookInfo.getImgid(), bookInfo.getGroupid(), bookInfo.getOldVersion(), key, bookInfo.getSid());
                } else {
                    // There are 27 placeholders: 19 values from the book, 0 for the seven columns
                    // CHOSEN_SID through ATTACHTYPE, and 180000000 for RANKING. That ranking
                    // passes the RANKING <> 0 filter, and the ascending order puts such books
                    // after any with a smaller weight.
                    DaoUtils.createSqlStatement(db.compileStatement("insert into BOOK_INFO(SID, TEXT, CATALOGSID, CATALOGNAME, VERSIONNAME, CREATEDATE, UPDATETIME, AREATYPE, " +
                                    "AREASID, TYPE, ALTERTYPE, ALTERVER, ATTRIBUTEVER, DOWNENABLE, SIZE, IMGID, GROUPID, OLD_VERSION, GROUP_KEY, CHOSEN_SID, DBTYPE, READ_SCHEDULE, IS_IMPORT, " +
                                    " CHAPTER_ID,  IS_FAVORITE, ATTACHTYPE, RANKING) " +
                                    "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);"),
                            bookInfo.getSid(), bookInfo.getText(), bookInfo.getCatalogsid(),
                            bookInfo.getCatalogname(), bookInfo.getVersionname(), bookInfo.getCreatedate(), bookInfo.getUpdatetime()
                            , bookInfo.getAreatype(), bookInfo.getAreasid(), bookInfo.getType(), bookInfo.getAltertype(), bookInfo.getAlterver(),
                            bookInfo.getAttributever(), bookInfo.getDownenable(), bookInfo.getSize(),
                            bookInfo.getImgid(), bookInfo.getGroupid(), bookInfo.getOldVersion(), key, 0, 0, 0, 0, 0, 0, 0, 180000000);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Errors are only printed; loadKeyBook still calls loadLocalData afterwards.
            e.printStackTrace();
        } finally {
            if (db != null) {
                try {
                    // endTransaction commits only if setTransactionSuccessful was reached, and
                    // otherwise rolls back.
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public List<BookGroupBean> getBookGroup(int catalogsid) throws Exception {
        TLog.i(Url.BOOKLISTGROUP + catalogsid);
        long sTime = System.currentTimeMillis();
        // A blocking GET with the catalog id appended to the group URL, timed for the log.
        Response res = OkHttpUtils.get().tag(GETBOOKGROUP).url(Url.BOOKLISTGROUP + catalogsid).build().execute();
        TLog.i(catalogsid + "请求网络：获取书籍分组；" + "时间：" + (System.currentTimeMillis() - sTime) + "毫秒");
        String json = res.body().string();
        BookGroupJsonInfo bookGroup = FastJsonUtils.getSingleBean(json, BookGroupJsonInfo.class);
        return null;
    }

    public void getWeightInfo(final int catalogsid) {
        Date now = new Date();
        // The current time is formatted and then reduced by ToolsUtil.getformatDate, so that it is
        // in the same form saveWeightTime stores.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentDate = sdf.format(now);
        boolean needReq = isNeedRequestWeight(catalogsid, ToolsUtil.getformatDate(currentDate));
        // Returns without any request while the stored weight time for this catalog is still
        // recent.
        if (!needReq) return;
        ApiConstants.getInstance().getBookweight(SupportModelUtils.getMapParamert(), "getbookweight", catalogsid)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<BookListWeightJson>() {
                    @Override
                    public void accept(BookListWeightJson bookListWeightJson) throws Exception {
                        if (bookListWeightJson != null && bookListWeightJson.getBooks() != null) {
                            List<BookListWeightJson.BooksBean> books = bookListWeightJson.getBooks();
                            // Weights and the request time are stored only for a non-empty list,
                            // so an empty answer leaves the next call free to ask again.
                            if (books != null && books.size() > 0) {
                                saveWeight(books);
                                // The time stored is the response's date, not the device clock,
                                // and isNeedRequestWeight later compares it with the local date.
                                saveWeightTime(catalogsid, ToolsUtil.getformatDate(bookListWeightJson.getDate()));
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // The failure is reported and no time is saved, so the next call retries.
                        ExceptionUtils.uploadErrorMsg("获取权重信息失败", e);
                    }
                });
    }


    private void saveWeight(List<BookListWeightJson.BooksBean> books) {
        Database db = null;
        try {
            db = AppContext.getInstance().getDaoSession().getDatabase();
            db.beginTransaction();
            for (BookListWeightJson.BooksBean b : books) {
                BookInfo info = DaoUtils.uniqueBookInfo(String.valueOf(b.getId()));
                // An unknown sid gets a placeholder row with only SID and RANKING set. Its
                // CATALOGSID is NULL, which never matches the LIKE filter, so the row stays out of
                // catalog lists until saveBookInfo finds it by SID and fills it in.
                if (info == null) { //如果数据库中不存在，则插入
                    DatabaseStatement stmt_1 = db.compileStatement("insert into BOOK_INFO(SID,AREATYPE," +
                            "AREASID,TYPE,ALTERTYPE,DOWNENABLE,IMGID,GROUPID,DBTYPE,READ_SCHEDULE,IS_IMPORT,CHAPTER_ID,IS_FAVORITE,ATTACHTYPE,RANKING) values " +
                            "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);");
                    DaoUtils.createSqlStatement(stmt_1, b.getId(), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, b.getRanking());
                } else {  //如果数据库中存在，则更新排序权重
                    // For a known book only RANKING changes, so its content columns are kept.
                    DatabaseStatement stmt_2 = db.compileStatement("update BOOK_INFO set RANKING= ? where SID=?");
                    DaoUtils.createSqlStatement(stmt_2, b.getRanking(), b.getId());
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public List<BookInfo> getBookList(BookGroupBean groupBean, CategoryInfo category) throws Exception {
        return null;
    }

    /**
     * Example: with areaSid 0 this returns at most the first 30 catalog rows; with any other value
     * it returns every row of the category's areatype and that area sid, unpaged. A null category
     * would throw here.
     */
    public List<BookInfo> sortBooksByBookWeight(CategoryInfo category, int areaSid) {
        long sTime = System.currentTimeMillis();
        List<BookInfo> bookInfos;
        if (areaSid == 0) {
            bookInfos = getBooksByLocal(category.getSid(), 0);
        } else {
            bookInfos = getBooksByLocal(category.getSid(), category.getAreatype(), areaSid, 0);
        }

        long eTime = System.currentTimeMillis();
        TLog.i("排序时间：" + (eTime - sTime) + "毫秒");
        return bookInfos;
    }


    private boolean isNeedRequestWeight(int catalogsid, String currentDate) {
        int interval = 6;
        // The time saveWeightTime stored for the category; with none stored the weights are asked for.
        String lastReqTime = MMKVUtils.get("WEIGHT_TIME_" + catalogsid, "").toString();
        if (TextUtils.isEmpty(lastReqTime)) return true;
        // Example: if getDaySub yields 7 the weights are requested again; 6 or less means no
        // request.
        long temp = ToolsUtil.getDaySub(lastReqTime, currentDate);

        return temp > interval ? true : false;
    }


    private void saveWeightTime(int id, String currentTime) {
        // This key has to match the one isNeedRequestWeight reads, or the throttle never takes
        // effect.
        MMKVUtils.put("WEIGHT_TIME_" + id, currentTime);
    }

    @Override
    public List<FavoriteCatalogInfo> getCatalogsByDB(String parentid) {
        List<FavoriteCatalogInfo> categoryInfos = null;
        try {
            // Selects rows whose catalogid is not -1 and whose parentid is -3. A failure is
            // printed and null is returned.
            categoryInfos = AppContext.getInstance().getDaoSession().queryBuilder(FavoriteCatalogInfo.class)
                    .where(FavoriteCatalogInfoDao.Properties.Catalogid.notEq(-1)
                            , FavoriteCatalogInfoDao.Properties.Parentid.eq(-3))
                    .list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return categoryInfos;
    }


    @Override
    public List<BookInfo> getBooksByLocal(int catalogsid, int offset) {
        List<BookInfo> bookInfos = new ArrayList<>();
        // The catalog match is a substring LIKE. Example: 12 also matches "112" or "3,120". Rows
        // with RANKING 0 and AREATYPE 7 are excluded. Only rows whose GROUPID equals their own
        // SID, -1 or 0 are kept. Results are ordered by RANKING ascending, then newest first, 30
        // per page from the offset.
        String sql = "select distinct * from BOOK_INFO where CATALOGSID like " + "'%" + catalogsid + "%'" +
                " and RANKING <> 0 and AREATYPE <>7 and (GROUPID =sid or GROUPID =-1 or GROUPID=0)" + "order by RANKING asc,UPDATETIME desc limit 30 offset " + offset;
        List<BookInfo> dataByLocal = getDataByLocal(sql);
        if (dataByLocal != null) {
            bookInfos.addAll(dataByLocal);
        }
        return bookInfos;
    }

    @Override
    public List<BookInfo> getBooksByLocal(int catalogsid, int firstareatype, int firstareasid, int offset) {
        List<BookInfo> books = new ArrayList<>();

        // Same filters as the paged version, but with exact AREATYPE and AREASID matches and no
        // LIMIT.
        String sql = "select distinct * from BOOK_INFO where CATALOGSID like " + "'%" + catalogsid + "%'" +
                " and RANKING <> 0 " +
                "and AREATYPE = " + firstareatype + " and AREASID = " + firstareasid + " and (GROUPID =sid or GROUPID =-1 or GROUPID=0)" +
                " order by RANKING asc,UPDATETIME desc ";
        List<BookInfo> dataByLocal = getDataByLocal(sql);
        if (dataByLocal != null) {
            books.addAll(dataByLocal);
        }
        return books;
    }

    @Override
    public List<BookInfo> getNoticeByLocal() {
        // Runs the same query getNoticeList starts from, without touching the network.
        List<BookInfo> bookInfos = AppContext.getInstance().getDaoSession().getBookInfoDao()
                .queryRawCreate("where sid >=" + 180000000 + " and AREATYPE = 6 order by UPDATETIME desc")
                .list();
        return bookInfos;
    }

    /**
     * Returns an empty list rather than null when there are no rows or the query throws, and
     * always closes the cursor. ATTACHTYPE is not mapped, so it keeps BookInfo's default.
     */
    private List<BookInfo> getDataByLocal(String sql) {
        Cursor cursor = null;
        List<BookInfo> bookInfos = new ArrayList<>();
        try {
            Database database = AppContext.getInstance().getDaoSession().getDatabase();

            cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    BookInfo info = new BookInfo();
                    // Column 0 of "select *" is read as the row id, so this depends on BOOK_INFO's
                    // first column being its primary key.
                    info.setId(cursor.getLong(0));
                    info.setSid(cursor.getInt(cursor.getColumnIndex("SID")));
                    // String columns go through checkString, so a NULL in the database becomes ""
                    // instead of null.
                    info.setText(checkString(cursor, cursor.getColumnIndex("TEXT")));
                    info.setAltertype(cursor.getInt(cursor.getColumnIndex("ALTERTYPE")));
                    info.setAreasid(cursor.getInt(cursor.getColumnIndex("AREASID")));
                    info.setAlterver(checkString(cursor, cursor.getColumnIndex("ALTERVER")));
                    info.setAttributever(checkString(cursor, cursor.getColumnIndex("ATTRIBUTEVER")));
                    info.setCatalogsid(checkString(cursor, cursor.getColumnIndex("CATALOGSID")));
                    info.setCatalogname(checkString(cursor, cursor.getColumnIndex("CATALOGNAME")));
                    info.setVersionname(checkString(cursor, cursor.getColumnIndex("VERSIONNAME")));

                    info.setCreatedate(checkString(cursor, cursor.getColumnIndex("CREATEDATE")));

                    info.setUpdatetime(checkString(cursor, cursor.getColumnIndex("UPDATETIME")));

                    info.setType(cursor.getInt(cursor.getColumnIndex("TYPE")));
                    info.setDownenable(cursor.getInt(cursor.getColumnIndex("DOWNENABLE")));
                    info.setSize(checkString(cursor, cursor.getColumnIndex("SIZE")));
                    info.setImgid(cursor.getInt(cursor.getColumnIndex("IMGID")));
                    info.setIsImport(cursor.getInt(cursor.getColumnIndex("IS_IMPORT")));
                    info.setFilePath(checkString(cursor, cursor.getColumnIndex("FILE_PATH")));

                    info.setAreatype(cursor.getInt(cursor.getColumnIndex("AREATYPE")));
                    info.setGroupid(cursor.getInt(cursor.getColumnIndex("GROUPID")));
                    info.setIsFavorite(cursor.getInt(cursor.getColumnIndex("IS_FAVORITE")));
                    info.setRanking(cursor.getInt(cursor.getColumnIndex("RANKING")));
                    //一次查询，该语句并不能将attachtype查询出来
                    bookInfos.add(info);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bookInfos;
    }

    private String checkString(Cursor cursor, int index) {
        // A NULL column maps to "", so callers never get null from these string fields.
        if (cursor.isNull(index)) {
            return "";
        }
        return cursor.getString(index);
    }

    /**
     * 将jsonArray中的数据转换成BookInfo类型的数据
     */
    public List<BookInfo> jsonArrayToBooks(JSONArray jsonArray, CategoryInfo catalogInfo) {
        List<BookInfo> infos = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            try {
                BookInfo bookInfo = new BookInfo();
                JSONObject item = jsonArray.getJSONObject(i);
                // Example: notice id 42 becomes sid 180000042, which the sid >= 180000000 queries
                // pick up as a notice.
                bookInfo.setSid(item.getInteger("id") + 180000000);
                bookInfo.setAreatype(6);
                bookInfo.setText(item.getString("title"));
                bookInfo.setCreatedate(item.getString("date"));
                bookInfo.setUpdatetime(item.getString("updatedate"));
                bookInfo.setVersionname(item.getString("newversion"));
                bookInfo.setOldVersion(item.getString("oldversion"));
                bookInfo.setCatalogsid(String.valueOf(catalogInfo.getSid()));
                bookInfo.setCatalogname(catalogInfo.getName());
                bookInfo.setDownenable(1);
                // The book joins the result before the database write, so a notice whose write
                // fails is still returned. An item that throws earlier, such as one with a missing
                // id, is skipped.
                infos.add(bookInfo);
                // This runs after the add, but the list holds the same object, so the returned
                // entry also has the normalized time.
                bookInfo.setUpdatetime(ToolsUtil.getformatDateTime(bookInfo.getUpdatetime()));

                BookInfo queryInfo = AppContext.getInstance().getDaoSession().queryBuilder(BookInfo.class)
                        .where(BookInfoDao.Properties.Sid.eq(bookInfo.getSid()), BookInfoDao.Properties.Areatype.eq(6))
                        .build()
                        .unique();

                // An existing notice is updated field by field, so columns this method does not
                // set, such as IS_FAVORITE, keep their stored values.
                if (queryInfo != null) {
                    queryInfo.setSid(bookInfo.getSid());
                    queryInfo.setAreatype(bookInfo.getAreatype());
                    queryInfo.setText(bookInfo.getText());
                    queryInfo.setCreatedate(bookInfo.getCreatedate());
                    queryInfo.setUpdatetime(bookInfo.getUpdatetime());
                    queryInfo.setVersionname(bookInfo.getVersionname());
                    queryInfo.setOldVersion(bookInfo.getOldVersion());
                    queryInfo.setCatalogsid(bookInfo.getCatalogsid());
                    queryInfo.setCatalogname(bookInfo.getCatalogname());
                    queryInfo.setDownenable(bookInfo.getDownenable());
                    AppContext.getInstance().getDaoSession().update(queryInfo);
                } else {
                    // No row with this sid and areatype 6 exists, so the notice is inserted as a
                    // new row.
                    AppContext.getInstance().getDaoSession().insert(bookInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return infos;
    }
}
