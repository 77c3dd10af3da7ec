/*
 * Runs the book reading screen as an activity. It reloads the book record from the database, binds
 * the BookReadRemote service through IBookReadAidl, and fills its pages on a background pool
 * through BookReadPresenter, which receives this screen as its IBookReadView; setCatalogData then
 * hands over the catalog and the pages. Those lists feed a start-side drawer with catalog,
 * bookmark, note and graffiti tabs, and a ViewPager holding one FragmentView per ContentBean. A
 * page index is therefore at once a contentBeanList index, a ViewPager item and the readSchedule
 * value that finish writes back to BOOK_INFO. Service callbacks arrive on notifyCallBack and are
 * passed on as mHandler message codes or as EventBus MData events handled in onEventMainThread.
 * The same screen also drives PDF printing, side-by-side comparison, search, brightness, font size
 * and night mode.
 */
package com.calnolia.app.ui.bookread;

import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.SkinAppCompatDelegateImpl;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.iflytek.cloud.SpeechUtility;
import com.kennyc.view.MultiStateView;
import com.umeng.socialize.UMShareAPI;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.zl.picturesgraffiti.picturesgraffit.view.graffiti.GraffitiParams;
import com.calnolia.app.IBookReadAidl;
import com.calnolia.app.Listeners.NoAlphaItemAnimator;
import com.calnolia.app.NotifyCallBack;
import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.interfaces.FragmentViewClick;
import com.calnolia.app.interfaces.ItemClickCallback;
import com.calnolia.app.interfaces.NoDoubleClickListener;
import com.calnolia.app.presenter.BookReadPresenter;
import com.calnolia.app.services.BookReadRemote;
import com.calnolia.app.services.PlayVoiceServices;
import com.calnolia.app.ui.CompareActivity;
import com.calnolia.app.ui.GraffitiActivity;
import com.calnolia.app.ui.VoiceBookActivity;
import com.calnolia.app.ui.adapter.bookreadadapter.BookGraffitiAdapter;
import com.calnolia.app.ui.adapter.bookreadadapter.BookMarkAdaper;
import com.calnolia.app.ui.adapter.bookreadadapter.BookNoteMarkeAdapter;
import com.calnolia.app.ui.adapter.bookreadadapter.CatalogAdapter;
import com.calnolia.app.ui.view.IBookReadView;
import com.calnolia.app.utils.FileUtil;
import com.calnolia.app.utils.NotchScreenUtils;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.app.utils.payutils.BuyVipToast;
import com.calnolia.app.view.OnItemClickListener;
import com.calnolia.app.widget.NavigationWindow;
import com.calnolia.base.DialogProgresse;
import com.calnolia.base.app.AppManager;
import com.calnolia.base.app.ThreadManager;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.BookMark;
import com.calnolia.base.bean.entity.CatalogBean;
import com.calnolia.base.bean.entity.ContentBean;
import com.calnolia.base.bean.entity.GraffitiInfo;
import com.calnolia.base.bean.entity.MarkInfo;
import com.calnolia.base.bean.entity.NightModeInfo;
import com.calnolia.base.bean.entity.NoteMark;
import com.calnolia.base.bean.entity.UserInfo;
import com.calnolia.base.bean.gen.CatalogBeanDao;
import com.calnolia.base.bean.gen.ContentBeanDao;
import com.calnolia.base.bean.gen.GraffitiInfoDao;
import com.calnolia.base.bookdown.DownMap;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.utils.CMD;
import com.calnolia.base.utils.ExceptionUtils;
import com.calnolia.base.utils.FilePathUtils;
import com.calnolia.base.utils.MMKVUtils;
import com.calnolia.base.utils.NetworkUtils;
import com.calnolia.base.utils.ReadHelper;
import com.calnolia.base.utils.ShareSDKUtil;
import com.calnolia.base.utils.SystemUtils;
import com.calnolia.base.webdialog.DialogWeb;
import com.calnolia.base.webdialog.WebViewItemClick;
import com.calnolia.printmanager.GenPdfManager;
import com.calnolia.printmanager.PdfCallBack;
import com.calnolia.printmanager.PrintPdfManager;
import com.calnolia.printmanager.utils.ScanNetWorkPrint;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import skin.support.SkinCompatManager;
import skin.support.app.SkinCompatActivity;

/**
 * 阅读管理
 */
