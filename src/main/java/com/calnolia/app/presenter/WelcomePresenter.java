/*
 * Drives the startup screen. It fetches three catalogs (country areas, the region list and the
 * criterion catalog), sending the version string last stored for each, and saves them through
 * `WelcomeModel`. When the merged request fails it loads the same catalogs from bundled asset
 * JSON. It also probes a list of servers to choose `ApiConstants.BASE_URL`, and if every server
 * fails it downloads a fresh list. Smaller tasks report a DNS error, refresh app status and fill
 * in missing pinyin for shelved books. `checkIPCount` carries over between `pollingIP` calls on
 * the same presenter.
 */
package com.calnolia.app.presenter;

import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.model.WelcomeModel;
import com.calnolia.app.ui.view.WelcomeView;
import com.calnolia.app.utils.PinyinUtils;
import com.calnolia.app.utils.TLog;
import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.base.app.ThreadManager;
import com.calnolia.base.bean.CategoryJsonInfo;
import com.calnolia.base.bean.CountryAreaJsonInfo;
import com.calnolia.base.bean.RegionJsonInfo;
import com.calnolia.base.bean.ServerBean;
import com.calnolia.base.bean.bookcity.MainConfigJsonInfo;
import com.calnolia.base.bean.entity.CategoriesBean;
import com.calnolia.base.bean.entity.UserInfo;
import com.calnolia.base.bean.entity.VersionInfo;
import com.calnolia.base.bean.gen.CategoriesBeanDao;
import com.calnolia.base.bean.gen.VersionInfoDao;
import com.calnolia.base.config.AppConfig;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.http.ApiClient;
import com.calnolia.base.http.ApiConstants;
import com.calnolia.base.utils.ExceptionUtils;
import com.calnolia.base.utils.MMKVUtils;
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
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class WelcomePresenter {

    private WelcomeView mView;
    private WelcomeModel model;
    private VersionInfoDao versionInfoDao;
    private final String GETCOUNTRYAREA = "getcountryarea";//服务器地区目录请求的方法
    private final String GETREGIONLIST = "getregionlist";//服务器标准库目录请求的方法
    private final String GETCRIERIONCATALOG = "getcrierioncatalog";//服务器专业领域目录方法

    /**
     * Used only to time `loadAssetsFile` for its log line.
     */
    long startTime, endTime;
    /**
     * Counts the passes through `pollingIP` in which every listed server failed. It is never
     * reset.
     */
    int checkIPCount = 0;//检查IP轮询到的次数

    public WelcomePresenter(WelcomeView mView) {
        this.mView = mView;
        model = new WelcomeModel();
        versionInfoDao = AppContext.getInstance().getDaoSession().getVersionInfoDao();
    }

    public VersionInfo checkName(String name) {
        // Returns the one stored version record with this name, or null when there is none.
        return versionInfoDao.queryBuilder().where(VersionInfoDao.Properties.Name.eq(name)).limit(1).offset(0).build().unique();
    }

    /**
     * 请求网络数据
     */
    public void startApp() {
        // The stored version string goes with the request; an empty string is sent when nothing is
        // stored.
        VersionInfo versionInfo = checkName(GETCOUNTRYAREA);
        String versionYyyymmdd = "";
        if (versionInfo != null) {
            versionYyyymmdd = versionInfo.getVersion();
        }
        //地区目录接口
        Observable<CountryAreaJsonInfo> getcountryareaObservable = ApiClient.getInstance().getApiManagerServices().getcountryarea(SupportModelUtils.getMapParamert(), GETCOUNTRYAREA, versionYyyymmdd);

        //标准库目录接口
        VersionInfo regionVersionInfo = checkName(GETREGIONLIST);
        // The variable is reused, so it is cleared first and a catalog with no record sends an
        // empty string.
        versionYyyymmdd = "";
        if (regionVersionInfo != null) {
            versionYyyymmdd = regionVersionInfo.getVersion();
        }
        Observable<RegionJsonInfo> regionJsonInfoObservable = ApiClient.getInstance().getApiManagerServices().getregionlist(SupportModelUtils.getMapParamert(), GETREGIONLIST, versionYyyymmdd);

        VersionInfo classVersionInfo = checkName(GETCRIERIONCATALOG);
        versionYyyymmdd = "";
        if (classVersionInfo != null) {
            versionYyyymmdd = classVersionInfo.getVersion();
        }
        Observable<CategoryJsonInfo> categoryJsonInfoObservable = ApiClient.getInstance().getApiManagerServices().getcrierioncatalog(SupportModelUtils.getMapParamert(), GETCRIERIONCATALOG, versionYyyymmdd);

        // `merge` subscribes to all three requests at once, so replies reach `onNext` in any order
        // and are sorted by type. All callbacks, including the view calls, run on an io thread.
        Observable.merge(getcountryareaObservable, regionJsonInfoObservable, categoryJsonInfoObservable).subscribeOn(Schedulers.io()).subscribe(new Observer<Object>() {

            // Each flag holds the model's result for its catalog. It stays false if that reply
            // never arrives or saving it throws.
            boolean isSuccess1 = false;
            boolean isSuccess2 = false;
            boolean isSuccess3 = false;

            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Object obj) {
                // The exception is caught here, so a bad payload clears only its own flag and the
                // stream carries on to `onComplete`.
                try {
                    if (obj instanceof CountryAreaJsonInfo) {
                        isSuccess1 = model.getCountryarea(obj);
                    } else if (obj instanceof RegionJsonInfo) {
                        isSuccess2 = model.getRegionlist(obj);
                    } else if (obj instanceof CategoryJsonInfo) {
                        isSuccess3 = model.getCrierioncatalog(obj);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                ExceptionUtils.uploadErrorMsg("欢迎界面网络数据解析失败", e);
                loadAssetsFile();
            }

            @Override
            public void onComplete() {
                // With all three saved, the app goes to the main screen. Otherwise a first start
                // only shows the failure hint and stays, while a later start shows the hint and
                // moves on anyway.
                if (isSuccess1 && isSuccess2 && isSuccess3) {
                    if (AppContext.isFirstStartApp) {// 第一次启动直接进程
                        mView.putSharedPreferences();
                    }
                    mView.toMainActivity();
                } else {
                    if (AppContext.isFirstStartApp) {// 第一次启动直接进程
                        firstRequestFailed();
                    } else {
                        requestFailed();
                        mView.toMainActivity();
                    }
                }
            }
        });
    }

    public void loadAssetsFile() {
        try {
            startTime = System.currentTimeMillis();
            //加载留言说明
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (!AppContext.isRequestNotice) {
                        boolean b = model.loadLocalNoticeJsonFile();
                        if (b) {
                            mView.putRequestNoticeSharedPreferences();
                        }
                    }
                }
            }).start();

            // The bundled files go through the same model methods as the network replies, so
            // either path leaves the same stored data.
            String getcountryarea = ToolsUtil.getStringFromAssets("local_json/getcountryarea.json");
            CountryAreaJsonInfo getcountryareaInfo = JSON.parseObject(getcountryarea, CountryAreaJsonInfo.class);
            boolean countryarea = model.getCountryarea(getcountryareaInfo);

            String getregionlist = ToolsUtil.getStringFromAssets("local_json/getregionlist.json");
            RegionJsonInfo getregionlistInfo = JSON.parseObject(getregionlist, RegionJsonInfo.class);
            boolean regionlist = model.getRegionlist(getregionlistInfo);

            String getcrierioncatalog = ToolsUtil.getStringFromAssets("local_json/getcrierioncatalog.json");
            CategoryJsonInfo getcrierioncatalogInfo = JSON.parseObject(getcrierioncatalog, CategoryJsonInfo.class);
            boolean crierioncatalog = model.getCrierioncatalog(getcrierioncatalogInfo);

            String mainJson = ToolsUtil.getStringFromAssets("local_json/main.json");
            MainConfigJsonInfo mainConfigLoacl = JSON.parseObject(mainJson, MainConfigJsonInfo.class);
            model.saveMainConfigLoacl(mainConfigLoacl);

            String getUploadCatalog = ToolsUtil.getStringFromAssets("local_json/uploadCatalog.json");
            // The upload catalog is imported only when no category row with this Sid exists, so it
            // is not added again while that row is there.
            CategoriesBean unique = AppContext.getInstance().getDaoSession().getCategoriesBeanDao().queryBuilder().where(CategoriesBeanDao.Properties.Sid.eq(190000000)).limit(1).offset(0).build().unique();
            if (unique == null) {
                model.getUploadCatalog(getUploadCatalog);
            }

            // The view moves on only when all three catalogs were saved. Otherwise, or when an
            // exception is thrown, this method stays on the welcome screen.
            if (countryarea && regionlist && crierioncatalog) {
                analysisJson();
            }
            endTime = System.currentTimeMillis();
        } catch (Exception e) {
            e.printStackTrace();

            ExceptionUtils.uploadErrorMsg("欢迎界面本地数据解析失败", e);
        } finally {
            Log.e("TAG", "loadAssetsFile: " + (endTime - startTime));
        }
    }

    /**
     * 解析完所有本地数据
     */
    private void analysisJson() {
        // On the first start the preferences are written before any old databases are checked.
        if (AppContext.isFirstStartApp) {// 第一次启动直接进程
            mView.putSharedPreferences();
            transferringDataToNewApp();
        }
        mView.toMainActivity();
    }

    private void firstRequestFailed() {
        mView.showFailedHint();
    }

    private void requestFailed() {
        mView.showFailedHint();
    }

    /**
     * 转移老版本数据到新版本
     */
    private void transferringDataToNewApp() {
        // Lists the `.db` files in the app's own databases directory, and the four named files are
        // compared against that list.
        List<File> oldDbs = ToolsUtil.findFile(new File("/data/data/com.calnolia.app/databases/"), ".db");
        File oldBookDB = new File("/data/data/com.calnolia.app/databases/" + "bookdata.db");
        File oldUuidDB = new File("/data/data/com.calnolia.app/databases/" + "uuid.db");
        File oldRegionDB = new File("/data/data/com.calnolia.app/databases/" + "region.db");
        File oldServerDB = new File("/data/data/com.calnolia.app/databases/" + "server.db");

        // Data is moved only when there are at least eight `.db` files and all four named
        // databases are among them.
        if (oldDbs.size() >= 8 && oldDbs.contains(oldBookDB) && oldDbs.contains(oldUuidDB) && oldDbs.contains(oldRegionDB) && oldDbs.contains(oldServerDB)) {

            //老版本 数据转移
            mView.transferringDataToNewApp();

            TLog.i("老版本规范数据转移成功！");
        } else {
            TLog.i("不需要转移数据");
        }


    }

    public void getAppStatus() {
        try {
            model.getAppStatus();
            model.getBookNoteVersion();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getHostory() {
        model.getHostoryBooksKey();
    }

    /**
     * 轮询服务器地址列表,选出可用的地址
     */
    public void pollingIP(String jsonServerList) {
        boolean checkSuccess = false;
        // With no list to try, the bundled `ip.json` is handed to `setServer` and nothing is
        // probed here.
        if (TextUtils.isEmpty(jsonServerList)) {

            //如果服务器下载失败,轮询本地数据
            String loacalIps = ToolsUtil.getStringFromAssets("ip.json");
            mView.setServer(loacalIps);
            return;
        }

        // Servers are probed in list order, and the first one that answers becomes `BASE_URL`.
        List<ServerBean> serverList = JSON.parseArray(jsonServerList, ServerBean.class);//解析IP集合
        for (int i = 0; i < serverList.size(); i++) {
            String url = serverList.get(i).getUrl();
            String success = checkIp(url);
            // `checkIp` returns only "success" or "faild", so this branch is taken exactly when
            // the server answered.
            if (!TextUtils.isEmpty(jsonServerList) && !success.equalsIgnoreCase("faild")) {
                if (success.equalsIgnoreCase("success")) {
                    checkSuccess = true;
                    ApiConstants.BASE_URL = url;
                    ApiClient.getInstance(true);
                    break;
                }
                continue;
            } else {
                //不是最后一个并且ip请求失败,那么就请求下一个
                if (i < serverList.size() - 1) {
                    continue;
                }
                // Only the last server's failure counts a pass. For example, on the first and
                // second failed passes (count 1 and 2) a new list is fetched. On the third pass
                // (count 3) execution continues below.
                checkIPCount++;

                //如果轮询三次还是失败,那么就请求自建网站获取最新的ip
                // getServers polls the list it gets (setServer) or falls back itself.
                if (checkIPCount < 3) {
                    getServers();
                    return;
                }

                //如果自建网站也不行,那么就使用本地写死的ip
                ApiConstants.BASE_URL = AppConfig.getNoNetWorkBaseUrl();
                ApiClient.getInstance(true);
            }
            break;
        }

        // When no server answered, the first listed URL is used and saved under "checkip" before
        // the view is told to load local data.
        if (checkSuccess) {
            mView.checkIpSuccess();
        } else {
            //使用列表中配置的第一个ip
            ApiConstants.BASE_URL = serverList.get(0).getUrl();
            ApiClient.getInstance(true);

            //保存到本地
            MMKVUtils.put("checkip", ApiConstants.BASE_URL);
            mView.setLoadLocalData();
        }

    }

    /**
     * 检查服务器IP地址是否可用
     */
    public String checkIp(String ip) {
        // Returns "faild" unless the request completes. Any HTTP response counts as "success",
        // whatever its status code, because only an `IOException` changes the result. `execute`
        // blocks, for up to 10 seconds to connect and 10 to read, so this must not run on the main
        // thread.
        String status = "faild";

        Log.e("checkIp", "checkIp: " + ip);
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)//10秒连接超时
                .readTimeout(10, TimeUnit.SECONDS);//10秒读取超时
        OkHttpClient client = builder.build();
        String s = ip + "/webservice/webserviceandroid30.ashx?dt=json";
        Request request = new Request.Builder()
                .url(s).build();
        try {
            Response execute = client.newCall(request).execute();
            String date = execute.headers().get("Date");
            execute.close();
            status = "success";
        } catch (IOException e) {
            //连接失败的错误不上报
            if (!e.getMessage().trim().contains("failed to connect to ")) {
                e.printStackTrace();
                if (ip.contains("standards-host.example")) {
                    mView.setError(ip);
                }
            }
        }
        return status;
    }

    public void getServers() {
        try {
            // A synchronous request with 4-second limits that downloads the server list and passes
            // the body to `setServer`, whatever the HTTP status.
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(4, TimeUnit.SECONDS)//4秒连接超时
                    .readTimeout(4, TimeUnit.SECONDS);//4秒读取超时
            OkHttpClient okHttpClient = builder.build();
            Request request = new Request.Builder()
                    .url(AppConfig.getServiceIPs())
                    .build();
            Response execute = okHttpClient.newCall(request).execute();
            String serverJson = execute.body().string();
            Log.e("getServers", "getServers: " + serverJson);
            mView.setServer(serverJson);

        } catch (IOException e) {
            // On any `IOException`, timeouts included, a fixed address becomes `BASE_URL`, is
            // saved under "checkip", and the view loads local data.
            e.printStackTrace();
            ApiConstants.BASE_URL = "http://www.standards-host.example/";
            ApiClient.getInstance(true);

            //保存到本地
            MMKVUtils.put("checkip", ApiConstants.BASE_URL);
            mView.setLoadLocalData();
        }
    }

    public void sendErrorDns() {
        String device = AppContext.getAppDeviceId();
        UserInfo userinf = DaoUtils.getUserinf();
        // An empty uid is sent when no user is stored. The reply is only logged, and errors are
        // only printed.
        String uid = "";
        if (userinf != null && userinf.getUid() != null) {
            uid = userinf.getUid();
        }

        String versionno = ToolsUtil.getAppVersionName();
        String checkIP = "cs.standards-host.example";
        ApiConstants.getInstance().dnserror(SupportModelUtils.getMapParamert(), "dnserror", uid, device, versionno, checkIP).subscribeOn(Schedulers.io()).subscribe(new Consumer<ResponseBody>() {
            @Override
            public void accept(ResponseBody responseBody) throws Exception {
                try {
                    Log.d("DNSERROR", "onNext: " + responseBody.string());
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

    public void textToPinyin() {
        // Fills the `PINYIN` column for books that are on the shelf and have none, working on the
        // short pool off the UI thread.
        ThreadManager.getShortPool().execute(new Runnable() {
            @Override
            public void run() {

                Cursor cursor = null;
                try {
                    PinyinUtils pinyinUtils = new PinyinUtils(AppContext.getInstance());
                    // The join keeps only books with a matching shelf row. The column names match
                    // the ones read back from the cursor below.
                    String sql = "select bi.PINYIN,bi.TEXT,bi.SID from BOOK_INFO bi ,BOOK_SHELF_INFO bs where bi.sid = bs.book_Sid";
                    cursor = AppContext.getInstance().getDaoSession().getDatabase().rawQuery(sql, null);
                    String text, pinyin, update;
                    int sid;
                    while (cursor.moveToNext()) {
                        pinyin = cursor.getString(cursor.getColumnIndex("PINYIN"));
                        // Rows that already have pinyin are left as they are. Rows without `TEXT`
                        // are skipped.
                        if (pinyin == null || pinyin.isEmpty()) {
                            text = cursor.getString(cursor.getColumnIndex("TEXT"));
                            sid = cursor.getInt(cursor.getColumnIndex("SID"));
                            if (text != null) {
                                pinyin = pinyinUtils.convertChineseToPinyin(text);
                                // `ToPinYinString` is used when `convertChineseToPinyin` gives an
                                // empty result.
                                if (pinyin.isEmpty()) {
                                    pinyin = pinyinUtils.ToPinYinString(text);
                                } else {
                                    pinyin = pinyinUtils.convertChineseToPinyin(text);
                                }
                                update = "update BOOK_INFO set PINYIN = ? where SID = ?";
                                // The row is updated by `SID` with bound arguments while the
                                // cursor is still open over the same query.
                                AppContext.getInstance().getDaoSession().getDatabase().execSQL(update, new Object[]{pinyin, sid});
                            }
                        }
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

            }
        });
    }
}
