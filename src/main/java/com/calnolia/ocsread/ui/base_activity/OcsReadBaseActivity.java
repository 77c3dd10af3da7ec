/*
 * Base reader screen that subclasses extend with their own layout, page turning, night restyling,
 * bookmark, print check and view refresh. onCreate runs prepareData, initData, initView,
 * loadConfig and loadGlobalWeb in that order. Intent extras and the stored BookInfo are therefore
 * read before views are looked up, and views exist before brightness, theme and turn-page settings
 * touch them. Cloud note sync is a chain of callbacks: syncNoteListSuccess uploads pending local
 * notes or skips straight to syncUpNoteSuccess, which downloads this book's notes. syncNoteSuccess
 * then refreshes the page. readSchedule, password, bookCatalog and showMandatory are shared by
 * catalog, share, print and finish.
 */
package com.calnolia.ocsread.ui.base_activity;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import cn.hutool.core.date.DateUnit;
import cn.hutool.core.date.DateUtil;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.iflytek.cloud.SpeechUtility;
import com.calnolia.base.DialogProgresse;
import com.calnolia.base.app.CommonAppContext;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.ChargeBook;
import com.calnolia.base.bean.entity.MarkInfo;
import com.calnolia.base.bean.entity.NightModeInfo;
import com.calnolia.base.bean.entity.UserInfo;
import com.calnolia.base.config.AppConfig;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.inter.PayCheckCallback;
import com.calnolia.app.presenter.UserServicePresenter;
import com.calnolia.base.utils.MMKVUtils;
import com.calnolia.base.utils.NetworkUtils;
import com.calnolia.base.utils.ReadHelper;
import com.calnolia.base.utils.ShareSDKUtil;
import com.calnolia.base.utils.SystemUtils;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.base.widget.CustomViewPager;
import com.calnolia.common.entity.BookCatalog;
import com.calnolia.common.entity.BookChapterInfo;
import com.calnolia.common.entity.ocs_note.UpResultBean;
import com.calnolia.common.utils.OcsFileUtils;
import com.calnolia.common.view.IOCSReadView;
import com.calnolia.ocsread.R;
import com.calnolia.ocsread.adapter.NewChapterAdapter;
import com.calnolia.ocsread.app.AppOcsContext;
import com.calnolia.ocsread.fragment.ChapterViewFragment;
import com.calnolia.ocsread.fragment.dialog.ContetSearchDialog;
import com.calnolia.ocsread.fragment.dialog.SettingDialogFragment;
import com.calnolia.ocsread.service.NoteServices;
import com.calnolia.ocsread.service.OcsPlayVoiceServicesNew;
import com.calnolia.ocsread.ui.view.NoteOperationView;
import com.calnolia.ocsread.utils.CreatePrintHtml;
import com.calnolia.ocsread.utils.OcsNoteOperatingUtil;
import com.calnolia.ocsread.utils.ReadDataUtils;
import com.calnolia.ocsread.utils.SyncCloudAnnotations;
import com.calnolia.ocsread.utils.ToolsUtil;
import com.calnolia.printmanager.PrintPdfManager;
import com.calnolia.printmanager.utils.ScanNetWorkPrint;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import skin.support.SkinCompatManager;
import skin.support.flycotablayout.widget.SkinSegmentTabLayout;

/**
 * 阅读类抽类
 */
