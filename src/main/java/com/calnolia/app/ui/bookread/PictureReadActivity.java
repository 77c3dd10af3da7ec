/*
 * Displays a picture book one page at a time in a horizontal, snapping RecyclerView, beside a side
 * drawer whose three tabs list the catalog, the bookmarks and the annotated pages. onCreate loads
 * the book, its pages and a three-level catalog through ReadPicturePresenter and DaoUtils, then
 * builds the views in a fixed order because later steps read fields that earlier ones set. Tapping
 * a page makes it the current page (contentBean, position, image and backup paths), and the menu,
 * bookmark, annotation, undo, share and print actions all act on that page. Edits come back
 * through mHandler messages and onActivityResult, which reread the page from the database and
 * refresh the undo button. Printing either prints the current page or generates, merges and prints
 * a PDF of the whole book.
 */
package com.calnolia.app.ui.bookread;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.SkinAppCompatDelegateImpl;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.kennyc.view.MultiStateView;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.zl.picturesgraffiti.picturesgraffit.view.graffiti.GraffitiParams;
import com.calnolia.app.Listeners.NoAlphaItemAnimator;
import com.calnolia.app.Listeners.RecyclerViewPageChangeListenerHelper;
import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.interfaces.ItemClickCallback;
import com.calnolia.app.interfaces.ItemViewClick;
import com.calnolia.app.presenter.ReadPicturePresenter;
import com.calnolia.app.ui.GraffitiActivity;
import com.calnolia.app.ui.adapter.bookreadadapter.BookGraffitiAdapter;
import com.calnolia.app.ui.adapter.bookreadadapter.BookMarkAdaper;
import com.calnolia.app.ui.adapter.bookreadadapter.CatalogAdapter;
import com.calnolia.app.ui.adapter.bookreadadapter.PictureReadAdapter;
import com.calnolia.app.ui.view.ReadPictureView;
import com.calnolia.app.utils.FileUtil;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.app.view.OnItemClickListener;
import com.calnolia.app.widget.NavigationWindow;
import com.calnolia.base.app.ThreadManager;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.BookMark;
import com.calnolia.base.bean.entity.CatalogBean;
import com.calnolia.base.bean.entity.ContentBean;
import com.calnolia.base.bean.entity.GraffitiInfo;
import com.calnolia.base.bean.entity.MarkInfo;
import com.calnolia.base.bean.entity.NightModeInfo;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.global.GlobalCallBack;
import com.calnolia.base.global.GlobalDialogWeb;
import com.calnolia.base.utils.ExceptionUtils;
import com.calnolia.base.utils.FilePathUtils;
import com.calnolia.base.utils.MMKVUtils;
import com.calnolia.base.utils.NetworkUtils;
import com.calnolia.base.utils.ReadHelper;
import com.calnolia.base.utils.ShareSDKUtil;
import com.calnolia.base.utils.SystemUtils;
import com.calnolia.base.webdialog.DialogWeb;
import com.calnolia.printmanager.GenPdfManager;
import com.calnolia.printmanager.PdfCallBack;
import com.calnolia.printmanager.PrintPdfManager;
import com.calnolia.printmanager.utils.ScanNetWorkPrint;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.SkinCompatManager;

/**
 * Serves as the ReadPictureView that the presenter reports to, and as the single click listener
 * for every header and footer button wired in setPop.
 */
public class PictureReadActivity extends AppCompatActivity implements ReadPictureView, View.OnClickListener {

    private static final String TAG = PictureReadActivity.class.getSimpleName();
    private RecyclerView rvContent;
    private DrawerLayout drawer;
    private RecyclerView rv_catalog_picture;
    private PictureReadAdapter pictureAdapter;
    private ReadPicturePresenter presenter;
    /**
     * Package-private because the generated ViewBinder assigns it directly; it is null until
     * ButterKnife.bind runs in onCreate.
     */
    MultiStateView multiStateView;
    private RadioGroup radioGroup;
    private SwipeMenuRecyclerView markListView;
    private SwipeMenuRecyclerView graffitiListView;
    private TextView tvGraffiti;
    private TextView bookMark;
    private RadioButton catalog_radio;
    private RadioButton bookmark_radio;
    private RadioButton graffiti_radio;
    /**
     * Annotated pages of this book, replaced on each showBookGraffitiAdapter call; the swipe and
     * item listeners index into it by adapter position, so it must be the list the adapter shows.
     */
    private List<GraffitiInfo> graffitiMarks;
    /**
     * Bookmarks of this book, replaced on each setBookMarkAdapter call and indexed by adapter
     * position in the delete and jump listeners.
     */
    private List<BookMark> bookMarks;
    private BookMarkAdaper markAdapter;
    /**
     * True until the first drawer close replays a tap on the saved page; it stays true if that
     * page cannot be found, so the replay is tried again on the next close.
     */
    private boolean firstCatalog = true;
    /**
     * isMenuVisible records whether the header and footer are slid in; menuAnimating blocks new
     * toggles until the MENU_BTM message clears it.
     */
    private boolean isMenuVisible = false;
    private boolean menuAnimating = false;
    private BookGraffitiAdapter graffitiAdapter;
    private CatalogAdapter adapter;
    private LinearLayout textLayout;
    private ScanNetWorkPrint scanNetWorkPrint;
    private Dialog printDialog;
    /**
     * Image path of the tapped page; the annotation editor is given this path, and undo deletes
     * this file before restoring the backup into its place.
     */
    private String camera_path;
    /**
     * Message code that shows the print-mode dialog; onActivityResult also checks for this same
     * value as the request code of a saved annotation.
     */
    private static final int STARTPRINT = 2;
    private static final int SUCCESS_NOTIFY = 1;
    private LinearLayout headerLayout;
    private NavigationWindow footerLayout;
    /**
     * File the page image is restored from on undo. For imported books it is the content path plus
     * the suffix backup when that file exists; otherwise it is the stored backup path.
     */
    private String undoPath;
    /**
     * 1 when the current page carries an annotation; only that value shows the undo button.
     */
    private int isGraffiti;
    private BookInfo bookInfo;
    private MarkInfo markInfo;

    /**
     * The flat list feeds the drawer's catalog. group, child_group and child hold the first,
     * second and third catalog levels, indexed in step, and getChildData flattens them for
     * whole-book printing.
     */
    private List<CatalogBean> catalogBeanList;
    private List<ContentBean> contentBeanList;
    private List<CatalogBean> group;
    private List<List<CatalogBean>> child_group;
    private List<List<List<CatalogBean>>> child;

