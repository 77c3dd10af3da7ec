/*
 * Fetches book-list data from the server, stores it in the local greenDAO database, and hands
 * lists back from that database to a presenter's BookListListener. getBookGroupKey reports each
 * group key whose version is new or changed, and the listener can then call getKeyBookList for
 * each key; getAreaClassBookGroupKey chains the group check and the list fetch into one stream.
 * Every fetched list is written through saveBookInfo. getWeightInfo writes per-book rankings
 * through saveWeight, and MMKV holds the time of the last weight fetch for each category. The
 * local query methods return only rows whose RANKING is nonzero, so rankings decide both which
 * books appear and in what order. Notices are stored as book rows with areatype 6 and a sid raised
 * by 180000000, and their text is written to files.
 */
package com.calnolia.app.ui.booklist;

import android.text.TextUtils;

import com.calnolia.app.app.AppContext;
import com.calnolia.app.ui.booklist.inter.IBookListModel;
import com.calnolia.app.ui.booklist.inter.IBookListPresenter;
import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.base.bean.BookListJsonInfo;
import com.calnolia.base.bean.BookListWeightJson;
import com.calnolia.base.bean.bookcity.BookGroupBean;
import com.calnolia.base.bean.bookcity.BookGroupJsonInfo;
import com.calnolia.base.bean.bookcity.Notices;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.BookShelfInfo;
import com.calnolia.base.bean.entity.CategoryInfo;
import com.calnolia.base.bean.entity.ContentBean;
import com.calnolia.base.bean.entity.VersionInfo;
import com.calnolia.base.bean.gen.BookGroupBeanDao;
import com.calnolia.base.bean.gen.ContentBeanDao;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.http.ApiClient;
import com.calnolia.base.http.ApiConstants;
import com.calnolia.base.http.ApiResponse;
import com.calnolia.base.http.ApiResponseWrapper;
import com.calnolia.base.utils.ExceptionUtils;
import com.calnolia.base.utils.FilePathUtils;
import com.calnolia.base.utils.MMKVUtils;
import com.calnolia.base.utils.SupportModelUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.database.Database;

/**
 * Network methods subscribe on Schedulers.io() and never call observeOn, so listener callbacks run
 * on the thread the source emits on, not necessarily the UI thread. The local load methods query
 * synchronously on the caller's thread.
 */
public class BookListModelImpl implements IBookListModel {

    /**
     * Notice-list version sent to getnoticelist. It lives on the instance, so it keeps the value
     * from an earlier call whenever a later call passes no stored version.
     */
    String versionCode;

    /**
     * Starts empty, so a first notice request with no stored VersionInfo sends an empty version.
     */
    public BookListModelImpl() {
        versionCode = "";
    }


