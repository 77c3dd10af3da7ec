/*
 * Shows one category's books in a pull-to-refresh list, lets the user multi-select rows to add to
 * cloud favorites, and opens a book on tap. A presenter does the loading and answers through the
 * BookListView callbacks, which mostly post a Message that the handler applies to the list,
 * adapter and state view. The page counter starts at 0 on each refresh and grows by one per
 * load-more. Selection state is shared by selectBook, the adapter and a bottom bar found in the
 * host activity. Notice rows not yet stored locally are fetched by a background task, saved as a
 * file plus a database row, and opened in a reader.
 */
package com.calnolia.app.ui.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kennyc.view.MultiStateView;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.request.RequestCall;
import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.app.Url;
import com.calnolia.app.base.LazyFragment;
import com.calnolia.app.presenter.BookListPresenter;
import com.calnolia.app.recycleviewitem.IClickListener;
import com.calnolia.app.ui.BookDetailActivity_New;
import com.calnolia.app.ui.booklist.BookListActivity;
import com.calnolia.app.ui.LoginActivity;
import com.calnolia.app.ui.adapter.BookListAdapter_new;
import com.calnolia.app.ui.bookread.ReadFaGuiBook;
import com.calnolia.app.ui.view.BookListView;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.app.utils.payutils.BuyVipToast;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.bookread.ContentRoot;
import com.calnolia.base.bean.entity.AreaInfo;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.CategoryInfo;
import com.calnolia.base.bean.entity.ContentBean;
import com.calnolia.base.bean.entity.FavoriteContentInfo;
import com.calnolia.base.bean.entity.RegionInfo;
import com.calnolia.base.bean.entity.UserInfo;
import com.calnolia.base.bean.favorite.AddFavoriteInfo;
import com.calnolia.base.bean.gen.ContentBeanDao;
import com.calnolia.base.bookdown.DownMap;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.utils.CMD;
import com.calnolia.base.utils.FilePathUtils;
import com.calnolia.base.utils.MMKVUtils;
import com.calnolia.base.utils.NetworkUtils;
import com.calnolia.base.utils.SystemUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookListFragment_new extends LazyFragment implements BookListView, View.OnClickListener {

    /**
     * Host activity, cast in onAttach, so attaching to any other activity type throws
     * ClassCastException there; it is also used to find the bottom bar views and to start
     * activities.
     */
    private BookListActivity mContext;

    public CategoryInfo getSortInfo() {
        return sortInfo;
    }

    /**
     * Read from the arguments in initView; its areatype picks which presenter load runs, and
     * areatype 6 also turns off long-press favoriting.
     */
    private CategoryInfo sortInfo;
    /**
     * Rows currently shown; the handler clears and refills this list in place and hands it to the
     * adapter again after each change.
     */
    private List<BookInfo> bookList;
    private BookListAdapter_new bookListAdapter;
    /**
     * Message codes the handler switches on; the download task's toast message uses the literal
     * 0x10, which no constant here shares.
     */
    private final int MSG_INIT = 0;
    private final int MSG_EMPTY = 1;
    private final int MSG_ERROR = 2;
    private final int MSG_MORE = 3;
    private final int MSG_STOP_MORE = 4;
    private final int MSG_ERROR_MORE = 5;
    private final int CHECK_BOOKS = 6;
    private final int CANCAL_CHECK = 7;
    /**
     * Location filters from the arguments, sent with the category for non-zero areatypes and with
     * every load-more request.
     */
    private RegionInfo region;
    private AreaInfo province;
    private AreaInfo area;
    /**
     * Row last tapped; showDate passes this field to the download task, so it always refers to the
     * most recent tap.
     */
    private BookInfo info;

    private LinearLayout bottomPop;
    private TextView tvCollect;
    private TextView tvCancel;
    private TextView tvCopy;
    private TextView tvMove;
    private TextView tvDelete;
    /**
     * Loading dialog created once in initView; shown while favorites are added and dismissed by
     * the favorite, copy, move and error callbacks.
     */
    private Dialog dialog;

    private BookListPresenter presenter;
    /**
     * Selected rows keyed by sid, so one book can occupy only one entry; it is first created on a
     * long press, and comparing its size with bookList's size decides the select-all label.
     */
    private HashMap<Integer, BookInfo> selectBook;
    HorizontalDividerItemDecoration itemDecoration;

    @Bind(R.id.xrecyclerView)
    XRecyclerView mRecyclerView;
    @Bind(R.id.netwokr_dis)
    LinearLayout netWorkDis;
    @Bind(R.id.multiStateView)
    MultiStateView multiStateView;
    /**
     * Zero-based page index: setBooksData resets it to 0, onLoadMore increments it before each
     * request, and MSG_ERROR_MORE decrements it so the next load-more asks for the failed page
     * again.
     */
    private int pager = 0;
    List<FavoriteContentInfo> favoriteContentInfos;

    @Override
    public int getLayoutRes() {
        return R.layout.xrecyclerview_layout;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the bottom bar lookups in initBottomPop and for starting activities.
        this.mContext = (BookListActivity) context;
    }

    /**
     * Packs the four filters under fixed keys; initView reads them back with the same keys, so
     * both must change together.
     */
    public static BookListFragment_new newInstance(CategoryInfo sortInfo, RegionInfo region, AreaInfo province, AreaInfo area) {
        BookListFragment_new fragment = new BookListFragment_new();
        Bundle arg = new Bundle();
        arg.putParcelable("CategoryInfo", sortInfo);
        arg.putParcelable("region", region);
        arg.putParcelable("province", province);
        arg.putParcelable("area", area);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    protected void handler(Message msg) {
        switch (msg.what) {
            case MSG_INIT:
                // Reuses the existing list when there is one; the new page arrives in the message
                // Bundle under "books".
                if (bookList == null) {
                    bookList = new ArrayList<>();
                } else {
                    bookList.clear();
                }
                List<BookInfo> bs = (List<BookInfo>) msg.getData().getSerializable("books");
                bookList.addAll(bs);
                // Offline with no rows shows the error state instead; offline with rows still
                // shows them, with the offline banner visible.
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    if (bookList == null || bookList.size() < 1) {
                        error();
                        break;
                    }
                    if (netWorkDis != null) {
                        netWorkDis.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (netWorkDis != null) {
                        netWorkDis.setVisibility(View.GONE);
                    }
                }
                bookListAdapter.setBooks(bookList);
                if (mRecyclerView != null) {
                    mRecyclerView.refreshComplete();
                    // Jumps back to the top because a refresh replaces the whole list with page 0.
                    mRecyclerView.scrollToPosition(0);
                }
                bookListAdapter.notifyDataSetChanged();
                showComp(multiStateView);
                break;
            case MSG_EMPTY:
                // Same banner rule as MSG_INIT, but the list is emptied and the empty state shown
                // regardless.
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    if (netWorkDis != null) {
                        netWorkDis.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (netWorkDis != null) {
                        netWorkDis.setVisibility(View.GONE);
                    }
                }
                bookList.clear();
                bookListAdapter.setBooks(bookList);
                if (mRecyclerView != null) {
                    mRecyclerView.refreshComplete();
                }
                bookListAdapter.notifyDataSetChanged();
                showEmpty(multiStateView);
                break;
            case MSG_ERROR:
                // Leaves selection mode first so the bottom bar does not stay over the error view.
                if (bottomPop.getVisibility() == View.VISIBLE) {
                    hideBottomPopuWindow();
                }
                showError(multiStateView);
                break;
            case MSG_MORE:
                List<BookInfo> books = (List<BookInfo>) msg.getData().getSerializable("books");
                // Drops incoming books whose sid is already listed, so overlapping pages add no
                // duplicate rows; e.g. listed sids 1, 2, 3 and a page of 3, 4 append only 4.
                // Matches are collected first and removed afterwards, since removing from books
                // while iterating it would throw ConcurrentModificationException.
                List<BookInfo> removeBook = new ArrayList<>();
                for (BookInfo oldbook : bookList) {
                    for (BookInfo newBook : books) {
                        if (newBook.getSid() == oldbook.getSid()) {
                            removeBook.add(newBook);
                        }
                    }
                }
                books.removeAll(removeBook);
                bookList.addAll(books);
                // New rows mean not every row is selected any more, so the label goes back to 全选;
                // it stays 取消 only while the selection covers all rows.
                if (bookList != null && selectBook != null) {
                    if (bookList.size() > selectBook.size()) {
                        tvCancel.setText("全选");
                    } else {
                        tvCancel.setText("取消");
                    }
                }
                bookListAdapter.setBooks(bookList);
                bookListAdapter.notifyDataSetChanged();
                if (mRecyclerView != null) {
                    mRecyclerView.loadMoreComplete();
                }
                // The size is checked after duplicates are removed, so a page made only of known
                // books also ends load-more.
                if (books.size() == 0) {
                    handler.sendEmptyMessage(MSG_STOP_MORE);
                }
                break;
            case MSG_STOP_MORE:
                // Tells the recycler there are no further pages, so it stops calling onLoadMore.
                mRecyclerView.setNoMore(true);
                bookListAdapter.notifyDataSetChanged();
                break;
            // A failed page leaves selection mode, steps the page back and ends load-more; rows
            // already loaded stay.
            case MSG_ERROR_MORE:
                if (bottomPop.getVisibility() == View.VISIBLE) {
                    hideBottomPopuWindow();
                }
                pager--;
                if (mRecyclerView != null) {
                    mRecyclerView.loadMoreComplete();
                }
                break;
            case CHECK_BOOKS:
                // Shows the host activity's bottom bar and routes its select-all and collect
                // buttons to onClick; the label reads 取消 when every row is selected and 全选
                // otherwise.
                bottomPop.setVisibility(View.VISIBLE);
                if (selectBook.size() == bookList.size()) {
                    tvCancel.setText("取消");
                } else {
                    tvCancel.setText("全选");
                }
                tvCancel.setOnClickListener(this);
                tvCollect.setOnClickListener(this);
                break;
            case CANCAL_CHECK:
                // After a copy or move, selection mode ends only when there are rows.
                if (bookList.size() > 0) {
                    hideBottomPopuWindow();
                }
                break;
            case 0x10:
                // Toast text from the download task, which runs in the background and posts here;
                // null or empty text shows nothing, and any exception is only printed.
                try {
                    String  msg1= (String) msg.obj;
                    if (msg1!=null&&msg1.length()>0){
                        ToastUtil.showShort(getContext(),msg1);
                    }

                }catch (Exception  e){
                    e.printStackTrace();
                }
                break;


        }
    }

    @Override
    protected void initView(View view) {
        // Created only when missing, so running initView again reuses the same dialog.
        if (dialog == null) {
            dialog = AppContext.createLoadingDialog(getContext(), "正在加入云收藏...");
            dialog.setCanceledOnTouchOutside(false);
        }
        // The bottom bar and recycler are set up before the arguments are read; the bar's ids must
        // exist in the host activity's layout.
        initBottomPop();
        initView();
        Bundle bundle = getArguments();
        sortInfo = (CategoryInfo) bundle.getParcelable("CategoryInfo");
        region = (RegionInfo) bundle.getParcelable("region");
        province = (AreaInfo) bundle.getParcelable("province");
        area = (AreaInfo) bundle.getParcelable("area");
        // Created last; no data is requested until onFragmentFirstVisible.
        presenter = new BookListPresenter(this);
    }

    @Override
    protected void onFragmentFirstVisible() {
        // Areatype 6 skips getWeight; its rows come from initNoticeData in setBooksData.
        if (sortInfo.getAreatype() != 6) {
            presenter.getWeight(sortInfo.getParentid());
        }
        setBooksData();
    }

    @Override
    protected void onFragmentPause() {
    }

    @Override
    protected void onFragmentResume() {
        // Redraws the rows each time the fragment is shown again; the adapter is null until
        // initView has run.
        if (bookListAdapter != null) {
            bookListAdapter.notifyDataSetChanged();
        }
    }
    /*
    * 这个方法是加载数据的
    * */
    private void setBooksData() {
        // Picks the load by areatype: 0 loads the category for page 0, 6 loads the notice list,
        // anything else loads by category plus region, province and area. A null sortInfo requests
        // nothing, so the loading view stays.
        pager = 0;
        if (sortInfo != null) {
            if (sortInfo.getAreatype() == 0) {
                presenter.initData(sortInfo, pager);
            } else if (sortInfo.getAreatype() == 6) {
                presenter.initNoticeData(sortInfo);
            } else {
                presenter.initData(sortInfo, region, province, area);
            }
        }
    }

    //初始化Recyclerview
    private void initView() {
        // The adapter shares bookList; pull-to-refresh reloads page 0 and load-more asks for the
        // next page. The list starts in the loading state until the first handler message.
        bookList = new ArrayList<>();
        bookListAdapter = new BookListAdapter_new(mContext);
        bookListAdapter.setBooks(bookList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(7);
        mRecyclerView.setArrowImageView(R.drawable.progressloading);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                setBooksData();

            }

            @Override
            public void onLoadMore() {
                // Incremented before the request, so the first load-more asks for page 1.
                pager++;
                presenter.loadMore(pager, sortInfo, region, province, area);
            }
        });
        mRecyclerView.setAdapter(bookListAdapter);
        showLoding(multiStateView);
        mRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        bookListAdapter.setClickListener(new IClickListener() {
            @Override
            public void OnItemClickListener(View view, Object object) {
                // Kept in the field because showDate later reads it for the download task.
                info = (BookInfo) object;
                // Areatype 6 rows with sid at or above 180000000 use the reader: the offset is
                // subtracted to get booksid, e.g. 180000123 gives 123. A stored content row with
                // that booksid and sid -1 means the notice is already local and opens at once;
                // otherwise, when online, write-storage permission is requested first, and offline
                // only a toast appears.
                if (info.getAreatype() == 6 && info.getSid() >= 180000000) {
                    try {
                        int booksid = info.getSid() - 180000000;
                        ContentBean bean = AppContext.getDaoSession().queryBuilder(ContentBean.class)
                                .where(ContentBeanDao.Properties.Booksid.eq(booksid), ContentBeanDao.Properties.Sid.eq(-1)).limit(1).offset(0).build().unique();
                        if (bean != null) {
                            toActivity(info);
                        } else {
                            if (!SystemUtils.isNetworkConnected()) {
                                ToastUtil.showShort(mContext, getResources().getString(R.string.socket_error));
                            } else {
                                String per = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                                askMultiplePermission("文件读写权限被拒绝，无法下载法规公告！", per);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // All other rows open the detail screen with the row as the "BookInfo" extra.
                    Intent intent = new Intent(getContext(), BookDetailActivity_New.class);
                    intent.putExtra("BookInfo", info);
                    mContext.startActivity(intent);
                }
            }

            @Override
            public void OnItemLongClickListener(View view, Object object) {
                BookInfo info = (BookInfo) object;
                // Areatype 6 lists offer no favorites, so a long press there only toasts.
                // Otherwise a fresh map starts holding just the pressed row, dropping any earlier
                // selection, and checkboxes appear.
                if (sortInfo.getAreatype() == 6) {
                    ToastUtil.showShort(mContext, "法规公告没有加入收藏功能");
                    return;
                }
                selectBook = new HashMap<>();
                if (bookListAdapter != null) {
                    bookListAdapter.setShowCheckBox(true);
                    info.setSelect(true);
                    selectBook.put(info.getSid(), info);
                    bookListAdapter.setSelectBook(selectBook);
                    bookListAdapter.notifyDataSetChanged();
                    handler.sendEmptyMessage(CHECK_BOOKS);
                }
            }

            @Override
            public void OnCheckedChangeListener(boolean isChecked, Object object) {
                // Keeps the map in step with the checkboxes; the label compares the map size with
                // the row count, e.g. 5 selected of 5 rows shows 取消 and 4 of 5 shows 全选.
                BookInfo info = (BookInfo) object;
                if (isChecked) {
                    info.setSelect(isChecked);
                    selectBook.put(info.getSid(), info);
                } else {
                    selectBook.remove(info.getSid());
                }
                if (selectBook.size() == bookList.size()) {
                    tvCancel.setText("取消");
                } else {
                    tvCancel.setText("全选");
                }
            }

            @Override
            public void OnImageViewClickListener(View view, Object object) {
                BookInfo info = (BookInfo) object;
            }

            @Override
            public void OnCriProgressClickListener(View view, Object object) {
                BookInfo info = (BookInfo) object;
            }
        });
        // Retry shows the loading view and restarts loading through the recycler's refresh.
        multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoding(multiStateView);
                mRecyclerView.refresh();
            }
        });

    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData ev) {
        // Type 1 retries adding favorites with the stored user's limit; types 53 and 54 redraw
        // rows once a download reaches 100 percent, or its progress equals its count with status
        // 1005; types 109 and 188 leave selection mode. A DOWNBOOK_OK command also redraws,
        // whatever the type.
        int type = ev.type;
        switch (type) {
            case 1:
                try {
                    UserInfo userinf = DaoUtils.getUserinf();
                    if (userinf != null) {
                        int favoriteLimit = userinf.getFavorite_limit();
                        addFavorite(favoriteLimit);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 53:
            case 54:
                DownMap downMap = ev.downMap;
                int du1 = ToolsUtil.getProgress(downMap.getProgess()) * 100 / ToolsUtil.getProgress(downMap.getCount());
                if (du1 == 100 || (downMap.getCount() == downMap.getProgess() && downMap.getStatu() == 1005)) {
                    bookListAdapter.notifyDataSetChanged();
                }
                break;

            case 109:
                hideBottomPopuWindow();
                break;
            case 188:
                hideBottomPopuWindow();
                break;


        }
        if (ev.cmd == CMD.DOWNBOOK_OK) {
            bookListAdapter.notifyDataSetChanged();
        }
    }

    /*
    * 这里几个方法是presenter，数据通信的结果回调
    * */
    @Override
    public void showDate() {
        // Runs on AsyncTask's serial executor, so download tasks run one at a time in the order
        // they start.
        DownTaskRequlat downTaskRequlat = new DownTaskRequlat();
        downTaskRequlat.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, info);
    }

    @Override
    public void setData(List<BookInfo> bs) {
        // Puts the page in a Bundle under "books", the key MSG_INIT reads back.
        Message msg = Message.obtain();
        msg.what = MSG_INIT;
        Bundle bundle = new Bundle();
        bundle.putSerializable("books", (Serializable) bs);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    @Override
    public void loadMore(List<BookInfo> bs) {
        // Same Bundle key as setData, read back by MSG_MORE.
        Message msg = Message.obtain();
        msg.what = MSG_MORE;
        Bundle bundle = new Bundle();
        bundle.putSerializable("books", (Serializable) bs);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    @Override
    public void stopMore() {
        Message msg = Message.obtain();
        msg.what = MSG_STOP_MORE;
        handler.sendMessage(msg);
    }

    @Override
    public void errorMore() {
        Message msg = Message.obtain();
        msg.what = MSG_ERROR_MORE;
        handler.sendMessage(msg);
    }

    @Override
    public void initBottomPop() {
        tvCancel = (TextView) mContext.findViewById(R.id.tv_choose_all);
        tvMove = (TextView) mContext.findViewById(R.id.tv_move);
        tvDelete = (TextView) mContext.findViewById(R.id.tv_delete);
        tvCopy = (TextView) mContext.findViewById(R.id.tv_copy);
        tvCollect = (TextView) mContext.findViewById(R.id.tv_collcet);
        bottomPop = (LinearLayout) mContext.findViewById(R.id.bottom_pop);
        tvCopy.setVisibility(View.GONE);
        tvMove.setVisibility(View.GONE);
        tvDelete.setVisibility(View.GONE);
        tvCollect.setVisibility(View.VISIBLE);
    }

    @Override
    public void putRequestNoticeSharedPreferences() {
        MMKVUtils.put("REQUEST_NOTICE", true);
    }

    @Override
    public void loadByLocalData(int pager) {
        presenter.loadByLocalData(pager);
    }

    @Override
    public void errorNetWorkLoadData(int pager) {
        presenter.loadByLocalData(pager);

    }

    @Override
    public void addSuccess(int workload, int sum, List<FavoriteContentInfo> list) {
        this.favoriteContentInfos = list;
        dialog.dismiss();
        try {
            for (FavoriteContentInfo favoriteContentInfo : list) {
                BookInfo bookInfo = selectBook.get(favoriteContentInfo.getRes_sid());
                String sql = "update BOOK_INFO set IS_FAVORITE = '1' where sid = '" + bookInfo.getSid() + "'";
                AppContext.getInstance().getDaoSession().getDatabase().execSQL(sql);
                String sql2 = "update FAVORITE_CONTENT_INFO set res_name = ? where res_sid = ? and  sid = ?";
                AppContext.getInstance().getDaoSession().getDatabase().execSQL(sql2,
                        new Object[]{bookInfo.getText(), bookInfo.getSid(), favoriteContentInfo.getSid()});
            }
            if (workload == -1 && sum == 0) {
                ToastUtil.showShort(mContext, getString(R.string.fav_success));
                hideBottomPopuWindow();
            } else {
                presenter.addFavoriteDialog(mContext, list);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof UnknownHostException || e instanceof SocketTimeoutException) {
                errorMsg(AppContext.getInstance().getResources().getString(R.string.socket_error));
            } else {
                errorMsg("网络异常，请重试！");
            }
        }
    }

    @Override
    public void addError(AddFavoriteInfo addFavoriteInfo) {
        dialog.dismiss();
        // A reply URL opens a web dialog at the part of the URL from "/client" on; without one,
        // the server's message is toasted.
        if (!TextUtils.isEmpty(addFavoriteInfo.getUrl())) {
            String url = addFavoriteInfo.getUrl().substring(addFavoriteInfo.getUrl().indexOf("/client"));
            new BuyVipToast(mContext).showDialogWebView(url);
        } else {
            ToastUtil.showShort(mContext, addFavoriteInfo.getMsg());
        }

    }

    @Override
    public void errorMsg(final String msg) {
        // Posted to the handler so the toast, dialog dismiss and error state run together there;
        // error() then queues MSG_ERROR, which also leaves selection mode.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showShort(mContext, msg);
                dialog.dismiss();
                error();
            }
        });

    }

    @Override
    public void copySuccess(String info, String msg) {
        // An empty msg means the copy worked: confirm and leave selection mode; any other msg is
        // shown as it is and selection mode stays.
        dialog.dismiss();
        if (msg.isEmpty()) {
            ToastUtil.showShort(mContext, getString(R.string.fav_move_class));
            handler.sendEmptyMessage(CANCAL_CHECK);
        } else {
            ToastUtil.showShort(mContext, msg);
        }
    }

    @Override
    public void moveSuccess(String info, String msg) {
        // Same rule as copySuccess: empty msg confirms and leaves selection mode.
        dialog.dismiss();
        if (msg.isEmpty()) {
            ToastUtil.showShort(mContext, getString(R.string.fav_move_class));
            handler.sendEmptyMessage(CANCAL_CHECK);
        } else {
            ToastUtil.showShort(mContext, msg);
        }
    }

    /*
    * 这几个方法是错误处理
    * */
    @Override
    public void isEmpty() {
        ToastUtil.showShort(mContext, "请选择要加入收藏的规范或图集");
    }

    @Override
    public void empty() {
        Message msg = Message.obtain();
        msg.what = MSG_EMPTY;
        handler.sendMessage(msg);
    }

    @Override
    public void error() {
        Message msg = Message.obtain();
        msg.what = MSG_ERROR;
        handler.sendMessage(msg);
    }

    @Override
    public void toActivity(BookInfo bean) {
        Intent intent = new Intent(mContext, ReadFaGuiBook.class);
        intent.putExtra("bookInfo", bean);

        mContext.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Select-all toggles: with fewer selected than rows, every row is flagged and put in the
        // map, e.g. 2 of 5 becomes 5 of 5 and the label turns 取消; otherwise the map is emptied and
        // the label turns 全选.
        switch (v.getId()) {
            case R.id.tv_choose_all:
                int size = bookList.size();
                if (selectBook.size() < size) {
                    selectBook.clear();
                    tvCancel.setText("取消");
                    for (int i = 0; i < bookList.size(); i++) {
                        if (bookList.get(i) instanceof BookInfo) {
                            BookInfo bookInfo = bookList.get(i);
                            bookInfo.setSelect(true);
                            selectBook.put(bookInfo.getSid(), bookInfo);
                        }
                    }
                } else {
                    selectBook.clear();
                    tvCancel.setText("全选");
                }

                bookListAdapter.setBooks(bookList);
                bookListAdapter.setSelectBook(selectBook);
                bookListAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_collcet:
                // Needs a non-empty selection and a network. With a stored user the add goes
                // through addFavorite; without one a dialog offers to open login. Event type 1
                // runs the same addFavorite path.
                if (selectBook != null && selectBook.size() != 0) {
                    if (!NetworkUtils.isNetworkAvailable(mContext)) {
                        ToastUtil.showShort(mContext, getString(R.string.check_net_fav));
                        return;
                    }
                    try {
                        UserInfo userinf = DaoUtils.getUserinf();
                        if (userinf != null) {
                            int favoriteLimit = userinf.getFavorite_limit();
                            addFavorite(favoriteLimit);
                        } else {
                            new MaterialDialog.Builder(getActivity())
                                    .content("请登录后添加云收藏")
                                    .positiveText("登录")
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                                            startActivity(intent);
                                        }
                                    })
                                    .show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showShort(mContext, "请选择书籍");
                }
                break;
        }
    }

    /**
     * Only limits 1 and 2 may add favorites; the loading dialog shows while addFavoriteToAll runs
     * and is dismissed by addSuccess or addError.
     */
    private void addFavorite(int favorite_limit) {
        if (favorite_limit == 1 || favorite_limit == 2) {
            if (selectBook != null && selectBook.size() > 0) {
                presenter.addFavoriteToAll(selectBook);
                dialog.show();
            }
        } else {
            ToastUtil.showShort(mContext, "没有开通收藏功能");
        }


    }

    /**
     * Base path, refreshed each time createFile runs.
     */
    String bookpath;

    /**
     * Creates the folder under the app file path if needed and returns it with a trailing slash so
     * callers append a file name directly; e.g. foldName f123 gives the base path followed by
     * /f123/.
     */
    private String createFile(String foldName) {
        bookpath = FilePathUtils.getFilePath();
        String folder = bookpath + "/" + foldName;
        File bookResFolder = new File(folder);
        if (!bookResFolder.exists() || !bookResFolder.isDirectory()) {
            bookResFolder.mkdirs();
        }
        return folder + "/";
    }

    private void hideBottomPopuWindow() {
        // Does nothing unless checkboxes are showing. Otherwise it resets the label, hides the
        // bar, empties the map or creates one, and hides the checkboxes, so the adapter gets an
        // empty selection rather than null.
        if (bookListAdapter.isShowCheckBox()) {
            tvCancel.setText("全选");
            bottomPop.setVisibility(View.GONE);
            if (selectBook != null) {
                selectBook.clear();
            } else {
                selectBook = new HashMap<>();
            }
            bookListAdapter.setShowCheckBox(false);
            bookListAdapter.setSelectBook(selectBook);
            bookListAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Fetches one notice by booksid, writes its data to bookinfo_<booksid>.dat inside folder
     * f<booksid>, records the file path in a ContentBean and opens the reader. A non-success
     * status or any exception posts a 0x10 toast message to the handler instead; onPostExecute
     * only calls the superclass.
     */
    class DownTaskRequlat extends AsyncTask<BookInfo, Integer, Boolean> {

        BookInfo bookInfo;
        int booksid;
        boolean error;

        @Override
        protected Boolean doInBackground(BookInfo... params) {
            bookInfo = params[0];
            // Same offset as the item click, so the fetched id matches the booksid used in the
            // stored row.
            booksid = bookInfo.getSid() - 180000000;
            try {
                RequestCall build = OkHttpUtils.get()
                        .tag("获取法规公告内容")
                        .url(Url.GetNoticeGetail("id=" + booksid))
                        .build();
                Response response = build.execute();
                ContentRoot root = JSON.parseObject(response.body().string(), ContentRoot.class);
                if (root.getStatus().equals("success")) {
                    String pathb = createFile("f" + booksid);
                    ContentBean bgcontent = new ContentBean();
                    bgcontent.setBooksid(booksid);
                    // Sid -1 marks the stored notice row; the item click and the check before
                    // insert both query by booksid with sid -1.
                    bgcontent.setSid(-1);
                    bgcontent.setTitle("");
                    bgcontent.setTypeView(2);
                    File bin = new File(pathb + "bookinfo_" + booksid + ".dat");
                    FileOutputStream fos = new FileOutputStream(bin);
                    try {
                        fos.write(root.getData().getBytes());
                    } finally {
                        fos.close();
                    }
                    bgcontent.setContent(bin.toString());
                    ContentBean bean = AppContext.getDaoSession().queryBuilder(ContentBean.class)
                            .where(ContentBeanDao.Properties.Booksid.eq(booksid), ContentBeanDao.Properties.Sid.eq(-1)).limit(1).offset(0).build().unique();
                    // Inserts only when no row exists, so downloading again rewrites the file but
                    // keeps a single database row.
                    if (bean == null) {
                        AppContext.getDaoSession().insert(bgcontent);
                    }
                    toActivity(bookInfo);
                } else {
                    Message message = Message.obtain();
                    message.what=0x10;
                    message.obj="获取法规公告失败！";
                    handler.sendMessage(message);
                }

            } catch (Exception e) {
                e.printStackTrace();
                Message  message=Message.obtain();
                message.what=0x10;
                message.obj="获取法规公告失败！";
                handler.sendMessage(message);
                return null;
            }

            return error;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
        }
    }
}
