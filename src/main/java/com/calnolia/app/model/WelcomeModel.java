/*
 * Keeps the app's local greenDAO database and MMKV store in step with server and bundled data,
 * usually at startup. The area, region and category dictionaries are replaced only when the
 * version string in a response differs from the one kept in a VersionInfo row under a fixed name,
 * and that version row is rewritten after each complete payload. getAppStatus sends device,
 * account, shelf and download figures to the status endpoint. Its io-thread callback then stores
 * feature switches, service URLs, the account, daily task records, the update offer and the
 * pending book-update list, and posts EventBus messages. Notices from a bundled asset and
 * prize-upload categories use sid offsets of 180000000 and 190000000, so the catalog refresh,
 * which deletes only sids below 190000000, keeps the upload categories. Abolished-book groups and
 * their books arrive as XML and are merged by group key and book sid.
 */
package com.calnolia.app.model;

import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.util.Xml;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.model.imodel.IWelcomeModel;
import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.app.utils.downutils.DownCheckUtil;
import com.calnolia.base.app.CommonAppContext;
import com.calnolia.base.bean.CategoryJsonInfo;
import com.calnolia.base.bean.CountryAreaJsonInfo;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.RegionJsonInfo;
import com.calnolia.base.bean.SoftUpdateInfo;
import com.calnolia.base.bean.TaskLog;
import com.calnolia.base.bean.bookcity.BookGroupBean;
import com.calnolia.base.bean.bookcity.MainConfigJsonInfo;
import com.calnolia.base.bean.entity.AreaInfo;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.BookShelfInfo;
import com.calnolia.base.bean.entity.BookUpdateInfo;
import com.calnolia.base.bean.entity.CategoryInfo;
import com.calnolia.base.bean.entity.ChosenBean;
import com.calnolia.base.bean.entity.RegionInfo;
import com.calnolia.base.bean.entity.UpdateBookInfo;
import com.calnolia.base.bean.entity.UserInfo;
import com.calnolia.base.bean.entity.VersionInfo;
import com.calnolia.base.bean.gen.BookGroupBeanDao;
import com.calnolia.base.bean.gen.BookInfoDao;
import com.calnolia.base.bean.gen.CategoryInfoDao;
import com.calnolia.base.bean.gen.TaskLogDao;
import com.calnolia.base.bean.prizeupload.PrizeUploadCategoryBean;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.http.ApiClient;
import com.calnolia.base.utils.MMKVUtils;
import com.calnolia.base.utils.SupportModelUtils;
import com.calnolia.base.utils.SystemUtils;
import com.calnolia.ocsread.utils.SyncCloudAnnotations;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.jsoup.helper.StringUtil;
import org.xmlpull.v1.XmlPullParser;

/**
 * Shares no state between calls beyond the DAO session and MMKV store it reaches through static
 * helpers. The network methods subscribe on the io scheduler without switching back, so every DAO
 * and MMKV write inside their callbacks runs on an io thread rather than the caller's thread.
 */
public class WelcomeModel implements IWelcomeModel {

    /**
     * Each of these names keys a VersionInfo row that records the last imported version. The
     * exception is GETSTATUS, which is passed to the API client as the method argument of the
     * status request.
     */
    private final String GETCOUNTRYAREA = "getcountryarea";
    private final String GETREGIONLIST = "getregionlist";
    private final String GETCRIERIONCATALOG = "getcrierioncatalog";
    private final String GETSTATUS="getstatus";
    private final String GETNOTICELIST="getNoticeList";

    private Disposable d;