    /**
     * Refreshes book rankings for one category, but only when isNeedRequestWeight allows it. On
     * success, the rankings and the server's date are stored; nothing is sent to any listener.
     */
    @Override
    public void getWeightInfo(final int catalogsid) {

        // The current time is formatted and then normalised by ToolsUtil.getformatDate, so it can
        // be compared with the date stored by saveWeightTime, which uses the same normaliser.
        Date now = new Date();

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String nowStr = formatter.format(now);
        nowStr = ToolsUtil.getformatDate(nowStr);

        // Returns before any network call when the stored weight time is recent enough. A category
        // therefore keeps its old rankings until the interval checked below has passed.
        boolean isNeed = isNeedRequestWeight(catalogsid, nowStr);
        if (!isNeed) {
          return;
        }
        ApiConstants.getInstance().getBookweight(SupportModelUtils.getMapParamert(), "getbookweight", catalogsid)
                .subscribeOn(Schedulers.io())
                .subscribe(
                        new Consumer<BookListWeightJson>() {
                            @Override
                            public void accept(BookListWeightJson bookListWeightJson) throws Exception {
                                if (bookListWeightJson == null) {
                                    return;
                                }
                                // Each check guards against a different missing part of the reply:
                                // the object, its book list, or an empty list. Only a non-empty
                                // list is saved.
                                if (bookListWeightJson != null && bookListWeightJson.getBooks() != null) {
                                    List<BookListWeightJson.BooksBean> booksBeans = bookListWeightJson.getBooks();
                                    if (booksBeans != null && booksBeans.size() > 0) {
                                        saveWeight(booksBeans);
                                        //保存权重信息的时间
                                        String date = ToolsUtil.getformatDate(bookListWeightJson.getDate());
                                        // The timestamp comes from the server's date, not the
                                        // local clock. It is written only after saveWeight
                                        // returns, so an empty reply stores no time and the next
                                        // call requests again.
                                        saveWeightTime(catalogsid, date);
                                    }
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // UnknownHostException is treated as the network being off and is
                                // not reported. Every other error is uploaded with ExceptionUtils.
                                if (!(throwable instanceof UnknownHostException)) {//网络未开
                                    ExceptionUtils.uploadErrorMsg("获取权重信息失败", throwable);
                                }
                            }
                        }
                );
    }

    /**
     * Compares each server group with the local BookGroupBean table by key, stores new or changed
     * versions, and reports each such key to the listener. Example: groups g1 unchanged, g2
     * changed, g3 new give getBookGroupKeySuccess(g2, true) and then getBookGroupKeySuccess(g3,
     * false).
     */
    @Override
    public void getBookGroupKey(final CategoryInfo categoryInfo, final IBookListPresenter.BookListListener bookListListener) {

        ApiConstants.getInstance().getBookListGroupInfo(SupportModelUtils.getMapParamert(), "getolbooklistgroupinfo", categoryInfo.getSid())
                .subscribeOn(Schedulers.io())
                .subscribe(new ApiResponse<BookGroupJsonInfo>() {
                    @Override
                    public void onSuccess(BookGroupJsonInfo schoolInfo) {
                        // A null reply or a null group list returns without calling the listener
                        // at all, so the caller gets neither success nor failure.
                        if (schoolInfo == null||schoolInfo.getGroups()==null) {
                            return;
                        }
                        // isFirst marks only the first key that needs a request. isUpdate records
                        // whether any group needed one, which decides the callback after the loop.
                        boolean isFirst = true;
                        boolean isUpdate = false;
                        for (BookGroupBean group : schoolInfo.getGroups()) {
                            String groupKey = group.getKey();
                            String groupVersion = group.getVersion();

                            // Looks up at most one local group with the same key. unique() yields
                            // null when there is none, which leads to the insert branch.
                            BookGroupBean localBookGroup =
                                    AppContext.getInstance().getDaoSession().queryBuilder(BookGroupBean.class)
                                            .where(BookGroupBeanDao.Properties.Key.eq(groupKey))
                                            .limit(1)
                                            .offset(0)
                                            .build().unique();

                            boolean isNeedRequest = false;
                            if (localBookGroup != null) {
                                // A differing version string counts as a change in either
                                // direction. The new version is saved here, before the book list
                                // for this key is fetched.
                                if (!groupVersion.equals(localBookGroup.getVersion())) {
                                    localBookGroup.setVersion(groupVersion);
                                    localBookGroup.setKey(groupKey);
                                    AppContext.getInstance().getDaoSession().getBookGroupBeanDao().update(localBookGroup);
                                    isNeedRequest = true;
                                    isUpdate = true;
                                }
                            } else {
                                // A key never seen before is inserted as received and always
                                // counts as needing a request.
                                AppContext.getInstance().getDaoSession().insert(group);
                                isNeedRequest = true;
                                isUpdate = true;
                            }

                            // Only the first key reported carries true. getKeyBookList uses that
                            // flag to decide whether to fire getBookFirstKeyBookSuccess after
                            // saving.
                            if (isNeedRequest) {
                                if (isFirst) {
                                    isFirst = false;
                                    bookListListener.getBookGroupKeySuccess(groupKey, true);
                                }else{
                                    bookListListener.getBookGroupKeySuccess(groupKey, false);
                                }
                            }
                        }

                        // When no group changed, no list request follows, so the listener is told
                        // right away that it can show the local data.
                        if (!isUpdate) {
                            bookListListener.getBookFirstKeyBookSuccess();
                        }
                    }

                    @Override
                    public void onFailure(Object errorInfo) {
                        // The listener gets a fixed message, and the raw error goes to
                        // ExceptionUtils.
                        bookListListener.onFailure("失败了");
                        ExceptionUtils.uploadErrorMsg("获取分组key",errorInfo);
                    }
                });
    }

    /**
     * Downloads the books for one group key, converts them to BookInfo rows and saves them with
     * that key. Callbacks depend on isFirst and on whether the reply had any books.
     */
    @Override
    public void getKeyBookList(String key, final boolean isFirst, final IBookListPresenter.BookListListener bookListListener) {
        ApiConstants.getInstance().getBookList(SupportModelUtils.getMapParamert(), "getolbooklist",key)
                .subscribeOn(Schedulers.io())
                .subscribe(new ApiResponse<List<BookListJsonInfo>>() {
                    @Override
                    public void onSuccess(List<BookListJsonInfo> bookListJsonInfos) {

                        List<BookInfo> bookInfos = new ArrayList<>();

                        // For a non-empty reply, only the first key (isFirst true) notifies
                        // getBookFirstKeyBookSuccess. Other keys save quietly, so the UI refreshes
                        // once rather than once per key.
                        if(bookListJsonInfos!=null&&bookListJsonInfos.size()>0){
                            for(BookListJsonInfo bookListJsonInfo :bookListJsonInfos){
                                BookInfo bookInfo = new BookInfo
                                        (bookListJsonInfo.getA(),
                                                bookListJsonInfo.getB(),
                                                bookListJsonInfo.getC(),
                                                bookListJsonInfo.getD(),
                                                bookListJsonInfo.getE(),
                                                bookListJsonInfo.getF(),
                                                bookListJsonInfo.getG(),
                                                bookListJsonInfo.getH(),
                                                bookListJsonInfo.getI(),
                                                bookListJsonInfo.getJ(),
                                                bookListJsonInfo.getK(),
                                                bookListJsonInfo.getL(),
                                                bookListJsonInfo.getM(),
                                                bookListJsonInfo.getN(),
                                                bookListJsonInfo.getO(),
                                                bookListJsonInfo.getP(),
                                                bookListJsonInfo.getQ(),
                                                bookListJsonInfo.getAttachtype(),
                                                bookListJsonInfo.getIs_new_format(),
                                                bookListJsonInfo.getCan_export(),
                                                bookListJsonInfo.getIs_charge());
                                String updateTime = bookInfo.getUpdatetime();

                                // updatetime is normalised through ToolsUtil.getformatDateTime
                                // before it is stored, so that UPDATETIME DESC in the local
                                // queries compares values in one format.
                                updateTime =  ToolsUtil.getformatDateTime(updateTime);

                                bookInfo.setUpdatetime(updateTime);
                                bookInfos.add(bookInfo);
                            }

                            // Saved with this key as GROUP_KEY. saveBookInfo writes the key only
                            // to new books that come before the first book already in the
                            // database.
                            saveBookInfo(bookInfos,key);

                            //如果是第一个key更新书籍
                            if(isFirst){
                                bookListListener.getBookFirstKeyBookSuccess();
                            }
                        }else{
                            //没有数据的时候，也是要通知前端的
                            bookListListener.getBookFirstKeyBookSuccess();
                        }
                    }

                    @Override
                    public void onFailure(Object errorInfo) {
                        bookListListener.onFailure("加载错误");
                    }
                });
    }


    //获取在同一专业分类地区的书籍数据
    @Override
    public void getAreaClassBookGroupKey(String key, final CategoryInfo categoryInfo, final int areaId, final IBookListPresenter.BookListListener bookListListener) {

        // Fetches one group's info by key. Only when that group is new locally or its version
        // changed does it chain a getolbooklist request for the same key. Either way,
        // getAreaClassDataSuccess follows on success.
        ApiConstants.getInstance().getGroupInfobykey(SupportModelUtils.getMapParamert(), "getgroupinfobykey", key)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<ApiResponseWrapper<BookGroupBean>, ObservableSource<ApiResponseWrapper<List<BookListJsonInfo>>>>() {
                    @Override
                    public ObservableSource<ApiResponseWrapper<List<BookListJsonInfo>>> apply(ApiResponseWrapper<BookGroupBean> bookListJsonInfoApiResponseWrapper) throws Exception {
                        BookGroupBean bookGroupBean = bookListJsonInfoApiResponseWrapper.getData();
                        // A reply with no group data is turned into a wrapper marked success with
                        // no list, so the chain continues without a second request.
                        if(bookGroupBean==null){
                            ApiResponseWrapper<List<BookListJsonInfo>> emptyWrapper = new ApiResponseWrapper();
                            emptyWrapper.setStatus("success");
                            return Observable.just(emptyWrapper);
                        }

                        String groupKey = key;
                        boolean isNeedUpdate = false;
                        //判断是否需要更新group
                          String groupVersion = bookGroupBean.getVersion();
                            // Same key lookup as in getBookGroupKey. Here a new group is inserted
                            // through the BookGroupBeanDao rather than through the session.
                            BookGroupBean localBookGroup =
                                        AppContext.getInstance().getDaoSession().queryBuilder(BookGroupBean.class)
                                                .where(BookGroupBeanDao.Properties.Key.eq(groupKey))
                                                .limit(1)
                                                .offset(0)
                                                .build().unique();
                            if(localBookGroup!=null){
                                    if(!groupVersion.equals(localBookGroup.getVersion())){
                                        localBookGroup.setVersion(groupVersion);
                                        localBookGroup.setKey(groupKey);
                                        AppContext.getInstance().getDaoSession().getBookGroupBeanDao().update(localBookGroup);
                                        isNeedUpdate = true;
                                    }
                            }else{
                                AppContext.getInstance().getDaoSession().getBookGroupBeanDao().insert(bookGroupBean);
                                isNeedUpdate = true;
                            }


                        // Only a new or changed group triggers the second request. An unchanged
                        // group yields an empty list, so nothing is saved, but the listener is
                        // still told that the data is ready.
                        if (isNeedUpdate) {
                            return ApiConstants.getInstance().getBookList(SupportModelUtils.getMapParamert(), "getolbooklist",groupKey);
                        } else {
                            ApiResponseWrapper<List<BookListJsonInfo>> wrapper = new ApiResponseWrapper();
                            wrapper.setStatus("success");
                            wrapper.setData(new ArrayList<BookListJsonInfo>());
                            return Observable.just(wrapper);
                        }
                    }
                })
                .subscribe(new ApiResponse<List<BookListJsonInfo>>() {
                    @Override
                    public void onSuccess(List<BookListJsonInfo> bookListJsonInfos) {

                        // A null list reaches getAreaClassDataSuccess with a null category.
                        // Execution then continues past this block to the final callback.
                        if (bookListJsonInfos == null) {
                            bookListListener.getAreaClassDataSuccess(null,areaId);
                        }

                        List<BookInfo> bookInfos = new ArrayList<>();
                        if(bookListJsonInfos!=null&&bookListJsonInfos.size()>0){
                            for(BookListJsonInfo bookListJsonInfo :bookListJsonInfos){
                                BookInfo bookInfo = new BookInfo
                                        (bookListJsonInfo.getA(),
                                                bookListJsonInfo.getB(),
                                                bookListJsonInfo.getC(),
                                                bookListJsonInfo.getD(),
                                                bookListJsonInfo.getE(),
                                                bookListJsonInfo.getF(),
                                                bookListJsonInfo.getG(),
                                                bookListJsonInfo.getH(),
                                                bookListJsonInfo.getI(),
                                                bookListJsonInfo.getJ(),
                                                bookListJsonInfo.getK(),
                                                bookListJsonInfo.getL(),
                                                bookListJsonInfo.getM(),
                                                bookListJsonInfo.getN(),
                                                bookListJsonInfo.getO(),
                                                bookListJsonInfo.getP(),
                                                bookListJsonInfo.getQ(),
                                                bookListJsonInfo.getAttachtype(),
                                                bookListJsonInfo.getIs_new_format(),
                                                bookListJsonInfo.getCan_export(),
                                                bookListJsonInfo.getIs_charge());
                                String updateTime = bookInfo.getUpdatetime();

                                updateTime =  ToolsUtil.getformatDateTime(updateTime);

                                bookInfo.setUpdatetime(updateTime);
                                bookInfos.add(bookInfo);
                            }

                            // Saved under the key this method was given, which is also the key
                            // sent to both requests.
                            saveBookInfo(bookInfos,key);
                        }

                        // Called for both an empty and a non-empty list, with the categoryInfo and
                        // areaId captured from the call.
                        bookListListener.getAreaClassDataSuccess(categoryInfo,areaId);
                    }

                    //加载错误
                    @Override
                    public void onFailure(Object errorInfo) {
                        bookListListener.onFailure("加载错误");
                    }
                });
    }


