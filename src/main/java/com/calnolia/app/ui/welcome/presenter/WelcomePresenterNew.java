/*
 * Runs the startup work behind the welcome screen: it fetches three versioned reference data sets
 * and hands each to WelcomeModel to store. When the network fails, it loads the bundled asset JSON
 * instead, then tells the IWelcomeView whether to go to the main screen. It also picks the API
 * host, first by downloading a server list (loadAddress) and then by probing the listed URLs one
 * by one (pollingIP and checkIp), and rebuilds ApiClient on the chosen base URL. Other methods do
 * one-off local upkeep: marking books for an info refresh, filling missing pinyin, adding a fixed
 * category and clearing old group data. The server list and the probe index are fields shared by
 * the polling callbacks, so checkIp only moves on to a next URL after pollingIP has stored the
 * list.
 */
package com.calnolia.app.ui.welcome.presenter;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.zhy.http.okhttp.OkHttpUtils;
import com.calnolia.app.InitConfig;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.model.WelcomeModel;
import com.calnolia.app.ui.welcome.view.ILoadAddInterface;
import com.calnolia.app.ui.welcome.view.IPollIpInterface;
import com.calnolia.app.ui.welcome.view.IWelcomeView;
import com.calnolia.app.utils.PinyinUtils;
import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.base.app.CommonAppContext;
import com.calnolia.base.app.ThreadManager;
import com.calnolia.base.bean.CategoryJsonInfo;
import com.calnolia.base.bean.CountryAreaJsonInfo;
import com.calnolia.base.bean.RegionJsonInfo;
import com.calnolia.base.bean.ServerBean;
import com.calnolia.base.bean.bookcity.MainConfigJsonInfo;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.BookShelfInfo;
import com.calnolia.base.bean.entity.CategoriesBean;
import com.calnolia.base.bean.entity.UpdateBookInfo;
import com.calnolia.base.bean.entity.UserInfo;
import com.calnolia.base.bean.entity.VersionInfo;
import com.calnolia.base.bean.gen.CategoriesBeanDao;
import com.calnolia.base.bean.gen.VersionInfoDao;
import com.calnolia.base.config.AppConfig;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.http.ApiClient;
import com.calnolia.base.http.ApiConstants;
import com.calnolia.base.utils.ExceptionUtils;
import com.calnolia.base.utils.FilePathUtils;
import com.calnolia.base.utils.LogWrite;
import com.calnolia.base.utils.MMKVUtils;
import com.calnolia.base.utils.PollIpUtils;
import com.calnolia.base.utils.SupportModelUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.jsoup.helper.StringUtil;

public class WelcomePresenterNew {
    private WelcomeModel model;
    private IWelcomeView welcomeView;
    /**
     * Each key is used twice: as the Name of a VersionInfo row and as the request key passed to
     * the matching API call, so a stored version is looked up under the same string the request
     * sends.
     */
    private final String GETCOUNTRYAREA = "getcountryarea";
    private final String GETREGIONLIST = "getregionlist";
    private final String GETCRIERIONCATALOG = "getcrierioncatalog";
    private static final String TAG = "WelcomePresenterNew";
    private VersionInfoDao versionInfoDao;

    /**
     * The VersionInfoDao is taken from the app DaoSession once here and reused by every checkName
     * call.
     */
    public WelcomePresenterNew(IWelcomeView welcomeView) {
        this.welcomeView = welcomeView;
        model = new WelcomeModel();
        versionInfoDao = AppContext.getInstance().getDaoSession().getVersionInfoDao();
    }

    /**
     * Returns the first VersionInfo whose Name equals name, or null when none is stored; with
     * limit(1), unique() never sees more than one row.
     */
    public VersionInfo checkName(String name) {
        org.greenrobot.greendao.query.Query<VersionInfo> builder = versionInfoDao.queryBuilder().where(VersionInfoDao.Properties.Name.eq(name)).limit(1).offset(0).build();
        VersionInfo versionInfo = builder.unique();
        return versionInfo;
    }

