/*
 * Shows the user's reading history as a paged list with pull-to-refresh and load-more, and lets
 * the user delete one entry or all of them. ReadHistoryPresenter answers requests through the
 * ReadHistoryView callbacks, and each callback posts a Message through the inherited handler field
 * rather than touching views. handler(Message) then updates bookList, the adapter, the
 * XRecyclerView and the MultiStateView. EventBus events reload the list, redraw it, or run SQL
 * that sets READFLAG to 1 and blanks READ_DATA on BOOK_SHELF_INFO rows. pagerIndex is shared by
 * all paging paths: a reload resets it to 0, load-more raises it, and a failed load-more lowers it
 * again.
 */
package com.calnolia.app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kennyc.view.MultiStateView;
import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.interfaces.ItemClickCallback;
import com.calnolia.app.presenter.ReadHistoryPresenter;
import com.calnolia.app.ui.adapter.bookshelfadapter.LoadMoreRecyclerViewAdapter;
import com.calnolia.app.ui.bookread.ReadFaGuiBook;
import com.calnolia.app.ui.view.ReadHistoryView;
import com.calnolia.app.utils.AppUtils;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.app.utils.payutils.BuyVipToast;
import com.calnolia.app.widget.ProgressView;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.BookShelfInfo;
import com.calnolia.base.bean.gen.BookShelfInfoDao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReadHistoryActivity extends BaseActivity implements ReadHistoryView {

    private ReadHistoryPresenter presenter;
    private Dialog dialog;
    XRecyclerView mRecyclerView;
    ProgressView progressView;
    MultiStateView multiStateView;

    /**
     * What codes sent by the view callbacks and dispatched in handler(Message); only the constants
     * shown here are handled.
     */
    private final int MSG_INIT = 0; // 初始化
    private final int MSG_EMPTY = 1; // 为空
    private final int MSG_ERROR = 2; // 加载异常
    private final int MSG_MORE = 3;
    private final int MSG_STOP_MORE = 4;
    private final int MSG_ERROR_MORE = 5;
    /**
     * Same list instance that the adapter holds after setBooks; handler cases mutate it in place
     * and then notify the adapter.
     */
    private List<BookInfo> bookList;
    private LoadMoreRecyclerViewAdapter readHistoryAdapter;
    /**
     * Zero-based index of the last page requested from the presenter.
     */
    private int pagerIndex = 0;


    @Override
    protected int getLayoutView() {
        return R.layout.activity_read_history;
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        // setTitleView and initData run before initView, so the first page is requested before the
        // list, adapter and views exist; MSG_INIT therefore creates bookList if it is still null.
        presenter = new ReadHistoryPresenter(this);
        setTitleView();
        initData();
        initView();

    }

    @Override
    protected void handler(Message msg) {
        switch (msg.what) {
            case MSG_INIT:
                // A refresh replaces the list contents instead of appending, so page 0 never
                // duplicates rows already shown.
                if (bookList == null) {
                    bookList = new ArrayList<>();
                } else {
                    bookList.clear();
                }
                Bundle data = msg.getData();
                // The list arrives under the "books" key put there by setData; a MSG_INIT message
                // always carries it because setData only picks MSG_INIT for a non-empty list.
                List<BookInfo> temData = (List<BookInfo>) data.getSerializable("books");
                bookList.addAll(temData);
                readHistoryAdapter.setBooks(bookList);
                mRecyclerView.refreshComplete();
                // Re-enables pull-to-refresh, which MSG_EMPTY switches off.
                mRecyclerView.setPullRefreshEnabled(true);
                readHistoryAdapter.notifyDataSetChanged();
                showComp(multiStateView);
                break;
            case MSG_EMPTY:
                // Guards against MSG_EMPTY arriving before initView has looked up the recycler
                // view.
                if (mRecyclerView != null){
                    bookList.clear();
                    readHistoryAdapter.setBooks(bookList);
                    // Pull-to-refresh is off until a reload (events 101 or 106 or a delete)
                    // brings history back; MSG_INIT turns it on again.
                    mRecyclerView.setPullRefreshEnabled(false);
                    readHistoryAdapter.notifyDataSetChanged();
                    showEmpty(multiStateView);
                }
                break;
            case MSG_MORE:
                Bundle bun = msg.getData();
                List<BookInfo> temDatas = (List<BookInfo>) bun.getSerializable("books");
                bookList.addAll(temDatas);
                readHistoryAdapter.setBooks(bookList);
                mRecyclerView.loadMoreComplete();
                // A page shorter than 50 books is taken as the last one: a page of 50 leaves
                // load-more on, a page of 37 turns it off.
                if (temDatas.size()<50){
                    mRecyclerView.setNoMore(true);
                }
                readHistoryAdapter.notifyDataSetChanged();
                break;
            case MSG_STOP_MORE:
                // Sent when the presenter has nothing more to give, so the footer stops offering
                // load-more.
                mRecyclerView.setNoMore(true);
                readHistoryAdapter.notifyDataSetChanged();

                break;
            case MSG_ERROR:
                // Only the state view changes; bookList and pagerIndex are left as they were.
                showError(multiStateView);
                break;
            case MSG_ERROR_MORE:
                // The failed page is asked for again on the next load-more.
                pagerIndex--;
                mRecyclerView.loadMoreComplete();
                break;
            default:
                break;
        }
    }
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData eventBusBean) {
        switch (eventBusBean.type) {
            // Events 101 and 106 reload the list from page 0.
            case 101:
            case 106:
                initData();
                break;
            // Event 13 only redraws the rows already held, without asking the presenter again.
            case 13:
                readHistoryAdapter.notifyDataSetChanged();
                break;
            case 76:
                // 清空全部阅读历史
                AppContext instance = AppContext.getInstance();
                // Rows with Readflag 0 are the ones counted as history here, so clearing sets that
                // flag to 1 and they no longer match this query.
                List<BookShelfInfo> list = instance.getDaoSession().queryBuilder(BookShelfInfo.class).where(BookShelfInfoDao.Properties.Readflag.eq(0)).list();
                // Clearing needs both unread-flag rows in the database and rows on screen; if
                // either is missing, a toast is shown and no dialog opens.
                if (list == null || list.size() == 0 || bookList == null || bookList.size() == 0){
                    ToastUtil.showShort(this, "没有阅读历史记录");
                    return;
                }
                new MaterialDialog.Builder(ReadHistoryActivity.this)
                        .title(R.string.prompt)
                        .content("是否删除阅读历史？")
                        .positiveText(R.string.ok)
                        .negativeText(R.string.cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // Books already loaded into bookList are marked read and cleared
                                // first. Rows with Readflag 0 on pages not yet loaded are cleared
                                // after the loop.
                                for (BookInfo bookshelfInfo : bookList){
                                    String sql = "update  BOOK_SHELF_INFO  set READFLAG = 1 ,READ_DATA  = '' where BOOK_SID = ?";
                                    instance.getDaoSession().getDatabase().execSQL(sql, new Object[]{bookshelfInfo.getSid()});
                                }
                                instance.getDaoSession().getDatabase().execSQL("update  BOOK_SHELF_INFO  set READFLAG = 1 ,READ_DATA  = '' where READFLAG = 0");
                                // bookList is emptied at once, and initData asks for page 0 again
                                // so the screen follows the updated table.
                                bookList.clear();
                                initData();
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
                break;
            case 75:
                // 删除单条阅读历史
                final BookInfo bookInfo = eventBusBean.bookInfo;

                new MaterialDialog.Builder(ReadHistoryActivity.this)
                        .title(R.string.prompt)
                        .content("是否删除阅读历史？")
                        .positiveText(R.string.ok)
                        .negativeText(R.string.cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // Marks every shelf row with this book's sid, then removes the
                                // entry locally and reloads from page 0, where MSG_INIT replaces
                                // the list.
                                String sql = "update  BOOK_SHELF_INFO  set READFLAG = 1 ,READ_DATA  = '' where BOOK_SID = ?";
                                AppContext.getInstance().getDaoSession().getDatabase().execSQL(sql, new Object[]{bookInfo.getSid()});
                                bookList.remove(bookInfo);
                                initData();

                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
                break;
            default:
                break;
        }


    }

    /**
     * 点击条目跳转
     * @param bookInfo
     */
    private void toActivity(final BookInfo bookInfo){

        // Area type 6 opens ReadFaGuiBook with the BookInfo as the "bookInfo" extra; every other
        // area type goes through AppUtils.catalogClick with -1.
        if(bookInfo.getAreatype() == 6){
            Intent toBook=new Intent(this,ReadFaGuiBook.class);
            toBook.putExtra("bookInfo", bookInfo);
            startActivity(toBook);
        }else{
            AppUtils.catalogClick(ReadHistoryActivity.this,bookInfo,-1);
        }
    }

    /**
     * 校验VIP
     * @param activity
     * @param vipGrade
     */
    private static void checkVip(Activity activity, String vipGrade){
        // Forwards the activity and grade string to BuyVipToast.checkVip.
        BuyVipToast.checkVip(activity, vipGrade);
    }

    @Override
    public void setData(List<BookInfo> books) {
        //刷新页面，或者第一次加载该页面时进入该方法
        Message message = Message.obtain();
        // A null or empty result becomes MSG_EMPTY with no bundle; otherwise the list travels in
        // the bundle under "books". The cast requires the presenter's list to be Serializable.
        if (books != null && books.size() > 0) {
            message.what = MSG_INIT;
            Bundle bundle = new Bundle();
            bundle.putSerializable("books", (Serializable) books);
            message.setData(bundle);
        } else {
            message.what = MSG_EMPTY;
        }
        handler.sendMessage(message);
    }

    @Override
    public void empty() {
        // The list is cleared at once, before the queued MSG_EMPTY updates the adapter and the
        // state view.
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
    public void loadMore(List<BookInfo> books) {
        //上拉加载更多后
        Message message = Message.obtain();
        // Unlike setData, this path has no empty check; MSG_MORE appends whatever list it is
        // given, and a short page ends paging.
        message.what = MSG_MORE;
        Bundle bundle = new Bundle();
        bundle.putSerializable("books", (Serializable) books);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    @Override
    public void stopMore() {

        Message message = Message.obtain();
        message.what = MSG_STOP_MORE;
        handler.sendMessage(message);
    }

    @Override
    public void errorMore() {
        Message message = Message.obtain();
        // Pairs with the increment in onLoadMore, so the next pull-up asks for the same page.
        message.what = MSG_ERROR_MORE;
        handler.sendMessage(message);
    }

    //加载数据
    private void initData() {
        if (presenter == null) {

            presenter = new ReadHistoryPresenter(this);
        }
        // Every reload starts at page 0; refresh, events and both delete dialogs all come through
        // here.
        pagerIndex = 0;
        presenter.getPageBooks(pagerIndex);
    }

    protected void initView() {
        // The loading dialog is created and set not to close on outside touches; this method does
        // not show it.
        dialog = AppContext.createLoadingDialog(this, "正在加载数据");
        dialog.setCanceledOnTouchOutside(false);
        //拿到recyclerView控件id
        mRecyclerView = (XRecyclerView) findViewById(R.id.xrecyclerView);
        //拿到多状态控件id
        multiStateView = (MultiStateView) findViewById(R.id.multiStateView);
        progressView = (ProgressView) findViewById(R.id.load_progress_rdf);
        // 默认：设置recyclerView
        initRecyclerView();

    }
    private void initRecyclerView() {
        // A new empty list is created and handed to the adapter by reference, so later in-place
        // changes to bookList reach the adapter.
        bookList = new ArrayList<>();
        //初始化Adapter
        readHistoryAdapter = new LoadMoreRecyclerViewAdapter(this);
        //把集合设置进adaprot里
        readHistoryAdapter.setBooks(bookList);
        //设置recyclerView的布局管理器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        //setAdapter 设置适配器
        mRecyclerView.setAdapter(readHistoryAdapter);
        //显示Loding页面
        showLoding(multiStateView);
        //XRecycleView 设置刷新和加载更多样式（就是动画）
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(7);
        //设置下拉箭头图片
        mRecyclerView.setArrowImageView(R.drawable.progressloading);

        //RecyclerView监听下拉刷新和上拉加载更多
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh is a full reload from page 0, not a fetch of newer items.
                initData();
            }
            @Override
            public void onLoadMore() {
                // The index is raised before the request: after page 0, the first pull-up asks for
                // page 1, and if that fails MSG_ERROR_MORE sets it back to 0.
                pagerIndex++;
                presenter.loadMore(pagerIndex);
            }
        });
        readHistoryAdapter.setItemClickListener(new ItemClickCallback<BookInfo>() {
            @Override
            public void onClick(View view, BookInfo bookInfo) {
                //跳转具体页面
                toActivity(bookInfo);
            }
        });

    }

    //标题布局
    public void setTitleView(){
        //找到ImageView控件
        ImageView back = (ImageView) findViewById(R.id.title_left);
        ImageView clear = (ImageView) findViewById(R.id.title_right);
        TextView textView = (TextView) findViewById(R.id.title_text);
        back.setVisibility(View.VISIBLE);
        clear.setVisibility(View.VISIBLE);
        back.setImageResource(R.drawable.ic_arrow_back_white_24dp);
        clear.setImageResource(R.mipmap.clean);
        textView.setText("阅读历史");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clear button does not delete directly; it posts event 76, which reaches the
                // 76 case of onEventMainThread when this activity receives EventBus events.
                MData eventBusBean = new MData();
                eventBusBean.type = 76;
                EventBus.getDefault().post(eventBusBean);
            }
        });

    }
    @Override
    protected void onRestart() {
        super.onRestart();
        if (readHistoryAdapter != null){
            // Returning to the screen only redraws the held rows; no new page is requested.
            readHistoryAdapter.notifyDataSetChanged();
        }
    }
}
