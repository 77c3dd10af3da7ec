/*
 * Runs a book search in two modes, by title or number and by content, and lets the user open,
 * download, delete or cloud-favorite the books it finds. A search starts from the keyboard action,
 * the start button, a history tag, voice input or refresh. searchBook records the keyword, then
 * either asks the presenter for numbered pages or walks all books in timer-driven batches of five.
 * Presenter callbacks drop books that are already listed and hand the rest to handler(Message),
 * which updates bookList, the adapter and the visible views. Download and delete events arrive
 * through EventBus, and selectBook carries edit-mode choices to the delete and favorite actions.
 */
package com.calnolia.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kennyc.view.MultiStateView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.interfaces.BookSelectInterface;
import com.calnolia.app.interfaces.EasyRecyclerItemClick;
import com.calnolia.app.presenter.BookSearchPresenter;
import com.calnolia.app.ui.adapter.bookshelfadapter.BookShelfRecyclerViewAdapter;
import com.calnolia.app.ui.bookread.ReadFaGuiBook;
import com.calnolia.app.ui.view.IBookSearchView;
import com.calnolia.app.utils.AppUtils;
import com.calnolia.app.utils.CallOtherOpenFile;
import com.calnolia.app.utils.FileUtil;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.app.utils.VoiceUtil;
import com.calnolia.app.utils.payutils.BuyVipToast;
import com.calnolia.app.view.MyLinearLayoutManager;
import com.calnolia.app.widget.PullToRefresh.PullableScrollView;
import com.calnolia.base.app.ThreadManager;
import com.calnolia.base.bean.BooksBean;
import com.calnolia.base.bean.CheckResult;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.OCSContentBean;
import com.calnolia.base.bean.ThreadInfo;
import com.calnolia.base.bean.entity.AltesDataBean;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.BookSearchInfo;
import com.calnolia.base.bean.entity.CatalogBean;
import com.calnolia.base.bean.entity.FavoriteContentInfo;
import com.calnolia.base.bean.entity.UserInfo;
import com.calnolia.base.bean.favorite.AddFavoriteInfo;
import com.calnolia.base.bean.gen.AltesDataBeanDao;
import com.calnolia.base.bean.gen.BookSearchInfoDao;
import com.calnolia.base.bean.gen.CatalogBeanDao;
import com.calnolia.base.bean.gen.DownMapDao;
import com.calnolia.base.bean.gen.ThreadInfoDao;
import com.calnolia.base.bookdown.DownMap;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.http.ApiConstants;
import com.calnolia.base.utils.FilePathUtils;
import com.calnolia.base.utils.MMKVUtils;
import com.calnolia.base.utils.NetworkUtils;
import com.calnolia.base.utils.SystemUtils;
import com.calnolia.base.utils.UserUtil;

import java.io.File;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 综合搜索
 */

public class BookSearchActivity extends BaseActivity implements IBookSearchView, View.OnClickListener, View.OnTouchListener {

    /**
     * 0 初始加载
     * 1 加载空
     * 2 加载异常
     * 3 上拉加载成功
     * 4 上拉加载无更多数据
     * 5 显示提示
     */

    private List<BookInfo> bookListAll;
    List<FavoriteContentInfo> favoriteContentInfos;
    /**
     * Holds the books ticked in edit mode, keyed by sid, so selecting the same book twice keeps
     * one entry. Its size is compared with bookList.size() to flip the select-all label between
     * "全选" and "取消".
     */
    private HashMap<Integer, BookInfo> selectBook;
    EditText etSearch;
    ImageView ivDelete;
    ImageView ivVoice;
    LinearLayout llSearchFrame;
    ImageView ivDeleteHistory;
    ImageView titleLeft;
    TextView titleRight;
    LinearLayout titleLayout;
    XRecyclerView mRecyclerView;
    LinearLayout searchTitle;
    TagFlowLayout mFlowLayout;
    MultiStateView multiStateView;
    ImageView ivSearchIcon;
    PullableScrollView scrollView;
    TextView searchStyle;
    /**
     * This page counter is shared by both modes. Title search sends it to the presenter as the
     * requested page, while content search reuses it as the batch number that the timer advances.
     */
    int pageIndex = 1;
    /**
     * Holds the rows currently shown and is created in initRecycleView. initData, showAudio and
     * the handler all call methods on it, so they rely on initRecycleView having run first.
     */
    List<BookInfo> bookList;
    //是否按书名搜索
    private boolean bSearchStyle = true;
    /**
     * Counts SEARCH_RESULT_IN_CONTENT messages since the current content search started.
     * searchBook resets it to zero, and the handler multiplies it by five and compares the result
     * with presenter.bookCount() to tell when every batch has answered.
     */
    private int notifyCount = 0;

    //按正文搜索的结果
    private HashMap<BookInfo, List<?>> searchResults;
    /**
     * Accumulates content-search hits across all batches, so an item click can still find the
     * match list of a book that arrived in an earlier batch. searchResults holds only the latest
     * batch.
     */
    private HashMap<BookInfo, List<?>> searchResultsAll;
    private BookShelfRecyclerViewAdapter listAdapter;
    /**
     * These are handler message codes outside the 0–5 range listed above, and they are compared
     * only in handler(Message).
     */
    private final int SHOW_TAGFLOW = 16;
    private final int SEARCH_RESULT_IN_CONTENT = 19;
    private final int DOWN_CHEK = 20;
    private final int SOCKET_ERROR = 32;
    private final int TIMER_CANCEL = 33;
    TimerTask task;
    /**
     * Drives the content-search batches. timerCancel cancels it and sets it to null, and
     * searchBook builds a fresh task whenever timer is null.
     */
    Timer timer;
    /**
     * Holds the trimmed query of the running search. onLoadMore reuses it, so later pages follow
     * the original query even if the box text has changed since.
     */
    private String key;
    /**
     * Holds the last BooksBean looked up in clickDownBook. The background runnable reads a local
     * copy instead, because another tap can overwrite this field before the runnable runs.
     */
    private BooksBean booksBean;
    private MyLinearLayoutManager manager;
    /**
     * Maps book id strings to download records. initDownMap fills it, and it is handed to the
     * adapter with every setBookList call.
     */
    private Map<String, DownMap> map;
    /**
     * Holds the edit-mode bar with the select-all, move, delete and favorite actions. Its
     * visibility is how hideBottomPop and onBackPressed tell whether edit mode is on.
     */
    LinearLayout ll_bottom;
    TextView tvChooseAll;
    TextView tvMove;
    TextView tvDelete;
    TextView tvCollect;

    private BookSearchPresenter presenter;
    private Dialog deleteDialog;
    /**
     * Finishes a delete on the UI thread. It dismisses the loading dialog if it is still showing,
     * rebinds the trimmed bookList and leaves edit mode. showView then switches to the empty state
     * when no rows are left. The runOnUiThread block in onEventMainThread calls it with run(); it
     * is never started as a thread.
     */
    Runnable updateThread = new Runnable() {

        @Override
        public void run() {

            if (deleteDialog != null && deleteDialog.isShowing()) {
                deleteDialog.dismiss();
            }
            listAdapter.setBookList(bookList, map);
            hideBottomPop();
            showView(bookList.size());


        }
    };