    /**
     * 获取法规公告列表
     * 获取服务器端 返回版本号，与之前保存的比较状态  加载数据或者更新数据
     * 缓存数据 通知前端
     *
     * @param categoryInfo
     */
    @Override
    public void getNoticeList(final CategoryInfo categoryInfo, final VersionInfo oldVersionInfo, final IBookListPresenter.BookListListener bookListListener) {

        // Only a stored version replaces versionCode. With no VersionInfo, the value from the
        // previous call on this instance is sent.
        if (oldVersionInfo != null && oldVersionInfo.getVersion() != null) {
            versionCode = oldVersionInfo.getVersion();
        }

        // This call goes through ApiClient's service directly, unlike the other requests, which
        // use ApiConstants.
        ApiClient.getInstance().getApiManagerServices().getnoticelist(SupportModelUtils.getMapParamert(), "getnoticelist", versionCode)
                .subscribeOn(Schedulers.io())
                .subscribe(new ApiResponse<Notices>() {

                    // Each subscription has its own list. In the error branch below, the list is
                    // replaced by rows read from the database.
                    List<BookInfo> bookInfos = new ArrayList<>();

                    @Override
                    public void onSuccess(Notices entity) {
                        if (entity != null && entity.getNotices() != null) {
                            List<Notices.NoticesBean> list = entity.getNotices();
                            for (Notices.NoticesBean item : list) {
                                BookInfo bookInfo = new BookInfo();
                                // The notice id is raised by 180000000 to form the local sid. For
                                // example, id 25 is stored as sid 180000025, and getNoticeContent
                                // subtracts the same amount again.
                                bookInfo.setSid(item.getId() + 180000000);
                                // Area type 6 marks a row as a notice. The database fallback below
                                // selects on this value together with the sid range.
                                bookInfo.setAreatype(6);//将法规公告改为区域
                                bookInfo.setText(item.getTitle());
                                bookInfo.setCreatedate(item.getDate());
                                bookInfo.setUpdatetime(item.getUpdatedate());

                                bookInfo.setVersionname(item.getNewversion());
                                bookInfo.setOldVersion(item.getOldversion());

                                bookInfo.setCatalogsid(String.valueOf(categoryInfo.getSid()));
                                bookInfo.setCatalogname(categoryInfo.getName());
                                // Notices are always marked as downloadable.
                                bookInfo.setDownenable(1);

                                String updateTime = bookInfo.getUpdatetime();

                                updateTime =  ToolsUtil.getformatDateTime(updateTime);

                                bookInfo.setUpdatetime(updateTime);
                                bookInfos.add(bookInfo);
                            }
                            // An empty key means no group key is stored on new notice rows.
                            // Existing rows are updated with an empty GROUP_KEY anyway.
                            saveBookInfo(bookInfos, "");

                            String newVersion = entity.getVersion();

                            // An existing VersionInfo is updated only when the server sent a
                            // non-empty version that differs from versionCode. Any other case,
                            // including an existing record with an empty new version, goes to the
                            // insert branch.
                            if (oldVersionInfo != null && versionCode != null && newVersion != null && newVersion.length() > 0) {
                                if (!versionCode.equals(newVersion)) {
                                    oldVersionInfo.setVersion(newVersion);
                                    AppContext.getInstance().getDaoSession().update(oldVersionInfo);
                                }
                            } else {
                                // A new record named getNoticeList holds the server version, which
                                // later calls can pass back in as oldVersionInfo.
                                VersionInfo versionInfo = new VersionInfo();
                                versionInfo.setName("getNoticeList");
                                versionInfo.setVersion(newVersion);
                                AppContext.getInstance().getDaoSession().insert(versionInfo);
                            }
                        }else{//出错走数据库吧
                            // With no notices in the reply, previously stored notices are read
                            // back, newest updatetime first, so the listener still receives a
                            // list.
                            bookInfos =AppContext.getInstance().getDaoSession().getBookInfoDao()
                                            .queryRawCreate("where sid >180000000 and areatype = 6 order by updatetime desc")
                                            .list();
                        }
                        // The listener gets either the freshly built rows or the database rows,
                        // never a null list.
                        bookListListener.getNoticeSuccess(bookInfos);
                    }

                    @Override
                    public void onFailure(Object errorInfo) {
                        bookListListener.onFailure("加载错误");
                    }
                });
    }