    private String deviceType;
    private String deviceVersion;
    private String softVersion;
    private String androidSDK;
    private boolean isCatalog = false;
    /**
     * Page index in the pager; it starts from the bookPosition extra or the stored schedule and
     * then follows taps, catalog choices and bookmark jumps.
     */
    private int readSchedule = 0;
    /**
     * True while the settings popup is shown; it blocks showMenu and makes a page tap close the
     * popup instead of toggling the menu.
     */
    private boolean settingShow = false;
    private boolean inNight = false;
    private View rootView;
    private PopupWindow mPopStting;
    private View popSeting;
    private ImageView back_home;
    private ImageView content_share;
    private ImageView read_add_mark;
    private ImageView iv_print;
    private TextView readBtnGraffiti;
    private TextView readBtnUndo;
    private ContentBean contentBean;
    /**
     * Adapter position of the tapped page, used for bookmark and new annotation records and for
     * the SUCCESS_NOTIFY rebind.
     */
    private int position;

    private static final int MENU_BTM = 20;

    /**
     * Built during field initialisation with the looper of the thread constructing the activity,
     * so its messages run on that thread. It releases the menu animation lock, refreshes the
     * current page after edits and shows the print-mode dialog.
     */
    private Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MENU_BTM:
                    menuAnimating = false;
                    break;
                case SUCCESS_NOTIFY:
                    // Rereads the page from the database so the graffiti flag reflects the edit
                    // just made; a page tap must have set contentBean before this message is sent.
                    int contentBooksid = contentBean.getBooksid();
                    int contentSid = contentBean.getSid();
                    contentBean = DaoUtils.getContentBean(contentBooksid, contentSid);
                    isGraffiti = contentBean.getIsGraffiti();
                    // Imported books keep the pre-annotation copy at the content path plus backup.
                    // If that file exists, the page counts as annotated and the copy becomes the
                    // undo source, whatever the stored flag says.
                    File file = new File(contentBean.getContent() + "backup");
                    if (file.exists() && bookInfo.getIsImport() != 0) {
                        isGraffiti = 1;
                        undoPath = contentBean.getContent() + "backup";
                    }
                    if (isGraffiti == 1) {
                        readBtnUndo.setVisibility(View.VISIBLE);
                    } else {
                        readBtnUndo.setVisibility(View.GONE);
                    }
                    // Rebinds only the edited page so that it shows the changed image.
                    pictureAdapter.notifyItemChanged(position);
                    break;
                case STARTPRINT:
                    // The positive button prints the whole book through print(1); the negative
                    // button prints only the current page through print(2).
                    new MaterialDialog.Builder(PictureReadActivity.this)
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
    /**
     * getChildData resets this to 0 and passes it as the first step index; later steps take their
     * index from the PDF callback instead of this field.
     */
    private int count = 0;

