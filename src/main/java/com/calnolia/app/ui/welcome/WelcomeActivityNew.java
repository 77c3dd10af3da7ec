/*
 * Launch screen that chooses a reachable server, after any privacy prompt, and then hands off to
 * MainActivity. initContentView restores the saved flags, shows a PrivacyDialog when the stored
 * privacy value is empty or its update date is later, and otherwise goes straight to init. init
 * sets up the presenter, theme and config and starts isCheckNetWork. That method reuses the last
 * working server, polls the stored list, or fetches the list first. Success runs through
 * pollIpInterface into startApp; failures fall back to loadLocalData. The presenter answers
 * through the IWelcomeView callbacks, and toMainActivity starts the background services and closes
 * this screen.
 */
package com.calnolia.app.ui.welcome;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.bookdown.downgml.DownServerNew;
import com.calnolia.app.bookdown.downocs.DownOcsService;
import com.calnolia.app.downutils.YunPanDown;
import com.calnolia.app.prize_down.DownloadService;
import com.calnolia.app.services.UserService;
import com.calnolia.app.third.PrivacyDialog;
import com.calnolia.app.ui.BaseActivity;
import com.calnolia.app.ui.MainActivity;
import com.calnolia.app.ui.welcome.presenter.WelcomePresenterNew;
import com.calnolia.app.ui.welcome.view.ILoadAddInterface;
import com.calnolia.app.ui.welcome.view.IPollIpInterface;
import com.calnolia.app.ui.welcome.view.IWelcomeView;
import com.calnolia.app.utils.SnackbarUtil;
import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.app.utils.history.HistoryBookUtils;
import com.calnolia.base.app.ThreadManager;
import com.calnolia.base.bean.entity.NightModeInfo;
import com.calnolia.base.config.AppConfig;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.http.ApiClient;
import com.calnolia.base.http.ApiConstants;
import com.calnolia.base.utils.MMKVUtils;
import com.calnolia.base.utils.NetworkUtils;
import com.calnolia.numberprogress.NumberProgressBar;

import skin.support.SkinCompatManager;

/**
 * 启动页
 */
public class WelcomeActivityNew extends BaseActivity implements IWelcomeView {

    private static final String TAG = "WelcomeActivityNew";

    /**
     * The view fields are filled by the generated ViewBinder, so they are null before bind and
     * after unbind.
     */
    LinearLayout hintView;

    LinearLayout hintFailedView;

    NumberProgressBar databaseProgress;

    LinearLayout updateDatabase;

    TextView loadTxt;

    TextView loadErrorTxt;

    ImageView splashHolder;

    /**
     * Holds the retry dialog built in firstRequestFailed.
     */
    MaterialDialog md;

    int i = 0;

    private WelcomePresenterNew welcomePresenter;

