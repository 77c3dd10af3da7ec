/*
 * Runs the launch screen. It first requires the privacy terms to be accepted, then applies the
 * saved theme, prepares settings and database rows, and picks a reachable API server before moving
 * to the main or guide screen. initContentView either posts handler message 3 to show the terms
 * dialog or calls init; accepting the dialog also calls init. showData picks a server on a pool
 * thread, and WelcomePresenter answers through the WelcomeView callbacks here. Work that must
 * reach the views goes through handler: code 1 shows database progress, 2 starts the app and 3
 * shows the terms dialog.
 */
package com.calnolia.app.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import com.google.android.material.snackbar.Snackbar;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhy.http.okhttp.OkHttpUtils;
import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.bookdown.downgml.DownServerNew;
import com.calnolia.app.bookdown.downocs.DownOcsService;
import com.calnolia.app.downutils.YunPanDown;
import com.calnolia.app.presenter.WelcomePresenter;
import com.calnolia.app.prize_down.DownloadService;
import com.calnolia.app.services.UserService;
import com.calnolia.app.ui.view.WelcomeView;
import com.calnolia.base.utils.DateUtils;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.app.widget.WebLinkMethod;
import com.calnolia.base.app.BaseApplication;
import com.calnolia.base.app.ThreadManager;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.BookShelfInfo;
import com.calnolia.base.bean.entity.CategoriesBean;
import com.calnolia.base.bean.entity.NightModeInfo;
import com.calnolia.base.bean.entity.UpdateBookInfo;
import com.calnolia.base.bean.gen.CategoriesBeanDao;
import com.calnolia.base.config.AppConfig;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.http.ApiClient;
import com.calnolia.base.http.ApiConstants;
import com.calnolia.base.utils.FilePathUtils;
import com.calnolia.base.utils.MMKVUtils;
import com.calnolia.base.utils.NetworkUtils;
import com.calnolia.numberprogress.NumberProgressBar;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jsoup.helper.StringUtil;

import skin.support.SkinCompatManager;

/**
 * 启动界面
 */

public class WelcomeActivity extends BaseActivity implements WelcomeView {
    private static final String TAG = "WelcomeActivity";

    LinearLayout hintView;
    LinearLayout hintFailedView;
    NumberProgressBar databaseProgress;
    LinearLayout updateDatabase;
    TextView loadTxt;
    TextView loadErrorTxt;
    ImageView splashHolder;
    RxPermissions rxPermissions;
    int i=0;
    private WelcomePresenter welcomePresenter;
    long startTime;
    long endTime;
    MaterialDialog md;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void initContentView(Bundle bundle) {
        // updatePrivacyTips defaults to firstPrivacyTips, so when no update time is stored the two
        // compare equal below and no update dialog appears.
        String firstTips=MMKVUtils.get("firstPrivacyTips","").toString();
        String updTips = MMKVUtils.get("updatePrivacyTips", firstTips).toString();
        // No stored acceptance time: arg1 1 selects the first-time terms text in handler case 3.
        // Returning here leaves init to the dialog's accept button.
        if (TextUtils.isEmpty(firstTips)) {
            Message message = Message.obtain();
            message.what = 3;
            message.arg1=1;
            handler.sendMessage(message);
            return;
        }

        // Terms changed after the last acceptance: if the first date parses to 1000 ms and the
        // update date to 2000 ms, then 1000 < 2000 and the update text (arg1 2) is shown. Equal
        // times fall through to init.
        if (ToolsUtil.stringToDate(firstTips).getTime()<ToolsUtil.stringToDate(updTips).getTime()){
            Message message = Message.obtain();
            message.what = 3;
            message.arg1=2;
            handler.sendMessage(message);
            return;
        }


        init();
    }

    /**
     * Reached from initContentView once the stored acceptance is current, or from the dialog's
     * accept button after the acceptance time is stored.
     */
    private void init() {
        setNightTheme();
        rxPermissions = new RxPermissions(this);
        // The config step runs first because it loads the flags that showData reads, including
        // isFirstStartApp.
        initCofig();
        //收集需要更新的新格式图书
        ThreadManager.getShortPool().execute(() -> isOcsOrHtml());

        // If the launch intent only brought an existing task to the front, this screen closes
        // without selecting a server again. The theme, the config and the background shelf scan
        // above have already run by then.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        showData();
    }

