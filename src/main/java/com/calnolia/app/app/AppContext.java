/*
 * Sets up the process when the application starts and holds process-wide state for the reader.
 * init builds storage paths, opens the "zzreader" database and reads flags from MMKV; only once
 * the privacy-tips key is set does it start Fresco, the QbSdk web core and activity tracking.
 * pretreatment then migrates old preferences, installs crash reporting and receivers, and
 * schedules cleanups that each run until an MMKV marker key is written, while static fields
 * (flags, the download map, the progress dialog's views) are shared with screens across the app.
 */
package com.calnolia.app.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.lidroid.xutils.DbUtils;
import com.orhanobut.logger.Logger;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.tencent.mmkv.MMKV;
import com.tencent.smtt.sdk.QbSdk;
import com.calnolia.app.R;
import com.calnolia.app.services.PublicReceiver;
import com.calnolia.app.ui.MainActivity;
import com.calnolia.app.utils.CrashHandler;
import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.base.app.AppManager;
import com.calnolia.base.app.CommonAppContext;
import com.calnolia.base.app.ThreadManager;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.SoftUpdateInfo;
import com.calnolia.base.bean.bookcity.BookGroupBean;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.BookShelfInfo;
import com.calnolia.base.bean.entity.CatalogBean;
import com.calnolia.base.bean.entity.ContentBean;
import com.calnolia.base.bean.entity.FavoriteContentInfo;
import com.calnolia.base.bean.entity.FavoriteGroupInfo;
import com.calnolia.base.bean.gen.BookInfoDao;
import com.calnolia.base.bean.gen.BookShelfInfoDao;
import com.calnolia.base.bean.gen.CatalogBeanDao;
import com.calnolia.base.bean.gen.ContentBeanDao;
import com.calnolia.base.bean.gen.DownMapDao;
import com.calnolia.base.bookdown.DownMap;
import com.calnolia.base.config.AppConfig;
import com.calnolia.base.loadsir.callback.CustomCallback;
import com.calnolia.base.loadsir.callback.EmptyCallback;
import com.calnolia.base.loadsir.callback.ErrorCallback;
import com.calnolia.base.loadsir.callback.LoadingCallback;
import com.calnolia.base.loadsir.callback.TimeoutCallback;
import com.calnolia.base.loadsir.core.LoadSir;
import com.calnolia.base.utils.LogWrite;
import com.calnolia.base.utils.MMKVUtils;
import com.calnolia.base.utils.SystemUtils;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.DeleteQuery;

import skin.support.SkinCompatManager;
import skin.support.app.SkinAppCompatViewInflater;
import skin.support.app.SkinCardViewInflater;
import skin.support.constraint.app.SkinConstraintViewInflater;
import skin.support.design.app.SkinMaterialViewInflater;

/**
 * Overrides the initMMKV and init hooks of its same-named parent; getInstance casts the parent's
 * sInstance to this type, so that cast fails if another Application class is registered.
 */
public class AppContext extends com.calnolia.app.AppContext {
    private static final String TAG = "AppContext";
    /**
     * Replaced with a new map in init and null before that; volatile covers only the reference,
     * not reads and writes inside the HashMap.
     */
    public static volatile Map<Integer, String> downLoadMap;
    public static List<BookShelfInfo> importBookList = new ArrayList<>();

    public static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Time of the last accepted click; it starts at 0, so the first isFastDoubleClick call returns
     * true.
     */
    private static long lastClickTime = 0;
    public static boolean isFirstStartApp = true;//是否第一次加载软件
    public static boolean isExportBook;  //全局记录，在导出的时候阻止继续导出
    public static boolean isCancelExportBook;
    public static boolean isUpdateApp;//软件是否是升级状态
    private CrashHandler.CrashUploader crashUploader;
    public static boolean isRequestNotice;//是否通知书友点赞
    public static boolean isNightMode;  //日夜状态
    public static SoftUpdateInfo softUpdateInfo;//检查更新信息

    /**
     * Registered on the application in initReceiver, so it receives network changes for as long as
     * the process lives.
     */
    private MainActivity.NetworkConnectChangedReceiver mConnectChangedReceiver;
    public DbUtils myDb;//"zzreader" 库：书城/书架/我的等旧界面的数据
    public static boolean isBriefMode;//简洁模式（MMKV "brief_mode"）
    /**
     * Null until init sets it.
     */
    public static String FILESAVEPATH;//下载图书的保存目录