    @Override
    protected void handler(Message msg) {
        // A what of 1 carries the database progress in arg1. At 100 the progress panel is hidden
        // and the hint is shown again. Other message types are ignored.
        if (msg.what == 1) {
            int ret = msg.arg1;
            databaseProgress.setProgress(ret);
            if (ret == 100) {
                updateDatabase.setVisibility(View.GONE);
                hintView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 到图书列表
     */
    @Override
    public void toMainActivity() {
        // No callback is passed to loadAddress, so its outcome is not acted on here.
        welcomePresenter.loadAddress(null);
        Intent intent = new Intent(this, UserService.class);
        // On API 26 and later UserService.enqueueWork is used instead of startService, because
        // those releases restrict starting background services.
        if (Build.VERSION.SDK_INT >= 26) {
            UserService.enqueueWork(this, intent);
        } else {
            startService(intent);
        }
        startService(new Intent(this, DownServerNew.class));
        //开启服务下载ocs图书
        startService(new Intent(this, DownOcsService.class));
        startService(new Intent(this, DownloadService.class));
        //开启网盘图书下载服务
        startService(new Intent(this, YunPanDown.class));

        Intent intent2 = new Intent(WelcomeActivityNew.this, MainActivity.class);
        startActivity(intent2);
        // This goes through the overridden finish below, which clears the FirstStart flag on a
        // first launch.
        finish();
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        loadDataBySP();

        // The update value defaults to the first value, so without its own record the two dates
        // are equal and no prompt appears.
        String firstPrivacyTips = MMKVUtils.get("firstPrivacyTips", "").toString();
        String updatePrivacyTips = MMKVUtils.get("updatePrivacyTips", firstPrivacyTips).toString();
        if (TextUtils.isEmpty(firstPrivacyTips)) {
            // init runs only from the dialog's callback, so setup waits for the user's answer.
            new PrivacyDialog(this, () -> {
                Fresco.initialize(WelcomeActivityNew.this);
                init();
            }).showPrivacy(1);
        } else if (ToolsUtil.stringToDate(firstPrivacyTips).getTime() < ToolsUtil.stringToDate(updatePrivacyTips).getTime()) {
            new PrivacyDialog(this, () -> {
                Fresco.initialize(WelcomeActivityNew.this);
                init();
            }).showPrivacy(2);
        } else {
            init();
        }
    }

    private void init() {
        welcomePresenter = new WelcomePresenterNew(this);
        welcomePresenter.textToPinyin();
        setNightTheme();
        initConfig();
        // isOcsOrHtml runs on the short pool, off the calling thread.
        ThreadManager.getShortPool().execute(() -> welcomePresenter.isOcsOrHtml());
        // If the system brought an existing instance of this activity to the front, the screen
        // closes at once instead of starting the server check again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        } else {
            showHint();
        }
        if (AppContext.isFirstStartApp) {
            loadTxt.setText("正在初始化中，请保持网络畅通");
        } else {
            loadTxt.setText("正在选择最优服务器，请保持网络畅通");
        }
        isCheckNetWork();
    }

    //检查网络状态
    private void isCheckNetWork() {
        // Online, a saved working server is checked first; otherwise the stored list is polled;
        // with neither, the list is fetched first. Offline, a configured no-network base URL is
        // used if there is one.
        if (NetworkUtils.isNetworkAvailable(this)) {
            String checkip = MMKVUtils.get("checkip", "").toString();
            String ips = MMKVUtils.get("ips", "").toString();
            if (!TextUtils.isEmpty(ips)) {
                if (!TextUtils.isEmpty(checkip)) {
                    welcomePresenter.checkIp(checkip, pollIpInterface);
                } else {
                    welcomePresenter.pollingIP(ips, pollIpInterface);
                }
            } else {
                // On success the fetched list is saved under "ips", so the next launch polls it
                // without this request.
                welcomePresenter.loadAddress(new ILoadAddInterface() {
                    @Override
                    public void loadAddSuccess(String ip) {
                        //更新
                        MMKVUtils.put("ips", ip);
                        welcomePresenter.pollingIP(ip, pollIpInterface);
                    }

                    @Override
                    public void loadAddError() {
                        loadLocalData();
                    }
                });
            }
        } else {
            showNetWorkFail();
            String baseUrl = AppConfig.getNoNetWorkBaseUrl();
            if (!TextUtils.isEmpty(baseUrl)) {
                // ApiClient.getInstance(true) follows every BASE_URL change, here and in
                // loadLocalData.
                ApiConstants.BASE_URL = baseUrl;
                ApiClient.getInstance(true);
                startApp();
            } else {
                loadLocalData();
            }
        }
    }

    public void showHint() {
        // The two hint panels are kept exclusive: each show method hides the other panel before
        // showing its own.
        if (hintFailedView.getVisibility() == View.VISIBLE) {
            hintFailedView.setVisibility(View.GONE);
        }
        hintView.setVisibility(View.VISIBLE);
    }

    public void showFailedHint() {
        if (hintView.getVisibility() == View.VISIBLE) {
            hintView.setVisibility(View.GONE);
        }
        hintFailedView.setVisibility(View.VISIBLE);
    }

    public void clickView(View view) {
        // The failed hint asks to check the network and retry: a tap starts the server choice again.
        if (view.getId() == R.id.hint_failed_view) {
            showHint();
            isCheckNetWork();
        }
    }

    /**
     * First start without usable server data: the user retries the requests or goes on with the
     * data bundled in the assets.
     */
    @Override
    public void firstRequestFailed() {
        // Retry calls the presenter's startApp again, and continue loads the bundled assets on the
        // short pool. Because the dialog can't be cancelled, the user must choose one of the two.
        handler.post(new Runnable() {
            public void run() {
                md = new MaterialDialog.Builder(WelcomeActivityNew.this)
                        .title("初始化失败")
                        .content("基础数据加载失败，请检查网络后重试，或使用本地数据继续。")
                        .positiveText("重试")
                        .negativeText("继续")
                        .cancelable(false)
                        .canceledOnTouchOutside(false)
                        .onPositive((dialog, which) -> welcomePresenter.startApp())
                        .onNegative((dialog, which) -> ThreadManager.getShortPool().execute(() -> welcomePresenter.loadAssetsFile()))
                        .build();
                md.show();
            }
        });
    }

    /**
     * 初始化各种配置
     */
    private void initConfig() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Setting scaledDensity to density makes sp sizes follow dp and ignore the system font
        // scale. For example, density 3.0 with font scale 1.3 gives 3.0 instead of 3.9.
        dm.scaledDensity = dm.density;
        welcomePresenter.initHttp();
        welcomePresenter.addPrize();
        welcomePresenter.isLoadIsNewFormat();
        welcomePresenter.setShareKey(this);
        // Runs on every launch, after the presenter setup calls above.
        AppContext.deleteAllBookInfo();
    }

    /**
     * 获取用户保存的状态
     */
    private void setNightTheme() {
        NightModeInfo nightModeInfo = DaoUtils.getNightModelInfo();
        // Night mode is on only when the stored value equals "true", ignoring case. A missing
        // record or any other value restores the default theme.
        if (nightModeInfo != null
                && nightModeInfo.getNightMode().equalsIgnoreCase("true")) {
            AppContext.isNightMode = true;
            SkinCompatManager.getInstance().loadSkin("night", SkinCompatManager.SKIN_LOADER_STRATEGY_BUILD_IN);
        } else {
            AppContext.isNightMode = false;
            SkinCompatManager.getInstance().restoreDefaultTheme();

        }
    }

    private void loadDataBySP() {
        NightModeInfo nightModeInfo = DaoUtils.getNightModelInfo();
        // The database record takes priority; MMKV "NightMode" is read only when there is no
        // record.
        if (nightModeInfo != null) {
            AppContext.isNightMode = nightModeInfo.getNightMode().equals("true");
        } else {
            AppContext.isNightMode = (Boolean) MMKVUtils.get("NightMode", AppContext.isNightMode);
        }
        // When a key is missing, each flag keeps its current value.
        AppContext.isFirstStartApp = (Boolean) MMKVUtils.get("FirstStart", AppContext.isFirstStartApp);
        AppContext.isRequestNotice = (Boolean) MMKVUtils.get("REQUEST_NOTICE", AppContext.isRequestNotice);
    }

    private void startApp() {
        try {
            // A first start loads the bundled assets on the short pool, while later starts call
            // the presenter's startApp directly. Any exception is printed and swallowed, so the
            // screen stays open.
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
            ThreadManager.getLongPool().execute(new HistoryBookUtils());
            welcomePresenter.getAppStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ILoadAddInterface iLoadAddInterface = new ILoadAddInterface() {
        @Override
        public void loadAddSuccess(String ip) {

        }

        @Override
        public void loadAddError() {
            loadLocalData();
        }
    };

    private IPollIpInterface pollIpInterface = new IPollIpInterface() {
        @Override
        public void pollIpSuccess() {
            // Saving the current BASE_URL as "checkip" makes the next online launch take the
            // checkIp path.
            MMKVUtils.put("checkip", ApiConstants.BASE_URL);
            startApp();
            String errorip = MMKVUtils.get("errorip", "").toString();
            // A stored "errorip" is reported through sendErrorDns and then removed, so each record
            // is sent once.
            if (!TextUtils.isEmpty(errorip)) {
                welcomePresenter.sendErrorDns();
                MMKVUtils.remove("errorip");
            }
        }

        @Override
        public void pollIpError() {
            loadLocalData();
        }
    };

    private void loadLocalData() {
        // The snackbar shows on every fallback. The last working server is reused if there is one;
        // otherwise the tap-to-retry panel appears.
        showNetWorkFail();
        String ip = MMKVUtils.get("checkip", "").toString();
        if (!TextUtils.isEmpty(ip)) {
            ApiConstants.BASE_URL = ip;
            ApiClient.getInstance(true);
            startApp();
        } else {
            handler.post(new Runnable() {
                public void run() {
                    showFailedHint();
                    loadErrorTxt.setText("无法链接至服务器，请检查网络后重试！");
                }
            });
        }
    }

    private void showNetWorkFail() {
        SnackbarUtil.show(hintView, "无法连接至远程服务器，部分功能将受限！");
    }

    /**
     * 禁止退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home are consumed, so the key events never reach the default handling while
        // loading runs.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // Saving FirstStart as false on any finish, including the early one in init, makes the
        // next launch a normal start.
        if (AppContext.isFirstStartApp) {
            MMKVUtils.put("FirstStart", false);
        }
        super.finish();
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_welcome;
    }
}