    /**
     * 获取法规公告内容   同时更新数据库的数据
     *
     * @param bookInfo
     * @param bookListPresenter
     */
    @Override
    public void getNoticeContent(final BookInfo bookInfo, final BookListPresenterImpl bookListPresenter) {
        //公告的sid 比接口需要的id 多了 180000000
        int id = bookInfo.getSid() - 180000000;
        // The request id is the notice's sid minus 180000000. For example, sid 180000025 asks for
        // detail 25.
        ApiConstants.getInstance().getNoticeInfo(SupportModelUtils.getMapParamert(), "getnoticedetail", String.valueOf(id))
                .subscribeOn(Schedulers.io())
                .subscribe(new ApiResponse<String>() {
                    @Override
                    public void onSuccess(String content) {
                        try {
                            // The same offset-free id names both the folder and the file: sid
                            // 180000025 gives <base>/f25/bookinfo_25.dat.
                            int sid =bookInfo.getSid() - 180000000;
                            String path = createFile("f" + sid);
                            ContentBean contentBean = new ContentBean();
                            //保存数据
                            contentBean.setBooksid(sid);
                            // The (booksid, sid -1) pair identifies a notice's single content row,
                            // and the lookup below uses the same pair.
                            contentBean.setSid(-1);
                            contentBean.setTitle("");
                            contentBean.setTypeView(2);
                            // The text is written with the platform default charset and overwrites
                            // any earlier file at this path. The ContentBean keeps the file path
                            // rather than the text.
                            File file = new File(path + "bookinfo_" + sid + ".dat");
                            FileOutputStream fos = new FileOutputStream(file);
                            try {
                                fos.write(content.getBytes());
                            } finally {
                                fos.close();
                            }
                            contentBean.setContent(file.toString());

                            // Looks for an existing content row for this notice. Because the path
                            // never changes for a given id, an existing row already points to the
                            // file just rewritten.
                            ContentBean isHave1 = AppContext.getInstance().getDaoSession().queryBuilder(ContentBean.class)
                                    .where(ContentBeanDao.Properties.Booksid.eq(sid), ContentBeanDao.Properties.Sid.eq(-1))
                                    .limit(1)
                                    .offset(0)
                                    .build().unique();
                            // A row is inserted only the first time. Later fetches refresh the
                            // file but leave the row as it was.
                            if (isHave1 == null) {
                                AppContext.getInstance().getDaoSession().insert(contentBean);
                            }
                            //通知前端
                            bookListPresenter.getNoticeContentSuccess(bookInfo);

                        } catch (Exception e) {
                            // Any failure while writing the file or the row is reported through
                            // onFailure, so the presenter always gets either success or failure.
                            e.printStackTrace();
                            onFailure("法规公告内容获取失败");
                        }
                    }

                    @Override
                    public void onFailure(Object errorInfo) {
                        bookListPresenter.getNoticeContentFailure("法规公告内容获取失败");
                    }
                });
    }

