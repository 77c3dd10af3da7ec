/*
 * Shows the books of one favorite catalog in a paged pull-to-refresh list and runs a selection
 * mode whose move, copy, delete, pin and unpin actions go to CollectBookListPresenter. A load
 * starts on resume, on pull and on retry. Online it goes through the favorite group key; offline
 * it calls loadBookById directly, and later pages follow a running page counter. Presenter
 * callbacks such as setData and loadMore only update bookList and post messages, and handler()
 * then redraws the adapter and the state view. The selection lives in selectBook: long press
 * creates it, the bottom-bar buttons read it and hideBottomPopuWindow empties it.
 */
package com.calnolia.app.ui.fragment.local;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kennyc.view.MultiStateView;
import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.base.LazyFragment;
import com.calnolia.app.interfaces.BookSelectInterface;
import com.calnolia.app.interfaces.EasyRecyclerItemClick;
import com.calnolia.app.interfaces.NoDoubleClickListener;
import com.calnolia.app.presenter.CollectBookListPresenter;
import com.calnolia.app.ui.BookDetailActivity_New;
import com.calnolia.app.ui.BaseActivity;
import com.calnolia.app.ui.adapter.CollectBookListAdapter;
import com.calnolia.app.ui.adapter.RecyclerViewAdapterDialog;
import com.calnolia.app.ui.view.MyLocalView;
import com.calnolia.app.ui.view.CollectBookListView;
import com.calnolia.app.utils.AppUtils;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.app.utils.payutils.BuyVipToast;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.FavoriteCatalogInfo;
import com.calnolia.base.bean.entity.FavoriteContentInfo;
import com.calnolia.base.bean.entity.UserInfo;
import com.calnolia.base.bean.gen.FavoriteContentInfoDao;
import com.calnolia.base.bookdown.DownMap;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.utils.LogWrite;
import com.calnolia.base.utils.MMKVUtils;
import com.calnolia.base.utils.NetworkUtils;
import com.calnolia.read.collection.inter.LoadCollectionListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lists the books of one favorite catalog and runs the selection mode (move, copy, delete, pin,
 * unpin) through a bottom bar that lives in the host's layout (MainActivity, MyLocalActivity).
 * Presenter callbacks only post messages; all list and bar updates happen in handler().
 */
public class CollectBookListFragment extends LazyFragment implements CollectBookListView, EasyRecyclerItemClick<BookInfo>, LoadCollectionListener {
    /**
     * The generated ViewBinder assigns this field by view id, so it cannot be private.
     */
    XRecyclerView mRecyclerView;
    private CollectBookListAdapter collectBookListAdapter;
    /**
     * Created in initView; loadBookById creates it again if it is still missing.
     */
    CollectBookListPresenter presenter;
    /**
     * Copy of the catalog id read from the arguments. A value of -1 sends pinning through
     * topDialog instead of topFavorite.
     */
    private int catalogSid;
    /**
     * Books shown so far. setData replaces it with a copy of the first page, loadMore appends
     * later pages, and the select-all label compares its size with selectBook.
     */
    private List<BookInfo> bookList;
    MultiStateView multiStateView;
    /**
     * Kept as a field because the confirm dialog's positive callback reads it after the click
     * handler has returned.
     */
    private Map<String,String> deletemap;
    Dialog dialog;
    /**
     * The host, cast from mContext; it hides and shows its navigation bar around selection mode.
     */
    private BaseActivity mainActivity;

    /**
     * These what-codes are posted by the presenter callbacks and by long press, and handler()
     * consumes them.
     */
    private final int MSG_INIT = 0;
    private final int MSG_EMPTY = 1;
    private final int MSG_ERROR = 2;
    private final int MSG_MORE = 3;
    private final int MSG_STOP_MORE = 4;
    private final int MSG_ERROR_MORE = 5;
    private final int CHECK_BOOKS = 6;
    private final int CANCEL_CHECK=7;

    /**
     * Keyed by book sid, so selecting the same book twice leaves one entry. It stays null until a
     * long press or hideBottomPopuWindow creates it.
     */
    private HashMap<Integer, BookInfo> selectBook;
    private LinearLayout bottompop;
    private TextView tvCancel;
    private TextView tvDelete;
    private TextView tvCopy;
    private TextView tvMove;
    private TextView tvCollect;
    private Context mContext;
    private TextView tvToTop;
    private LinearLayout ll_top;
    private View view_bottom;