    private final int MSG_INIT = 0;
    private final int MSG_EMPTY = 1;
    private final int MSG_ERROR = 2;
    private final int MSG_MORE = 3;
    private final int MSG_STOP_MORE = 4;


    @Override
    protected int getLayoutView() {
        return R.layout.activity_book_search;
    }

    /**
     * The order of these calls matters. The presenter must exist before setFlowlayout reads the
     * search history, and initDownMap fills map before initRecycleView passes it to the adapter.
     */
    @Override
    protected void initContentView(Bundle savedInstanceState) {

        // The dialog cannot be cancelled, so the user cannot back out while a delete is running.
        // deleteBook or updateThread dismisses it.
        deleteDialog = AppContext.createLoadingDialog(BookSearchActivity.this, "正在删除数据");
        deleteDialog.setCanceledOnTouchOutside(false);
        deleteDialog.setCancelable(false);

        map = new HashMap<>();
        searchResultsAll = new HashMap<>();
        presenter = new BookSearchPresenter(this, BookSearchActivity.this);
        initView();
        initDownMap();
        initRecycleView();
        setFlowlayout();
    }

    /**
     * Adds every stored DownMap row to map under its book id, so a row with an id already present
     * replaces the earlier entry. If loading fails, the stack trace is printed and map keeps the
     * rows that were put before the failure.
     */
    private void initDownMap() {
        List<DownMap> list;
        try {
            list = AppContext.getInstance().getDaoSession().loadAll(DownMap.class);
            for (int i = 0; i < list.size(); i++) {
                String id = list.get(i).getBookid();
                map.put(id, list.get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Redraws the rows when the screen returns, so that the adapter shows the current data
        // without a new search.
        if (bookList != null && listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * This is the central UI update point. Search callbacks either send a message here or call
     * handleMessage directly. Each case then updates bookList, the adapter, and which of the
     * history area, the list or the MultiStateView is visible.
     */
    @Override
    protected void handler(Message msg) {
        switch (msg.what) {
            // A fresh result set replaces the current rows and the list scrolls to the top.
            // showView switches to the empty state when the set is empty.
            case MSG_INIT:
                if (bookList == null) {
                    bookList = new ArrayList<>();
                } else {
                    bookList.clear();
                }
                showComp(multiStateView);
                bookList.addAll((List<BookInfo>) msg.obj);
                listAdapter.setBookList(bookList, map);
                listAdapter.setClassName("BookSearchActivity");
                mRecyclerView.refreshComplete();
                mRecyclerView.scrollToPosition(0);
                listAdapter.notifyDataSetChanged();
                showView(bookList.size());
                break;
            // Hides the history area as well as the list, so only the empty state of
            // multiStateView stays visible.
            case MSG_EMPTY:
                showEmpty(multiStateView);
                mFlowLayout.setVisibility(View.GONE);
                scrollView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);
                break;
            case MSG_ERROR:
                showError(multiStateView);
                break;
            // A page with fewer than 20 books is taken as the last one. For example, 13 new books
            // are appended and the list gets setNoMore(true), so load-more stops firing.
            case MSG_MORE:
                List<BookInfo> moreDatas = (List<BookInfo>) msg.obj;
                bookList.addAll(moreDatas);
                listAdapter.setBookList(bookList, map);
                listAdapter.setClassName("BookSearchActivity");
                mRecyclerView.loadMoreComplete();
                if (moreDatas.size() < 20) {
                    mRecyclerView.setNoMore(true);
                }
                listAdapter.notifyDataSetChanged();
                showView(bookList.size());
                break;
            case MSG_STOP_MORE:
                mRecyclerView.loadMoreComplete();
                mRecyclerView.setNoMore(true);
                listAdapter.notifyDataSetChanged();
                break;
            case 5:
                ToastUtil.showLong(getBaseContext(), msg.obj.toString());
                break;
            // Returns to the history view after the box is cleared or the history changes. It also
            // re-enables the start and mode buttons that a content search disables.
            case SHOW_TAGFLOW:
                setFlowlayout();
                mFlowLayout.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.VISIBLE);

                titleRight.setEnabled(true);
                searchStyle.setEnabled(true);
                multiStateView.setVisibility(View.GONE);
                listAdapter.notifyDataSetChanged();
                break;
            // Each content batch lands here. A non-empty batch is appended and shown at once. An
            // empty batch ends the search only when notifyCount times five reaches bookCount. For
            // example, with 12 books to search, the third reply gives 15 >= 12, so the timer stops
            // and either the empty state or the no-more footer is shown.
            case SEARCH_RESULT_IN_CONTENT:
                if (selectBook == null) {
                    selectBook = new HashMap<>();
                } else {
                    selectBook.clear();
                }
                List<BookInfo> bookInfos = (List<BookInfo>) msg.obj;//搜索的结果书籍

                notifyCount++;
                int count = presenter.bookCount();//需要搜索的data总长
                if (bookInfos.size() > 0) {
                    int data = bookList.size();
                    bookList.addAll(bookInfos);
                    listAdapter.setBookList(bookList, map);
                    listAdapter.setClassName("BookSearchActivity");
                    mRecyclerView.scrollToPosition(0);
                    listAdapter.notifyDataSetChanged();
                    showComp(multiStateView);
                    titleRight.setEnabled(true);
                    searchStyle.setEnabled(true);


                } else {
                    if (count <= (notifyCount * 5)) {
                        timerCancel();
                        mRecyclerView.loadMoreComplete();
                        titleRight.setEnabled(true);
                        searchStyle.setEnabled(true);
                        if (bookList.size() == 0) {
                            showEmpty(multiStateView);
                            listAdapter.notifyDataSetChanged();
                        } else {
                            mRecyclerView.setNoMore(true);
                            listAdapter.notifyDataSetChanged();
                        }
                        // Returns straight out of handler instead of reaching the break. Nothing
                        // follows the switch, so the effect is the same.
                        return;
                    }
                }

            break;
            case TIMER_CANCEL:
                timerCancel();
                break;
            case SOCKET_ERROR:
                ToastUtil.showShort(BookSearchActivity.this, getString(R.string.socket_error));
                break;
            // The background check in clickDownBook sends this message, so the dialog is built
            // from the handler rather than on the pool thread. Any exception thrown while showing
            // it is printed and ignored.
            case DOWN_CHEK:
                CheckResult checkResult = (CheckResult) msg.obj;
                BuyVipToast buyVipToast = new BuyVipToast(BookSearchActivity.this);
                try {
                    buyVipToast.toaskDialog(checkResult);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
    }


    /**
     * Subscribed on the main thread. Type 101 is the event that deleteBook posts. Types 500 and
     * 502 carry a sid without the 190000000 offset, and types 52 to 54 carry the BookInfo itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEventMainThread(final MData mData) {

        switch (mData.type) {
            case 101://删除书架成功
                selectBook.clear();
                listAdapter.setSelectBook(selectBook);
                final List<BookInfo> deleteBooks = new ArrayList<>();
                // Works on a copy so the pool thread never iterates bookList while the UI thread
                // may be changing it. The actual removal from bookList happens on the UI thread
                // further down.
                final List<BookInfo> snapshot = new ArrayList<>(bookList);
                ThreadManager.getSinglePool().execute(new Runnable() {
                    @Override
                    public void run() {
                        // For each deleted book matched by sid, the code removes its folder and
                        // its catalog, mark, content, download, atlas and graffiti rows, and
                        // resets its BOOK_INFO row. deleteBooks receives both the event copy and
                        // the listed copy, so that removeAll can drop whichever instance bookList
                        // holds.
                        for (BookInfo bookInfo1 : (List<BookInfo>) mData.data) {
                            Iterator<BookInfo> iterator = snapshot.iterator();
                            while (iterator.hasNext()) {
                                BookInfo bookInfo2 = iterator.next();
                                if (bookInfo1.getSid() == bookInfo2.getSid()) {
                                    deleteBooks.add(bookInfo1);
                                    deleteBooks.add(bookInfo2);
                                    int sid;
                                    // A sid above 180000000 has that offset removed and gets a
                                    // leading "f" on its folder name. For example, sid 180000123
                                    // becomes 123 with folder "f123", while sid 4567 keeps folder
                                    // "4567". The SQL statements below use the reduced sid.
                                    if (bookInfo1.getSid() > 180000000) {
                                        sid = bookInfo1.getSid() - 180000000;
                                    } else {
                                        sid = bookInfo1.getSid();
                                    }
                                    String fileName = "";
                                    if (bookInfo1.getSid() > 180000000) {
                                        fileName = "f" + sid;
                                    } else {
                                        fileName = String.valueOf(sid);
                                    }
                                    String directory = FilePathUtils.getFilePath() + fileName;
                                    File filePath = new File(directory);
                                    if (filePath.exists()) {
                                        FileUtil.deleteFile(filePath);
                                    }

                                    try {
                                        // If any statement fails, the rest of this book's cleanup
                                        // is skipped, including updateSharedPreferences, but the
                                        // entry is still removed from the snapshot.
                                        String sql = "update BOOK_INFO set FILE_PATH = null ," + " IS_IMPORT = 0 where sid = " + sid;
                                        AppContext.getInstance().getDaoSession().getDatabase().execSQL(sql);

                                        AppContext.getInstance().getDaoSession().getDatabase().execSQL("DELETE FROM CATALOG_BEAN WHERE BOOKSID=" + sid);
                                        AppContext.getInstance().getDaoSession().getDatabase().execSQL("DELETE FROM NOTE_MARK WHERE BOOKSID=" + sid);
                                        AppContext.getInstance().getDaoSession().getDatabase().execSQL("DELETE FROM BOOK_MARK WHERE BOOKSID=" + sid);
                                        AppContext.getInstance().getDaoSession().getDatabase().execSQL("DELETE FROM CONTENT_BEAN WHERE BOOKSID=" + sid);
                                        AppContext.getInstance().getDaoSession().getDatabase().execSQL("DELETE FROM DOWN_MAP WHERE BOOKID=" + sid);
                                        AppContext.getInstance().getDaoSession().getDatabase().execSQL("DELETE FROM ALTES_DATA_BEAN WHERE BOOKID=" + sid);
                                        AppContext.getInstance().getDaoSession().getDatabase().execSQL("DELETE FROM GRAFFITI_INFO WHERE BOOK_SID=" + sid);
                                        presenter.updateSharedPreferences(bookInfo1.getSid());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Removes the entry through the iterator so the snapshot can
                                    // shrink while it is being walked.
                                    iterator.remove();

                                }
                            }
                        }

                        // The list removal, rebind and dialog dismissal go back to the UI thread
                        // through updateThread.
                        BookSearchActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                bookList.removeAll(deleteBooks);
                                updateThread.run();
                            }
                        });
                    }
                });
                break;
            case 500:
                updateUI(mData);
                break;
            case 502:
                updateUI(mData);
                break;
            // Refreshes the download icon and progress of the row that belongs to the book named
            // in the event.
            case 52:
            case 53:
            case 54://刷新图标
                DownMap downMap = mData.downMap;
                updateUI(mData.bookInfo, downMap);
                break;
        }
    }

    @Override
    public void showData() {
        //填充语音搜索内容
        showAudio();
    }

    /**
     * 刷新
     */
    private void updateUI(final MData mData) {
        // Listed rows carry the 190000000 offset that event sids lack, so an event sid of 42 is
        // matched against the row with sid 190000042. The adapter position used is the list index
        // plus one.
        int bookSid = mData.bookSid + 190000000;
        for (int i = 0; i < bookList.size(); i++) {
            if (bookList.get(i).getSid() == bookSid) {
                int position = i + 1;
                // Passes the book's size as the total, so that upUiRecycle can turn the progress
                // value into a percentage.
                upUiRecycle(position, bookSid, mData, Long.valueOf(bookList.get(i).getSize()));
            }

        }
    }

    /**
     * Only touches a row whose ViewHolder is currently bound at that adapter position. Rows above
     * the first visible position, or rows without a holder, are skipped.
     */
    private void upUiRecycle(int position, int id, MData mData, long total) {
        long progess = mData.progress;
        int firstVisibleItem = manager.findFirstVisibleItemPosition();
        BookShelfRecyclerViewAdapter.ViewHolder viewHolder = null;
        if (position - firstVisibleItem >= 0) {
            viewHolder = (BookShelfRecyclerViewAdapter.ViewHolder) mRecyclerView.findViewHolderForAdapterPosition(position);
            if (null != viewHolder) {
                if (viewHolder.progressBar == null || viewHolder.downimg == null || viewHolder.idRvMarkRead == null) {
                    return;
                }
                // For example, progress 512 of a total of 2048 gives 25, which
                // ToolsUtil.getProgress then maps.
                long dit = progess * 100 / total;
                int pro = ToolsUtil.getProgress(dit);
                // A classType of 52 brings back the download icon and hides the progress bar.
                // Otherwise a value below 100 shows the bar, and exactly 100 hides both views and
                // asks the adapter to redraw the row.
                if (mData.classType == 52) {
                    viewHolder.progressBar.setVisibility(View.GONE);
                    viewHolder.downimg.setVisibility(View.VISIBLE);
                } else {
                    if (pro != 100) {
                        viewHolder.progressBar.setProgress(pro);
                        viewHolder.downimg.setVisibility(View.GONE);
                        viewHolder.progressBar.setVisibility(View.VISIBLE);

                    } else if (pro == 100) {
                        viewHolder.progressBar.setVisibility(View.GONE);
                        viewHolder.downimg.setVisibility(View.GONE);
                        listAdapter.notifyItemChanged(position);
                    }
                }
            }
        }
    }

    /**
     * Rows are matched on the listed sid with no offset. doAnim then works on the same position,
     * the list index plus one.
     */
    private void updateUI(final BookInfo bookInfo, DownMap downMap) {
        int bookSid = bookInfo.getSid();
        for (int i = 0; i < bookList.size(); i++) {
            int id = bookList.get(i).getSid();
            if (id == bookSid) {
                int position = i + 1;
                doAnim(position, downMap, id);
            }
        }

    }

    private void doAnim(int position, DownMap downMap, int id) {

        int firstVisibleItem = manager.findFirstVisibleItemPosition();
        BookShelfRecyclerViewAdapter.ViewHolder viewHolder = null;
        if (position - firstVisibleItem >= 0) {
            viewHolder = (BookShelfRecyclerViewAdapter.ViewHolder) mRecyclerView.findViewHolderForAdapterPosition(position);
            if (null != viewHolder) {
                if (viewHolder.progressBar == null || viewHolder.downimg == null || viewHolder.idRvMarkRead == null) {
                    return;
                }
                if (downMap != null) {
                    // The bar value is the finished units as a share of the total. For example,
                    // after ToolsUtil.getProgress, 30 of 120 gives 25 and moves the bar. A result
                    // of 100 or more leaves the bar value unchanged.
                    int count = ToolsUtil.getProgress(downMap.getProgess());
                    int max = ToolsUtil.getProgress(downMap.getCount());
                    int dit = count * 100 / max;
                    if (dit < 100) {
                        viewHolder.progressBar.setProgress(dit);
                    }
                    viewHolder.downimg.setVisibility(View.GONE);
                    viewHolder.progressBar.setVisibility(View.VISIBLE);

                    // Status 52 brings back the download icon. A finished count together with
                    // status 1005 hides both views, reloads map so the adapter sees the completed
                    // record, redraws the row and shows the completion toast.
                    if (downMap.getStatu() == 52) {
                        viewHolder.progressBar.setVisibility(View.GONE);
                        viewHolder.downimg.setVisibility(View.VISIBLE);
                    } else if (downMap.getCount() == downMap.getProgess() && downMap.getStatu() == 1005) {
                        viewHolder.progressBar.setVisibility(View.GONE);
                        viewHolder.downimg.setVisibility(View.GONE);
                        initDownMap();
                        listAdapter.notifyItemChanged(position);
                        ToastUtil.downCompleteToast(this);
                    }

                    // When both progress views are hidden, the row shows the "未读" mark. The check
                    // below hides the mark again unless the download is complete; in the complete
                    // case the shared preferences for this id are updated instead.
                    if (viewHolder.progressBar.getVisibility() == View.GONE && viewHolder.downimg.getVisibility() == View.GONE) {
                        viewHolder.idRvMarkRead.setVisibility(View.VISIBLE);
                        viewHolder.idRvMarkRead.setText("未读");
                    }
                    if (downMap.getCount() == downMap.getProgess() && downMap.getStatu() == 1005) {
                        presenter.updateSharedPreferences(id);
                    } else {
                        viewHolder.idRvMarkRead.setVisibility(View.GONE);
                    }
                }

            }
        }
    }


    /**
     * Restores the mode from MMKV key "searchStyle", where true, the default, is title mode, and
     * sets the mode label and hint to match. It then wires the click, text and editor listeners.
     */
    private void initView() {
        selectBook = new HashMap<>();
        searchStyle.setVisibility(View.VISIBLE);
        bSearchStyle = (boolean) MMKVUtils.get("searchStyle", true);
        if (bSearchStyle) {
            searchStyle.setText("书名");
            etSearch.setHint("书名或编号关键字");

        } else {
            searchStyle.setText("内容");
            etSearch.setHint("内容关键字");
        }

        etSearch.setText("");
        mFlowLayout.setVisibility(View.VISIBLE);
        multiStateView.setVisibility(View.GONE);
        searchStyle.setOnClickListener(this);
        titleRight.setOnClickListener(this);
        titleLeft.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        ivDeleteHistory.setOnClickListener(this);
        tvChooseAll.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        tvCollect.setOnClickListener(this);
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the box is treated as leaving the results. It stops any content-search
                // timer, exits edit mode and queues SHOW_TAGFLOW to bring back the history tags.
                if (s.length() > 0) {
                    ivDelete.setVisibility(View.VISIBLE);
                } else {

                    ivDelete.setVisibility(View.GONE);
                    multiStateView.setVisibility(View.GONE);
                    mFlowLayout.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.VISIBLE);
                    hideBottomPop();
                    timerCancel();
                    handler.sendEmptyMessage(SHOW_TAGFLOW);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action starts a search, and only for non-blank text.
                // Returning false leaves the event for default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String s = etSearch.getText().toString();
                    hideInputMethod();
                    if (!s.trim().equals("")) {
                        initData();
                        tvChooseAll.setText("全选");
                    } else {
                        ToastUtil.showLong(BookSearchActivity.this, "搜索内容不能为空");
                    }
                }

                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        boolean style;
        switch (v.getId()) {
            case R.id.title_left:

                hideBottomPop();
                finish();

                break;
            // Title searches do not stop the timer on their own, so a running content search is
            // stopped here before the new search begins.
            case R.id.tv_start_search:
                timerCancel();
                if (!etSearch.getText().toString().trim().equals("")) {
                    hideInputMethod();
                    initData();
                    tvChooseAll.setText("全选");
                } else {
                    ToastUtil.showLong(BookSearchActivity.this, "搜索内容不能为空");
                }

                break;
            // Deletion is refused while any listed book has a non-empty entry in
            // AppContext.downLoadMap, and also when nothing is selected. Otherwise a confirm
            // dialog appears, and confirming it shows the loading dialog and calls deleteBook.
            case R.id.tv_delete:
                List<BookInfo> bookInfoList = new ArrayList<>();
                if (bookList.size() > 0) {
                    for (BookInfo info : bookList) {
                        if (!TextUtils.isEmpty(AppContext.downLoadMap.get(info.getSid()))) {
                            bookInfoList.add(info);
                        }
                    }
                }
                if (bookInfoList.size() > 0) {
                    ToastUtil.showShort(this, "有书籍正在下载，请暂停后删除书籍");
                    return;
                }
                if (selectBook.size() == 0) {
                    ToastUtil.showShort(this, "请选择书籍");
                    return;
                }
                new MaterialDialog.Builder(this).title(R.string.prompt).content("是否删除选择的书籍？").positiveText(R.string.ok).negativeText(R.string.cancel).onPositive(
                        new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                                deleteDialog.show();
                                deleteBook();
                                tvChooseAll.setText("全选");
                            }
                        }).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                }).show();
                break;
            // Needs a network connection and a stored user. Without a user, a dialog offers the
            // login screen. With one, addFavorite checks that user's favorite limit.
            case R.id.tv_collcet:
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    ToastUtil.showShort(this, getString(R.string.check_net_fav));
                    return;
                }
                try {
                    UserInfo info = DaoUtils.getUserinf();
                    if (info != null) {
                        addFavorite(info.getFavorite_limit());
                    } else {
                        new MaterialDialog.Builder(this).content("请登录后添加云收藏").positiveText("登录").onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                Intent intent = new Intent(BookSearchActivity.this, LoginActivity.class);
                                startActivity(intent);
                            }
                        }).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Selects every listed book when fewer than all are selected, and otherwise clears the
            // selection. For example, with 5 rows and 3 selected, one tap selects all 5 and the
            // label becomes "取消".
            case R.id.tv_choose_all: {
                try {
                    if (selectBook.size() < bookList.size()) {
                        tvChooseAll.setText("取消");
                        for (int i = 0; i < bookList.size(); i++) {
                            BookInfo info = bookList.get(i);
                            info.setSelect(true);
                            selectBook.put(info.getSid(), info);
                        }
                    } else {
                        tvChooseAll.setText("全选");
                        selectBook.clear();
                    }
                    listAdapter.setSelectBook(selectBook);
                    listAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            // Flips the mode and saves it, updates the label and hint, clears the query and
            // reloads the history tags for the new mode.
            case R.id.tv_search_style:

                style = !bSearchStyle;
                bSearchStyle = style;
                MMKVUtils.put("searchStyle", style);
                if (bSearchStyle) {
                    searchStyle.setText("书名");
                    etSearch.setHint("书名或编号关键字");
                    timerCancel();
                } else {
                    searchStyle.setText("内容");
                    etSearch.setHint("内容关键字");
                }
                etSearch.setText("");
                mFlowLayout.setVisibility(View.VISIBLE);
                setFlowlayout();
                multiStateView.setVisibility(View.GONE);
                listAdapter.notifyDataSetChanged();
                break;
            // Deletes only history rows with SEARCH_TYPE 0, which is the type searchBook writes,
            // and then reloads the tags.
            case R.id.iv_delete_history:
                try {
                    String sql = "delete from BOOK_SEARCH_INFO where SEARCH_TYPE = 0 ";
                    AppContext.getInstance().getDaoSession().getDatabase().execSQL(sql);
                    handler.sendEmptyMessage(SHOW_TAGFLOW);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.iv_delete:
                timerCancel();
                etSearch.setText("");
                handler.sendEmptyMessage(SHOW_TAGFLOW);
                break;
        }
    }

    /**
     * The tags come from presenter.searchHistory for the current mode. Tapping a tag puts its
     * keyword in the box, moves the cursor to the end and runs a new search. Touching the tag area
     * hides the keyboard.
     */
    private void setFlowlayout() {
        mFlowLayout.setOnTouchListener(this);
        final List<BookSearchInfo> mData = presenter.searchHistory(bSearchStyle);
        mFlowLayout.setAdapter(new TagAdapter<BookSearchInfo>(mData) {

            @Override
            public View getView(FlowLayout parent, int position, BookSearchInfo o) {
                TextView tv = (TextView) getLayoutInflater().inflate(R.layout.search_text_item, mFlowLayout, false);
                tv.setText(o.getKeyWord());
                return tv;
            }
        });

        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                String key = mData.get(position).getKeyWord();
                etSearch.setText(key);
                etSearch.setSelection(key.length());
                hideInputMethod();
                initData();
                tvChooseAll.setText("全选");

                return true;
            }
        });

    }


    /**
     * Every fresh search clears the rows and resets to page 1 before calling searchBook. Content
     * mode sets pageIndex to 0 again when it starts its timer.
     */
    private void initData() {
        bookList.clear();
        pageIndex = 1;
        searchBook(bSearchStyle);
    }

    /**
     * 语音搜索
     */
    public void voiceSearch() {
        // Voice search needs a network connection. With one, the keyboard is closed and
        // RECORD_AUDIO is requested through askMultiplePermission, together with the message to
        // show the user.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtil.showShort(BookSearchActivity.this, getString(R.string.check_net_fav));
            return;
        }
        ToolsUtil.closeInputMethod(this);
        askMultiplePermission("您将无法使用语音搜索功能！", android.Manifest.permission.RECORD_AUDIO);

    }

    /**
     * Created on the first call to showAudio and reused for later voice searches. onDestroy calls
     * destory on it.
     */
    private VoiceUtil voice = null;


    public void showAudio() {
        if (voice == null) {
            // The recognised text replaces the query and starts a search in the current mode. This
            // path skips initData but still clears bookList, and searchBook sets pageIndex for
            // either mode.
            voice = new VoiceUtil(BookSearchActivity.this, new VoiceUtil.VoiceListener() {
                @Override
                public void onResult(String key) {
                    etSearch.setText(key);
                    etSearch.setSelection(key.length());
                    bookList.clear();
                    searchBook(bSearchStyle);
                }
            });
        }
        voice.startVoice();
    }


    /**
     * Creates bookList, the adapter and the layout manager. It then installs the listeners for
     * loading, item clicks, selection and the download control in each row.
     */
    @Override
    public void initRecycleView() {
        bookList = new ArrayList<>();
        listAdapter = new BookShelfRecyclerViewAdapter(BookSearchActivity.this);
        manager = new MyLinearLayoutManager(this);
        manager.setOrientation(MyLinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(7);
        mRecyclerView.setArrowImageView(R.drawable.progressloading);

        //默认关闭下拉
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // In content mode the refresh indicator is closed immediately. In either mode the
                // search is then rerun from page 1.
                if (!bSearchStyle) {
                    mRecyclerView.refreshComplete();
                    listAdapter.notifyDataSetChanged();
                }
                hideInputMethod();
                initData();
                tvChooseAll.setText("全选");
            }

            @Override
            public void onLoadMore() {
                // Title mode asks the presenter for the next page of the same key. Content mode
                // has no pages to fetch, so it only stops the load-more footer.
                if (bSearchStyle) {
                    pageIndex++;
                    presenter.bookSearchReault(key, pageIndex);
                } else {
                    handler.sendEmptyMessage(MSG_STOP_MORE);
                }
            }
        });
        listAdapter.setBookList(bookList, map);
        listAdapter.setViewType(true);
        listAdapter.setClassName("BookSearchActivity");
        listAdapter.setViewItemClick(new EasyRecyclerItemClick<BookInfo>() {
            @Override
            public void onClickListener(View view, int position, final BookInfo obj) {
                hideBottomPop();
                //判断是搜哪种，然后进行不同的跳转
                if (bSearchStyle) {
                    readBook(obj);
                } else {
                    String type = null;
                    String contentJson = null;
                    // searchResultsAll must hold an entry for obj. In content mode, books reach
                    // bookList only through setBookContentData, which adds them to
                    // searchResultsAll first.
                    List<?> searchResultList = searchResultsAll.get(obj);
                    Object bType = searchResultList.get(0);
                    if (bType instanceof CatalogBean) {
                        // Catalog matches are sent to the detail screen as JSON. OCS matches send
                        // an empty string and only the class name.
                        contentJson = JSON.toJSONString(searchResultList);
                        type = CatalogBean.class.getName();
                    } else if (bType instanceof OCSContentBean) {
                        type = OCSContentBean.class.getName();
                        contentJson = "";
                    }

                    // Books with areatype 6 open in ReadFaGuiBook with the query; all other books
                    // open SearchContentDetailActivity with the book, the match JSON, the class
                    // name and the query.
                    if (obj.getAreatype() == 6) {//法规
                        ReadFaGuiBook.actionStart(BookSearchActivity.this, obj, BookSearchActivity.class.getName(), etSearch.getText().toString(), true);
                    } else {
                        Intent intent = new Intent(BookSearchActivity.this, SearchContentDetailActivity.class);
                        intent.putExtra("bookInfo", obj);
                        intent.putExtra("contentJson", contentJson);
                        intent.putExtra("className", type);
                        intent.putExtra("searchKey", etSearch.getText().toString());
                        startActivity(intent);
                    }

                }
            }

            @Override
            public void OnItemLongClickListener(View view, BookInfo obj) {
                // A long press enters edit mode. The bottom bar appears without the move action,
                // the checkboxes show and the pressed book starts out selected.
                ll_bottom.setVisibility(View.VISIBLE);
                tvMove.setVisibility(View.GONE);
                tvCollect.setVisibility(View.VISIBLE);
                listAdapter.showCheckBox(true);
                obj.setSelect(true);
                selectBook.put(obj.getSid(), obj);
                listAdapter.setSelectBook(selectBook);
                listAdapter.notifyDataSetChanged();
                if (selectBook.size() == bookList.size()) {
                    tvChooseAll.setText("取消");
                } else {
                    tvChooseAll.setText("全选");
                }
            }
        });

        listAdapter.setBookSelectInterface(new BookSelectInterface<BookInfo>() {
            @Override
            public void check(BookInfo obj, boolean b) {
                // Keeps selectBook in step with the checkboxes, and updates the select-all label
                // whenever the counts become equal or differ.
                if (b) {
                    obj.setSelect(b);
                    selectBook.put(obj.getSid(), obj);
                } else {
                    selectBook.remove(obj.getSid());
                }
                if (selectBook.size() == bookList.size()) {
                    tvChooseAll.setText("取消");
                } else {
                    tvChooseAll.setText("全选");
                }
            }
        });
        mRecyclerView.setAdapter(listAdapter);
        listAdapter.setViewOnClick(new BookShelfRecyclerViewAdapter.ItemClickCallback<BookInfo>() {
            @Override
            public void onClick(View view, BookInfo obj, int position) {
                // Rows with a sid above 190000000 go to downUpload and all others go to
                // clickDownBook. The list is redrawn after either.
                boolean up = obj.getSid() > 190000000;
                if (up) {
                    downUpload(view, obj);
                } else {
                    clickDownBook(view, obj);
                }
                listAdapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * Posts an event whose sid has the 190000000 offset removed, so sid 190000042 is posted as 42.
     * The type is 502 when the row's progress bar is showing and 503 otherwise.
     */
    private void downUpload(View view, BookInfo obj) {
        if (((CircleProgressBar) view).getVisibility() == View.VISIBLE) {
            MData mData = new MData<>();
            mData.type = 502;
            mData.bookSid = obj.getSid() - 190000000;
            EventBus.getDefault().post(mData);
        } else {
            MData mData = new MData<>();
            mData.type = 503;
            mData.bookSid = obj.getSid() - 190000000;
            EventBus.getDefault().post(mData);
        }
    }

    @Override
    public void readBook(BookInfo obj) {
        try {
            // Opens a book only when it has no download record, or when its record has status
            // 1005. A type-2 book without permission "1" goes to the VIP check instead of opening.
            DownMap downMap = DaoUtils.getDownMap(obj.getSid());
            //设置权限
            String permission = UserUtil.checkReadPermission(obj);
            if (downMap != null) {
                if (downMap.getStatu() != 1005) {
                    return;
                }
            }
            if (!permission.equals("1") && obj.getType() == 2) {
                checkVip(permission);
                return;
            }
            if (obj.getAreatype() == 7) {//外链文档

                // An areatype-7 book uses its sid minus 190000000 as its ThreadInfo id. The file
                // opens in another app only when it exists and finished equals size.
                int threadInfoId = obj.getSid() - 190000000;
                ThreadInfo threadInfo = AppContext.getInstance().getDaoSession()
                        .queryBuilder(ThreadInfo.class)
                        .where(ThreadInfoDao.Properties.Id.eq(threadInfoId)).build().unique();
                if (threadInfo != null) {
                    String filepath = threadInfo.getFielPath();
                    File newFile = new File(filepath);
                    if (newFile.exists()) {
                        if (threadInfo.getFinished() == threadInfo.getSize()) {
                            new CallOtherOpenFile().openFile(this, filepath, newFile.getName());
                        } else {
                            ToastUtil.showShort(this, "该书还未下载完成，请等待下载完成！");
                        }
                    }
                } else {
                    // When no ThreadInfo row exists, the row with that id is reset to zero
                    // progress and pointed at other/<book text> under the download folder.
                    ToastUtil.showShort(this, "本书可能已被清理，请重新下载！");
                    String targetdirectory = FilePathUtils.getFilePath() + "other/" + obj.getText();
                    String sql = "UPDATE THREAD_INFO set START =0,END=0, FINISHED=0,FIEL_PATH=? WHERE ID=" + threadInfoId;
                    AppContext.getInstance().getDaoSession().getDatabase().execSQL(sql, new Object[]{targetdirectory});
                    listAdapter.notifyDataSetChanged();
                }
            } else {
                AppUtils.catalogClick(this, obj, -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clickDownBook(View view, final BookInfo obj) {
        // Tapping the row's progress view toggles the download. A visible bar posts a pause event,
        // with type 1004 for "zxd" formats and 52 otherwise. A hidden bar starts a download on the
        // single-thread pool.
        if (!SystemUtils.isNetworkConnected()) {
            ToastUtil.showShort(BookSearchActivity.this, getResources().getString(R.string.socket_error));
            return;
        }

        booksBean = DaoUtils.getBooksBean(obj.getSid());
        // Local copy for the pool thread, because booksBean is a field that the next tap can
        // replace before the thread runs.
        final BooksBean clickedBean = booksBean;
        if (((CircleProgressBar) view).getVisibility() == View.VISIBLE) {//暂停下载
            MData mData = new MData<BookInfo>();
            if (booksBean != null && booksBean.getFormat().contains("zxd")) {
                mData.type = 1004;
            } else {
                mData.type = 52;
            }
            mData.bookInfo = obj;
            EventBus.getDefault().post(mData);
        } else if (((CircleProgressBar) view).getVisibility() == View.GONE) {//开始下载
            ThreadManager.getSinglePool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        List<Integer> sids = new ArrayList<>();
                        sids.add(obj.getSid());
                        CheckResult checkResult = new BuyVipToast(BookSearchActivity.this).checkToaskDialog(sids);
                        // A successful check with a non-zero type means the download is not
                        // started. Instead, DOWN_CHEK passes the result to the handler, which
                        // shows the dialog.
                        if (checkResult.getStatus().equals("success") && checkResult.getType() != 0) {
                            Message msg = Message.obtain();
                            msg.what = DOWN_CHEK;
                            msg.obj = checkResult;
                            handler.sendMessage(msg);
                            return;
                        }
                        if (clickedBean != null && clickedBean.getFormat().contains("zxd")) {
                            String url = ApiConstants.BASE_URL + clickedBean.getUrl();
                            downOcs(url, obj);
                        } else {
                            sendDownBook(obj);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Only timeouts and unknown hosts produce the socket-error toast; any
                        // other failure is only printed.
                        if (e instanceof SocketTimeoutException || e instanceof UnknownHostException) {
                            Message msg = Message.obtain();
                            msg.what = SOCKET_ERROR;
                            handler.sendMessage(msg);
                        }
                    }
                }
            });
        }
    }


    public void downOcs(String path, BookInfo bookInfo) {
        DownMap downMap = DaoUtils.getDownMap(String.valueOf(bookInfo.getSid()));
        AppUtils.startDownOcsService(BookSearchActivity.this, bookInfo, downMap, path);
    }

    public void sendDownBook(BookInfo obj) {
        // Gathers the book's CatalogBean and AltesDataBean rows. It then marks the book's DownMap
        // as not paused with status 51 and starts the service. Without a DownMap row, nothing
        // starts.
        List<CatalogBean> beans = AppContext.getInstance().getDaoSession().queryBuilder(CatalogBean.class)
                .where(CatalogBeanDao.Properties.Booksid.eq(obj.getSid())).list();

        List<AltesDataBean> data = AppContext.getInstance().getDaoSession().queryBuilder(AltesDataBean.class)
                .where(AltesDataBeanDao.Properties.Bookid.eq(obj.getSid())).list();

        DownMap downMap = AppContext.getInstance().getDaoSession()
                .queryBuilder(DownMap.class).where(DownMapDao.Properties.Bookid.eq(obj.getSid())).build().unique();
        if (downMap != null) {
            downMap.setPause(false);
            downMap.setStatu(51);
            AppUtils.startDownGmlService(BookSearchActivity.this, obj, downMap, beans, data);
        }
    }

    @Override
    public void setBookData(List<BookInfo> books) {
        // Handles the first page of a title search. Books whose sid is already listed are dropped,
        // and MSG_INIT runs synchronously through handleMessage, so this method must be called on
        // the UI thread.
        if (selectBook == null) {
            selectBook = new HashMap<>();
        }
        List<BookInfo> tmp = new ArrayList<>();
        for (BookInfo info : books) {
            for (BookInfo bookInfo1 : bookList) {
                if (info.getSid() == bookInfo1.getSid()) {
                    tmp.add(info);
                }
            }
        }
        books.removeAll(tmp);

        Message message = new Message();
        message.what = MSG_INIT;
        message.obj = books;
        handler.handleMessage(message);

    }

    private void showView(int data) {
        // Any positive count switches from the history view to the results. Zero runs MSG_EMPTY
        // immediately instead of queueing it.
        if (data > 0) {
            scrollView.setVisibility(View.GONE);
            mFlowLayout.setVisibility(View.GONE);
            showComp(multiStateView);
        } else {
            Message message = new Message();
            message.what = MSG_EMPTY;
            handler.handleMessage(message);
        }
    }

    @Override
    public void setBookContentData(Object books) {
        // Handles one content-search batch. Every hit is kept in searchResultsAll for later item
        // clicks, but only books not yet listed are passed on to SEARCH_RESULT_IN_CONTENT.
        searchResults = (HashMap<BookInfo, List<?>>) books;
        List<BookInfo> tmpBookList = new ArrayList<>();
        for (BookInfo book : searchResults.keySet()) {
            tmpBookList.add(book);
        }
        searchResultsAll.putAll(searchResults);
        List<BookInfo> tmp = new ArrayList<>();
        for (BookInfo info : tmpBookList) {
            for (BookInfo bookInfo1 : bookList) {
                if (info.getSid() == bookInfo1.getSid()) {
                    tmp.add(info);
                }
            }
        }
        tmpBookList.removeAll(tmp);

        Message message = new Message();
        message.what = SEARCH_RESULT_IN_CONTENT;
        message.obj = tmpBookList;
        handler.handleMessage(message);
    }

    @Override
    public void setMoreData(List<BookInfo> books) {
        List<BookInfo> tmp = new ArrayList<>();
        for (BookInfo info : books) {
            for (BookInfo bookInfo1 : bookList) {
                if (info.getSid() == bookInfo1.getSid()) {
                    tmp.add(info);
                }
            }
        }
        books.removeAll(tmp);

        if (books.size() > 0) {
            Message message = new Message();
            message.what = MSG_MORE;
            message.obj = books;
            handler.handleMessage(message);
        } else {
            handler.sendEmptyMessage(MSG_STOP_MORE);
        }

    }

    /**
     * 隐藏输入法
     */
    private void hideInputMethod() {
        // Asks for the keyboard on etSearch and then hides it from that view's window, so the
        // keyboard ends up closed.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //显示或者隐藏输入法
        imm.showSoftInput(etSearch, InputMethodManager.SHOW_FORCED);
        imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        hideInputMethod();
        // Returning false lets the tag layout still handle the touch after the keyboard is hidden.
        return false;
    }


    private void searchBook(final boolean bClassStyle) {
        hideBottomPop();
        showLoding(multiStateView);

        // The trimmed text is also stored in key, so later pages and batches search for exactly
        // this string.
        key = etSearch.getText().toString().trim();
        if (!key.isEmpty()) {

            // Each query is stored once per keyword as search type 0. A new keyword is inserted,
            // while a repeated one only has its CREATE_DATA moved to now.
            BookSearchInfo bookSearchInfo = AppContext.getInstance().getDaoSession().getBookSearchInfoDao()
                    .queryBuilder().where(BookSearchInfoDao.Properties.KeyWord.eq(key),
                            BookSearchInfoDao.Properties.SearchType.eq(0)).limit(1).offset(0).build().unique();
            if (bookSearchInfo == null) {
                BookSearchInfo info = new BookSearchInfo();
                info.setKeyWord(key);
                info.setCreateData(AppContext.getInstance().nowTime());
                info.setSearchType(0);
                //保存搜索记录
                AppContext.getInstance().getDaoSession().insert(info);
            } else {
                String sql = "update BOOK_SEARCH_INFO set CREATE_DATA = ? where KEY_WORD = ? and SEARCH_TYPE = 0";
                AppContext.getInstance().getDaoSession().getDatabase()
                        .execSQL(sql, new Object[]{AppContext.getInstance().nowTime(), key});
            }

            if (bSearchStyle) {
                pageIndex = 1;
                presenter.bookSearchReault(key, 1);
            } else {
                bookListAll = new ArrayList<>();
                // Content mode searches every book that presenter.getAllBooks returns, five at a
                // time, with each batch submitted to the short pool.
                bookListAll.addAll(presenter.getAllBooks(bClassStyle));
                if (bookListAll.size() > 0) {
                    timerCancel();
                    if (timer == null) {
                        pageIndex = 0;
                        task = new TimerTask() {
                            @Override
                            public void run() {
                                pageIndex++;
                                ThreadManager.getShortPool().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        List<BookInfo> datas = new ArrayList<BookInfo>();
                                        // For example, with 12 books, pages 1 to 3 take the ranges
                                        // 0–5, 5–10 and 10–12. Page 4 would begin at 15, which is
                                        // past the end, so TIMER_CANCEL is sent instead.
                                        int endIndex = pageIndex * 5 >= bookListAll.size() ? bookListAll.size() : pageIndex * 5;
                                        int beginIndex = (pageIndex - 1) * 5 >= 0 ? (pageIndex - 1) * 5 : 0;
                                        if (beginIndex < bookListAll.size()) {
                                            datas.addAll(bookListAll.subList(beginIndex, endIndex));
                                            presenter.bookSearchContentResult(key, datas);
                                        } else {
                                            handler.sendEmptyMessage(TIMER_CANCEL);
                                        }
                                    }
                                });
                            }
                        };
                        timer = new Timer();
                    }
                    // The first batch runs at once and the next ones every 1000 ms. The start and
                    // mode buttons stay disabled until a batch result or SHOW_TAGFLOW enables them
                    // again.
                    timer.schedule(task, 0, 1000);
                    notifyCount = 0;
                    titleRight.setEnabled(false);
                    searchStyle.setEnabled(false);
                } else {
                    // No books to search means an empty result, shown right away.
                    Message message = new Message();
                    message.what = MSG_EMPTY;
                    handler.handleMessage(message);
                }
            }
        }
    }

    private void checkVip(String permission) {
        BuyVipToast.checkVip(this, permission);
    }

    private void timerCancel() {
        // Stops future batches and sets timer to null, so the next content search builds a new
        // Timer and task. A java.util.Timer cannot schedule again once it has been cancelled.
        if (timer != null && task != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (voice != null) {
            voice.destory();
        }
        // Timer cancellation is queued as a TIMER_CANCEL message, and the start and mode buttons
        // are set back to enabled.
        handler.sendEmptyMessage(TIMER_CANCEL);
        titleRight.setEnabled(true);
        searchStyle.setEnabled(true);
        if (voice != null) {
            voice.destory();
        }

    }

    @Override
    public void onBackPressed() {

        // In edit mode, Back reruns the search and leaves edit mode instead of closing the screen.
        if (ll_bottom.getVisibility() == View.VISIBLE) {
            initData();
            hideBottomPop();
        } else {
            finish();
        }
    }

    private void hideBottomPop() {
        // Acts only while the bottom bar is visible. It hides the bar and the checkboxes and
        // clears the selection, creating the map if it is null.
        if (ll_bottom.getVisibility() == View.VISIBLE) {
            ll_bottom.setVisibility(View.GONE);
            listAdapter.showCheckBox(false);
            if (selectBook != null) {
                selectBook.clear();
            } else {
                selectBook = new HashMap<>();
            }
            listAdapter.setSelectBook(selectBook);
            listAdapter.notifyDataSetChanged();
        }
    }

    private void deleteBook() {
        // For each selected sid, resets READ_SCHEDULE and removes the bookshelf row. It then posts
        // type 101 with the books reloaded by sid, and onEventMainThread does the file and table
        // cleanup when that event arrives.
        if (selectBook.size() == 0) {
            ToastUtil.showShort(AppContext.getInstance(), "请选择书籍");
            return;
        }

        try {
            List<BookInfo> bookInfos = new ArrayList<>();
            for (Integer key : selectBook.keySet()) {
                AppContext.getInstance().getDaoSession().getDatabase()
                        .execSQL("update BOOK_INFO  set READ_SCHEDULE = 0 where sid =" + key);

                AppContext.getInstance().getDaoSession().getDatabase()
                        .execSQL("delete from BOOK_SHELF_INFO where BOOK_SID =" + key);

                BookInfo bookInfo = DaoUtils.uniqueBookInfo(String.valueOf(key));
                bookInfos.add(bookInfo);
            }
            deleteDialog.dismiss();
            MData mData = new MData<BookInfo>();
            mData.type = 101;
            mData.data = bookInfos;
            EventBus.getDefault().post(mData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    ///添加云收藏
    private void addFavorite(int limit) {
        // Only favorite limits 1 and 2 allow adding cloud favorites; in that case the whole
        // selection is sent to the presenter.
        if (limit == 1 || limit == 2) {
            presenter.addFavoriteToAll(selectBook);
        } else {
            ToastUtil.showShort(this, "没有开通云收藏功能");
        }

    }

    @Override
    public void addSuccess(int contentSize, int collectSize, List<FavoriteContentInfo> list) {

        favoriteContentInfos = list;
        try {
            for (FavoriteContentInfo info : list) {
                // Each returned res_sid is looked up in selectBook, so the selection must stay
                // unchanged until this callback arrives.
                BookInfo bookInfo = selectBook.get(info.getRes_sid());

                String sql = "update BOOK_INFO  set IS_FAVORITE  = '1' where sid = '" + bookInfo.getSid() + "'";
                AppContext.getInstance().getDaoSession().getDatabase().execSQL(sql);

                sql = "update FAVORITE_CONTENT_INFO set RES_NAME = ? where " +
                        "RES_SID='" + bookInfo.getSid() + "' and  sid ='" + info.getSid() + "'";
                AppContext.getInstance().getDaoSession().getDatabase().execSQL(sql, new Object[]{bookInfo.getText()});
            }
            if (contentSize == -1 && collectSize <= 0) {
                ToastUtil.showShort(this, getString(R.string.fav_success));
                //刷新搜索数据,并把正在编辑的页面复位
                initData();
                hideBottomPop();
                MData mData = new MData<BookInfo>();
                mData.type = 157;
                EventBus.getDefault().post(mData);
            } else {
                presenter.addFavoriteDialog(BookSearchActivity.this, list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void addError(AddFavoriteInfo errorInfo) {

        showComp(multiStateView);
        // A returned URL is cut to the part that starts at "/client" and shown in a web dialog.
        // Without a URL, the error message is shown as a toast.
        if (!TextUtils.isEmpty(errorInfo.getUrl())) {
            int index = errorInfo.getUrl().indexOf("/client");
            String url = errorInfo.getUrl().substring(index);
            new BuyVipToast(BookSearchActivity.this).showDialogWebView(url);
        } else {
            ToastUtil.showShort(this, errorInfo.getMsg());
        }
    }

    @Override
    public void errorMsg(final String error) {
        // Posts to handler, so the toast is shown from the handler's thread even when the
        // presenter calls this from a worker thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showShort(BookSearchActivity.this, error);
            }
        });
    }

    @Override
    public void moveSuccess(String gradeSid, String msg) {
        // An empty message means success and triggers the same reset as a full favorite success;
        // otherwise the message is shown as a toast.
        if (msg.isEmpty()) {
            ToastUtil.showShort(this, getString(R.string.fav_move_class));
            //刷新搜索数据,并把正在编辑的页面复位
            initData();
            hideBottomPop();
            MData mData = new MData<BookInfo>();
            mData.type = 157;
            EventBus.getDefault().post(mData);
        } else ToastUtil.showShort(this, msg);
    }

    @Override
    public void copySuccess(String gradeSid, String msg) {

    }

    @Override
    public void isEmpty() {
        ToastUtil.showShort(this, "请选择要加入云收藏的规范或图集");
    }


}