    /**
     * Returns true exactly when the response reports "success", whether or not any data was
     * stored. A failed insert of the areas is thrown.
     */
    @Override
    public boolean getCountryarea(Object obj) {
        // Looked up before the response is checked so the same row can be updated or inserted
        // below. A null result means the areas have never been imported.
        VersionInfo info = DaoUtils.checkName(GETCOUNTRYAREA);
        CountryAreaJsonInfo countryAreaJsonInfo = (CountryAreaJsonInfo) obj;
        if (countryAreaJsonInfo != null && countryAreaJsonInfo.getStatus().equals("success")) {
            CountryAreaJsonInfo.DataBean dataBean = countryAreaJsonInfo.getData();
            // An incomplete payload, with no version or an empty area list, still returns true but
            // leaves both the stored areas and the stored version as they were.
            if (dataBean != null && dataBean.getVersion() != null && dataBean.getAreas() != null && dataBean.getAreas().size() > 0) {
                String jsonVersion = dataBean.getVersion();
                List<AreaInfo> areaInfos = dataBean.getAreas();
                // Example: stored version 3 with response version 3 skips the reload. Response
                // version 4, or no stored row, clears AREA_INFO and imports again. The deleteAll
                // is not part of the saveAreas transaction, so if the import throws, the table
                // stays empty until the next refresh.
                if (info == null || !jsonVersion.equals(info.getVersion())) {
                    CommonAppContext.getDaoSession().deleteAll(AreaInfo.class);
                    saveAreas(areaInfos);
                }
                // Runs even when the versions matched, rewriting the same value. It is reached
                // only if saveAreas returned normally, because a thrown import leaves the method
                // before this point.
                if (info != null) {
                    info.setVersion(jsonVersion);
                    CommonAppContext.getDaoSession().update(info);
                } else {
                    info = new VersionInfo();
                    info.setName(GETCOUNTRYAREA);
                    info.setVersion(jsonVersion);
                    CommonAppContext.getDaoSession().insert(info);
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same version-gated replace as getCountryarea, applied to the region list. Rows go in through
     * greenDAO's insertInTx in one transaction instead of raw SQL, and there are no child rows to
     * flatten. A success status returns true even when the payload is incomplete and nothing is
     * written.
     */
    @Override
    public boolean getRegionlist(Object obj) {
        VersionInfo info = DaoUtils.checkName(GETREGIONLIST);
        RegionJsonInfo regionJsonInfo = (RegionJsonInfo) obj;
        if (regionJsonInfo != null && regionJsonInfo.getStatus().equals("success")) {
            RegionJsonInfo.DataBean dataBean = regionJsonInfo.getData();
            if (dataBean != null && dataBean.getVersion() != null && dataBean.getRegions() != null && dataBean.getRegions().size() > 0) {
                String jsonVersion = dataBean.getVersion();
                List<RegionInfo> regionInfos = dataBean.getRegions();
                // If insertInTx throws, the exception leaves the method before the version row is
                // touched, and the deleteAll just before it is not undone.
                if (info == null || !jsonVersion.equals(info.getVersion())) {
                    CommonAppContext.getDaoSession().deleteAll(RegionInfo.class);
                    CommonAppContext.getDaoSession().getRegionInfoDao().insertInTx(regionInfos);
                }
                if (info != null) {
                    info.setVersion(jsonVersion);
                    CommonAppContext.getDaoSession().update(info);
                } else {
                    info = new VersionInfo();
                    info.setName(GETREGIONLIST);
                    info.setVersion(jsonVersion);
                    CommonAppContext.getDaoSession().insert(info);
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Version-gated replace of the category dictionary. Unlike the other two dictionaries it
     * deletes only part of the table, then re-adds the two fixed notice categories after the
     * server's rows. It returns true for any success status and false otherwise.
     */
    @Override
    public boolean getCrierioncatalog(Object obj) {
        VersionInfo jsonVinfo = DaoUtils.checkName(GETCRIERIONCATALOG);
        CategoryJsonInfo jsonInfo = (CategoryJsonInfo) obj;
        if (jsonInfo != null && jsonInfo.getStatus().equals("success")) {
            CategoryJsonInfo.DataBean dataBean = jsonInfo.getData();
            if (dataBean != null && dataBean.getVersion() != null && dataBean.getCategories() != null && dataBean.getCategories().size() > 0) {
                String jsonVersion = dataBean.getVersion();
                List<CategoryInfo> categoryInfos = dataBean.getCategories();
                if (jsonVinfo == null || !jsonVersion.equals(jsonVinfo.getVersion())) {
                    // Removes only categories with sid below 190000000. Example: a server category
                    // with sid 1200 and the notice rows 180000000 and 180000001 are deleted, while
                    // an upload category stored by getUploadCatalog at 190000012 survives. The
                    // rows are removed without detaching cached entities, so entity objects
                    // already loaded for deleted rows stay in the session cache.
                    CommonAppContext.getDaoSession().getCategoryInfoDao().queryBuilder().where(CategoryInfoDao.Properties.Sid.lt(190000000)).buildDelete().executeDeleteWithoutDetachingEntities();

                    CommonAppContext.getDaoSession().getCategoryInfoDao().insertInTx(categoryInfos);
                    // The delete above also removed the notice rows, because their sids are below
                    // 190000000. They must be added back on every reload, or the notices imported
                    // by jsonArrayToBooks would point at a missing catalog.
                    addNotice();
                }
                if (jsonVinfo != null) {
                    jsonVinfo.setVersion(jsonVersion);
                    CommonAppContext.getDaoSession().update(jsonVinfo);
                } else {
                    jsonVinfo = new VersionInfo();
                    jsonVinfo.setName(GETCRIERIONCATALOG);
                    jsonVinfo.setVersion(jsonVersion);
                    CommonAppContext.getDaoSession().insert(jsonVinfo);
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Inserts top-level areas and their direct children in one transaction. Deeper descendants are
     * not visited. A failure rolls back the whole batch and is thrown on, so getCountryarea
     * records no new version and the next refresh imports the areas again.
     */
    private void saveAreas(List<AreaInfo> areaInfos) {
        Database db = null;
        try {
            AppContext.getInstance();
            db = AppContext.getDaoSession().getDatabase();
            db.beginTransaction();
            for (AreaInfo info : areaInfos) {
                execuSqlStatementArea(db, info);
                // Each child is inserted right after its parent, in the order the server sent
                // them, and keeps the PID it arrived with.
                List<AreaInfo> areaInfoList = info.getChild();
                if (areaInfoList != null && areaInfoList.size() > 0) {
                    for (AreaInfo ii : areaInfoList) {
                        execuSqlStatementArea(db, ii);
                    }
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrown after logging so getCountryarea leaves before writing the new version. The
            // finally block then ends the transaction without the success mark, which rolls back
            // every row inserted so far.
            throw e;
        } finally {
            try {
                if (db != null) {
                    // endTransaction runs on both the normal and the failing path. It commits only
                    // when setTransactionSuccessful was reached.
                    db.endTransaction();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Compiles a new statement for every row and binds SID, PID and NAME by position. It relies on
     * the caller's open transaction so that all rows commit or roll back together.
     */
    private void execuSqlStatementArea(Database db, AreaInfo info) {
        String sql = "insert into AREA_INFO (SID, PID, NAME) values (?,?,?);";
        DatabaseStatement ds = db.compileStatement(sql);
        ds.bindLong(1, info.getSid());
        ds.bindLong(2, info.getPid());
        ds.bindString(3, info.getName());
        ds.executeInsert();
    }

    /**
     * 在事务中使用原生SQL批量插入分类
     */
    private void saveCategorys(List<CategoryInfo> categoryInfos) {
        Database db = null;
        try {
            AppContext.getInstance();
            db = AppContext.getDaoSession().getDatabase();
            db.beginTransaction();
            for (CategoryInfo info : categoryInfos) {
                execuSqlStatementCategory(db, info);
                List<CategoryInfo> categoryInfoList = info.getChild();
                if (categoryInfoList != null && categoryInfoList.size() > 0) {
                    for (CategoryInfo ii : categoryInfoList) {
                        execuSqlStatementCategory(db, ii);
                    }
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Unlike saveAreas, a failure here is only logged. The batch rolls back in finally,
            // and the caller cannot tell a rolled-back batch from a committed one.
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
        // Runs after the transaction has ended, whether or not it committed, and its inserts are
        // not part of that transaction.
        addNotice();
    }

    /**
     * Binds five columns by position for one category, including its parent id and update date,
     * inside the caller's transaction.
     */
    private void execuSqlStatementCategory(Database db, CategoryInfo info) {
        String sql = "insert into CATEGORY_INFO(SID, NAME, AREATYPE, PARENTID, UPDATEDATE)values (?,?,?,?,?);";
        DatabaseStatement ds = db.compileStatement(sql);
        ds.bindLong(1, info.getSid());
        ds.bindString(2, info.getName());
        ds.bindLong(3, info.getAreatype());
        ds.bindLong(4, info.getParentid());
        ds.bindString(5, info.getUpdatedate());
        ds.executeInsert();
    }

    /**
     * Inserts a two-level pair of categories with areatype 6: a root at sid 180000000 and a child
     * at 180000001 whose parent is that root. Both are stamped with the current time.
     * getCrierioncatalog calls it after each catalog reload, because its delete removes both rows.
     */
    private void addNotice() {
        CategoryInfo noticeCategory = new CategoryInfo();
        noticeCategory.setSid(180000000);
        noticeCategory.setName("法规公告");
        noticeCategory.setAreatype(6);
        noticeCategory.setUpdatedate(ToolsUtil.getCurrentTime());
        AppContext.getInstance();
        AppContext.getDaoSession().insert(noticeCategory);

        CategoryInfo allCategory = new CategoryInfo();
        allCategory.setSid(180000001);
        allCategory.setName("全部专业");
        allCategory.setAreatype(6);
        // jsonArrayToBooks files every notice under catalog sid 180000001 with this same name, so
        // these values must stay in step with that method.
        allCategory.setParentid(180000000);
        allCategory.setUpdatedate(ToolsUtil.getCurrentTime());
        AppContext.getInstance();
        AppContext.getDaoSession().insert(allCategory);
    }

    /**
     * Builds the request from getAppStatueBean and returns at once. All handling happens
     * asynchronously in the success consumer. That consumer does nothing unless the status is
     * success, and it stops at the first step that throws, keeping whatever was written before
     * that step.
     */
    @Override
    public void getAppStatus() {
        AppStatus appStatus=getAppStatueBean();
        Map<String, String> param=new HashMap<>();
        //必要参数
        param.put("did", appStatus.getDid());
        param.put("uid", appStatus.getUid());
        param.put("uuid", appStatus.getUuid());
        //关联参数
        param.put("suggestionsid", appStatus.getSuggestionsid());
        param.put("booksid", appStatus.getBooksid());
        param.put("os_version", appStatus.getOs_version());
        param.put("device_type", appStatus.getDevice_type());

        //本地已下载书籍数量统计
        param.put("localbooknum", appStatus.getLocalbooknum());

        // Logs the complete request map, including the device id, user id and shelf sids.
        Log.i("welcom:", JSON.toJSONString(param));

        // The call is subscribed on the io scheduler with no observeOn. The callback therefore
        // runs on an io thread, and EventBus subscribers using the default posting mode receive
        // the events below on that same thread.
        ApiClient.getInstance().getApiManagerServices().getGetstatus(SupportModelUtils.getMapParamert(), GETSTATUS, param)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody value) throws Exception {
                        try {
                            // value.string() reads the whole body into memory. A parse error, or
                            // any required field missing further down, jumps to the catch at the
                            // end, and no later step runs.
                            JSONObject result = JSON.parseObject(value.string());
                            String statusStr = result.getString("status");
                            int suggestionCount = 0;
                            String check_date = null;
                            JSONObject uInfoJson = null;
                            JSONArray booksJson = null;
                            JSONObject softUpdateJson = null;
                            JSONObject switchJson=null;
                            JSONObject urlsJson=null;
                            String task_url = null;
                            String show_advert_url=null;
                            String base_url=null;
                            String vipInfo_url=null;
                            String userAccountInfo_url=null;
                            JSONObject share = null;
                            JSONArray cdnServer=null;
                            String agreement_date=null;
                            String config=null;

                            // A missing status or any value other than success skips everything
                            // below. Switches, URLs, the account and the pending-update list all
                            // keep their stored values.
                            if (statusStr != null && statusStr.equals("success")) {
                                // getInteger returns a boxed value. A missing suggestion_count
                                // unboxes null into the int, throws, and ends the handler before
                                // anything is stored.
                                suggestionCount = result.getInteger("suggestion_count");
                                check_date = result.getString("date");
                                uInfoJson = result.getJSONObject("uinfo");
                                booksJson = result.getJSONArray("books");
                                softUpdateJson = result.getJSONObject("softupdate");
                                switchJson=result.getJSONObject("switches");
                                urlsJson=result.getJSONObject("urls");
                                // urls is dereferenced without a null check, as are uinfo,
                                // softupdate, share_param and switches further down, so each of
                                // these objects must be present in a success response.
                                show_advert_url=urlsJson.getString("show_advert_url");
                                task_url=urlsJson.getString("task_url");
                                base_url=urlsJson.getString("base_url");
                                vipInfo_url=urlsJson.getString("vipinfo_url");
                                userAccountInfo_url=urlsJson.getString("useraccountinfo_url");
                                share=result.getJSONObject("share_param");
                                cdnServer=result.getJSONArray("cdn_server");
                                agreement_date=result.getString("agreement_date");
                                config=result.getString("config");

                                UserInfo uInfo = uInfoJson.toJavaObject(UserInfo.class);
                                SoftUpdateInfo suInfo = softUpdateJson.toJavaObject(SoftUpdateInfo.class);
                                List<BookUpdateInfo> books = jsonArrayToBookUpdateInfoList(booksJson);

                                // Example: share_param {"share_score":2} gives share_times 6, the
                                // default, and share_score 2.0. getFloatValue yields 0 when
                                // share_score is absent.
                                int share_times=share.getInteger("share_times")==null?6:share.getInteger("share_times");
                                float share_score=share.getFloatValue("share_score");
                                // The whole share_param object is stored as its JSON text under
                                // the same name, so other readers can parse it without a new
                                // status call.
                                MMKVUtils.put("share_param",share.toString());
                                //设置开关
                                setSwitches(switchJson);

                                // Keeps the address of the first server whose name contains cdn in
                                // any letter case, for example CDN_Main. The names come from a
                                // HashMap, so when several names match, which one is chosen is not
                                // defined. An empty or missing list leaves the stored cdn value
                                // unchanged.
                                if (cdnServer!=null){
                                    HashMap hashMap=jsonCdnServer(cdnServer);
                                    Set<String> keys=hashMap.keySet();
                                    for (String key : keys){
                                        if (key.toLowerCase().contains("cdn")){
                                            MMKVUtils.put("cdn",(String) hashMap.get(key));
                                            break;
                                        }
                                    }
                                }

                                // Each URL is written only while the stored value is empty.
                                // Example: with no stored taskUrl the response's task_url is
                                // saved. On later starts the stored one is kept even if the server
                                // sends a different address, until something else clears the key.
                                if (TextUtils.isEmpty((String) MMKVUtils.get("showAdUrl",null))) {
                                    MMKVUtils.put("showAdUrl",show_advert_url);
                                }
                                if (TextUtils.isEmpty((String) MMKVUtils.get("taskUrl",null))) {
                                    MMKVUtils.put("taskUrl",task_url);
                                }

                                if (TextUtils.isEmpty((String) MMKVUtils.get("baseUrl",""))) {
                                    MMKVUtils.put("baseUrl",base_url);
                                }

                                if (TextUtils.isEmpty((String) MMKVUtils.get("vipInfoUrl",""))) {
                                    MMKVUtils.put("vipInfoUrl",vipInfo_url);
                                }
                                if (TextUtils.isEmpty((String) MMKVUtils.get("userAccountInfoUrl",""))) {
                                    MMKVUtils.put("userAccountInfoUrl",userAccountInfo_url);
                                }

                                // A received account with a non-empty uid replaces the whole
                                // UserInfo table, so at most one account is stored. Event type 6
                                // is posted only on this path.
                                if (uInfo != null && !TextUtils.isEmpty(uInfo.getUid())) {
                                    //存储账户信息
                                    AppContext.getInstance();
                                    AppContext.getDaoSession().deleteAll(UserInfo.class);
                                    AppContext.getInstance();
                                    AppContext.getDaoSession().insert(uInfo);
                                    //通知我的页面更新
                                    MData mDataObject3 = new MData();
                                    mDataObject3.type = 6;
                                    EventBus.getDefault().post(mDataObject3);

                                    // 为已登录用户建立任务记录
                                    TaskLog taskLog1 = null;
                                    AppContext.getInstance();
                                    // unique() returns null when no row has this uid and throws if
                                    // more than one does. That exception is caught at the end of
                                    // the handler and skips every later step.
                                    taskLog1 = AppContext.getDaoSession().getTaskLogDao().queryBuilder().where(TaskLogDao.Properties.Uid.eq(uInfo.getUid())).unique();
                                    if (taskLog1 == null) {
                                        taskLog1 = new TaskLog();
                                        taskLog1.setCompleteCount(share_times);
                                        taskLog1.setCreateDate(ToolsUtil.getCurrentTime());
                                        taskLog1.setUid(uInfo.getUid());
                                        taskLog1.setTaskScore(share_score);
                                        taskLog1.setTaskState(0);
                                        taskLog1.setTaskDate(ToolsUtil.getCurrentTime());
                                        AppContext.getInstance();
                                        AppContext.getDaoSession().getTaskLogDao().insertInTx(taskLog1);
                                    } else {//已有任务且已完成,如果时间超过一天，则更新为新一天的任务
                                        // Example: a record at state 1 created a day or more
                                        // earlier, by ToolsUtil.getDaySub, is reset to state 0
                                        // with a fresh count, score and dates and ActualScore 0. A
                                        // record still at state 0 is left alone however old it is.
                                        if (taskLog1.getTaskState() == 1 && ToolsUtil.getDaySub(taskLog1.getCreateDate(), ToolsUtil.getCurrentTime()) >= 1) {
                                            taskLog1.setCompleteCount(share_times);
                                            taskLog1.setCreateDate(ToolsUtil.getCurrentTime());
                                            taskLog1.setUid(uInfo.getUid());
                                            taskLog1.setTaskScore(share_score);
                                            taskLog1.setTaskState(0);
                                            taskLog1.setActualScore(0);
                                            taskLog1.setTaskDate(ToolsUtil.getCurrentTime());
                                            AppContext.getInstance();
                                            AppContext.getDaoSession().getTaskLogDao().updateInTx(taskLog1);
                                        }
                                    }
                                } else {
                                    // Without an account the stored UserInfo is cleared, and only
                                    // a missing guest task record is created. An existing guest
                                    // record is never reset by this code.
                                    AppContext.getInstance();
                                    AppContext.getDaoSession().deleteAll(UserInfo.class);
                                    //给未登录的用户创建空记录
                                    TaskLog taskLog1 = null;
                                    AppContext.getInstance();
                                    taskLog1 = AppContext.getDaoSession().getTaskLogDao().queryBuilder().where(TaskLogDao.Properties.Uid.eq("")).unique();
                                    if (taskLog1 == null) {
                                        taskLog1 = new TaskLog();
                                        taskLog1.setCompleteCount(share_times);
                                        taskLog1.setCreateDate(ToolsUtil.getCurrentTime());
                                        taskLog1.setTaskScore(share_score);
                                        taskLog1.setTaskState(0);
                                        taskLog1.setTaskDate(ToolsUtil.getCurrentTime());
                                        AppContext.getInstance();
                                        AppContext.getDaoSession().getTaskLogDao().insertInTx(taskLog1);
                                    }
                                }

                                // Clears the shareDot flag on every successful status response
                                // whenever it exists.
                                List<String> keys= Arrays.asList(MMKVUtils.allKeys());
                                if (keys.contains("shareDot")) {
                                    MMKVUtils.remove("shareDot");
                                }

                                // check_date may be null if the response has no date, and it is
                                // stored as is. The suggestion count is stored as an int under
                                // update_feedback.
                                MMKVUtils.put("check_date", check_date);
                                //存储反馈提醒
                                MMKVUtils.put("update_feedback", suggestionCount);

                                // Cleared first so that a stale offer from an earlier check does
                                // not survive. It is set only when ToolsUtil.compareVersion
                                // returns -1 for the installed version name against the offered
                                // one.
                                AppContext.softUpdateInfo = null;
                                if (suInfo != null && suInfo.getVersion() != null && suInfo.getVersion().length() > 0) {
                                    if (ToolsUtil.compareVersion(ToolsUtil.getAppVersionName(), suInfo.getVersion()) == -1) {
                                        AppContext.softUpdateInfo = suInfo;
                                    }
                                }
                                // Runs before event type 11 is posted, so listeners of that event
                                // see the update_bookinfo list already rewritten by
                                // checkBooksUpdate.
                                checkBooksUpdate(books);
                                MData mDataObject8 = new MData();
                                mDataObject8.type = 11;
                                EventBus.getDefault().post(mDataObject8);

                                //隐私政策
                                MMKVUtils.put("updatePrivacyTips",agreement_date);

                                //存储配置
                                MMKVUtils.put("config",config);
                            }

                        } catch (Exception e) {
                            // Any failure, including a missing field, a bad version number in
                            // checkBooksUpdate or a DAO error, is only logged. Stores written
                            // before the failing step are kept, and the rest are skipped.
                            e.printStackTrace();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network or HTTP failures are only logged. Nothing is retried, and stored
                        // state is left unchanged.
                        throwable.printStackTrace();
                    }
                });
    }

    //防盗链功能的开启和关闭。1开启，0关闭
    //广告是否显示只，1显示，0不显示
    private void setSwitches(JSONObject switches) {
        // Both values are unboxed into primitive ints, so the two keys must be present. A missing
        // one throws, and getAppStatus's catch then abandons the URL, account, task and update
        // steps that follow.
        int using_cdn_update = switches.getInteger("using_cdn_update");
        int show_advert = switches.getInteger("show_advert");
        // Every optional switch is written only when its key is present, so a switch left out of
        // the response keeps its previously stored value.
        if (switches.containsKey("enable_chat"))//分享，备份，群聊功能开关,0关闭，1开启
            MMKVUtils.put("enable_chat",switches.getInteger("enable_chat"));

        if (switches.containsKey("enable_member"))//我的页面会员广告位,0,关闭，１开启
            MMKVUtils.put("enable_member",switches.getInteger("enable_member"));

        if (switches.containsKey("enable_service_set"))//个人中心中的设置。0关闭，１开启
            MMKVUtils.put("enable_service_set",switches.getInteger("enable_service_set"));

        if (switches.containsKey("enable_user_upload"))//上传页面显示,0不显示，1显示
            MMKVUtils.put("enable_user_upload",switches.getInteger("enable_user_upload"));

        // Stored under the upper-case key ENABLE_BLOG, unlike every other switch here, so readers
        // must use that spelling.
        if (switches.containsKey("enable_blog"))//我的页面中我的博客,0关闭，1开启
            MMKVUtils.put("ENABLE_BLOG",switches.getInteger("enable_blog"));

        if (switches.containsKey("enable_help"))//我的页面中帮助,0关闭，1开启
            MMKVUtils.put("enable_help",switches.getInteger("enable_help"));

        if (switches.containsKey("enable_feedback"))//我的页面中反馈,0关闭，1开启
            MMKVUtils.put("enable_feedback",switches.getInteger("enable_feedback"));

        if (switches.containsKey("enable_task"))//我的页面中每天任务,0关闭，1开启
            MMKVUtils.put("enable_task",switches.getInteger("enable_task"));

        if (switches.containsKey("enable_online_read"))//在线阅读入口,0关闭，1开启
            MMKVUtils.put("enable_online_read",switches.getInteger("enable_online_read"));

        if (switches.containsKey("enable_download_btn"))//图集下载按钮,0关闭，1开启
            MMKVUtils.put("enable_download_btn",switches.getInteger("enable_download_btn"));

        if (switches.containsKey("enable_ai"))//AI功能,0关闭，1开启
            MMKVUtils.put("enable_ai",switches.getInteger("enable_ai"));
    }

    /**读取本地公告列表**/
    @Override
    public boolean loadLocalNoticeJsonFile() {
        // The bundled asset is read and parsed on every call. Once a non-empty GETNOTICELIST
        // version is stored, the method returns true before importing anything. Otherwise it
        // returns true only when at least one notice was parsed.
        boolean isSuccess = false;
        String json = ToolsUtil.getStringFromAssets("local_json/noticeJsonFile.json");
        JSONObject result = JSON.parseObject(json);
        // A missing or empty data object skips the import and returns false, and no version row is
        // written.
        JSONObject data = result.getJSONObject("data");
        List<BookInfo> bookInfos = null;
        if (data != null && data.size() > 0) {
            JSONArray bookList = data.getJSONArray("notices");
            String version = data.getString("version");
            VersionInfo info = DaoUtils.checkName(GETNOTICELIST);
            if(info != null && info.getVersion() != null && info.getVersion().length() > 0){
                return true;
            }
            // jsonArrayToBooks logs its own failures and still returns, so the version row below
            // is written whatever the import outcome. Later calls then take the early return
            // above.
            bookInfos = jsonArrayToBooks(bookList);
            VersionInfo versionInfo = new VersionInfo();
            versionInfo.setName(GETNOTICELIST);
            versionInfo.setVersion(version);
            AppContext.getInstance();
            AppContext.getDaoSession().getVersionInfoDao().insertInTx(versionInfo);
        }
        if (bookInfos != null && bookInfos.size() > 0) {
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * Imports notice entries as BookInfo rows in one transaction. Each entry is updated in place
     * when a row with its offset sid and areatype 6 exists, and inserted otherwise. It returns the
     * parsed objects, not the rows stored.
     */
    public List<BookInfo> jsonArrayToBooks(JSONArray bookList) {
        List<BookInfo> bookInfos = new ArrayList<>();
        Database db = null;
        try {
            AppContext.getInstance();
            db = AppContext.getDaoSession().getDatabase();
            db.beginTransaction();
            for (int i = 0; i < bookList.size(); i++) {
                BookInfo bookInfo = new BookInfo();
                JSONObject temp = bookList.getJSONObject(i);
                // Notice ids are shifted into their own sid range. Example: id 5 becomes sid
                // 180000005, which cannot match a server book sid unless that book's sid is also
                // this large.
                bookInfo.setSid(temp.getInteger("id") + 180000000);
                bookInfo.setAreatype(6);
                bookInfo.setText(temp.getString("title"));
                bookInfo.setCreatedate(temp.getString("date"));
                bookInfo.setUpdatetime(temp.getString("updatedate"));
                bookInfo.setVersionname(temp.getString("newversion"));
                bookInfo.setOldVersion(temp.getString("oldversion"));
                // Links every notice to the child category that addNotice creates, so that
                // category must exist for the notices to appear under it.
                bookInfo.setCatalogsid("180000001");
                bookInfo.setCatalogname("全部专业");
                bookInfo.setDownenable(1);
                bookInfos.add(bookInfo);

                // Reformatted after the object is added to the list. The list holds the same
                // object, so callers see the reformatted time, and so does the database write
                // below.
                bookInfo.setUpdatetime(ToolsUtil.getformatDateTime(bookInfo.getUpdatetime()));
                BookInfo book = null;
                AppContext.getInstance();
                // The query goes through the DAO session, not the open transaction handle, but
                // both use the same database.
                book = AppContext.getDaoSession().queryBuilder(BookInfo.class).where(BookInfoDao.Properties.Sid.eq(bookInfo.getSid()), BookInfoDao.Properties.Areatype.eq(6)).limit(1).offset(0).build().unique();
                if (book != null) {
                    bookInfo.setId(book.getId());
                    // The update matches on SID alone and writes nine columns. OLD_VERSION and the
                    // other columns are written only on insert.
                    String sql = "update BOOK_INFO set SID= ?, TEXT = ? , CATALOGSID = ?, CATALOGNAME =?, VERSIONNAME =?, CREATEDATE =?, UPDATETIME=?, AREATYPE =?,  DOWNENABLE=? WHERE SID=?;";
                    DatabaseStatement ds = db.compileStatement(sql);
                    DaoUtils.createSqlStatement(ds, bookInfo.getSid(), bookInfo.getText(), bookInfo.getCatalogsid(), bookInfo.getCatalogname(), bookInfo.getVersionname(), bookInfo.getCreatedate(), bookInfo.getUpdatetime(), bookInfo.getAreatype(), bookInfo.getDownenable(), bookInfo.getSid());
                } else {
                    // Twenty-seven columns bound in order. The last six, READ_SCHEDULE through
                    // RANKING, are bound as 0 for a new notice.
                    String isql = "insert into BOOK_INFO(SID, TEXT, CATALOGSID, CATALOGNAME, VERSIONNAME, CREATEDATE, UPDATETIME, AREATYPE, AREASID, TYPE, ALTERTYPE, ALTERVER, ATTRIBUTEVER, DOWNENABLE, SIZE, IMGID, GROUPID, OLD_VERSION, GROUP_KEY, CHOSEN_SID, DBTYPE, READ_SCHEDULE, IS_IMPORT,  CHAPTER_ID,  IS_FAVORITE, ATTACHTYPE, RANKING) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
                    DatabaseStatement ds = db.compileStatement(isql);
                    DaoUtils.createSqlStatement(ds, bookInfo.getSid(), bookInfo.getText(), bookInfo.getCatalogsid(), bookInfo.getCatalogname(), bookInfo.getVersionname(), bookInfo.getCreatedate(),
                            bookInfo.getUpdatetime(), bookInfo.getAreatype(), bookInfo.getAreasid(), bookInfo.getType(), bookInfo.getAltertype(), bookInfo.getAlterver(), bookInfo.getAttributever(),
                            bookInfo.getDownenable(), bookInfo.getSize(), bookInfo.getImgid(), bookInfo.getGroupid(), bookInfo.getOldVersion(), bookInfo.getGroupKey(), bookInfo.getChosenSid(),
                            bookInfo.getDBType(), 0, 0, 0, 0, 0, 0);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Errors are logged, the transaction rolls back in finally, and the list built up to
            // the failing entry is still returned.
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
        return bookInfos;
    }

    /**
     * 检测是否需要更新书籍,有需要更新的书籍更新书籍,同时更新要更新的书籍缓存
     **/
    private void checkBooksUpdate(List<BookUpdateInfo> bookUpdateInfos) {
        // Starts from the sids already pending, from UpdateBookInfo rows and the stored
        // update_bookinfo list, so a queued book is skipped without comparing its versions again.
        ArrayMap<Integer, String> uc = getSidStrs();
        Iterator<BookUpdateInfo> iterator = bookUpdateInfos.iterator();
        while (iterator.hasNext()) {
            BookUpdateInfo bookUpdateInfo = iterator.next();
            int sid = bookUpdateInfo.getSid();
            if(uc.containsKey(sid)){
                //已记录为待更新的书籍跳过
                continue;
            }
            // Versions are compared as floats. Example: alter_version 1.10 parses to 1.1 and is
            // not greater than a stored 1.9, so no update is flagged. A non-numeric value throws
            // NumberFormatException out to getAppStatus's catch.
            String altve = bookUpdateInfo.getAlter_version();
            String attver = bookUpdateInfo.getAttribute_version();
            float nalterver = 0;
            if (altve != null && altve.length() > 0) {
                nalterver = Float.parseFloat(altve);
            }
            float nattributever = 0;
            if (attver != null && attver.length() > 0) {//该字段可能为null
                nattributever = Float.parseFloat(attver);
            }

            // Stored versions that are empty count as 0. For alterver the literal text null also
            // counts as 0, so a book never given versions is updated as soon as the server sends
            // any positive value.
            BookInfo bookInfo = DaoUtils.uniqueBookInfo(String.valueOf(sid));
            String oalterver = bookInfo.getAlterver();
            String oattributever = bookInfo.getAttributever();
            float oldAlterver = 0;
            if (oalterver != null && oalterver.length() > 0 && !oalterver.equals("null")) {
                oldAlterver = Float.parseFloat(oalterver);
            }
            float oldAttributever = 0;
            if (oattributever != null && oattributever.length() > 0) {
                oldAttributever = Float.parseFloat(oattributever);
            }
            // An attribute-only increase rewrites the row's attribute version and download flag
            // but does not queue the book. Only an alter-version increase adds the sid to the
            // pending set.
            if (nattributever > oldAttributever || nalterver > oldAlterver) {
                //更新图集信息
                if(nalterver > oldAlterver){
                    uc.put(sid, "");
                }
                updateBookAlterAndAttVer(sid, attver, bookUpdateInfo.getDownable());
            }
        }
        // The pending set is written back as a comma-joined string. Example: keys 12 and 34 become
        // 12,34, and getSidStrs reads that string on the next status check. An empty set stores an
        // empty string.
        MMKVUtils.put("update_bookinfo",StringUtil.join(uc.keySet(), ","));
    }

    /**
     * Writes only ATTRIBUTEVER and DOWNENABLE for the given sid, in its own transaction. The
     * stored alter version is left as it was. Errors are logged and roll the update back.
     */
    private void updateBookAlterAndAttVer(int sid, String attver, int downable) {
        Database db = null;
        try {
            AppContext.getInstance();
            db = AppContext.getDaoSession().getDatabase();
            db.beginTransaction();
            String isql = "update BOOK_INFO set  ATTRIBUTEVER=?,DOWNENABLE =? WHERE SID=?;";
            DatabaseStatement ds = db.compileStatement(isql);
            DaoUtils.createSqlStatement(ds, attver, downable, sid);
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
     * Builds the set of book sids already waiting for an update. It is an ArrayMap used as a set,
     * with empty-string values, merged from the UpdateBookInfo table and the comma list stored by
     * checkBooksUpdate.
     */
    private ArrayMap<Integer,String> getSidStrs(){
        //读取本地需要更新的书籍
        ArrayMap<Integer,String> uc=new ArrayMap();
        AppContext.getInstance();
        List<UpdateBookInfo> updateBookInfos = AppContext.getDaoSession().loadAll(UpdateBookInfo.class);
        if(updateBookInfos!=null) {
            for (UpdateBookInfo tmp : updateBookInfos) {
                uc.put(tmp.getSid(), "");
            }
        }

        // Example: 12,34 adds each sid whose BookInfo exists with non-empty text. A single value
        // such as 12, with no comma, is added without that lookup. A non-numeric single value
        // throws NumberFormatException.
        String todown = MMKVUtils.get("update_bookinfo","").toString();
        if( !TextUtils.isEmpty(todown)){
            if(todown.contains(",")) {
                String[] todown2 = todown.split(",");
                for (String tmp : todown2) {
                    if(!TextUtils.isEmpty(tmp)) {
                        BookInfo bookInfo=DaoUtils.getBookInfo(tmp);
                        if(bookInfo!=null && !TextUtils.isEmpty(bookInfo.getText())) {
                            uc.put(Integer.valueOf(tmp), "");
                        }
                    }
                }
            }else{
                uc.put(Integer.valueOf(todown), "");
            }
        }
        return uc;
    }

    /**
     * Collects the request values for getAppStatus from the app context, DaoUtils, MMKV and the
     * shelf table. It also counts downloaded books through DownCheckUtil, which makes this call
     * read from the database.
     */
    private AppStatus getAppStatueBean(){
        AppStatus appStatus = new AppStatus();
        //必要参数
        appStatus.setDid(AppContext.getAppDeviceId());
        appStatus.setUid(DaoUtils.getUid());
        appStatus.setUuid(AppContext.APP_UUID);
        //关联参数
        appStatus.setSuggestionsid((String) MMKVUtils.getProcessData("suggesstions", ""));

        AppContext.getInstance();
        // booksid stays empty when the shelf is empty. Otherwise it is the comma-joined sid list
        // from listToString.
        List<BookShelfInfo> bookInfos = AppContext.getDaoSession().loadAll(BookShelfInfo.class);

        String booksid="";
        if (bookInfos != null && bookInfos.size() > 0) {
            booksid=listToString(bookInfos);
            if (booksid.length()<=0) {
                booksid="";
            }
        }
        appStatus.setBooksid(booksid);

        appStatus.setOs_version(SystemUtils.getOSVersion());//手机系统版本信息，例如 android 4.3、android 5.0、ios 7.7
        appStatus.setSoft_version(ToolsUtil.getAppVersionName());//应用版本号
        appStatus.setDevice_type(SystemUtils.getDeviceModel());//手机型号

        //本地已下载书籍数量统计
        DownCheckUtil downCheckUtil=new DownCheckUtil();
        // The same list of finished downloads feeds both counters. The result is sent as JSON, for
        // example {"guifan":3,"tuji":1} for three norm books and one atlas.
        List<Integer> downOK=downCheckUtil.getBookShellInfoDownOk();
        int normDownCount=downCheckUtil.getNormDownCount(downOK).size();
        int atlasDownCount=downCheckUtil.getAtlasDownCount(downOK).size();

        HashMap<String,Integer> localbooks=new HashMap<>();
        localbooks.put("guifan",normDownCount);
        localbooks.put("tuji",atlasDownCount);
        String localbooknum=JSON.toJSONString(localbooks);
        appStatus.setLocalbooknum(localbooknum);
        return appStatus;
    }
   /**
    * Joins the shelf entries' book sids with commas and no trailing separator. Example: sids 3, 7
    * and 9 give 3,7,9, and one entry gives just its sid.
    */
   public String listToString(List<BookShelfInfo> bookInfos){
       StringBuilder sb=new StringBuilder();
       for (int i=0;i<bookInfos.size();i++){
           int sid=bookInfos.get(i).getBookSid();
           if (i==bookInfos.size()-1){
               sb.append(sid);
           }else {
               sb.append(sid);
               sb.append(",");
           }
       }
       return sb.toString();
   }
   /**
    * Plain inner holder of request values, all kept as strings. getAppStatueBean fills it, and
    * getAppStatus copies the values into the request map.
    */
   public class AppStatus{
       private String did;//设备ID
       private String uid;//用户uid
       private String uuid;//唯一标识
       private String suggestionsid;//该用户最新反馈信息id
       private String booksid;//该用户书架上书籍sid，用逗号分隔
       private String os_version;//手机系统版本信息，例如 android 4.3、android 5.0、ios 7.7
       private String soft_version;//应用版本号
       private String device_type;//手机型号。
       private String localbooknum;//本地已下载书籍数量统计

       public String getDid() {
           return did;
       }

       public void setDid(String did) {
           this.did = did;
       }

       public String getUid() {
           return uid;
       }

       public void setUid(String uid) {
           this.uid = uid;
       }

       public String getUuid() {
           return uuid;
       }

       public void setUuid(String uuid) {
           this.uuid = uuid;
       }

       public String getSuggestionsid() {
           return suggestionsid;
       }

       public void setSuggestionsid(String suggestionsid) {
           this.suggestionsid = suggestionsid;
       }

       public String getBooksid() {
           return booksid;
       }

       public void setBooksid(String booksid) {
           this.booksid = booksid;
       }

       public String getOs_version() {
           return os_version;
       }

       public void setOs_version(String os_version) {
           this.os_version = os_version;
       }

       public String getSoft_version() {
           return soft_version;
       }

       public void setSoft_version(String soft_version) {
           this.soft_version = soft_version;
       }

       public String getDevice_type() {
           return device_type;
       }

       public void setDevice_type(String device_type) {
           this.device_type = device_type;
       }

       public String getLocalbooknum() {
           return localbooknum;
       }

       public void setLocalbooknum(String localbooknum) {
           this.localbooknum = localbooknum;
       }
   }

   /**
    * All work is delegated to SyncCloudAnnotations.syncNoteList. Threading and error handling are
    * whatever that class provides.
    */
   @Override
    public void getBookNoteVersion(){
       //使用服务器版本信息
        SyncCloudAnnotations syncNet=new SyncCloudAnnotations();
        syncNet.syncNoteList();
    }

    /**
     * Passes the stored getmainconfig version row, which is null if none was ever saved, together
     * with the new config to BookCityModel. All comparing and writing happens there.
     */
    @Override
    public void saveMainConfigLoacl(MainConfigJsonInfo mainConfigJsonInfo) {
        VersionInfo versionInfo = DaoUtils.checkName("getmainconfig");
        BookCityModel bookCityModel = new BookCityModel();
        bookCityModel.saveMainConfigInfo(versionInfo, mainConfigJsonInfo);
    }

    /**
     * 上传内容分类数据获取
     */
    @Override
    public void getUploadCatalog(String jsonC) {
        // Expects data to be an object holding version and categories. A missing data or
        // categories value makes the calls below throw, and since nothing here catches it, the
        // exception reaches the caller.
        JSONObject jsonObject = JSON.parseObject(jsonC);
        JSONObject data = JSON.parseObject(jsonObject.getString("data"));
        String version = data.getString("version");
        List<PrizeUploadCategoryBean> categories = JSON.parseArray(data.getString("categories"), PrizeUploadCategoryBean.class);

        // A new version row is inserted on every call, without looking for an existing
        // getuploadcategory row first.
        VersionInfo info = new VersionInfo();
        info.setName("getuploadcategory");
        info.setVersion(version);
        AppContext.getInstance();
        AppContext.getDaoSession().getVersionInfoDao().insert(info);

        // Root upload category at sid 190000000 with parent 0 and areatype 7. Each server category
        // becomes its child at sid plus 190000000. Example: sid 12 becomes 190000012. The whole
        // range survives getCrierioncatalog, whose delete stops below 190000000.
        CategoryInfo categoryInfo1 = new CategoryInfo(190000000, "有奖上传", 7, 0, ToolsUtil.getCurrentTime());
        AppContext.getInstance();
        AppContext.getDaoSession().getCategoryInfoDao().insert(categoryInfo1);
        for (PrizeUploadCategoryBean bean : categories) {
            int sid = bean.getSid() + 190000000;
            CategoryInfo categoryInfo = new CategoryInfo(sid, bean.getName(), 7, 190000000, ToolsUtil.getCurrentTime());
            AppContext.getInstance();
            AppContext.getDaoSession().getCategoryInfoDao().insert(categoryInfo);
        }
    }

    /**
     * Fetches the abolished-book group list as XML. For every group that is new, or whose version
     * differs from the stored row with the same key, it fetches that group's books and saves the
     * group row. Unchanged groups are skipped.
     */
    public void getHostoryBooksKey() {
        ApiClient.getInstance()
                .getApiManagerServices()
                .getHostoryBookKey(SupportModelUtils.getMapParamert(),"getabolishgroup")
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<ResponseBody>() {
                    // Field of the anonymous consumer, replaced on each response. It holds the
                    // groups parsed from the latest body.
                    List<BookGroupBean> groupBeens;
                    @Override
                    public void accept(ResponseBody responseBody) {
                        try {
                            InputStream inputStream =  responseBody.byteStream();
                            groupBeens = saxXmlKey(inputStream);
                            if(groupBeens != null) {
                                for(int i=0;i<groupBeens.size();i++){
                                    BookGroupBean bean = groupBeens.get(i);
                                    String verison = bean.getVersion();
                                    //保存至数据库,如果值已经存在则更新,否则就新建
                                    //先检查数据中是否有相同的key值的数据
                                    AppContext.getInstance();
                                    BookGroupBean bean2 = AppContext.getDaoSession().queryBuilder(BookGroupBean.class)
                                            .where(BookGroupBeanDao.Properties.Key.eq(bean.getKey())).limit(1).offset(0).build().unique();
                                    // Example: a stored key with version 2 and a received version
                                    // 3 triggers a fetch and an update that reuses the stored id.
                                    // A matching version leaves the row and its books untouched.
                                    if(bean2 != null){
                                        if(!verison.equals(bean2.getVersion())){
                                            // The books request is a separate io subscription
                                            // started before the group row is saved. The two
                                            // writes can finish in either order.
                                            getHostoryBooks(bean.getKey());
                                            bean.setId(bean2.getId());
                                            AppContext.getInstance();
                                            AppContext.getDaoSession().update(bean);
                                        }
                                    }else{
                                        getHostoryBooks(bean.getKey());
                                        AppContext.getInstance();
                                        AppContext.getDaoSession().insert(bean);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });

    }

    /**
     * Fetches the books of one abolished group as XML and merges them into BOOK_INFO by sid. A
     * parse or DAO failure is logged and stops processing the rest of that response.
     */
    private void getHostoryBooks(final String key){
        ApiClient.getInstance()
                .getApiManagerServices()
                .getHostoryBook(SupportModelUtils.getMapParamert(),"getabolishlist",key)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) {
                        try {
                            InputStream inputStream =  responseBody.byteStream();
                            List<BookInfo> bookShelfInfos = saxXmlBook(inputStream);
                            AppContext.getInstance();
                            AppContext.getDaoSession().loadAll(BookShelfInfo.class);
                            for(int i=0;i<bookShelfInfos.size();i++){
                                BookInfo info  =  bookShelfInfos.get(i);
                                AppContext.getInstance();
                                //检查数据库中是否存在该条数据,如果存在则更新GroupId,否则就新建
                                List<BookInfo> bookShelfInfoList = AppContext.getDaoSession().queryBuilder(BookInfo.class).where(BookInfoDao.Properties.Sid.eq(info.getSid())).list();
                                // A sid match updates only GROUPID, keeping the other stored
                                // columns. An unmatched book is inserted with every parsed field.
                                if (bookShelfInfoList.size() > 0) {
                                    String sql = "update BOOK_INFO set GROUPID="+ info.getGroupid() +" where sid="+info.getSid();
                                    AppContext.getInstance();
                                    AppContext.getDaoSession().getDatabase().execSQL(sql);
                                } else {
                                    AppContext.getInstance();
                                    AppContext.getDaoSession().insert(info);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    //xml解析
    private List<BookGroupBean> saxXmlKey(InputStream inputStream) throws Exception{
        // Collects one BookGroupBean per node start tag, reading the key, version, minsid, maxsid,
        // count and createdate attributes, and ignores every other tag. A missing or non-numeric
        // minsid, maxsid or count throws and discards the whole list.
        List<BookGroupBean> groupBeens = new ArrayList<>();
        XmlPullParser xmlPullParser = Xml.newPullParser();
        xmlPullParser.setInput(inputStream,"UTF-8");
        int eventType = xmlPullParser.getEventType();

        // Advances one pull event at a time with next() until the end of the document. Only
        // START_TAG events do any work.
        while(eventType != XmlPullParser.END_DOCUMENT){
            switch (eventType){
                case XmlPullParser.START_TAG:
                    if("node".equals(xmlPullParser.getName())){
                        BookGroupBean bean = new BookGroupBean();
                        String key = xmlPullParser.getAttributeValue(null,"key");
                        String version = xmlPullParser.getAttributeValue(null,"version");
                        String minsid = xmlPullParser.getAttributeValue(null,"minsid");
                        String maxsid = xmlPullParser.getAttributeValue(null,"maxsid");
                        String count = xmlPullParser.getAttributeValue(null,"count");
                        String createdate = xmlPullParser.getAttributeValue(null,"createdate");
                        bean.setKey(key);
                        bean.setVersion(version);
                        bean.setMinsid(Integer.valueOf(minsid));
                        bean.setMaxsid(Integer.valueOf(maxsid));
                        bean.setCount(Integer.valueOf(count));
                        bean.setDate(createdate);
                        groupBeens.add(bean);
                    }
                    break;
                default:
                    break;
            }
            eventType = xmlPullParser.next();
        }
        return groupBeens;
    }

    /**
     * Parses node elements into BookInfo objects carrying the attributes this code reads. Sid,
     * groupid, areatype, areasid, type, altertype and downenable are converted with
     * Integer.valueOf, so each of these attributes must be present and numeric on every node.
     */
    private List<BookInfo> saxXmlBook(InputStream inputStream) throws Exception{
        List<BookInfo> infos = new ArrayList<>();
        XmlPullParser xmlPullParser = Xml.newPullParser();
        xmlPullParser.setInput(inputStream,"UTF-8");
        int eventType = xmlPullParser.getEventType();
        while(eventType != XmlPullParser.END_DOCUMENT){
            switch (eventType){
                case XmlPullParser.START_TAG:
                    // A BookInfo is created for every start tag, but only those built from node
                    // tags are filled and added.
                    BookInfo bookShelfInfo = new BookInfo();
                    if("node".equals(xmlPullParser.getName())){
                        String sid = xmlPullParser.getAttributeValue(null,"bookid");
                        String groupid = xmlPullParser.getAttributeValue(null,"groupid");
                        String text = xmlPullParser.getAttributeValue(null,"text");
                        String catalogsid = xmlPullParser.getAttributeValue(null,"catalogsid");
                        String catalogname = xmlPullParser.getAttributeValue(null,"catalogname");
                        String versionname = xmlPullParser.getAttributeValue(null,"versionname");
                        String createdate = xmlPullParser.getAttributeValue(null,"createdate");
                        String updatetime = xmlPullParser.getAttributeValue(null,"updatetime");
                        String areatype = xmlPullParser.getAttributeValue(null,"areatype");
                        String areasid = xmlPullParser.getAttributeValue(null,"areasid");
                        String type = xmlPullParser.getAttributeValue(null,"type");
                        String altertype = xmlPullParser.getAttributeValue(null,"altertype");
                        String alterver = xmlPullParser.getAttributeValue(null,"alterver");
                        String attributever = xmlPullParser.getAttributeValue(null,"attributever");
                        String downenable = xmlPullParser.getAttributeValue(null,"downenable");
                        String size = xmlPullParser.getAttributeValue(null,"size");
                        // A missing or malformed numeric attribute throws here. The exception
                        // leaves the parser and the caller's catch drops the whole response.
                        bookShelfInfo.setSid(Integer.valueOf(sid));
                        bookShelfInfo.setGroupid(Integer.valueOf(groupid));
                        bookShelfInfo.setText(text);
                        bookShelfInfo.setCatalogsid(catalogsid);
                        bookShelfInfo.setCatalogname(catalogname);
                        bookShelfInfo.setVersionname(versionname);
                        bookShelfInfo.setCreatedate(createdate);
                        bookShelfInfo.setUpdatetime(updatetime);
                        bookShelfInfo.setAreatype(Integer.valueOf(areatype));
                        bookShelfInfo.setAreasid(Integer.valueOf(areasid));
                        bookShelfInfo.setType(Integer.valueOf(type));
                        bookShelfInfo.setAltertype(Integer.valueOf(altertype));
                        bookShelfInfo.setAlterver(alterver);
                        bookShelfInfo.setAttributever(attributever);
                        bookShelfInfo.setDownenable(Integer.valueOf(downenable));
                        bookShelfInfo.setSize(size);
                        infos.add(bookShelfInfo);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if("node".equals(xmlPullParser.getName())){

                    }
                    break;
                default:
                    break;
            }
            eventType = xmlPullParser.next();
        }
        return infos;
    }

    /**
     * Requests fresh data for the books named in ids. For every returned entry it copies the
     * listed fields onto the local BookInfo found by uniqueBookInfo(ids) and saves it. The books
     * list of the anonymous consumer collects each parsed entry.
     */
    private void saveUpdateBookAttribute(final String ids){
        ApiClient.getInstance().getApiManagerServices().getupdatebook(SupportModelUtils.getMapParamert(),"getupdatebook", ids)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<ResponseBody>() {
                    List<BookInfo> books = new ArrayList<>();
                    @Override
                    public void accept(ResponseBody value) {
                        try {
                            JSONObject result = JSON.parseObject(value.string());
                            String statusStr = result.getString("status");
                            JSONArray bookListJson = result.getJSONArray("books");
                            // A response without a status throws on the comparison and is caught
                            // below, so nothing is written.
                            if (statusStr.equals("success")){
                                for(int i=0;i<bookListJson.size();i++){
                                    ChosenBean.DataBean bookBean = bookListJson.getJSONObject(i).toJavaObject(ChosenBean.DataBean.class);
                                    BookInfo bookInfo = new BookInfo(bookBean.getA(), bookBean.getB(), bookBean.getC(),
                                            bookBean.getD(), bookBean.getE(), bookBean.getF(), bookBean.getG(),
                                            bookBean.getH(), bookBean.getI(), bookBean.getJ(),bookBean.getK(),
                                            bookBean.getL(), bookBean.getM(), bookBean.getN(), bookBean.getO(),
                                            bookBean.getP(), bookBean.getQ(), bookBean.getAttachtype());
                                    books.add(bookInfo);
                                    // Every entry is copied onto the record returned for the whole
                                    // ids string, so with several entries each later one
                                    // overwrites the same record. The alter version and old
                                    // version are not among the copied fields.
                                    BookInfo info = DaoUtils.uniqueBookInfo(ids);
                                    info.setSid(bookInfo.getSid());
                                    info.setText(bookInfo.getText());
                                    info.setCatalogsid(bookInfo.getCatalogsid());
                                    info.setCatalogname(bookInfo.getCatalogname());
                                    info.setVersionname(bookInfo.getVersionname());
                                    info.setCreatedate(bookInfo.getCreatedate());
                                    info.setUpdatetime(bookInfo.getUpdatetime());
                                    info.setAreatype(bookInfo.getAreatype());
                                    info.setAreasid(bookInfo.getAreasid());
                                    info.setType(bookInfo.getType());
                                    info.setAltertype(bookInfo.getAltertype());
                                    info.setAttributever(bookInfo.getAttributever());
                                    info.setSize(bookInfo.getSize());
                                    info.setImgid(bookInfo.getImgid());
                                    info.setGroupid(bookInfo.getGroupid());
                                    info.setDownenable(bookInfo.getDownenable());
                                    info.setAttachtype(bookInfo.getAttachtype());
                                    AppContext.getInstance();
                                    AppContext.getDaoSession().update(info);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Maps each server_name to its server_address. Example: two entries named cdn1 keep only the
     * later address. A missing name is stored under a null key.
     */
    private HashMap jsonCdnServer(JSONArray cdnServer) {
        HashMap<String,String> cdn=new HashMap<>();
        for (int i=0;i<cdnServer.size();i++){
            JSONObject server=cdnServer.getJSONObject(i);
            cdn.put(server.getString("server_name"),server.getString("server_address"));
        }
        return cdn;
    }

    /**
     * Turns the status response's books array into update records carrying id, downable flag and
     * both version strings. A missing books array throws here, which getAppStatus's catch turns
     * into skipping the update check and everything after it.
     */
    private List<BookUpdateInfo> jsonArrayToBookUpdateInfoList(JSONArray booksJson) {
        List<BookUpdateInfo> books = new ArrayList<>();
        for (int i = 0; i < booksJson.size(); i++) {
            BookUpdateInfo bookUpdateInfo = new BookUpdateInfo();
            JSONObject obj = booksJson.getJSONObject(i);
            bookUpdateInfo.setSid(obj.getInteger("id"));
            bookUpdateInfo.setDownable(obj.getInteger("downable"));
            bookUpdateInfo.setAlter_version(obj.getString("alter_version"));
            bookUpdateInfo.setAttribute_version(obj.getString("attribute_version"));
            books.add(bookUpdateInfo);
        }
        return books;
    }
}