    /**
     * Index of the page last requested, with 0 as the first page. onLoadMore increments it and
     * MSG_ERROR_MORE steps it back.
     */
    int pager = 0;
    private TextView tvCancelTop;
    /**
     * Taken from the arguments. Catalog id -1 hides Move and selects delete type "1".
     */
    FavoriteCatalogInfo favoriteCatalogInfo;

    /**
     * Serves the bottom bar shared with the host. initClick attaches it in CHECK_BOOKS, so only a
     * fragment that has entered selection mode receives these clicks.
     */
    NoDoubleClickListener noDoubleClickListener=new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.tv_choose_all:
                    // If fewer books are selected than listed, every book is selected; if all are
                    // selected, the same button clears the selection. Example: with 3 of 5
                    // selected, the map is refilled with all 5 and the label switches to the
                    // cancel text.
                    if (selectBook.size() < bookList.size()) {

                        selectBook.clear();
                        tvCancel.setText("取消");
                        for (int i = 0; i < bookList.size(); i++) {
                            BookInfo book = bookList.get(i);
                            book.setSelect(true);
                            selectBook.put(book.getSid(), book);
                        }
                    }else{
                        selectBook.clear();
                        tvCancel.setText("全选");
                    }
                    collectBookListAdapter.setBooks(bookList);
                    collectBookListAdapter.setSelectBook(selectBook);
                    collectBookListAdapter.notifyDataSetChanged();
                    break;
                case R.id.tv_move:
                    if (selectBook != null && selectBook.size() != 0) {
                        String sids = generateFavoriteParameters();
                        // The trailing boolean tells the presenter to move (true) or copy (false).
                        // sids comes from generateFavoriteParameters, which yields "" when offline
                        // or when no selected book has an entry in this catalog, and that value is
                        // passed on unchanged.
                        presenter.moveAndCopyBookToFavorite(getActivity(), getChildFragmentManager(), sids, catalogSid, true);
                    } else {
                        ToastUtil.showShort(mContext, "请选择要移动的书籍");
                    }
                    break;
                case R.id.tv_delete:
                    if (selectBook != null && selectBook.size() != 0) {
                        if (NetworkUtils.isNetworkAvailable(mContext)) {
                            String sids = generateFavoriteParameters();
                            deletemap = new HashMap<>();
                            deletemap.put("sids", sids);
                            // Catalog -1 deletes with type "1" and every other catalog with "0".
                            // The presenter receives both this map and the selection.
                            if (favoriteCatalogInfo.getCatalogid() == -1) {
                                deletemap.put("delete_type", "1");
                            } else {
                                deletemap.put("delete_type", "0");
                            }

                            // The dialog ignores back presses and outside touches, so only its two
                            // buttons close it.
                            new MaterialDialog.Builder(mContext)
                                    .cancelable(false)
                                    .title(R.string.prompt)
                                    .canceledOnTouchOutside(false)
                                    .content("是否要移除所选云收藏的书籍？").positiveText(R.string.ok)
                                    .negativeText(R.string.cancel)
                                    .onPositive((dialog, which) -> {
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                        presenter.deleteFavorite(deletemap,selectBook,favoriteCatalogInfo.getCatalogid());

                                    }).show();

                        } else {
                            ToastUtil.showShort(mContext, getString(R.string.check_net_fav));
                        }
                    } else {
                        ToastUtil.showShort(mContext, "请选择要移除云收藏的书籍");
                    }
                    break;
                case R.id.tv_copy:
                    if (selectBook != null && selectBook.size() != 0) {
                        String sids = generateFavoriteParameters();
                        presenter.moveAndCopyBookToFavorite(getActivity(), getChildFragmentManager(), sids, catalogSid, false);
                    } else {
                        ToastUtil.showShort(mContext, "请选择要复制的书籍");
                    }
                    break;
                case R.id.tv_to_top:
                    // In catalog -1, pinning goes through topDialog, which may ask for
                    // confirmation because it affects other catalogs. Other catalogs pin directly.
                    if (catalogSid == -1) {
                        topDialog(1);
                    } else {
                        topFavorite(1);
                    }
                    break;
                case R.id.tv_cancel_top:
                    if (catalogSid == -1) {
                        topDialog(0);
                    } else {
                        topFavorite(0);
                    }
                    break;
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // initBottomPop later casts this context to BaseActivity and searches the bar's views in
        // it.
        mContext=context;
    }

    /**
     * The catalog travels as a parcelable under the key that initView reads back. initView reads
     * that argument without a null check, so the fragment has to be created here.
     */
    public static CollectBookListFragment getInstance(FavoriteCatalogInfo catalogInfo) {
        CollectBookListFragment mVcodeFragment = new CollectBookListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("FavoriteCatalogInfo",catalogInfo);
        mVcodeFragment.setArguments(bundle);
        return mVcodeFragment;
    }
    /**
     * Consumes the messages posted by the view callbacks below. Every message ends by stopping the
     * refresh animation of the host of the local pages (a MyLocalView).
     */
    @Override
    protected void handler(Message msg) {
        switch (msg.what) {
            case MSG_INIT:
                if (dialog!=null&&dialog.isShowing()){
                    dialog.dismiss();
                }
                // The adapter gets the list carried in the message, which is the list the
                // presenter passed to setData. bookList holds a separate copy of it.
                List<BookInfo> list = (List<BookInfo>) msg.getData().getSerializable("books");

                collectBookListAdapter.setBooks(list);
                if (mRecyclerView != null)
                    mRecyclerView.refreshComplete();

                showComp(multiStateView);
                collectBookListAdapter.notifyDataSetChanged();
                // Re-syncs the select-all label, since selectBook survives a reload.
                if (bookList!=null&&selectBook!=null){
                if (bookList.size()>selectBook.size()){
                    tvCancel.setText("全选");
                }else {
                    tvCancel.setText("取消");
                }}
                break;
            case MSG_EMPTY:
                if (mRecyclerView==null)
                mRecyclerView = rootView.findViewById(R.id.xrecyclerView);
                // On an empty result, both the list and the adapter are cleared before the empty
                // view shows.
                bookList.clear();
                collectBookListAdapter.setBooks(bookList);
                collectBookListAdapter.notifyDataSetChanged();
                showEmpty(multiStateView);


                break;
            case MSG_ERROR:
                showError(multiStateView);
                break;
            case MSG_MORE:

                if (bookList!=null&&selectBook!=null){
                    if (bookList.size()>selectBook.size()){
                        tvCancel.setText("全选");
                    }else {
                        tvCancel.setText("取消");
                    }}
                // The bundle holds only the new page, while the adapter gets the accumulated
                // bookList. A page with fewer than 50 books counts as the last one; for example,
                // pages of 50, 50 and 12 set no-more on the third.
                List<BookInfo> list1 = (List<BookInfo>) msg.getData().getSerializable("books");
                collectBookListAdapter.setBooks(bookList);
                mRecyclerView.loadMoreComplete();
                if (list1.size() < 50) {
                    mRecyclerView.setNoMore(true);
                }

                collectBookListAdapter.notifyDataSetChanged();
                break;
            case MSG_STOP_MORE:
                if (bookList!=null&&selectBook!=null){
                    if (bookList.size()>selectBook.size()){
                        tvCancel.setText("全选");
                    }else {
                        tvCancel.setText("取消");
                    }}
                if (mRecyclerView != null)
                    mRecyclerView.setNoMore(true);
                collectBookListAdapter.notifyDataSetChanged();
                break;
            case MSG_ERROR_MORE:
                // Undoes the increment made in onLoadMore, so the next scroll requests the same
                // page again. Example: page 2 fails, pager drops back to 1, and the next load-more
                // asks for 2 again.
                pager--;
                mRecyclerView.loadMoreComplete();
                break;
            case CHECK_BOOKS:
                FavoriteCatalogInfo catalogInfo = favoriteCatalogInfo;
                // Move is hidden in catalog -1. Copy, delete and the pin row are shown, the host's
                // navigation bar hides, and the collect button gives way to the bar.
                if (catalogInfo != null && catalogInfo.getCatalogid() == -1) {
                    tvMove.setVisibility(View.GONE);
                } else {
                    tvMove.setVisibility(View.VISIBLE);
                }
                ll_top.setVisibility(View.VISIBLE);
                view_bottom.setVisibility(View.VISIBLE);
                mainActivity.setNavBarHide();
                tvCopy.setVisibility(View.VISIBLE);
                bottompop.setVisibility(View.VISIBLE);
                tvCollect.setVisibility(View.GONE);
                if (selectBook.size() == bookList.size()) {
                    tvCancel.setText("取消");
                } else {
                    tvCancel.setText("全选");
                }
                // setOnClickListener replaces any earlier listener on these shared views, so the
                // buttons act for whichever fragment last entered selection mode.
                initClick();
                break;
            case CANCEL_CHECK:
                LogWrite.logMsg("根据分类加载数据：loadBookById ，执行的位置：CANCEL_CHECK");
                // Reloads the first page from the presenter and then leaves selection mode.
                loadBookById();
                hideBottomPopuWindow();
                break;
            default:
                break;
        }

        // The pages' host stops its refresh spin: MeFragment in MainActivity, else the activity
        // that holds the pages itself (MyLocalActivity).
        Fragment pages = getParentFragment().getParentFragment();
        ((MyLocalView) (pages != null ? pages : getActivity())).stopAnmi();
    }

    /**
     * Runs after onAttach, so mContext is already set. favoriteCatalogInfo and catalogSid have to
     * be read before initView, because the adapter receives the catalog there.
     */
    @Override
    protected void initView(View view) {
        presenter=new CollectBookListPresenter(mContext,this);
        favoriteCatalogInfo = (FavoriteCatalogInfo)getArguments().getParcelable("FavoriteCatalogInfo");
        catalogSid = favoriteCatalogInfo.getCatalogid();
        initBottomPop();
        initView();
    }

    private void initClick() {
        tvMove.setOnClickListener(noDoubleClickListener);
        tvDelete.setOnClickListener(noDoubleClickListener);
        tvCopy.setOnClickListener(noDoubleClickListener);
        tvCancel.setOnClickListener(noDoubleClickListener);
        tvToTop.setOnClickListener(noDoubleClickListener);
        tvCancelTop.setOnClickListener(noDoubleClickListener);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEventMainThread(MData mData) {
        // Events arrive on the main thread. Type 155 leaves selection mode and refreshes only when
        // this page is visible. Types 158, 305 and 306 close the loading dialog and selection
        // mode, and 186 only closes the dialog.
        switch (mData.type) {
            case 155:
                hideBottomPopuWindow();
                if (getUserVisibleHint()) {
                    mRecyclerView.refresh();
                }
                break;
            case 186:
                if (dialog != null)
                    dialog.dismiss();
                break;
            case 158:
            case 305:
            case 306:
                if (dialog != null)
                    dialog.dismiss();
                hideBottomPopuWindow();
                break;
            case 159:
                hideBottomPopuWindow();
                if (dialog != null)
                    dialog.dismiss();
                // As for 155, only the visible page refreshes: the hidden ones sync when shown, and
                // concurrent syncs would read each other's half-stored group.
                if (getUserVisibleHint()) {
                    mRecyclerView.refresh();
                }
                break;
            case 53:
                DownMap map=mData.downMap;
                BookInfo bookInfo=mData.bookInfo;
                // Computes the download percentage after both counts pass through
                // ToolsUtil.getProgress. Integer division truncates, so 45 of 90 gives 50 and
                // nothing redraws; only a value of exactly 100 refreshes the rows.
                int current=100* ToolsUtil.getProgress(map.getProgess())/ToolsUtil.getProgress(map.getCount());
                if (current==100){
                    collectBookListAdapter.notifyDataSetChanged();
                }
                break;
            case 13:
                // Reapplies the stored brief_mode preference to the adapter and redraws.
                boolean isShowCover= (boolean) MMKVUtils.get("brief_mode",true);
                collectBookListAdapter.setBriefMode(isShowCover);
                collectBookListAdapter.notifyDataSetChanged();
                break;
        }
    }

    //普通加载数据处理
    @Override
    public void setData(List<BookInfo> list) {
        // Each full load starts a new bookList, which drops any earlier pages; selectBook is left
        // untouched.
        bookList = new ArrayList<>();
        Message message = Message.obtain();
        LogWrite.logMsg("显示的数据是多少："+list.size());
        // An empty result posts MSG_EMPTY, which carries no bundle.
        if (list != null && list.size() > 0) {
            bookList.addAll(list);
            message.what = MSG_INIT;
            Bundle bundle = new Bundle();
            bundle.putSerializable("books", (Serializable) list);
            message.setData(bundle);
        } else {
            message.what = MSG_EMPTY;
        }
        handler.sendMessage(message);
    }

    @Override
    public void loadMore(List<BookInfo> list) {
        // Closes any loading dialog first. An empty page is handled like the end of the list.
        if(dialog!=null)
            dialog.dismiss();
        if (bookList == null)
            bookList = new ArrayList<>();
        if (list.size() > 0) {
            bookList.addAll(list);
            Message message = Message.obtain();
            message.what = MSG_MORE;
            Bundle bundle = new Bundle();
            bundle.putSerializable("books", (Serializable) list);
            message.setData(bundle);
            handler.sendMessage(message);
        } else {
            stopMore();
        }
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
    public void empty() {
        //没有请求到数据的处理
        if (bookList!=null)
        bookList.clear();
        // MSG_EMPTY clears the list again and shows the empty view.
        Message message = Message.obtain();
        message.what = MSG_EMPTY;
        handler.sendMessage(message);
    }

    @Override
    public void error() {
        //请求出现问题的处理
        Message message = Message.obtain();
        message.what = MSG_ERROR;
        handler.sendMessage(message);
    }

    /**
     * These views belong to the host activity, not to this fragment, so every instance shares
     * them. The host is a BaseActivity whose layout holds the bar (MainActivity, MyLocalActivity).
     */
    @Override
    public void initBottomPop() {
        //初始化popuwinodw
        mainActivity = (BaseActivity) mContext;

        // findViewById on the host searches the host's layout, not this fragment's view. It
        // returns null if that layout lacks the id.
        tvCancel = mainActivity.findViewById(R.id.tv_choose_all);
        tvMove = mainActivity.findViewById(R.id.tv_move);
        tvDelete = mainActivity.findViewById(R.id.tv_delete);
        tvCopy = mainActivity.findViewById(R.id.tv_copy);

        bottompop = getActivity().findViewById(R.id.pop);
        tvCollect = mainActivity.findViewById(R.id.tv_collcet);
        tvToTop = mainActivity.findViewById(R.id.tv_to_top);
        ll_top = mainActivity.findViewById(R.id.ll_top);
        view_bottom = mainActivity.findViewById(R.id.view_bottom);
        tvCancelTop = mainActivity.findViewById(R.id.tv_cancel_top);
    }

    @Override
    public void loadEmpty() {
        setData(new ArrayList<>());
    }

    @Override
    public void loadBookById() {
        try{
            // Resets paging and asks the presenter for the first page of catalogSid. Exceptions
            // are printed and swallowed, so a failed call leaves the current view as it was.
            pager = 0;
            if (presenter == null)
                presenter=new CollectBookListPresenter(mContext,this);
            presenter.getBooksByKeyId(catalogSid, pager, true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
    }

    @Override
    protected void onFragmentResume() {
        // Online, the presenter first fetches the favorite group key, with this fragment as
        // LoadCollectionListener. Offline, loadBookById reads the first page directly. Either way,
        // resuming restarts at page 0.
        pager = 0;
        if (NetworkUtils.isNetworkAvailable(AppContext.getInstance())) {
            presenter.getFavoriteGroupKey(this);
        } else {
            loadBookById();
        }

    }

    @Override
    protected void onFragmentPause() {
        // Leaving the page closes the loading dialog and selection mode, so the shared bar does
        // not stay open for a hidden page.
        if(dialog!=null)
            dialog.dismiss();
        hideBottomPopuWindow();
    }

    protected  void initView() {
        bookList=new ArrayList<>();
        boolean isShowCover= (boolean) MMKVUtils.get("brief_mode",false);
        collectBookListAdapter = new CollectBookListAdapter(mContext,isShowCover);
        collectBookListAdapter.setBooks(bookList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(7);
        mRecyclerView.setArrowImageView(R.drawable.progressloading);
        // Pull-to-refresh repeats the logic of onFragmentResume. Load-more advances pager before
        // the request, and MSG_ERROR_MORE undoes that step.
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                //刷新的处理事件
                pager = 0;
                if (NetworkUtils.isNetworkAvailable(AppContext.getInstance())) {
                    presenter.getFavoriteGroupKey(CollectBookListFragment.this);
                } else {
                    LogWrite.logMsg("根据分类加载数据：loadBookById ，执行的位置：onRefresh");
                    loadBookById();
                }
            }

            @Override
            public void onLoadMore() {
                //加载下一页
                pager++;
                presenter.getBooksByKeyId(catalogSid, pager, false);
            }
        });
        mRecyclerView.setAdapter(collectBookListAdapter);
        collectBookListAdapter.setItemClick(this);
        showLoding(multiStateView);


        collectBookListAdapter.setBookSelectInterface(new BookSelectInterface<BookInfo>() {

            @Override
            public void check(BookInfo book, boolean isChecked) {
                // Unchecking removes the entry by sid, and the label follows the count: 5 of 5
                // selected shows the cancel text, 4 of 5 shows select-all.
                if (isChecked) {
                    book.setSelect(isChecked);
                    selectBook.put(book.getSid(), book);
                } else {
                    selectBook.remove(book.getSid());
                }
                if (selectBook.size() == bookList.size()) {
                    tvCancel.setText("取消");
                } else {
                    tvCancel.setText("全选");
                }

            }

        });
        collectBookListAdapter.setFavoriteCatalogInfo(favoriteCatalogInfo);
        // The retry button shows the loading view and repeats the resume load.
        multiStateView.getView(1).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoding(multiStateView);
                onFragmentResume();
            }
        });

    }

    //隐藏popuwinodw
    public void hideBottomPopuWindow() {
        // Acts only while checkboxes are shown, so repeated calls from pause, events and
        // topSuccess change nothing. It restores the navigation bar, hides the bar and empties
        // selectBook in place, creating the map if it is null.
        if (collectBookListAdapter.isShowCheckBox()) {
            tvCancel.setText("全选");
            mainActivity.setNavBarShow();
            bottompop.setVisibility(View.GONE);
            if (selectBook != null)
                selectBook.clear();
            else
                selectBook = new HashMap<>();
            collectBookListAdapter.setShowCheckBox(false);
            collectBookListAdapter.setSelectBook(selectBook);
            collectBookListAdapter.notifyDataSetChanged();
        }
    }

    //去阅读器
    private void toReader(BookInfo info){
        AppUtils.catalogClick(getActivity(),
                info, -1);
    }

    private static void checkVip(Activity activity, String sid) {
        BuyVipToast.checkVip(activity, sid);

    }

    @Override
    public void onClickListener(View v, int position, BookInfo info) {
        //详情
        try{
            AppContext.getInstance();
            // Looks up this sid in the shelf table; a non-zero row count means the book is on the
            // local shelf.
            Cursor cursor=AppContext.getDaoSession().getDatabase().rawQuery("select * from BOOK_SHELF_INFO where BOOK_SID ='"+info.getSid()+"'",null);
            if (info!=null){
                    int isImport = info.getIsImport();
                    // Imported books (isImport 1 or 2) always open in the reader. Other books open
                    // there only when they are on the shelf and their download record shows
                    // progress equal to count with status 1005. Otherwise the detail page opens
                    // with this catalog id.
                    if ((isImport == 1||isImport==2)) {
                        toReader(info);
                    } else {
                        DownMap map = DaoUtils.getDownMap(info.getSid());
                        if (cursor.getCount() > 0 &&map!=null&& map.getCount()==map.getProgess() && 1005==map.getStatu()) {
                            toReader(info);
                        } else {
                            Intent intent = new Intent(getContext(),BookDetailActivity_New.class);
                            intent.putExtra("BookInfo", info);
                            intent.putExtra("yunCatalogId", catalogSid);
                            mContext.startActivity(intent);

                        }
                    }
            }
            // The cursor is closed after either branch. An exception thrown earlier skips this
            // close and is only printed.
            if (cursor!=null)
                cursor.close();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void OnItemLongClickListener(View v,BookInfo info ) {
        //长按
        if (NetworkUtils.isNetworkAvailable(AppContext.getInstance())){
            // A fresh map replaces any earlier selection and starts with the pressed book. The bar
            // is then shown through the handler message.
            selectBook = new HashMap<>();
        if (collectBookListAdapter != null) {

            collectBookListAdapter.setShowCheckBox(true);
            info.setSelect(true);
            selectBook.put(info.getSid(), info);
            collectBookListAdapter.setSelectBook(selectBook);
            collectBookListAdapter.notifyDataSetChanged();
            handler.sendEmptyMessage(CHECK_BOOKS);
        }}else {
            ToastUtil.showShort(mContext,"网络未连接，请检查网络后重试");
        }
    }

    @Override
    public void showFav(String favOption) {
        // Stored in dialog so that later messages, events and onFragmentPause can dismiss it.
        dialog = AppContext.createLoadingDialog(mContext, favOption);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private String favoriteSids="";//待置顶的收藏sid，逗号分隔
    @Override
    public void topSuccess(String msg) {
        ToastUtil.showShort(getActivity(), msg);
        // After a pin change, the group is reloaded through the group key and selection mode ends.
        presenter.getFavoriteGroupKey(CollectBookListFragment.this);
        hideBottomPopuWindow();
    }

    /**
     * Turns the selected books into the sids of their content entries in this catalog,
     * comma-separated and prepended, so they come out in reverse iteration order: entries 7 then 9
     * give "9,7". Books without an entry are skipped. Offline it shows a toast and returns "".
     */
    private String generateFavoriteParameters() {
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            ToastUtil.showShort(mContext, getString(R.string.check_net_fav));
            return "";
        }
        String str = "";
        for (Integer key : selectBook.keySet()) {
            BookInfo book = selectBook.get(key);
            FavoriteContentInfo contentInfo = presenter.getFavoriteContentInfo(book.getSid(), favoriteCatalogInfo.getCatalogid());

            if (contentInfo!=null) {
                if (str.equals("")) {
                    str = String.valueOf(contentInfo.getSid());
                } else {
                    str = contentInfo.getSid() + "," + str;
                }
            }
        }

        return str;
    }

    /**
     * Type 1 pins the selection and type 0 unpins it, within this catalog. Without a stored user,
     * nothing happens.
     */
    private void topFavorite(int type){
        UserInfo user = DaoUtils.getUserinf();
        if (user!=null){
            if (selectBook != null && selectBook.size() != 0) {
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    ToastUtil.showShort(mContext, getString(R.string.check_net_fav));
                    return;
                }
                String str = "";
                for (Integer key : selectBook.keySet()) {
                    BookInfo book = selectBook.get(key);
                    FavoriteContentInfo contentInfo = presenter.getFavoriteContentInfo(book.getSid(), favoriteCatalogInfo.getCatalogid());

                    if (contentInfo!=null) {
                        // && binds before ||, so unpinning takes only entries with a non-empty
                        // tdate, while pinning takes every entry.
                        if (type == 0 && !contentInfo.getTdate().equals("") || type == 1) {

                            if (str.equals("")) {
                                str = String.valueOf(contentInfo.getSid());
                            } else {
                                str = contentInfo.getSid() + "," + str;
                            }

                            // If the resource has exactly one entry outside this catalog, and that
                            // entry is in catalog -1 with a non-empty tdate, its sid joins the
                            // list as well.
                            List<FavoriteContentInfo> list2 = AppContext.getInstance().getDaoSession().queryBuilder(FavoriteContentInfo.class).where(FavoriteContentInfoDao.Properties.Res_sid.eq(contentInfo.getRes_sid()), FavoriteContentInfoDao.Properties.Catalog.notEq(favoriteCatalogInfo.getCatalogid())).list();
                            if (list2 != null && list2.size() == 1) {
                                FavoriteContentInfo contentInfo1 = list2.get(0);
                                if (contentInfo1 != null && contentInfo1.getCatalog() == -1 && !contentInfo1.getTdate().equals("")) {
                                    if (str.equals("")) {
                                        str = String.valueOf(contentInfo1.getSid());
                                    } else {
                                        str = contentInfo1.getSid() + "," + str;
                                    }
                                }
                            }

                        }
                    }
                }


                // An empty list means no selected book qualified, so a toast is shown instead of a
                // request.
                if (str.equals("")) {
                    if (type == 0) {
                        ToastUtil.showShort(mContext, "请选择已经置顶的书籍");
                    } else if (type == 1) {
                        ToastUtil.showShort(mContext, "请选择要置顶的书籍");
                    }
                } else {
                    presenter.topFavorite(user.getUid(), str, type);
                }

            } else {
                ToastUtil.showShort(mContext, "请选择要操作的书籍");
            }
        }
    }

    /**
     * Used in catalog -1. For each selected book it collects content entries across all catalogs
     * (every entry for pin, pinned entries for unpin) into favoriteSids, and the other catalogs
     * holding them into catalogMap. If no book sits in another catalog the request goes straight
     * out; otherwise a dialog lists the affected catalogs per book and sends the request on
     * confirm.
     */
    private void topDialog(int type) {
        String tips2="";
        String tips1="";
        List<BookInfo> books=new ArrayList<>();
        Map<Integer, List<FavoriteCatalogInfo>>catalogMap=new HashMap<>();
        // A field because the dialog's confirm callback reads it later. It is reset here and after
        // each send.
        favoriteSids="";
        for (Integer key : selectBook.keySet()) {
            BookInfo book = selectBook.get(key);
            List<FavoriteCatalogInfo> favoriteCatalogInfos=new ArrayList<>();
            List<Integer> catalogSids=new ArrayList<>();
            List<FavoriteContentInfo> contentInfos;
            if (type==1){
                contentInfos= AppContext.getInstance().getDaoSession().queryBuilder(FavoriteContentInfo.class).where(FavoriteContentInfoDao.Properties.Res_sid.eq(book.getSid())).list();
                for (FavoriteContentInfo contentInfo:contentInfos){
                    FavoriteCatalogInfo catalogInfo = DaoUtils.getFavoriteCatalogInfo(contentInfo.getCatalog());
                    if (catalogInfo!=null){
                        // Pinning skips entries whose catalog does not resolve and lists each
                        // catalog only once. Catalog -1 itself is never listed.
                        if (!catalogSids.contains(catalogInfo.getCatalogid())&&catalogInfo.getCatalogid()!=-1){
                            favoriteCatalogInfos.add(catalogInfo);
                            catalogSids.add(catalogInfo.getCatalogid());
                        }
                        if (favoriteSids.equals("")) {
                            favoriteSids = String.valueOf(contentInfo.getSid());
                        } else {
                            favoriteSids = contentInfo.getSid() + "," + favoriteSids;
                        }
                    }
                }

                // The prompt is rewritten for each book, so the branch taken for the last book
                // decides it. With several books, the prompt names the count, such as 3.
                if (selectBook.size()>1){
                    tips1="\t您在全部收藏下选择"+selectBook.size()+"本资源进行‘置顶’操作，确定要继续吗？";
                }else if (favoriteCatalogInfos.size()>0&&contentInfos.get(0)!=null){
                    tips1="\t您在全部收藏下选择资源进行'置顶'操作，确定要继续吗？";
                }
                tips2="注：在全部收藏下进行‘置顶’操作，将会对选中资源隶属的多个分类全部置顶";
            }else if (type==0){
                // Unpinning considers only entries with a non-empty tdate. Unlike pinning, it adds
                // their sids even when the catalog does not resolve.
                contentInfos = AppContext.getInstance().getDaoSession().queryBuilder(FavoriteContentInfo.class).where(FavoriteContentInfoDao.Properties.Res_sid.eq(book.getSid()), FavoriteContentInfoDao.Properties.Tdate.notEq("")).list();
                for (FavoriteContentInfo contentInfo:contentInfos){
                    FavoriteCatalogInfo catalogInfo = DaoUtils.getFavoriteCatalogInfo(contentInfo.getCatalog());
                    if (catalogInfo!=null&&catalogInfo.getCatalogid()!=-1){
                        favoriteCatalogInfos.add(catalogInfo);
                    }
                    if (favoriteSids.equals("")) {
                        favoriteSids = String.valueOf(contentInfo.getSid());
                    } else {
                        favoriteSids = contentInfo.getSid() + "," + favoriteSids;
                    }
                }
                if (selectBook.size()>1){
                    tips1="\t您在全部收藏下选择"+selectBook.size()+"本资源进行‘取消置顶’操作，确定要继续吗？";
                }else if (favoriteCatalogInfos.size()>0&&contentInfos.get(0)!=null){
                    tips1="\t您在全部收藏下选择资源进行'取消置顶'操作，确定要继续吗？";
                }
                tips2="注：在全部收藏下进行‘取消置顶’操作，将会对选中资源隶属的多个分类全部取消置顶";
            }
            // Only books found in some other catalog appear in the dialog list.
            if (favoriteCatalogInfos.size()>0){
                books.add(book);
                catalogMap.put(book.getSid(),favoriteCatalogInfos);
            }
        }
        if (favoriteSids.equals("")) {
            if (type == 0) {
                ToastUtil.showShort(mContext, "请选择已经置顶的书籍");
            } else if (type == 1) {
                ToastUtil.showShort(mContext, "请选择要置顶的书籍");
            }
            return;
        }
        // An empty catalogMap means every entry lies in catalog -1 alone, so no confirmation is
        // asked.
        if (catalogMap.size()==0){
            UserInfo user = DaoUtils.getUserinf();
            presenter.topFavorite(user.getUid(), favoriteSids, type);
            favoriteSids="";
        }else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_to_top, null);
            TextView dialog_prompt = view.findViewById(R.id.tv_prompt);
            TextView exchange_prompt = view.findViewById(R.id.tv_notes);
            TextView tvVidewDetails = view.findViewById(R.id.tv_view_details);
            final RecyclerView recyclerView = view.findViewById(R.id.recyclerview_top);
            dialog_prompt.setText(tips1);
            exchange_prompt.setText(tips2);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            RecyclerViewAdapterDialog adapter = new RecyclerViewAdapterDialog(mContext);
            adapter.setBooks(books);
            adapter.setCatalogMap(catalogMap);
            recyclerView.setAdapter(adapter);
            // The details link toggles the list of affected catalogs between shown and hidden.
            tvVidewDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (recyclerView.getVisibility()==View.GONE){
                        recyclerView.setVisibility(View.VISIBLE);
                    }else {
                        recyclerView.setVisibility(View.GONE);
                    }

                }
            });
            new MaterialDialog.Builder(mContext)
                    .title("提示")
                    .customView(view, true)
                    .positiveText(R.string.ok)
                    .negativeText(R.string.cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            UserInfo user = DaoUtils.getUserinf();
                            presenter.topFavorite(user.getUid(), favoriteSids, type);
                            favoriteSids="";
                            dialog.dismiss();
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    /**
     * This layout holds the xrecyclerView and multiStateView ids that the ViewBinder looks up.
     */
    @Override
    public int getLayoutRes() {
        return R.layout.xrecyclerview_layout;
    }
}