    //MMKV 多进程读写
    @Override
    public void initMMKV() {
        // MMKV has to be initialized before any instance is opened; the multi-process store is
        // opened here and the returned instance is not kept.
        MMKV.initialize(this);
        MMKV.mmkvWithID("InterProcessKV",MMKV.MULTI_PROCESS_MODE);
    }
    @Override
    public void init() {
        downLoadMap = new HashMap<>();
        // OCSSAVEPATH ends with a separator, so FILESAVEPATH becomes the external files directory
        // followed by "books".
        AppConfig.OCSSAVEPATH = CommonAppContext.sInstance.getExternalFilesDir("") + File.separator;
        FILESAVEPATH = AppConfig.OCSSAVEPATH + "books";
        myDb = DbUtils.create(this, "zzreader", 1, null);
        // False when "brief_mode" was never stored; the cast relies on the stored value being a
        // Boolean.
        isBriefMode = (boolean) MMKVUtils.get("brief_mode", false);
        getAppDeviceId();
        Logger.init("ZZReader");

        // Fresco, the web core and activity tracking start only once "firstPrivacyTips" holds a
        // non-empty value; until then regActivityLifecycle is not called, so the background timer
        // never runs.
        if (!TextUtils.isEmpty(MMKVUtils.get("firstPrivacyTips", "").toString())) {
            Fresco.initialize(this);
            //腾讯X5内核初始化
            HashMap<String, Object> map = new HashMap<>();
            map.put("use_speedy_classloader", true);
            map.put("use_dexloader_service", true);
            QbSdk.initTbsSettings(map);
            QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
                @Override
                public void onCoreInitFinished() {
                }

                @Override
                public void onViewInitFinished(boolean b) {
                }
            });