    /**
     * Call order matters. Binding runs before showProgressDialog needs multiStateView, and the
     * presenter exists before initData uses it. initView creates the drawer, catalog adapter,
     * header and footer before setPop and initRecyclerView use them, and the drawer exists before
     * openCateLog opens it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.avtivity_picture_read);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        presenter = new ReadPicturePresenter(this);
        presenter.initDeviceMessage();
        scanNetWorkPrint = new ScanNetWorkPrint(this);
        // Loading dialog shown by print and dismissed by the PDF callbacks or at the end of
        // printChapterManager; touches outside it do not close it.
        printDialog = AppContext.createLoadingDialog(this, "正在生成打印文件，请稍后...");
        printDialog.setCanceledOnTouchOutside(false);
        showProgressDialog();
        initData();
        initView();
        setPop();
        initRecyclerView();
        openCateLog();
        ReadHelper.updateReadStatus(bookInfo.getSid(), bookInfo.getCatalogsid());
        // Of the four callbacks, only startPrint does anything: it posts STARTPRINT so that
        // mHandler shows the print-mode dialog.
        GlobalDialogWeb.setCallBack(new GlobalCallBack() {
            @Override
            public void startPrint() {
                mHandler.sendEmptyMessage(STARTPRINT);
            }

            @Override
            public void shareOk() {

            }

            @Override
            public void startOpenVoice() {

            }

            @Override
            public void startPreviewpdf() {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData<?> mData) {
        int type = mData.type;
    }

    private void openCateLog() {
        // The drawer opens at start only when isCatalog was not passed as true, the stored
        // MarkInfo does not turn the catalog off, and no className extra is present. A missing
        // MarkInfo row counts as on.
        String className = getIntent().getStringExtra("className");
        try {
            MarkInfo markInfo = DaoUtils.getMarkInfo();
            boolean isOpenCatalog = true;
            if (markInfo != null) {
                if (!markInfo.getShowCatalog().equals("true")) {
                    isOpenCatalog = false;
                }
            }
            if (!isCatalog && isOpenCatalog && (className == null || className.equals(""))) {
                if (drawer != null) {
                    drawer.openDrawer(Gravity.START);
                }
            }
            catalogTintWindow();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void catalogTintWindow() {
        // show_catalog_first is true only until the first call, which sets it to false before
        // doing anything else, so every later call returns at once.
        boolean bookTips = (boolean) MMKVUtils.get("show_catalog_first", true);
        if (!bookTips) return;
        MMKVUtils.put("show_catalog_first", false);
        // Stores the first MarkInfo row, if any, in the field markInfo.
        markInfo = AppContext.getDaoSession().getMarkInfoDao().queryBuilder().limit(1).offset(0).unique();
        boolean isOpenCatalog = true;
        if (markInfo != null) {
            if (!markInfo.getShowCatalog().equals("true")) {
                isOpenCatalog = false;
            }
        }
        if (isOpenCatalog) {

        } else {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding clears multiStateView, and unregistering stops EventBus delivery to this
        // destroyed activity.
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }

    private void clear() {
        // Hides the header, the footer and the settings popup; closeMenu does nothing while a menu
        // slide is still running.
        closeMenu();
        if (mPopStting.isShowing() && settingShow) {
            mPopStting.dismiss();
            settingShow = false;
        }
    }

    private void initData() {
        // Requires a bookinfo bundle carrying a BookInfo parcelable. Only its sid is used: the
        // shelf entry is marked read with the current time, and the full record is then read again
        // from the database.
        isCatalog = getIntent().getBooleanExtra("isCatalog", false);
        Bundle bundle = getIntent().getBundleExtra("bookinfo");
        BookInfo book = bundle.getParcelable("bookinfo");
        final int sid = book.getSid();
        String sql = "update  BOOK_SHELF_INFO  set READFLAG='0',READ_DATA ='" + AppContext.getInstance().nowTime() + "' where BOOK_SID = " + sid;
        AppContext.getDaoSession().getDatabase().execSQL(sql);
        bookInfo = DaoUtils.uniqueBookInfo(String.valueOf(sid));
        // The catalog levels are built from one another, so group must be loaded before
        // child_group, and child_group before child.
        contentBeanList = presenter.getContentList(sid);
        catalogBeanList = presenter.getCatalogList(sid);
        group = presenter.getGroupData(sid);
        child_group = presenter.getchildData(group);
        child = presenter.getchildAll(child_group);
        // A bookPosition extra takes precedence over the schedule that finish() saved.
        readSchedule = getIntent().getIntExtra("bookPosition", bookInfo.getReadSchedule());

    }

    private void initRecyclerView() {
        // A horizontal list plus PagerSnapHelper makes each swipe settle on one whole page.
        rvContent = findViewById(R.id.rv_picture);
        LinearLayoutManager layout = new LinearLayoutManager(this);
        layout.setOrientation(RecyclerView.HORIZONTAL);
        rvContent.setLayoutManager(layout);
        rvContent.setItemAnimator(new NoAlphaItemAnimator());
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(rvContent);
        pictureAdapter = new PictureReadAdapter(this);
        pictureAdapter.setContentBeans(contentBeanList);
        rvContent.setAdapter(pictureAdapter);
        // The catalog highlight and the pager both start at readSchedule; showCatalogMark needs
        // the catalog adapter created in initView.
        showCatalogMark(readSchedule);
        rvContent.scrollToPosition(readSchedule);

        // Any scroll-state change hides the menu and popup, and a newly settled page is rebound so
        // it draws fresh.
        rvContent.addOnScrollListener(new RecyclerViewPageChangeListenerHelper(snapHelper, new RecyclerViewPageChangeListenerHelper.OnPageChangeListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                clear();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onPageSelected(int position) {
                pictureAdapter.notifyItemChanged(position);
            }
        }));

        // Handles a tap on a page, and the first drawer close replays it; the tapped page becomes
        // the current page for every later action.
        pictureAdapter.setViewClick(new ItemViewClick<ContentBean>() {
            @Override
            public void onClickListener(View view, final ContentBean entity, final int position, boolean videoView) {
                readSchedule = position;
                showCatalogMark(readSchedule);
                rvContent.scrollToPosition(readSchedule);

                int booksid = entity.getBooksid();
                int sid = entity.getSid();
                isGraffiti = entity.getIsGraffiti();
                // The page is reread from the database instead of being taken from the adapter, so
                // its flags and backup paths reflect earlier edits.
                final ContentBean contentBean = DaoUtils.getContentBean(booksid, sid);
                PictureReadActivity.this.position = position;
                PictureReadActivity.this.contentBean = contentBean;
                camera_path = contentBean.getContent();
                undoPath = contentBean.getBackUpContent();
                isGraffiti = contentBean.getIsGraffiti();
                // Same rule as SUCCESS_NOTIFY: for imported books, an existing content-plus-backup
                // file marks the page annotated and becomes the undo source.
                File file = new File(contentBean.getContent() + "backup");
                if (file.exists() && bookInfo.getIsImport() != 0) {
                    isGraffiti = 1;
                    undoPath = contentBean.getContent() + "backup";
                }
                if (isGraffiti == 1) {
                    readBtnUndo.setVisibility(View.VISIBLE);
                } else {
                    readBtnUndo.setVisibility(View.GONE);
                }
                // Only taps flagged videoView toggle anything. An open settings popup is closed
                // first; otherwise the menu toggles, unless the drawer is open.
                if (videoView) {
                    if (settingShow) {
                        mPopStting.dismiss();
                        settingShow = false;
                    } else {
                        if (!drawer.isDrawerOpen(Gravity.START)) {
                            closeOrShowMenu();
                            // A null lookup for this position and sid shows the white bookmark
                            // icon; any match shows the red one.
                            if (presenter.getPostionMark(position, contentBean.getSid()) == null) {
                                read_add_mark.setImageResource(R.drawable.ic_bookmark_white_24dp);
                            } else {
                                read_add_mark.setImageResource(R.drawable.ic_bookmark_red_24dp);
                            }
                        }
                    }
                }
            }
        });
        // Switches the state view from loading to content once the pager has its data.
        dissProgressDialog();
    }

    private void initView() {
        markAdapter = new BookMarkAdaper();
        graffitiAdapter = new BookGraffitiAdapter();
        // Inflated without a parent and never added to the window; its only use is as the view
        // passed to showAtLocation for the settings popup.
        rootView = getLayoutInflater().inflate(R.layout.book_read_activity, null);
        footerLayout = findViewById(R.id.footerLayout);
        headerLayout = findViewById(R.id.headerLayout);
        textLayout = findViewById(R.id.text_layout);
        drawer = findViewById(R.id.drawer_layout);
        // While locked closed, the drawer cannot be swiped open by the user; it opens only through
        // the openDrawer calls in openCateLog and the catalog button.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        rv_catalog_picture = findViewById(R.id.rv_catalog_picture);
        radioGroup = findViewById(R.id.radioGroup);
        markListView = findViewById(R.id.bookmark_list);
        graffitiListView = findViewById(R.id.graffiti_list);
        bookMark = findViewById(R.id.book_mark);
        tvGraffiti = findViewById(R.id.book_graffiti);

        markListView.setLayoutManager(new LinearLayoutManager(this));
        markListView.setHasFixedSize(true);
        markListView.setItemAnimator(new DefaultItemAnimator());
        // One creator serves both lists, giving every row a single delete item on the right.
        SwipeMenuCreator swipeMenuCreator = getSwipeMenuCreator();
        markListView.setSwipeMenuCreator(swipeMenuCreator);
        graffitiListView.setLayoutManager(new LinearLayoutManager(this));
        graffitiListView.setHasFixedSize(true);
        graffitiListView.setItemAnimator(new DefaultItemAnimator());
        graffitiListView.setSwipeMenuCreator(swipeMenuCreator);

        setListViewListent();

        catalog_radio = findViewById(R.id.catalog);
        bookmark_radio = findViewById(R.id.bookmark);
        graffiti_radio = findViewById(R.id.graffiti);
        // The catalog tab starts highlighted in the same colour the tab listener gives the
        // selected tab.
        if (catalog_radio.isClickable()) {
            catalog_radio.setTextColor(0xff996b1b);
        }
        drawer.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                drawerView.setClickable(true);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // On the first close only, readSchedule is clamped into the page range (for
                // example, 12 with 10 pages becomes 9). A tap on that page is then replayed so
                // contentBean, the paths and the undo button are set, and clear() hides the menu
                // this opens one second later.
                if (firstCatalog) {
                    if (readSchedule < 0) {
                        readSchedule = 0;
                    } else if (readSchedule >= contentBeanList.size()) {
                        readSchedule = contentBeanList.size() - 1;
                    }
                    if (contentBeanList != null && contentBeanList.size() > readSchedule && contentBeanList.get(readSchedule) != null) {
                        pictureAdapter.getViewClick().onClickListener(drawerView, contentBeanList.get(readSchedule), readSchedule, true);
                        new Handler().postDelayed(new Runnable() {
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
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        rv_catalog_picture.setLayoutManager(manager);
        rv_catalog_picture.setItemAnimator(new NoAlphaItemAnimator());
        rv_catalog_picture.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        adapter = new CatalogAdapter(this);
        adapter.setCatalogList(catalogBeanList);
        rv_catalog_picture.setAdapter(adapter);
        adapter.setItemClickCallback(new ItemClickCallback<CatalogBean>() {
            @Override
            public void onClick(View v, CatalogBean entity) {
                // A catalog tap jumps to the first page of that entry.
                setChooseCurrentItem(entity);
            }
        });
        setListener();
    }

    void setListener() {
        // Each tab recolours the three buttons, shows its own panel and closes any open swipe
        // menu; the bookmark and annotation tabs reload their lists first.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                ColorStateList textColorList = getResources().getColorStateList(R.color.appTextColor);
                switch (i) {
                    case R.id.catalog: {
                        catalog_radio.setTextColor(0xff996b1b);
                        bookmark_radio.setTextColor(textColorList);
                        graffiti_radio.setTextColor(textColorList);
                        showCatalog();
                        isOpenOrClose();
                        break;
                    }
                    case R.id.bookmark: {
                        bookmark_radio.setTextColor(0xff996b1b);
                        catalog_radio.setTextColor(textColorList);
                        graffiti_radio.setTextColor(textColorList);
                        setBookMarkAdapter();
                        showBookMark();
                        isOpenOrClose();
                        break;
                    }
                    case R.id.graffiti: {
                        graffiti_radio.setTextColor(0xff996b1b);
                        catalog_radio.setTextColor(textColorList);
                        bookmark_radio.setTextColor(textColorList);
                        showBookGraffitiAdapter();
                        showBookGraffiti();
                        isOpenOrClose();
                        break;
                    }
                }
            }
        });
    }

    private void setChooseCurrentItem(CatalogBean entity) {
        try {
            // Page index of a catalog entry: the number of distinct content values among this
            // book's pages with a smaller sid, grouped so repeated content counts once. For
            // example, pages with sids 101 to 104 before entry 105 give index 4.
            int number = 0;
            Cursor cursor = AppContext.getDaoSession().getDatabase().rawQuery("select * ,count(distinct content) from CONTENT_BEAN where sid < " + entity.getSid() + " and BOOKSID =" + entity.getBooksid() + " group by content", null);
            if (cursor != null && cursor.getCount() > 0) {
                number = cursor.getCount();
            } else {
                for (ContentBean bean : contentBeanList) {
                    if (bean != null) {
                        if (bean.getSid() < entity.getSid()) {
                            number++;
                        }
                    }
                }
            }
            if (cursor != null) cursor.close();
            readSchedule = number;
            showCatalogMark(readSchedule);
            rvContent.scrollToPosition(readSchedule);
            // Closing also fires onDrawerClosed, and on the first close that replays a tap on the
            // page chosen here.
            drawer.closeDrawer(Gravity.START);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @NonNull
    private SwipeMenuCreator getSwipeMenuCreator() {
        // dp80 converted to pixels becomes the item width, and the height fills the row.
        int mHight = getResources().getDimensionPixelSize(R.dimen.dp80);
        return new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(PictureReadActivity.this)
                        .setBackgroundDrawable(R.drawable.selector_red)
                        .setImage(R.mipmap.delete_white)
                        .setTextColor(Color.WHITE)
                        .setWidth(mHight)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                rightMenu.addMenuItem(deleteItem);
            }
        };
    }

    public void setListViewListent() {
        // Deleting a bookmark reloads the list and sends SUCCESS_NOTIFY, which relies on
        // contentBean having been set by an earlier page tap.
        markListView.setSwipeMenuItemClickListener(new OnSwipeMenuItemClickListener() {
            @Override
            public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
                closeable.smoothCloseMenu();
                BookMark mark = bookMarks.get(adapterPosition);
                if (presenter.delBookMark(mark)) {
                    setBookMarkAdapter();
                    showBookMark();
                    mHandler.sendEmptyMessage(SUCCESS_NOTIFY);
                    ToastUtil.showShort(PictureReadActivity.this, "删除书签成功");
                } else {
                    ToastUtil.showShort(PictureReadActivity.this, "删除书签失败");
                }
            }
        });
        graffitiListView.setSwipeMenuItemClickListener(new OnSwipeMenuItemClickListener() {
            @Override
            public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
                // The image is restored from its backup only when delGraffitiMark returns true.
                GraffitiInfo graffitiInfo = graffitiMarks.get(adapterPosition);
                if (presenter.delGraffitiMark(graffitiInfo)) {
                    ContentBean bean = DaoUtils.getContentBean(graffitiInfo.getBookSid(), graffitiInfo.getSid());
                    camera_path = bean.getContent();
                    File file = new File(bean.getContent() + "backup");
                    // Imported books use the content-plus-backup file when it exists; every other
                    // case uses the stored backup path.
                    if (file.exists() && bookInfo.getIsImport() != 0) {
                        undoPath = bean.getContent() + "backup";
                    } else {
                        undoPath = bean.getBackUpContent();
                    }
                    // With no backup path, the mark row is already deleted but the image is left
                    // as it is and only the annotation list is reloaded.
                    if (TextUtils.isEmpty(undoPath)) {
                        showBookGraffitiAdapter();
                        showBookGraffiti();
                        return;
                    }
                    // The annotated image is deleted before the rename so the backup can take its
                    // path; if the image still exists, the rename is skipped and the backup file
                    // is left unchanged.
                    FileUtil.deleteFile(new File(camera_path));
                    File file1 = new File(undoPath);
                    File file2 = new File(camera_path);
                    if (!file2.exists()) {
                        file1.renameTo(file2);
                    }
                    // Both the in-memory bean and the table row lose their backup path and
                    // annotated flag, so later taps on this page show no undo button.
                    bean.setBackUpContent("");
                    bean.setIsGraffiti(0);
                    String sql = "update CONTENT_BEAN set BACK_UP_CONTENT = '',IS_GRAFFITI = '0' where sid = " + bean.getSid();
                    try {
                        AppContext.getDaoSession().getDatabase().execSQL(sql);
                        ToastUtil.showShort(PictureReadActivity.this, "删除批注成功");
                        showBookGraffitiAdapter();
                        showBookGraffiti();
                    } catch (Exception e) {
                        e.printStackTrace();
                        ExceptionUtils.uploadErrorMsg("老格式-删除图片版批注", e);
                    }
                    mHandler.sendEmptyMessage(SUCCESS_NOTIFY);
                } else {
                    ToastUtil.showShort(PictureReadActivity.this, "删除批注失败");
                }
            }
        });
    }

    /**
     * A result with request code STARTPRINT and RESULT_OK is taken as a saved annotation. The page
     * gets a GraffitiInfo row on the first save, and later saves only update that row's time.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == STARTPRINT && resultCode == RESULT_OK) {
            try {
                List<GraffitiInfo> graffitiList = DaoUtils.getGraffitiList(contentBean.getSid(), contentBean.getBooksid());
                if (graffitiList.size() == 0) {
                    GraffitiInfo info = new GraffitiInfo();
                    info.setPosition(position);
                    info.setContent(contentBean.getContent());
                    info.setBookSid(contentBean.getBooksid());
                    info.setSid(contentBean.getSid());
                    info.setTitle(contentBean.getTitle());
                    info.setTime(AppContext.getInstance().nowTime());
                    AppContext.getDaoSession().insert(info);
                } else {
                    String sql = "update GRAFFITI_INFO set time ='" + AppContext.getInstance().nowTime() + "' where BOOK_SID = '" + contentBean.getBooksid() + "' and sid ='" + contentBean.getSid() + "'";
                    AppContext.getDaoSession().getDatabase().execSQL(sql);
                }
                ToastUtil.showShort(this, "添加批注成功");
                // SUCCESS_NOTIFY then rereads the page, so its new flag shows the undo button.
                mHandler.sendEmptyMessage(SUCCESS_NOTIFY);
            } catch (Exception e) {
                ToastUtil.showShort(this, "添加批注失败");
                e.printStackTrace();
                ExceptionUtils.uploadErrorMsg("老格式添加批注", e);
            }
        }
    }

    /**
     * Back first closes an open drawer and leaves the reader only when the drawer is already
     * closed.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // Code after super.finish() still runs, since finish only requests that the activity
        // close. The pager's position is saved as the book's read schedule, and a type 106 event
        // is posted.
        super.finish();
        final int position = pictureAdapter.getPosition();
        AppContext.getDaoSession().getDatabase().execSQL("update BOOK_INFO set READ_SCHEDULE = " + position + " where sid =" + bookInfo.getSid());
        MData<String> data = new MData<>();
        data.type = 106;
        EventBus.getDefault().post(data);
    }

    /**
     * Toggle used by page taps and by the annotation button.
     */
    public void closeOrShowMenu() {
        if (isMenuVisible) {
            closeMenu();
        } else {
            showMenu();
        }
    }