public abstract class OcsReadBaseActivity extends OcsBaseActivity implements IOCSReadView,
        SyncCloudAnnotations.SyncCloudNoteCallBack, NoteOperationView, OcsFileUtils.OcsUnListener {

    /**
     * drawerlayout
     */
    protected DrawerLayout drawer;

    /**
     * ocs阅读fragment
     */
    protected CustomViewPager contentViewPager;
    /**
     * Looked up from R.id.contentViewPager2 in initView; this class only stores it for subclasses.
     */
    protected ViewPager2 contentViewPagerPic;

    /**
     * activity页面控件
     */
    protected TextView bookTitle, nextPage, previousPage, readSetting, readFontSetting, catalogSettingBtn;
    protected ImageView goBack, bookMark, contentSearch, contentShare;
    protected ImageView ivPrint,ivListen;
    protected LinearLayout turnPageLayout;
    /**
     * Only the day and dark buttons change visibility: exactly one of them is shown, the one that
     * switches to the other mode.
     */
    private TextView read_btn_catalog, read_btn_day, read_btn_dark;

    /**
     * 抽屉内页面控件
     */
    protected SkinSegmentTabLayout tabLayoutTitle;
    /**
     * Hosts chapterAdapter pages; setCatalogSelect treats page index 2 as the cloud annotation
     * tab.
     */
    protected ViewPager catalogViewPager;

    /**
     * 书的信息
     */
    protected int bookId;
    /**
     * 密码
     */
    protected String password;

    /**
     * Filled from the "noteId" intent extra in initData and left for subclasses to use.
     */
    protected String noteId;
    /**
     * 搜索关键字
     */
    protected String searchKey;

    /**
     * Loaded by bookId in initData; its sid builds the default ocsPath and keys the READ_SCHEDULE
     * update in finish.
     */
    protected BookInfo bookInfo;

    /**
     * Either the "ocsPath" extra or a default ending in ".zxd"; getOcsPath strips the last four
     * characters to get the unpacked folder.
     */
    public String ocsPath;
    /**
     * 底部抽屉标题
     */
    protected String[] pagerTitle = new String[]{"目\t\t录", "云书签", "云批注"};

    /**
     * Swapped into pagerTitle by initTabLayout when isPic is true, so the picture-text drawer has
     * no cloud annotation tab.
     */
    protected String[] pagerPicTitle = new String[]{"目\t\t录", "云书签"};//图文

    /**
     * Created in initTabLayout; setCatalogSelect dereferences it, so initTabLayout must run before
     * the drawer is first opened.
     */
    protected NewChapterAdapter chapterAdapter;

    /**
     * 阅读进度
     */
    protected int readSchedule = -1;
    /**
     * 是否开启夜间模式
     */
    protected boolean isNight = false;

    /**
     * 是否首次进入
     */
    protected boolean firstCatalog = true;

    /**
     * 是否为目录进入
     */
    protected boolean isCatalog = true;
    /**
     * ocs书籍工具类
     */
    protected OcsFileUtils ocsFileUtils;

    /**
     * 自定义dialog
     */
    private Dialog dialogProgress;
    /**
     * 夜间模式
     */
    protected NightModeInfo nightModeInfo;

    /**
     * When true, printCurrent reads the mandatory catalog instead of the normal one, and finish
     * skips saving readSchedule.
     */
    public boolean showMandatory = false;
    /**
     * 强制性章节暂存下标
     */
    public int strongTempIndex = 0;

    /**
     * 非强制性章节暂存下标
     */
    public int noStrongTempIndex = 0;


    /**
     * 同步对象
     */
    protected SyncCloudAnnotations syncCloud;

    protected IntentFilter intentFilter;
    protected boolean couldSynFlag = false;

    /**
     * Must be set before initTabLayout, search, share or print use it; only syncUpNoteSuccess
     * checks it for null.
     */
    public BookCatalog bookCatalog;
    public UserInfo userInfo;

    /**
     * Handed to each SettingDialogFragment created by the settings buttons.
     */
    protected List<BookChapterInfo> mandatoryChapter = new ArrayList<>();

    /**
     * 是否启用强制性章节
     */
    public String mandatoryProvision = "false";

    /**
     * Kept as the strings "true"/"false" like mandatoryProvision, not as a boolean.
     */
    public String canUsersNote = "false";

    public String contentExplanationLink = "false";

    /**
     * 初始化控件
     */
    protected void initView() {
        drawer = findViewById(R.id.drawer_layout);
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);//禁用侧边栏的手势
        contentViewPager = findViewById(R.id.contentViewPager);
        contentViewPagerPic = findViewById(R.id.contentViewPager2);
        // headerLayout and footerLayout are inherited fields; the header and footer buttons below
        // are looked up inside them, so these two lookups must come first.
        headerLayout = findViewById(R.id.headerLayout);
        footerLayout = findViewById(R.id.footerLayout);
        turnPageLayout = findViewById(R.id.turn_page);
        nextPage = findViewById(R.id.next_page);
        previousPage = findViewById(R.id.previous_page);
        bookTitle = findViewById(R.id.book_title);
        tabLayoutTitle = findViewById(R.id.tab_title);
        catalogViewPager = findViewById(R.id.catalogViewPager);
        catalogSettingBtn = findViewById(R.id.tv_read_setting);
        ivListen = headerLayout.findViewById(R.id.iv_listen);
        ivPrint = headerLayout.findViewById(R.id.iv_print);
        goBack = headerLayout.findViewById(R.id.read_back);
        contentSearch = headerLayout.findViewById(R.id.content_search);//搜索
        contentShare = headerLayout.findViewById(R.id.content_share);//分享
        bookMark = headerLayout.findViewById(R.id.read_add_mark);//书签
        read_btn_catalog = footerLayout.findViewById(R.id.read_btn_catalog);
        read_btn_day = footerLayout.findViewById(R.id.navigation_day);//日间
        read_btn_dark = footerLayout.findViewById(R.id.navigation_dark);//夜间
        readSetting = footerLayout.findViewById(R.id.read_setting);//阅读设置
        readFontSetting = footerLayout.findViewById(R.id.read_btn_setting);//字体设置
    }

    /**
     * 加载提示框
     **/
    protected ProgressDialog tipDialog;

    /**
     * 初始化进度条
     */
    private void initProgressDialog() {
        // Built in onCreate before prepareData, so showProgressDialog and dissProgressDialog never
        // see a null tipDialog.
        tipDialog = new ProgressDialog(this);
        tipDialog.setMessage("云笔记与云书签同步中，请稍后。。。");
        tipDialog.setCancelable(true);
        // Back can cancel the dialog, but a touch outside it cannot.
        tipDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 显示进度条
     */

    @Override
    public void showProgressDialog() {
        // Posted to the UI thread so sync callbacks can call it from any thread; the isShowing
        // check stops a second show of an already visible dialog.
        runOnUiThread(() -> {
            if (!tipDialog.isShowing()) {
                tipDialog.show();
            }
        });
    }

    /**
     * 隐藏进度条
     */
    @Override
    public void dissProgressDialog() {
        runOnUiThread(() -> {
            if (tipDialog.isShowing()) {
                tipDialog.dismiss();
            }
        });
    }

    @Override
    public void uiHandlerMessage(Message msg) {
        super.uiHandlerMessage(msg);
        // On message what 601 from the inherited handler, asks whether to print the whole book
        // (printAll) or the current chapter (printCurrent).
        if (msg.what == 601) {
            new MaterialDialog.Builder(OcsReadBaseActivity.this)
                    .title("提示")
                    .content("请选择打印模式")
                    .positiveText("打印全书").negativeText("打印当前页")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            printAll();
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            printCurrent();
                        }
                    }).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Its isFlag result lets printing go ahead without Wi-Fi in the print click branch.
        scanNetWorkPrint = new ScanNetWorkPrint(this);
        //语音工具创建
        SpeechUtility.createUtility(this, "appid=YOUR_IFLYTEK_APP_ID");
        //进度条
        initProgressDialog();
        // prepareData creates syncCloud, initData reads extras and BookInfo, and initView needs
        // the layout set above. loadConfig runs last because it changes the day and dark buttons
        // and the turn-page layout.
        prepareData();
        initData();
        initView();
        loadConfig();
        loadGlobalWeb();
    }

    /**
     * 加载全局web
     */
    protected abstract void loadGlobalWeb();

    protected void prepareData() {
        // This activity receives both the note operation view calls and the sync result callbacks.
        syncCloud = new SyncCloudAnnotations();
        syncCloud.setOperationView(this);
        syncCloud.setCallBack(this);
        // The upload of notes not yet uploaded, whose save_note broadcasts this reader receives.
        NoteServices.enqueueWork(this, new Intent());
    }


    /**
     * 监听事件
     */
    private View.OnClickListener viewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // For listen and print, a true result from the subclass checkClick cancels the click
            // before any other work.
            int id = view.getId();
            //听书和打印需先通过点击校验
            if ((id == R.id.iv_listen || id == R.id.iv_print) && checkClick()) {
                return;
            }
            if (id == R.id.read_btn_catalog) {
                // Opening the drawer fires onDrawerOpened, which highlights the chapter at
                // readSchedule.
                drawer.openDrawer(Gravity.START);
                closeMenu();
            } else if (id == R.id.navigation_day) {
                isNight = false;
                setNight(isNight);
            } else if (id == R.id.navigation_dark) {
                isNight = true;
                setNight(isNight);
            } else if (id == R.id.read_btn_setting) {
                // The settings dialog flag is false here and true for the other settings buttons;
                // both pass mandatoryChapter and then call the showSetting hook.
                settingDialogFragment = new SettingDialogFragment(false, mandatoryChapter);
                settingDialogFragment.show(getSupportFragmentManager(), "showSetting");
                showSetting();
                closeMenu();
            } else if (id == R.id.read_setting || id == R.id.tv_read_setting) {
                settingDialogFragment = new SettingDialogFragment(true, mandatoryChapter);
                settingDialogFragment.show(getSupportFragmentManager(), "showSetting");
                showSetting();
                closeMenu();
            } else if (id == R.id.read_back) {
                finish();
            } else if (id == R.id.read_add_mark) {
                long timeInMillis = Calendar.getInstance().getTimeInMillis();
                // Example: an accepted click at 0 ms and another at 1500 ms gives a gap of 1500,
                // which is not above 2000, so the second is refused. lastClickTime moves only on
                // accepted clicks, so the window counts from the last accepted one.
                if (timeInMillis - lastClickTime > 2000L) {//防止频繁操作书签
                    lastClickTime = timeInMillis;
                    operatingBookMark();
                } else {
                    ToastUtil.showShort(OcsReadBaseActivity.this, "请勿频繁操作！");
                    closeMenu();
                }
            } else if (id == R.id.content_search) {
                // Needs bookCatalog set; the current searchKey is passed so the dialog can start
                // with it.
                ContetSearchDialog.newInstance(bookCatalog.getBookId(), bookCatalog.getUuid(), searchKey)
                        .show(getSupportFragmentManager(), "searchContent");
                closeMenu();
            } else if (id == R.id.content_share) {
                share();
                closeMenu();
            } else if (id == R.id.iv_listen) {
                if (!SystemUtils.isNetworkConnected()) {
                    ToastUtil.showShort(OcsReadBaseActivity.this, "无法连接网络，请检查后重试！");
                    return;
                }
                // The channel value is set on the shared app context before the subclass
                // speakingBook hook runs.
                CommonAppContext.buyChannel = 18;
                speakingBook();
                closeMenu();
            } else if (id == R.id.iv_print) {
                // Printing needs Wi-Fi or a set scanner flag. Below Android P, one of the two
                // named print service packages must also be installed; otherwise the user is sent
                // to install one.
                if (!AppOcsContext.isWifi(OcsReadBaseActivity.this) && !scanNetWorkPrint.isFlag()) {
                    dissProgressDialog();
                    ToolsUtil.showCheckWifi(OcsReadBaseActivity.this);
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    //低版本需安装打印服务插件
                    if (!ToolsUtil.isInstallApp(OcsReadBaseActivity.this, "com.android.printservice.recommendation")
                            && !ToolsUtil.isInstallApp(OcsReadBaseActivity.this, "org.mopria.printplugin")) {
                        ToolsUtil.showCheckPrint(OcsReadBaseActivity.this);
                    } else {
                        checkPrint();
                    }
                } else {
                    checkPrint();
                }
            }
        }
    };

    /**
     * Not called in this class; it relies on initView having filled every view field it uses.
     */
    protected void setViewListen() {
        catalogSettingBtn.setOnClickListener(viewClickListener);
        read_btn_catalog.setOnClickListener(viewClickListener);
        readFontSetting.setOnClickListener(viewClickListener);

        read_btn_day.setOnClickListener(viewClickListener);
        read_btn_dark.setOnClickListener(viewClickListener);
        readSetting.setOnClickListener(viewClickListener);
        goBack.setOnClickListener(viewClickListener);

        ivListen.setOnClickListener(viewClickListener);
        ivPrint.setOnClickListener(viewClickListener);

        bookMark.setOnClickListener(viewClickListener);

        contentSearch.setOnClickListener(viewClickListener);
        contentShare.setOnClickListener(viewClickListener);
        DrawerLayout.DrawerListener mDrawerListener = new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(@NonNull View view) {
                view.setClickable(true);//设置为可点击，关闭触摸穿透特性
                // Only the start-side drawer triggers the chapter highlight.
                if (drawer.isDrawerOpen(Gravity.START))
                    setCatalogSelect();
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                // On the first drawer close only, shows the settings menu and closes it 1000 ms
                // later; clearing firstCatalog keeps later closes from repeating this.
                if (firstCatalog) {
                    showSettingMenu();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            closeMenu();
                        }
                    }, 1000);//1秒
                    firstCatalog = false;
                }

            }

            @Override
            public void onDrawerStateChanged(int i) {

            }
        };

        drawer.addDrawerListener(mDrawerListener);

    }


    protected void setTurnPage(int turn_page) {
        // A value of 1 shows the turn-page buttons and any other value hides them; the click
        // listeners are attached either way.
        if (turn_page == 1){//增加按钮上下翻页
            turnPageLayout.setVisibility(View.VISIBLE);
        }else{
            turnPageLayout.setVisibility(View.GONE);
        }
        nextPage.setOnClickListener(view -> nextPageListener());
        previousPage.setOnClickListener(view -> previousPageListener());
    }

    private void setCatalogSelect() {
        // On the first two tabs, instantiateItem at position 0 returns the chapter list fragment
        // so it can mark readSchedule; on the annotation tab that fragment is skipped.
        if (catalogViewPager.getCurrentItem() != 2) {//非云批注页
            ChapterViewFragment f = (ChapterViewFragment) catalogViewPager.getAdapter().instantiateItem(catalogViewPager, 0);
            if (f != null) f.updateSelectCatalog(readSchedule);
        }
        // The adapter keeps the same index so it is also stored there.
        chapterAdapter.setCheckIndex(readSchedule);
    }


    /**
     * Called by the next-page button that setTurnPage wires.
     */
    protected abstract void nextPageListener();

    protected abstract void previousPageListener();

    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Returning false without calling super stops the back key from also reaching onBackPressed
     * and finishing the screen while the drawer is open.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (drawer.isDrawerOpen(Gravity.START)) {
                drawer.closeDrawer(Gravity.START);
                return false;
            }
        }
        return super.dispatchKeyEvent(event);

    }


    protected SettingDialogFragment settingDialogFragment;

    /**
     * 数据部分
     */
    protected void initData() {
        //获取上一级传入数据
        bookId = getIntent().getIntExtra("bookId", 0);
        // Defaults to false, which lets openCateLog open the drawer on entry.
        isCatalog = getIntent().getBooleanExtra("isCatalog", false);
        ocsPath = getIntent().getStringExtra("ocsPath");
        password = getIntent().getStringExtra("password");
        searchKey = getIntent().getStringExtra("searchKey");
        noteId = getIntent().getStringExtra("noteId");
        // -1 means the caller gave no position; it is replaced with the stored schedule below.
        readSchedule = getIntent().getIntExtra("bookPosition", -1);
        bookInfo = DaoUtils.getBookInfo(String.valueOf(bookId));
        if (TextUtils.isEmpty(ocsPath)) {
            // Example: sid "B1" gives OCSSAVEPATH + "B1/B1.zxd".
            ocsPath = AppConfig.OCSSAVEPATH + bookInfo.getSid() + File.separator + bookInfo.getSid() + ".zxd";
        }

        if (readSchedule == -1) {
            readSchedule = bookInfo.getReadSchedule();
        }
        ReadHelper.updateReadStatus(bookId, bookInfo.getCatalogsid());
        // For a charged book ("1"), a stored ChargeBook password replaces any password from the
        // intent.
        if (!TextUtils.isEmpty(bookInfo.getIsCharge())) {
            if (bookInfo.getIsCharge().equals("1")) {
                ChargeBook chargeBook = DaoUtils.findChargeBookById(String.valueOf(bookId));
                if (chargeBook != null) {
                    this.password = chargeBook.getPwd();
                }

            }
        }
    }

    /**
     * Used by onCreate before any view lookup.
     */
    protected abstract int getLayoutId();

    /**
     * 载入配置信息
     */
    private void loadConfig() {

        upBrightnessState();
        /**
         * 切换主题
         */
        switchTheme();
        // The stored turn-page setting defaults to 0, so the buttons are hidden unless it is 1.
        setTurnPage((Integer) MMKVUtils.getProcessData("turn_page_power", 0));
    }

    /**
     * 切换主题
     */
    private void switchTheme() {
        nightModeInfo = DaoUtils.getNightModelInfo();
        // Only the buttons and the isNight preference change here; the night skin itself is loaded
        // in setNight.
        if (nightModeInfo != null && nightModeInfo.getNightMode().equalsIgnoreCase("true")) {
            isNight = true;
        } else {
            isNight = false;
        }
        MMKVUtils.processPut("isNight", isNight);
        if (isNight) {
            read_btn_day.setVisibility(View.VISIBLE);
            read_btn_dark.setVisibility(View.GONE);
        } else {
            read_btn_day.setVisibility(View.GONE);
            read_btn_dark.setVisibility(View.VISIBLE);
        }
    }


    private void upBrightnessState() {
        // The saved value defaults to 100 and is on a 0 to 255 scale.
        int brightness = (Integer) MMKVUtils.get("brightness", 100);
        setScreenBrightness(brightness);
    }

    private void setScreenBrightness(float value) {

        // -1 默认亮度
        float brightness = -1;

        // 如果不启用感应亮度，则使用保存的亮度值，最小为1
        if (brightnessAuto()) {
            brightness = -1;
        } else {
            if (value < 1) {
                value = 1;
            }
            // Example: a saved 100 gives 100/255 ≈ 0.392; a saved 0 is raised to 1 and gives about
            // 0.0039.
            brightness = value / 255f;//应该是转float型除法时要么除数要么被除数是float型的，否则结果无小数点
        }

        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.screenBrightness = brightness;
        getWindow().setAttributes(attributes);
    }

    private boolean brightnessAuto() {
        return (Boolean) MMKVUtils.get("sysbrightness", true);
    }


    //切换夜间或日间主题
    public void setNight(boolean isNight) {
        if (isNight) {
            // "night" is loaded as a built-in skin; day mode restores the default theme.
            SkinCompatManager.getInstance().loadSkin("night", SkinCompatManager.SKIN_LOADER_STRATEGY_BUILD_IN);
        } else {
            SkinCompatManager.getInstance().restoreDefaultTheme();
        }
        MMKVUtils.processPut("isNight", isNight);
        if (isNight) {
            read_btn_day.setVisibility(View.VISIBLE);
            read_btn_dark.setVisibility(View.GONE);
        } else {
            read_btn_day.setVisibility(View.GONE);
            read_btn_dark.setVisibility(View.VISIBLE);
        }
        /**修改ocs主题*/
        changeOcsReadFragmentNight();
        /**保存状态*/
        if (nightModeInfo == null) {
            nightModeInfo = new NightModeInfo();
            nightModeInfo.setNightMode(isNight + "");
            CommonAppContext.getDaoSession().insert(nightModeInfo);
        } else {
            CommonAppContext.getDaoSession().getDatabase().execSQL("update NIGHT_MODE_INFO set NIGHT_MODE = '" + isNight + "' where _id = " + nightModeInfo.getId());
        }
        /**发送日夜间模式切换标记*/
        Intent intentNight = new Intent("com.jianbiaoku.action.change.night");
        // Sent as a local broadcast with the "night" extra so other receivers in the app can
        // restyle.
        intentNight.putExtra("night", isNight);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intentNight);
        closeMenu();
    }

    /**
     * Called from setNight after the buttons and preference are updated, so the reading pages can
     * restyle.
     */
    protected abstract void changeOcsReadFragmentNight();


    /**
     * 解析文件元素
     */
    protected void parseJson() {
        // Results come back through the OcsUnListener callbacks on this activity. If the folder
        // cannot be listed, the archive is unzipped with the password. If it holds .zip files and
        // a password is known, they are decrypted. Otherwise the catalog JSON is parsed directly.
        showDialog("内容加载中，请稍后。。。");
        ocsFileUtils = new OcsFileUtils(this);
        ocsFileUtils.setOcsUnListener(this);
        String dirPath = getOcsPath();
        if (new File(dirPath).listFiles() == null) {
            ocsFileUtils.unZip(ocsPath, password);
        } else {
            File[] files = new File(dirPath).listFiles((dir, name) -> name.endsWith(".zip"));
            if (files != null && files.length > 0 && !TextUtils.isEmpty(password)) {
                ocsFileUtils.unEncryptedZip(password, new File(ocsPath));
            } else {
                ocsFileUtils.saxJsonCatalog(dirPath);
            }
        }

    }

    /**
     * 获取图书路径
     */
    protected String getOcsPath() {
        String downloadBookPath = "";
        // The check is for "zxd" without the dot, but four characters are cut. Example:
        // "/x/B1/B1.zxd" becomes "/x/B1/B1".
        if (ocsPath.endsWith("zxd")) {
            downloadBookPath = ocsPath.substring(0, ocsPath.length() - 4);
        } else {
            File ocsFile = new File(ocsPath);
            // For a folder, the first file from getOcsFiles is used with its last four characters
            // removed; anything else returns an empty path.
            if (ocsFile.isDirectory()) {
                File[] ocsFiles = OcsFileUtils.getOcsFiles(ocsFile);
                if (ocsFiles.length > 0) {
                    File file = ocsFiles[0];
                    downloadBookPath = file.toString().substring(0, file.toString().length() - 4);
                }
            }
        }
        return downloadBookPath;
    }

    /**
     * 显示进度条数
     */
    protected void showDialog(String msg) {
        // The message is only applied when the dialog is first built; later calls reuse that
        // dialog and its first text.
        if (dialogProgress == null) {
            dialogProgress = DialogProgresse.createLoadingDialog(this, msg);
            dialogProgress.setCancelable(false);
        }
        dialogProgress.show();
    }

    /**
     * 关闭进度条
     */
    protected void dismissDialog() {

        if (dialogProgress != null) {
            dialogProgress.dismiss();
        }
    }


    /**
     * Called on the UI thread after note sync succeeds.
     */
    protected abstract void refOcsReadView();


    /**
     * 初始化目录抽屉的标签页
     *
     * @param isPic 是否为图文
     */
    protected void initTabLayout(boolean isPic) {
        if (isPic){
            // This replaces pagerTitle for the rest of the activity's life.
            pagerTitle = pagerPicTitle;
        }
        chapterAdapter = new NewChapterAdapter(getSupportFragmentManager(), pagerTitle, bookCatalog);
        chapterAdapter.setCheckIndex(readSchedule);
        tabLayoutTitle.setTabData(pagerTitle);
        tabLayoutTitle.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                setSelectChapterItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        catalogViewPager.setAdapter(chapterAdapter);
        catalogViewPager.setCurrentItem(0);
        catalogViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setSelectChapterItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 切换选择
     *
     * @param position
     */
    private void setSelectChapterItem(int position) {
        // Called by both the tab and the pager listeners; each call sets both views, so they stay
        // on the same page.
        tabLayoutTitle.setCurrentTab(position);
        catalogViewPager.setCurrentItem(position);
    }

    /**
     * Called right after a settings dialog is shown.
     */
    protected abstract void showSetting();

    /**
     * Called on the first drawer close.
     */
    protected abstract void showSettingMenu();


    /**
     * Returning true blocks the listen and print clicks.
     */
    protected abstract boolean checkClick();

    /**
     * 打开目录
     */
    protected void openCateLog() {
        try {
            // The drawer opens on entry unless the screen was opened from the catalog or a stored
            // MarkInfo has showCatalog other than "true". No MarkInfo counts as showing it, and
            // any exception only prints a stack trace.
            boolean catalogFragment = true;
            MarkInfo markInfo = DaoUtils.getMarkInfo();
            if (markInfo != null && !markInfo.getShowCatalog().equals("true"))
                catalogFragment = false;
            if (!isCatalog && catalogFragment) {
                if (drawer != null) {
                    drawer.openDrawer(Gravity.START);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Empty by default; the listen click calls it after its network check.
     */
    protected void speakingBook() {
    }


    /**
     * 分享
     */
    private void share() {
        // Shares the chapter at readSchedule. A readSchedule of -1 or a non-numeric chapter id
        // throws inside the try and only prints a stack trace.
        boolean isNetwork = NetworkUtils.isNetworkAvailable(this);
        if (!isNetwork) {
            Toast.makeText(this, getString(R.string.socket_error), Toast.LENGTH_SHORT).show();
        } else {
            try {
                BookChapterInfo chapter = bookCatalog.getCatalog().get(readSchedule);
                int chapterId = Integer.parseInt(chapter.getChapterId());
                ShareSDKUtil shareSDKUtil = new ShareSDKUtil(this);
                shareSDKUtil.shareData(bookInfo, chapterId);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * 同步笔记回调
     */
    @Override
    public void syncNoteListSuccess() {
        // 获取已上传本地笔记
        String updateNoteJson = OcsNoteOperatingUtil.uploadLocalNote();
        // A non-empty JSON means there are pending local notes to upload first; otherwise the
        // download step runs at once.
        if (!TextUtils.isEmpty(updateNoteJson)) {
            syncCloud.uploadNote(updateNoteJson);
        } else {
            syncUpNoteSuccess();
        }
    }

    /**
     * 上传笔记成功， 获取该书更新后的笔记列表
     */
    @Override
    public void syncUpNoteSuccess() {
        // 根据BookId和BookUuid获取服务端笔记
        if (bookCatalog != null) {
            // Downloads by the catalog's book id and uuid; with no catalog the chain stops here
            // and the progress dialog stays up.
            syncCloud.downSingleBookNote(bookCatalog.getBookId(), bookCatalog.getUuid());
        }
    }

    /**
     * 上传未上传笔记（登录后调用）
     */
    public void syncCloudNote() {
        syncCloud.upNotUploadNote();
    }


    /**
     * 同步笔记数据成功
     */
    @Override
    public void syncNoteSuccess() {
        dissProgressDialog();
        // Dismisses first, then refreshes the reading view on the UI thread.
        runOnUiThread(() ->
                refOcsReadView());
    }

    /**
     * 同步失败
     */
    @Override
    public void syncNoteError() {
        dissProgressDialog();
    }

    @Override
    public void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 当前笔记是否冲突
     *
     * @param conflictBeans 冲突bean
     */
    @Override
    public void showConflict(List<UpResultBean.DataBean.ConflictBean> conflictBeans) {
        // Discarding local overwrites each conflicting local row, matched by guid, with the
        // server's fid, version, content, type and time, and sets upload_State 1. It then re-runs
        // the upload through loadNewNote. Continuing only shows a toast.
        new MaterialDialog.Builder(OcsReadBaseActivity.this)
                .content("您提交的批注信息已经存在，继续提交将覆盖已经存在的批注信息，是否继续提交？")
                .positiveText("丢弃本地").negativeText("继续提交")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog1, @NonNull DialogAction which) {
                        String s = "丢弃本地";
                        Toast.makeText(OcsReadBaseActivity.this, s, Toast.LENGTH_SHORT).show();
                        for (UpResultBean.DataBean.ConflictBean bean : conflictBeans) {
                            AppOcsContext.getApplication().getDaoSession().getDatabase().execSQL("update Notes_Bean set fid=?, version=?,notecontent=?,operatetype=?,updatetime=?,upload_State=? where guid = ?",
                                    new Object[]{
                                            bean.getFid(),
                                            bean.getVersion(),
                                            bean.getNotecontent(),
                                            bean.getOperatetype(),
                                            bean.getUpdatetime(),
                                            1,
                                            bean.getGuid()});
                        }
                        loadNewNote();
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                Toast.makeText(OcsReadBaseActivity.this, "继续提交", Toast.LENGTH_SHORT).show();

            }
        }).show();
    }

    /**
     * 处理加载最新的笔记数据
     */
    @Override
    public void loadNewNote() {
        // Re-runs the upload of notes not yet uploaded, through syncCloudNote.
        syncCloudNote();
    }


    @Override
    public void saveNote(Intent intent) {
        // Pushes pending notes to the cloud, then re-sends the same intent under the note action
        // so other local receivers update.
        super.saveNote(intent);
        String jsonString = intent.getStringExtra("noteJson");
        syncCloud.upNotUploadNote();
        sendNotifyNote(this, intent);
    }

    private void sendNotifyNote(Context context, Intent intent) {
        // This changes the action on the caller's own intent object before broadcasting it.
        intent.setAction("com.jianbiaoku.action.note.mark.operating");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 修改数据
     */
    protected void updateDelNote(String delNoteId){

    }

    @Override
    public void delNote(Intent intent) {
        String jsonString = intent.getStringExtra("noteJson");
        // The deleted note's id goes to the subclass updateDelNote hook before the broadcast.
        String noteId = intent.getStringExtra("noteId");
        syncCloud.upNotUploadNote();
        updateDelNote(noteId);
        sendNotifyNote(this, intent);
    }


    @Override
    public void error() {

    }

    /**
     * 打印对象
     */
    protected void printCurrent() {
        // Takes the chapter at readSchedule from the mandatory or normal catalog, turns its
        // content JSON into HTML with local image paths, and builds a PDF; the loading dialog
        // closes in the completion callback.
        showDialog("正在生成打印文件，请稍后...");
        String jsonPath = "";
        if (showMandatory) {
            jsonPath = bookCatalog.getMandatoryCatalog().get(readSchedule).getStorageFileJson();
        } else {
            jsonPath = bookCatalog.getCatalog().get(readSchedule).getStorageFileJson();
        }
        String contentJson = ReadDataUtils.getInstance().parseContentJson(jsonPath);
        contentJson = getContentString(new File(jsonPath), contentJson);
        PrintPdfManager printerUtils = new PrintPdfManager(this, contentJson);
        printerUtils.loadHtmlAndCreatePdf(contentJson, this::dismissDialog);
    }

    private ScanNetWorkPrint scanNetWorkPrint;

    protected abstract void checkPrint();

    /**
     * 打印所有对象
     */
    protected void printAll() {
        showDialog("正在生成打印文件，请稍后...");
        // Only the normal catalog is used here, even when showMandatory is true; the HTML of every
        // chapter is joined into one document.
        StringBuffer stringBuffer = new StringBuffer();
        for (BookChapterInfo bookChapterInfo : bookCatalog.getCatalog()) {
            String jsonPath = bookChapterInfo.getStorageFileJson();
            String contentJson = ReadDataUtils.getInstance().parseContentJson(jsonPath);
            contentJson = getContentString(new File(jsonPath), contentJson);
            stringBuffer.append(contentJson);
        }
        PrintPdfManager printerUtils = new PrintPdfManager(this, stringBuffer.toString());
        printerUtils.loadHtmlAndCreatePdf(stringBuffer.toString(), this::dismissDialog);
    }

    private String getContentString(File jsonFile, String contentJson) {
        // Images sit two folders above the chapter JSON. Example: "/book/json/c1.json" gives
        // "/book/images/".
        String imageParentPath = jsonFile.getParentFile().getParentFile() + "/images/";
        String htmlString = new CreatePrintHtml(imageParentPath).crateHtml(contentJson);
        return htmlString;
    }


    @Override
    public void finish() {
        // The reading position is saved by sid only outside mandatory mode. The voice service is
        // stopped and "isSpeaking" cleared before the activity finishes.
        if (!showMandatory) {
            AppOcsContext.getApplication().getDaoSession().getDatabase().execSQL("update BOOK_INFO set READ_SCHEDULE = " + readSchedule + " where sid =" + bookInfo.getSid());
        }
        if (isServiceRunning() ) {
            MMKVUtils.put("isSpeaking", false);
            stopService(new Intent(this, OcsPlayVoiceServicesNew.class));
        }
        super.finish();
    }

    private boolean isServiceRunning() {
        ActivityManager manager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        // Matches running services by class name against the voice playback service.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (OcsPlayVoiceServicesNew.class.getName().equals(service.service.getClassName()))
                return true;
        }
        return false;
    }

    /**
     * Runs only when a bookmark click passes the 2-second throttle.
     */
    protected abstract void operatingBookMark();

    @Override
    public void cloudSyn() {
        super.cloudSyn();
        // With no stored uid, a login broadcast is sent instead of syncing; couldSynFlag is set in
        // both cases.
        if (TextUtils.isEmpty(DaoUtils.getUid())) {
            Intent intent = new Intent("com.jianbiaoku.action.login");
            LocalBroadcastManager.getInstance(OcsReadBaseActivity.this).sendBroadcast(intent);
        } else {
            showProgressDialog();
            syncCloud.syncNoteList();
        }

        couldSynFlag = true;
    }


    public void showBuyBook(String itemId) {
        // Login comes first; payment opens only when the inherited hasPay flag is false.
        if (TextUtils.isEmpty(DaoUtils.getUid())) {
            Intent intent = new Intent("com.jianbiaoku.action.login");
            LocalBroadcastManager.getInstance(OcsReadBaseActivity.this).sendBroadcast(intent);
            return;
        }
        if (!hasPay) {
            openPay();
        }
    }

    /**
     * Empty by default, so showBuyBook does nothing further unless a subclass overrides it.
     */
    protected void openPay() {
    }

    /**
     * 检查书籍是否已支付
     *
     * @param bookId
     * @param uid
     * @param bookUuid
     */
    protected void payCheck(String bookId, String uid, String bookUuid) {
        UserServicePresenter userServicePresenter = new UserServicePresenter();
        // The callback stores the paid state, password and pay URL; a paid result decrypts the
        // book at once.
        userServicePresenter.payCheck(bookId, uid, new PayCheckCallback() {
            @Override
            public void callback(boolean ischarge, String pwd, String urlString) {
                hasPay = ischarge;
                password = pwd;
                payUrl = urlString;
                if (ischarge) {
                    unEncryptZip();
                }
            }
        });

    }

    protected void unEncryptZip() {
        // Uses the same test as the decrypt branch of parseJson and relies on ocsFileUtils created
        // there.
        String dirPath = getOcsPath();
        File[] files = new File(dirPath).listFiles((dir, name) -> name.endsWith(".zip"));
        if (files != null && files.length > 0 && !TextUtils.isEmpty(password)) {
            ocsFileUtils.unEncryptedZip(password, new File(ocsPath));
        }
    }

    protected void checkIsCharge(String bookId) {
        // A cached ChargeBook always supplies its password. If its stored day is fewer than 10
        // days from today, hasPay becomes true; for example, 3 days apart gives 3 < 10. Without a
        // ChargeBook, hasPay is left as it was.
        boolean buyNow = true;
        ChargeBook chargeBook = DaoUtils.findChargeBookById(bookId);
        if (chargeBook != null) {
            password = chargeBook.getPwd();
            String currentTime = DateUtil.today();
            String time = chargeBook.getTime();
            Date date = DateUtil.parseDate(currentTime);
            long betweenDay = DateUtil.between(date, DateUtil.parseDate(time), DateUnit.DAY);
            if (betweenDay < 10) {
                buyNow = false;
            }
        }
        if (!buyNow) {
            hasPay = true;
        }
    }
}
