/*
 * Runs the bookshelf tab: a collapsing header with a horizontal reading-history strip above a
 * paged list or grid of shelved books, filtered by ids kept in MMKVUtils. Book pages load on a
 * plain thread through presenter.setBookData. setBookDate merges each page it receives and hands
 * it to handler as REFRESH_MORE, so list and adapter changes run in handler and not on the loading
 * thread. EventBus MData events drive selection, batch move and delete, sorting, screening and
 * download progress. The edit bar and the tab host belong to the parent MainTabActivity, and
 * progress events repaint only visible rows through the shared layout manager.
 */
package com.calnolia.app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;
import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.app.DataBaseManager;
import com.calnolia.base.app.ThreadManager;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.CategoryInfo;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.CheckResult;
import com.calnolia.base.bean.entity.NightModeInfo;
import com.calnolia.base.bean.bookdown.AltesBean;
import com.calnolia.base.bean.entity.AltesDataBean;
import com.calnolia.base.bean.entity.CatalogBean;
import com.calnolia.base.bean.entity.ContentBean;
import com.calnolia.base.bean.entity.BookShelfInfo;
import com.calnolia.base.bookdown.DownMap;
import com.calnolia.base.bean.gen.AltesDataBeanDao;
import com.calnolia.base.bean.gen.BookShelfInfoDao;
import com.calnolia.base.bean.gen.CatalogBeanDao;
import com.calnolia.base.bean.gen.CategoryInfoDao;
import com.calnolia.base.bean.gen.DownMapDao;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.utils.MMKVUtils;
import com.calnolia.app.interfaces.ItemClickCallback;
import com.calnolia.app.interfaces.RecyItemClick;
import com.calnolia.app.interfaces.RecyclerViewItemClick;
import com.calnolia.app.interfaces.ViewOnClick;
import com.calnolia.base.http.ApiClient;
import com.calnolia.app.presenter.BookShelfPresenter;
import com.calnolia.app.ui.adapter.bookshelfadapter.BookSearchAdapter;
import com.calnolia.app.ui.adapter.bookshelfadapter.BookShelfHistyoryAdapter;
import com.calnolia.app.ui.adapter.bookshelfadapter.BookShelfRecyclerViewAdapter;
import com.calnolia.app.ui.bookread.BookReadFragment;
import com.calnolia.app.ui.bookread.ReadFaGuiBook;
import com.calnolia.app.ui.view.BookShelfView;
import com.calnolia.app.utils.DialogUtils;
import com.calnolia.app.utils.FileUtil;
import com.calnolia.app.utils.SPUtil;
import com.calnolia.base.utils.SupportModelUtils;
import com.calnolia.base.utils.SystemUtils;
import com.calnolia.app.utils.TLog;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.app.utils.UserUtil;
import com.calnolia.app.utils.payutils.BuyVipToast;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.calnolia.app.view.MyGridLayoutManager;
import com.calnolia.app.view.MyLinearLayoutManager;
import com.calnolia.app.widget.CustomDialog;
import com.calnolia.app.widget.SpinerPopWindow;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 书架首页
 */

public class BookShelfActivity extends BaseActivity implements BookShelfView {
    @Bind(R.id.no_history)
    TextView noHistory;
    @Bind(R.id.tv_screen_title)
    TextView tvScreen;
    @Bind(R.id.iv_more_title)
    ImageView ivMore;
    @Bind(R.id.iv_search_title)
    ImageView ivSearch;
    @Bind(R.id.history_recyclerview)
    RecyclerView historyRecyclerview;
    @Bind(R.id.book_list)
    RecyclerView rvBook;
    @Bind(R.id.no_local_book)
    TextView noLocalBook;
    @Bind(R.id.main_fl_title)
    FrameLayout mFlTitleContainer;
    @Bind(R.id.main_ll_title_container)
    RelativeLayout mLlTitleContainer;
    @Bind(R.id.main_abl_app_bar)
    AppBarLayout mAblAppBar;
    @Bind(R.id.main_layout_toolbar_title)
    LinearLayout mLayoutToolbarTitle;
    @Bind(R.id.main_tv_toolbar_title)
    TextView mTvToolbarTitle;
    @Bind(R.id.main_iv_toolbar_more)
    ImageView mIvToolbarMore;
    @Bind(R.id.main_tb_toolbar)
    Toolbar mTbToolbar;
    @Bind(R.id.main_iv_toolbar_search)
    ImageView mainIvToolbarSearch;
    @Bind(R.id.nested_scroll)
    NestedScrollView nestedScroll;

    /**
     * Collapsed fraction (0 expanded, 1 fully collapsed) at or above which the compact toolbar
     * title, search and more icons fade in.
     */
    private static final float PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR = 0.7f;

    /**
     * Lower fraction at which the large title container fades out, so the big header leaves (0.3)
     * before the toolbar title arrives (0.7).
     */
    private static final float PERCENTAGE_TO_HIDE_TITLE_DETAILS = 0.3f;

    /**
     * Length in milliseconds of every fade started by startAlphaAnimation.
     */
    private static final int ALPHA_ANIMATIONS_DURATION = 200;

    /**
     * True while the compact toolbar is shown. The toolbar click handlers ignore taps while it is
     * false, and it keeps fades from restarting on every offset callback.
     */
    private boolean mIsTheTitleVisible = false;
    /**
     * Starts true because the header begins expanded with its title container showing.
     */
    private boolean mIsTheTitleContainerVisible = true;

    /**
     * The edit bar and its select-all label are views of the parent MainTabActivity, found in
     * initBottomPop. bottomPop being VISIBLE is what marks batch-edit mode, and readBook refuses
     * to open a book then.
     */
    private LinearLayout bottomPop;
    private TextView tvCancel;
    private MainTabActivity mainActivity;
    private DialogUtils dialogUtils;

    /**
     * Created by setHistoryList and afterwards refilled in place by refreshHistoryList.
     */
    private List<BookInfo> historyList;
    private BookShelfHistyoryAdapter histyoryAdapter;
    /**
     * Created in initRecycleView and handed to the adapter. Later code clears, merges or prunes
     * this same list instead of assigning a new one.
     */
    private List<BookInfo> bookList;
    private BookShelfRecyclerViewAdapter adapter;

    private BookShelfPresenter presenter;
    private ArrayAdapter<String> setAdapter;
    /**
     * Menu labels for the more-menu. A tap's index arrives as msg.arg1 in SHOW_POPUWINDOW_MSG, so
     * reordering entries changes the branch taken: 0 and 1 set tileORlist, 2 opens search, 3 sort,
     * 4 new category, 5 import, 6 export.
     */
    private String[] strSetting = {"封面显示", "简约模式", "书籍搜索", "书籍排序", "自定义分类", "书籍导入", "书籍导出"};
    /**
     * Loading dialog shown while books load and closed through the CLOSE_DIALOG message.
     */
    private Dialog dialog;
    /** 书籍删除加载*/
    private Dialog deleteDialog;

    /**
     * 1-based page passed to presenter.setBookData. It is reset to 1 by every MData event and by
     * SIFTINGSORT, and advanced by the scroll listener. REFRESH_MORE scrolls to (pageIndex - 1) *
     * 24, so page 3 lands on row 48.
     */
    private int pageIndex = 1;
    private List<Integer> ids = new ArrayList<Integer>(); //选中移动或删除的书籍id集合
    /**
     * Message codes for handler. checkVip and the download error path use the bare literals 21 and
     * 32, so a new code with either value would fall into those cases.
     */
    private final int SHOW_POPUWINDOW_MSG = 0;
    private final int SIFTINGSORT = 8;
    private final int CLOSE_DIALOG = 2;
    private final int UPDATE_DOWN_PROGRESS = 4;
    private final int DOWN_ERROR = 5;
    private final int REFRESH_MORE = 6;
    private final int MOVE_BOOK_TO_CUSTOM_GROUP=17;
    private final int NOTIFY_RECYCLERVIEW = 18;
    private final int DOWN_PAUSE = 19;
    private final int DOWN_CHEK = 20;

    /**
     * Download records keyed by book id string. initDownMap puts into this same instance rather
     * than replacing it, and it is passed with bookList to every adapter.setBookList call.
     */
    Map<String,DownMap> map ;
    NightModeInfo nightModeInfo;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_bookshelf;
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        // The presenter must exist first, because setTitle, setHistoryList, initRecycleView's
        // callbacks and refreshBookList below all call it.
        presenter = new BookShelfPresenter(this);
        nightModeInfo = new NightModeInfo();
        map = new HashMap<String,DownMap>();
        //加载提示框
        dialog = AppContext.createLoadingDialog(BookShelfActivity.this, "数据加载中。。。");
        // The user cannot cancel the delete dialog. The NOTIFY_RECYCLERVIEW case dismisses it once
        // the deletion has refreshed the list.
        deleteDialog = AppContext.createLoadingDialog(BookShelfActivity.this, "正在删除数据");
        deleteDialog.setCanceledOnTouchOutside(false);
        deleteDialog.setCancelable(false);
        // The loading dialog stays up until REFRESH_MORE posts CLOSE_DIALOG after the first page
        // arrives.
        if (!dialog.isShowing())
            dialog.show();
        mTbToolbar.setTitle("");

        mAblAppBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // percentage is the collapsed fraction: a range of 400 and an offset of -300 give
                // 0.75, past both thresholds, so the header hides and the toolbar title shows.
                // With an offset and range of 0 the float division gives NaN, every comparison
                // fails, and the header shows while the toolbar title hides.
                int maxScroll = appBarLayout.getTotalScrollRange();
                float percentage = (float) Math.abs(verticalOffset) / (float) maxScroll;

                handleAlphaOnTitle(percentage);
                handleToolbarTitleVisibility(percentage);
            }
        });
        // Order matters. The map is filled before initRecycleView gives it to the adapter, and
        // initBottomPop sets bottomPop before hideBottomPopuWindow can read it. historyList exists
        // before showView reads it, and bookList and adapter exist before refreshBookList starts a
        // load that merges into them.
        initDownMap();
        //添加比例
        initParallaxValues();
        setTitle();
        initBottomPop();
        setHistoryList();  //历史记录列表
        initRecycleView();  //书列表
        refreshBookList();  //刷新书列表
    }

    //初始化下载记录
    private void initDownMap() {
        try {
            // A later row with the same book id overwrites an earlier one. A failure partway
            // leaves the map holding the rows put so far.
            List<DownMap> downMapList = AppContext.getDaoSession().loadAll(DownMap.class);
            for (int i = 0; i < downMapList.size(); i++) {
                String bookid = downMapList.get(i).getBookid();
                map.put(bookid, downMapList.get(i));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this);
        // Both lists reload on every return to the tab, so shelf data changed elsewhere appears.
        // The book page arrives asynchronously, so only the history views' visibility is settled
        // here.
        refreshHistoryList();
        refreshBookList();
        if (historyList.size() >0) {
            noHistory.setVisibility(View.GONE);
            historyRecyclerview.setVisibility(View.VISIBLE);
        } else {
            noHistory.setVisibility(View.VISIBLE);
            historyRecyclerview.setVisibility(View.GONE);
        }
        // Night mode is stored as the string "true". Any other value, or no stored row, means day
        // mode and sets AppContext.isNightMode back to false.
        boolean isNight = false;
        try {
            NightModeInfo nightModeInfo = DaoUtils.getNightModelInfo();

            if(nightModeInfo!=null){
               if( nightModeInfo.getNightMode().equals("true")){
                    isNight = true;
               }else {
                    isNight = false;
               }
            }
            if(AppContext.isNightMode != isNight){
                AppContext.isNightMode = isNight;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
    @Override
    protected void onPause() {
        // The page-end and pause calls mirror the page-start and resume calls made in onResume.
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
    }

    private void setTitle() {
        // Newlines in the screening title become spaces before the same text reaches both the
        // header title and the toolbar title.
        String title = presenter.setScreen().replaceAll("\n", " ");
        tvScreen.setText(title);
        mTvToolbarTitle.setText(title);
    }

    @Override
    @RequiresApi(api = 17)
    protected void handler(Message msg) {
        // Runs every message queued through handler. Background threads, popups and the screening
        // dialog use it to get work onto the activity's message loop.
        switch (msg.what) {
            case SHOW_POPUWINDOW_MSG:
                // Any menu choice first leaves batch-edit mode: the selection is cleared, the edit
                // bar hidden and the list re-sorted by the saved order.
                ids.clear();
                adapter.setCheckPosition(-1);
                adapter.setIds(ids);
                hideBottomPopuWindow();
                scortList(bookList);
                adapter.notifyDataSetChanged();
                switch (msg.arg1) {
                    case 0:
                          // Positions 0 and 1 store tileORlist (0 grid, 1 list), which showView
                          // reads to pick the layout manager. showView runs at once, so the dialog
                          // is closed straight after.
                          dialog.show();
                          SPUtil.put(BookShelfActivity.this, "tileORlist", 0);
                          showView();
                          handler.sendEmptyMessage(CLOSE_DIALOG);
                          break;
                      case 1:
                          dialog.show();
                          SPUtil.put(BookShelfActivity.this, "tileORlist", 1);
                          showView();
                          handler.sendEmptyMessage(CLOSE_DIALOG);
                          break;
                    case 2:
                        Intent intent = new Intent(BookShelfActivity.this, BookLocalSearchActivity.class);
                        startActivity(intent);
                        break;
                      case 3:
                          showPoupeWindow();
                          break;
                      case 4:
                          addCustomCategory();
                          break;
                      case 5:
                          Intent import_bookintent = new Intent(BookShelfActivity.this, ImportBookWebActivity.class);
                          startActivity(import_bookintent);
                          break;
                    case 6:
                        // Export opens when at least one shelf book with a sid below 180000000 has
                        // a shelf row with Downloadstate 1. Every book is queried, even after a
                        // match is found.
                        boolean isExport = false;
                        try {
                            List<BookShelfInfo> bookList = DaoUtils.getbookshelfAll();
                            if (bookList != null && bookList.size() > 0) {
                                for (BookShelfInfo bookInfo : bookList) {
                                    BookShelfInfo bookShelfInfo = AppContext.getDaoSession().queryBuilder(BookShelfInfo.class)
                                            .where(BookShelfInfoDao.Properties.BookSid.eq(bookInfo.getBookSid()),
                                                    BookShelfInfoDao.Properties.Downloadstate.eq(1)).limit(1).unique();
                                    // Both conditions must hold for the same book. A sid of
                                    // 180000000 or above never counts, whatever its download
                                    // state.
                                    if (bookInfo.getBookSid() < 180000000 && bookShelfInfo != null) {
                                        isExport = true;
                                    }
                                }
                                if (isExport) {
                                    startActivity(new Intent(this, ExportBooksSelectorActivity.class));
                                } else {
                                    ToastUtil.showShort(this, "法规公告与未下载书籍无法导出");
                                }
                            } else {
                                ToastUtil.showShort(this, "没有本地书籍");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                      default:
                          break;
                  }
                  break;
              case SIFTINGSORT:
                  if (!dialog.isShowing())
                      dialog.show();
                  // A new screening condition restarts paging at 1 and empties the list so the
                  // load fills it from scratch. obj carries the new title text.
                  pageIndex = 1;
                  String title = msg.obj.toString().replaceAll("\n", " ");
                  tvScreen.setText(title);
                  mTvToolbarTitle.setText(title);
                  bookList.clear();
                  refreshBookList();
                  hideBottomPopuWindow();
                  showView();
                  break;
              case CLOSE_DIALOG:
                  // On API 17 and up the dialog is only dismissed while the activity is neither
                  // finishing nor destroyed. isDestroyed does not exist below 17, so there only a
                  // null check applies.
                  if (Build.VERSION.SDK_INT >= 17 && isValidContext(this)) {
                      if (dialog.isShowing())
                          dialog.dismiss();
                  } else {
                      if (dialog != null && dialog.isShowing()) {
                          dialog.dismiss();
                      }
                  }
                  break;
              case REFRESH_MORE:
                  // Applies the list merged by setBookDate: history refreshed, list sorted by the
                  // saved order, then rebound together with the download map.
                  if (bookList != null && bookList.size() > 0 && adapter != null) {
                      refreshHistoryList();
                      scortList(bookList);
                      adapter.setBookList(bookList, map);
                      showView();
                  }
                  if (ids != null && tvCancel != null) {
                      // When the list now holds more books than are selected, the label goes back
                      // to its select-all text.
                      if (bookList.size() > ids.size()) {
                          tvCancel.setText("全选");
                      }
                  }
                  // After a later page the list jumps to that page's first row, (pageIndex - 1) *
                  // 24, so page 2 goes to row 24. On page 1 it returns to lastScrollPosition, the
                  // list size before this load.
                  if (pageIndex > 1) {
                      rvBook.scrollToPosition((pageIndex - 1) * 24);
                  } else {
                      rvBook.scrollToPosition(lastScrollPosition);
                  }
                  handler.sendEmptyMessage(CLOSE_DIALOG);
                  break;
            case MOVE_BOOK_TO_CUSTOM_GROUP:
                // arg1 is the sid of the category just created by addCustomCategory.
                moveBooks(msg.arg1);
                break;
            case NOTIFY_RECYCLERVIEW:
                // After a move, delete or reload, checks whether the current filter still matches
                // any shelf row. A mainTypeId of 200000000 or more is matched against
                // CUSTOM_GROUP_ID, otherwise childTypeId against CATALOGSID, both by LIKE
                // substring.
                int mainTypeId = (int) MMKVUtils.get("mainTypeId", -1);
                int childTypeId = (int) MMKVUtils.get("childTypeId", -1);
                String sql;
                try {
                    if (mainTypeId >= 200000000) {
                        sql = "select * from BOOK_SHELF_INFO where CUSTOM_GROUP_ID like ?";
                    }else{
                        sql = "select * from BOOK_SHELF_INFO where CATALOGSID like ?";
                    }
                    Cursor cursor = AppContext.getDaoSession().getDatabase().rawQuery(sql,
                            new String[]{"%" + (mainTypeId >= 200000000 ? mainTypeId : childTypeId) + "%"});
                    // No matching row resets both titles and all seven filter keys to -1, which
                    // returns the shelf to the unfiltered view.
                    if(cursor==null||cursor.getCount()==0){
                        tvScreen.setText("全部书籍");
                        mTvToolbarTitle.setText("全部书籍");
                        MMKVUtils.put("areaType", -1);
                        MMKVUtils.put("mainTypeId", -1);
                        MMKVUtils.put("childTypeId", -1);
                        MMKVUtils.put("regionId", -1);
                        MMKVUtils.put("provinceId", -1);
                        MMKVUtils.put("areaProvinceId", -1);
                        MMKVUtils.put("cityId", -1);
                    }
                    if (cursor != null) cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                refreshHistoryList();
                hideBottomPopuWindow();
                // The list reloads only when it has emptied. Otherwise the in-memory list, already
                // pruned by the sender, is redrawn as it is.
                if (bookList.size() <= 0) {
                    refreshBookList();
                }
                adapter.notifyDataSetChanged();
                showView();
                // Closes the dialog opened by the delete confirmation in the 108 edit bar.
                if(deleteDialog!=null&&deleteDialog.isShowing()){
                    deleteDialog.dismiss();
                }
                break;
              case 21:
                  // obj is the permission result string from checkVip, passed on to
                  // BuyVipToast.checkVip.
                  String UpdateBookIds = msg.obj.toString();
                  BuyVipToast.checkVip(this,UpdateBookIds);
                  break;
              case DOWN_CHEK:
                    // Sent by clickDownBook's check when the server answered success with a
                    // nonzero type. The dialog is built here because that check runs on the pool
                    // thread.
                    CheckResult checkResult = (CheckResult)msg.obj;
                    BuyVipToast buyVipToast = new BuyVipToast(BookShelfActivity.this);
                    try {
                        buyVipToast.toaskDialog(checkResult);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
              case 32:
                  // Message 32 comes from clickDownBook when the download check fails with a
                  // timeout or an unknown host.
                  ToastUtil.showShort(BookShelfActivity.this, getString(R.string.socket_error));
                  break;
              default:
                  break;

        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final MData mData) {
        // Every event restarts paging at page 1, including events that do not reload the list.
        pageIndex = 1;
        switch (mData.type) {
            case 101:
                ids.clear();
                adapter.setCheckPosition(-1);
                adapter.setIds(ids);
                // Deleting files and rows runs on the single pool, so the main thread is not
                // blocked while books are removed. The pool walks a copy of bookList; the shown
                // list itself changes on the UI thread.
                final List<BookInfo> shownBooks = new ArrayList<>(bookList);
                final List<BookInfo> deleteBooks = new ArrayList<>();
                ThreadManager.getSinglePool().execute(new Runnable() {
                    @Override
                    public void run() {
                        // mData.data holds the books chosen for deletion. Each one is matched by
                        // sid against the copy of the shown list.
                        List<BookInfo> list = (List<BookInfo>) mData.data;
                        for (BookInfo book : list) {
                            Iterator<BookInfo> it = shownBooks.iterator();
                            while (it.hasNext()) {
                                BookInfo bookInfo = it.next();
                                if (book.getSid() == bookInfo.getSid()) {
                                    // Sids above 180000000 are stored with that offset removed,
                                    // and their folder gets an "f" prefix. So sid 180000123 gives
                                    // bookId 123 and folder f123, while sid 4567 uses 4567 for
                                    // both.
                                    int bookId = book.getSid()>180000000?book.getSid()-180000000:book.getSid();
                                    String booksid = book.getSid()>180000000?"f"+bookId:String.valueOf(bookId);
                                    String path = AppContext.FILESAVEPATH + "/" + booksid;
                                    File file = new File(path);
                                    if (file.exists()) {
                                        FileUtil.deleteFile(file);
                                    }
                                    try {
                                        // Rows keyed by the reduced bookId are cleared from seven
                                        // tables and BOOK_INFO is reset, while
                                        // updateSharedPreferences receives the unreduced sid. A
                                        // failing statement skips the rest for that book, but the
                                        // book is still removed from the list.
                                        AppContext.getDaoSession().getDatabase().execSQL("update BOOK_INFO set FILE_PATH = null , IS_IMPORT = 0 where sid = ?", new Object[]{bookId});
                                        AppContext.getDaoSession().getDatabase().execSQL("DELETE FROM CATALOG_BEAN WHERE BOOKSID=?", new Object[]{bookId});
                                        AppContext.getDaoSession().getDatabase().execSQL("DELETE FROM NOTE_MARK WHERE BOOKSID=?", new Object[]{bookId});
                                        AppContext.getDaoSession().getDatabase().execSQL("DELETE FROM BOOK_MARK WHERE BOOKSID=?", new Object[]{bookId});
                                        AppContext.getDaoSession().getDatabase().execSQL("DELETE FROM CONTENT_BEAN WHERE BOOKSID=?", new Object[]{bookId});
                                        AppContext.getDaoSession().getDatabase().execSQL("DELETE FROM DOWN_MAP WHERE BOOKID=?", new Object[]{bookId});
                                        AppContext.getDaoSession().getDatabase().execSQL("DELETE FROM ALTES_DATA_BEAN WHERE BOOKID=?", new Object[]{bookId});
                                        AppContext.getDaoSession().getDatabase().execSQL("DELETE FROM GRAFFITI_INFO WHERE BOOK_SID=?", new Object[]{bookId});
                                        updateSharedPreferences(book.getSid());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Removing through the iterator is the only way to drop the
                                    // entry while walking the copy without a
                                    // ConcurrentModificationException.
                                    it.remove();
                                    deleteBooks.add(bookInfo);
                                }
                            }
                        }
                        // The list change and the UI refresh after deletion are handed back to the
                        // handler because this loop runs on the single-thread pool.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                bookList.removeAll(deleteBooks);
                            }
                        });
                        // handler.post was queued before this message, so bookList is already
                        // pruned when NOTIFY_RECYCLERVIEW checks whether the list has emptied.
                        handler.sendEmptyMessage(NOTIFY_RECYCLERVIEW);
                    }
                });
                break;
            case 102:
                // Posted by the sort dialog after SORT_ORDER changes. The list is re-sorted and
                // rebound without reloading.
                if (bookList != null && adapter != null) {
                    scortList(bookList);
                    adapter.setBookList(bookList, map);
                    adapter.notifyDataSetChanged();
                }
                break;
            case 104:  //移动书籍到分类 ,从书籍其他界面批量移动书籍
                // Event 104 is posted by moveBooks after the CUSTOM_GROUP_ID rows have been
                // rewritten.
                tvCancel.setText("全选");
                int mainType = (int) MMKVUtils.get("mainTypeId", -1);
                // Under a custom-group filter the moved books leave the shown list, since
                // moveBooks stripped the current group from their rows. Under other filters they
                // stay listed.
                if (mainType >= 200000000) {
                    for (int i = 0; i < ids.size(); i++) {
                        Iterator<BookInfo> it = bookList.iterator();
                        while (it.hasNext()) {
                            BookInfo bookInfo = it.next();
                            if (ids.get(i) == bookInfo.getSid()) {
                                it.remove();
                            }
                        }
                    }
                }
                ids.clear();
                adapter.setCheckPosition(-1);
                adapter.setIds(ids);
                handler.sendEmptyMessage(NOTIFY_RECYCLERVIEW);
                break;
            case 105:
                // Event 105 restores the screening title from the presenter and reloads both lists
                // from page 1.
                tvScreen.setText(presenter.setScreen().replaceAll("\n", " "));
                mTvToolbarTitle.setText(presenter.setScreen().replaceAll("\n", " "));
                bookList.clear();
                refreshBookList();
                refreshHistoryList();
                break;
            case 106:  //筛选书籍
                bookList.clear();
                refreshHistoryList();
                final int areaType = (int) MMKVUtils.get("areaType", -1);
                // Event 106 loads like refreshBookList but starts from the list just cleared,
                // reading pageIndex, which is already 1, when the thread runs.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        presenter.setBookData(areaType, pageIndex);
                    }
                }).start();
                break;
            case 107:
                CategoryInfo info = (CategoryInfo) mData.data;
                int mainTypeId = (int) MMKVUtils.get("mainTypeId", -1);
                // Renames the titles only when the edited category is the one currently filtered
                // on.
                if (mainTypeId == info.getSid()) {
                    tvScreen.setText(info.getName().replaceAll("\n", " "));
                    mTvToolbarTitle.setText(info.getName().replaceAll("\n", " "));
                }
                break;
            case 108:
                // Event 108 enters batch-edit mode: tab host hidden, edit bar shown, and the bar's
                // buttons in the parent layout given new listeners. Each 108 replaces the previous
                // listeners, and all of them read this activity's ids list.
                mainActivity.setTabHostVisible(false);
                bottomPop.setVisibility(View.VISIBLE);
                if (ids.size() == bookList.size()) {
                    tvCancel.setText("取消");
                }
                mainActivity.findViewById(R.id.tv_move).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ids.size() == 0) {
                            ToastUtil.showShort(BookShelfActivity.this, "请选择要移动的书籍");
                        } else {
                            presenter.moveBook(ids);
                        }
                    }
                });

                mainActivity.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<BookInfo> books = new ArrayList<>();
                        // Deletion is refused while any shown book has a non-empty entry in
                        // AppContext.downLoadMap, even if that book is not selected.
                        if (bookList.size() > 0) {
                            for (BookInfo book : bookList) {
                                String str = AppContext.downLoadMap.get(book.getSid());
                                if (!TextUtils.isEmpty(str)) {
                                    books.add(book);
                                }
                            }
                        }
                        if (books.size() > 0) {
                            ToastUtil.showShort(BookShelfActivity.this, "有书籍正在下载，请暂停后删除书籍");
                            return;
                        } else if (ids.size() == 0) {
                            ToastUtil.showShort(BookShelfActivity.this, "请选择书籍");
                            return;
                        }
                        new MaterialDialog.Builder(BookShelfActivity.this)
                                .title(R.string.prompt)
                                .content("是否删除选择的书籍？")
                                .positiveText(R.string.ok)
                                .negativeText(R.string.cancel)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                        deleteDialog.show();
                                        // Inside a custom group (sid 200000000 or more)
                                        // presenter.remove is given the ids and that group sid.
                                        // Elsewhere presenter.deleteBook receives the ids.
                                        int mainTypeId = (Integer) MMKVUtils.get("mainTypeId", 0);
                                        if (mainTypeId >= 200000000) {
                                            presenter.remove(ids, mainTypeId);
                                        } else {
                                            presenter.deleteBook(ids);
                                        }
                                        tvCancel.setText("全选");
                                    }
                                })
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    }
                });

                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Select-all works on the presenter's full shelf list for the current
                            // areaType, not only the loaded pages. Check position -2 goes with
                            // selecting every book and -1 with an empty selection.
                            int areaTypeId = (int) MMKVUtils.get("areaType", -1);
                            List<BookInfo> shelfInfoList = presenter.getShelfBookList(areaTypeId);
                            if (adapter.getCheckPosition() != -2) {
                                adapter.setCheckPosition(-2);
                                for (BookInfo shelfInfo : shelfInfoList) {
                                    if (!ids.contains(shelfInfo.getSid())) {
                                        ids.add(shelfInfo.getSid());
                                    }
                                }
                                tvCancel.setText("取消");
                            } else {
                                // Already at -2: if some books were unticked since, all are
                                // selected again. Otherwise the selection is cleared and the label
                                // returns to select-all.
                                if (ids.size() < shelfInfoList.size()) {
                                    ids.clear();
                                    adapter.setCheckPosition(-2);
                                    for (BookInfo book : shelfInfoList) {
                                        if (!ids.contains(book.getSid())) {
                                            ids.add(book.getSid());
                                        }
                                    }
                                    tvCancel.setText("取消");
                                } else {
                                    ids.clear();
                                    if (ids.size() > 0) {
                                        adapter.setIds(ids);
                                    } else {
                                        adapter.setCheckPosition(-1);
                                    }
                                    tvCancel.setText("全选");
                                }
                            }
                            adapter.setIds(ids);
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                mainActivity.findViewById(R.id.tv_collcet).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtil.showShort(BookShelfActivity.this, "云收藏");
                    }
                });
                break;
            case 109:
                ids.clear();
                tvCancel.setText("全选");
                adapter.setCheckPosition(-1);
                adapter.setIds(ids);
                adapter.showCheckBox(false);
                adapter.notifyDataSetChanged();
                break;
            case 110:
                // Event 110 adds a ticked sid once. When every loaded book is ticked, the adapter
                // switches to -2 and the label to its cancel text.
                if (!ids.contains(mData.data)) {
                    ids.add((Integer) mData.data);
                }
                if (ids.size() == bookList.size()) {
                    adapter.setCheckPosition(-2);
                    tvCancel.setText("取消");
                }
                break;
            case 111:
                int sid = (int) mData.data;
                // Passing the Integer from ids.get(i) selects List.remove(Object), so the value
                // sid is removed, not the element at index sid.
                for (int i = 0; i < ids.size(); i++) {
                    if (sid == ids.get(i)) {
                        ids.remove(ids.get(i));
                    }
                }
                if (ids.size() < bookList.size()) {
                    adapter.setIds(ids);
                    adapter.setCheckPosition(-1);
                    tvCancel.setText("全选");
                }
                break;
            case 115:
                ids.clear();
                adapter.setCheckPosition(-1);
                adapter.setIds(ids);
                // Events 115 and 120 both do a full reload: selection cleared, both lists
                // reloaded, loading dialog shown and edit mode left.
                bookList.clear();
                refreshBookList();
                refreshHistoryList();
                if (!dialog.isShowing())
                    dialog.show();
                hideBottomPopuWindow();
                handler.sendEmptyMessage(NOTIFY_RECYCLERVIEW);
                break;
            case 117:
                addCustomCategory();
                break;
            case 118:
                Logger.e("更新书籍完成：",mData.data.toString());
                // Event 118 marks a finished update's row as unread in place, without rebinding,
                // and only while that row is on screen.
                int booksid = (int) mData.data;
                for (BookInfo bookInfo: bookList) {
                    if (bookInfo.getSid() == booksid) {
                        int itemIndex = bookList.indexOf(bookInfo);
                        if (itemIndex >= manager.findFirstVisibleItemPosition() && itemIndex <= manager.findLastVisibleItemPosition()) {
                            // Same row lookup as updateUI and readBook: the child index is the
                            // list position minus the first visible position, and when that child
                            // is missing the one before it is used.
                            int positionInListView = itemIndex - manager.findFirstVisibleItemPosition();
                            View child;
                            if (manager.getChildAt(positionInListView) == null) {
                                child = manager.getChildAt(positionInListView - 1);
                            } else {
                                child = manager.getChildAt(positionInListView);
                            }
                            CircleProgressBar item = (CircleProgressBar) child.findViewById(R.id.solid_progress);
                            ImageView downimg = (ImageView) child.findViewById(R.id.downimg);
                            TextView markRead = (TextView) child.findViewById(R.id.id_rv_mark_read);
                            markRead.setText("未读");
                            item.setVisibility(View.GONE);
                            downimg.setVisibility(View.GONE);
                            markRead.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
            case 120:
                // An import event reloads only when AppContext.importBookList is non-empty.
                if (AppContext.importBookList.size()!=0) {
                    bookList.clear();
                    refreshBookList();
                    refreshHistoryList();
                    if (!dialog.isShowing())
                        dialog.show();
                    hideBottomPopuWindow();
                    handler.sendEmptyMessage(NOTIFY_RECYCLERVIEW);
                }
                break;
            default:
                break;
        }

        if (mData.type == 53) {
            DownMap downMap = mData.downMap;
            BookInfo bookInfo = mData.bookInfo;
            // The cast gives whole percent: a progress of 37 with a count of 40 gives 92. Only a
            // progress equal to the count reaches 100.
            int prog = (int) (downMap.getProgess() * 100 / downMap.getCount());
            // A finished download is marked with status 1005 so updateUI takes its completion
            // branch.
            if(prog==100){
                downMap.setStatu(1005);
            }
            updateUI(bookInfo, downMap);
        }
    }

    /**
     * List size before the latest merge, set in setBookDate. REFRESH_MORE scrolls here when
     * pageIndex is 1.
     */
    private int lastScrollPosition = 0;
    /**
     * 更新下载状态
     *
     * @param bookInfo
     * @param downMap
     */
    private void updateUI(BookInfo bookInfo, DownMap downMap) {
        // Repaints only the download widgets of the book's visible row; off-screen rows keep their
        // look until the adapter rebinds them. Status 51 shows the percentage ring, and 50 or 52
        // the download icon. Status 1005 with progress equal to count hides both, reloads the
        // download map and rebinds the list.
        int bookid = bookInfo.getSid();

        for (int i = 0; i < bookList.size(); i++) {
            int bid = bookList.get(i).getSid();
            if(bid == bookid){
                int itemIndex = i;

                if (itemIndex >= manager.findFirstVisibleItemPosition() && itemIndex <= manager.findLastVisibleItemPosition()) {
                    int positionInListView = itemIndex - manager.findFirstVisibleItemPosition();

                    View child;
                    if (manager.getChildAt(positionInListView) == null) {
                        child = manager.getChildAt(positionInListView - 1);
                    } else {
                        child = manager.getChildAt(positionInListView);
                    }
                    CircleProgressBar progressBar = (CircleProgressBar) child.findViewById(R.id.solid_progress);
                    ImageView downimg = (ImageView) child.findViewById(R.id.downimg);
                    TextView markRead = (TextView) child.findViewById(R.id.id_rv_mark_read);
                    if (downMap.getStatu() == 51) {
                        progressBar.setProgress((int) (downMap.getProgess() * 100 / downMap.getCount()));
                        downimg.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                    } else if (downMap.getStatu() == 52) {
                        progressBar.setVisibility(View.GONE);
                        downimg.setVisibility(View.VISIBLE);
                    } else if (downMap.getStatu() == 50) {
                        progressBar.setVisibility(View.GONE);
                        downimg.setVisibility(View.VISIBLE);
                    } else if (downMap.getStatu() == 1005) {
                        if (downMap.getCount() == downMap.getProgess()) {
                            progressBar.setVisibility(View.GONE);
                            downimg.setVisibility(View.GONE);
                            initDownMap();
                            adapter.setBookList(bookList, map);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    // The read label takes the widgets' place whenever neither the ring nor the
                    // icon is visible, and is hidden otherwise.
                    if (progressBar.getVisibility() == View.GONE && downimg.getVisibility() == View.GONE) {
                        markRead.setVisibility(View.VISIBLE);
                        markRead.setText("未读");
                    } else {
                        markRead.setVisibility(View.GONE);
                    }

                }
            }

        }
    }


    /**
     * 新增自定义分类
     */
    @Override
    public void addCustomCategory() {
        // The trimmed name must be non-empty and not match an existing CategoryInfo name.
        // Otherwise a toast is shown and nothing is inserted.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_add_category, null);
        final EditText etCategory = (EditText) view.findViewById(R.id.et_category_name);
        new MaterialDialog.Builder(this)
                .title("请输入分类名")
                .customView(view, true)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (etCategory.getText().toString().trim().isEmpty()) {
                            ToastUtil.showShort(BookShelfActivity.this, "分类名称不能为空");
                        } else {
                            try {
                                CategoryInfo info = AppContext.getDaoSession().queryBuilder(CategoryInfo.class)
                                        .where(CategoryInfoDao.Properties.Name.eq(etCategory.getText().toString().trim())).limit(1).unique();
                                if (info == null) {
                                    CategoryInfo categoryInfo = new CategoryInfo();
                                    // New custom categories take sids from 200000000 up, which the
                                    // mainTypeId >= 200000000 checks elsewhere rely on. A max SID
                                    // of 200000004 gives 200000005, while a max below the range,
                                    // say 150, gives 200000000.
                                    int sid = DataBaseManager.getInstance().getMaxNum("CATEGORY_INFO", "SID", null, null);
                                    sid =  sid>= 200000000 ? sid+1 : 200000000;
                                    categoryInfo.setSid(sid);
                                    categoryInfo.setName(etCategory.getText().toString().trim());
                                    categoryInfo.setAreatype(0);
                                    categoryInfo.setParentid(0);
                                    categoryInfo.setUpdatedate(AppContext.getInstance().nowTime());
                                    AppContext.getDaoSession().insert(categoryInfo);
                                    // If any books are selected, they are moved into the new
                                    // category through MOVE_BOOK_TO_CUSTOM_GROUP with its sid in
                                    // arg1.
                                    if (ids.size() > 0) {
                                        Message msg = new Message();
                                        msg.what = MOVE_BOOK_TO_CUSTOM_GROUP;
                                        msg.arg1 = categoryInfo.getSid();
                                        handler.sendMessage(msg);
                                    }
                                    dialog.dismiss();
                                } else {
                                    ToastUtil.showShort(BookShelfActivity.this, "该分类已经存在");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                })
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * 刷新书籍列表
     */
    @Override
    public void refreshBookList() {
        // areaType is read on the calling thread, but pageIndex is read only when the new thread
        // runs. A change to pageIndex made before then is the one used.
        final int areaType = (int) MMKVUtils.get("areaType", -1);
        new Thread(new Runnable() {
            @Override
            public void run() {
                presenter.setBookData(areaType, pageIndex);
            }
        }).start();
    }

    /**
     * 刷新历史记录
     */
    @Override
    public void refreshHistoryList() {
        // Refills the existing list in place and hands it to the adapter again before notifying.
        historyList.clear();
        historyList.addAll(presenter.historyData());
        histyoryAdapter.setHistoryData(historyList);
        histyoryAdapter.notifyDataSetChanged();
    }

    /**
     * 排序
     * @param list
     */
    @Override
    public void scortList(List<BookInfo> list) {
        // SORT_ORDER 0 sorts by pinyin and 1 by date. The default -1 keeps the loaded order. The
        // list itself is passed, not a copy.
        int sort_order = (int) SPUtil.get(this, "SORT_ORDER", -1);
        if (sort_order == 0) {
            presenter.sortByPinYin(list);
        } else if (sort_order == 1) {
            presenter.sortByDate(list);
        }
    }

    /**
     * 点击阅读书籍
     * @param pos
     */
    @Override
    public void readBook(int pos) {
        try{
            // pos is the adapter position and indexes bookList directly. Any exception, such as a
            // missing shelf row, is caught and printed.
            int booksid = bookList.get(pos).getSid();
            DownMap downMap = DaoUtils.getDownMap(String.valueOf(booksid));
            ContentBean b = DaoUtils.getContentBean(booksid);
            BookShelfInfo shelfInfo = DaoUtils.uniqueBookShelfInfo(String.valueOf(bookList.get(pos).getSid()));
            List<ContentBean> beanList = DaoUtils.getContentBeanList(String.valueOf(booksid));
            List<CatalogBean> catalogList = DaoUtils.getCatalogAll(booksid);
            // A book opens only if it is allowed and has content. Allowed means a shelf version
            // below 30, areatype 6, imported (1 or 2), or a download with status 1005. Content
            // means a first content row and at least one content row per catalog entry (40 catalog
            // rows need 40 content rows), or imported, or areatype 6. Otherwise a tap does
            // nothing.
            if ((shelfInfo.getVersion() < 30 || bookList.get(pos).getAreatype() == 6 || bookList.get(pos).getIsImport() == 1 || bookList.get(pos).getIsImport() == 2 || (downMap != null && downMap.getStatu() == 1005)) && ((b != null && beanList.size() >= catalogList.size()) || bookList.get(pos).getIsImport() == 1|| bookList.get(pos).getIsImport() == 2||bookList.get(pos).getAreatype() == 6)) {
                if (bottomPop.getVisibility() == View.VISIBLE) {
                    //批量编辑时不允许阅读
                    return;
                }

                BookInfo info = bookList.get(pos);
                String resultReadPermission = UserUtil.checkReadPermission(info);
                // Only type 2 books are gated. A permission result other than "1" goes to
                // checkVip, which posts message 21, and the book is not opened.
                if (!resultReadPermission.equals("1")&&info.getType()==2 ) {
                    checkVip(resultReadPermission);
                } else {
                    int itemIndex = bookList.indexOf(info);
                    if (itemIndex >= manager.findFirstVisibleItemPosition() && itemIndex <= manager.findLastVisibleItemPosition()) {
                        int positionInListView = itemIndex - manager.findFirstVisibleItemPosition();
                        View child;
                        if (manager.getChildAt(positionInListView) == null) {
                            child = manager.getChildAt(positionInListView - 1);
                        } else {
                            child = manager.getChildAt(positionInListView);
                        }
                        TextView markRead = (TextView) child.findViewById(R.id.id_rv_mark_read);
                        markRead.setText("已读");
                    }
                    AppContext.getDaoSession().getDatabase().execSQL("update BOOK_SHELF_INFO set READ_DATA = ? where BOOK_SID = ?", new Object[]{AppContext.getInstance().nowTime(), info.getSid()});
                    Intent intent;
                    if (info.getAreatype()==6){
                        intent = new Intent(BookShelfActivity.this, ReadFaGuiBook.class);
                        intent.putExtra("bookInfo",info);
                        intent.putExtra("activity","BookShelfActivity");
                    }else {
                        intent = new Intent(BookShelfActivity.this, BookReadFragment.class);
                        // Ordinary books pass a BookInfo re-read from the database rather than the
                        // list entry, inside a Bundle under "bookinfo" as the reader reads it.
                        // Areatype 6 books pass the list entry to ReadFaGuiBook.
                        BookInfo bInfo = DaoUtils.uniqueBookInfo(String.valueOf(info.getSid()));
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("bookinfo", bInfo);
                        intent.putExtra("bookinfo", bundle);
                        intent.putExtra("isCatalog", false);
                        intent.putExtra("isNightMode", AppContext.isNightMode);
                        intent.putExtra("activity","BookShelfActivity");
                    }

                    // A non-imported book whose shelf downloadstate is not 1 is set to 1 before
                    // opening, so the export check in menu position 6 counts it afterwards.
                    if (bookList.get(pos).getIsImport() == 0) {
                        int downloadstate = shelfInfo.getDownloadstate();
                        if (downloadstate == 1) {
                            startActivity(intent);
                        } else {
                            AppContext.getDaoSession().getDatabase().execSQL("UPDATE BOOK_SHELF_INFO SET DOWNLOADSTATE=1 WHERE BOOK_SID=?", new Object[]{bookList.get(pos).getSid()});
                            startActivity(intent);
                        }
                    } else {
                        startActivity(intent);
                    }
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * 点击下载
     * @param v
     * @param bookInfo
     */
    @Override
    public void clickDownBook(View v, final BookInfo bookInfo) {
        // v is the row's progress view. While it is visible, a tap posts a type 52 event for the
        // book; while it is gone, a tap starts the download check on the single pool. An INVISIBLE
        // view does neither.
        if (!SystemUtils.isNetworkConnected()) {
            ToastUtil.showShort(this,getResources().getString(R.string.socket_error));
        } else {
            ProgressBar bar = (ProgressBar) v;
            if (bar.getVisibility() == View.VISIBLE) {
                MData<DownMap> messageEvent = new MData<DownMap>();
                messageEvent.type = 52;
                messageEvent.bookInfo = bookInfo;
                EventBus.getDefault().post(messageEvent);
            } else if (bar.getVisibility() == View.GONE) {
                ThreadManager.getSinglePool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            List<Integer> booksids = new ArrayList<Integer>();
                            booksids.add(bookInfo.getSid());
                            BuyVipToast buyVipToast = new BuyVipToast(BookShelfActivity.this);
                            // checkToaskDialog runs on the pool thread. A success with a nonzero
                            // type is shown as a dialog through DOWN_CHEK; any other result starts
                            // the download at once.
                            CheckResult checkResult = buyVipToast.checkToaskDialog(booksids);
                            if (checkResult.getStatus().equals("success") && checkResult.getType()!=0){
                                Message message = Message.obtain();
                                message.what = DOWN_CHEK;
                                message.obj = checkResult;
                                handler.sendMessage(message);
                            }else {
                                sendDownBook(bookInfo);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Only timeouts and unknown-host failures produce the network toast
                            // through message 32. Other failures are printed and nothing else
                            // happens.
                            if(e instanceof SocketTimeoutException || e instanceof UnknownHostException){
                                Message message = Message.obtain();
                                message.what = 32;
                                handler.sendMessage(message);
                            }
                        }
                    }
                });
            }
        }
    }
    /**
     * Starts or resumes a download by posting a type 51 event with the book, its catalog rows, its
     * stored altes rows and its DownMap. An existing DownMap is resumed in memory with pause off
     * and status 51. Without one, a type 2 book or one with no altes rows goes through getImageId,
     * which posts the event itself; otherwise the event carries a null DownMap.
     */
    public void sendDownBook(BookInfo bookInfo) throws  DbException{
        List<CatalogBean> catalogs = AppContext.getDaoSession().queryBuilder(CatalogBean.class).where(CatalogBeanDao.Properties.Booksid.eq(bookInfo.getSid())).list();
        List<AltesDataBean> altes = AppContext.getDaoSession().queryBuilder(AltesDataBean.class).where(AltesDataBeanDao.Properties.Bookid.eq(bookInfo.getSid())).list();
        DownMap downMap = AppContext.getDaoSession().queryBuilder(DownMap.class).where(DownMapDao.Properties.Bookid.eq(bookInfo.getSid())).build().unique();
        if (downMap != null) {
            downMap.setPause(false);
            downMap.setStatu(51);
        } else {
            if (bookInfo.getType() == 2 || altes.size() <= 0) {
                getImageId(catalogs, bookInfo);
                return;
            }
        }
        final MData<Object> messageEvent = new MData<Object>();
        messageEvent.type = 51;
        messageEvent.bookInfo = bookInfo;
        messageEvent.bookInfos = catalogs;
        messageEvent.altes = altes;
        messageEvent.downMap = downMap;
        EventBus.getDefault().post(messageEvent);
    }
    /**
     * 加载书籍 数据
     *
     * @param obj
     */
    @Override
    public void setBookDate(Object obj) {
        // Records the size before merging, where REFRESH_MORE scrolls back when the page is 1.
        lastScrollPosition = bookList.size();
        List<BookInfo> infoList = (List<BookInfo>) obj;
        List<BookInfo> blist = new ArrayList<>();

        // Books already listed with a sid from the new page are dropped and the page is appended.
        // [1, 2] merged with [2', 3] gives [1, 2', 3], with the new copy of 2 replacing the old.
        for (BookInfo info: infoList) {
            for (BookInfo bInfo: bookList) {
                if(info.getSid()== bInfo.getSid()){
                    blist.add(bInfo);
                }
            }
        }
        //去除重复项
        bookList.removeAll(blist);
        bookList.addAll(infoList);

        // The merged list is only shown through REFRESH_MORE, so the adapter update and scrolling
        // run in handler.
        Message message = new Message();
        message.what = REFRESH_MORE;
        handler.sendMessage(message);
    }

    @Override
    public void moveBooks(int categorySid) {
        // Writes categorySid into each selected book's CUSTOM_GROUP_ID text, then posts type 104
        // with the moved books. Under a custom-group filter, the current group's sid is first
        // stripped by upCustomGroupId, so the book leaves the shown group. An exception stops the
        // loop, and no 104 is posted.
        int mainTypeId = (int) MMKVUtils.get("mainTypeId", -1);
        String customGroupId = null;
        try {
            List<BookInfo> list = new ArrayList<>();
            for (int id1 : ids) {
                BookShelfInfo shelfInfo = DaoUtils.uniqueBookShelfInfo(String.valueOf(id1));
                if (shelfInfo.getCustomGroupId() == null) {
                    customGroupId = "";
                } else {
                    customGroupId = shelfInfo.getCustomGroupId();
                }
                // Membership is a substring test on the sid text. An empty value becomes
                // "200000003,". A value exactly 10 characters long gets a comma before the new
                // sid, and any other value has "sid," appended.
                if (!customGroupId.contains(String.valueOf(categorySid))) {
                    if (mainTypeId >= 200000000) {
                        customGroupId = upCustomGroupId(customGroupId, mainTypeId);
                    }
                    if (customGroupId.length() == 10) {
                        customGroupId = customGroupId + "," + categorySid + ",";
                    } else {
                        customGroupId = customGroupId + categorySid + ",";
                    }
                    AppContext.getDaoSession().getDatabase().execSQL("update BOOK_SHELF_INFO set CUSTOM_GROUP_ID = ? where BOOK_SID = ?", new Object[]{customGroupId, id1});
                } else if (mainTypeId >= 200000000) {
                    customGroupId = upCustomGroupId(customGroupId, mainTypeId);
                    AppContext.getDaoSession().getDatabase().execSQL("update BOOK_SHELF_INFO set CUSTOM_GROUP_ID = ? where BOOK_SID = ?", new Object[]{customGroupId, id1});
                }
                BookInfo bookInfo = DaoUtils.uniqueBookInfo(String.valueOf(id1));
                list.add(bookInfo);
            }
            MData md = new MData();
            md.type = 104;
            md.data = list;
            EventBus.getDefault().post(md);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Three removal forms. If the first comma field is longer than 10 characters, or the whole
     * value is exactly 10, the sid text is removed without its comma. Otherwise "sid," is removed:
     * "200000001,200000002," with 200000001 leaves "200000002,".
     */
    private String upCustomGroupId(String customGroupId,int mainTypeId){
        if (customGroupId.split(",")[0] != null && customGroupId.split(",")[0].length() > 10) {
            customGroupId = customGroupId.replace(String.valueOf(mainTypeId), "");
        } else if (customGroupId.length() == 10){
            customGroupId = customGroupId.replace(String.valueOf(mainTypeId), "");
        }else {
            customGroupId = customGroupId.replace(mainTypeId+",", "");
        }
        return customGroupId;
    }

    /**
     * 刷新书架列表显示
     */
    @Override
    public void showView() {
        // Sets visibility and, when books exist, rebuilds the layout manager on each call.
        // tileORlist 0 means grid, 1 means list, and unset (-1) falls back to
        // AppContext.isBriefMode. An empty list shows the empty view and posts MData type 112.
        if (historyList.size() > 0) {
            noHistory.setVisibility(View.GONE);
            historyRecyclerview.setVisibility(View.VISIBLE);
        } else {
            noHistory.setVisibility(View.VISIBLE);
            historyRecyclerview.setVisibility(View.GONE);
        }
        if (bookList.size() > 0) {
            rvBook.setVisibility(View.VISIBLE);
            int tileORlist = (int) SPUtil.get(this, "tileORlist", -1);
            if(tileORlist==0){
                initGridLayoutManager();
            }else if(tileORlist==1){
                initLinearLayoutManager();
            }else{
                if (AppContext.isBriefMode){
                    initLinearLayoutManager();
                }else{
                    initGridLayoutManager();
                }
            }
            noLocalBook.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        } else {
            noLocalBook.setVisibility(View.VISIBLE);
            rvBook.setVisibility(View.GONE);
            MData mData = new MData();
            mData.type = 112;
            EventBus.getDefault().post(mData);
        }
    }

    /**
     * 初始化MainTabActivity控件
     */
    private void initBottomPop() {
        // This activity runs inside MainTabActivity, whose layout holds the select-all label and
        // the edit bar. Any other parent fails the cast here.
        mainActivity = (MainTabActivity) getParent();
        tvCancel = (TextView) mainActivity.findViewById(R.id.tv_choose_all);
        bottomPop = (LinearLayout) getParent().findViewById(R.id.pop);
    }

    /**
     * 初始化RecycleView
     */
    private void initRecycleView() {
        // bookList and the adapter are created here, before the first load and before showView or
        // any event handler can use them.
        bookList = new ArrayList<BookInfo>();
        adapter = new BookShelfRecyclerViewAdapter(this);
        initLinearLayoutManager();

        rvBook.setItemAnimator(new DefaultItemAnimator());

        adapter.setBookList(bookList,map);
        rvBook.addOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Keeps the shared manager field pointing at the manager actually attached, since
                // showView swaps managers.
                manager = (LinearLayoutManager) recyclerView.getLayoutManager();

                // 停止滑动时获取最后一个可见的itemPosition
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // More loads only when scrolling stops on the last row after a downward step.
                    // The matching row count decides whether pages remain: 48 loaded of 60
                    // matching rows gives pageIndex 48 / 24 + 1 = 3.
                    int lastVisiblePos = manager.findLastVisibleItemPosition();
                    int totalItemCount = manager.getItemCount();
                    // 判断是否滚动到底部，并且是向下滚动
                    if (lastVisiblePos == (totalItemCount - 1) && isSlidingToLast) {
                        // 加载更多功能的代码
                        try {
                            int mainTypeId = (int) MMKVUtils.get("mainTypeId", -1);
                            int childTypeId = (int) MMKVUtils.get("childTypeId", -1);
                            Cursor cursor;
                            // Same filter rules as NOTIFY_RECYCLERVIEW, except that a childTypeId
                            // of 0 or less counts every shelf row.
                            if (mainTypeId >= 200000000) {
                                cursor = AppContext.getDaoSession().getDatabase().rawQuery("select * from BOOK_SHELF_INFO where CUSTOM_GROUP_ID like ?", new String[]{"%" + mainTypeId + "%"});
                            }
                            else if(childTypeId>0){
                                cursor = AppContext.getDaoSession().getDatabase().rawQuery("select * from BOOK_SHELF_INFO where CATALOGSID like ?", new String[]{"%" + childTypeId + "%"});
                            }
                            else {
                                cursor = AppContext.getDaoSession().getDatabase().rawQuery("select * from BOOK_SHELF_INFO ", null);
                            }
                            if (bookList.size() < cursor.getCount()) {
                                pageIndex = (bookList.size() / 24) + 1;
                                refreshBookList();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // isSlidingToLast holds the direction of the latest scroll step, so the idle check
                // only loads after scrolling down.
                super.onScrolled(recyclerView, dx, dy);
                // 大于0表示正在向下滚动
                if (dy > 0) {
                    isSlidingToLast = true;
                } else {
                    //小于等于0表示停止或向上滚动
                    isSlidingToLast = false;
                }
            }
        });

        adapter.setOnItemClickLitener(new RecyclerViewItemClick() {
            @Override
            public void onItemClick(View view, int position) {
                // Taps go to readBook, which ignores them while the edit bar is open.
                readBook(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {
                // A long press enters edit mode on that row, selects its sid and posts 108 to show
                // the edit bar. With an empty list no sid is added and no event is sent.
                adapter.showCheckBox(true);
                adapter.setCheckPosition(position);
                adapter.notifyDataSetChanged();
                if (bookList.size() != 0) {
                    if (!ids.contains(bookList.get(position).getSid())) {
                        ids.add(bookList.get(position).getSid());
                    }
                    adapter.setIds(ids);
                    MData mData = new MData();
                    mData.type = 108;
                    EventBus.getDefault().post(mData);
                }
            }
        });
        rvBook.setAdapter(adapter);

        // Only the book-info callback is used: a tap on a row's download view calls clickDownBook
        // with that view.
        adapter.setViewOnClick(new ViewOnClick() {

            @Override
            public void onClick(View view, int vieweType, int id) {

            }

            @Override
            public void onClickBookInfo(View view, int bookType, BookInfo bookInfo) {
                clickDownBook(view,bookInfo);
            }
        });
    }

    /**
     * 初始化历史书籍数据
     */
    private void setHistoryList() {
        // A local horizontal manager, separate from the manager field that the book list and its
        // row lookups use.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        historyRecyclerview.setLayoutManager(manager);
        historyList = presenter.historyData();
        histyoryAdapter = new BookShelfHistyoryAdapter(this, new ItemClickCallback<BookInfo>() {
            @Override
            public void onClick(View view, BookInfo info) {
                try {
                    // Same permission gate as readBook, but without readBook's download checks. It
                    // also resets READFLAG to '0' and passes the history entry's BookInfo as it
                    // is.
                    String resultReadPermission = UserUtil.checkReadPermission(info);
                    if (!resultReadPermission.equals("1")&&info.getType()==2 ) {
                        checkVip(resultReadPermission);
                    } else {
                        AppContext.getDaoSession().getDatabase().execSQL("update BOOK_SHELF_INFO set READFLAG='0',READ_DATA = ? where BOOK_SID = ?", new Object[]{AppContext.getInstance().nowTime(), info.getSid()});
                        Intent intent;
                        if (info.getAreatype()==6){
                            intent = new Intent(BookShelfActivity.this, ReadFaGuiBook.class);
                            intent.putExtra("bookInfo",info);
                        }else {
                            intent = new Intent(BookShelfActivity.this, BookReadFragment.class);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("bookinfo", info);
                            intent.putExtra("bookinfo", bundle);
                            intent.putExtra("isCatalog", false);
                            intent.putExtra("isNightMode", AppContext.isNightMode);
                        }
                        intent.putExtra("activity","BookShelfActivity");
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        histyoryAdapter.setHistoryData(historyList);
        historyRecyclerview.setAdapter(histyoryAdapter);
    }

    @OnClick(R.id.iv_more_title)
    public void changeLayout() {
        // A new adapter is built each time, and the chosen index comes back as
        // SHOW_POPUWINDOW_MSG.
        setAdapter = new ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, strSetting);
        showPopWind(setAdapter, null, SHOW_POPUWINDOW_MSG, ivMore);
    }

    @OnClick(R.id.tv_screen_title)
    void screen() {
        // A new screening dialog is built only when none exists or the last one has closed, so
        // repeated taps do not stack dialogs. handler is passed so its choice returns as a
        // message.
        if (dialogUtils == null || !dialogUtils.mDialog.isShowing()) {
            dialogUtils = new DialogUtils(this, handler);
            dialogUtils.showScreenCondition();
        }
    }

    @OnClick(R.id.iv_search_title)
    void searchBook() {
        // Leaves edit mode and re-sorts the list before opening the local search screen.
        ids.clear();
        adapter.setCheckPosition(-1);
        adapter.setIds(ids);
        hideBottomPopuWindow();
        scortList(bookList);
        adapter.notifyDataSetChanged();
        Intent intent = new Intent(BookShelfActivity.this, BookLocalSearchActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.main_iv_toolbar_more)
    public void changeLayoutTitle() {
        // Acts only while the collapsed toolbar is showing.
        if (mIsTheTitleVisible){
            setAdapter = new ArrayAdapter<String>(BookShelfActivity.this, R.layout.support_simple_spinner_dropdown_item, strSetting);
            showPopWind(setAdapter, null, SHOW_POPUWINDOW_MSG, mIvToolbarMore);
        }
    }


    @OnClick(R.id.main_tv_toolbar_title)
    void screenTitle() {
        if (mIsTheTitleVisible){
            if (dialogUtils == null || !dialogUtils.mDialog.isShowing()) {
                dialogUtils = new DialogUtils(this, handler);
                dialogUtils.showScreenCondition();
            }
        }
    }

    @OnClick(R.id.main_iv_toolbar_search)
    void searchBookTitle() {
        if (mIsTheTitleVisible){
            ids.clear();
            adapter.setCheckPosition(-1);
            adapter.setIds(ids);
            hideBottomPopuWindow();
            scortList(bookList);
            adapter.notifyDataSetChanged();
            Intent intent = new Intent(BookShelfActivity.this, BookLocalSearchActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 设置书籍显示方式弹框
     *
     * @param adpater
     * @param view
     */
    private void showPopWind(ArrayAdapter adpater, TextView view, final int num, ImageView imageView) {
        // With no anchor TextView the popup gets a fixed width of 260 and drops below imageView.
        // Each item tap sends message num with the position in arg1.
        final SpinerPopWindow mSpinerPopWindow = new SpinerPopWindow(this);
        mSpinerPopWindow.setAdatper(adpater);
        if (view != null) {
            mSpinerPopWindow.setWidth(view.getWidth());
            mSpinerPopWindow.showAsDropDown(view);
        } else {
            mSpinerPopWindow.setWidth(260);
            mSpinerPopWindow.showAsDropDown(imageView);
        }
        mSpinerPopWindow.setOnItemClick(new RecyItemClick() {
            @Override
            public void OnItemClick(View view, int position) {
                Message msg = Message.obtain();
                msg.what = num;
                msg.arg1 = position;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 书籍排序弹框
     */
    public void showPoupeWindow() {
        // Shows the two sort options from presenter.sortData, with the stored choice marked.
        final CustomDialog dialog = new CustomDialog(this, CustomDialog.AlertType.DIALOG_SEARCH);
        dialog.show();
        final ListView listView = (ListView) dialog.findViewById(R.id.lv_search);
        final BookSearchAdapter searchAdapter = new BookSearchAdapter(this, presenter.sortData());
        // The default -1 marks no option, matching scortList, which keeps the loaded order then.
        int sort_order = (int) SPUtil.get(this, "SORT_ORDER", -1);
        if (sort_order == 0) {
            searchAdapter.setName(presenter.sortData().get(0));
        } else if (sort_order == 1) {
            searchAdapter.setName(presenter.sortData().get(1));
        }
        listView.setAdapter(searchAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MData mData = new MData();
                // Row 0 stores SORT_ORDER 0 and any other row stores 1. Event 102 then re-sorts
                // and redraws the list.
                if (position == 0) {
                    SPUtil.put(BookShelfActivity.this, "SORT_ORDER", 0);
                    searchAdapter.setName(presenter.sortData().get(0));
                } else {
                    SPUtil.put(BookShelfActivity.this, "SORT_ORDER", 1);
                    searchAdapter.setName(presenter.sortData().get(1));
                }
                mData.type = 102;
                EventBus.getDefault().post(mData);
                dialog.dismiss();
            }
        });
    }

    /**
     * 关闭弹框
     */
    private void hideBottomPopuWindow() {
        // Does nothing unless the edit bar is showing. Otherwise it clears the selection, hides
        // the checkboxes and restores the tab host.
        if (bottomPop.getVisibility() == View.VISIBLE) {
            tvCancel.setText("全选");
            adapter.setCheckPosition(-1);
            mainActivity.setTabHostVisible(true);
            bottomPop.setVisibility(View.GONE);
            adapter.showCheckBox(false);
            ids.clear();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 删除更新列表中数据
     *
     * @param booksid
     * @throws DbException
     */
    private void updateSharedPreferences(int booksid) throws DbException {
        // Removes the sid from the list kept under update_bookinfo, deletes its UPDATE_BOOK_INFO
        // row and posts type 11. During deletion it runs on the pool thread.
        String bookIds = String.valueOf(booksid);
        String bookSids = (String) SPUtil.get(AppContext.getInstance(), "update_bookinfo", "");
        // An empty or missing preference skips the rewrite, but the table row is still deleted.
        if (bookSids != null && bookSids.length() > 0) {
            List<String> sids = ToolsUtil.getSplitStr(bookSids);
            List<String> newSids = new ArrayList<String>();
            for (String sid : sids) {
                if (!bookIds.equals(sid)) {
                    newSids.add(sid);
                }
            }
            String string = ToolsUtil.listToString(newSids);
            SPUtil.put(AppContext.getInstance(), "update_bookinfo", string);
            TLog.i(string);
        }
        AppContext.getDaoSession().getDatabase().execSQL("DELETE FROM UPDATE_BOOK_INFO WHERE SID=?", new Object[]{booksid});
        MData mData = new MData();
        mData.type = 11;
        EventBus.getDefault().post(mData);
    }

    private void initParallaxValues() {
        // noHistory moves at 0.9 and the title frame at 0.3 of the scroll. The history list's
        // params are set back unchanged.
        CollapsingToolbarLayout.LayoutParams petDetailsLp =
                (CollapsingToolbarLayout.LayoutParams) noHistory.getLayoutParams();
        CollapsingToolbarLayout.LayoutParams petDetailsLp_rv =
                (CollapsingToolbarLayout.LayoutParams) historyRecyclerview.getLayoutParams();
        CollapsingToolbarLayout.LayoutParams petBackgroundLp =
                (CollapsingToolbarLayout.LayoutParams) mFlTitleContainer.getLayoutParams();

        petDetailsLp.setParallaxMultiplier(0.9f);
        petBackgroundLp.setParallaxMultiplier(0.3f);

        noHistory.setLayoutParams(petDetailsLp);
        historyRecyclerview.setLayoutParams(petDetailsLp_rv);
        mFlTitleContainer.setLayoutParams(petBackgroundLp);
    }

    private void handleToolbarTitleVisibility(float percentage) {
        // Each fade runs once per crossing of 0.7 rather than on every offset. When shown, the
        // toolbar background follows night mode; when hidden, it is cleared to 0, which is
        // transparent.
        if (percentage >= PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR) {

            if (!mIsTheTitleVisible) {
                startAlphaAnimation(mLayoutToolbarTitle, ALPHA_ANIMATIONS_DURATION, View.VISIBLE);
                startAlphaAnimation(mIvToolbarMore, ALPHA_ANIMATIONS_DURATION, View.VISIBLE);
                startAlphaAnimation(mainIvToolbarSearch, ALPHA_ANIMATIONS_DURATION, View.VISIBLE);
                mTbToolbar.setVisibility(View.VISIBLE);
                mIsTheTitleVisible = true;
                if (AppContext.isNightMode){
                    mTbToolbar.setBackgroundColor(getResources().getColor(R.color.NightTitleBarColor));
                }else {
                    mTbToolbar.setBackgroundColor(getResources().getColor(R.color.ShelfActionBar));
                }
            }

        } else {
            if (mIsTheTitleVisible) {
                startAlphaAnimation(mLayoutToolbarTitle, ALPHA_ANIMATIONS_DURATION, View.GONE);
                startAlphaAnimation(mIvToolbarMore, ALPHA_ANIMATIONS_DURATION, View.GONE);
                startAlphaAnimation(mainIvToolbarSearch, ALPHA_ANIMATIONS_DURATION, View.GONE);
                mIsTheTitleVisible = false;
                mTbToolbar.setBackgroundColor(0);
                mTbToolbar.setVisibility(View.GONE);
            }
        }
    }

    private void handleAlphaOnTitle(float percentage) {
        // Like the toolbar check, the flag makes the header fade run once per crossing of 0.3.
        if (percentage >= PERCENTAGE_TO_HIDE_TITLE_DETAILS) {
            if (mIsTheTitleContainerVisible) {
                startAlphaAnimation(mLlTitleContainer, ALPHA_ANIMATIONS_DURATION, View.GONE);
                mIsTheTitleContainerVisible = false;
            }

        } else {
            if (!mIsTheTitleContainerVisible) {
                startAlphaAnimation(mLlTitleContainer, ALPHA_ANIMATIONS_DURATION, View.VISIBLE);
                mIsTheTitleContainerVisible = true;
            }
        }
    }

    public static void startAlphaAnimation(View v, long duration, int visibility) {
        // Only alpha is animated. setFillAfter keeps the end alpha, and the view's visibility
        // property is never changed, so the visibility argument only picks fading in or out.
        AlphaAnimation alphaAnimation = (visibility == View.VISIBLE)
                ? new AlphaAnimation(0f, 1f)
                : new AlphaAnimation(1f, 0f);

        alphaAnimation.setDuration(duration);
        alphaAnimation.setFillAfter(true);
        v.startAnimation(alphaAnimation);
    }

    private int countInRow(){
        WindowManager manger = this.getWindowManager();
        Display display = manger.getDefaultDisplay();
        // Columns are the usable width divided by dip2px(108), with a minimum of 3. A width of
        // 1080, dip2px(20) of 60 and dip2px(108) of 324 give (1080 - 60) / 324 = 3.
        int screenWidth = display.getWidth() -ToolsUtil.dip2px(20);

        int countInRow = calculateColumnCountInRow(screenWidth, ToolsUtil.dip2px(108), bookList.size());
        if(countInRow<3){
            countInRow = 3;
        }

        return countInRow;
    }

    private int calculateColumnCountInRow(final int width, final int columnWidth, final int columnCount){
        // Integer division floors, so 1019 / 324 is 3.
        int countInRow = width / columnWidth;
        return countInRow;
    }

    private void checkVip(String msg){
        // Routes the permission result to message 21 so BuyVipToast.checkVip runs in handler.
        Message message = Message.obtain();
        message.obj = msg;
        message.what = 21;
        handler.sendMessage(message);
    }

    @RequiresApi(api = 17)
    private boolean isValidContext(Context c) {
        // Expects an Activity. CLOSE_DIALOG uses it so the dialog is not dismissed on a finishing
        // or destroyed activity.
        Activity a = (Activity) c;
        if (a.isDestroyed() || a.isFinishing()) {
            return false;
        } else {
            return true;
        }
    }
    /**
     * 简约模式
     */
    private void initLinearLayoutManager(){
        // Each switch builds a new manager and stores it in manager, which updateUI, readBook and
        // event 118 use to map list positions to children on screen. setViewType(true) goes with
        // the linear manager and false with the grid.
        manager = new MyLinearLayoutManager(this);
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        adapter.setViewType(true);
        rvBook.setLayoutManager(manager);
    }

    /**
     * 封面显示模式
     */
    private void initGridLayoutManager(){

        // Column count is worked out from the current width each time the grid is built.
        manager = new MyGridLayoutManager(this,countInRow());
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        adapter.setViewType(false);
        adapter.setViewType(false);
        rvBook.setLayoutManager(manager);
    }
    /**
     * Typed as LinearLayoutManager so it can hold either manager, since
     * findFirstVisibleItemPosition and findLastVisibleItemPosition are used for both.
     */
    private LinearLayoutManager manager;

    private void getImageId(final List<CatalogBean> catalogBeen, final BookInfo bookInfo) {
        // Fetches the book's image catalog on the io scheduler and handles results on the main
        // thread. onNext stores each returned row tagged with the book sid. onComplete creates a
        // DownMap with count equal to the catalog size and status 51, inserts it only if none
        // exists and posts the type 51 event. An error is only printed, so no download event
        // follows.
        Observable<AltesBean> obs = ApiClient.getInstance().getApiManagerServices().getBookImgCatalog(SupportModelUtils.getMapParamert(), "getcrierionimg", ""+bookInfo.getSid());
        obs.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<AltesBean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }


            // Starts empty, so onComplete posts an empty list when the response was not a success.
            List<AltesDataBean> altesDataBeen = new ArrayList<>();

            @Override
            public void onComplete() {
                DownMap downMap = new DownMap();
                downMap.setBookid(bookInfo.getSid() + "");
                downMap.setCount(catalogBeen.size());
                downMap.setProgess(0);
                downMap.setPause(false);
                downMap.setStatu(51);
                try {
                    DownMap dmp = DaoUtils.getDownMap(String.valueOf(bookInfo.getSid()));
                    if (dmp == null) {
                        AppContext.getDaoSession().insert(downMap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MData<Object> messageEvent = new MData<Object>();
                messageEvent.type = 51;
                messageEvent.bookInfo = bookInfo;
                messageEvent.bookInfos = catalogBeen;
                messageEvent.altes = altesDataBeen;
                messageEvent.downMap = downMap;
                EventBus.getDefault().post(messageEvent);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(AltesBean altesBean) {
                try {
                    // Rows are inserted one by one; an exception partway leaves the earlier rows
                    // stored, and onComplete still posts whatever list was received.
                    if (altesBean.getStatus().equals("success")) {
                        altesDataBeen = altesBean.getData();
                        for (int i = 0; i < altesDataBeen.size(); i++) {
                            AltesDataBean dataBean = altesDataBeen.get(i);
                            dataBean.setBookid(bookInfo.getSid() + "");
                            AppContext.getDaoSession().insert(dataBean);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