    /**
     * Runs on a pool thread. Starts from the sids already pending (getSidStrs), then adds each
     * shelf book that has no file at <filePath>/<sid>/<sid> and whose BookInfo has isNewFormat
     * "1". For example, pending {12} plus a missing new-format book 34 is stored as "12,34".
     */
    private void isOcsOrHtml() {
        ArrayMap<Integer, String> sidStrs = getSidStrs();
        List<BookShelfInfo> bookshelfAll = DaoUtils.getbookshelfAll();
        for (BookShelfInfo bookShelfInfo : bookshelfAll) {
            int bookSid = bookShelfInfo.getBookSid();
            File zipFile = new File(FilePathUtils.getFilePath(), bookSid + "/" + bookSid);
            if (!zipFile.exists()) {
                BookInfo bookInfo = DaoUtils.getBookInfo(String.valueOf(bookSid));
                if (bookInfo != null && !TextUtils.isEmpty(bookInfo.getIsNewFormat()) && bookInfo.getIsNewFormat().equals("1"))
                    sidStrs.put(bookSid,"");
            }
        }
        // Only the keys are written. Because the map acts as a set, a sid found in more than one
        // source appears once in the stored list.
        MMKVUtils.put("update_bookinfo", StringUtil.join(sidStrs.keySet(), ","));
    }

    /**
     * 设置夜间模式
     */

    private void setNightTheme() {
        // A missing NightModeInfo row means day mode. The stored string is compared
        // case-insensitively with "true", and the result sets both the global flag and which skin
        // SkinCompatManager applies.
        NightModeInfo nightModelInfo = DaoUtils.getNightModelInfo();
        if (nightModelInfo!=null&&nightModelInfo.getNightMode().equalsIgnoreCase("true")) {
            AppContext.isNightMode = true;
            SkinCompatManager.getInstance().loadSkin("night", 1);
        } else {
            AppContext.isNightMode = false;
            SkinCompatManager.getInstance().restoreDefaultTheme();
        }
    }


    @Override
    public void showData() {
        super.showData();
        //显示提示文字
        showHint();
        // toMainActivity subtracts this start time from its own to log how long startup took in
        // milliseconds; a retry through clickView resets it.
        startTime = System.currentTimeMillis();

        if (AppContext.isFirstStartApp) {
            loadTxt.setText("正在初始化中，请保持网络畅通");
        } else {
            loadTxt.setText("正在选择最优服务器，请保持网络畅通");
        }

        // A new presenter is created on each call, including each retry from the failed-hint
        // panel.
        welcomePresenter = new WelcomePresenter(this);
        welcomePresenter.textToPinyin();//转换拼音
        // 判断网络状态 对Ip进行轮询
        // 如果IP没有数据 就去服务器获取
        if (NetworkUtils.isNetworkAvailable(this)) {
            //获取到服务器的IP 对请求进行轮询
            ThreadManager.getLongPool().execute(new Runnable() {
                @Override
                public void run() {
                    // A cached server list is kept only if it contains the "备用" marker. Otherwise
                    // the bundled assets/ip.json is used and the cache is removed, so setServer
                    // can store a fresh list later.
                    String ips = MMKVUtils.get("ips", "").toString();
                    if (!ips.contains("备用")) {
                        // 缓存的ip中没有备用地址时，从本地加载ip文件
                        ips = ToolsUtil.getStringFromAssets("ip.json");
                        MMKVUtils.remove("ips");
                    }
                    // An empty list asks the presenter to fetch servers; the result comes back
                    // through setServer, which caches the list and polls it.
                    if (TextUtils.isEmpty(ips)) {
                        welcomePresenter.getServers();
                    } else {
                        // flag 1 means polling has already started, so the single-address check is
                        // skipped. Candidates are tried in order: the last working address in
                        // checkip, then custip; with neither, the whole list goes to pollingIP.
                        int flag = 0;
                        String checkIp = MMKVUtils.get("checkip","").toString();
                        String custip = MMKVUtils.get("custip","").toString();
                        if (TextUtils.isEmpty(checkIp)) {
                            if (TextUtils.isEmpty(custip)) {
                                flag = 1;
                                welcomePresenter.pollingIP(ips);
                            } else {
                                checkIp = custip;
                            }
                        }
                        if (flag == 0) {
                            // checkIp returns its verdict on this pool thread. Only "success", in
                            // any case, keeps the address; any other answer falls back to polling
                            // the list.
                            String s = welcomePresenter.checkIp(checkIp);
                            if (!s.equalsIgnoreCase("success")) {
                                welcomePresenter.pollingIP(ips);
                            } else {
                                // BASE_URL must be set before checkIpSuccess, which stores it as
                                // checkip.
                                ApiConstants.BASE_URL = checkIp;
                                checkIpSuccess();
                            }
                        }
                    }
                }
            });
        } else {
            // Offline launch: a configured no-network base URL is used first. Without one,
            // setLoadLocalData falls back to the last working checkip or shows the retry panel.
            showNetWorkFail();
            String ip = AppConfig.getNoNetWorkBaseUrl();
            if (!TextUtils.isEmpty(ip)) {
                ApiConstants.BASE_URL = ip;
                ApiClient.getInstance(true);
                initView();
            } else //用于离线读取
            {
                setLoadLocalData();
            }
        }

    }

