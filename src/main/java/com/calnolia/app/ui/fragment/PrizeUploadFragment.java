/*
 * Shows a paged list of prize upload books for one prize type passed in its arguments. The list's
 * refresh and load-more callbacks set pageIndex and ask PrizeUploadPresenter for that page.
 * Results and failures arrive through the PrizeUploadView methods, which wrap each one in a
 * Message for the inherited handler. handler(Message) then updates uploadList, the adapter, the
 * XRecyclerView and the MultiStateView. pageIndex and uploadList are the state shared by the
 * callbacks and the handler. Tapping a row opens PrizeUploadBookDetailActivity with that book.
 */
package com.calnolia.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kennyc.view.MultiStateView;
import com.calnolia.app.R;
import com.calnolia.app.interfaces.ItemClickCallback;
import com.calnolia.app.presenter.PrizeUploadPresenter;
import com.calnolia.app.ui.PrizeUploadBookDetailActivity;
import com.calnolia.app.ui.adapter.PrizeUploadAdapter;
import com.calnolia.app.ui.view.PrizeUploadView;
import com.calnolia.app.view.ListViewDecoration;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.prizeupload.PrizeUploadBookInfo;
import com.calnolia.base.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PrizeUploadFragment extends BaseFragment implements PrizeUploadView {
    private static final String TAG = "PrizeUploadFragment";
    private static final String BUNDLE_PRIZE_TYPE = "BUNDLE_PRIZE_TYPE";
    MultiStateView multiStateView;
    XRecyclerView recyclerView;
    LinearLayout netWorkDis;
    private PrizeUploadAdapter adapter;
    private List<PrizeUploadBookInfo> uploadList;
    /**
     * Page number of the latest request, starting at 1. onRefresh resets it, onLoadMore raises it,
     * and a failed load-more lowers it again.
     */
    private int pageIndex = 1;
    /**
     * Serves as both the request size and the end test: a page shorter than this means there are
     * no more pages.
     */
    private int pageSize = 30;
    private PrizeUploadPresenter presenter;
    private int prizeType;
    /**
     * Message codes that route each view callback to its branch in handler(Message).
     */
    private final int MSG_INIT = 0;
    private final int MSG_EMPTY = 1;
    private final int MSG_ERROR = 2;
    private final int MSG_MORE = 3;
    private final int MSG_STOP_MORE = 4;
    private final int MSG_ERROR_MORE = 5;

    /**
     * Stores prizeType in the arguments, where initData reads it back. The fragment expects to be
     * created through this method.
     */
    public static PrizeUploadFragment newInstance(int prizeType) {
        Bundle b = new Bundle();
        PrizeUploadFragment fragment = new PrizeUploadFragment();
        b.putInt(BUNDLE_PRIZE_TYPE, prizeType);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    protected void handler(Message message) {
        switch (message.what) {
            // A first page or refresh replaces the rows rather than appending to them. When the
            // network is down the list is still filled, but the adapter is not notified. The
            // offline bar and the error state are shown instead.
            case MSG_INIT:
                uploadList.clear();
                List<PrizeUploadBookInfo> books = (List<PrizeUploadBookInfo>) message.obj;
                uploadList.addAll(books);
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    if (netWorkDis != null) {
                        netWorkDis.setVisibility(View.VISIBLE);
                        showError(multiStateView);
                    }
                } else {
                    if (netWorkDis != null) {
                        netWorkDis.setVisibility(View.GONE);
                    }
                    adapter.setUploadList(uploadList);
                    if (recyclerView != null) {
                        recyclerView.refreshComplete();
                        recyclerView.scrollToPosition(0);
                        // For example, 12 books against a pageSize of 30 marks the end and
                        // switches load-more off. Exactly 30 leaves load-more on, so the next page
                        // is still tried.
                        if (books.size() < pageSize) {
                            recyclerView.setNoMore(true);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    showComp(multiStateView);
                }
                break;
            // Appends a later page to the rows already held and ends the load-more spinner. The
            // same short-page test then decides whether loading stops.
            case MSG_MORE:
                List<PrizeUploadBookInfo> book = (List<PrizeUploadBookInfo>) message.obj;
                uploadList.addAll(book);
                adapter.setUploadList(uploadList);
                if (recyclerView != null) {
                    recyclerView.loadMoreComplete();
                    if (book.size() < pageSize) {
                        recyclerView.setNoMore(true);
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            // Reached when a load-more returned null. No rows are added and load-more is switched
            // off, keeping the pages already shown.
            case MSG_STOP_MORE:
                recyclerView.setNoMore(true);
                adapter.notifyDataSetChanged();
                break;
            // The offline bar follows the current network state, and the empty state is shown
            // either way.
            case MSG_EMPTY:
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    if (netWorkDis != null) {
                        netWorkDis.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (netWorkDis != null) {
                        netWorkDis.setVisibility(View.GONE);
                    }
                }
                showEmpty(multiStateView);
                break;
            // Only a failure on page 1 reaches this branch (see error()), so the error state
            // replaces the whole list.
            case MSG_ERROR:
                showError(multiStateView);
                break;
            case MSG_ERROR_MORE:
                // Undoes the increment made in onLoadMore. For example, a failed request for page
                // 3 sets pageIndex back to 2, so the next load-more asks for page 3 again. The
                // rows already shown stay.
                pageIndex -= 1;
                if (recyclerView != null) {
                    recyclerView.loadMoreComplete();
                }
                break;
        }
    }

    @Override
    protected void initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initData must come first, because the listener and the refresh started in
        // initRecyclerView use presenter and prizeType.
        initData();
        initRecyclerView();
    }

    private void initData() {
        presenter = new PrizeUploadPresenter(this);
        Bundle bundle = getArguments();
        // prizeType comes from the bundle set in newInstance and is sent with every page request.
        prizeType = bundle.getInt(BUNDLE_PRIZE_TYPE);
    }

    @Override
    public void getUploadList(List<PrizeUploadBookInfo> books) {
        // A null list counts as no data and shows the empty state. A non-null list, even an empty
        // one, goes to MSG_INIT and replaces the rows; with 0 books it also switches load-more
        // off.
        if (books != null) {
            Message message = new Message();
            message.what = MSG_INIT;
            message.obj = books;
            handler.sendMessage(message);
        } else {
            Message message = new Message();
            message.what = MSG_EMPTY;
            // The MSG_EMPTY branch of handler(Message) does not read obj.
            message.obj = "没有数据";
            handler.sendMessage(message);
        }
    }

    @Override
    public void getMoreUploadList(List<PrizeUploadBookInfo> books) {
        // A null page here ends load-more and keeps the pages already shown.
        if (books != null) {
            Message message = new Message();
            message.what = MSG_MORE;
            message.obj = books;
            handler.sendMessage(message);
        } else {
            Message message = new Message();
            message.what = MSG_STOP_MORE;
            message.obj = "没有数据";
            handler.sendMessage(message);
        }
    }

    @Override
    public void error(String error) {
        Message message = new Message();
        // Past page 1 the failure came from load-more and only rolls the page back. On page 1 the
        // whole view switches to the error state.
        message.what = pageIndex > 1 ? MSG_ERROR_MORE : MSG_ERROR;
        message.obj = error;
        handler.sendMessage(message);
    }

    @Override
    public void empty() {
        Message message = new Message();
        // Shows the empty state whatever page was loading, through the same branch as a null first
        // page.
        message.what = MSG_EMPTY;
        handler.sendMessage(message);
    }

    private void initRecyclerView() {
        // This list is handed to the adapter here, and the handler later fills this same list.
        uploadList = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new PrizeUploadAdapter(getActivity());
        adapter.setUploadList(uploadList);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(7);
        recyclerView.setArrowImageView(R.drawable.progressloading);
        recyclerView.addItemDecoration(new ListViewDecoration(getActivity()));
        // Both callbacks send the same presenter request and differ only in the pageIndex they
        // set.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                presenter.getUploadList(pageIndex, pageSize, prizeType);
            }

            @Override
            public void onLoadMore() {
                pageIndex += 1;
                presenter.getUploadList(pageIndex, pageSize, prizeType);
            }
        });
        // The listener is set before this call because XRecyclerView's refresh() runs onRefresh,
        // which requests page 1. The loading state covers the view until a reply arrives.
        recyclerView.refresh();
        showLoding(multiStateView);
        recyclerView.setAdapter(adapter);
        // Each row tap casts the item to PrizeUploadBookInfo and passes it as a Parcelable extra
        // under the key PrizeUploadBookInfo.
        adapter.setItemClickCallback(new ItemClickCallback() {
            @Override
            public void onClick(View view, Object item) {
                Intent intent = new Intent(getActivity(), PrizeUploadBookDetailActivity.class);
                PrizeUploadBookInfo book = (PrizeUploadBookInfo) item;
                Bundle bundle = new Bundle();
                bundle.putParcelable("PrizeUploadBookInfo", book);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // retry button of the error state view
        multiStateView.getView(1).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoding(multiStateView);
                // Retry goes through refresh, so onRefresh resets pageIndex to 1 and the first
                // page is requested again.
                recyclerView.refresh();
            }
        });
    }

    @Override
    protected int getLayoutView() {
        return R.layout.fragement_prize;
    }

    /**
     * Subscribes to MData events on the main thread but takes no action on them.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData event) {

    }
}