public class BookReadFragment extends SkinCompatActivity implements IBookReadView, View.OnClickListener
        , FragmentViewClick<ContentBean> {
    private static final String TAG = "BookReadFragment";
    /**
     * Loading dialog for print-file generation. showDialog creates it on first use and reuses it
     * afterward, and dismissDialog does nothing while it is still null.
     */
    private Dialog dialogProgresse;
    /**
     * Message codes for mHandler's comparison flow. CHOOSE_COMPARE_TYPE shows the mode dialog,
     * which sends DEFAULT_COMPARE for automatic matching or CHOOSE_COMPARE for a manual catalog
     * pick. Both paths end in SHOW_COMPARE_CONTENT, which opens CompareActivity with the chosen
     * page.
     */
    private static final int CHOOSE_COMPARE_TYPE = 1;
    private static final int DEFAULT_COMPARE = 17;
    private static final int CHOOSE_COMPARE = 18;
    private static final int SHOW_COMPARE_CONTENT = 19;

    /**
     * Search state comes from the launching intent or from a search run in the drawer. searchFlag
     * is set again each time search results are shown, and it is cleared when the voice screen
     * opens.
     */
    boolean searchFlag = false;
    /**
     * Catalog sid to open at, or -1 for none. setAdapterAll turns it into a page index once and
     * then resets it to -1. setSearchResultCatalog sets it to the sid of the first hit.
     */
    int searchPosition = -1;
    /**
     * While this is true, onPageSelected leaves the catalog highlight alone. Showing search
     * results sets it, and cancelling the search clears it.
     */
    boolean isInContent = false;
    String searchStr;

    /**
     * Sent 500 ms after a menu slide starts. Its handler clears menuAnimating so that showMenu and
     * closeMenu accept calls again.
     */
    private static final int MENU_BTM = 20;
    /**
     * Posted by setInputBooKError so that the toast and the shelf refresh run through mHandler.
     */
    private static final int INPUTPARSEBOOKERROR = 21;
    /**
     * Shows the choice between printing the whole book and printing the current page. The web
     * dialog's print action and the service's print callback both send this code.
     */
    private static final int PRINT = 32;

    /**
     * Created at the start of initConntentView on the long-running pool, so it stays null until
     * that task begins.
     */
    BookReadPresenter bookReadPresenter;

    RecyclerView rv_catalog_text;
    TextView catalog;
    TextView bookMark;
    TextView note;
    RadioButton catalog_radio;
    RadioButton bookmark_radio;
    RadioButton note_radio;
    RadioButton graffiti_radio;
    RadioGroup radioGroup;
    DrawerLayout drawer;
    SwipeMenuRecyclerView markListView;
    SwipeMenuRecyclerView noteListView;
    SwipeMenuRecyclerView graffitiListView;
    ViewPager viewPager;
    LinearLayout textLayout;
    RelativeLayout rv_catalog_layout;
    EditText et_search_context;
    LinearLayout ll_search_layout;
    EditText et_search_input;
    ImageView clear_search;
    TextView tv_cancel_search;
    View rootView;
    RecyclerView rv_search_catalog;
    TextView tv_nodata;
    TextView tvGraffiti;
    ImageView back_home;
    TextView read_book_name;
    ImageView search_content;
    ImageView content_share;
    ImageView read_add_mark;
    TextView readBtnCompare;
    TextView readBtnGraffiti;
    TextView readBtnUndo;
    ImageView ivListen;
    ImageView iv_print;

    /**
     * Set to 1 when the current page has an annotated image. The value comes from
     * ContentBean.getIsGraffiti, or is forced to 1 by a '<content>backup' file. It decides whether
     * the undo button is shown.
     */
    private int isGraffiti = 0;
    /**
     * Image path of the current page. The graffiti editor reads and writes this same path, and
     * undo puts the original back onto it.
     */
    private String camera_path;
    /**
     * Location of the current page's original image from before annotation. It is BackUpContent,
     * or '<content>backup' for imported books when that file exists. An empty value means there is
     * nothing to undo.
     */
    private String undoPath;

    LinearLayout headerLayout;
    NavigationWindow footerLayout;
    List<BookMark> bookMarks;
    BookMarkAdaper markAdapter;
    CatalogAdapter adapter;
    List<NoteMark> noteMarks;
    BookNoteMarkeAdapter noteAdapter;
    BookGraffitiAdapter graffitiAdapter;
    List<GraffitiInfo> graffitiMarks;
    private View menuView;
    /**
     * Catalog tree from setCatalogData. group holds the top entries, child_group the second level
     * under each top entry, and child the third level under each second-level entry. getChildData
     * flattens the three into print groups.
     */
    List<List<List<CatalogBean>>> child;
    List<List<CatalogBean>> child_group;
    List<CatalogBean> group;
    /**
     * True while the settings popup is open. clear, the back key and viewClickBack check it, and
     * showMenu refuses to slide the menus in while it is set.
     */
    private boolean settingShow = false;
    private PopupWindow mPopStting;

    /**
     * One ContentBean per page. The ViewPager adapter, readSchedule and every stored mark position
     * index into this list.
     */
    List<ContentBean> contentBeanList;

    /**
     * Tracks whether the header and footer are slid in. menuAnimating blocks a second slide until
     * MENU_BTM arrives.
     */
    private boolean isMenuVisible = false;
    private boolean menuAnimating = false;
    PagerViewAdapter viewadaper;
    private View popSeting;
    SeekBar seek_brightness;
    TextView sys_brightness;
    TextView brightnessText;
    TextView fontSizeText;
    TextView font_size_jia;
    TextView font_size_jian;
    TextView tv_font_size;
    /**
     * Index of the page being read. onPageSelected and catalog jumps update it, and finish saves
     * it as READ_SCHEDULE.
     */
    private int readSchedule;
    /**
     * Start page requested by the intent, or -1 for none. setAdapterAll uses it once and then
     * resets it, so later code falls back to readSchedule.
     */
    private int bookPosition = -1;
    /**
     * True while a drag that began on the first or last page is in progress. onPageScrolled then
     * shows the edge-of-book toasts.
     */
    private boolean isScroll = false;
    /**
     * Comes from the 'isCatalog' intent extra. When it is true, openCateLog leaves the drawer
     * closed.
     */
    private boolean isCatalog = false;
    List<CatalogBean> catalogBeanList;
    private MarkInfo markInfo;
    /**
     * Stays true until the drawer is first closed while a valid current page exists. That first
     * close syncs the header and footer through viewClickBack.
     */
    private boolean firstCatalog = true;
    private AppContext app;
    /**
     * Reading font size, kept between 10 and 20 and stored in MMKV under 'fontSize'. It defaults
     * to 12 when nothing is stored.
     */
    private int fontSize;
    /**
     * Night flag passed to the pager adapter and to each new page. onCreate and switeTheme keep it
     * equal to the stored mode.
     */
    private boolean inNight = false;
    RelativeLayout rvReadTitle;
    DialogWeb dialogWeb = null;

    UserInfo userInfo;

    /**
     * True while the search field holds text. In that state tv_cancel_search runs a search instead
     * of cancelling, and its label changes to match.
     */
    private boolean isStartSearch = false;

    public BookReadFragment() {
    }

    /**
     * Shows a web page for the given URL in a DialogWeb. Its voice and print actions are sent to
     * mHandler as message 23 and PRINT. These are the same codes the service callbacks use, so
     * both paths open the voice screen and the print dialog the same way.
     */
    private void showDialogWeb(String url) {
        dialogWeb = new DialogWeb(BookReadFragment.this);
        dialogWeb.setWebViewItemClick(new WebViewItemClick() {
            @Override
            public void openVoice() {
                mHandler.sendEmptyMessage(23);
            }

            @Override
            public void print() {
                mHandler.sendEmptyMessage(PRINT);
            }

            @Override
            public void previewpdf() {

            }
        });
        dialogWeb.initView();
        dialogWeb.loadAudition(url);
        dialogWeb.showWebView();
    }

    /**
     * The order of setup matters. The night skin is chosen before the views are filled. The
     * service bind is started and its result stored in isSuccess, which switeTheme later checks;
     * the proxy itself arrives in connection.onServiceConnected. initData sets the bookInfo field
     * and builds every view on the main thread before initConntentView starts on the long pool.
     * ReadHelper.updateReadStatus comes last because it needs bookInfo.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (AppContext) this.getApplication();
        setContentView(R.layout.book_read_activity);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        AppManager.getAppManager().addActivity(this);
        //固定的用户信息
        userInfo = DaoUtils.getUserinf();
        // The stored mode is a string. Only a case-insensitive 'true' turns night mode on; a
        // missing row or any other value restores the default theme.
        NightModeInfo modeInfo = DaoUtils.getNightModelInfo();
        // Created before any click can reach printManager, which reads its isFlag result.
        scanNetWorkPrint = new ScanNetWorkPrint(BookReadFragment.this);
        if (modeInfo != null && modeInfo.getNightMode().equalsIgnoreCase("true")) {
            AppContext.isNightMode = true;
            inNight = true;
            SkinCompatManager.getInstance().loadSkin("night", 1);
        } else {
            inNight = false;
            AppContext.isNightMode = false;
            SkinCompatManager.getInstance().restoreDefaultTheme();
        }
        initDeviceMessage();
        // 启动服务
        isSuccess = bindService(new Intent(this, BookReadRemote.class), connection, BIND_AUTO_CREATE);
        Log.e(TAG, "initContentView");
        showProgressDialog();
        initData();
        // Page data is queried off the main thread. That task reaches the UI only through
        // runOnUiThread and mHandler message 22.
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                //页面数据
                initConntentView();
            }
        });
        hideInput();
        //更新阅读状态
        ReadHelper.updateReadStatus(bookInfo.getSid(), bookInfo.getCatalogsid());
    }

    //初始化显示数据
    private void initData() {
        // Reads the launch extras. The 'bookinfo' bundle must hold a BookInfo parcel, or this
        // throws. Only the parcel's sid is used: the stored record is reloaded so that IsImport,
        // ReadSchedule and FilePath reflect the database. initView runs first because setPop looks
        // up buttons inside the header and footer that initView found, and setListener needs
        // radioGroup.
        bookPosition = getIntent().getIntExtra("bookPosition", -1);
        isCatalog = getIntent().getBooleanExtra("isCatalog", false);
        searchFlag = getIntent().getBooleanExtra("search", false);
        searchStr = getIntent().getStringExtra("searchstr");
        searchPosition = getIntent().getIntExtra("searchPosition", -1);
        Bundle bundle = getIntent().getBundleExtra("bookinfo");
        BookInfo bookInfo = bundle.getParcelable("bookinfo");
        //重新查询
        this.bookInfo = DaoUtils.uniqueBookInfo(String.valueOf(bookInfo.getSid()));
        initView();
        setPop();
        setListener();
    }

    /**
     * Gate for printing. It needs Wi-Fi or a network printer reported by scanNetWorkPrint. Below
     * Android 9 one of two print-service packages must also be installed, otherwise a prompt is
     * shown. checkPrint then asks the service to load the print step. The service answers through
     * notifyCallBack.print, mHandler shows the PRINT choice, and print(type) runs.
     */
    private void printManager() {
        if (NetworkUtils.isWifi(this) || scanNetWorkPrint.isFlag()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                if (ToolsUtil.isInstallApp(this, "com.android.printservice.recommendation")) {
                    checkPrint();
                } else if (ToolsUtil.isInstallApp(this, "org.mopria.printplugin")) {
                    checkPrint();
                } else {
                    ToolsUtil.showCheckPrint(this);
                }
            } else {
                checkPrint();
            }
        } else {
            ToolsUtil.showCheckWifi(this);
        }
    }

    /**
     * Type 1 prints the whole book; any other value prints the current page. The progress dialog
     * is shown first. printChapterManager dismisses it before returning, while the whole-book path
     * dismisses it in its PDF callbacks.
     */
    private void print(int type) {
        showDialog();
        try {
            if (type == 1) {
                printAllBook();
            } else {
                printChapterManager();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * printAllBook creates a new instance on every call, and getContentBean and the callbacks use
     * whichever instance is current.
     */
    GenPdfManager genPdfManager;
    // 全书生成结束的标志位
    private static final int FINAL_POSITION = 2100000000;

    /**
     * Whole-book printing runs as a callback loop. getContentBean(index) hands one catalog group
     * to genPdfManager, genPdfCallBack answers with that index, and the next group, index + 1, is
     * requested. The loop ends when the FINAL_POSITION marker comes back and triggers the merge
     * into one file. If a file already exists under FilePathUtils.getFilePath() at print/<sid>.pdf
     * (print/42.pdf for book sid 42), it is printed as it is, with no regeneration.
     */
    private void printAllBook() {
        genPdfManager = new GenPdfManager(this);
        genPdfManager.setPdfCallBack(new PdfCallBack() {
            @Override
            public void genPdfCallBack(int position) {
                if (FINAL_POSITION == position) {
                    genPdfManager.mergen(bookInfo.getSid());
                } else {
                    getContentBean(position + 1);
                }
            }

            @Override
            public void genPdfSuccess(final String filePath) {
                // Waits one second before dismissing the dialog and printing the finished file.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        genPdfManager.printPdf(filePath);
                    }
                }, 1000);
            }

            @Override
            public void genPdfError() {
                dismissDialog();
                ToastUtil.showShort(BookReadFragment.this, "打印文件生成失败，请稍后重试！");
            }
        });
        String path = FilePathUtils.getFilePath() + "print/" + bookInfo.getSid() + ".pdf";
        File file = new File(path);
        if (file.exists()) {
            dismissDialog();
            genPdfManager.printPdf(path);
        } else {
            getChildData();
        }

    }


    /**
     * Prints the page last recorded by viewClickBack, choosing the method by its typeView. Type 1
     * prints the image, preferring the pre-annotation BackUpContent when it is set. Type 2 renders
     * the content through a web view. Type 3 wraps the content in a fixed print style sheet. Any
     * other type prints nothing, but the dialog is still dismissed.
     */
    private void printChapterManager() {
        String filePath = contentBean.getContent();
        int typeView = contentBean.getTypeView();
        PrintPdfManager printPdfManager;
        if (typeView == 1) {
            if (contentBean.getBackUpContent() != null && !contentBean.getBackUpContent().isEmpty()) {
                filePath = contentBean.getBackUpContent();
            }
            //文件
            printPdfManager = new PrintPdfManager(this, filePath);
            printPdfManager.printBitMap(filePath);
        } else if (typeView == 2) {
            printPdfManager = new PrintPdfManager(this, filePath);
            printPdfManager.pdfWebView(filePath);
        } else if (typeView == 3) {
            // For type 3 the content value itself is placed into the body, so it is handled as an
            // HTML fragment rather than as a path.
            String html = "<html>\n" +
                    "<head>\n" +
                    "<style>\n" +
                    "\n" +
                    "div{font-size:11pt;color:#990000;font-weight:600;text-align:center}\n" +
                    "p{font-size:11pt;line-height:22px;}\n" +
                    "h3{font-size:12pt;font-family:黑体;font-weight:400}\n" +
                    "td{font-size:11pt;color:#000000;border:1px solid #333333;text-align:center}\n" +
                    "table{border:1px solid #333333;border-collapse:collapse;}\n" +
                    "a:link{font-size:11pt;color:#0000CC;font-weight:600}\n" +
                    "a:active{font-size:11pt;color:#0000CC}\n" +
                    "a:visited{font-size:11pt;color:#0000CC}\n" +
                    "a:hover{font-size:11pt;color:#0000CC}\n" +
                    "\n" +
                    "p.MsoNormal {\n" +
                    "margin:0cm;\n" +
                    "margin-bottom:.0001pt;\n" +
                    "text-align:justify;\n" +
                    "text-justify:inter-ideograph;\n" +
                    "font-size:10.5pt;\n" +
                    "font-family:\"Times New Roman\";\n" +
                    "}\n" +
                    "</style>\n" +
                    "</head>\n" +
                    "<body>" +
                    filePath +
                    "</body></html>";
            printPdfManager = new PrintPdfManager(this, html);
            printPdfManager.pdfWebView(html);
        }
        dismissDialog();
    }

    private String deviceType;
    private String deviceVersion;
    private String androidSDK;
    private String softVersion;

    /**
     * Caches the device model, OS version, SDK level and app version name in the four fields
     * above.
     */
    private void initDeviceMessage() {
        deviceType = SystemUtils.getDeviceModel();
        deviceVersion = SystemUtils.getOSVersion();
        androidSDK = SystemUtils.getOSVersionSDK();
        softVersion = ToolsUtil.getAppVersionName();
    }

    /**
     * 初始化页面数据
     */
    protected void initConntentView() {
        // Runs on the long-running pool and picks a loader by IsImport. 1 is an imported book and
        // 2 an existing one. Any other value is a downloaded book, which opens only if its
        // download record shows progress equal to count and status 1005. Each book that opens has
        // its shelf row marked READFLAG 0 with the current time. Message 22 is sent after every
        // path that does not throw, so openCateLog then runs on the main thread.
        bookReadPresenter = new BookReadPresenter(this);

        try {
            AppContext.getInstance();
            graffitiMarks = AppContext.getDaoSession().queryBuilder(GraffitiInfo.class).where(GraffitiInfoDao.Properties.BookSid.eq(bookInfo.getSid())).list();
            List<ContentBean> contentOnePage = DaoUtils.getContentBeanList(String.valueOf(bookInfo.getSid()));
            DownMap downMap = DaoUtils.getDownMap(String.valueOf(bookInfo.getSid()));
            try {
                if (bookInfo.getIsImport() == 1) {
                    bookReadPresenter.initImportBook(bookInfo);
                    String upDateSql = "update BOOK_SHELF_INFO set READFLAG = " + 0 + " , READ_DATA = " + "'" + app.nowTime() + "'" + "where BOOK_SID =" + bookInfo.getSid();
                    AppContext.getDaoSession().getDatabase().execSQL(upDateSql);
                } else if (bookInfo.getIsImport() == 2) {
                    bookReadPresenter.readExistBook(bookInfo);
                    String upDateSql = "update BOOK_SHELF_INFO set READFLAG = " + 0 + " , READ_DATA = " + "'" + app.nowTime() + "'" + "where BOOK_SID =" + bookInfo.getSid();
                    AppContext.getDaoSession().getDatabase().execSQL(upDateSql);
                } else {
                    // 1005: 下载完成
                    if (downMap != null && downMap.getCount() == downMap.getProgess() && downMap.getStatu() == 1005) {
                        // Counts the page files missing from disk. Fewer than 10 still opens the
                        // book, so 300 pages with 9 missing open. With 10 missing, the download
                        // record is reset to status 55 with progress 0 and the screen closes.
                        int num = 0;
                        for (int i = 0; i < contentOnePage.size(); i++) {
                            ContentBean bean = contentOnePage.get(i);
                            String content = bean.getContent();
                            File file = new File(content);
                            if (!file.exists()) {
                                num++;
                            }
                        }
                        if (num < 10) {
                            bookReadPresenter.initDate(bookInfo.getSid());
                            String upDateSql = "update BOOK_SHELF_INFO set READFLAG = " + 0 + " , READ_DATA = " + "'" + app.nowTime() + "'" + "where BOOK_SID =" + bookInfo.getSid();
                            AppContext.getDaoSession().getDatabase().execSQL(upDateSql);
                        } else {
                            // The toast is shown through runOnUiThread because this code is
                            // running on a pool thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showShort(BookReadFragment.this, "本书内容不完整，请重新下载！");
                                }
                            });
                            downMap.setStatu(55);
                            downMap.setProgess(0);
                            AppContext.getDaoSession().update(downMap);
                            onRefLocalList();
                            finish();
                        }

                    }
                }
                mHandler.sendEmptyMessage(22);
            } catch (Exception e) {
                e.printStackTrace();
                ExceptionUtils.uploadErrorMsg("老格式解析目录", e);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Handles message 22. The drawer opens by itself only when all of these hold: the screen was
     * not opened from the catalog, the 'className' extra is null or empty, and the first MarkInfo
     * row is missing or has showCatalog set to 'true'.
     */
    private void openCateLog() {
        String className = getIntent().getStringExtra("className");
        boolean showMark = false;
        MarkInfo markInfo;
        try {
            markInfo = AppContext.getDaoSession().getMarkInfoDao().queryBuilder().limit(1).offset(0).unique();
            if (markInfo == null) {
                showMark = true;
            } else if (markInfo.getShowCatalog().equals("true")) {
                showMark = true;
            }
            if (!isCatalog && showMark && (className == null || className.equals(""))) {

                if (drawer != null) {
                    drawer.openDrawer(Gravity.START);
                }
            }
            catalogTintWindow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Its body runs only once. The first call sets the MMKV flag 'show_catalog_first' to false, so
     * later calls return at once. That first call also refreshes the markInfo field from the first
     * MarkInfo row.
     */
    private void catalogTintWindow() {
        if (!(boolean) MMKVUtils.get("show_catalog_first", true)) {
            return;
        }
        MMKVUtils.put("show_catalog_first", false);
        boolean showMark = false;
        markInfo = AppContext.getDaoSession().getMarkInfoDao().queryBuilder().limit(1).offset(0).unique();
        if (markInfo == null) {
            showMark = true;
        } else if (markInfo.getShowCatalog().equals("true")) {
            showMark = true;
        }
        if (!showMark) {

        }
    }

    /**
     * EventBus delivers these events on the main thread, so each case may touch views directly.
     * The MData type selects the action.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData msg) {
        switch (msg.type) {
            case 56: { // 更新对比后的内容
                String bookSid = (String) msg.data;
                int position = msg.mainPosition;
                try {
                    // data is the reloaded chapter's sid (DownBookChapter.sendDownProgress).
                    ContentBean contentBean = DaoUtils.getContentBean(bookInfo.getSid(), Integer.parseInt(bookSid));
                    try {
                        StringBuffer sb = new StringBuffer();
                        // A '.dat' content path is replaced by the file's text, read as UTF-8 line
                        // by line with the line breaks dropped, so lines 'a' and 'b' become 'ab'.
                        // Any read error is swallowed, and the bean keeps its path.
                        File file = new File(contentBean.getContent());
                        if (file.isFile() && file.exists() && file.toString().endsWith(".dat")) { //判断文件是否存在
                            InputStreamReader read = new InputStreamReader(new FileInputStream(file), "UTF-8");//考虑到编码格式
                            BufferedReader bufferedReader = new BufferedReader(read);
                            String lineTxt = null;
                            String content;
                            while ((lineTxt = bufferedReader.readLine()) != null) {
                                sb.append(lineTxt);
                            }
                            content = sb.toString();
                            contentBean.setContent(content);
                            read.close();
                            read.close();
                            bufferedReader.close();
                        }
                    } catch (Exception e) {
                    }
                    //修改数据
                    this.contentBeanList.remove(position);
                    // msg.mainPosition is the page index. The reloaded bean replaces the old one
                    // at that index. The fragment currently shown is given the new bean, and then
                    // the pager moves to that index.
                    this.contentBeanList.add(position, contentBean);
                    mCurFragment.setContentBean(contentBean);
                    mCurFragment.updateView();
                    viewPager.setCurrentItem(position, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            // Posted by notifyCallBack.nextSpeakVoice. The data is the page index as a string.
            case 134: { // 跳转到指定页
                String position = msg.data.toString();
                viewPager.setCurrentItem(Integer.valueOf(position));
                break;
            }
            case 119: { // 根据内容类型切换底部按钮
                ContentBean contentBeanTemp = (ContentBean) msg.data;
                // Types 2 and 3 are text pages and get notes, listening and comparison. All other
                // types are image pages and get the graffiti tools.
                if (contentBeanTemp.getTypeView() == 3 || contentBeanTemp.getTypeView() == 2) {
                    findViewById(R.id.note).setVisibility(View.VISIBLE);
                    findViewById(R.id.graffiti).setVisibility(View.GONE);
                    ivListen.setVisibility(View.VISIBLE);

                    readBtnCompare.setVisibility(View.VISIBLE);
                    readBtnGraffiti.setVisibility(View.GONE);
                } else {
                    findViewById(R.id.note).setVisibility(View.GONE);
                    findViewById(R.id.graffiti).setVisibility(View.VISIBLE);
                    ivListen.setVisibility(View.GONE);

                    try {
                        AppContext.getInstance();
                        // One-time migration for image books. If the book has no GraffitiInfo rows
                        // but some page has a non-empty BackUpContent, a record is inserted for
                        // each such page. Its position is the page's index in the stored page
                        // list, which the graffiti list later uses as a ViewPager item.
                        List<GraffitiInfo> graffitiInfos = AppContext.getDaoSession().queryBuilder(GraffitiInfo.class).where(GraffitiInfoDao.Properties.BookSid.eq(bookInfo.getSid())).list();
                        AppContext.getInstance();
                        ContentBean containBackUp = AppContext.getDaoSession().queryBuilder(ContentBean.class).where(ContentBeanDao.Properties.Booksid.eq(bookInfo.getSid()), ContentBeanDao.Properties.BackUpContent.notEq("")).limit(1).offset(0).build().unique();
                        if (graffitiInfos.size() == 0 && containBackUp != null) {
                            List<ContentBean> contentBeans = DaoUtils.getContentBeanList(String.valueOf(bookInfo.getSid()));
                            for (int i = 0; i < contentBeans.size(); i++) {
                                ContentBean contentBean = contentBeans.get(i);
                                if (contentBean.getBackUpContent() == null || contentBean.getBackUpContent().isEmpty()) {
                                    continue;
                                }
                                GraffitiInfo graffitiInfo = new GraffitiInfo();
                                graffitiInfo.setSid(contentBean.getSid());
                                graffitiInfo.setTime(AppContext.getInstance().nowTime());
                                graffitiInfo.setTitle(contentBean.getTitle());
                                graffitiInfo.setBookSid(contentBean.getBooksid());
                                graffitiInfo.setPosition(i);
                                graffitiInfo.setContent(contentBean.getContent());
                                AppContext.getInstance();
                                AppContext.getDaoSession().insert(graffitiInfo);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    et_search_context.setVisibility(View.GONE);

                    readBtnCompare.setVisibility(View.GONE);
                    readBtnGraffiti.setVisibility(View.VISIBLE);
                    if (isGraffiti == 1) {
                        readBtnUndo.setVisibility(View.VISIBLE);
                    } else {
                        readBtnUndo.setVisibility(View.GONE);
                    }
                }
                break;
            }
            case 302: // 分享成功
                new BuyVipToast(this).showShareSuccessScore(this);
                break;
            case 120: // 选择目录
                // The data is a CatalogBean encoded as JSON. Selecting it moves the pager the same
                // way a catalog tap does.
                setChooseCurrentItem(JSON.parseObject(msg.data.toString(), CatalogBean.class));
                break;
        }
    }

    /**
     * Each time the screen comes back to the front, the stored brightness mode is re-applied to
     * this window and the keyboard is hidden.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initBrightness();
        hideInput();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Finds the views, sets up the three swipe-to-delete lists and configures the drawer. The
     * drawer is locked closed, so a swipe cannot open it. It opens only through openDrawer calls
     * from the footer, search and catalog code.
     */
    private void initView() {
        SpeechUtility.createUtility(this, "appid=YOUR_APP_ID");
        adapter = new CatalogAdapter(this);
        markAdapter = new BookMarkAdaper();
        noteAdapter = new BookNoteMarkeAdapter();
        graffitiAdapter = new BookGraffitiAdapter();

        // A second inflation of the same layout that is never attached. It serves only as the
        // anchor passed to the settings popup's showAtLocation.
        rootView = this.getLayoutInflater().inflate(R.layout.book_read_activity, null);
        footerLayout = (NavigationWindow) findViewById(R.id.footerLayout);
        headerLayout = (LinearLayout) findViewById(R.id.headerLayout);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        rv_catalog_text = (RecyclerView) findViewById(R.id.rv_catalog_text);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        markListView = (SwipeMenuRecyclerView) findViewById(R.id.bookmark_list);
        noteListView = (SwipeMenuRecyclerView) findViewById(R.id.notemark_list);
        graffitiListView = (SwipeMenuRecyclerView) findViewById(R.id.graffiti_list);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        menuView = this.getLayoutInflater().inflate(R.layout.text_select_menu, null);
        textLayout = (LinearLayout) findViewById(R.id.text_layout);
        bookMark = (TextView) findViewById(R.id.book_mark);
        note = (TextView) findViewById(R.id.book_note);
        tvGraffiti = (TextView) findViewById(R.id.book_graffiti);
        markListView.setLayoutManager(new LinearLayoutManager(this)); // 布局管理器。

        //垂直方向Recyclerview
        markListView.setHasFixedSize(true); // 如果Item够简单，高度是确定的，打开FixSize将提高性能。
        markListView.setItemAnimator(new DefaultItemAnimator()); // 设置Item默认动画，也可以不设置。
        markListView.setSwipeMenuCreator(swipeMenuCreator); // 菜单创建器。

        //垂直方向Recyclerview
        noteListView.setLayoutManager(new LinearLayoutManager(this)); // 布局管理器。
        noteListView.setHasFixedSize(true); // 如果Item够简单，高度是确定的，打开FixSize将提高性能。
        noteListView.setItemAnimator(new DefaultItemAnimator()); // 设置Item默认动画，也可以不设置。
        noteListView.setSwipeMenuCreator(swipeMenuCreator); // 菜单创建器。

        //垂直方向Recyclerview
        graffitiListView.setLayoutManager(new LinearLayoutManager(this)); // 布局管理器。
        graffitiListView.setHasFixedSize(true); // 如果Item够简单，高度是确定的，打开FixSize将提高性能。
        graffitiListView.setItemAnimator(new DefaultItemAnimator()); // 设置Item默认动画，也可以不设置。
        graffitiListView.setSwipeMenuCreator(swipeMenuCreator); // 菜单创建器。

        setListViewListent();

        //底部rg
        catalog_radio = (RadioButton) findViewById(R.id.catalog);
        bookmark_radio = (RadioButton) findViewById(R.id.bookmark);
        note_radio = (RadioButton) findViewById(R.id.note);
        graffiti_radio = (RadioButton) findViewById(R.id.graffiti);

        rv_catalog_layout = (RelativeLayout) findViewById(R.id.rv_catalog_layout);
        et_search_context = (EditText) findViewById(R.id.et_search_context);
        ll_search_layout = (LinearLayout) findViewById(R.id.ll_search_layout);
        et_search_input = (EditText) findViewById(R.id.et_search_input);
        clear_search = (ImageView) findViewById(R.id.clear_search);
        tv_cancel_search = (TextView) findViewById(R.id.tv_cancel_search);
        tv_nodata = (TextView) findViewById(R.id.tv_nodata);
        rv_search_catalog = (RecyclerView) findViewById(R.id.rv_search_catalog);
        // 0xFF996B1B is the highlight colour used for the selected tab and for the active
        // brightness mode.
        if (catalog_radio.isClickable()) {
            catalog_radio.setTextColor(0xFF996B1B);
        }
        // The search box in the drawer behaves only as a button. Long press is disabled, and
        // TYPE_NULL keeps the keyboard from appearing. Its click reveals the real search input.
        et_search_context.setLongClickable(false);
        clickListener();
        et_search_context.setInputType(InputType.TYPE_NULL);
        drawer.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                drawerView.setClickable(true);
                // Reopening the drawer while in search mode brings the keyboard back up for the
                // search input.
                if (ll_search_layout.getVisibility() == View.VISIBLE) {
                    InputMethodManager imm = (InputMethodManager) et_search_input.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    imm.showSoftInput(et_search_input, 0);
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                hideInput();
                // Only the first close with a loaded page runs this block. viewClickBack with tag
                // true syncs the buttons to the current page and toggles the menu, then clear
                // slides the menu out one second later.
                if (firstCatalog) {
                    if (contentBeanList != null && contentBeanList.size() > readSchedule && contentBeanList.get(readSchedule) != null) {
                        //同步ui
                        viewClickBack(drawerView, contentBeanList.get(readSchedule), true);
                        Handler mhander = new Handler();
                        mhander.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                clear();
                            }
                        }, 1000);
                        firstCatalog = false;
                    }
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

    }


    /**
     * Wires the search controls. Typing switches tv_cancel_search between its search ('搜索') and
     * cancel ('取消') roles through isStartSearch. The keyboard's search action applies the same
     * check as that button: the trimmed text must be non-empty. It then passes the text to
     * searchCatalogs, whose results come back in setSearchResultCatalog.
     */
    private void clickListener() {
        et_search_context.setOnClickListener(this);
        clear_search.setOnClickListener(this);
        tv_cancel_search.setOnClickListener(this);
        et_search_input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_search_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    clear_search.setVisibility(View.VISIBLE);
                    tv_cancel_search.setVisibility(View.VISIBLE);
                    tv_nodata.setVisibility(View.GONE);
                    isStartSearch = true;
                    tv_cancel_search.setText("搜索");
                } else {
                    clear_search.setVisibility(View.GONE);
                    tv_cancel_search.setVisibility(View.VISIBLE);
                    rv_search_catalog.setVisibility(View.GONE);
                    isStartSearch = false;
                    tv_cancel_search.setText("取消");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_search_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchStr = et_search_input.getText().toString().trim();
                    if (searchStr.length() > 0) {
                        rv_search_catalog.setVisibility(View.VISIBLE);
                        bookReadPresenter.searchCatalogs(bookInfo.getSid(), searchStr);
                    } else {
                        ToastUtil.showShort(BookReadFragment.this, "搜索内容不能为空！");
                    }
                    hideInput();
                }
                // Returning false keeps the input method's own handling of the action.
                return false;
            }
        });
    }

    /**
     * 设置侧滑删除按钮
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        // Shared by the bookmark, note and graffiti lists. Each row gets a single right-side
        // delete item whose width comes from R.dimen.dp80, so the click handlers ignore
        // menuPosition.
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            int width = getResources().getDimensionPixelSize(R.dimen.dp80); // 操作菜单宽度
            SwipeMenuItem deleteItem = new SwipeMenuItem(BookReadFragment.this).setBackgroundDrawable(R.drawable.selector_red)
                    .setImage(R.mipmap.delete_white)
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(deleteItem); // 添加菜单到右侧。
        }
    };

    /**
     * 设置书签、笔记、批注的点击事件
     */
    public void setListViewListent() {
        // Swipe-delete handlers. Each one removes the record through the presenter, reloads its
        // list and, when the service is bound, reports the book and page sids to it as strings.
        // The graffiti handler also puts the page's original image back in place and clears the
        // annotation flags.
        markListView.setSwipeMenuItemClickListener(new OnSwipeMenuItemClickListener() {
            @Override
            public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
                closeable.smoothCloseMenu();
                // adapterPosition indexes bookMarks, the list last loaded by setBookMarkAdapter or
                // setCatalogData.
                BookMark bookMark = bookMarks.get(adapterPosition);
                if (bookReadPresenter.delBookMark(bookMark)) {
                    setBookMarkAdapter();
                    showBookMark();

                    try {
                        if (iBookReadAidl != null)
                            iBookReadAidl.delMark(bookMark.getBooksid() + "", bookMark.getSid() + "");
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    ToastUtil.showShort(BookReadFragment.this, "删除书签成功");
                } else {
                    ToastUtil.showShort(BookReadFragment.this, "删除书签失败");
                }
            }
        });


        noteListView.setSwipeMenuItemClickListener(new OnSwipeMenuItemClickListener() {
            @Override
            public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
                closeable.smoothCloseMenu();
                NoteMark noteMark = noteMarks.get(adapterPosition);
                if (bookReadPresenter.delNoteMark(noteMark)) {
                    setNoteMarkAdapter();
                    showNoteMark();
                    try {
                        if (iBookReadAidl != null)
                            iBookReadAidl.delNote(noteMark.getBooksid() + "", noteMark.getSid() + "");
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showShort(BookReadFragment.this, "删除批注失败");
                }
            }
        });


        graffitiListView.setSwipeMenuItemClickListener(new OnSwipeMenuItemClickListener() {
            @Override
            public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
                GraffitiInfo graffitiInfo = graffitiMarks.get(adapterPosition);
                if (bookReadPresenter.delGraffitiMark(graffitiInfo)) {
                    // The stored position is used as a page index. camera_path is the annotated
                    // image shown on that page.
                    ContentBean contentBean1 = contentBeanList.get(graffitiInfo.getPosition());
                    camera_path = contentBean1.getContent();
                    // Non-downloaded books keep the original image beside the page as
                    // "<content>backup". Other books take the path from BackUpContent. With no
                    // backup path the record is already deleted, the image is left as it is and
                    // only the annotation list is reloaded.
                    if (new File(contentBean1.getContent() + "backup").exists() && bookInfo.getIsImport() != 0) {
                        undoPath = contentBean1.getContent() + "backup";
                    } else {
                        undoPath = contentBean1.getBackUpContent();
                    }
                    if (TextUtils.isEmpty(undoPath)) {
                        showBookGraffitiAdapter();
                        showBookGraffiti();
                        return;
                    }
                    // The annotated file is deleted first. The backup is moved onto its path only
                    // when that path is then free, so an existing file is not replaced. For
                    // example, p1.jpgbackup becomes p1.jpg.
                    FileUtil.deleteFile(new File(camera_path));
                    File curFile = new File(undoPath);
                    if (!new File(camera_path).exists()) {
                        curFile.renameTo(new File(camera_path));
                    }
                    contentBean1.setBackUpContent("");
                    contentBean1.setIsGraffiti(0);
                    // The in-memory bean and the CONTENT_BEAN row are cleared together, so the
                    // page reloads without an annotation.
                    String upDateSql = "update CONTENT_BEAN set BACK_UP_CONTENT = '',IS_GRAFFITI = " + "'" + 0 + "'" + " where sid = " + contentBean1.getSid();
                    try {
                        AppContext.getInstance();
                        AppContext.getDaoSession().getDatabase().execSQL(upDateSql);
                        ToastUtil.showShort(BookReadFragment.this, "删除批注成功");
                        showBookGraffitiAdapter();
                        showBookGraffiti();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        if (iBookReadAidl != null)
                            iBookReadAidl.backGraffiti();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showShort(BookReadFragment.this, "删除批注失败");
                }
            }
        });

    }

    /**
     * An open drawer is closed instead of leaving the screen. The keyboard is hidden in both
     * cases.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
        hideInput();
    }

    /**
     * 设置目录、书签、批注的点击事件
     */
    void setListener() {

        // Tab switching in the drawer. The chosen tab turns gold and the others return to
        // appTextColor. The chosen tab's list is reloaded, and any open swipe menu is closed.
        // Every tab except the catalog hides the search box in the drawer.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                ColorStateList colorStateList = getResources().getColorStateList(R.color.appTextColor);
                switch (checkedId) {

                    case R.id.bookmark:
                        bookmark_radio.setTextColor(0xFF996B1B);
                        catalog_radio.setTextColor(colorStateList);
                        note_radio.setTextColor(colorStateList);
                        graffiti_radio.setTextColor(colorStateList);
                        et_search_context.setVisibility(View.GONE);
                        setBookMarkAdapter();
                        showBookMark();
                        isOpenOrClose();
                        break;
                    case R.id.catalog:
                        catalog_radio.setTextColor(0xFF996B1B);
                        bookmark_radio.setTextColor(colorStateList);
                        note_radio.setTextColor(colorStateList);
                        graffiti_radio.setTextColor(colorStateList);
                        showCatalog();
                        isOpenOrClose();
                        break;
                    case R.id.graffiti:
                        graffiti_radio.setTextColor(0xFF996B1B);
                        catalog_radio.setTextColor(colorStateList);
                        bookmark_radio.setTextColor(colorStateList);
                        note_radio.setTextColor(colorStateList);
                        et_search_context.setVisibility(View.GONE);
                        showBookGraffitiAdapter();
                        showBookGraffiti();
                        isOpenOrClose();
                        break;
                    case R.id.note:
                        note_radio.setTextColor(0xFF996B1B);
                        catalog_radio.setTextColor(colorStateList);
                        bookmark_radio.setTextColor(colorStateList);
                        graffiti_radio.setTextColor(colorStateList);
                        et_search_context.setVisibility(View.GONE);
                        setNoteMarkAdapter();
                        showNoteMark();
                        isOpenOrClose();
                        break;
                }
            }
        });
    }

    /**
     * The search box is shown only when the note tab is visible. viewClickBack shows that tab only
     * for text pages, types 2 and 3.
     */
    private void showCatalog() {
        rv_catalog_text.setVisibility(View.VISIBLE);
        markListView.setVisibility(View.GONE);
        noteListView.setVisibility(View.GONE);
        graffitiListView.setVisibility(View.GONE);
        textLayout.setVisibility(View.GONE);
        bookMark.setVisibility(View.GONE);
        tvGraffiti.setVisibility(View.GONE);
        note.setVisibility(View.GONE);
        if (note_radio.getVisibility() == View.VISIBLE) {
            et_search_context.setVisibility(View.VISIBLE);
        } else {
            et_search_context.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the graffiti list, or its empty hint, only while the graffiti tab is checked.
     * Otherwise it falls back to whichever of the catalog or bookmark views is checked.
     */
    private void showBookGraffiti() {
        rv_catalog_text.setVisibility(View.GONE);
        noteListView.setVisibility(View.GONE);
        markListView.setVisibility(View.GONE);
        if (graffitiMarks.size() > 0 && graffiti_radio.isChecked()) {
            graffitiListView.setVisibility(View.VISIBLE);
            textLayout.setVisibility(View.GONE);
            bookMark.setVisibility(View.GONE);
            note.setVisibility(View.GONE);
            tvGraffiti.setVisibility(View.GONE);
        } else if (graffiti_radio.isChecked()) {
            graffitiListView.setVisibility(View.GONE);
            textLayout.setVisibility(View.VISIBLE);
            bookMark.setVisibility(View.GONE);
            note.setVisibility(View.GONE);
            tvGraffiti.setVisibility(View.VISIBLE);
        } else if (catalog_radio.isChecked()) {
            showCatalog();
        } else if (bookmark_radio.isChecked()) {
            showBookMark();
        }
    }

    /**
     * 显示批注数据
     */
    private void showBookGraffitiAdapter() {
        // A new adapter is built on every reload, so setListListent runs again to give it a click
        // listener.
        graffitiMarks = bookReadPresenter.getGraffiti(bookInfo.getSid());
        graffitiAdapter = new BookGraffitiAdapter();
        graffitiAdapter.setDatas(graffitiMarks);
        graffitiListView.setAdapter(graffitiAdapter);
        graffitiAdapter.notifyDataSetChanged();
        setListListent();
        // 当前选中批注时刷新显示
        if (radioGroup.getCheckedRadioButtonId() == R.id.graffiti) {
            showBookGraffiti();
        }
    }

    /**
     * 点击切换显示页面
     */
    private void setListListent() {
        // Tapping a bookmark, note or graffiti row jumps to the row's stored page index and closes
        // the drawer. The adapters are replaced on every reload, so this is called after each
        // replacement.
        markAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                BookMark bookMark = bookMarks.get(position);
                viewPager.setCurrentItem(bookMark.getPosition());
                drawer.closeDrawer(Gravity.START);
                hideInput();
            }
        });
        noteAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                NoteMark noteMark = noteMarks.get(position);
                viewPager.setCurrentItem(noteMark.getPosition());
                drawer.closeDrawer(Gravity.START);
                hideInput();
            }
        });
        graffitiAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                GraffitiInfo graffitiInfo = graffitiMarks.get(position);
                viewPager.setCurrentItem(graffitiInfo.getPosition());
                drawer.closeDrawer(Gravity.START);
                hideInput();
            }
        });
    }

    /**
     * 切换其他页面是否收缩侧滑按钮
     */
    private void isOpenOrClose() {
        // Closes any open swipe menu in all three lists so that none stays open after a tab
        // change.
        markListView.smoothCloseMenu();
        noteListView.smoothCloseMenu();
        graffitiListView.smoothCloseMenu();
    }

    MultiStateView multiStateView;

    /**
     * Both progress methods do nothing while multiStateView is null.
     */
    @Override
    public void showProgressDialog() {
        if (multiStateView != null) {
            multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING); // 加载中
        }
    }


    @Override
    public void dissProgressDialog() {
        if (multiStateView != null) {
            multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT); // 显示内容
        }
    }


    /**
     * Handles a load failure reported by the presenter. It shows the message and leaves the
     * screen; finish still saves readSchedule.
     */
    @Override
    public void onloadErroData(String erro) {
        ToastUtil.showShort(BookReadFragment.this, erro);
        finish();
    }


    /**
     * The book sid is set on the page bean before it is stored. The service is told only after the
     * presenter reports success.
     */
    @Override
    public void addBookMark(ContentBean c, int position) {
        c.setBooksid(bookInfo.getSid());
        if (bookReadPresenter.addBookMark(c, position)) {
            ToastUtil.showShort(BookReadFragment.this, "书签添加成功！");
            try {
                if (iBookReadAidl != null)
                    iBookReadAidl.addMark(bookInfo.getSid() + "", c.getSid() + "");
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            ToastUtil.showShort(BookReadFragment.this, "书签添加失败！");
        }
    }


    /**
     * Presenter callback carrying the loaded catalog and pages. The data is accepted only when
     * both lists are non-empty and there are no more catalog entries than pages, so 12 entries
     * with 10 pages are rejected. For a rejected book, IS_IMPORT is set to 0, its download record
     * is reset to status 55 with progress 0, the shelf is refreshed and the screen closes.
     */
    @Override
    public void setCatalogData(List<CatalogBean> group, List<List<CatalogBean>> child_group, List<List<List<CatalogBean>>> child, List<CatalogBean> catalogBeanList, List<ContentBean> contentBeanList) {

        if (catalogBeanList.size() > 0 && contentBeanList.size() > 0 && catalogBeanList.size() <= contentBeanList.size()) {
            this.group = group;
            this.child_group = child_group;
            this.child = child;
            this.contentBeanList = contentBeanList;
            // Marks and notes are loaded here so that the drawer lists are ready before it is
            // first opened.
            bookMarks = bookReadPresenter.getMarks(bookInfo.getSid());
            noteMarks = bookReadPresenter.getNoteMark(bookInfo.getSid());
            this.catalogBeanList = catalogBeanList;
            // The second page decides the orientation. Anything other than an image page locks the
            // screen to portrait, and onConfigurationChanged tests the same page.
            if (contentBeanList != null && contentBeanList.size() > 1) {
                ContentBean contentBean = contentBeanList.get(1);
                if (contentBean != null && contentBean.getTypeView() != 1) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
            setAdapterAll(catalogBeanList);
            setListListent();
        } else {
            ToastUtil.showShort(this, "本书内容不完整，请删除后重新下载！");
            try {
                String updateSql = "update BOOK_INFO set IS_IMPORT = 0 where sid = " + bookInfo.getSid();
                AppContext.getDaoSession().getDatabase().execSQL(updateSql);
                DownMap downMap = DaoUtils.getDownMap(String.valueOf(bookInfo.getSid()));
                downMap.setStatu(55);
                downMap.setProgess(0);
                AppContext.getDaoSession().update(downMap);
            } catch (Exception e) {
                e.printStackTrace();
                ExceptionUtils.uploadErrorMsg("老格式设置目录数据", e);
            }
            onRefLocalList();
            finish();
        }
    }

    /**
     * With no results, the no-data text is shown. Otherwise searchPosition takes the sid of the
     * first hit, and the result list replaces the catalog adapter.
     */
    @Override
    public void setSearchResultCatalog(List<CatalogBean> searchCatalogList, String searchStr) {
        this.searchStr = searchStr;
        if (searchCatalogList.size() == 0) {
            tv_nodata.setVisibility(View.VISIBLE);
            rv_search_catalog.setVisibility(View.GONE);
        } else {
            searchPosition = searchCatalogList.get(0).getSid();
            setSearchCatalogAdapter(searchCatalogList);

            showCatalogMark(readSchedule);

        }
    }

    /**
     * Called when an imported book cannot be parsed. The download record is reset to status 55 and
     * progress 0, with count set to the number of the book's catalog rows. The book is marked as
     * not imported, and its shelf row gets READFLAG 1 with an empty READ_DATA before the screen
     * closes. The toast goes through mHandler so it is shown on the main thread.
     */
    @Override
    public void setInputBooKError() {
        mHandler.sendEmptyMessage(INPUTPARSEBOOKERROR);
        try {
            DownMap downMap = DaoUtils.getDownMap(String.valueOf(bookInfo.getSid()));
            AppContext.getInstance();
            int count = AppContext.getDaoSession().queryBuilder(CatalogBean.class).where(CatalogBeanDao.Properties.Booksid.eq(bookInfo.getSid())).list().size();
            downMap.setStatu(55);
            downMap.setProgess(0);
            downMap.setCount(count);
            AppContext.getDaoSession().update(downMap);
            String upDateSql = "update BOOK_INFO set IS_IMPORT = 0 where sid= " + bookInfo.getSid();
            AppContext.getDaoSession().getDatabase().execSQL(upDateSql);
            String upDateShelfInfo = "update BOOK_SHELF_INFO set READFLAG = 1 ," + "READ_DATA = " + "'" + "" + "'"
                    + " where BOOK_SID = " + bookInfo.getSid();
            AppContext.getDaoSession().getDatabase().execSQL(upDateShelfInfo);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            ExceptionUtils.uploadErrorMsg("老格式阅读导入书籍", e);
        }
    }

    /**
     * Replaces the shared adapter field with one holding the search results. showCatalogMark and
     * the cancel action then work on this instance, and cancelling loads catalogBeanList back into
     * it.
     */
    private void setSearchCatalogAdapter(List<CatalogBean> searchCatalogList) {
        rv_search_catalog.setVisibility(View.VISIBLE);
        tv_nodata.setVisibility(View.GONE);
        adapter = new CatalogAdapter(this);
        setRecycler(rv_search_catalog);
        adapter.setCatalogList(searchCatalogList);
        searchFlag = true;
        isInContent = true;
        viewPager.setCurrentItem(readSchedule);
        adapter.setItemClickCallback(new ItemClickCallback<CatalogBean>() {
            @Override
            public void onClick(View v, CatalogBean catalogBean) {

                try {
                    searchFlag = true;
                    isInContent = true;
                    int position = 0;
                    Cursor cursor = null;
                    // The page index is the number of distinct contents among the book's
                    // CONTENT_BEAN rows with a smaller sid. Grouping by content returns one row
                    // per content, so rows that share a content count once. With pages of sids 5,
                    // 6 and 7 and a target sid of 7, the two earlier contents give index 2. If the
                    // query returns no rows, the index is the count of loaded pages with a smaller
                    // sid.
                    cursor = AppContext.getDaoSession().getDatabase().rawQuery("select * ," + "count(distinct content) from CONTENT_BEAN where sid < " + catalogBean.getSid() + " and BOOKSID =" + catalogBean.getBooksid() + " group by content", null);
                    if (cursor == null || cursor.getCount() <= 0) {
                        for (ContentBean contentBean : contentBeanList) {
                            if (contentBean == null) continue;
                            if (contentBean.getSid() < catalogBean.getSid()) {
                                position++;
                            }
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                    } else {
                        position = cursor.getCount();
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    viewPager.setCurrentItem(position);
                    //更新当前页面
                    searchUpdateView();
                    drawer.closeDrawer(Gravity.START);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        rv_search_catalog.setAdapter(adapter);
        hideInput();
    }


    /**
     * The same RecyclerViews are set up again on every reload, so a divider is added only when
     * none exists yet. Without this check, each call would stack another divider.
     */
    private void setRecycler(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new NoAlphaItemAnimator());
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        }
    }

    /**
     * 初始化目录页面
     *
     * @param catalogBeanList
     */
    private void setAdapterAll(List<CatalogBean> catalogBeanList) {

        // Builds the catalog, bookmark and note lists and the pager. A search sid from the intent
        // is converted to the index of that entry in catalogBeanList, and that index is then used
        // as the starting page index.
        if (searchFlag && searchPosition != -1) {
            for (int i = 0; i < catalogBeanList.size(); i++) {
                if (catalogBeanList.get(i).getSid() == searchPosition) {
                    bookPosition = i;
                    searchPosition = -1;
                    break;
                }
            }
        }
        setRecycler(rv_catalog_text);
        adapter.setCatalogList(catalogBeanList);
        adapter.setItemClickCallback(new ItemClickCallback<CatalogBean>() {
            @Override
            public void onClick(View v, CatalogBean c) {
                setChooseCurrentItem(c);
            }
        });
        rv_catalog_text.setAdapter(adapter);
        markAdapter.setDatas(bookMarks);
        markListView.setAdapter(markAdapter);
        noteAdapter.setDatas(noteMarks);
        noteListView.setAdapter(noteAdapter);
        try {
            // readSchedule is read from a freshly loaded record so that the last saved page is
            // used.
            BookInfo bookInfo = DaoUtils.uniqueBookInfo(String.valueOf(this.bookInfo.getSid()));
            readSchedule = bookInfo.getReadSchedule();
            showCatalogMark(readSchedule);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // ViewPager raises any value below 1 to 1, so one page on each side of the current page
        // stays alive.
        viewPager.setOffscreenPageLimit(0);
        viewadaper = new PagerViewAdapter(getSupportFragmentManager(), contentBeanList, inNight) {
            @Override
            public Fragment getItem(int position) {
                ContentBean contentBean = contentBeanList.get(position);
                // A missing page file is looked for again under the book's folder. For example,
                // '/old/dir/p3.png' becomes FilePath + '/image/p3.png'. The bean is changed in
                // place only if that file exists.
                File file = new File(contentBean.getContent());
                if (!file.exists()) {
                    try {
                        String[] content = contentBean.getContent().split("/");
                        String filename = bookInfo.getFilePath() + "/image/" + content[content.length - 1];
                        if (new File(filename).exists()) {
                            contentBean.setContent(filename);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return FragmentView.newInstance(position, BookReadFragment.this.inNight, contentBean, fragments);
            }

            @Override
            public int getCount() {
                return contentBeanList.size();
            }

            /**
             * Mark the fragment that is currently shown as the primary one.
             */
            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                super.setPrimaryItem(container, position, object);
                // The first primary item commits the adapter's pending update once. After that,
                // updates are committed when scrolling goes idle.
                if (BookReadFragment.this.mCurFragment == null) {
                    commitUpdate();
                }
                BookReadFragment.this.mCurFragment = (FragmentView) object;
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes every notifyDataSetChanged rebuild all pages. switeTheme
                // relies on this to redraw the pages with the new night flag.
                return POSITION_NONE;
            }
        };
        viewPager.setAdapter(viewadaper);
        // A start page from the intent takes priority over the saved one and becomes readSchedule.
        if (bookPosition != -1) { //目录跳转
            viewPager.setCurrentItem(bookPosition);

            showCatalogMark(bookPosition);
            readSchedule = bookPosition;
            //切换成功之后 标志位重新赋值
            bookPosition = -1;
        } else { //默认跳转
            viewPager.setCurrentItem(readSchedule);
            showCatalogMark(readSchedule);
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // The edge toasts appear only during a drag that began on the first or last page.
                // Pulling past the first page reports offset 0 at position 0, and the last page
                // reports position count-1. Both toast branches return without calling clear,
                // while all other scrolling hides the menu and the popup.
                if (viewadaper.getCount() == 1 && isScroll) {
                    ToastUtil.showShort(getBaseContext(), "本书只有一页!");
                } else if (viewadaper.getCount() > 1) {
                    if (isScroll && v == 0.0 && i1 == 0 && i == 0) {
                        ToastUtil.showShort(getBaseContext(), "已经是第一页了!");
                        return;
                    } else if (isScroll && (viewadaper.getCount() - 1) == i) {
                        ToastUtil.showShort(getBaseContext(), "已经是最后一页了!");
                        return;
                    }
                }
                clear();
            }

            @Override
            public void onPageSelected(int i) {
                // The selected page becomes readSchedule, and any pending start page is dropped.
                readSchedule = i;
                bookPosition = -1;
                if (!isInContent) {
                    showCatalogMark(i);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                cleanFvSelect();
                switch (state) {
                    // Any state but a drag in progress resets isScroll. Idle is when the
                    // adapter's pending update is committed.
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        if (viewPager.getCurrentItem() == 0 || viewPager.getCurrentItem() == viewadaper.getCount() - 1) {
                            isScroll = true;
                        }
                        break;
                    default:
                        isScroll = false;
                        break;
                }
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    viewadaper.commitUpdate();
                }
            }
        });
    }


    /**
     * The page fragment the pager currently marks as primary. It is set in setPrimaryItem.
     */
    private FragmentView mCurFragment;

    /**
     * Hides the text cursor or selection on the page shown, if there is one.
     */
    public void cleanFvSelect() {
        if (mCurFragment != null) {
            mCurFragment.textHideCursor();
        }
    }

    // 实体按鍵相應
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                closeOrShowMenu();
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 更新书签页面
     */
    public void setBookMarkAdapter() {
        // Reloads the bookmarks into a new adapter and rebinds its click listener. The view is
        // redrawn only when the bookmark tab is checked.
        bookMarks = bookReadPresenter.getMarks(bookInfo.getSid());
        markAdapter = new BookMarkAdaper();
        markAdapter.setDatas(bookMarks);
        markListView.setAdapter(markAdapter);
        markAdapter.notifyDataSetChanged();
        setListListent();
        // 当前选中书签时刷新显示
        if (radioGroup.getCheckedRadioButtonId() == R.id.bookmark) {
            showBookMark();
        }
    }

    /**
     * 显示书签数据
     */
    private void showBookMark() {
        // Shows the bookmark list, or the empty hint when there are no bookmarks, and hides any
        // search results.
        rv_catalog_text.setVisibility(View.GONE);
        rv_search_catalog.setVisibility(View.GONE);
        tv_nodata.setVisibility(View.GONE);
        noteListView.setVisibility(View.GONE);
        graffitiListView.setVisibility(View.GONE);
        if (bookMarks.size() > 0) {
            markListView.setVisibility(View.VISIBLE);
            textLayout.setVisibility(View.GONE);
            bookMark.setVisibility(View.GONE);
            note.setVisibility(View.GONE);
            tvGraffiti.setVisibility(View.GONE);
        } else {
            markListView.setVisibility(View.GONE);
            textLayout.setVisibility(View.VISIBLE);
            bookMark.setVisibility(View.VISIBLE);
            note.setVisibility(View.GONE);
            tvGraffiti.setVisibility(View.GONE);
        }
    }

    /**
     * 更新笔记内容
     */
    public void setNoteMarkAdapter() {
        // Reloads the notes into a new adapter and rebinds its click listener. The view is redrawn
        // only when the note tab is checked.
        noteMarks = bookReadPresenter.getNoteMark(bookInfo.getSid());
        noteAdapter = new BookNoteMarkeAdapter();
        noteAdapter.setDatas(noteMarks);
        noteListView.setAdapter(noteAdapter);
        noteAdapter.notifyDataSetChanged();
        setListListent();
        // 当前选中笔记时刷新显示
        if (radioGroup.getCheckedRadioButtonId() == R.id.note) {
            showNoteMark();
        }
    }

    private void showNoteMark() {
        rv_catalog_text.setVisibility(View.GONE);
        rv_search_catalog.setVisibility(View.GONE);
        tv_nodata.setVisibility(View.GONE);
        markListView.setVisibility(View.GONE);
        graffitiListView.setVisibility(View.GONE);
        if (noteMarks.size() > 0) {
            noteListView.setVisibility(View.VISIBLE);
            textLayout.setVisibility(View.GONE);
            note.setVisibility(View.GONE);
            bookMark.setVisibility(View.GONE);
        } else {
            noteListView.setVisibility(View.GONE);
            textLayout.setVisibility(View.VISIBLE);
            note.setVisibility(View.VISIBLE);
            bookMark.setVisibility(View.GONE);
        }
    }

    ScanNetWorkPrint scanNetWorkPrint;

    /**
     * Wires the footer and header buttons and builds the settings popup. Of the day and night
     * buttons, only the one for the inactive mode is shown. The popup starts with the stored font
     * size, 12 if unset, and with the brightness bar at the system SCREEN_BRIGHTNESS value.
     */
    private void setPop() {
        TextView catalogBtn = (TextView) footerLayout.findViewById(R.id.read_btn_catalog);//目录
        TextView settingBtn = (TextView) footerLayout.findViewById(R.id.read_btn_setting);//设置
        TextView lightBtn = (TextView) footerLayout.findViewById(R.id.navigation_light);  //白天
        TextView darkBtn = (TextView) footerLayout.findViewById(R.id.navigation_dark);  //黑夜
        readBtnCompare = (TextView) footerLayout.findViewById(R.id.read_btn_compare);  //条款对照
        readBtnGraffiti = (TextView) footerLayout.findViewById(R.id.read_btn_graffiti);  //涂鸦
        readBtnUndo = (TextView) footerLayout.findViewById(R.id.read_btn_undo);  //还原批注
        catalogBtn.setOnClickListener(this);
        settingBtn.setOnClickListener(this);
        lightBtn.setOnClickListener(this);
        darkBtn.setOnClickListener(this);
        readBtnCompare.setOnClickListener(this);
        readBtnGraffiti.setOnClickListener(this);
        readBtnUndo.setOnClickListener(this);


        rvReadTitle = (RelativeLayout) headerLayout.findViewById(R.id.rv_read_title);
        //刘海屏
        if (!NotchScreenUtils.hasNotchScreen(this)) {
            rvReadTitle.setPadding(0, 5, 0, 5);
        }
        ivListen = (ImageView) headerLayout.findViewById(R.id.iv_listen);
        back_home = (ImageView) headerLayout.findViewById(R.id.read_back);
        read_book_name = (TextView) headerLayout.findViewById(R.id.read_book_name);
        search_content = (ImageView) headerLayout.findViewById(R.id.search_content);
        content_share = (ImageView) headerLayout.findViewById(R.id.content_share);
        read_add_mark = (ImageView) headerLayout.findViewById(R.id.read_add_mark);
        iv_print = (ImageView) headerLayout.findViewById(R.id.iv_print);
        read_book_name.setText(bookInfo.getText() == null ? "" : bookInfo.getText());

        back_home.setOnClickListener(this);
        search_content.setOnClickListener(this);
        content_share.setOnClickListener(this);
        read_add_mark.setOnClickListener(this);
        iv_print.setOnClickListener(this);

        ivListen.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                listenClick();
            }
        });
        popSeting = this.getLayoutInflater().inflate(R.layout.popsetting_layout, null);
        mPopStting = new PopupWindow(popSeting, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        seek_brightness = (SeekBar) popSeting.findViewById(R.id.seek_brightness);
        sys_brightness = (TextView) popSeting.findViewById(R.id.sys_brightness);
        font_size_jian = (TextView) popSeting.findViewById(R.id.font_size_jian);
        font_size_jia = (TextView) popSeting.findViewById(R.id.font_size_jia);
        brightnessText = (TextView) popSeting.findViewById(R.id.brightness);
        fontSizeText = (TextView) popSeting.findViewById(R.id.fontSize);
        tv_font_size = (TextView) popSeting.findViewById(R.id.tv_font_size);
        sys_brightness.setOnClickListener(this);
        font_size_jia.setOnClickListener(this);
        font_size_jian.setOnClickListener(this);
        if (AppContext.isNightMode) {
            lightBtn.setVisibility(View.VISIBLE);
            darkBtn.setVisibility(View.GONE);
        } else {
            lightBtn.setVisibility(View.GONE);
            darkBtn.setVisibility(View.VISIBLE);
        }
        try {
            fontSize = (int) MMKVUtils.getProcessData("fontSize", 12);
            int sysBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            seek_brightness.setProgress(sysBrightness);
            tv_font_size.setText(fontSize + "");
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        // Dragging changes this window's brightness live, and the start of a drag removes the
        // follow-system highlight. Releasing stores the value as 'brightness' and sets
        // 'sysbrightness' to 1, which means the stored value is used.
        seek_brightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                MMKVUtils.put("brightness", progress);
                MMKVUtils.put("sysbrightness", 1);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                setSysBrightText(progress);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                changeAppBrightness(progress);
            }
        });
    }

    /**
     * 关闭显示的内容窗口
     */
    public void clear() {
        // Hides everything shown over the page. It slides the menu out (ignored while hidden or
        // animating), closes the settings popup and clears any text selection on the current page.
        closeMenu();
        if (mPopStting.isShowing() && settingShow) {
            mPopStting.dismiss();
            settingShow = false;
        }
        if (contentBeanList != null && contentBeanList.size() > 0) {
            if (viewadaper != null && viewadaper.getCount() > 0) {
                cleanFvSelect();
            }
        }
    }

    /**
     * Shared click handler for the header, footer, popup and drawer search controls, keyed on the
     * view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.read_btn_catalog:
                if (mCurFragment != null) {
                    mCurFragment.textHideCursor();
                }
                // The drawer opens first. Then all three mark lists are reloaded so they reflect
                // changes made while reading.
                drawer.openDrawer(Gravity.START);
                hideInput();
                if (radioGroup.getCheckedRadioButtonId() == R.id.bookmark || radioGroup.getCheckedRadioButtonId() == R.id.note || radioGroup.getCheckedRadioButtonId() == R.id.graffiti) {
                    et_search_context.setVisibility(View.GONE);
                }
                showCatalogMark(readSchedule);
                setNoteMarkAdapter();
                setBookMarkAdapter();
                showBookGraffitiAdapter();
                isOpenOrClose();
                clear();
                break;
            case R.id.read_btn_compare: {
                clear();
                Message message = new Message();
                message.what = CHOOSE_COMPARE_TYPE;
                // handleMessage is called directly, so the compare dialog opens within this click
                // instead of after a post.
                mHandler.handleMessage(message);
                break;
            }
            case R.id.read_btn_graffiti:
                closeOrShowMenu();
                // camera_path is set by viewClickBack. The editor receives it as both input and
                // output, so the annotated image replaces the page image in place.
                if (TextUtils.isEmpty(camera_path))
                    Toast.makeText(BookReadFragment.this, "请选择图片", Toast.LENGTH_SHORT).show();
                else {
                    GraffitiParams params = new GraffitiParams();
                    params.mImagePath = camera_path;
                    params.mSavePath = camera_path;
                    GraffitiActivity.startActivityForResult(this, params, contentBean);
                }
                break;
            case R.id.read_btn_undo:
                // Undo needs a backup path. On confirm, the page's GraffitiInfo, matched by page
                // sid and book sid, is deleted, and the original is moved back the same way as in
                // the swipe delete. backGraffiti is then sent to the service whatever the outcome
                // of that attempt.
                if (TextUtils.isEmpty(undoPath)) return;
                new MaterialDialog.Builder(this)
                        .title(R.string.prompt)
                        .content(R.string.undo_graffiti_picture)
                        .positiveText(R.string.graffiti_enter)
                        .negativeText(R.string.graffiti_cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                try {
                                    AppContext.getInstance();
                                    GraffitiInfo graffitiInfo = AppContext.getDaoSession().queryBuilder(GraffitiInfo.class).where(GraffitiInfoDao.Properties.Sid.eq(contentBean.getSid()), GraffitiInfoDao.Properties.BookSid.eq(contentBean.getBooksid())).build().unique();
                                    if (bookReadPresenter.delGraffitiMark(graffitiInfo)) {
                                        FileUtil.deleteFile(new File(camera_path));
                                        File curFile = new File(undoPath);
                                        if (!new File(camera_path).exists()) {
                                            curFile.renameTo(new File(camera_path));
                                        }
                                        contentBean.setBackUpContent("");
                                        contentBean.setIsGraffiti(0);
                                        String upDateSql = "update CONTENT_BEAN set BACK_UP_CONTENT = '',IS_GRAFFITI = " + "'" + 0 + "'" + " where sid = " + contentBean.getSid();
                                        AppContext.getInstance();
                                        AppContext.getDaoSession().getDatabase().execSQL(upDateSql);
                                        showBookGraffitiAdapter();
                                        showBookGraffiti();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ExceptionUtils.uploadErrorMsg("老格式解还原批注", e);
                                }

                                try {
                                    if (iBookReadAidl != null)
                                        iBookReadAidl.backGraffiti();
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
                break;
            case R.id.search_content:
                cleanFvSelect();
                clear();
                // Search mode opens the drawer on the catalog tab, with the search layout in place
                // of the catalog list and the keyboard up.
                drawer.openDrawer(Gravity.START);
                et_search_input.setFocusable(true);
                et_search_input.setFocusableInTouchMode(true);
                et_search_input.requestFocus();
                rv_catalog_layout.setVisibility(View.GONE);
                ll_search_layout.setVisibility(View.VISIBLE);
                catalog_radio.setChecked(true);
                showCatalogMark(readSchedule);
                showInput();
                break;
            case R.id.read_back:
                finish();
                clear();
                break;
            case R.id.content_share:
                share();
                break;
            case R.id.read_add_mark:
                // 书签操作
                bookMarkOpera();
                break;
            case R.id.read_btn_setting:
                clear();
                // The popup is shown at the bottom of the screen, with rootView as its anchor.
                mPopStting.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                settingShow = true;
                break;
            case R.id.iv_print:
                printManager();
                break;
            case R.id.font_size_jian:
                // The size stays between 10 and 20. At 10, minus gives 9, which is set back to 10
                // with a toast. The size is stored for use across processes, and the service is
                // asked to apply it.
                fontSize--;
                if (fontSize < 10) {
                    fontSize = 10;
                    ToastUtil.showShort(this, "已达最小字号");
                }
                MMKVUtils.processPut("fontSize", fontSize);
                tv_font_size.setText(fontSize + "");
                refreshViewPage();
                break;
            case R.id.font_size_jia:
                fontSize++;
                if (fontSize > 20) {
                    fontSize = 20;
                    ToastUtil.showShort(this, "已达最大字号");
                }
                MMKVUtils.processPut("fontSize", fontSize);
                tv_font_size.setText(fontSize + "");
                refreshViewPage();
                break;
            case R.id.navigation_dark:
                clear();
                switeTheme(true);
                break;
            case R.id.navigation_light:
                clear();
                switeTheme(false);
                break;
            case R.id.tv_cancel_search:
                //搜索
                if (isStartSearch) {
                    String searchStr = et_search_input.getText().toString().trim();
                    if (searchStr.length() > 0) {
                        rv_search_catalog.setVisibility(View.VISIBLE);
                        bookReadPresenter.searchCatalogs(bookInfo.getSid(), searchStr);
                    } else {
                        ToastUtil.showShort(BookReadFragment.this, "搜索内容不能为空！");
                    }
                    hideInput();
                } else {
                    // Cancel loads the catalog back into the shared adapter, which may be the
                    // search adapter, and lets page changes move the highlight again.
                    rv_catalog_layout.setVisibility(View.VISIBLE);
                    ll_search_layout.setVisibility(View.GONE);
                    adapter.setCatalogList(catalogBeanList);
                    adapter.setItemClickCallback(new ItemClickCallback<CatalogBean>() {
                        @Override
                        public void onClick(View v, CatalogBean c) {
                            setChooseCurrentItem(c);
                        }
                    });
                    setRecycler(rv_catalog_text);
                    rv_catalog_text.setAdapter(adapter);
                    showCatalogMark(readSchedule);
                    isInContent = false;
                    hideInput();
                }
                break;
            case R.id.clear_search:
                et_search_input.setText("");
                tv_cancel_search.setVisibility(View.VISIBLE);
                rv_search_catalog.setVisibility(View.GONE);
                tv_nodata.setVisibility(View.GONE);
                showInput();
                break;
            case R.id.et_search_context:
                et_search_input.setFocusable(true);
                et_search_input.setFocusableInTouchMode(true);
                et_search_input.requestFocus();
                rv_catalog_layout.setVisibility(View.GONE);
                ll_search_layout.setVisibility(View.VISIBLE);
                showInput();
                break;
            case R.id.sys_brightness:
                // The label's text colour shows the current mode. The grey that setSysBrightText
                // sets for a manual value means switch to follow-system (false); any other colour
                // means switch to the stored manual value (true).
                if (sys_brightness.getTextColors().getDefaultColor() == Color.parseColor("#dfaaaaaa")) {
                    setSysBrightness(false);
                } else {
                    setSysBrightness(true);
                }
                break;
        }
    }

    private void showInput() {
        InputMethodManager imm = (InputMethodManager) et_search_input.getContext().getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(et_search_input, 0);
    }

    /**
     * 夜间模式切换
     *
     * @param mode
     */
    private void switeTheme(boolean mode) {
        // Stores the mode as 'true' or 'false' in the first NIGHT_MODE_INFO row, inserting a row
        // if none exists. It then swaps the day and night buttons and rebuilds every page through
        // the adapter flag and notifyDataSetChanged. Finally it loads the night skin or the
        // default one, and tells the service when the bind succeeded.
        NightModeInfo nightModeInfo = AppContext.getDaoSession().queryBuilder(NightModeInfo.class)
                .limit(1).offset(0).unique();
        if (nightModeInfo == null) {
            nightModeInfo = new NightModeInfo();
            nightModeInfo.setNightMode(mode + "");
            AppContext.getDaoSession().insert(nightModeInfo);
        } else {
            String sql = "update NIGHT_MODE_INFO set NIGHT_MODE = '" + mode
                    + "' where _id = " + nightModeInfo.getId();
            AppContext.getDaoSession().getDatabase().execSQL(sql);
        }
        inNight = mode;

        TextView lightBtn = (TextView) footerLayout.findViewById(R.id.navigation_light);  //白天
        TextView darkBtn = (TextView) footerLayout.findViewById(R.id.navigation_dark);  //黑夜

        if (mode) {
            lightBtn.setVisibility(View.VISIBLE);
            darkBtn.setVisibility(View.GONE);
        } else {
            lightBtn.setVisibility(View.GONE);
            darkBtn.setVisibility(View.VISIBLE);
        }

        viewadaper.setisNightMode(inNight);
        viewadaper.notifyDataSetChanged();
        if (mode) {
            SkinCompatManager.getInstance().loadSkin("night", 1);
        } else {
            SkinCompatManager.getInstance().restoreDefaultTheme();
        }

        if (isSuccess) {
            try {
                if (iBookReadAidl != null)
                    iBookReadAidl.setNight(mode);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing until initView has found et_search_input.
     */
    private void hideInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (et_search_input != null) {
            imm.showSoftInput(et_search_input, InputMethodManager.SHOW_FORCED);
            imm.hideSoftInputFromWindow(et_search_input.getWindowToken(), 0);
        }
    }

    /**
     * 书签切换
     */
    private void bookMarkOpera() {
        // Toggles a bookmark on the page shown. When adding, it queries again afterward and turns
        // the icon red only if the mark now exists. When removing, it sets the icon white and
        // reports success or failure.
        int position = viewPager.getCurrentItem();
        contentBeanList.get(position).getSid();
        ImageView markView = (ImageView) headerLayout.findViewById(R.id.read_add_mark);//添加书签
        ContentBean contentBean = contentBeanList.get(position);
        BookMark mark = bookReadPresenter.getPostionMark(position, contentBean.getSid());
        if (mark == null) {
            addBookMark(contentBean, position);
            if (bookReadPresenter.getPostionMark(position, contentBean.getSid()) != null) {
                markView.setImageResource(R.drawable.ic_bookmark_red_24dp);
            }
        } else {
            boolean succ = bookReadPresenter.delBookMark(mark);
            markView.setImageResource(R.drawable.ic_bookmark_white_24dp);
            if (succ) {
                try {
                    if (iBookReadAidl != null)
                        iBookReadAidl.delMark(bookInfo.getSid() + "", contentBean.getSid() + "");
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                ToastUtil.showShort(BookReadFragment.this, "删除书签成功");
            } else {
                ToastUtil.showShort(BookReadFragment.this, "删除书签失败");
            }
        }
    }

    /**
     * 更新字体
     */
    private void refreshViewPage() {
        // Font changes are applied through the service. Its updateFontSize callback posts a
        // CMD.textsize event.
        try {
            if (iBookReadAidl != null)
                iBookReadAidl.updateFontSize();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches to manual mode when flag is true or when 'sysbrightness' is -1. The stored
     * 'brightness' is applied, shown and put on the bar, using the current system value if none is
     * stored, and the mode becomes 1. Otherwise the mode becomes -1 and the window follows the
     * system brightness.
     */
    public void setSysBrightness(boolean flag) {
        try {
            int sysBriFlag = (int) MMKVUtils.get("sysbrightness", 1); //读取设置状态
            int sysBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            if (sysBriFlag == -1 || flag) {//设置当前模式
                int brightnessInt = (int) MMKVUtils.get("brightness", sysBrightness);
                setSysBrightText(brightnessInt);
                changeAppBrightness(brightnessInt);
                ((SeekBar) popSeting.findViewById(R.id.seek_brightness)).setProgress(brightnessInt);//调节模式
                MMKVUtils.put("sysbrightness", 1);
            } else {
                MMKVUtils.put("sysbrightness", -1);
                setSysBrightText(-1);
                changeAppBrightness(-1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //初始化亮度模式
    public void initBrightness() {
        // With no stored value and mode 1, the window follows the system and the bar shows the
        // system value. In every other case the bar shows the stored value; mode -1 then follows
        // the system, while mode 1 applies the stored value.
        try {
            int brightnessInt = (int) MMKVUtils.get("brightness", -1);
            int systemBri = (int) MMKVUtils.get("sysbrightness", 1);
            if (brightnessInt == -1 && systemBri == 1) { //默认跟随系统
                int sysBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                changeAppBrightness(-1);
                setSysBrightText(-1);
                ((SeekBar) popSeting.findViewById(R.id.seek_brightness)).setProgress(sysBrightness);
            } else {
                ((SeekBar) popSeting.findViewById(R.id.seek_brightness)).setProgress(brightnessInt);
                if (systemBri == -1) {
                    changeAppBrightness(-1);
                    setSysBrightText(-1);
                } else {
                    changeAppBrightness(brightnessInt);
                    setSysBrightText(brightnessInt);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跟随系统亮度显示模式
     *
     * @param brightness -1:跟随系统亮度
     */

    private void setSysBrightText(int brightness) {
        // -1 highlights the follow-system label; any other value greys it out. The label's click
        // handler checks for that grey.
        TextView sysBrightTv = (TextView) popSeting.findViewById(R.id.sys_brightness);
        if (brightness == -1) {
            sysBrightTv.setPressed(true);
            sysBrightTv.setFocusable(true);
            sysBrightTv.setSelected(true);
            sys_brightness.setTextColor(0xFF996B1B);
        } else {
            sysBrightTv.setPressed(false);
            sysBrightTv.setFocusable(false);
            sysBrightTv.setSelected(false);
            sys_brightness.setTextColor(Color.parseColor("#dfaaaaaa"));
        }
    }


    /**
     * 改变app的屏幕亮度
     *
     * @param paramInt
     */
    public void changeAppBrightness(int paramInt) {
        // Sets the brightness of this window only. -1 sets screenBrightness to -1, which lets the
        // system setting apply. Other values are scaled from 0..255 to 0..1, with anything at or
        // below 0 raised to 1, so 128 gives about 0.502 and 0 gives 1/255.
        Window localWindow = this.getWindow();
        WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
        if (paramInt == -1) { //修改为系统默认模式
            localLayoutParams.screenBrightness = -1;
        } else {
            if (paramInt <= 0) {
                paramInt = 1;
            }
            localLayoutParams.screenBrightness = ((float) paramInt / 255);
        }
        localWindow.setAttributes(localLayoutParams);
    }


    /**
     * Back with the drawer open closes the drawer and returns false without passing the event on,
     * so onKeyDown does not finish the screen.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (drawer.isDrawerOpen(Gravity.START)) {
                drawer.closeDrawer(Gravity.START);
                hideInput();
                return false;
            } else {
                return super.dispatchKeyEvent(event);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 监听物理键事件 音量键为翻页功能
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super runs first, except for back, and its result is ignored. Back with repeat count 0 closes the menu
        // first, then the settings popup, and only then finishes. Volume keys turn pages and
        // return true, so the volume does not change.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            super.onKeyDown(keyCode, event);
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getRepeatCount() == 0) {
                    cleanFvSelect();
                    if (isMenuVisible) {
                        clear();
                        return true;
                    }
                    if (settingShow) {
                        mPopStting.dismiss();
                        settingShow = false;
                        return false;
                    }
                    finish();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Volume up goes back one page and volume down goes forward one. On page 0 or the
                // last page a toast is shown instead, and true is returned in every case.
                int currentItem = viewPager.getCurrentItem();

                if (currentItem == 0) {
                    ToastUtil.showShort(getBaseContext(), "已经是第一页了!");
                } else {
                    viewPager.setCurrentItem(--currentItem);
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                currentItem = viewPager.getCurrentItem();
                if ((viewadaper.getCount() - 1) == currentItem) {
                    ToastUtil.showShort(getBaseContext(), "已经是最后一页了!");
                } else {
                    viewPager.setCurrentItem(++currentItem);
                }
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Runs after the screen starts closing. It reports the reading status to the service, saves
     * readSchedule as READ_SCHEDULE for the book, and stops speech when PlayVoiceServices is
     * running.
     */
    @Override
    public void finish() {
        super.finish();
        try {
            if (iBookReadAidl != null)
                iBookReadAidl.setReadStatus();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        try {
            AppContext.getInstance();
            AppContext.getDaoSession().getDatabase().execSQL("update BOOK_INFO set READ_SCHEDULE = " + readSchedule + " where sid =" + bookInfo.getSid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isServiceRunning()){
            try {
                if (iBookReadAidl != null)
                    iBookReadAidl.stopVoice();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Scans the running services for PlayVoiceServices by class name. From Android 8 on, this call
     * lists only the app's own services, and PlayVoiceServices is one of them.
     */
    private boolean isServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (PlayVoiceServices.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Converts dp to px, rounding by adding 0.5 before the cast. The cast truncates toward zero,
     * so at density 3, 80dp gives 240 and -80dp gives -239.
     */
    private int dp2px(float dp) {
        float scale = this.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Page last recorded by viewClickBack. Printing, graffiti, listening, sharing and undo all act
     * on it.
     */
    ContentBean contentBean;
    /**
     * Book record reloaded from the database in initData.
     */
    BookInfo bookInfo;
    private boolean isSuccess;

    /**
     * FragmentViewClick callback with a page bean; the first drawer close also calls it. A tag of
     * true toggles the menus. Text pages (types 2 and 3) show the note tab and the search box.
     * Other pages hide those along with the text-size setting and the search icon. The graffiti
     * paths and the undo button are set from the bean.
     */
    @Override
    public void viewClickBack(View view, ContentBean bean, boolean tag) {
        contentBean = bean;
        if (bean.getTypeView() == 3 || bean.getTypeView() == 2) {
            findViewById(R.id.note).setVisibility(View.VISIBLE);
            et_search_context.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.note).setVisibility(View.GONE);
            et_search_context.setVisibility(View.GONE);
            popSeting.findViewById(R.id.setting_text_size).setVisibility(View.GONE);
            search_content.setVisibility(View.GONE);
        }
        camera_path = bean.getContent();
        undoPath = bean.getBackUpContent();
        isGraffiti = bean.getIsGraffiti();
        // On an imported book, a backup file overrides the bean. Content /x/p1.jpg with
        // /x/p1.jpgbackup present gives isGraffiti 1 and that backup as undoPath.
        if (new File(bean.getContent() + "backup").exists() && bookInfo.getIsImport() != 0) {
            isGraffiti = 1;
            undoPath = bean.getContent() + "backup";
        }
        if (isGraffiti == 1) {
            readBtnUndo.setVisibility(View.VISIBLE);
        } else {
            readBtnUndo.setVisibility(View.GONE);
        }
        if (tag) {
            // A tap first closes an open settings popup. Otherwise, with the drawer closed, it
            // toggles the menu and sets the bookmark icon to red or white for this page.
            if (settingShow) {
                mPopStting.dismiss();
                settingShow = false;
            } else if (!drawer.isDrawerOpen(Gravity.START)) {
                closeOrShowMenu();
                int position = viewPager.getCurrentItem();
                ImageView markView = (ImageView) headerLayout.findViewById(R.id.read_add_mark);//添加书签
                BookMark mark = bookReadPresenter.getPostionMark(position, bean.getSid());
                if (mark == null) {
                    markView.setImageResource(R.drawable.ic_bookmark_white_24dp);
                } else {
                    markView.setImageResource(R.drawable.ic_bookmark_red_24dp);
                }
            }
        }
    }

    @Override
    public void setFaGui(ContentBean contentBean) {

    }

    /**
     * Uses the skin library's AppCompat delegate for this activity.
     */
    @Override
    public AppCompatDelegate getDelegate() {
        return SkinAppCompatDelegateImpl.get(this, this);
    }

    /**
     * Results are also forwarded to the sharing library.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 查询底层通知数据
     */
    public void getBottomAd() {
        // Asks the service for the bottom-notice data. Nothing happens while the service is
        // unbound.
        try {
            if (iBookReadAidl != null)
                iBookReadAidl.getBottomAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * bind server
     */
    private ServiceConnection connection = new ServiceConnection() {
        // On connect, the binder is wrapped as IBookReadAidl and notifyCallBack is registered. On
        // disconnect, the callback is unregistered and the proxy cleared. Calls can happen before
        // the connection or after the service is lost, which is why every caller checks
        // iBookReadAidl for null.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            iBookReadAidl = IBookReadAidl.Stub.asInterface(service);
            try {
                iBookReadAidl.registerCallBack(notifyCallBack);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            try {
                if (iBookReadAidl != null)
                    iBookReadAidl.unregisterCallBack(notifyCallBack);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            iBookReadAidl = null;
        }
    };

    IBookReadAidl iBookReadAidl;

    //继承NotifyCallBack
    private NotifyCallBack notifyCallBack = new NotifyCallBack.Stub() {
        // Calls from the service may arrive on a binder thread, so each method only posts work.
        // View work goes to mHandler codes 23, 24, 25 or PRINT, and everything else becomes an
        // EventBus MData event.
        @Override
        public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException {

        }

        @Override
        public void shareOk() throws RemoteException {
            MData msg = new MData();
            msg.type = 302;
            // Type 302 reaches onEventMainThread, which shows the share reward toast.
            EventBus.getDefault().post(msg);
        }

        @Override
        public void isNetWork() throws RemoteException {
            // Message 24 shows the network error toast.
            mHandler.sendEmptyMessage(24);
        }

        @Override
        public void showDialog(String message) throws RemoteException {
            Message msg = Message.obtain();
            msg.obj = message;
            msg.what = 25;
            // Message 25 carries the URL that showDialogWeb opens.
            mHandler.sendMessage(msg);
        }

        @Override
        public void openVoice() throws RemoteException {
            mHandler.sendEmptyMessage(23);
        }

        @Override
        public void print() throws RemoteException {
            mHandler.sendEmptyMessage(PRINT);
        }

        @Override
        public void updateFontSize() throws RemoteException {
            MData msg = new MData();
            msg.cmd = CMD.textsize;
            EventBus.getDefault().post(msg);
        }

        @Override
        public void restoreGraffiti() throws RemoteException {
            // Types 274, 131, 133 and 273 are posted for other subscribers; onEventMainThread here
            // has no case for them.
            MData msg = new MData();
            msg.type = 274;
            EventBus.getDefault().post(msg);
        }

        @Override
        public void stopSpeakVoice() throws RemoteException {
            MData msg = new MData();
            msg.type = 131;
            EventBus.getDefault().post(msg);
        }

        @Override
        public void startSpeakVoice() throws RemoteException {

        }

        @Override
        public void progressSpeakVoice(String data, String title, String str, String groupPosition, String childPosition) throws RemoteException {
            MData msg = new MData();
            msg.type = 133;
            // groupPosition, childPosition and the progress string are parsed with
            // Integer.valueOf.
            msg.groupPosition = Integer.valueOf(groupPosition);
            msg.childPosition = Integer.valueOf(childPosition);
            msg.title = title;
            msg.data = data;
            msg.progress = Integer.valueOf(str);
            EventBus.getDefault().post(msg);
        }

        @Override
        public void nextSpeakVoice(String data) throws RemoteException {
            MData msg = new MData();
            msg.type = 134;
            msg.data = data;
            EventBus.getDefault().post(msg);
        }

        @Override
        public void notifyMainUiThread(String msg) throws RemoteException {
            MData msgData = new MData();
            msgData.type = 273;
            msgData.data = msg;
            EventBus.getDefault().post(msgData);
        }

        @Override
        public void addNote(String booksid, String sid) throws RemoteException {
            // The four mark and note methods parse both sids to ints. They post type 10001 for
            // addMark, 10002 for delMark, 10003 for addNote and 10004 for delNote.
            MData msg = new MData();
            msg.bookSid = Integer.valueOf(booksid);
            msg.chapterSid = Integer.valueOf(sid);
            msg.type = 10003;
            EventBus.getDefault().post(msg);
        }

        @Override
        public void delNote(String booksid, String sid) throws RemoteException {
            MData msg = new MData();
            msg.bookSid = Integer.valueOf(booksid);
            msg.chapterSid = Integer.valueOf(sid);
            msg.type = 10004;
            EventBus.getDefault().post(msg);
        }

        @Override
        public void addMark(String booksid, String sid) throws RemoteException {
            MData msg = new MData();
            msg.bookSid = Integer.valueOf(booksid);
            msg.chapterSid = Integer.valueOf(sid);
            msg.type = 10001;
            EventBus.getDefault().post(msg);
        }

        @Override
        public void delMark(String booksid, String sid) throws RemoteException {
            MData msg = new MData();
            msg.bookSid = Integer.valueOf(booksid);
            msg.chapterSid = Integer.valueOf(sid);
            msg.type = 10002;
            EventBus.getDefault().post(msg);
        }
    };

    /**
     * 主线程handler 连接service 传回来的数据
     */
    Handler mHandler = new Handler(Looper.myLooper()) {
        // Bound to the looper of the thread that constructs the activity, so handleMessage runs on
        // the main thread. Some callers invoke handleMessage directly so that the step runs at
        // once.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CHOOSE_COMPARE_TYPE:
                    showCompareTypeDialog();
                    break;
                case 2:
                    ToastUtil.showShort(BookReadFragment.this, "分享成功");
                    break;
                case CHOOSE_COMPARE:
                    chooseCompareCatalog();
                    break;
                case DEFAULT_COMPARE: {
                    //同一标题下选出另一个条目与之进行对比
                    int position = viewPager.getCurrentItem();
                    ContentBean contentBean = contentBeanList.get(position);
                    int sid = contentBean.getSid();
                    int booksid = contentBean.getBooksid();
                    String parentTitle = contentBean.getTitle();
                    ContentBean compareBean = null;
                    // Auto match looks for another page of the book with the same title. Imported
                    // books (IsImport 1 or 2) scan the loaded pages and keep the last match. Other
                    // books take the first match from the database. Sid 10 and sid 11 both titled
                    // X give sid 11. No match passes null, which leads to the no-content toast.
                    boolean isImport = bookInfo.getIsImport() == 1 || bookInfo.getIsImport() == 2;
                    Log.e("bookInfo.getIsImport", String.valueOf(bookInfo.getIsImport()) + isImport);
                    if (bookInfo.getIsImport() == 1 || bookInfo.getIsImport() == 2) {
                        for (ContentBean bean : contentBeanList) {
                            if (bean.getBooksid() == booksid && bean.getTitle().equals(parentTitle) && bean.getSid() != sid) {
                                compareBean = bean;
                            }
                        }
                    } else {
                        compareBean = AppContext.getDaoSession().queryBuilder(ContentBean.class).where(ContentBeanDao.Properties.Booksid.eq(bookInfo.getSid()), ContentBeanDao.Properties.Title.eq(parentTitle), ContentBeanDao.Properties.Sid.notEq(sid)).limit(1).offset(0).build().unique();
                    }
                    Message msg1 = new Message();
                    msg1.what = SHOW_COMPARE_CONTENT;
                    msg1.obj = compareBean;
                    mHandler.handleMessage(msg1);
                    break;
                }
                case SHOW_COMPARE_CONTENT: {
                    ContentBean showBean = (ContentBean) msg.obj;
                    //显示对比窗口
                    toCompareActivity(showBean);
                    break;
                }
                case MENU_BTM:
                    // Clears the flag 500 ms after a 600 ms slide starts, so another toggle can
                    // begin during the last 100 ms of the slide.
                    menuAnimating = false;
                    break;
                case INPUTPARSEBOOKERROR:
                    ToastUtil.showShort(BookReadFragment.this, "导入书籍内容不完整，请重新下载！");
                    onRefLocalList();
                    break;
                case 22:
                    openCateLog();
                    break;
                case 24:
                    ToastUtil.showShort(BookReadFragment.this, getString(R.string.socket_error));
                    break;
                case 23: {
                    // Opens the voice screen with the book and the current page encoded as JSON.
                    Intent voiceIntent = new Intent(BookReadFragment.this, VoiceBookActivity.class);
                    voiceIntent.putExtra("bookInfo", bookInfo);
                    voiceIntent.putExtra("contentBean", JSON.toJSONString(contentBean));
                    startActivity(voiceIntent);
                    searchFlag = false;
                    clear();
                    break;
                }
                case 25:
                    showDialogWeb(msg.obj.toString());
                    break;
                case PRINT:
                    // The positive button prints the whole book (1), the negative button the
                    // current page (2).
                    new MaterialDialog.Builder(BookReadFragment.this)
                            .title(R.string.prompt)
                            .content("请选择打印模式")
                            .positiveText("打印全书")
                            .negativeText("打印当前页")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    print(1);
                                }
                            })
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    print(2);
                                }
                            })
                            .show();
                    break;
            }
        }
    };


    public BookReadPresenter getBookReadPresenter() {
        return bookReadPresenter;
    }

    /**
     * 屏幕监听
     *
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Hides the menus on any configuration change. In landscape, if the second page is not an
        // image page, the portrait lock set in setCatalogData is released.
        super.onConfigurationChanged(newConfig);
        clear();
        int orientation = newConfig.orientation;
        getResources().getConfiguration();
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            if (contentBeanList != null && contentBeanList.size() > 1) {
                ContentBean contentBean = contentBeanList.get(1);
                if (contentBean != null && contentBean.getTypeView() != 1) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
            }
        }
    }

    /**
     * Forwards script data to the service. The data is dropped while the service is unbound.
     */
    public void loadScript(String data) {
        try {
            if (iBookReadAidl != null)
                iBookReadAidl.loadScript(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Interception touch
     */
    public interface MyTouchListener {
        /**
         * Lets registered listeners see every touch before normal dispatch.
         */
        void onTouchEvent(MotionEvent event);
    }

    private ArrayList<MyTouchListener> myTouchListeners = new ArrayList<MyTouchListener>();

    public void registerMyTouchListener(MyTouchListener listener) {
        myTouchListeners.add(listener);
    }

    public void unRegisterMyTouchListener(MyTouchListener listener) {
        myTouchListeners.remove(listener);
    }

    /**
     * Every listener sees the event first. An exception from normal dispatch is printed, and the
     * event is reported as unhandled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        for (MyTouchListener listener : myTouchListeners) {
            listener.onTouchEvent(ev);
        }
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Moves to a catalog entry using the same page-index rule as a search-result tap. The index is
     * stored as readSchedule, the entry is highlighted and the drawer closes. Failures are
     * reported through ExceptionUtils.
     */
    private void setChooseCurrentItem(CatalogBean bean) {
        try {
            int position = 0;
            Cursor cursor = null;
            cursor = AppContext.getDaoSession().getDatabase().rawQuery("select * ," + "count(distinct content) from CONTENT_BEAN where sid < " + bean.getSid() + " and BOOKSID =" + bean.getBooksid() + " group by content", null);
            if (cursor == null || cursor.getCount() <= 0) {
                for (ContentBean contentBean : contentBeanList) {
                    if (contentBean == null) continue;
                    if (contentBean.getSid() < bean.getSid()) {
                        position++;
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            } else {
                position = cursor.getCount();
                if (cursor != null) {
                    cursor.close();
                }
            }

            readSchedule = position;
            bookPosition = -1;
            showCatalogMark(position);
            viewPager.setCurrentItem(position);
            drawer.closeDrawer(Gravity.START);
            hideInput();
        } catch (Exception e) {
            e.printStackTrace();
            ExceptionUtils.uploadErrorMsg("老格式选择目录", e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tear-down pairs with onCreate: the service bind, the remote callback and EventBus are
        // released here (the web dialog's login and purchase go to the app's PublicReceiver).
        unbindService(connection);
        try {
            if (iBookReadAidl != null && notifyCallBack != null)
                iBookReadAidl.unregisterCallBack(notifyCallBack);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        EventBus.getDefault().unregister(this);
        UMShareAPI.get(this).release();
    }

    /**
     * Highlights the catalog entry whose sid equals the sid of the page at the given index, and
     * scrolls to it. For example, page 4 with sid 37 and catalog entry 2 with sid 37 highlight sid
     * 37 and scroll to row 2. An index outside the pages, or a page whose sid matches no catalog
     * entry, leaves the old highlight.
     */
    private void showCatalogMark(int catalogPosiion) {
        if (catalogBeanList != null) {
            for (int i = 0; i < catalogBeanList.size(); i++) {
                int catalogSid = catalogBeanList.get(i).getSid();
                if (contentBeanList == null || contentBeanList.size() <= catalogPosiion || contentBeanList.get(catalogPosiion) == null)
                    continue;
                int sid = contentBeanList.get(catalogPosiion).getSid();
                if (catalogPosiion < contentBeanList.size() && catalogSid == sid) {
                    adapter.setCatalogSid(contentBeanList.get(catalogPosiion).getSid());
                    adapter.notifyDataSetChanged();
                    rv_catalog_text.scrollToPosition(i);
                    break;
                }
            }
        }
    }

    /**
     * Asks whether to match automatically or manually, and sends DEFAULT_COMPARE or CHOOSE_COMPARE
     * accordingly.
     */
    private void showCompareTypeDialog() {
        new MaterialDialog.Builder(this)
                .title(R.string.prompt)
                .content("请选择条文说明查看模式")
                .positiveText("自动匹配")
                .negativeText("手动选择")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        mHandler.sendEmptyMessage(DEFAULT_COMPARE);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        mHandler.sendEmptyMessage(CHOOSE_COMPARE);
                    }
                })
                .show();
    }

    /**
     * Manual-compare state: the rows shown in the dialog and the row picked. The pick is cleared
     * on cancel and after OK.
     */
    List<CatalogBean> catalogList = null;
    CatalogBean catalogBean = null;

    /**
     * Lists every catalog row of the book. A tap only highlights a row, and OK requires a pick.
     * The matching page is found as in auto match: the last match among the loaded pages for
     * imported books, the unique database row otherwise. It is then passed on synchronously. Back
     * and outside touches cannot dismiss the dialog.
     */
    private void chooseCompareCatalog() {
        View contentView = this.getLayoutInflater().inflate(R.layout.dialog_catalog_ocs, null);
        try {
            catalogList = AppContext.getDaoSession()
                    .queryBuilder(CatalogBean.class)
                    .where(CatalogBeanDao.Properties.Booksid.eq(bookInfo.getSid()))
                    .list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Button dialog_cancel = (Button) contentView.findViewById(R.id.btn_dialog_cancel);
        Button dialog_ok = (Button) contentView.findViewById(R.id.btn_dialog_ok);
        RecyclerView listView = (RecyclerView) contentView.findViewById(R.id.catalog_list);
        final CatalogAdapter tempAdapter = new CatalogAdapter(BookReadFragment.this);
        tempAdapter.setCatalogList(catalogList);
        setRecycler(listView);
        listView.setAdapter(tempAdapter);
        tempAdapter.setItemClickCallback(new ItemClickCallback<CatalogBean>() {
            @Override
            public void onClick(View v, CatalogBean catalogBeans) {
                BookReadFragment.this.catalogBean = catalogBeans;
                tempAdapter.setCatalogSid(catalogBeans.getSid());
                tempAdapter.notifyDataSetChanged();
            }
        });
        final Dialog dialog = new Dialog(BookReadFragment.this);
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                catalogBean = null;
                dialog.dismiss();
            }
        });
        dialog_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (catalogBean == null) {
                    ToastUtil.showShort(BookReadFragment.this, "请选择要对比的目录");
                    return;
                }
                int selectSid = catalogBean.getSid();
                ContentBean currentBean = null;
                try {
                    if (bookInfo.getIsImport() == 1 || bookInfo.getIsImport() == 2) {
                        for (ContentBean contentBean : contentBeanList) {
                            int sid = contentBean.getSid();
                            if (sid == selectSid) {
                                currentBean = contentBean;
                            }
                        }
                    } else {
                        currentBean = AppContext.getDaoSession().queryBuilder(ContentBean.class).where(ContentBeanDao.Properties.Booksid.eq(bookInfo.getSid()), ContentBeanDao.Properties.Sid.eq(selectSid)).build().unique();
                    }
                    catalogBean = null;
                    Message message = new Message();
                    message.what = SHOW_COMPARE_CONTENT;
                    message.obj = currentBean;
                    mHandler.handleMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 启动对比界面
     */
    private void toCompareActivity(ContentBean compareBean) {
        // Opens CompareActivity with the page shown, the other page, the font size and a
        // brightness value. The brightness is -1 when following the system, otherwise the stored
        // manual value: 'brightness' 200 with mode 1 sends 200, and mode -1 sends -1. A null or
        // empty other page shows a toast instead.
        int position = viewPager.getCurrentItem();
        ContentBean contentBean = contentBeanList.get(position);
        //读取亮度模式
        int sysBright = -1;
        int brightnessInt = (int) MMKVUtils.get("brightness", -1);
        int systemBri = (int) MMKVUtils.get("sysbrightness", 1);
        if (brightnessInt == -1 && systemBri == 1) { //默认跟随系统
        } else {
            if (systemBri == -1) {
            } else {
                sysBright = brightnessInt;
            }
        }

        if (compareBean == null || TextUtils.isEmpty(compareBean.getContent())) {
            ToastUtil.showShort(BookReadFragment.this, "没有可对比的内容");
        } else {
            Intent intent = new Intent(BookReadFragment.this, CompareActivity.class);
            intent.putExtra("content", contentBean);
            intent.putExtra("compare", compareBean);
            intent.putExtra("fontSize", fontSize);
            intent.putExtra("sysBrigth", sysBright);
            startActivity(intent);
        }
    }

    /**
     * Finds the live page fragment using its sid as a string key.
     */
    private Fragment getCurrentFragment() {
        int position = viewPager.getCurrentItem();
        ContentBean contentBean = contentBeanList.get(position);
        return viewadaper.getItemFragment(contentBean.getSid() + "");
    }

    /**
     * Refreshes the page shown and the neighbours the pager keeps alive. On the first page that
     * means the next page, on the last page the previous one, and both in between; with at most
     * one page, only that page. Each lookup is cast to FragmentView and expects that fragment to
     * exist.
     */
    public void searchUpdateView() {
        if (contentBeanList.size() <= 1) {
            int position = viewPager.getCurrentItem();
            ContentBean contentBean = contentBeanList.get(position);
            ((FragmentView) viewadaper.getItemFragment(contentBean.getSid() + "")).updateView();
        } else {
            if (viewPager.getCurrentItem() == 0) {
                int position = viewPager.getCurrentItem();
                ContentBean contentBean = contentBeanList.get(position);
                ((FragmentView) viewadaper.getItemFragment(contentBean.getSid() + "")).updateView();
                ContentBean nextContentBean = contentBeanList.get(position + 1);
                ((FragmentView) viewadaper.getItemFragment(nextContentBean.getSid() + "")).updateView();
            } else if (viewPager.getCurrentItem() == contentBeanList.size() - 1) {
                ((FragmentView) getCurrentFragment()).updateView();
                int position = viewPager.getCurrentItem();
                ContentBean contentBean = contentBeanList.get(position - 1);
                ((FragmentView) viewadaper.getItemFragment(contentBean.getSid() + "")).updateView();
            } else {
                int position = viewPager.getCurrentItem();
                ContentBean contentBean = contentBeanList.get(position);
                ((FragmentView) viewadaper.getItemFragment(contentBean.getSid() + "")).updateView();
                ContentBean nextContentBean = contentBeanList.get(position + 1);
                ((FragmentView) viewadaper.getItemFragment(nextContentBean.getSid() + "")).updateView();
                ContentBean preContentBean = contentBeanList.get(position - 1);
                ((FragmentView) viewadaper.getItemFragment(preContentBean.getSid() + "")).updateView();
            }
        }
    }

    /**
     * Slides the header down from a -80dp top margin and the footer up from a -80dp bottom margin,
     * both to 0, over 600 ms. It does nothing while the settings popup is open, while a slide is
     * running, or when the menu is already in.
     */
    private void showMenu() {
        if (settingShow) return;
        if (menuAnimating || isMenuVisible) return;
        isMenuVisible = true;
        ValueAnimator titleAnim = ValueAnimator.ofInt(dp2px(-80), 0);
        titleAnim.setTarget(headerLayout);
        titleAnim.setDuration(600).setInterpolator(new DecelerateInterpolator(2.0f));
        titleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) headerLayout.getLayoutParams();
                params.setMargins(0, animatedValue, 0, 0);
                headerLayout.setLayoutParams(params);
            }
        });

        ValueAnimator bottomAnim = ValueAnimator.ofInt(dp2px(-80), 0);
        bottomAnim.setTarget(footerLayout);
        bottomAnim.setDuration(600).setInterpolator(new DecelerateInterpolator(2.0f));
        bottomAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) footerLayout.getLayoutParams();
                params.setMargins(0, 0, 0, animatedValue);
                footerLayout.setLayoutParams(params);
            }
        });
        menuAnimating = true;
        titleAnim.start();
        bottomAnim.start();
        mHandler.sendEmptyMessageDelayed(MENU_BTM, 500);
    }

    /**
     * The reverse slide, from 0 to -80dp. It is ignored while a slide is running or when the menu
     * is already out.
     */
    public void closeMenu() {

        if (menuAnimating || !isMenuVisible) return;
        isMenuVisible = false;
        ValueAnimator titleAnim = ValueAnimator.ofInt(0, dp2px(-80));
        titleAnim.setTarget(headerLayout);
        titleAnim.setDuration(600);
        titleAnim.setInterpolator(new DecelerateInterpolator(2.0f));
        titleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) headerLayout.getLayoutParams();
                params.setMargins(0, animatedValue, 0, 0);
                headerLayout.setLayoutParams(params);
            }
        });

        ValueAnimator bottomAnim = ValueAnimator.ofInt(0, dp2px(-80));
        bottomAnim.setTarget(footerLayout);
        bottomAnim.setDuration(600);
        bottomAnim.setInterpolator(new DecelerateInterpolator(2.0f));
        bottomAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) footerLayout.getLayoutParams();
                params.setMargins(0, 0, 0, animatedValue);
                footerLayout.setLayoutParams(params);
            }
        });
        menuAnimating = true;
        titleAnim.start();
        bottomAnim.start();
        mHandler.sendEmptyMessageDelayed(MENU_BTM, 500);

    }

    public void closeOrShowMenu() {
        if (isMenuVisible) {
            closeMenu();
        } else {
            showMenu();
        }
    }

    /**
     * Requires a network connection. The service gets buyChannel(18) and is then asked to start
     * speech for this book and page. A true result opens the voice screen; false asks the service
     * to load the audition instead.
     */
    private void listenClick() {
        if (!SystemUtils.isNetworkConnected()) {
            ToastUtil.showShort(BookReadFragment.this, getString(R.string.socket_error));
            return;
        }
        try {
            boolean startVoice = false;
            if (iBookReadAidl != null) {
                iBookReadAidl.buyChannel(18);
                startVoice = iBookReadAidl.startVoice(bookInfo.getSid() + "", contentBean.getSid() + "");
            }
            if (startVoice) {
                Intent intent = new Intent(BookReadFragment.this, VoiceBookActivity.class);
                intent.putExtra("bookInfo", bookInfo);
                intent.putExtra("contentBean", JSON.toJSONString(contentBean));
                startActivity(intent);
                searchFlag = false;
                clear();
            } else if (iBookReadAidl != null) {
                iBookReadAidl.loadAudition();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * Print groups built by getChildData. Each top entry gets a list holding only itself. Each
     * second-level entry then gets a list holding itself followed by its third-level entries. Top
     * entry A, with A1 holding c1 and c2 and A2 holding nothing, gives [A], [A1, c1, c2], [A2].
     */
    List<List<CatalogBean>> array = new ArrayList<>();

    /**
     * Needs group, child_group and child from setCatalogData. It rebuilds array, empties the HTML
     * buffer and restarts at group 0 with no pages consumed.
     */
    private void getChildData() {
        array.clear();
        sb.setLength(0);
        for (int i = 0; i < this.child.size(); i++) {
            List<CatalogBean> g = new ArrayList<>();
            g.add(group.get(i));
            array.add(g);
            List<List<CatalogBean>> parentBean = this.child.get(i);
            for (int j = 0; j < parentBean.size(); j++) {
                List<CatalogBean> g2 = new ArrayList<>();
                g2.add(this.child_group.get(i).get(j));
                List<CatalogBean> child = parentBean.get(j);
                if (child.size() > 0) {
                    for (int k = 0; k < child.size(); k++) {
                        g2.add(child.get(k));
                    }
                    array.add(g2);
                } else {
                    array.add(g2);
                }
            }
        }
        count = 0;
        getContentBean(0);
    }

    /**
     * count is the next page to consume across calls, and sb holds the body HTML of every group
     * read so far.
     */
    private int count = 0;
    StringBuffer sb = new StringBuffer();

    /**
     * Feeds one print group to genPdfManager. Past the last page or group, the whole buffer is
     * sent with FINAL_POSITION, the value genPdfCallBack waits for before merging. An image book,
     * judged by its first page, sends every page image (BackUpContent when set) in one call on the
     * short pool. A text book takes the next array.get(index).size() pages and appends their body
     * HTML. Sizes [1, 3, 1] consume page 0, then pages 1 to 3, then page 4.
     */
    private void getContentBean(int index) {
        final String[] bookImage = new String[contentBeanList.size()];
        // Reading the first page before the bounds check needs at least one page, and
        // setCatalogData ensures there is one.
        int typeView = contentBeanList.get(0).getTypeView();
        if (index >= contentBeanList.size() || index >= array.size()) {
            genPdfManager.oldHtmlCreatePdf(sb.toString(), FINAL_POSITION, bookInfo.getSid());
            return;
        }
        if (typeView == 1) {
            for (int i = 0; i < contentBeanList.size(); i++) {
                String filePath = contentBeanList.get(i).getContent();
                if (contentBeanList.get(i).getBackUpContent() != null && !contentBeanList.get(i).getBackUpContent().isEmpty()) {
                    filePath = contentBeanList.get(i).getBackUpContent();
                }
                bookImage[i] = filePath;
            }
        } else {
            for (int j = 0; j < array.get(index).size(); j++) {
                // If the pages run out inside a group, the method returns without calling
                // genPdfManager.
                if (count >= contentBeanList.size()) {
                    return;
                }
                ContentBean contentBean = contentBeanList.get(count);
                count++;
                String filePath = contentBean.getContent();
                int nowType = contentBean.getTypeView();
                if (nowType == 3 || nowType == 2) {
                    // The content string is parsed as HTML, and only its body is kept.
                    Document doc = Jsoup.parse(filePath);
                    String html = doc.body().html();
                    sb.append(html);
                }
            }
        }

        if (typeView == 1) {
            ThreadManager.getShortPool().execute(new Runnable() {
                @Override
                public void run() {
                    genPdfManager.genBookImg(bookImage, bookInfo.getSid());
                }
            });
        } else {
            genPdfManager.genOldBook(sb.toString(), index, bookInfo.getSid());
        }

    }

    /**
     * Requires a network connection. The service gets buyChannel(31) and loadPrint, and its print
     * callback later sends PRINT.
     */
    private void checkPrint() {
        if (!SystemUtils.isNetworkConnected()) {
            ToastUtil.showShort(BookReadFragment.this, getString(R.string.socket_error));
            return;
        }
        try {
            if (iBookReadAidl != null) {
                iBookReadAidl.buyChannel(31);
                iBookReadAidl.loadPrint();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Requires a network connection. Shares the book along with the sid of the page last recorded
     * by viewClickBack.
     */
    private void share() {
        if (!NetworkUtils.isNetworkAvailable(BookReadFragment.this)) {
            ToastUtil.showShort(this, getString(R.string.check_net_fav));
            return;
        }
        try {
            ShareSDKUtil shareSDKUtil = new ShareSDKUtil(this);
            shareSDKUtil.shareData(bookInfo, contentBean.getSid());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the bean of the page shown, looked up by the pager's current index.
     */
    public ContentBean getCurrentContentBean() {
        int currentItem = viewPager.getCurrentItem();
        return contentBeanList.get(currentItem);
    }

    /**
     * Creates the dialog once as non-cancellable and reuses it afterward.
     */
    private void showDialog() {
        if (dialogProgresse == null) {
            dialogProgresse = DialogProgresse.createLoadingDialog(this, "正在生成打印文件，请稍后...");
            dialogProgresse.setCancelable(false);
        }
        dialogProgresse.show();
    }

    private void dismissDialog() {
        if (dialogProgresse != null) {
            dialogProgresse.dismiss();
        }
    }

    /**
     * 刷新本地列表
     */
    private void onRefLocalList() {
        // Asks the service to refresh the local book list. Skipped while the service is unbound.
        try {
            if (iBookReadAidl != null)
                iBookReadAidl.refLocalList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
