/*
 * Shows the books of one category, optionally narrowed by region, province and area, inside
 * BookListActivity. It loads the books through a presenter that reports back through the
 * IBookListView callbacks. Most callbacks post a Message to the inherited handler, and
 * handler(Message) then updates the adapter, the recycler and the MultiStateView. A long press
 * turns on a selection mode that uses a bottom bar from the host activity's layout; selected books
 * are kept by sid and can be added to cloud favorites. EventBus MData events redraw download
 * progress, close the loading dialog and end selection mode. The calls must come in this order:
 * onAttach sets mContext, then initView reads the arguments and creates the presenter, then
 * onFragmentFirstVisible starts the first load.
 */
package com.calnolia.app.ui.booklist;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.Bind;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kennyc.view.MultiStateView;
import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.base.LazyFragment;
import com.calnolia.app.recycleviewitem.IClickListener;
import com.calnolia.app.ui.BookDetailActivity_New;
import com.calnolia.app.ui.LoginActivity;
import com.calnolia.app.ui.adapter.BookListAdapter_new;
import com.calnolia.app.ui.booklist.inter.IBookListPresenter;
import com.calnolia.app.ui.booklist.inter.IBookListView;
import com.calnolia.app.ui.bookread.ReadFaGuiBook;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.entity.AreaInfo;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.CategoryInfo;
import com.calnolia.base.bean.entity.ContentBean;
import com.calnolia.base.bean.entity.FavoriteContentInfo;
import com.calnolia.base.bean.entity.RegionInfo;
import com.calnolia.base.bean.entity.UserInfo;
import com.calnolia.base.bean.gen.ContentBeanDao;
import com.calnolia.base.bookdown.DownMap;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.utils.CMD;
import com.calnolia.base.utils.NetworkUtils;
import com.calnolia.base.utils.SystemUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookListFragment extends LazyFragment implements IBookListView, View.OnClickListener {
    /**
     * These are the what-codes switched on in handler(Message). They must stay distinct from each
     * other and from the literal 16 that is also handled there.
     */
    private final int MSG_INIT = 0;
    private final int MSG_EMPTY = 1;
    private final int MSG_ERROR = 2;
    private final int MSG_MORE = 3;
    private final int MSG_STOP_MORE = 4;
    private final int MSG_ERROR_MORE = 5;
    private final int CHECK_BOOKS = 6;
    private final int ERROR = 9;

    /**
     * The ViewBinder fills these fields during binding and sets them to null on unbind, so code
     * that runs after unbind sees null here.
     */
    @Bind(R.id.xrecyclerView)
    XRecyclerView mRecyclerView;
    @Bind(R.id.netwokr_dis)
    LinearLayout netWorkDis;
    @Bind(R.id.multiStateView)
    MultiStateView multiStateView;
    @Bind(R.id.retry)
    LinearLayout retry;
    /**
     * The host activity, cast in onAttach; attaching to any other activity type throws
     * ClassCastException.
     */
    private BookListActivity mContext;
    List<FavoriteContentInfo> favoriteContentInfos;
    private BookListAdapter_new bookListAdapter;
    private IBookListPresenter presenter;
    /**
     * Page index for load-more. loadData resets it to 0 and onLoadMore increments it before
     * asking, so the first load-more requests page 1.
     */
    private int pager = 0;
    private CategoryInfo categoryInfo;
    private RegionInfo region;
    private AreaInfo province;
    private AreaInfo area;
    /**
     * The list behind the adapter: MSG_INIT replaces its contents, MSG_MORE appends to it and
     * MSG_EMPTY clears it.
     */
    private List<BookInfo> bookList;
    private LinearLayout bottomPop;
    private Dialog dialog;
    /**
     * The selected books keyed by sid, so a book is held at most once. It stays null until the
     * first long press or hideBottomPopuWindow creates it, and CHECK_BOOKS and the checkbox
     * callback assume it already exists.
     */
    private HashMap<Integer, BookInfo> selectBook;
    private TextView tvCancel;
    private TextView tvMove;
    private TextView tvDelete;
    private TextView tvCopy;
    private TextView tvCollect;
    /**
     * The last clicked book, kept so that showDate can request its notice content later.
     */
    private BookInfo info;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Every other method uses this as its context, so the bottom-bar lookups and presenter
        // creation need onAttach to have run first.
        mContext = (BookListActivity) context;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.xrecyclerview_layout;
    }

    /**
     * The four argument keys must match the ones initView reads back.
     */
    public static BookListFragment newInstance(CategoryInfo mCatygoryInfo, RegionInfo region, AreaInfo province, AreaInfo area) {
        BookListFragment fragment = new BookListFragment();
        Bundle args = new Bundle();
        args.putParcelable("CategoryInfo", mCatygoryInfo);
        args.putParcelable("region", region);
        args.putParcelable("province", province);
        args.putParcelable("area", area);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void handler(Message msg) {
        switch (msg.what) {
            case MSG_INIT:
                // The list is cleared in place instead of being replaced, so the adapter and any
                // other holder of the same reference see one list.
                if (bookList == null)
                    bookList = new ArrayList<>();
                else
                    bookList.clear();
                List<BookInfo> books = (List<BookInfo>) msg.getData().getSerializable("books");
                bookList.addAll(books);
                // When offline with nothing to show, break leaves the adapter and state view
                // untouched. When offline with books, the offline banner is shown above them.
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    if (bookList == null || bookList.size() < 1)
                        break;
                    if (netWorkDis != null)
                        netWorkDis.setVisibility(View.VISIBLE);
                } else {
                    if (netWorkDis != null)
                        netWorkDis.setVisibility(View.GONE);
                }
                // setBooks comes first, then refreshComplete ends the pull-to-refresh spinner.
                // Scrolling to position 0 shows the new first page from its top before the content
                // state is shown.
                bookListAdapter.setBooks(bookList);
                if (mRecyclerView != null) {
                    mRecyclerView.refreshComplete();
                    mRecyclerView.scrollToPosition(0);
                }
                bookListAdapter.notifyDataSetChanged();
                showComp(multiStateView);
                break;
            case MSG_EMPTY:
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    if (netWorkDis != null)
                        netWorkDis.setVisibility(View.VISIBLE);
                } else {
                    if (netWorkDis != null)
                        netWorkDis.setVisibility(View.GONE);
                }
                // The list is emptied so that no rows from a previous page stay behind the empty
                // state.
                bookList.clear();
                bookListAdapter.setBooks(bookList);
                if (mRecyclerView != null) {
                    mRecyclerView.refreshComplete();
                }
                bookListAdapter.notifyDataSetChanged();
                showEmpty(multiStateView);
                break;
            case MSG_ERROR:
                // Selection mode ends first, because the bottom bar belongs to the activity and
                // would otherwise stay visible over the error view.
                if (bottomPop.getVisibility() == View.VISIBLE) {
                    hideBottomPopuWindow();
                }
                showError(multiStateView);
                break;
            case MSG_MORE:
                // bList collects the incoming books whose sid matches a book already shown. For
                // example, with shown sids 1,2,3 and incoming 3,4, bList is [3] and only 4 is
                // appended.
                List<BookInfo> moreBook = (List<BookInfo>) msg.getData().getSerializable("books");
                List<BookInfo> bList = new ArrayList<>();
                for (BookInfo bf1 : bookList) {
                    for (BookInfo bf2 : moreBook) {
                        if (bf2.getSid() == bf1.getSid()) {
                            bList.add(bf2);
                        }
                    }
                }
                // bList holds the incoming objects themselves, so removeAll removes them even when
                // equals compares identity.
                moreBook.removeAll(bList);
                bookList.addAll(moreBook);
                // Appended rows start out unselected, so once the list is longer than the
                // selection the bar shows the select-all label again.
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
                // An empty remainder means the page was empty or held only duplicates. Either way
                // load-more is stopped: incoming [3] with 3 already shown stops paging.
                if (moreBook.size() == 0) {
                    handler.sendEmptyMessage(MSG_STOP_MORE);
                }
                break;
            case MSG_STOP_MORE:
                // After setNoMore(true) the footer shows that there is no more data.
                mRecyclerView.setNoMore(true);
                bookListAdapter.notifyDataSetChanged();
                break;
            case MSG_ERROR_MORE:
                if (bottomPop.getVisibility() == View.VISIBLE) {
                    hideBottomPopuWindow();
                }
                break;
            case 16:
                try {
                    // A non-String obj fails this cast, and the exception is logged instead of
                    // crashing the handler.
                    String error = (String) msg.obj;
                    if (error != null && error.length() > 0) {
                        ToastUtil.showShort(getContext(), error);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case ERROR:
                // The obj comes from getNoticeContentFailure and must be non-null, because
                // toString is called on it.
                ToastUtil.showShort(getActivity(), msg.obj.toString());
                break;
            case CHECK_BOOKS:
                // The click listeners are attached only here, so the select-all and collect
                // buttons react once selection mode has started.
                bottomPop.setVisibility(View.VISIBLE);
                if (selectBook.size() == bookList.size()) {
                    tvCancel.setText("取消");
                } else {
                    tvCancel.setText("全选");
                }
                tvCancel.setOnClickListener(this);
                tvCollect.setOnClickListener(this);
                break;
        }
    }

    @Override
    protected void initView(View rootView) {
        // The loading dialog is created once and reused when the view is rebuilt. Touches outside
        // do not close it; MData events 158, 159 and 161 dismiss it.
        if (dialog == null) {
            dialog = AppContext.createLoadingDialog(getContext(), "正在加入云收藏...");
            dialog.setCanceledOnTouchOutside(false);
        }
        // The category and presenter are assigned after initView(), which is safe only because the
        // listeners set up there read them when they fire. onFragmentFirstVisible depends on both
        // being set here first.
        initBottomPop();
        initView();
        Bundle bundle = getArguments();
        categoryInfo = bundle.getParcelable("CategoryInfo");
        region = bundle.getParcelable("region");
        province = bundle.getParcelable("province");
        area = bundle.getParcelable("area");
        presenter = new BookListPresenterImpl(mContext, this);
    }

    private void initView() {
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
                // 删除书组缓存的数据
                AppContext.getDaoSession().getBookGroupBeanDao().deleteAll();
                // The book-group cache is cleared just above, so this reload starts without cached
                // groups.
                loadData(true);
            }

            @Override
            public void onLoadMore() {
                // Each load-more asks for the page after the last one requested, along with the
                // filters read from the arguments.
                pager++;
                presenter.loadMore(pager, categoryInfo, region, province, area);
            }
        });
        mRecyclerView.setAdapter(bookListAdapter);

        // The loading view stays until a handler message switches to content, empty or error.
        showLoding(multiStateView);
        bookListAdapter.setClickListener(new IClickListener() {
            @Override
            public void OnItemLongClickListener(View view, Object object) {
                BookInfo bookInfo = (BookInfo) object;
                // areatype 6 is the category that the toast says cannot be added to favorites, so
                // a long press there only shows the toast.
                if (categoryInfo.getAreatype() == 6) {
                    ToastUtil.showShort(mContext, "法规公告没有加入收藏功能");
                } else {
                    // A new map on each long press drops any earlier selection, and the pressed
                    // book becomes the only selected entry.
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

            @Override
            public void OnCheckedChangeListener(boolean isChecked, Object object) {
                BookInfo bookInfo = (BookInfo) object;
                if (isChecked) {
                    bookInfo.setSelect(isChecked);
                    selectBook.put(bookInfo.getSid(), bookInfo);
                } else {
                    selectBook.remove(bookInfo.getSid());
                }
                // The label shows cancel only when every shown book is selected: 5 of 5 shows
                // cancel, 4 of 5 shows select-all.
                if (selectBook.size() == bookList.size()) {
                    tvCancel.setText("取消");
                } else {
                    tvCancel.setText("全选");
                }
            }

            @Override
            public void OnCriProgressClickListener(View view, Object object) {
                BookInfo bookInfo = (BookInfo) object;
            }

            @Override
            public void OnImageViewClickListener(View view, Object object) {
                BookInfo bookInfo = (BookInfo) object;
            }

            @Override
            public void OnItemClickListener(View view, Object object) {
                info = (BookInfo) object;
                // Only areatype 6 books whose sid is at least 180000000 go to the local-file
                // branch; every other click opens the detail screen.
                if (info.getAreatype() == 6 && info.getSid() >= 180000000) {
                    // 打开本地文件显示数据
                    try {
                        // The offset is subtracted to get the book sid used by the local query:
                        // sid 180000123 queries Booksid 123.
                        int sid = info.getSid() - 180000000;
                        ContentBean bean = AppContext.getInstance().getDaoSession().queryBuilder(ContentBean.class).where(ContentBeanDao.Properties.Booksid.eq(sid), ContentBeanDao.Properties.Sid.eq(-1)).limit(1).offset(0).build().unique();
                        // When the stored row exists and its content path is an existing file, the
                        // reader opens directly. Otherwise the content is fetched if connected, or
                        // an error toast is shown. Any exception is logged and the click is
                        // ignored.
                        if (bean != null && new File(bean.getContent()).exists()) {
                            toActivity(info);
                        } else {
                            // 网络请求法规公告数据
                            if (SystemUtils.isNetworkConnected()) {
                                showDate();
                            } else {
                                ToastUtil.showShort(mContext, getResources().getString(R.string.socket_error));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Intent intent = new Intent(getContext(), BookDetailActivity_New.class);
                    intent.putExtra("BookInfo", info);
                    mContext.startActivity(intent);
                }
            }
        });
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // refresh() runs the same listener's onRefresh, so the retry button reloads
                // exactly as a pull-to-refresh does.
                showLoding(multiStateView);
                mRecyclerView.refresh();
            }
        });
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData data) {
        switch (data.type) {
            case 53:
            case 54:
                DownMap map = data.downMap;
                // Integer percentage: with converted progress 199 and count 200 the result is 99,
                // so those rows are not redrawn yet.
                int down = ToolsUtil.getProgress(map.getProgess()) * 100 / ToolsUtil.getProgress(map.getCount());
                // Rows are redrawn only at 100 percent, or when progress equals count and the
                // status is 1005.
                if (down == 100 || (map.getCount() == map.getProgess() && map.getStatu() == 1005)) {
                    bookListAdapter.notifyDataSetChanged();
                }
                break;
            case 1:
                try {
                    // Retries adding to favorites with the stored user's limit. Nothing is sent
                    // when no user is stored or the selection is empty.
                    UserInfo userInfo = DaoUtils.getUserinf();
                    if (userInfo != null) {
                        addFavorite(userInfo.getFavorite_limit());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 158:
            case 159:
                // Events 158 and 159 close the dialog and end selection mode; 161 below only
                // closes the dialog.
                if (dialog != null) {
                    dialog.dismiss();
                }
                // 关闭下方蒙层
                hideBottomPopuWindow();
                break;
            case 160:
                String error = data.data.toString();
                break;
            case 161:
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
        }
        // This check runs after the switch, so any event type carrying DOWNBOOK_OK also redraws
        // the rows.
        if (data.cmd == CMD.DOWNBOOK_OK) {
            bookListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onFragmentFirstVisible() {
        // areatype 6 skips the weight request; every category then starts the first load.
        if (categoryInfo.getAreatype() != 6)
            presenter.getWeightInfo(categoryInfo.getParentid());
        loadData(false);
    }

    @Override
    protected void onFragmentResume() {
        if (bookListAdapter != null)
            bookListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onFragmentPause() {

    }

    private void loadData(boolean refresh) {
        // The page index is reset so that the next load-more asks for page 1 of the new result.
        pager = 0;
        if (categoryInfo != null) {
            // The route depends on areatype: 0 asks for a book-group key, which leads to
            // getBookGroupKeySuccess and getKeyBookList. 6 asks for the notice list, and any other
            // value asks with the region, province and area filters. A null category loads nothing
            // and the loading view stays.
            if (categoryInfo.getAreatype() == 0) {
                presenter.getBookGroupKey(categoryInfo);
            } else if (categoryInfo.getAreatype() == 6) {
                presenter.getNoticeList(categoryInfo);
            } else {
                presenter.getAreaClassBookGroupKey(categoryInfo, region, province, area);
            }
        }
    }

    private void toActivity(BookInfo info) {
        Intent intent = new Intent(mContext, ReadFaGuiBook.class);
        intent.putExtra("bookInfo", info);
        mContext.startActivity(intent);
    }

    @Override
    public void getBookGroupKeySuccess(String key, boolean refresh) {
        // The presenter's key is passed on to request the list, together with the refresh flag it
        // reported.
        presenter.getKeyBookList(key, refresh);
    }

    @Override
    public void getBookFirstKeyBookSuccess() {
        // Loads the stored books for this category's sid and name, passing 0 as the third
        // argument.
        presenter.loadLocalData(categoryInfo.getSid(), categoryInfo.getName(), 0);
    }

    @Override
    public void onFailure(String message) {
        // A failure falls back to the same local load as success, so stored books are still shown
        // and the message is ignored.
        getBookFirstKeyBookSuccess();
    }

    @Override
    public void loadLocalSuccess(List<BookInfo> books) {
        // A null or empty result leads to MSG_EMPTY, not to MSG_INIT with nothing in it.
        if (books != null && books.size() > 0) {
            Message msg = Message.obtain();
            msg.what = MSG_INIT;
            Bundle bundle = new Bundle();
            // The cast requires the presenter's list to implement Serializable, as ArrayList does;
            // any other list type throws ClassCastException here.
            bundle.putSerializable("books", (Serializable) books);
            msg.setData(bundle);
            handler.sendMessage(msg);
        } else {
            Message msg = Message.obtain();
            msg.what = MSG_EMPTY;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void loadDataError() {

    }

    @Override
    public void getNoticeSuccess() {

    }

    /**
     * Empty pages are forwarded too; MSG_MORE then turns an empty remainder into MSG_STOP_MORE.
     */
    @Override
    public void loadMore(List<BookInfo> books) {
        Message msg = Message.obtain();
        msg.what = MSG_MORE;
        Bundle bundle = new Bundle();
        bundle.putSerializable("books", (Serializable) books);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    @Override
    public void stopMore() {
        Message message = Message.obtain();
        message.what = MSG_STOP_MORE;
        handler.sendMessage(message);
    }

    @Override
    public void netError() {

    }

    @Override
    public void getNoticeContentSuccess(BookInfo info) {
        toActivity(info);
    }

    @Override
    public void getNoticeContentFailure(String error) {
        // The failure text is shown as a toast by the ERROR case.
        Message message = Message.obtain();
        message.what = ERROR;
        message.obj = error;
        handler.sendMessage(message);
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_choose_all:
                // Selecting all when fewer than all are selected: 3 of 5 selected becomes all 5,
                // marking each book selected. 5 of 5 selected clears the selection instead.
                int size = bookList.size();
                if (selectBook.size() < size) {// 选中全部
                    selectBook.clear();
                    tvCancel.setText("取消");
                    for (int i = 0; i < bookList.size(); i++) {
                        if (bookList.get(i) instanceof BookInfo) {
                            BookInfo info = bookList.get(i);
                            info.setSelect(true);
                            selectBook.put(info.getSid(), info);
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
                // Adding needs a non-empty selection, a network connection and a stored user;
                // without a user, a dialog offers to open the login screen.
                if (selectBook == null || selectBook.size() == 0) {
                    ToastUtil.showShort(mContext, "请选择要加入收藏的规范或图集");
                } else {
                    if (!NetworkUtils.isNetworkAvailable(mContext)) {
                        ToastUtil.showShort(mContext, getString(R.string.check_net_fav));
                    } else {
                        try {
                            UserInfo userInfo = DaoUtils.getUserinf();
                            if (userInfo != null) {
                                addFavorite(userInfo.getFavorite_limit());
                            } else {
                                new MaterialDialog.Builder(getActivity()).content("请登录后添加云收藏").positiveText("登录").onPositive(
                                        new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                                startActivity(intent);
                                            }
                                        }).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;

        }
    }

    @Override
    public void showDate() {
        // Success opens the reader through getNoticeContentSuccess; failure reaches the ERROR
        // toast through getNoticeContentFailure.
        presenter.getNoticeContent(info);
    }


    private void addFavorite(int favorite_limit) {
        // Only limits 1 and 2 let a non-empty selection reach the presenter; any other value shows
        // the toast saying favorites are not enabled.
        if (favorite_limit == 1 || favorite_limit == 2) {
            // 可以添加收藏
            if (selectBook != null && selectBook.size() > 0) {
                presenter.addFavorite(getChildFragmentManager(), selectBook);
            }
        } else {
            ToastUtil.showShort(mContext, "没有开通收藏功能");
        }

    }

    private void hideBottomPopuWindow() {
        // This acts only in selection mode. Afterwards selectBook is non-null and empty, the bar
        // is hidden and the checkboxes are off.
        if (bookListAdapter.isShowCheckBox()) {
            tvCancel.setText("全选");
            bottomPop.setVisibility(View.GONE);
            if (selectBook != null)
                selectBook.clear();
            else
                selectBook = new HashMap<>();
            bookListAdapter.setShowCheckBox(false);
            bookListAdapter.setSelectBook(selectBook);
            bookListAdapter.notifyDataSetChanged();
        }
    }

    private void initBottomPop() {
        tvCancel = (TextView) mContext.findViewById(R.id.tv_choose_all);
        tvMove = (TextView) mContext.findViewById(R.id.tv_move);
        tvDelete = (TextView) mContext.findViewById(R.id.tv_delete);
        tvCopy = (TextView) mContext.findViewById(R.id.tv_copy);
        tvCollect = (TextView) mContext.findViewById(R.id.tv_collcet);
        bottomPop = (LinearLayout) mContext.findViewById(R.id.bottom_pop);
        // These views come from the host activity's layout, not the fragment's, so that layout
        // must contain every id or these calls throw NullPointerException. Only the collect action
        // is left visible.
        tvCopy.setVisibility(View.GONE);
        tvMove.setVisibility(View.GONE);
        tvDelete.setVisibility(View.GONE);
        tvCollect.setVisibility(View.VISIBLE);
    }
}
