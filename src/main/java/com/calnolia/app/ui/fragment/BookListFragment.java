/*
 * Shows a paged list of books for one category, region and area, and lets the user multi-select
 * books to add them to a cloud favorite collection. The filters arrive as serializable arguments
 * from newInstance and are read only when the page becomes visible, which creates the presenter
 * and starts the first load. The presenter reports back through the BookListView callbacks. Those
 * callbacks keep bookList as the master copy and post Messages, and handler then updates the
 * adapter and the empty, error and load-more states. A long press enters selection mode, tracked
 * in selectBook keyed by sid and mirrored by the bottom bar's select-all label. Tapping a notice
 * item either opens a stored copy or downloads it on a background task before opening the reader.
 */
package com.calnolia.app.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.alibaba.fastjson.JSON;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.ta.utdid2.android.utils.NetworkUtils;
import com.umeng.analytics.MobclickAgent;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.zhy.http.okhttp.OkHttpUtils;
import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.app.Url;
import com.calnolia.base.bean.entity.AreaInfo;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.CategoryInfo;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.entity.RegionInfo;
import com.calnolia.base.bean.entity.UserInfo;
import com.calnolia.base.bean.entity.ContentBean;
import com.calnolia.base.bean.bookread.ContentRoot;
import com.calnolia.base.bean.entity.BookShelfInfo;
import com.calnolia.base.bean.favorite.AddFavoriteInfo;
import com.calnolia.base.bean.entity.FavoriteContentInfo;
import com.calnolia.base.bookdown.DownMap;
import com.calnolia.app.interfaces.BookSelectInterface;
import com.calnolia.app.interfaces.EasyRecyclerItemClick;
import com.calnolia.app.presenter.BookListPresenter;
import com.calnolia.app.ui.BookDetailActivity;
import com.calnolia.app.ui.adapter.BookListAdapter;
import com.calnolia.app.ui.bookread.ReadFaGuiBook;
import com.calnolia.app.ui.view.BookListView;
import com.calnolia.base.utils.CMD;
import com.calnolia.base.utils.SystemUtils;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.app.utils.payutils.BuyVipToast;
import com.calnolia.app.widget.LoginDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A simple {@link Fragment} subclass.
 */