    /**
     * Both model calls share one try, so if getAppStatus throws, getBookNoteVersion is skipped and
     * the exception is only printed.
     */
    public void getAppStatus() {
        try {
            model.getAppStatus();
            model.getBookNoteVersion();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    //开始appMain
    public void startApp() {
        // Each request sends the version last stored for its key, or an empty string when no
        // VersionInfo row exists yet; on a first install all three send an empty string.
        VersionInfo countryAreaInfo = checkName(GETCOUNTRYAREA);
        String version = "";
        if (countryAreaInfo != null) {
            version = countryAreaInfo.getVersion();
        }
        Observable<?> getcountryarea = ApiClient.getInstance()
                .getApiManagerServices()
                .getcountryarea(SupportModelUtils.getMapParamert(), GETCOUNTRYAREA, version);
        VersionInfo regionInfo = checkName(GETREGIONLIST);
        // version is reused for each request, so it must be reset here; without the reset, a
        // missing region row would send the country-area version.
        version = "";
        if (regionInfo != null) {
            version = regionInfo.getVersion();
        }
        Observable<?> getregionlist = ApiClient.getInstance()
                .getApiManagerServices()
                .getregionlist(SupportModelUtils.getMapParamert(), GETREGIONLIST, version);
        VersionInfo catalogInfo = checkName(GETCRIERIONCATALOG);
        version = "";
        if (catalogInfo != null) {
            version = catalogInfo.getVersion();
        }
        Observable<?> getcrierioncatalog = ApiClient.getInstance()
                .getApiManagerServices()
                .getcrierioncatalog(SupportModelUtils.getMapParamert(), GETCRIERIONCATALOG, version);

        // merge subscribes to all three requests at once and passes each response to onNext as it
        // arrives, in any order; the instanceof checks route responses by type rather than by
        // arrival order.
        Observable.merge(getcountryarea, getregionlist, getcrierioncatalog)
                .subscribeOn(Schedulers.io()).subscribe(new Observer<Object>() {
            // A flag stays false unless its matching response arrived and the model reported it
            // stored; a model call that throws leaves its flag false, and the exception is only
            // printed.
            boolean isSuccess1 = false;
            boolean isSuccess2 = false;
            boolean isSuccess3 = false;

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                try {
                    if (o instanceof CountryAreaJsonInfo) {
                        isSuccess1 = model.getCountryarea(o);
                    } else if (o instanceof RegionJsonInfo) {
                        isSuccess2 = model.getRegionlist(o);
                    } else if (o instanceof CategoryJsonInfo) {
                        isSuccess3 = model.getCrierioncatalog(o);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                ExceptionUtils.uploadErrorMsg("欢迎界面网络数据解析失败",e);
               loadAssetsFile();
            }

            @Override
            public void onComplete() {
                Log.e(TAG, "onComplete: " + isSuccess1 + "===" + isSuccess2 + "====" + isSuccess3);
                // All three must succeed. For example, if country and region are stored but the
                // catalog returns false, the failure branch runs: on a first start it reports
                // through firstRequestFailed, and otherwise it still goes to the main screen with
                // whatever data is already on the device.
                if (isSuccess1 && isSuccess2 && isSuccess3) {
                    welcomeView.toMainActivity();
                } else {
                    if (AppContext.isFirstStartApp) {
                        firstRequestFailed();
                    } else {
                        requestFailed();
                        welcomeView.toMainActivity();
                    }
                }
            }
        });
    }


    /**
     * Fills the same three data sets and the main config from JSON files bundled under local_json,
     * and leaves the welcome screen only when all three data sets report success.
     */
    public void loadAssetsFile() {
        try {

            // Notice loading runs on the single-thread pool, apart from the asset parsing below;
            // it is tried only while AppContext.isRequestNotice is false, and REQUEST_NOTICE is
            // written only when the model reports the file loaded.
            ThreadManager.getSinglePool().execute(new Runnable() {
                @Override
                public void run() {
                    if (!AppContext.isRequestNotice) {//如果没请求过app启动页公告数据
                        boolean file = model.loadLocalNoticeJsonFile();
                        if (file) {
                            MMKVUtils.put("REQUEST_NOTICE", true);
                        }
                    }
                }
            });
            // The assets are parsed in a fixed order inside one try, so an exception in any step
            // skips every later step, including the call to analysisJson.
            String assetsStr1 = ToolsUtil.getStringFromAssets("local_json/getcountryarea.json");
            CountryAreaJsonInfo countryAreaJsonInfo1 = JSON.parseObject(assetsStr1, CountryAreaJsonInfo.class);
            boolean countryarea = model.getCountryarea(countryAreaJsonInfo1);

            String assetsStr2 = ToolsUtil.getStringFromAssets("local_json/getregionlist.json");
            RegionJsonInfo regionJsonInfo1 = JSON.parseObject(assetsStr2, RegionJsonInfo.class);
            boolean regionlist = model.getRegionlist(regionJsonInfo1);

            String assetsStr3 = ToolsUtil.getStringFromAssets("local_json/getcrierioncatalog.json");
            CategoryJsonInfo categoryJsonInfo1 = JSON.parseObject(assetsStr3, CategoryJsonInfo.class);
            boolean crierioncatalog = model.getCrierioncatalog(categoryJsonInfo1);

            String assetsMainConfigStr = ToolsUtil.getStringFromAssets("local_json/main.json");
            MainConfigJsonInfo configJsonInfo1 = JSON.parseObject(assetsMainConfigStr, MainConfigJsonInfo.class);
            model.saveMainConfigLoacl(configJsonInfo1);

            String uploadJsonStr = ToolsUtil.getStringFromAssets("local_json/uploadCatalog.json");
            // The upload catalog is read from assets on every call but passed to the model only
            // when no category with sid 190000000 is stored.
            CategoriesBean categoriesBean = AppContext.getInstance().getDaoSession().
                    getCategoriesBeanDao().queryBuilder().where(CategoriesBeanDao.Properties.Sid.eq(190000000)).
                    limit(1).offset(0).build().unique();
            if (categoriesBean == null) {
                model.getUploadCatalog(uploadJsonStr);
            }

            // If any of the three stores returns false, nothing here moves on from the welcome
            // screen.
            if (countryarea && regionlist && crierioncatalog) {
                analysisJson();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ExceptionUtils.uploadErrorMsg("欢迎界面本地数据解析失败",e);
        }
    }

    private void requestFailed() {

    }

    private void firstRequestFailed() {
        welcomeView.firstRequestFailed();
    }

    private void analysisJson() {
        welcomeView.toMainActivity();
    }

    /**
     * Makes sure a category with sid 190000000 exists with DBType 100: a missing row is inserted,
     * a stored row with DBType 1 is switched to 100, and any other DBType is left as it is.
     */
    public void addPrize() {
        CategoriesBean bean = AppContext.getInstance().getDaoSession().
                getCategoriesBeanDao().queryBuilder().where(CategoriesBeanDao.Properties.Sid.eq(190000000)).
                limit(1).offset(0).build().unique();
        //如果没有准备好的有奖上传，那么自动添加上去
        if (bean == null) {
            CategoriesBean addBean = new CategoriesBean();
            addBean.setSid(190000000);
            addBean.setName("有奖上传");
            addBean.setType(7);
            addBean.setDBType(100);
            AppContext.getInstance().getDaoSession().getCategoriesBeanDao().insert(addBean);
        } else {
            if (bean.getDBType() == 1) {
                bean.setDBType(100);
                AppContext.getInstance().getDaoSession().getCategoriesBeanDao().update(bean);
            }
        }
    }

    /**
     * The client with 15-second timeouts is built on every call, but it is handed to
     * OkHttpUtils.initClient only when getInstance() returns null.
     */
    public void initHttp() {
        OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
        //okhttpUtils 初始化
        if (OkHttpUtils.getInstance() != null) {
        } else {
            OkHttpUtils.initClient(mOkHttpClient);
        }
    }

    /**
     * The loadNewFormat flag in MMKV makes the deleteAll of book groups run once; after the flag
     * is set to true, later calls do nothing.
     */
    public void isLoadIsNewFormat() {
        boolean loadNewFormat = (boolean) MMKVUtils.get("loadNewFormat", false);
        if (!loadNewFormat) {//如果没有删除掉旧数据，那么删除所有分组信息
            CommonAppContext.getDaoSession().getBookGroupBeanDao().deleteAll();
            MMKVUtils.put("loadNewFormat", true);
        }
    }

    public void setShareKey(Context mContext) {
        //设置分享appkey
        InitConfig.initUmConfigAndOtherConfig(mContext);
    }

    /**
     * Collects the book sids to refresh. It starts from getSidStrs, then adds each shelved book
     * whose file bookSid/bookSid is missing under FilePathUtils.getFilePath() and whose BookInfo
     * has isNewFormat "1". The keys are saved as one comma-joined string under update_bookinfo.
     */
    public void isOcsOrHtml() {
        //是否需要更新书籍信息
        ArrayMap<Integer, String> sidStrs = getSidStrs();

        List<BookShelfInfo> bookShelfsList = DaoUtils.getbookshelfAll();
        for (BookShelfInfo bookShelfInfo : bookShelfsList) {
            int bookSid = bookShelfInfo.getBookSid();
            File file = new File(FilePathUtils.getFilePath(), bookSid + "/" + bookSid);
            if (!file.exists()) {
                BookInfo bookInfo = DaoUtils.getBookInfo(String.valueOf(bookSid));
                if (bookInfo != null && !TextUtils.isEmpty(bookInfo.getIsNewFormat())) {
                    if (bookInfo.getIsNewFormat().equals("1")) {
                        sidStrs.put(bookSid, "");
                    }
                }
            }
        }
        // The ArrayMap serves as a set whose values are unused, so a sid found in several sources
        // is saved once; for example, sids 12 and 40 saved earlier plus 12 found on the shelf give
        // just the two keys 12 and 40.
        String updateSids = StringUtil.join(sidStrs.keySet(), ",");
        MMKVUtils.put("update_bookinfo", updateSids);
    }

    /**
     * Merges sids from all UpdateBookInfo rows with those saved under update_bookinfo. For
     * "12,40," the split yields 12 and 40, because Java drops trailing empty parts, and a single
     * "12" is parsed directly. A non-numeric entry makes Integer.valueOf throw
     * NumberFormatException.
     */
    private ArrayMap<Integer, String> getSidStrs() {
        ArrayMap<Integer, String> sidStrs = new ArrayMap<>();
        //本地添加
        List<UpdateBookInfo> updateBookInfos = AppContext.getInstance().getDaoSession().loadAll(UpdateBookInfo.class);
        if (updateBookInfos != null) {
            for (UpdateBookInfo updateBookInfo : updateBookInfos) {
                sidStrs.put(updateBookInfo.getSid(), "");
            }
        }
        //已保存的待更新书籍
        String sids = MMKVUtils.get("update_bookinfo", "").toString();
        if (!TextUtils.isEmpty(sids)) {
            if (sids.contains(",")) {
                String[] split = sids.split(",");
                for (String sid : split) {
                    if (!TextUtils.isEmpty(sid)) {
                        sidStrs.put(Integer.valueOf(sid), "");
                    }
                }
            } else {
                sidStrs.put(Integer.valueOf(sids), "");
            }
        }
        return sidStrs;
    }

    /**
     * The body is saved under ips and passed to loadAddSuccess only if it parses as a JSON array;
     * if parseArray throws inside the success consumer, RxJava disposes the subscription and sends
     * that exception to the error consumer below.
     */
    public void loadAddress(final ILoadAddInterface iLoadAddInterface) {
        ApiClient.getInstance().getApiManagerServices()
                .loadUrlInfo(AppConfig.getServiceIPs()).subscribeOn(Schedulers.io())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody body) throws Exception {
                        String str = body.string();
                        // 校验返回内容是否为合法的 JSON 数组
                        JSON.parseArray(str);
                        MMKVUtils.put("ips", str);
                        if (iLoadAddInterface != null) {
                            iLoadAddInterface.loadAddSuccess(str);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogWrite.logMsg(throwable.getMessage());
                        throwable.printStackTrace();
                        // On any failure, the base URL falls back to AppConfig.HOST, ApiClient is
                        // rebuilt with getInstance(true), and that host is saved under checkip
                        // before loadAddError is called.
                        ApiConstants.BASE_URL = AppConfig.HOST;
                        ApiClient.getInstance(true);
                        MMKVUtils.put("checkip", ApiConstants.BASE_URL);
                        if (iLoadAddInterface != null) {
                            iLoadAddInterface.loadAddError();
                        }
                    }
                });
    }

    /**
     * Both fields are shared by every checkIp callback: serverBeans holds the parsed list, and i
     * counts failed probes to pick the next URL.
     */
    List<ServerBean> serverBeans;
    private int i = 0;

    /**
     * ip is the JSON array of servers, as saved by loadAddress; probing starts with the URL of the
     * first entry.
     */
    public void pollingIP(String ip, IPollIpInterface ipii) {
        serverBeans = JSON.parseArray(ip, ServerBean.class);
        ServerBean bean = serverBeans.get(0);
        String url = bean.getUrl();
        checkIp(url, ipii);
    }

    /**
     * Probes one URL; on success that URL becomes ApiConstants.BASE_URL, ApiClient is rebuilt, and
     * pollIpSuccess is called.
     */
    public void checkIp(final String ip, final IPollIpInterface pollIpInterface) {
        PollIpUtils pollIpUtils = new PollIpUtils(ip);
        pollIpUtils.checkIP(new PollIpUtils.PollIpCallBack() {
            @Override
            public void pollSuccess(String ip) {
                ApiConstants.BASE_URL = ip;
                ApiClient.getInstance(true);
                if (pollIpInterface != null) {
                    pollIpInterface.pollIpSuccess();
                }
            }

            @Override
            public void pollError() {
                // Example with three servers: a failure at index 0 sets i to 1 and probes
                // serverBeans[1]. After the third failure i is 3, the list is used up, and the URL
                // probed last is kept as the base URL and saved under checkip before pollIpError
                // is called.
                i++;
                if (serverBeans != null && i < serverBeans.size()) {
                    ServerBean bean = serverBeans.get(i);
                    String url = bean.getUrl();
                    checkIp(url, pollIpInterface);
                } else {
                    ApiConstants.BASE_URL = ip;
                    ApiClient.getInstance(true);
                    MMKVUtils.put("checkip", ApiConstants.BASE_URL);
                    if (pollIpInterface != null) {
                        pollIpInterface.pollIpError();
                    }
                }
            }
        });
    }

    /**
     * Runs on the short pool. For each book on the shelf, found by joining BOOK_INFO and
     * BOOK_SHELF_INFO on sid, whose PINYIN is null or empty, it computes pinyin from TEXT and
     * writes it back by SID; rows with a null TEXT are skipped.
     */
    public void textToPinyin() {
        ThreadManager.getShortPool().execute(new Runnable() {
            @Override
            public void run() {
                Cursor c = null;
                try {
                    PinyinUtils pinyinUtils = new PinyinUtils(AppContext.getInstance());
                    c = AppContext.getInstance().getDaoSession().getDatabase().rawQuery(
                            "select bi.PINYIN,bi.TEXT,bi.SID from BOOK_INFO bi ,BOOK_SHELF_INFO bs where bi.sid = bs.book_Sid",
                            null);
                    while (c.moveToNext()) {
                        String pinyin = c
                                .getString(c.getColumnIndex("PINYIN"));//拼音简拼
                        if (pinyin == null || pinyin.isEmpty()) {
                            String bookName = c
                                    .getString(c.getColumnIndex("TEXT"));
                            int bookSid = c.getInt(c.getColumnIndex("SID"));
                            if (bookName == null) {
                                continue;
                            }
                            String str1;
                            // The result of convertChineseToPinyin is used unless it is empty, in
                            // which case ToPinYinString is used; when the first converter succeeds
                            // it runs twice.
                            if (pinyinUtils.convertChineseToPinyin(bookName).isEmpty()) {
                                str1 = pinyinUtils.ToPinYinString(bookName);
                            } else {
                                str1 = pinyinUtils.convertChineseToPinyin(bookName);
                            }
                            String updatePinyinSql = "update BOOK_INFO set PINYIN = ? where SID = ?";

                            AppContext.getInstance().getDaoSession().getDatabase().execSQL(updatePinyinSql,
                                    new Object[]{str1, bookSid});
                        }
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    // The finally block closes the cursor whether the loop ends normally, stops on
                    // a SQLException, or stops on any other exception.
                    if (c != null)
                        c.close();
                }
            }
        });
    }

    /**
     * Reports a DNS error with the device id, the user id (empty when no user or uid is stored)
     * and the app version name; the response body is only logged, and a failure is only printed.
     */
    public void sendErrorDns() {
        String deviceId = AppContext.getAppDeviceId();
        String memId = "";
        UserInfo userinf = DaoUtils.getUserinf();
        if (userinf != null) {
            if (userinf.getUid() != null) {
                memId = userinf.getUid();
            }
        }
        String version = ToolsUtil.getAppVersionName();
        ApiConstants.getInstance().dnserror(SupportModelUtils.getMapParamert(), "dnserror", memId, deviceId, version,
                "cs.service-host.example")
                .subscribeOn(Schedulers.io()).subscribe(new Consumer<ResponseBody>() {
            @Override
            public void accept(ResponseBody body) throws Exception {
                try {
                    Log.d("DNSERROR", "onNext: " + body.string());
                } catch (IOException e) {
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
}