    /**
     * Returns the first 30 matching books. CATALOGSID and CATALOGNAME use LIKE with wildcards on
     * both sides, so a categoryId of 5 also matches a CATALOGSID containing 15. Grouped books
     * appear only through their group head (GROUPID = SID) or as ungrouped rows (GROUPID -1 or 0).
     */
    @Override
    public void loadLocalData(int categoryId, String sharactiertic, int offset, final IBookListPresenter.BookListListener bookListListener) {
        //执行查询
        List<BookInfo> bookInfos = AppContext.getDaoSession().getBookInfoDao()
                .queryRaw("where CATALOGSID like ? and  CATALOGNAME like ?  and RANKING <> 0 and AREATYPE <> 7 and (GROUPID= SID or GROUPID =-1 or GROUPID =0) order by RANKING asc, UPDATETIME DESC limit 30 offset 0", "%" + categoryId + "%", "%" + sharactiertic + "%");

        //过滤掉无效的数据
        List<BookInfo> ds = new ArrayList<>();
        // Drops rows without TEXT, such as the stubs saveWeight inserts with only SID and RANKING,
        // until a book list fills them in.
        for (BookInfo info : bookInfos) {
            if (info != null && info.getText() != null) {
                ds.add(info);
            }
        }
        bookListListener.loadLocalSuccess(ds);
    }

