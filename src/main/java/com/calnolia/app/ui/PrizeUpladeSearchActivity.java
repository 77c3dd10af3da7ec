/*
 * Search screen for prize-upload books, in which a keyword from the text box, a history tag or
 * voice recognition starts a paged search. searchBook checks the network, records the keyword as a
 * search-history row with search type 3 (inserting it or refreshing its time), then posts
 * SEARCH_BOOK_BY_KEY. The handler for that message stores the key, resets to page 1 and asks the
 * presenter for results. The presenter answers through the PrizeUploadSearchView callbacks. Each
 * callback only posts a Message, so all list and MultiStateView changes happen inside handler().
 * uploadList, pageIndex and searchKey are shared between the handler, the load-more listener and
 * the adapter.
 */
package com.calnolia.app.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.Bind;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kennyc.view.MultiStateView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.interfaces.ItemClickCallback;
import com.calnolia.app.presenter.PrizeUploadSearchPresenter;
import com.calnolia.app.ui.adapter.PrizeUploadAdapter;
import com.calnolia.app.ui.view.PrizeUploadSearchView;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.app.utils.VoiceUtil;
import com.calnolia.app.view.ListViewDecoration;
import com.calnolia.app.widget.PullToRefresh.PullableScrollView;
import com.calnolia.app.widget.TranslucentStateBar.StateBarLinearLayout;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.entity.BookSearchInfo;
import com.calnolia.base.bean.gen.BookSearchInfoDao;
import com.calnolia.base.bean.prizeupload.PrizeUploadBookInfo;
import com.calnolia.base.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements PrizeUploadSearchView so the presenter built in initData can deliver results here.
 * The activity also acts as the click listener for the title-bar widgets and as the touch listener
 * for the history tag view.
 */
public class PrizeUpladeSearchActivity extends BaseActivity implements View.OnClickListener, PrizeUploadSearchView, View.OnTouchListener {

    @Bind(R.id.title_left)
    ImageView titleLeft;
    @Bind(R.id.tv_search_style)
    TextView tvSearchStyle;
    @Bind(R.id.iv_search_icon)
    ImageView ivSearchIcon;
    @Bind(R.id.et_search)
    EditText etSearch;
    @Bind(R.id.iv_delete)
    ImageView ivDelete;
    @Bind(R.id.iv_voice)
    ImageView ivVoice;
    @Bind(R.id.ll_search_frame)
    LinearLayout llSearchFrame;
    @Bind(R.id.exact_search_hint)
    TextView exactSearchHint;
    @Bind(R.id.tv_start_search)
    TextView tvStartSearch;
    @Bind(R.id.title_layout)
    StateBarLinearLayout titleLayout;
    @Bind(R.id.list_view)
    XRecyclerView recyclerView;
    @Bind(R.id.multiStateView)
    MultiStateView multiStateView;
    @Bind(R.id.iv_delete_history)
    ImageView ivDeleteHistory;
    @Bind(R.id.search_title)
    LinearLayout searchTitle;
    @Bind(R.id.flowlayout)
    TagFlowLayout mFlowLayout;
    @Bind(R.id.scroll)
    PullableScrollView scrollView;
    @Bind(R.id.tv_choose_all)
    TextView tvChooseAll;
    @Bind(R.id.tv_move)
    TextView tvMove;
    @Bind(R.id.tv_copy)
    TextView tvCopy;
    @Bind(R.id.tv_collcet)
    TextView tvCollcet;
    @Bind(R.id.tv_delete)
    TextView tvDelete;
    @Bind(R.id.layout_root)
    RelativeLayout layoutRoot;


    /**
     * 1-based page number. It is reset to 1 for every new search and incremented before each
     * load-more request.
     */
    private int pageIndex = 1;
    /**
     * Page size sent with every request. A returned page with fewer than 30 items is treated as
     * the last one.
     */
    private int pageSize = 30;
    private PrizeUploadAdapter adapter;
    private PrizeUploadSearchPresenter presenter;
    /**
     * The same list instance is handed to the adapter, so the handler's clear and addAll calls
     * change what the adapter shows. It exists only after initRecyclerView has run.
     */
    private List<PrizeUploadBookInfo> uploadList;
    /**
     * Key of the last search actually issued. It is set only by the SEARCH_BOOK_BY_KEY message,
     * and paging and refresh reuse it rather than the current box text.
     */
    private String searchKey;
    /**
     * Message codes for handler(). 0x00 to 0x05 carry search results or states, while 0x10 and
     * 0x11 request UI actions.
     */
    private final int MSG_INIT = 0x00;
    private final int MSG_EMPTY = 0x01;
    private final int MSG_ERROR = 0x02;
    private final int MSG_MORE = 0x03;
    private final int MSG_STOP_MORE = 0x04;
    private final int MSG_ERROR_MORE = 0x05;
    private final int SHOW_TAGFLOW = 0x10;
    private final int SEARCH_BOOK_BY_KEY = 0x11;


