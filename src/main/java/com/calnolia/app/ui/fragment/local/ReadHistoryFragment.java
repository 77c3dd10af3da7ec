/*
 * Shows the reading-history list with pull-to-refresh and paged load-more.
 * ReadHistoryFragmentPresent reports results through the ReadHistoryFragmenView callbacks, and
 * each callback only posts one Message; handler(Message) then updates bookList, the adapter, the
 * XRecyclerView and the MultiStateView. bookList is the single list handed to the adapter.
 * pagerIndex holds the last page requested: initData resets it to 0, onLoadMore raises it, and a
 * load-more error lowers it again. EventBus events either reload the list or, after a confirm
 * dialog, clear history by updating BOOK_SHELF_INFO rows. Tapping a book checks read permission
 * and opens one of two reader activities.
 */
package com.calnolia.app.ui.fragment.local;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kennyc.view.MultiStateView;
import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.BookShelfInfo;
import com.calnolia.base.bean.gen.BookShelfInfoDao;
import com.calnolia.app.interfaces.ItemClickCallback;
import com.calnolia.app.presenter.ReadHistoryFragmentPresent;
import com.calnolia.app.ui.adapter.bookshelfadapter.LoadMoreRecyclerViewAdapter;
import com.calnolia.app.ui.bookread.BookReadFragment;
import com.calnolia.app.ui.bookread.ReadFaGuiBook;
import com.calnolia.app.ui.fragment.BaseFragment;
import com.calnolia.app.ui.view.ReadHistoryFragmenView;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.app.utils.UserUtil;
import com.calnolia.app.utils.payutils.BuyVipToast;
import com.calnolia.app.widget.ProgressView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReadHistoryFragment extends BaseFragment implements ReadHistoryFragmenView{

    XRecyclerView mRecyclerView;
    MultiStateView multiStateView;
    ProgressView progressView;

    /**
     * Message codes shared by the view callbacks below and handler(Message); each callback sends
     * exactly one of them.
     */
    private final int MSG_INIT       = 0;
    private final int MSG_EMPTY      = 1;
    private final int MSG_ERROR      = 2;
    private final int MSG_MORE       = 3; //加载更多
    private final int MSG_STOP_MORE =  4;//结束加载更多
    private final int MSG_ERROR_MORE =  5;//加载更多出错

    private LoadMoreRecyclerViewAdapter readHistoryAdapter;
    private ReadHistoryFragmentPresent presenter;
    /**
     * 数据集合
     */
    private List<BookInfo> bookList;
    private Dialog dialog;
    /**
     * Example: a refresh sets it to 0, and two load-mores raise it to 2. If the second load-more
     * fails, it drops back to 1, so the next load-more asks for page 2 again.
     */
    private int pagerIndex = 0; //当前页码

    public static ReadHistoryFragment newInstance() {

        ReadHistoryFragment fragment = new ReadHistoryFragment();

        return fragment;
    }

    @Override
    protected void handler(Message msg) {
        List<BookInfo> data ;
        Bundle bundle;

        switch (msg.what) {
            case MSG_INIT:

                // The existing list is cleared and refilled rather than replaced, then handed to
                // the adapter again, so a refresh shows only the new first page.
                if( bookList == null) {
                    bookList = new ArrayList<>();
                }else {
                    bookList.clear();
                }
                bundle = msg.getData();
                // The "books" key matches the bundles built in setData and loadMore.
                data = (List<BookInfo>) bundle.getSerializable("books");
                bookList.addAll(data);
                readHistoryAdapter.setBooks(bookList);
                // Ends the pull indicator for a refresh started from onRefresh.
                mRecyclerView.refreshComplete();
                mRecyclerView.setPullRefreshEnabled(true);
                readHistoryAdapter.notifyDataSetChanged();
                showComp(multiStateView);
                break;
            case MSG_EMPTY:
                // mRecyclerView is only assigned in initView, so this skips the update when no
                // view has been built yet.
                if(mRecyclerView != null){
                    bookList.clear();
                    readHistoryAdapter.setBooks(bookList);
                    // Pull-to-refresh is turned off on an empty result; MSG_INIT turns it
                    // back on.
                    mRecyclerView.setPullRefreshEnabled(false);
                    readHistoryAdapter.notifyDataSetChanged();
                    showEmpty(multiStateView);
                }
                break;
            case MSG_ERROR:
                showError(multiStateView);
                break;
            case MSG_MORE:
                bundle =  msg.getData();
                data = (List<BookInfo>) bundle.getSerializable("books");
                bookList.addAll(data);
                readHistoryAdapter.setBooks(bookList);
                mRecyclerView.loadMoreComplete();
                // A page shorter than 50 items is taken as the last one. For example, 50 items
                // leave load-more on, while 37 items, or an empty page, turn it off.
                if(data.size() < 50){
                    mRecyclerView.setNoMore(true);
                }
                readHistoryAdapter.notifyDataSetChanged();
                break;
            case MSG_STOP_MORE:
                mRecyclerView.setNoMore(true);
                readHistoryAdapter.notifyDataSetChanged();
                break;
            case MSG_ERROR_MORE:
                mRecyclerView.loadMoreComplete();
                // Undoes the increment made in onLoadMore, so the next attempt requests the same
                // page.
                pagerIndex--;
                break;
            default:
                break;
        }
    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        // Checked before super updates the hint, so only a change from hidden to visible reloads;
        // repeated visible hints do nothing. Each such change also builds a new presenter.
        if(isVisibleToUser && !getUserVisibleHint()) {

            presenter = new ReadHistoryFragmentPresent(this);
            initData();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }


    protected void initView() {

        dialog = AppContext.createLoadingDialog(getActivity(),"正在加载数据");
        dialog.setCanceledOnTouchOutside(false);

        // rootView comes from BaseFragment and must already be inflated when initContentView calls
        // this method.
        mRecyclerView = (XRecyclerView) rootView.findViewById(R.id.xrecyclerView);
        multiStateView = (MultiStateView) rootView.findViewById(R.id.multiStateView);
        progressView = (ProgressView) rootView.findViewById(R.id.load_progress_rdf);
        initRecyclerView();
    }

    private void initData() {

        if(presenter == null){
            presenter = new ReadHistoryFragmentPresent(this);
        }
        // Every full load restarts at page 0, and MSG_INIT then replaces the whole list.
        pagerIndex = 0;
        presenter.getPageBooks(pagerIndex);
    }

    private void initRecyclerView() {

        bookList = new ArrayList<>();
        readHistoryAdapter = new LoadMoreRecyclerViewAdapter(getActivity());
        readHistoryAdapter.setBooks(bookList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(readHistoryAdapter);
        // The loading state stays up until handler switches to content, empty or error.
        showLoding(multiStateView);
        //切换风格
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(7);
        mRecyclerView.setArrowImageView(R.drawable.progressloading);

        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

                initData();
            }

            @Override
            public void onLoadMore() {

                // Raised before the request is made; errorMore lowers it again through
                // MSG_ERROR_MORE.
                pagerIndex++;
                presenter.loadMore(pagerIndex);
            }
        });

        readHistoryAdapter.setItemClickListener(new ItemClickCallback<BookInfo>() {
            @Override
            public void onClick(View view, BookInfo item) {

                toActivity(item);
            }
        });

    }

    @Override
    protected void initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initView();
    }

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_read_history;
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData data) {
        int cmd = data.type;
        switch (cmd) {

            case 13:
                // This event only redraws the rows from the current list; 101 and 106 both reload
                // from page 0.
                readHistoryAdapter.notifyDataSetChanged();
                break;
            case 101:
                initData();
                break;
            case 106:
                initData();
                break;
            case 75:
                BookInfo bookInfo = data.bookInfo;
                new MaterialDialog.Builder(getActivity())
                        .title(R.string.prompt)
                        .content("是否删除阅读历史？")
                        .positiveText(R.string.ok)
                        .negativeText(R.string.cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                // The shelf row is kept, but it gets READFLAG 1 and an empty
                                // READ_DATA. Case 76 counts only rows with READFLAG 0 as history,
                                // so this takes the book out of that set.
                                String sql = "update  BOOK_SHELF_INFO  set READFLAG = 1 ,READ_DATA  = '' where BOOK_SID = " + bookInfo.getSid();
                                AppContext.getInstance().getDaoSession().getDatabase().execSQL(sql);
                                bookList.remove(bookInfo);
                                // The list is reloaded from page 0 after the update, so the local
                                // remove above only matters until the new data arrives.
                                initData();
                            }
                        })
                        .onNeutral(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        }).show();
                break;
            case 76:

                List<BookShelfInfo> shelfInfos = AppContext.getInstance().getDaoSession().queryBuilder(BookShelfInfo.class)
                        .where(BookShelfInfoDao.Properties.Readflag.eq(0)).list();
                // The dialog opens only when both the database and the loaded list have entries;
                // otherwise only a toast is shown.
                if( shelfInfos == null || shelfInfos.size() == 0 || bookList == null || bookList.size() == 0){
                    ToastUtil.showShort(getActivity(),"没有阅读历史记录");
                    return;
                }
                new MaterialDialog.Builder(getActivity())
                        .title(R.string.prompt)
                        .content("是否删除阅读历史？")
                        .positiveText(R.string.ok)
                        .negativeText(R.string.cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                // Only the books already loaded into bookList are updated, one
                                // statement per book, so pages that were never fetched keep their
                                // rows unchanged.
                                for(BookInfo bookInfo2 : bookList){

                                    String sql = "update  BOOK_SHELF_INFO  set READFLAG = 1 ,READ_DATA  = '' where BOOK_SID = " + bookInfo2.getSid();
                                    AppContext.getInstance().getDaoSession().getDatabase().execSQL(sql);
                                }
                                bookList.clear();
                                initData();
                            }
                        })
                        .onNeutral(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        }).show();
                break;
        }



    }

    private void toActivity(BookInfo item) {

        String buyStatus2 = UserUtil.checkReadPermission(item);
        // Only type 2 books are gated: any status other than "1" sends them to the VIP or purchase
        // prompt and no reader opens. Other types open whatever the status is.
        if (!buyStatus2.equals("1") && item.getType() == 2)//需要进行购买
        {
            //如果没有被批准
            checkVip(getActivity(), buyStatus2);
            return;
        }
        Intent intent = null;
        // The two readers take the book differently: ReadFaGuiBook reads it directly under
        // "bookInfo", while BookReadFragment gets it inside a Bundle under "bookinfo", together
        // with the global night-mode flag.
        if (item.getAreatype() == 6) { // 法规.
            intent = new Intent(getActivity(), ReadFaGuiBook.class);
            intent.putExtra("bookInfo", item);
        } else {
            intent = new Intent(getActivity(), BookReadFragment.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("bookinfo", item);
            intent.putExtra("bookinfo", bundle);
            intent.putExtra("isNightMode",AppContext.isNightMode);

        }

        // Set on both paths.
        intent.putExtra("isCatalog",false);
        startActivity(intent);

    }

    private static void checkVip(Activity activity, String buyStatus2) {

        BuyVipToast.checkVip(activity,buyStatus2);
    }

    @Override
    public void setData(List<BookInfo> list) {


        Message msg = Message.obtain();

        // A null or empty list becomes MSG_EMPTY. A non-empty list goes in the bundle, and the
        // cast to Serializable requires the list's own class to implement it.
        if(list != null && list.size() > 0){

            msg.what = MSG_INIT;
            Bundle bundle =  new Bundle();
            bundle.putSerializable("books", (Serializable) list);
            msg.setData(bundle);
        }else {

            msg.what = MSG_EMPTY;//没有数据
        }
        handler.sendMessage(msg);


    }

    @Override
    public void empty() {


        // The list is cleared here, before the posted MSG_EMPTY clears it again and shows the
        // empty state.
        bookList.clear();
        Message message = Message.obtain();
        message.what = MSG_EMPTY;
        handler.sendMessage(message);
    }

    @Override
    public void error() {

        Message message = Message.obtain();
        message.what = MSG_ERROR;
        handler.sendMessage(message);

    }

    @Override
    public void loadMore(List<BookInfo> list) {

        // No size check is made here, so an empty page still goes to MSG_MORE, where its size of 0
        // sets no-more.
        Message message = Message.obtain();
        message.what = MSG_MORE;
        Bundle bundle = new Bundle();
        bundle.putSerializable("books", (Serializable) list);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    @Override
    public void stopMore() {

        // setNoMore stops further load-more requests until a refresh.
        Message message = Message.obtain();
        message.what = MSG_STOP_MORE;
        handler.sendMessage(message);
    }

    @Override
    public void errorMore() {

        // The page rollback happens in handler, not here, so it is applied in message order with
        // the other updates.
        Message message = Message.obtain();
        message.what = MSG_ERROR_MORE;
        handler.sendMessage(message);

    }
}