public class BookListFragment extends BaseFragment implements RecyclerArrayAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener,
        BookListView, View.OnClickListener, EasyRecyclerItemClick {


    /**
     * Set by the ViewBinder and set back to null on unbind; several handler cases check it for
     * null before touching it.
     */
    @Bind(R.id.recyclerView_collect)
    EasyRecyclerView recyclerView;

    /**
     * Message codes posted to handler: MSG_INIT through MSG_ERROR_MORE carry presenter results,
     * and CHECK_BOOKS and CANCAL_CHECK toggle the selection bar; the literal 16 used for toasts
     * sits outside this set.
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
     * Filters read from the arguments in setUserVisibleHint; sortInfo's areatype picks which
     * presenter load setBooksData calls.
     */
    private CategoryInfo sortInfo;
    private RegionInfo region;
    private AreaInfo province;
    private AreaInfo area;
    /**
     * Becomes true once the first page has been shown, after which a type 13 event redraws the
     * list immediately.
     */
    private boolean isProgress;
    private BookListAdapter bookListAdapter;
    /**
     * Master list of every loaded book, rebuilt by setData and extended by loadMore; the adapter
     * is refilled from it when selection changes, and its size is compared with selectBook's to
     * choose the select-all label.
     */
    private List<BookInfo> bookList;
    private BookListPresenter presenter;

    private LinearLayout bottomPop;
    private TextView tvCancel;
    private TextView tvMove;
    private TextView tvDelete;
    private TextView tvCopy;
    private TextView tvCollect;
    /**
     * Selected books keyed by sid, so selecting the same book twice keeps one entry; null until
     * the first long press or hideBottomPopuWindow creates it.
     */
    private HashMap<Integer, BookInfo> selectBook;
    /**
     * Loading dialog shown while a favorite request runs; addSuccess, addError, errorMsg and
     * copySuccess each dismiss it.
     */
    private Dialog dialog;
    /**
     * Kept so changeTheme can remove the current divider before adding a recolored one; otherwise
     * dividers would stack on each resume.
     */
    private RecyclerView.ItemDecoration divider;


    /**
     * Directory chosen by createFile, either the app save path or the external-storage fallback.
     */
    String bookpath;
    List<FavoriteContentInfo> favoriteContentInfos;

    public BookListFragment() {

    }

    public CategoryInfo getSortInfo() {
        return sortInfo;
    }

    /**
     * The filters are stored as fragment arguments rather than fields, so the framework keeps them
     * if the fragment is recreated; any of them may be null.
     */
    public static BookListFragment newInstance(CategoryInfo sortInfo, RegionInfo region, AreaInfo province, AreaInfo area) {
        BookListFragment newFragment = new BookListFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("CategoryInfo", sortInfo);
        bundle.putSerializable("region", region);
        bundle.putSerializable("province", province);
        bundle.putSerializable("area", area);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    /**
     * Runs the view side of each posted message on the handler's thread, so the callbacks that
     * post them never touch views themselves.
     */
    @Override
    protected void handler(Message msg) {
        switch (msg.what) {
            case MSG_INIT:
                if (bookListAdapter != null) {
                    // The page that setData put under "books" replaces the whole adapter content.
                    List<BookInfo> books = (List<BookInfo>) msg.getData().getSerializable("books");
                    bookListAdapter.clear();
                    bookListAdapter.addAll(books);
                    Log.e("TAG", "数据长度：" + bookListAdapter.getCount());
                    bookListAdapter.notifyDataSetChanged();
                }
                if (recyclerView != null) {
                    stopLoading();
                    // Marks the first page as shown and switches from the progress view to the
                    // list.
                    isProgress = true;
                    recyclerView.showRecycler();
                }
                break;
            case MSG_EMPTY:
                if (recyclerView != null) {
                    stopLoading();
                    recyclerView.showEmpty();
                }
                break;
            case MSG_ERROR:
                if (recyclerView != null) {
                    stopLoading();
                    recyclerView.showError();
                }
                break;
            case MSG_MORE:
                // Newly loaded books are not selected, so the label returns to select all once
                // bookList outgrows selectBook; for example, with 20 of 20 selected and 10 more
                // loaded, 30 > 20 and the label reads "全选".
                if (bookList != null && selectBook != null) {
                    if (bookList.size() > selectBook.size()) {
                        tvCancel.setText("全选");
                    } else {
                        tvCancel.setText("取消");
                    }
                }


                if (bookListAdapter != null) {
                    List<BookInfo> mores = (List<BookInfo>) msg.getData().getSerializable("books");
                    bookListAdapter.addAll(mores);
                    bookListAdapter.notifyDataSetChanged();
                }
                break;
            case MSG_STOP_MORE:
                if (bookListAdapter != null) {
                    // No further pages: the adapter shows the no-more footer set in initView.
                    bookListAdapter.stopMore();
                }

                break;
            case MSG_ERROR_MORE:
                if (bookListAdapter != null) {
                    // Pauses loading and shows the error footer; tapping that footer calls
                    // resumeMore, as wired in initView.
                    bookListAdapter.pauseMore();
                }
                break;
            // Sent after a long press: shows the bottom bar and attaches the select-all and
            // collect listeners. With one pressed book and a one-book list the sizes match and the
            // label reads cancel.
            case CHECK_BOOKS:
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
                // Leaves selection mode only when something has been loaded to redraw.
                if (bookList.size() > 0) {
                    hideBottomPopuWindow();
                }
                break;
            // Toast text posted from the download task's background thread; null or empty text is
            // skipped.
            case 16:
                try {
                    String str = (String) msg.obj;
                    if (str != null && str.length() > 0) {
                        ToastUtil.showShort(getContext(), str);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected int getLayoutView() {
        return R.layout.fragment_booklist;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getName()); // 友盟
        // Reapplied on every resume so a theme change made elsewhere shows on return.
        changeTheme();
    }

    /**
     * Swaps the divider for one colored by the current night-mode flag and redraws rows and
     * bottom-bar text in theme colors. It uses recyclerView, bookListAdapter and the bar views, so
     * initContentView must have run first.
     */
    @Override
    protected void changeTheme() {
        super.changeTheme();
        if (divider != null) {
            recyclerView.removeItemDecoration(divider);
        }
        recyclerView.addItemDecoration(
                divider = new HorizontalDividerItemDecoration.Builder(getActivity())
                        .color(AppContext.isNightMode ? getResources().getColor(R.color.NightTitleBarColor) : getResources().getColor(R.color.AppItemLineColor))
                        .sizeResId(R.dimen.px1)
                        .marginResId(R.dimen.dp10, R.dimen.dp10)
                        .build()
        );
        bookListAdapter.notifyDataSetChanged();

        tvCancel.setTextColor(getResources().getColor(R.color.AppThemeTextColor));
        tvCollect.setTextColor(getResources().getColor(R.color.AppThemeTextColor));

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName()); // 友盟
    }
    @Override
    protected void initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The bottom bar lives in the host activity's layout, not this fragment's, so
        // initBottomPop finds its views through getActivity().
        dialog = AppContext.createLoadingDialog(getContext(), "正在加入云收藏...");
        dialog.setCanceledOnTouchOutside(false);
        initBottomPop();
        initView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // getUserVisibleHint still holds the old value here because super is called afterwards;
        // reversing that order would make this test always false. Each false-to-true change builds
        // a new presenter and reloads from the arguments.
        if (isVisibleToUser && !getUserVisibleHint()) { // 防止滑动发生多次请求
            Bundle bundle = getArguments();
            sortInfo = (CategoryInfo) bundle.getSerializable("CategoryInfo");
            region = (RegionInfo) bundle.getSerializable("region");
            province = (AreaInfo) bundle.getSerializable("province");
            area = (AreaInfo) bundle.getSerializable("area");
            presenter = new BookListPresenter(this);
            setBooksData();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Picks the load by areatype: 0 loads by category sid alone, 6 loads notices, and any other
     * value also passes region, province and area. Does nothing when sortInfo is null.
     */
    private void setBooksData() {
        if (sortInfo != null) {
            if (sortInfo.getAreatype() == 0) {
                presenter.initData(sortInfo.getSid());
            } else if (sortInfo.getAreatype() == 6) {
                presenter.initNoticeData(sortInfo);
            } else {
                presenter.initData(sortInfo, region, province, area);
            }
        }
    }

    /**
     * Builds the adapter, its footers and the checkbox callback. The callback keeps selectBook in
     * step with each checkbox: with 3 books loaded and all 3 checked, the label becomes cancel,
     * and unchecking one turns it back to select all.
     */
    private void initView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        bookListAdapter = new BookListAdapter(getActivity(), AppContext.isBriefMode, false);
        recyclerView.setAdapterWithProgress(bookListAdapter);
        recyclerView.setRefreshListener(this);
        recyclerView.setRefreshingColor(Color.parseColor("#5588FF"), Color.parseColor("#5588FF"), Color.parseColor("#5588FF"), Color.parseColor("#5588FF"));
        recyclerView.addItemDecoration(
                divider = new HorizontalDividerItemDecoration.Builder(getActivity())
                        .color(AppContext.isNightMode ? getResources().getColor(R.color.NightTitleBarColor) : getResources().getColor(R.color.AppItemLineColor))
                        .sizeResId(R.dimen.px1)
                        .marginResId(R.dimen.dp10, R.dimen.dp10)
                        .build()
        );

        // This fragment is the load-more listener, so reaching the footer calls onLoadMore and
        // then presenter.loadMore.
        bookListAdapter.setMore(R.layout.listview_more, this);
        bookListAdapter.setNoMore(R.layout.listview_nomore);
        bookListAdapter.setError(R.layout.listview_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bookListAdapter.resumeMore();
            }
        });

        bookListAdapter.setEasyRecyclerItemClick(this);

        // Never intercepts, so it leaves scrolling and item clicks unchanged.
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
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

        bookListAdapter.setBookSelectInterface(new BookSelectInterface() {
            @Override
            public void check(BookInfo bookInfo, boolean select) {
                if (select) {
                    bookInfo.setSelect(select);
                    selectBook.put(bookInfo.getSid(), bookInfo);
                } else {
                    // Unchecking removes the book from selectBook by its sid.
                    selectBook.remove(bookInfo.getSid());
                }
                if (selectBook.size() == bookList.size()) {
                    tvCancel.setText("取消");
                } else {
                    tvCancel.setText("全选");
                }
            }
        });

    }

    /**
     * Handles posted MData events on the main thread. Type 13 turns brief mode on, 53 redraws when
     * a download completes, 109 leaves selection mode and 154 runs addFavorite.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData mData) {
        BookInfo bookInfo = mData.bookInfo;
        switch (mData.type) {
            case 13:
                bookListAdapter.setBriefMode(true);
                if (isProgress) {
                    bookListAdapter.notifyDataSetChanged();
                }
                break;
            case 53:
                DownMap downMap = mData.downMap;
                BookInfo bookInfo1 = mData.bookInfo;
                // Integer percent: 45 of 50 gives 4500 / 50 = 90 and does nothing, while 50 of 50
                // gives 100 and redraws.
                if (downMap.getProress() * 100 / downMap.getCount() == 100) {
                    bookListAdapter.notifyDataSetChanged();
                }
                break;
            case 109:
                if (bookList != null && bookList.size() > 0) {
                    hideBottomPopuWindow();
                }
                break;
            case 154:
                addFavorite();
                break;
            default:
                break;
        }

        // Checked after the switch, so one event can match both a type and this command;
        // toActivity posts this command, so opening a book also redraws this list.
        if (mData.cmd == CMD.DOWNBOOK_OK) {
            bookListAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onLoadMore() {
        presenter.loadMore();
    }

    @Override
    public void onRefresh() {
        // Reloads the first page with the current filters; setData then replaces bookList, so
        // earlier pages are dropped.
        setBooksData();
    }


    @Override
    public void setData(List<BookInfo> books) {
        // bookList gets a new ArrayList, while the message carries the presenter's list for the
        // adapter.
        bookList = new ArrayList<>();
        bookList.addAll(books);
        Message msg = Message.obtain();
        msg.what = MSG_INIT;
        Bundle bundle = new Bundle();
        bundle.putSerializable("books", (Serializable) books);
        msg.setData(bundle);
        // View changes happen in handler, so this method touches no views.
        handler.sendMessage(msg);
    }

    @Override
    public void loadMore(List<BookInfo> books) {
        // Relies on setData having created bookList first.
        bookList.addAll(books);
        Message msg = Message.obtain();
        msg.what = MSG_MORE;
        Bundle bundle = new Bundle();
        bundle.putSerializable("books", (Serializable) books);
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
        // The copy, move and delete buttons are hidden, so only select all and collect show in the
        // bar.
        tvCancel = (TextView) getActivity().findViewById(R.id.tv_choose_all);
        tvMove = (TextView) getActivity().findViewById(R.id.tv_move);
        tvDelete = (TextView) getActivity().findViewById(R.id.tv_delete);
        tvCopy = (TextView) getActivity().findViewById(R.id.tv_copy);
        tvCollect = (TextView) getActivity().findViewById(R.id.tv_collcet);

        bottomPop = (LinearLayout) getActivity().findViewById(R.id.bottom_pop);
        tvCopy.setVisibility(View.GONE);
        tvMove.setVisibility(View.GONE);
        tvDelete.setVisibility(View.GONE);
        tvCollect.setVisibility(View.VISIBLE);
    }

    @Override
    public void addSuccess(int catalogsid, int size, List<FavoriteContentInfo> favoriteContentInfos) {
        this.favoriteContentInfos = favoriteContentInfos;
        dialog.dismiss();
        try {
            for (FavoriteContentInfo contentInfo : favoriteContentInfos) {
                BookInfo bookInfo = selectBook.get(contentInfo.getRes_sid());
                String sql = "update BookInfo set isFavorite = '1' where sid = '" + bookInfo.getSid() + "'";
                AppContext.getInstance().myDb.execNonQuery(sql);

                // 书名中的单引号需转义
                String sql2 = "update FavoriteContentInfo set res_name ='" + String.valueOf(bookInfo.getText()).replace("'", "''")
                        + "' where res_sid='" + bookInfo.getSid() + "' and  sid ='" + contentInfo.getSid() + "'";
                AppContext.getInstance().myDb.execNonQuery(sql2);
            }
            if (catalogsid == -1 && size <= 0) {
                ToastUtil.showShort(getActivity(), getString(R.string.fav_success));
                hideBottomPopuWindow();
                MData mData = new MData<>();
                mData.type = 157;
                EventBus.getDefault().post(mData);
            } else {
                presenter.addFavoriteDialog(getActivity(), selectBook, favoriteContentInfos);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addError(AddFavoriteInfo addFavoriteInfo) {
        dialog.dismiss();
        // A non-empty url is cut to start at "/client" and opened in BuyVipToast's web dialog, so
        // it must contain that text; otherwise the server message is shown as a toast.
        if (!TextUtils.isEmpty(addFavoriteInfo.getUrl())) {
            String url = addFavoriteInfo.getUrl().substring(addFavoriteInfo.getUrl().indexOf("/client"));
            new BuyVipToast(getActivity()).showDialogWebView(url);
        } else {
            ToastUtil.showShort(getActivity(), addFavoriteInfo.getMsg());
        }
    }

    @Override
    public void errorMsg(String msg) {
        dialog.dismiss();
        ToastUtil.showShort(getActivity(), msg);
    }

    @Override
    public void copySuccess(String copyToSid) {
        dialog.dismiss();

        ToastUtil.showShort(getActivity(), getString(R.string.fav_move_class));

        handler.sendEmptyMessage(CANCAL_CHECK);

        MData mData = new MData<>();
        mData.type = 157;
        EventBus.getDefault().post(mData);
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

    /**
     * Shows both the swipe spinner and the full progress view; stopLoading clears only the
     * spinner, and the handler cases then choose the list, empty or error view.
     */
    @Override
    public void startLoading() {
        recyclerView.setRefreshing(true);
        recyclerView.showProgress();
    }

    @Override
    public void stopLoading() {
        if (recyclerView != null) {
            recyclerView.setRefreshing(false);
        }
    }

    @Override
    public void toActivity(BookInfo bookInfo) {

        try {
            Cursor cursor = AppContext.getInstance().myDb.execQuery("select * from " +
                    "BookShelfInfo where bookSid ='" + bookInfo.getSid() + "'");
            int count = cursor.getCount();
            cursor.close();
            if (count > 0) {
                AppContext.getInstance().myDb.execNonQuery("update BookShelfInfo set readFlag='0',readData ='"
                        + AppContext.getInstance().nowTime() + "' where bookSid = '" + bookInfo.getSid() + "'");
            } else {
                BookShelfInfo bookShelfInfo = new BookShelfInfo(
                        AppContext.getInstance().nowTime(),
                        1,
                        "",
                        bookInfo.getSid(),
                        1,
                        AppContext.getInstance().nowTime(),
                        bookInfo.getCatalogsid(),
                        1,
                        ToolsUtil.getAppVersionCode()
                );

                AppContext.getInstance().myDb.save(bookShelfInfo);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(getActivity(), ReadFaGuiBook.class);
        intent.putExtra("bookInfo", bookInfo);
        getActivity().startActivity(intent);
        MData mData = new MData<>();
        mData.cmd = CMD.DOWNBOOK_OK;
        EventBus.getDefault().post(mData);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_choose_all: // 全选
                // With 3 of 5 selected, 3 < 5, so all 5 are selected and the label turns to
                // cancel; pressing again with 5 of 5 clears the map.
                if (selectBook.size() < bookList.size()) {
                    selectBook.clear();
                    tvCancel.setText("取消");
                    for (int i = 0; i < bookList.size(); i++) {
                        BookInfo b = bookList.get(i);
                        b.setSelect(true);
                        selectBook.put(b.getSid(), b);
                    }
                } else {
                    selectBook.clear();
                    tvCancel.setText("全选");
                }
                bookListAdapter.clear();
                bookListAdapter.addAll(bookList);
                bookListAdapter.setSelectBook(selectBook);
                bookListAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_collcet:
                // Collect needs at least one selected book and a network connection before
                // addFavorite runs.
                if (selectBook == null || selectBook.size() == 0) {
                    ToastUtil.showShort(getActivity(), "请选择书籍");
                    return;
                }
                if (!NetworkUtils.isConnected(getActivity())) {
                    ToastUtil.showShort(getActivity(), getString(R.string.check_net_fav));
                    return;
                }
                addFavorite();
                break;
        }
    }

    @Override
    public void onClickListener(View view, BookInfo bookInfo) {
        // Notice items with sid at or above 180000000 open in the reader. Their stored content row
        // is keyed by sid minus that offset with content sid -1, the same key DownTaskRequlat
        // writes. Without such a row and with a network, the task fetches the content on the
        // serial executor, so downloads run one at a time.
        if (bookInfo.getAreatype() == 6 && bookInfo.getSid() >= 180000000) {
            try {
                ContentBean contentBean = (ContentBean) AppContext.getInstance().myDb.findFirst(Selector.from(ContentBean.class)
                        .where("booksid", "=", bookInfo.getSid() - 180000000).and("sid", "=", "-1"));
                if (contentBean != null) {
                    toActivity(bookInfo);
                } else {
                    if (SystemUtils.isNetworkConnected()) {
                        DownTaskRequlat taskRequlat = new DownTaskRequlat();
                        taskRequlat.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, bookInfo);
                    } else {
                        ToastUtil.showShort(getActivity(), getResources().getString(R.string.socket_error));
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            // Every other item opens the detail screen.
            Intent intent = new Intent(getContext(), BookDetailActivity.class);
            intent.putExtra("BookInfo", bookInfo);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void OnItemLongClickListener(View view, BookInfo bookInfo) {
        if (sortInfo.getAreatype() == 6) {
            ToastUtil.showShort(getActivity(), "法规公告没有加入收藏功能");
        } else {
            selectBook = new HashMap<>();
            if (bookListAdapter != null) {
                bookListAdapter.setShowCheckBox(true);

                bookInfo.setSelect(true);
                selectBook.put(bookInfo.getSid(), bookInfo);
                bookListAdapter.setSelectBook(selectBook);
                bookListAdapter.notifyDataSetChanged();

                handler.sendEmptyMessage(CHECK_BOOKS);
            }
        }
    }

    /**
     * With no stored user, a login dialog opens. A favorite_limit of 1 or 2 sends the whole
     * selection to the presenter and shows the loading dialog; any other value shows a toast.
     */
    private void addFavorite() {
        try {
            UserInfo userInfo = (UserInfo) AppContext.getInstance().myDb.findFirst(Selector.from(UserInfo.class));
            if (userInfo != null) {
                if (userInfo.getFavorite_limit() == 1 || userInfo.getFavorite_limit() == 2) {
                    presenter.addFavoriteToAll(selectBook);
                    dialog.show();
                } else {
                    ToastUtil.showShort(getActivity(), "没有开通收藏功能");
                }
            } else {
                LoginDialog loginDialog = new LoginDialog(getActivity());
                loginDialog.showLoginDialog();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads one notice's content off the main thread, writes it to a file, records a
     * ContentBean pointing at it, then opens the reader. Results go out through handler message 16
     * and toActivity, not the return value; onPostExecute adds nothing.
     */
    class DownTaskRequlat extends AsyncTask<BookInfo, Integer, Boolean> {
        boolean error;
        BookInfo bookInfo;
        int booksid;

        @Override
        protected Boolean doInBackground(BookInfo... params) {
            bookInfo = params[0];
            // Uses the same offset subtraction as onClickListener, so the saved row matches the
            // lookup there; sid 180000042 gives booksid 42.
            booksid = bookInfo.getSid() - 180000000;
            try {
                Response response = OkHttpUtils
                        .get()
                        .tag("获取法规公告内容")
                        .url(Url.GetNoticeGetail("id=" + booksid))
                        .build()
                        .execute();
                String result = response.body().string();
                ContentRoot json = JSON.parseObject(result, ContentRoot.class);
                // A non-success status or any exception from the network, parsing or file writing
                // posts the failure toast through handler, because toasts must be shown from the
                // main thread.
                if (json.getStatus().equals("success")) {
                    String filePath = createFile("f" + booksid);
                    ContentBean contentBean = new ContentBean();
                    contentBean.setBooksid(booksid);
                    contentBean.setSid(-1);
                    contentBean.setTitle("");
                    contentBean.setTypeView(2);

                    // Content goes to <dir>/f<booksid>/bookinfo_<booksid>.dat, and the ContentBean
                    // stores that path rather than the text.
                    File file = new File(filePath + "bookinfo_" + booksid + ".dat");
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        fos.write(json.getData().getBytes());
                    } finally {
                        fos.close();
                    }
                    contentBean.setContent(file.toString());

                    ContentBean b = AppContext.getInstance().myDb.
                            findFirst(Selector.from(ContentBean.class).
                                    where(WhereBuilder.b("booksid", "=", booksid).
                                            and("sid", "=", "-1")));
                    // Saves the row only if none exists, so a repeat download overwrites the file
                    // without adding a duplicate row.
                    if (b == null) {
                        AppContext.getInstance().myDb.save(contentBean);
                    }
                    toActivity(bookInfo);
                } else {
                    Message msg = Message.obtain();
                    msg.what = 16;
                    msg.obj = "获取法规公告失败！";
                    handler.sendMessage(msg);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Message msg = Message.obtain();
                msg.what = 16;
                msg.obj = "获取法规公告失败！";
                handler.sendMessage(msg);
                return null;
            }
            return error;
        }

        @Override
        protected void onPostExecute(Boolean b) {
            super.onPostExecute(b);
        }
    }

    private void hideBottomPopuWindow() {
        // Hides the bar, refills the adapter from bookList with checkboxes off and hands it an
        // empty selectBook, creating the map if no long press ever made one.
        tvCancel.setText("全选");
        bottomPop.setVisibility(View.GONE);
        bookListAdapter.clear();
        bookListAdapter.addAll(bookList);
        bookListAdapter.setShowCheckBox(false);
        if (selectBook != null) {
            selectBook.clear();
        } else {
            selectBook = new HashMap<Integer, BookInfo>();
        }
        bookListAdapter.setSelectBook(selectBook);
        bookListAdapter.notifyDataSetChanged();
    }

    /**
     * Makes the per-book directory under AppContext.FILESAVEPATH and switches to a directory under
     * external storage when mkdirs fails. Returns the path with a trailing slash so callers can
     * append a file name.
     */
    private String createFile(String booksid) {
        bookpath = AppContext.FILESAVEPATH;
        String p = bookpath + "/" + booksid;
        File file = new File(p);
        // Also covers a plain file with that name: mkdirs returns false for it, which sends that
        // case to the fallback.
        if (!file.exists() || !file.isDirectory()) {
            boolean b = file.mkdirs();
            if (!b) {
                // 默认目录创建失败时改用外部存储下的备用目录
                bookpath = Environment.getExternalStorageDirectory().getAbsolutePath() +
                        "/com.calnolia.app";
                p = bookpath + "/" + booksid;
                new File(p).mkdirs();
            }
        }
        return p + "/";
    }

}