    //语音识别
    private VoiceUtil voice = null;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_book_search;
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {

        // initData must come first, because setFlowlayout reads history through the presenter.
        // initRecyclerView creates uploadList and the adapter that later messages use.
        initData();
        initTitle();
        initRecyclerView();
        setFlowlayout();
    }

    private void initData() {

        presenter = new PrizeUploadSearchPresenter(this);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData event) {

    }

    @Override
    protected void handler(Message msg) {

        // Every presenter callback and UI action arrives here as a Message posted on the inherited
        // handler.
        switch (msg.what) {
            case MSG_INIT:
                // A first page replaces the old results rather than appending to them.
                uploadList.clear();
                List<PrizeUploadBookInfo> bookMainsTemp = (List<PrizeUploadBookInfo>) msg.obj;
                uploadList.addAll(bookMainsTemp);
                adapter.setUploadList(uploadList);
                if (recyclerView != null) {
                    recyclerView.scrollToPosition(0);
                    // For example, a first page of 30 items keeps load-more enabled, while 12
                    // items mark the end of the list.
                    if (bookMainsTemp.size() < pageSize) {
                        recyclerView.setNoMore(true);
                    } else {
                        recyclerView.setNoMore(false);
                    }
                }
                adapter.notifyDataSetChanged();
                showComp(multiStateView);
                break;
            // Shows the empty state. Any obj attached to this message is ignored.
            case MSG_EMPTY:
                showEmpty(multiStateView);
                break;
            // obj must be the error text, which is shown as a toast before the error state
            // appears.
            case MSG_ERROR:

                ToastUtil.showShort(this, (String) msg.obj);
                showError(multiStateView);
                break;
            // Appends the next page and ends the loading footer. A full page leaves the earlier
            // no-more flag unchanged.
            case MSG_MORE:
                List<PrizeUploadBookInfo> bookMainsMoreTemp = (List<PrizeUploadBookInfo>) msg.obj;
                uploadList.addAll(bookMainsMoreTemp);
                adapter.setUploadList(uploadList);
                recyclerView.loadMoreComplete();
                if (bookMainsMoreTemp.size() < pageSize) {
                    recyclerView.setNoMore(true);
                }
                adapter.notifyDataSetChanged();
                break;
            case MSG_STOP_MORE:
                recyclerView.setNoMore(true);
                adapter.notifyDataSetChanged();
                break;
            case MSG_ERROR_MORE:
                break;
            // Rebuilds the tags from stored history and brings the history area back in place of
            // the result area.
            case SHOW_TAGFLOW:
                setFlowlayout();
                mFlowLayout.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.VISIBLE);
                tvStartSearch.setEnabled(true);
                multiStateView.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                break;
            // Starts a fresh search from page 1 and shows the loading state while the presenter
            // works.
            case SEARCH_BOOK_BY_KEY:
                searchKey = (String) msg.obj;
                showLoding(multiStateView);
                pageIndex = 1;
                presenter.getSearchUpload(pageIndex, pageSize, searchKey);
                break;

        }

    }

    /**
     * Closes the soft keyboard after the normal finish.
     */
    @Override
    public void finish() {
        super.finish();
        ToolsUtil.closeInputMethod(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            // Setting empty text also fires onTextChanged, which itself posts SHOW_TAGFLOW, so the
            // tags may be rebuilt twice.
            case R.id.iv_delete:
                etSearch.setText("");
                handler.sendEmptyMessage(SHOW_TAGFLOW);
                ToolsUtil.closeInputMethod(this);
                break;
            // Voice search needs the network. It closes the keyboard and then requests the
            // RECORD_AUDIO permission.
            case R.id.iv_voice:
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    ToastUtil.showShort(this, getString(R.string.check_net_fav));
                    return;
                }
                ToolsUtil.closeInputMethod(this);
                askMultiplePermission("您将无法使用语音搜索功能！", Manifest.permission.RECORD_AUDIO);

                break;
            case R.id.tv_start_search:
                searchBook();
                break;
            // Removes only the history rows with search type 3, then rebuilds the tags. A database
            // failure is printed, and the keyboard is closed either way.
            case R.id.iv_delete_history:
                try {
                    AppContext.getInstance();
                    AppContext.getDaoSession().getDatabase().execSQL("delete from BOOK_SEARCH_INFO where SEARCH_TYPE = 3 ");
                    handler.sendEmptyMessage(SHOW_TAGFLOW);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ToolsUtil.closeInputMethod(this);
                break;
            default:
                break;
        }
    }

    /**
     * Creates uploadList and the adapter and wires paging. Pull-to-refresh is turned off, and
     * load-more is what drives paging.
     */
    private void initRecyclerView() {

        uploadList = new ArrayList<PrizeUploadBookInfo>();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PrizeUploadAdapter(this);
        adapter.setUploadList(uploadList);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(7);
        recyclerView.setArrowImageView(R.drawable.progressloading);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.addItemDecoration(new ListViewDecoration(this));
        // Both callbacks search with searchKey, the key of the last search, and refuse to run when
        // it is empty.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                if (searchKey.isEmpty()) {
                    ToastUtil.showShort(PrizeUpladeSearchActivity.this, "搜索关键字不能为空");
                    return;
                }
                showLoding(multiStateView);
                pageIndex = 1;
                presenter.getSearchUpload(pageIndex, pageSize, searchKey);
            }

            @Override
            public void onLoadMore() {
                // Load-more reuses the key of the last search, not the current box text.
                if (searchKey.isEmpty()) {
                    ToastUtil.showShort(PrizeUpladeSearchActivity.this, "搜索关键字不能为空");
                    return;
                }
                // The index is advanced before the request, so after page 1 the call asks for page
                // 2 with size 30.
                pageIndex++;
                presenter.getSearchUpload(pageIndex, pageSize, searchKey);

            }
        });
        recyclerView.setAdapter(adapter);
        // Opens the detail screen with the tapped item passed as a Parcelable under the key
        // "PrizeUploadBookInfo".
        adapter.setItemClickCallback(new ItemClickCallback() {
            @Override
            public void onClick(View v, Object item) {
                Intent intent = new Intent(PrizeUpladeSearchActivity.this, PrizeUploadBookDetailActivity.class);
                PrizeUploadBookInfo uploadBookInfo = (PrizeUploadBookInfo) item;
                Bundle bundle = new Bundle();
                bundle.putParcelable("PrizeUploadBookInfo", uploadBookInfo);
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });
        // Retry runs searchBook again, which reads the current box text rather than searchKey.
        multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoding(multiStateView);
                searchBook();
            }
        });
    }

    /**
     * Builds a new tag adapter from the current search history each time it is called. Touches on
     * the tags close the keyboard.
     */
    private void setFlowlayout() {

        mFlowLayout.setOnTouchListener(this);
        final List<BookSearchInfo> booklist = presenter.searchHistory();
        mFlowLayout.setAdapter(new TagAdapter<BookSearchInfo>(booklist) {
            @Override
            public View getView(FlowLayout parent, int position, BookSearchInfo book) {
                TextView tv = (TextView) getLayoutInflater().inflate(R.layout.search_text_item,
                        mFlowLayout, false);
                tv.setText(book.getKeyWord());
                return tv;
            }
        });

        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The tapped position is looked up in a fresh history query, so it finds the right
                // keyword only while the history order is unchanged since the tags were built.
                BookSearchInfo bookSearchInfo = presenter.searchHistory().get(position);
                String key = bookSearchInfo.getKeyWord();
                // A non-empty key makes the TextWatcher show the clear icon. The cursor is placed
                // at the end before the search starts.
                PrizeUpladeSearchActivity.this.etSearch.setText(key);
                PrizeUpladeSearchActivity.this.etSearch.setSelection(key.length());
                searchBook();
                return true;
            }
        });
    }


    /**
     * Sets up the search bar. The TextWatcher is added after setText(""), so that initial clear
     * posts no SHOW_TAGFLOW.
     */
    private void initTitle() {

        titleLeft.setVisibility(View.VISIBLE);
        titleLeft.setImageResource(R.drawable.ic_arrow_back_white_24dp);
        etSearch.setHint("请输入书名、编号");
        tvSearchStyle.setVisibility(View.GONE);
        etSearch.setText("");
        mFlowLayout.setVisibility(View.VISIBLE);
        multiStateView.setVisibility(View.GONE);

        //键盘中的事件
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Emptying the box, by typing or by the clear icon, hides the results and brings
                // back the history tags.
                if (s.length() > 0) {
                    ivDelete.setVisibility(View.VISIBLE);
                } else {
                    ivDelete.setVisibility(View.GONE);
                    multiStateView.setVisibility(View.GONE);
                    mFlowLayout.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessage(SHOW_TAGFLOW);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //开始搜索的监听
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search. Returning false leaves the
                // editor's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchBook();
                }
                return false;
            }
        });


        //左侧返回监听的实现
        titleLeft.setOnClickListener(this);
        //开始搜索监听的实现
        tvStartSearch.setOnClickListener(this);
        //文字删除的监听的实现
        ivDelete.setOnClickListener(this);
        //语音搜索的监听的实现
        ivVoice.setOnClickListener(this);
        //删除所有搜索历史
        ivDeleteHistory.setOnClickListener(this);
    }

    /**
     * Called by the presenter with a first page. A null result becomes MSG_EMPTY, whose text the
     * handler does not use.
     */
    @Override
    public void getUploadList(List<PrizeUploadBookInfo> result) {
        if (result != null) {
            Message msg = new Message();
            msg.what = MSG_INIT;
            msg.obj = result;
            handler.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.what = MSG_EMPTY;
            msg.obj = "没有数据";
            handler.sendMessage(msg);
        }
    }

    /**
     * A null next page also posts MSG_EMPTY, which switches the whole view to the empty state, not
     * just the loading footer.
     */
    @Override
    public void getMoreUploadList(List<PrizeUploadBookInfo> result) {
        if (result != null) {
            Message msg = new Message();
            msg.what = MSG_MORE;
            msg.obj = result;
            handler.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.what = MSG_EMPTY;
            msg.obj = "没有数据";
            handler.sendMessage(msg);
        }
    }

    /**
     * The message text goes in obj, where the MSG_ERROR case reads it for the toast.
     */
    @Override
    public void error(String msgStr) {
        Message msg = new Message();
        msg.what = MSG_ERROR;
        msg.obj = msgStr;
        handler.sendMessage(msg);
    }

    /**
     * Posts the empty state with no payload.
     */
    @Override
    public void empty() {
        Message msg = new Message();
        msg.what = MSG_EMPTY;
        handler.sendMessage(msg);
    }

    /**
     * 隐藏输入框
     *
     * @param v
     * @param event
     * @return
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false does not consume the touch, so tag clicks still reach the flow layout.
        ToolsUtil.closeInputMethod(this);

        return false;
    }

    /**
     * After the base class's showData, starts voice recognition.
     */
    @Override
    public void showData() {
        super.showData();
        showAudio();
    }

    /**
     * 语音识别图书
     */
    public void showAudio() {
        // The recognizer is created once and reused. Each result replaces the box text, clears the
        // old results and searches.
        if (voice == null)
            voice = new VoiceUtil(this, new VoiceUtil.VoiceListener() {
                @Override
                public void onResult(String result) {
                    etSearch.setText(result);
                    etSearch.setSelection(result.length());
                    uploadList.clear();
                    adapter.notifyDataSetChanged();
                    searchBook();

                }
            });
        voice.startVoice();
    }

    /**
     * Searches with the box text only if it is non-blank after trimming. The key is stored and
     * sent untrimmed, so " abc " is kept with its spaces.
     */
    private void searchBook() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtil.showShort(PrizeUpladeSearchActivity.this, this.getResources().getString(R.string.socket_error));
            return;
        }
        ToolsUtil.closeInputMethod(PrizeUpladeSearchActivity.this);

        String key = etSearch.getText().toString();
        if (!key.trim().equals("")) {
            try {
                BookSearchInfo searchInfo;
                AppContext.getInstance();
                // Finds any existing type-3 history row with exactly this keyword.
                searchInfo = AppContext.getDaoSession().getBookSearchInfoDao().queryBuilder().where(BookSearchInfoDao.Properties.KeyWord.eq(key), BookSearchInfoDao.Properties.SearchType.eq(3)).limit(1).offset(0).build().unique();

                // A new keyword gets a row stamped with the current time. A repeated keyword only
                // has its CREATE_DATA refreshed, so no duplicate row is added.
                if (searchInfo == null) {
                    searchInfo = new BookSearchInfo();
                    searchInfo.setKeyWord(key);
                    searchInfo.setCreateData(AppContext.getInstance().nowTime());
                    searchInfo.setSearchType(3);
                    AppContext.getInstance();
                    AppContext.getDaoSession().insert(searchInfo);
                } else {
                    AppContext.getInstance();
                    AppContext.getDaoSession().getDatabase().execSQL(
                            "update BOOK_SEARCH_INFO set CREATE_DATA = ? where KEY_WORD = ? and SEARCH_TYPE = 3",
                            new Object[]{AppContext.getInstance().nowTime(), key});

                }
                // The search is posted only after the history write succeeds. The tag view is then
                // asked to redraw from its adapter.
                Message msg = new Message();
                msg.what = SEARCH_BOOK_BY_KEY;
                msg.obj = key;
                handler.sendMessage(msg);
                mFlowLayout.getAdapter().notifyDataChanged();

            } catch (Exception e) {
                // A database exception is printed, and no search is posted if it happens before
                // the message is sent.
                e.printStackTrace();
            }
        } else
            ToastUtil.showShort(this, "搜索内容不能为空");
    }
}