    private void initView() {

        startApp();
    }

    /**
     * On a first launch the bundled asset data is loaded on a pool thread; on later launches
     * presenter.startApp is called on the current thread. The catch covers only exceptions thrown
     * on the current thread, not those raised inside the pool task.
     */
    private void startApp() {
        try {
            if (AppContext.isFirstStartApp) {
                ThreadManager.getShortPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        welcomePresenter.loadAssetsFile();
                    }
                });

            } else {
                welcomePresenter.startApp();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void showHint() {
        // The normal hint panel and the failed hint panel are kept mutually exclusive;
        // showFailedHint does the reverse.
        if (hintFailedView.getVisibility() == View.VISIBLE) {
            hintFailedView.setVisibility(View.GONE);
        }
        hintView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showFailedHint() {
        if (hintView.getVisibility() == View.VISIBLE) {
            hintView.setVisibility(View.GONE);
        }
        hintFailedView.setVisibility(View.VISIBLE);
    }

    /**
     * Presenter requests shared by checkIpSuccess and toGuideActivity.
     */
    private void startAppSetting() {
        welcomePresenter.getAppStatus();
        welcomePresenter.getHostory();
    }

    private void isLoadIsNewFormat() {
        // One-time migration: while the loadNewFormat flag is absent or false, every BookGroupBean
        // row is deleted and the flag is set, so later launches skip this.
        if (!(boolean) MMKVUtils.get("loadNewFormat",false)) {
            BaseApplication.getDaoSession().getBookGroupBeanDao().deleteAll();
            MMKVUtils.put("loadNewFormat",true);
        }
    }

    @Override
    public void toMainActivity() {
        // The elapsed milliseconds since showData set startTime.
        endTime = System.currentTimeMillis();
        Log.e(TAG, "toMainActivity: " + (endTime - startTime));
        Intent intent = new Intent(this, UserService.class);
        // From Android O (API 26) the user service is queued with UserService.enqueueWork; older
        // versions use startService. After that, the four download services are started,
        // MainActivity is opened and this screen is finished.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            UserService.enqueueWork(this, intent);
        else startService(intent);

        startService(new Intent(this, DownServerNew.class));
        startService(new Intent(this, DownOcsService.class));
        startService(new Intent(this, DownloadService.class));
        startService(new Intent(this, YunPanDown.class));
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void toGuideActivity() {
        // The settings requests are sent before this screen finishes.
        startAppSetting();
        startActivity(new Intent(this, GuideActivity.class));
        finish();
    }

    @Override
    public void showToast() {
        ToastUtil.showLong(this, "网络连接失败，部分功能可能受限");
    }

    @Override
    public void putSharedPreferences() {
        // Clears the first-start flag that loadDataBySP reads on the next launch.
        MMKVUtils.put("FirstStart", false);
    }

    @Override
    public void putRequestNoticeSharedPreferences() {
        MMKVUtils.put("REQUEST_NOTICE",true);
    }

    /**
     * 服务器的ip获取成功，用于轮询
     */
    @Override
    public void setServer(String s) {
        //保存ip
        MMKVUtils.put("ips", s);
        // The list is cached under ips first, so a later launch reuses it if it carries the marker
        // checked in showData.
        welcomePresenter.pollingIP(s);
    }

    /**
     * 连接服务器失败
     */
    @Override
    public void showNetWorkFail() {
        // Anchored to hintView, so the views must already be bound.
        Snackbar.make(hintView, "无法连接至远程服务器，部分功能将受限！", Snackbar.LENGTH_LONG).show();
    }

    /**
     * 选择最优服务器成功
     */
    @Override
    public void checkIpSuccess() {
        // Storing the chosen address makes it the first candidate on the next launch. Startup
        // continues through handler message 2 rather than a direct initView call, because showData
        // reaches this method on a pool thread.
        MMKVUtils.put("checkip", ApiConstants.BASE_URL);
        handler.sendEmptyMessage(2);
        startAppSetting();
        //存在错误地址时上报，并清除错误地址
        String errorip = MMKVUtils.get("errorip","").toString();
        if (!TextUtils.isEmpty(errorip)) {
            welcomePresenter.sendErrorDns();
            MMKVUtils.remove("errorip");
        }
    }

    @Override
    public void setError(String s) {
        // Kept until the next successful server check reports it and clears it.
        MMKVUtils.put("errorip", s);
    }

    /**
     * 离线加载的数据
     */
    @Override
    public void setLoadLocalData() {
        showNetWorkFail();
        // Reuses the last address that passed a check. Without one, the failed panel is posted
        // through handler so this method can be called from any thread; tapping the panel reruns
        // showData.
        String checkIp = MMKVUtils.get("checkip","").toString();
        if (!TextUtils.isEmpty(checkIp)) {
            ApiConstants.BASE_URL = checkIp;
            ApiClient.getInstance(true);
            initView();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showFailedHint();
                    loadErrorTxt.setText("无法链接至服务器，请检查网络后重试！");
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back and Home on this screen; every other key gets the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void handler(Message msg) {
        switch (msg.what) {
            case 1://显示进度
                // arg1 holds the progress value. At exactly 100 the database-update panel is
                // hidden and the normal hint is shown.
                int progress = msg.arg1;
                databaseProgress.setProgress(progress);
                if (progress == 100) {
                    updateDatabase.setVisibility(View.GONE);
                    hintView.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                // Sent by checkIpSuccess.
                initView();
                break;
            case 3://隐私政策提示
                // The body is a TextView with WebLinkMethod as its movement method. arg1 picks the
                // text: 1 gives the first-time terms, 2 gives the updated terms, and any other
                // value gives only a title.
                TextView msgText = new TextView(this);
                msgText.setPadding(20, 0, 20, 0);
                msgText.setTextSize(18);
                String title;
                if (msg.arg1 == 1) {
                    msgText.setText(R.string.tips);
                    title = "隐私政策及服务条款概要";
                } else if (msg.arg1 == 2) {
                    msgText.setText(R.string.update_tips);
                    title = "隐私政策及服务条款更新";
                } else {
                    title = "隐私政策及服务条款概要";
                }
                msgText.setMovementMethod(WebLinkMethod.getInstance(this));
                md = new MaterialDialog.Builder(this)
                        .customView(msgText,false)
                        .title(title)
                        .positiveText("同意")
                        .negativeText("不同意")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                //记录同意时间
                                MMKVUtils.put("firstPrivacyTips", DateUtils.nowTime());
                                // The acceptance time is stored before init, so the next launch
                                // compares it with updatePrivacyTips in initContentView.
                                init();
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // Declining opens a second dialog: "再次查看" reopens md, and "暂不使用"
                                // kills the process.
                                new MaterialDialog.Builder(WelcomeActivity.this)
                                        .title("同意隐私声明政策才能继续使用")
                                        .content("若您不同意本隐私政策声明，很遗憾我们将无法为您提供服务")
                                        .positiveText("再次查看")
                                        .negativeText("暂不使用")
                                        .onPositive((dialog1, which1) -> md.show())
                                        .onNegative((dialog1, which1) -> android.os.Process.killProcess(android.os.Process.myPid()))
                                        .build()
                                        .show();
                            }
                        })
                        .build();

                // Back and outside touches cannot close the dialog, so only one of its buttons
                // dismisses it and startup waits for that choice.
                md.setCancelable(false);
                md.setCanceledOnTouchOutside(false);
                md.show();
                break;
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData mData) {
    }

    /**
     * scaledDensity is set equal to density, so sp text sizes ignore the system font scale. The
     * settings flags load before the HTTP client, the category row, AppContext's book-info cleanup
     * and the one-time group migration.
     */
    private void initCofig() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        metrics.scaledDensity = metrics.density;
        loadDataBySP();
        initHttp();
        addPriz();
        AppContext.deleteAllBookInfo();
        isLoadIsNewFormat();
    }

    private void addPriz() {
        // Makes sure a category with sid 190000000 exists with DBType 100. The row is inserted if
        // absent and changed from DBType 1 to 100 if present; any other DBType is left alone.
        CategoriesBeanDao categoriesBeanDao = AppContext.getInstance().getDaoSession().getCategoriesBeanDao();
        CategoriesBean catbean = categoriesBeanDao
                .queryBuilder()
                .where(CategoriesBeanDao.Properties.Sid.eq(190000000))
                .limit(1)
                .offset(0)
                .build().unique();
        if (catbean == null) {
            catbean = new CategoriesBean();
            catbean.setSid(190000000);
            catbean.setName("有奖上传");
            catbean.setType(7);
            catbean.setDBType(100);
            AppContext.getInstance().getDaoSession().getCategoriesBeanDao().insert(catbean);

        } else if (catbean.getDBType() == 1) {
            catbean.setDBType(100);
            AppContext.getInstance().getDaoSession().getCategoriesBeanDao().update(catbean);
        }
    }

    private void initHttp() {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15L, TimeUnit.SECONDS)
                .readTimeout(15L, TimeUnit.SECONDS)
                .writeTimeout(15L, TimeUnit.SECONDS)
                .build();
        // initClient runs only when getInstance returns null. Otherwise the client built above,
        // with 15-second connect, read and write timeouts, is discarded.
        OkHttpUtils instance = OkHttpUtils.getInstance();
        if (instance != null)
            return;

        OkHttpUtils.initClient(okHttpClient);
    }

    private void loadDataBySP() {
        // Night mode comes from the database row when one exists (exact "true"), otherwise from
        // the NightMode key. FirstStart and REQUEST_NOTICE fall back to the current AppContext
        // values when missing.
        NightModeInfo nightModelInfo = DaoUtils.getNightModelInfo();
        if (nightModelInfo!=null){
            AppContext.isNightMode =nightModelInfo.getNightMode().equals("true");
        }else {
            AppContext.isNightMode = (boolean) MMKVUtils.get("NightMode", AppContext.isNightMode);
        }
        AppContext.isFirstStartApp = (boolean) MMKVUtils.get("FirstStart",AppContext.isFirstStartApp);
        AppContext.isRequestNotice = (boolean) MMKVUtils.get("REQUEST_NOTICE", AppContext.isRequestNotice);
    }

    //重试
    public void clickView(View view) {
        // Only the failed-hint panel is bound to this method; a tap reruns the whole server
        // selection through showData.
        switch (view.getId()) {
            case R.id.hint_failed_view:
                showData();
                break;
        }
    }

    //获取需要更新的book的sid
    private ArrayMap<Integer, String> getSidStrs() {
        // The map works as a set of sids, so a sid found in both sources appears once. A stored
        // "12,,34" gives 12 and 34, skipping empty pieces; "56" with no comma gives 56. A
        // non-numeric piece makes Integer.valueOf throw NumberFormatException.
        ArrayMap<Integer, String> rMap = new ArrayMap<>();

        // Sids from UpdateBookInfo rows are added first; a null result adds nothing.
        List<UpdateBookInfo> updateBookInfos = AppContext.getInstance().getDaoSession().loadAll(UpdateBookInfo.class);
        if (updateBookInfos != null)
            for (UpdateBookInfo updateBookInfo : updateBookInfos)
                rMap.put(updateBookInfo.getSid(), "");

        String sids = MMKVUtils.get("update_bookinfo", "").toString();
        if (!TextUtils.isEmpty(sids)) {
            if (sids.contains(",")) {
                for (String s : sids.split(","))
                    if (!TextUtils.isEmpty(s))
                        rMap.put(Integer.valueOf(s), "");

            } else rMap.put(Integer.valueOf(sids), "");

        }

        return rMap;
    }

    @Override
    public void transferringDataToNewApp() {
    }
}