    private void showMenu() {
        // Does nothing while the settings popup is shown or a slide is running. The header's top
        // margin and the footer's bottom margin go from -80dp to 0 over 600 ms, sliding both bars
        // into view.
        if (settingShow) {
            return;
        }
        if (menuAnimating) {
            return;
        }
        if (!isMenuVisible) {
            isMenuVisible = true;
            ValueAnimator headerAnimator = ValueAnimator.ofInt(dp2px(-80), 0);
            headerAnimator.setTarget(headerLayout);
            headerAnimator.setDuration(600).setInterpolator(
                    new DecelerateInterpolator(2.0f));
            headerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int value = (int) valueAnimator.getAnimatedValue();
                    FrameLayout.LayoutParams p;
                    p = (FrameLayout.LayoutParams) headerLayout.getLayoutParams();
                    p.setMargins(0, value, 0, 0);
                    headerLayout.setLayoutParams(p);
                }
            });

            ValueAnimator footerAnimator = ValueAnimator.ofInt(dp2px(-80), 0);
            footerAnimator.setTarget(footerLayout);
            footerAnimator.setDuration(600).setInterpolator(
                    new DecelerateInterpolator(2.0f));
            footerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int value = (int) valueAnimator.getAnimatedValue();
                    FrameLayout.LayoutParams p;
                    p = (FrameLayout.LayoutParams) footerLayout.getLayoutParams();
                    p.setMargins(0, 0, 0, value);
                    footerLayout.setLayoutParams(p);
                }
            });
            // The lock is released by the MENU_BTM message posted 500 ms after the start.
            menuAnimating = true;
            headerAnimator.start();
            footerAnimator.start();
            mHandler.sendEmptyMessageDelayed(MENU_BTM, 500);
        }
    }

    public void closeMenu() {
        // Mirror of showMenu: the margins go from 0 to -80dp, pushing both bars off screen. Unlike
        // showMenu, it is not blocked by the settings popup.
        if (menuAnimating) {
            return;
        }
        if (isMenuVisible) {
            isMenuVisible = false;
            ValueAnimator headerAnimator = ValueAnimator.ofInt(0, dp2px(-80));
            headerAnimator.setTarget(headerLayout);
            headerAnimator.setDuration(600);
            headerAnimator.setInterpolator(new DecelerateInterpolator(2.0f));
            headerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int value = (int) valueAnimator.getAnimatedValue();
                    FrameLayout.LayoutParams p;
                    p = (FrameLayout.LayoutParams) headerLayout.getLayoutParams();
                    p.setMargins(0, value, 0, 0);
                    headerLayout.setLayoutParams(p);
                }
            });
            ValueAnimator footerAnimator = ValueAnimator.ofInt(0, dp2px(-80));
            footerAnimator.setTarget(footerLayout);
            footerAnimator.setDuration(600);
            footerAnimator.setInterpolator(new DecelerateInterpolator(2.0f));
            footerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int value = (int) valueAnimator.getAnimatedValue();
                    FrameLayout.LayoutParams p;
                    p = (FrameLayout.LayoutParams) footerLayout.getLayoutParams();
                    p.setMargins(0, 0, 0, value);
                    footerLayout.setLayoutParams(p);
                }
            });
            menuAnimating = true;
            headerAnimator.start();
            footerAnimator.start();
            mHandler.sendEmptyMessageDelayed(MENU_BTM, 500);
        }
    }

    private int dp2px(float dpValue) {
        // Adds 0.5 and then casts. For positive values this rounds to the nearest pixel, but the
        // cast truncates toward zero, so at density 2.0, dp2px(-80) gives (int)(-159.5) = -159.
        final float scale = this.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private void setPop() {
        // Hides the listen, search, settings and compare buttons, then wires the remaining footer
        // and header buttons to onClick. It must run after initView has set footerLayout and
        // headerLayout.
        findViewById(R.id.iv_listen).setVisibility(View.GONE);
        findViewById(R.id.search_content).setVisibility(View.GONE);
        findViewById(R.id.read_btn_setting).setVisibility(View.GONE);
        findViewById(R.id.read_btn_compare).setVisibility(View.GONE);
        TextView catalog = (TextView) footerLayout.findViewById(R.id.read_btn_catalog);
        TextView setting = (TextView) footerLayout.findViewById(R.id.read_btn_setting);
        TextView navigation_light = (TextView) footerLayout.findViewById(R.id.navigation_light);
        TextView navigation_dark = (TextView) footerLayout.findViewById(R.id.navigation_dark);
        readBtnGraffiti = (TextView) footerLayout.findViewById(R.id.read_btn_graffiti);
        readBtnUndo = (TextView) footerLayout.findViewById(R.id.read_btn_undo);
        catalog.setOnClickListener(this);
        setting.setOnClickListener(this);
        navigation_light.setOnClickListener(this);
        navigation_dark.setOnClickListener(this);
        readBtnGraffiti.setOnClickListener(this);
        readBtnUndo.setOnClickListener(this);
        back_home = (ImageView) headerLayout.findViewById(R.id.read_back);
        content_share = (ImageView) headerLayout.findViewById(R.id.content_share);
        read_add_mark = (ImageView) headerLayout.findViewById(R.id.read_add_mark);
        iv_print = (ImageView) headerLayout.findViewById(R.id.iv_print);
        back_home.setOnClickListener(this);
        content_share.setOnClickListener(this);
        read_add_mark.setOnClickListener(this);
        iv_print.setOnClickListener(this);

        // The settings popup is created here but shown only by the settings button.
        popSeting = getLayoutInflater().inflate(R.layout.popsetting_layout, null);
        mPopStting = new PopupWindow(popSeting, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // In night mode the light button is shown to switch back; otherwise the dark one is shown.
        // switeTheme keeps the same rule.
        if (AppContext.isNightMode) {
            navigation_light.setVisibility(View.VISIBLE);
            navigation_dark.setVisibility(View.GONE);
        } else {
            navigation_light.setVisibility(View.GONE);
            navigation_dark.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_print:
                printManager();
                break;
            case R.id.read_back:
                finish();
                clear();
                break;
            case R.id.content_share:
                share();
                break;
            case R.id.read_add_mark:
                // The presenter handles the bookmark for the current page and icon, and returns
                // the text that is toasted.
                String result = presenter.bookMarkOpera(read_add_mark, contentBean, position, bookInfo.getSid());
                ToastUtil.showShort(this, result);
                break;
            case R.id.read_btn_catalog:
                // Opening the catalog syncs its highlight with readSchedule and reloads both
                // lists, so edits made while reading appear.
                drawer.openDrawer(Gravity.START);
                showCatalogMark(readSchedule);
                setBookMarkAdapter();
                showBookGraffitiAdapter();
                isOpenOrClose();
                clear();
                break;
            case R.id.read_btn_setting:
                clear();
                mPopStting.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                settingShow = true;
                break;
            case R.id.navigation_light:
                clear();
                switeTheme(false);
                break;
            case R.id.navigation_dark:
                clear();
                switeTheme(true);
                break;
            case R.id.read_btn_graffiti:
                // The menu toggles before the check, so it changes even when no page has been
                // tapped yet.
                closeOrShowMenu();
                if (TextUtils.isEmpty(camera_path)) {
                    Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                GraffitiParams mParams = new GraffitiParams();
                // Both paths point at the page's own file; undo later rebuilds that file from
                // undoPath.
                mParams.mImagePath = camera_path;
                mParams.mSavePath = camera_path;
                GraffitiActivity.startActivityForResult(this, mParams, contentBean);
                break;
            case R.id.read_btn_undo:
                // Undo needs a backup path and asks for confirmation; the restore steps match the
                // annotation swipe delete.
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
                                    // The annotation record is deleted first, and only when that
                                    // succeeds is the image replaced by its backup.
                                    GraffitiInfo graffitiInfo = DaoUtils.getGraffitiInfo(contentBean.getSid(), contentBean.getBooksid());
                                    if (presenter.delGraffitiMark(graffitiInfo)) {
                                        FileUtil.deleteFile(new File(camera_path));
                                        File second = new File(undoPath);
                                        File first = new File(camera_path);
                                        if (!first.exists()) {
                                            second.renameTo(first);
                                        }
                                        contentBean.setBackUpContent("");
                                        contentBean.setIsGraffiti(0);
                                        String sql = "update CONTENT_BEAN set BACK_UP_CONTENT = '',IS_GRAFFITI = '0' where sid = " + contentBean.getSid();
                                        AppContext.getDaoSession().getDatabase().execSQL(sql);
                                        showBookGraffitiAdapter();
                                        showBookGraffiti();
                                        ToastUtil.showShort(PictureReadActivity.this, "删除批注成功");
                                    } else {
                                        ToastUtil.showShort(PictureReadActivity.this, "删除批注失败");
                                    }
                                    // Sent after success and failure alike, so the page and the
                                    // undo button are reread either way.
                                    mHandler.sendEmptyMessage(SUCCESS_NOTIFY);
                                } catch (Exception e) {
                                    ToastUtil.showShort(PictureReadActivity.this, "删除批注失败");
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
        }
    }


    private void isOpenOrClose() {
        // Closes any swipe menu left open in either list.
        markListView.smoothCloseMenu();
        graffitiListView.smoothCloseMenu();
    }

    /**
     * 在目录中定位当前页
     */
    private void showCatalogMark(int readSchedule) {
        // Clamps the index into the page range, then highlights and scrolls to the first catalog
        // entry whose sid equals that page's sid. For example, entry sids 5 and 9 with page sid 9
        // select entry 1. A page that starts no entry leaves the highlight unchanged.
        int index = readSchedule;
        if (index < 0) {
            index = 0;
        } else if (index >= contentBeanList.size()) {
            index = contentBeanList.size() - 1;
        }
        if (catalogBeanList == null) {
            return;
        }
        for (int i = 0; i < catalogBeanList.size(); i++) {
            int catalogSid = catalogBeanList.get(i).getSid();
            if (contentBeanList != null && contentBeanList.size() > index && contentBeanList.get(index) != null) {
                int contentSid = (contentBeanList.get(index)).getSid();
                if (index < contentBeanList.size() && catalogSid == contentSid) {
                    adapter.setCatalogSid(contentBeanList.get(index).getSid());
                    adapter.notifyDataSetChanged();
                    rv_catalog_picture.scrollToPosition(i);
                    return;
                }
            }
        }
    }

    public void setBookMarkAdapter() {
        // Each call builds a new adapter, so setListListent must run again to attach the item
        // listener to it.
        bookMarks = presenter.getMarks(bookInfo.getSid());
        markAdapter = new BookMarkAdaper();
        markAdapter.setDatas(bookMarks);
        markListView.setAdapter(markAdapter);
        markAdapter.notifyDataSetChanged();
        setListListent();
        // The list becomes visible only when the bookmark tab is checked.
        if (radioGroup.getCheckedRadioButtonId() == R.id.bookmark) {
            showBookMark();
        }
    }

    private void showBookGraffitiAdapter() {
        // Same pattern for annotations; showBookGraffiti itself checks which tab is selected.
        graffitiMarks = presenter.getGraffiti(bookInfo.getSid());
        graffitiAdapter = new BookGraffitiAdapter();
        graffitiAdapter.setDatas(graffitiMarks);
        graffitiListView.setAdapter(graffitiAdapter);
        graffitiAdapter.notifyDataSetChanged();
        setListListent();
        if (radioGroup.getCheckedRadioButtonId() == R.id.graffiti) {
            showBookGraffiti();
        }
    }

    private void setListListent() {
        // Tapping a bookmark or annotation jumps to its stored page position and closes the
        // drawer. Both adapters must exist, which initView ensures before the first call.
        this.markAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                BookMark bookMark = bookMarks.get(position);
                readSchedule = bookMark.getPosition();
                rvContent.scrollToPosition(readSchedule);
                drawer.closeDrawer(Gravity.START);
            }
        });
        this.graffitiAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                GraffitiInfo bookInfo = graffitiMarks.get(position);
                readSchedule = bookInfo.getPosition();
                rvContent.scrollToPosition(readSchedule);
                drawer.closeDrawer(Gravity.START);
            }
        });
    }


    private void showBookMark() {
        // Hides the other panels; an empty list shows the text layout with the bookmark hint
        // instead of the list.
        rv_catalog_picture.setVisibility(View.GONE);
        graffitiListView.setVisibility(View.GONE);
        if (bookMarks.size() > 0) {
            markListView.setVisibility(View.VISIBLE);
            textLayout.setVisibility(View.GONE);
            bookMark.setVisibility(View.GONE);
            tvGraffiti.setVisibility(View.GONE);
        } else {
            markListView.setVisibility(View.GONE);
            textLayout.setVisibility(View.VISIBLE);
            bookMark.setVisibility(View.VISIBLE);
            tvGraffiti.setVisibility(View.GONE);
        }
    }

    private void showBookGraffiti() {
        // Shows the annotations only when their tab is checked. Otherwise it hands over to the
        // panel of whichever tab is checked, so callers on any tab keep the right panel visible.
        rv_catalog_picture.setVisibility(View.GONE);
        markListView.setVisibility(View.GONE);
        if (graffitiMarks.size() > 0 && graffiti_radio.isChecked()) {
            graffitiListView.setVisibility(View.VISIBLE);
            textLayout.setVisibility(View.GONE);
            bookMark.setVisibility(View.GONE);
            tvGraffiti.setVisibility(View.GONE);
        } else if (graffiti_radio.isChecked()) {
            graffitiListView.setVisibility(View.GONE);
            textLayout.setVisibility(View.VISIBLE);
            bookMark.setVisibility(View.GONE);
            tvGraffiti.setVisibility(View.VISIBLE);
        } else {
            if (catalog_radio.isChecked()) {
                showCatalog();
            } else if (bookmark_radio.isChecked()) {
                showBookMark();
            }
        }
    }

    private void showCatalog() {
        rv_catalog_picture.setVisibility(View.VISIBLE);
        markListView.setVisibility(View.GONE);
        graffitiListView.setVisibility(View.GONE);
        textLayout.setVisibility(View.GONE);
        bookMark.setVisibility(View.GONE);
        tvGraffiti.setVisibility(View.GONE);
    }

    private void switeTheme(boolean inNight) {
        // Saves the choice as the text true or false in a single NIGHT_MODE_INFO row, inserted
        // when none exists.
        NightModeInfo nightModelInfo = DaoUtils.getNightModelInfo();
        if (nightModelInfo == null) {
            NightModeInfo info = new NightModeInfo();
            info.setNightMode(inNight + "");
            AppContext.getDaoSession().insert(info);
        } else {
            AppContext.getDaoSession().getDatabase().execSQL("update NIGHT_MODE_INFO set NIGHT_MODE = '" + inNight + "' where _id = " + nightModelInfo.getId());
        }
        this.inNight = inNight;
        TextView navigation_light = (TextView) footerLayout.findViewById(R.id.navigation_light);
        TextView navigation_dark = (TextView) footerLayout.findViewById(R.id.navigation_dark);
        if (inNight) {
            navigation_light.setVisibility(View.VISIBLE);
            navigation_dark.setVisibility(View.GONE);
        } else {
            navigation_light.setVisibility(View.GONE);
            navigation_dark.setVisibility(View.VISIBLE);
        }
        // The global flag is set first, then the built-in night skin is loaded or the default
        // theme restored.
        AppContext.isNightMode = inNight;
        if (inNight) {
            SkinCompatManager.getInstance().loadSkin("night", SkinCompatManager.SKIN_LOADER_STRATEGY_BUILD_IN);
        } else {
            SkinCompatManager.getInstance().restoreDefaultTheme();
        }
    }

    @Override
    public AppCompatDelegate getDelegate() {
        // Uses the skin library's delegate so skin changes also restyle this activity's views.
        return SkinAppCompatDelegateImpl.get(this, this);
    }

    /*分享*/
    private void share() {
        // Sharing needs a network connection and a tapped page, since it sends the current page's
        // sid along with the book.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtil.showShort(this, getString(R.string.check_net_fav));
            return;
        }
        ShareSDKUtil payUtil = new ShareSDKUtil(this);
        payUtil.shareData(bookInfo, contentBean.getSid());
    }

    @Override
    public void showProgressDialog() {
        // multiStateView is null before binding and after unbind, so both state methods check it.
        if (multiStateView != null) {
            // 加载中
            multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        }
    }

    @Override
    public void dissProgressDialog() {
        if (multiStateView != null) {
            // 显示内容
            multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
        }
    }

    @Override
    public void onloadErroData(String msg) {
        // A presenter load error shows its message and then ends the reader.
        ToastUtil.showShort(this, msg);
        finish();
    }

    @Override
    public void getDeviceMessage(String deviceType, String deviceVersion, String softVersion, String androidSDK) {
        this.deviceType = deviceType;
        this.deviceVersion = deviceVersion;
        this.softVersion = softVersion;
        this.androidSDK = androidSDK;
    }

    @Override
    public void getBookMarkResult(String result) {
        ToastUtil.showShort(this, result);
    }

    GenPdfManager genPdfManager;

    private void printManager() {
        // Printing needs Wi-Fi or the scanner's flag. Below Android P, one of two print-service
        // packages must also be installed, otherwise ToolsUtil.showCheckPrint runs instead.
        boolean connection = NetworkUtils.isWifi(this);
        boolean scan = scanNetWorkPrint.isFlag();
        if (connection || scan) {
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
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

    private void checkPrint() {
        // With a network connection, the print action is loaded in GlobalDialogWeb; the mode
        // dialog appears only when the callback set in onCreate receives startPrint.
        boolean offlineUrl = SystemUtils.isNetworkConnected();
        if (!offlineUrl) {
            ToastUtil.showShort(PictureReadActivity.this, getString(R.string.socket_error));
            return;
        } else {
            AppContext.buyChannel = 31;
            GlobalDialogWeb.loadAction(this, "print");
        }
    }

    private void showDialogPrint(String url) {
        // The dialog view is initialised before the url is loaded and then shown.
        DialogWeb re = new DialogWeb(this);
        re.initView();
        re.loadAudition(url);
        re.showWebView();
    }

    private void print(int position) {
        // The loading dialog is shown only if it is not already up. Option 1 prints the whole book
        // and any other value the current page; exceptions are printed and swallowed.
        if (printDialog != null && !printDialog.isShowing()) printDialog.show();
        try {
            if (position == 1) {
                printAllBook();
            } else {
                printChapterManager();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void printAllBook() {
        // Each genPdfCallBack step starts getContentBean with count plus 1, so the steps run in
        // sequence until getContentBean merges.
        genPdfManager = new GenPdfManager(this);
        genPdfManager.setPdfCallBack(new PdfCallBack() {
            @Override
            public void genPdfCallBack(int count) {
                getContentBean(count + 1);
            }

            @Override
            public void genPdfSuccess(String fileAllbookPath) {
                // After success, the dialog closes and the merged file is printed one second later
                // on mHandler.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (printDialog != null && printDialog.isShowing())
                            printDialog.dismiss();
                        genPdfManager.printPdf(fileAllbookPath);
                    }
                }, 1000);

            }

            @Override
            public void genPdfError() {
                if (printDialog != null && printDialog.isShowing()) printDialog.dismiss();
                ToastUtil.showShort(PictureReadActivity.this, "打印文件生成失败，请稍后重试！");
            }
        });
        // A PDF left at print/<sid>.pdf by an earlier run is printed at once; only when that file
        // is missing is the catalog flattened and generation started.
        String pdfPath = FilePathUtils.getFilePath() + "print/";
        String fileAllbookPath = pdfPath + bookInfo.getSid() + ".pdf";
        File file = new File(fileAllbookPath);
        if (file.exists()) {
            if (printDialog != null && printDialog.isShowing()) printDialog.dismiss();
            genPdfManager.printPdf(fileAllbookPath);
        } else {
            getChildData();
        }
    }

    private void printChapterManager() {
        // Rereads the current page and prints it by typeView. Type 1 prints the image, using the
        // backup path when one is stored; type 2 sends the content to a web view unchanged; type 3
        // wraps it in an HTML page with fixed styles; other values print nothing.
        ContentBean bean = DaoUtils.getContentBean(contentBean.getBooksid(), contentBean.getSid());
        String pictureContent = bean.getContent();
        int typeview = bean.getTypeView();
        if (typeview == 1) {
            String filePath = bean.getContent();
            if (bean.getBackUpContent() != null && !bean.getBackUpContent().isEmpty()) {
                filePath = bean.getBackUpContent();
            }
            PrintPdfManager printPdf = new PrintPdfManager(PictureReadActivity.this, filePath);
            printPdf.printBitMap(filePath);
        } else if (typeview == 2) {
            PrintPdfManager printPdf = new PrintPdfManager(PictureReadActivity.this, pictureContent);
            printPdf.pdfWebView(pictureContent);
        } else if (typeview == 3) {
            String zjMerge = "<html>\n" +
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
                    pictureContent +
                    "</body></html>";
            PrintPdfManager printPdf = new PrintPdfManager(PictureReadActivity.this, zjMerge);
            printPdf.pdfWebView(zjMerge);
        }
        // The dialog closes right after printing starts, with no callback to wait for.
        if (printDialog != null && printDialog.isShowing()) printDialog.dismiss();
    }


    /**
     * Catalog flattened into steps by getChildData; its size bounds the generation steps.
     */
    List<List<CatalogBean>> array = new ArrayList<>();

    private void getContentBean(final int count) {
        // One generation step. Once count reaches the page count or the number of steps, the merge
        // runs on the short thread pool; with 3 steps, counts 0, 1 and 2 generate and 3 merges.
        // The first page's typeView decides the format, so contentBeanList must not be empty.
        StringBuffer pictureBuffer = new StringBuffer();
        String[] bookImage = new String[contentBeanList.size()];
        int typeview = contentBeanList.get(0).getTypeView();
        if (count >= contentBeanList.size() || count >= array.size()) {
            ThreadManager.getShortPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        genPdfManager.mergen(bookInfo.getSid());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return;
        }
        // For image books, every page's path is gathered, using the stored backup path when
        // present, and the whole array goes to genBookImg on the pool; other types start no
        // generation here.
        if (typeview == 1) {
            String filePath = "";
            for (int i = 0; i < contentBeanList.size(); i++) {
                ContentBean bean = contentBeanList.get(i);
                ContentBean entity = DaoUtils.getContentBean(bean.getBooksid(), bean.getSid());
                filePath = entity.getContent();
                if (entity.getBackUpContent() != null && !entity.getBackUpContent().isEmpty()) {
                    filePath = entity.getBackUpContent();
                }
                bookImage[i] = filePath;
            }
        }
        if (typeview == 1) {
            ThreadManager.getShortPool().execute(new Runnable() {
                @Override
                public void run() {
                    genPdfManager.genBookImg(bookImage, bookInfo.getSid());
                }
            });
        }
    }

    private void getChildData() {
        // Flattens the catalog into steps: each top entry on its own, then each second-level entry
        // followed by its third-level entries. For example, A with children B (holding C and D)
        // and E gives [A], [B, C, D], [E]. group, child_group and child must line up by index.
        array.clear();
        for (int i = 0; i < child.size(); i++) {
            List<CatalogBean> list = new ArrayList<>();
            list.add(group.get(i));
            array.add(list);
            List<List<CatalogBean>> list_child = child.get(i);
            for (int j = 0; j < list_child.size(); j++) {
                List<CatalogBean> bean_group_temp = new ArrayList<>();
                bean_group_temp.add(child_group.get(i).get(j));
                List<CatalogBean> temp_group = list_child.get(j);
                // A second-level entry with no children still forms its own one-item step.
                if (temp_group.size() > 0) {
                    for (int k = 0; k < temp_group.size(); k++) {
                        bean_group_temp.add(temp_group.get(k));
                    }
                    array.add(bean_group_temp);
                } else {
                    array.add(bean_group_temp);
                }
            }
        }
        // Steps restart from 0 on every whole-book print.
        count = 0;
        getContentBean(count);
    }
}