    @Override
    public void loadMore(int categoryId, String sharactiertic, int offset, final IBookListPresenter.BookListListener bookListListener) {
        // Same filters and order as loadLocalData, but starts at the given offset. Rows here are
        // not filtered for missing TEXT.
        List<BookInfo> bookInfos = AppContext.getDaoSession().getBookInfoDao()
                .queryRaw("where CATALOGSID like ? and  CATALOGNAME like ? and RANKING <> 0 and AREATYPE <> 7 and (GROUPID= SID or GROUPID =-1 or GROUPID =0) order by RANKING asc, UPDATETIME DESC limit 30 offset ?",  "%"+categoryId+"%", "%"+sharactiertic+"%", String.valueOf(offset));
        bookListListener.loadMoreSuccess(bookInfos);
    }


    // sid tag 範圍id
    @Override
    public void getAreaLocalData(int categoryId, String sharactiertic, int identityId, int scopeId, int offset,final IBookListPresenter.BookListListener bookListListener) {
        // Restricts rows to one area type and area sid, with no limit, so the whole area list is
        // returned in one call.
        List<BookInfo> bookInfos = AppContext.getDaoSession().getBookInfoDao()
                .queryRaw("where CATALOGSID like ? and CATALOGNAME like ?  and RANKING <> 0 and AREATYPE = ? and AREASID = ? and  (GROUPID =sid or GROUPID =-1 or GROUPID=0) order by RANKING asc,UPDATETIME desc", "%"+categoryId+"%", "%"+sharactiertic+"%", String.valueOf(identityId), String.valueOf(scopeId));

        //过滤掉无效的数据
        List<BookInfo> ds = new ArrayList<>();
        for (BookInfo info : bookInfos) {
            if (info != null && info.getText() != null) {
                ds.add(info);
            }
        }
        bookListListener.loadLocalSuccess(ds);
    }

    //加载更多
    @Override
    public void loadMore(int categoryId, String sharactiertic, int identityId, int scopeId, int offset, final IBookListPresenter.BookListListener bookListListener) {
        // This is paged by offset in steps of 30, like the other loadMore.
        List<BookInfo> bookInfos = AppContext.getDaoSession().getBookInfoDao()
                .queryRaw("where CATALOGSID like ? and CATALOGNAME like ? and RANKING <> 0 and AREATYPE = ? and AREASID= ? and (GROUPID= SID or GROUPID =-1 or GROUPID =0) order by RANKING asc, UPDATETIME DESC limit 30 offset ?", "%"+categoryId+"%", "%"+sharactiertic+"%", String.valueOf(identityId), String.valueOf(scopeId), String.valueOf(offset));

        // Unlike getAreaLocalData, this passes rows on without dropping those that lack TEXT.
        bookListListener.loadMoreSuccess(bookInfos);
    }