            regActivityLifecycle();
        }

        ToolsUtil.initialize(this);
        pretreatment();  //预处理
        initDayNight();
        closeAndroidPDialog();

        getFirstLastTime();
        //使用严苛模式
        if (Build.VERSION.SDK_INT >= 24) {   //7.0以上
            // An empty builder yields a VM policy with no checks, replacing any VM policy set
            // earlier in the process.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
        MMKVUtils.remove("length");//历史数据清除
        // A missing key returns the default -1L, which also passes the <= 1 test, so the key is
        // removed when absent or holding 1 or less; a stored 5000 is kept.
        Long aLong = (Long) MMKVUtils.get("zzchat_size", -1L);
        if (aLong != null && aLong <=1L) {
            MMKVUtils.remove("zzchat_size");
        }
        Device.init();

        //28版本以上(包括28)问题处理
        if (Build.VERSION.SDK_INT >= 28) {
            // From API 28 the platform does not allow processes to share a WebView data directory,
            // so every process other than the main package gets its own suffix, which has to be
            // set before WebView is used in that process.
            String processName = getProcessName(this);
            if (!"com.calnolia.app".equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
        //28版本以上处理结束
        LogWrite.initFile();
        //多状态切换
        LoadSir.beginBuilder()
                .addCallback(new ErrorCallback())//添加各种状态页
                .addCallback(new EmptyCallback())
                .addCallback(new LoadingCallback())
                .addCallback(new TimeoutCallback())
                .addCallback(new CustomCallback())
                .setDefaultCallback(LoadingCallback.class)//设置默认状态页
                .commit();
    }

    private SharedPreferences old_app_config;

    private void pretreatment() {
        //优先加载数据然后执行初始化
        setPrivateConfig();
        // Migration runs first, so the steps after it read MMKV after the old "app_config" values
        // have been imported.
        importSharedPreferences();
        initCrashHandler();
        initReceiver();
        // updateDownStatu and cleanFav only queue work on the long pool and return at once,
        // whereas cleanBookGroupAndBookInfo deletes on the calling thread.
        updateDownStatu();
        cleanFav();
        //清除分组信息和书源
        cleanBookGroupAndBookInfo();
    }

    /**
     * startTime is stamped when the app goes to the background and endTime when an activity
     * resumes; both start at 0.
     */
    private long startTime;
    private long endTime;

    /**
     * 注册Listener，用于退出软件Activity管理
     */
    private void regActivityLifecycle() {
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                AppManager.getAppManager().addActivity(activity);
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                try {
                    endTime = System.currentTimeMillis();
                    // More than ten minutes (600,000 ms) away starts a new session: a new APP_UUID
                    // and "service_date" removed. Because startTime starts at 0, the first resume
                    // after launch also passes; later, backgrounding at t and resuming at t + 11
                    // min gives 660,000 > 600,000.
                    if ((endTime - startTime) > 1000 * 60 * 10) {
                        APP_UUID = SystemUtils.getRandomUUID();
                        MMKVUtils.remove("service_date");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                // Only a stop that leaves the app in the background starts the timer, so moving
                // between the app's own activities does not.
                if (SystemUtils.isBackground(activity)) {
                    startTime = System.currentTimeMillis();
                }
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                AppManager.getAppManager().finishActivity(activity);
            }
        });
    }

    //获取当前进程名
    public String getProcessName(Context context) {
        // Matches the current pid against the running app processes; returns null for a null
        // context or when no entry matches.
        if (context == null) return null;
        ActivityManager manager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfoList = manager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }

    private void initDayNight() {
        SkinCompatManager.withoutActivity(this)                         // 基础控件换肤初始化
                .addInflater(new SkinAppCompatViewInflater())           // 基础控件换肤初始化
                .addInflater(new SkinMaterialViewInflater())            // material design 控件换肤初始化[可选]
                .addInflater(new SkinConstraintViewInflater())          // ConstraintLayout 控件换肤初始化[可选]
                .addInflater(new SkinCardViewInflater())
                .setSkinStatusBarColorEnable(false)                     // 关闭状态栏换肤，默认打开[可选]
                .setSkinWindowBackgroundEnable(false)                   // 关闭windowBackground换肤，默认打开[可选]
                .loadSkin();
    }

    //清除收藏：只执行一次
    private void cleanFav() {
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the long pool until the "fvClean" marker is written, which happens only
                // after both favorite tables are emptied.
                if (TextUtils.isEmpty(MMKVUtils.get("fvClean", "").toString())) {
                    getDaoSession().deleteAll(FavoriteGroupInfo.class);
                    getDaoSession().deleteAll(FavoriteContentInfo.class);
                    MMKVUtils.put("fvClean", "OK");
                }
            }
        });
    }

    private void initCrashHandler() {
        crashUploader = new CrashHandler.CrashUploader() {
            @Override
            public void uploadCrashMessage(ConcurrentHashMap<String, Object> paramsList) {
                //记录到EventBus统一上传日志
                MData mData = new MData<ConcurrentHashMap<String, Object>>();
                mData.type = 60;
                mData.data = paramsList;
                EventBus.getDefault().post(mData);
            }
        };
        // The handler gets the cache directory path as a string, then init receives the uploader
        // above.
        CrashHandler crashHandler = CrashHandler.getInstance("" + getInstance().getCacheDir());
        crashHandler.init(this, crashUploader);
    }

    //设置网络监听
    private void initReceiver() {
        IntentFilter statuFilter = new IntentFilter();  //过滤器，将过滤后的广播事件交给广播接收器处理
        // One receiver handles connectivity changes plus Wi-Fi enable-state and Wi-Fi
        // network-state changes.
        statuFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);  //触发广播
        statuFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        statuFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        mConnectChangedReceiver = new MainActivity.NetworkConnectChangedReceiver();
        this.registerReceiver(mConnectChangedReceiver, statuFilter);
        // The screens and web dialogs send these as local broadcasts: PublicReceiver gets them here,
        // once, for the whole process (the manifest's registration gets only global ones).
        IntentFilter publicFilter = new IntentFilter("com.jianbiaoku.action.login");
        publicFilter.addAction("com.jianbiaoku.action.change.night");
        publicFilter.addAction("com.jianbiaoku.action.purchaseauthorizationactivity");
        LocalBroadcastManager.getInstance(this).registerReceiver(new PublicReceiver(), publicFilter);
    }

    //清除开始得BookInfo和BookGroup
    private void cleanBookGroupAndBookInfo() {
        // Runs on the calling thread until "clean_group" is stored, and deletes every
        // BookGroupBean row; BookInfo rows are not touched here.
        if (TextUtils.isEmpty(MMKVUtils.get("clean_group", "").toString())) {
            getDaoSession().deleteAll(BookGroupBean.class);
            MMKVUtils.put("clean_group", "true");
        }
    }

    /**
     * 获取应用实例
     *
     * @return
     */
    public static AppContext getInstance() {
        // Casting null gives null, so a caller that runs before sInstance is set gets null.
        return (AppContext) sInstance;
    }

    /**
     * 全局页面展示风格
     *
     * @param context
     * @return
     */
    public static Dialog createLoadingDialog(Context context, String msg) {
        // Inflates dialog_loading with no parent, puts msg in tipTextView, and sets the
        // dialog_view layout as the content of a loading_dialog-styled Dialog; the caller shows
        // and dismisses it.
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.dialog_loading, null);// 加载布局
        LinearLayout loadingDialogView = view.findViewById(R.id.dialog_view);// 主页面布局
        ProgressWheel progressWheel = view.findViewById(R.id.progress_wheel);// 动画view
        TextView tipTextView = view.findViewById(R.id.tipTextView);// 提示文字
        tipTextView.setText(msg);// 设置加载文字
        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog

        loadingDialog.setContentView(loadingDialogView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局

        return loadingDialog;
    }
    /**
     * 获取系统时间
     *
     * @return
     */
    public String nowTime() {
        // Current time in the default zone and locale, to the second.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(new Date());
    }
    /**
     * 获取历史日期
     *
     * @return
     */
    public String getOldDate(int num) {
        SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        // Calendar is lenient, so out-of-range days roll over: on day 2 of a month, num = -3 gives
        // day -1, which becomes the second-to-last day of the previous month.
        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + num);
        Date beginDate = null;
        try {
            beginDate = dft.parse(dft.format(calendar.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dft.format(beginDate);
    }

    /**
     * 获取SD卡可用空间大小
     *
     * @return 空间大小
     */
    public Long getSdAvailableSize(Context context) {
        // Measures the partition holding the data directory and does not read context. Both
        // factors are longs before multiplying, so 4096-byte blocks × 2,000,000 available gives
        // 8,192,000,000 bytes without int overflow.
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return blockSize * availableBlocks;
    }

    /**
     * Views of the most recent progressDialog, held statically so other code can update them; null
     * until progressDialog first runs.
     */
    public static TextView nowProgress;
    public static ProgressBar progressBar;
    public static TextView filepath, filesize;  //文件路径 文件大小
    public static TextView tvCancel;

    //下载进度条弹出框
    public static Dialog progressDialog(Context context, String msg) {
        // Each call replaces the static progressBar, nowProgress, filepath, filesize and tvCancel,
        // so updates through them reach only the latest dialog.
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.dialog_progressbar, null);// 加载布局
        LinearLayout loadingDialogView = view.findViewById(R.id.dialog_view);// 主页面布局
        progressBar = view.findViewById(R.id.progressBar);// 进度条
        // Progress is on a 0–100 scale, so callers set a percentage.
        progressBar.setMax(100);
        nowProgress = (TextView) view.findViewById(R.id.now_progress); // 提示文字
        nowProgress.setText(msg);// 设置加载文字
        filepath = (TextView) view.findViewById(R.id.filepath);
        filesize = (TextView) view.findViewById(R.id.filesize);
        tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        Dialog loadingDialog = new Dialog(context);// 创建自定义样式dialog
        loadingDialog.setTitle("请稍后...");
        Window window = loadingDialog.getWindow();
        window.setGravity(Gravity.CENTER); // 此处可以设置dialog显示的位置
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Sized from the screen: on a 1080 × 1920 display the window is 864 × 768 px.
        lp.width = (int) (dm.widthPixels * 0.8);// 宽度
        lp.height = (int) (dm.heightPixels * 0.4);// 高度
        window.setAttributes(lp);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setContentView(loadingDialogView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
        return loadingDialog;
    }

    //删除冲突消息
    public static void deleteAllBookInfo() {
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                BookInfoDao bookInfoDao = CommonAppContext.getDaoSession().getBookInfoDao();
                ContentBeanDao contentBeanDao = CommonAppContext.getDaoSession().getContentBeanDao();
                // The raw clause groups BOOK_INFO by sid and keeps groups with more than one row,
                // giving one row per duplicated sid; that row is deleted, then every ContentBean
                // of that book. Three rows with sid 7 lose one BookInfo row and all content for
                // book 7.
                List<BookInfo> list = bookInfoDao.queryRawCreate("GROUP BY sid HAVING count(*)>1").list();
                bookInfoDao.deleteInTx(list);
                for (int i = 0; i < list.size(); i++) {
                    BookInfo bookInfo = list.get(i);
                    DeleteQuery<ContentBean> deleteQuery = contentBeanDao.queryBuilder()
                            .where(ContentBeanDao.Properties.Booksid.eq(bookInfo.getSid())).buildDelete();
                    // Deletes in SQL without detaching matching entities already held in the
                    // session's identity scope.
                    deleteQuery.executeDeleteWithoutDetachingEntities();
                }
            }
        });

    }

    /**
     * Returns true when more than 1000 ms have passed since the last accepted click and records
     * the new time; a click inside the window returns false and leaves the window unchanged.
     * Accepted at T, then T+500 gives false and T+1200 gives true.
     */
    public static boolean isFastDoubleClick() {
        long nowTime = Calendar.getInstance().getTimeInMillis();
        if (nowTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = nowTime;
            return true;
        }
        return false;
    }

    //更新下载队列状态
    private void updateDownStatu() {
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                // Runs until "clear_group_1" is stored: blanks GROUP_KEY on BOOK_INFO rows with
                // sid > 0.
                if (TextUtils.isEmpty(MMKVUtils.get("clear_group_1", "").toString())) {
                    CommonAppContext.getDaoSession().getBookInfoDao().getDatabase().execSQL("update BOOK_INFO" +
                            " SET GROUP_KEY='' where sid>0;");
                    MMKVUtils.put("clear_group_1", "清除了");
                }

                DownMapDao downMapDao = CommonAppContext.getDaoSession().getDownMapDao();
                List<DownMap> list = downMapDao.loadAll();
                for (int i = 0; i < list.size(); i++) {
                    DownMap downMap = list.get(i);
                    // Status 50 or 51 becomes 52 first, and the second test reads the updated
                    // value: status 51 with progress 10 of count 10 is written twice and ends at
                    // 1005, while progress 3 of 10 ends at 52. Progress 0 with count 0 also ends
                    // at 1005.
                    if (downMap.getStatu() == 51 || downMap.getStatu() == 50) {
                        downMap.setStatu(52);//发送更新数据库
                        downMapDao.updateInTx(downMap);
                    }
                    if (downMap.getStatu() == 100 || (downMap.getProgess() == downMap.getCount())) {
                        downMap.setStatu(1005);//发送更新数据库
                        downMapDao.updateInTx(downMap);
                    }
                }
            }
        });

    }

    //更新之前遗留的下载信息
    private void updateHistoryDown() {
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                DownMapDao downMapDao = CommonAppContext.getDaoSession().getDownMapDao();
                BookShelfInfoDao bookShelfInfoDao = CommonAppContext.getDaoSession().getBookShelfInfoDao();
                CatalogBeanDao catalogBeanDao = CommonAppContext.getDaoSession().getCatalogBeanDao();
                ContentBeanDao contentBeanDao = CommonAppContext.getDaoSession().getContentBeanDao();
                List<BookShelfInfo> list = bookShelfInfoDao.loadAll();
                for (int i = 0; i < list.size(); i++) {
                    DownMap bookmap = new DownMap();
                    int sid = list.get(i).getBookSid();
                    DownMap downMap = downMapDao.queryBuilder().where(DownMapDao.Properties.Bookid.eq(sid)).build().unique();
                    if (downMap == null) { //为null才计算
                        List<CatalogBean> catalogBeans = catalogBeanDao.queryBuilder().where(CatalogBeanDao.Properties.Booksid.eq(sid))
                                .list();
                        List<ContentBean> contentBeans = contentBeanDao.queryBuilder().where(ContentBeanDao.Properties.Booksid.eq(sid)).list();
                        if (catalogBeans.size() <= contentBeans.size()) {//已下载完成
                            bookmap.setBookid(sid + "");
                            bookmap.setCount(catalogBeans.size());
                            bookmap.setPause(false);
                            bookmap.setProgess(catalogBeans.size());
                            bookmap.setStatu(100);
                        } else {
                            bookmap.setBookid(sid + "");
                            bookmap.setCount(0);
                            bookmap.setPause(true);
                            bookmap.setProgess(0);
                            bookmap.setStatu(50);
                        }
                        downMapDao.insertInTx(bookmap);//插入
                    }
                }
                // 转换writetime
                String writetime = ToolsUtil.getCurrentTime();
                String sql = "UPDATE BOOK_SHELF_INFO set CREATE_DATA ='" + writetime + "' WHERE CREATE_DATA LIKE(1998)";
                StringBuffer sp = new StringBuffer(sql);
                CommonAppContext.getDaoSession().getBookShelfInfoDao().getDatabase().execSQL(sp.toString());
            }
        });
    }

    //关闭Dialog验证
    private void closeAndroidPDialog() {
        // Returns at once below API 28; otherwise sets mHiddenApiWarningShown on the current
        // ActivityThread through reflection, and any reflection failure is printed while init
        // carries on.
        if (SystemUtils.getOSVersionSDKINT() < 28) {
            return;
        }
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    //数据迁移
    private void importSharedPreferences(){
        // Copies every entry of the old "app_config" preferences into the default MMKV store, then
        // clears them with a synchronous commit, so later launches find them empty and skip the
        // import.
        old_app_config = getSharedPreferences("app_config", Context.MODE_PRIVATE);
        if(old_app_config.getAll().size()>0){
            MMKV mmkv = MMKV.defaultMMKV();
            mmkv.importFromSharedPreferences(old_app_config);
            old_app_config.edit().clear().commit();
        }
        Log.e("数据迁移","-----");
    }
    private void getFirstLastTime(){
    }
    private void setPrivateConfig(){
    }
}