    //保存书籍权重信息
    private void saveWeight(List<BookListWeightJson.BooksBean> booksBeans){
        // Writes all rankings in one transaction. On any exception, setTransactionSuccessful is
        // skipped and endTransaction rolls back every row of this batch.
        Database db = null;
        try {
            db = AppContext.getInstance().getDaoSession().getDatabase();
            db.beginTransaction();
            for(BookListWeightJson.BooksBean bean:booksBeans){
                //先根据sid找出数据库中是否存在该sid的书籍信息
                BookInfo  uniqueBookInfo = DaoUtils.uniqueBookInfo(String.valueOf(bean.getId()));
                // Uses raw SQL. An unknown book gets a stub row with only its SID and RANKING set
                // and zeros in the other listed columns, so its ranking is already in place when
                // the book list arrives.
                if(uniqueBookInfo==null){//不存在则insert 数据
                    String sql = "insert into BOOK_INFO(SID,AREATYPE,AREASID,TYPE,ALTERTYPE,DOWNENABLE,IMGID,GROUPID,DBTYPE,READ_SCHEDULE,IS_IMPORT,CHAPTER_ID,IS_FAVORITE,ATTACHTYPE,RANKING) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
                    // Placeholder values follow the column order above: the id first, thirteen
                    // zeros, and the ranking last.
                    DaoUtils.createSqlStatement(db.compileStatement(sql),bean.getId(),0,0,0,0,0,0,0,0,0,0,0,0,0,bean.getRanking());
                }else{
                    String sql = "update BOOK_INFO set RANKING= ? where SID=?";
                    DaoUtils.createSqlStatement(db.compileStatement(sql),bean.getRanking(),bean.getId());
                }
            }
            // Commits only after every bean has been written.
            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            try {
                if (db != null) {
                    db.endTransaction();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    //判断是否需要更新权重信息
    private boolean isNeedRequestWeight(int categoryId,String date){
        // Reads the stored weight time for this category. An empty value means no weights were
        // ever saved for it, so a request is needed.
        String localDate = MMKVUtils.get("WEIGHT_TIME_"+categoryId,"").toString();
        if(TextUtils.isEmpty(localDate)){
            return true;
        }
        String todayStr = date;
        long l = ToolsUtil.getDaySub(localDate, todayStr);
        // A request is due only when ToolsUtil.getDaySub of the stored and current dates is above
        // 6. A result of 7 requests, a result of 6 does not.
        if(l>6){
            return true;
        }
        return false;
    }

    /**
     * Stores the normalised server date under the same per-category key that isNeedRequestWeight
     * reads.
     */
    private void saveWeightTime(int categoryId,String date){
        //保存到MMKV
        MMKVUtils.put("WEIGHT_TIME_"+categoryId, date);
    }
    /**
     * 保存bookinfo
     * @param bookInfoList booklist集合
     * @param key booklist的key  当 index下面的list时，没有key则为空字符串 （普通书籍）
     */
    private void saveBookInfo(List<BookInfo> bookInfoList,String key){
        // Inserts or updates each book by SID in one transaction. RANKING is set only on insert,
        // so rankings from saveWeight survive later list updates.
        Database db = null;
        try {
            db = AppContext.getInstance().getDaoSession().getDatabase();
            db.beginTransaction();
            // groupKey starts as the caller's key and is cleared at the first book that already
            // exists. Example: [A new, B existing, C new] stores the key on A only, and an empty
            // key on B and C.
            String groupKey = key;
            for (BookInfo bookInfo : bookInfoList) {
                //先根据sid找出数据库中是否存在该sid的书籍信息
                BookInfo  uniqueBookInfo = DaoUtils.uniqueBookInfo(String.valueOf(bookInfo.getSid()));
                BookShelfInfo shelfInfo = DaoUtils.uniqueBookShelfInfo(String.valueOf(bookInfo.getSid()));
                // A new book gets RANKING 180000000. This nonzero value lets it pass RANKING <> 0
                // in the local queries, and it sorts after any row with a smaller ranking.
                if(uniqueBookInfo==null){//不存在则insert 数据
                    String sql = "insert into BOOK_INFO(SID, TEXT, CATALOGSID, CATALOGNAME, VERSIONNAME, CREATEDATE, UPDATETIME, AREATYPE, AREASID, TYPE, " +
                            "ALTERTYPE, ALTERVER, ATTRIBUTEVER, DOWNENABLE, SIZE, IMGID, GROUPID, OLD_VERSION, GROUP_KEY, CHOSEN_SID," +
                            " DBTYPE, READ_SCHEDULE, IS_IMPORT,  CHAPTER_ID,  IS_FAVORITE, ATTACHTYPE, RANKING,IS_NEW_FORMAT,CAN_EXPORT,IS_CHARGE) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?," +
                            "?,?,?,?,?,?,?,?,?);";

                    // Arguments match the 30 columns in order: the book's fields, groupKey, then
                    // six zeros for CHOSEN_SID through ATTACHTYPE, the default ranking, and the
                    // three flags.
                    DaoUtils.createSqlStatement(db.compileStatement(sql),bookInfo.getSid(),bookInfo.getText(),bookInfo.getCatalogsid(),bookInfo.getCatalogname(),bookInfo.getVersionname(),
                            bookInfo.getCreatedate(),bookInfo.getUpdatetime(),bookInfo.getAreatype(),bookInfo.getAreasid(),bookInfo.getType(),
                            bookInfo.getAltertype(),bookInfo.getAlterver(),bookInfo.getAttributever(),bookInfo.getDownenable(),bookInfo.getSize(),
                            bookInfo.getImgid(),bookInfo.getGroupid(),bookInfo.getOldVersion(),groupKey,0,
                            0,0,0,0,0,
                            0,180000000,bookInfo.getIsNewFormat(),bookInfo.getCanExport(),bookInfo.getIsCharge());


                }else{//存在 更新数据库

                    ToolsUtil.getMergeStr(uniqueBookInfo.getGroupKey(), groupKey).length();
                    //遇到已存在的书籍后，之后插入的书籍不再保存分组key
                    groupKey = "";

                    String sql = null;
                    //本地已有附件版本且在书架中时，不更新ALTERVER
                    if(!TextUtils.isEmpty(uniqueBookInfo.getAlterver()) && shelfInfo != null){
                         // A book that has an attachment version locally and is also on the shelf
                         // keeps its ALTERVER, so the server's value does not replace it.
                         sql =
                                "update BOOK_INFO set SID= ?, TEXT = ? , CATALOGSID = ?, CATALOGNAME =?, VERSIONNAME =?, " +
                                        "CREATEDATE =?, UPDATETIME=?, AREATYPE =?, AREASID =?, TYPE =?, ALTERTYPE =? , " +
                                        "ATTRIBUTEVER=?, DOWNENABLE=?, SIZE=?, IMGID=?, GROUPID=?, " +
                                        "OLD_VERSION =?, GROUP_KEY=?, IS_NEW_FORMAT=?,CAN_EXPORT=?,IS_CHARGE=? WHERE SID=?;";
                        DaoUtils.createSqlStatement(db.compileStatement(sql),bookInfo.getSid(),bookInfo.getText(),bookInfo.getCatalogsid(),bookInfo.getCatalogname(),bookInfo.getVersionname(),
                                bookInfo.getCreatedate(),bookInfo.getUpdatetime(),bookInfo.getAreatype(),bookInfo.getAreasid(),bookInfo.getType(),
                                bookInfo.getAltertype(),bookInfo.getAttributever(),bookInfo.getDownenable(),bookInfo.getSize(),
                                bookInfo.getImgid(),bookInfo.getGroupid(),bookInfo.getOldVersion(),"",bookInfo.getIsNewFormat(),bookInfo.getCanExport(),bookInfo.getIsCharge(),bookInfo.getSid());
                    }else{
                         // Otherwise, ALTERVER is overwritten along with the other fields. In both
                         // branches, GROUP_KEY is set to an empty string and RANKING is left as it
                         // was.
                         sql =
                                "update BOOK_INFO set SID= ?, TEXT = ? , CATALOGSID = ?, CATALOGNAME =?, VERSIONNAME =?, " +
                                        "CREATEDATE =?, UPDATETIME=?, AREATYPE =?, AREASID =?, TYPE =?, ALTERTYPE =? , " +
                                        "ALTERVER =?, ATTRIBUTEVER=?, DOWNENABLE=?, SIZE=?, IMGID=?, GROUPID=?, " +
                                        "OLD_VERSION =?, GROUP_KEY=?, IS_NEW_FORMAT=?,CAN_EXPORT=?,IS_CHARGE=? WHERE SID=?;";
                        DaoUtils.createSqlStatement(db.compileStatement(sql),bookInfo.getSid(),bookInfo.getText(),bookInfo.getCatalogsid(),bookInfo.getCatalogname(),bookInfo.getVersionname(),
                                bookInfo.getCreatedate(),bookInfo.getUpdatetime(),bookInfo.getAreatype(),bookInfo.getAreasid(),bookInfo.getType(),
                                bookInfo.getAltertype(),bookInfo.getAlterver(),bookInfo.getAttributever(),bookInfo.getDownenable(),bookInfo.getSize(),
                                bookInfo.getImgid(),bookInfo.getGroupid(),bookInfo.getOldVersion(),"",bookInfo.getIsNewFormat(),bookInfo.getCanExport(),bookInfo.getIsCharge(),bookInfo.getSid());
                    }
                }
            }
            // Reached only when every book was written. Otherwise endTransaction discards the
            // whole batch.
            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
            // The error is uploaded as well as printed, unlike in saveWeight.
            ExceptionUtils.uploadErrorMsg("根据key 获取数据列表",e);
        }finally {
            try {
                if (db != null) {
                    db.endTransaction();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            // The SQL above bypasses greenDAO's identity scope, where uniqueBookInfo left the row
            // as it was before (a weight stub has no text): the local lists must read it afresh.
            AppContext.getInstance().getDaoSession().getBookInfoDao().detachAll();
        }
    }

    /**
     * Builds a folder path under FilePathUtils.getFilePath(), creates it when needed, and returns
     * it with a trailing slash so that a file name can be appended directly.
     */
    private String createFile(String filePath) {
        filePath = FilePathUtils.getFilePath() + "/" + filePath;
        File file = new File(filePath);
        //不存在或者不是文件夹时创建文件夹
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
        // The trailing slash is what lets getNoticeContent join path and file name with no
        // separator.
        filePath += "/";
        return filePath;
    }
}
