/*
 * Runs an online book search screen inside an OnlineSearchActivity. It shows past keywords as
 * tags, sends searches to OnlineSearchPresenterImpl, pages the results into an XRecyclerView and
 * narrows them with four drop-down selectors. The presenter reports back through the
 * IOnlineSearchView methods, which wrap results in Messages so that all view work happens in
 * handler(Message). Selector choices are stored in MMKV under the SP_* keys and read again each
 * time a search or a load-more request is built, so MMKV is the state shared between the selectors
 * and the presenter. Numbered EventBus events keep this fragment and its host in step, and
 * searchType 0 or 1 picks the presenter's query path.
 */
package com.calnolia.app.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kennyc.view.MultiStateView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.app.Url;
import com.calnolia.app.interfaces.RecyItemClick;
import com.calnolia.app.recycleviewitem.IClickListener;
import com.calnolia.app.ui.BookDetailActivity_New;
import com.calnolia.app.ui.LoginActivity;
import com.calnolia.app.ui.OnlineSearchActivity;
import com.calnolia.app.ui.adapter.BookListAdapter_new;
import com.calnolia.app.ui.bookread.ReadFaGuiBook;
import com.calnolia.app.ui.search_online.OnlineSearchPresenterImpl;
import com.calnolia.app.ui.search_online.OnlinseSearchBaseFragment;
import com.calnolia.app.ui.search_online.inter.IOnlineSearchView;
import com.calnolia.app.utils.AppUtils;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.app.utils.payutils.BuyVipToast;
import com.calnolia.base.app.ThreadManager;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.bookread.ContentRoot;
import com.calnolia.base.bean.entity.AreaInfo;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.BookSearchInfo;
import com.calnolia.base.bean.entity.BookShelfInfo;
import com.calnolia.base.bean.entity.CatalogBean;
import com.calnolia.base.bean.entity.CategoriesBean;
import com.calnolia.base.bean.entity.CategoryInfo;
import com.calnolia.base.bean.entity.ContentBean;
import com.calnolia.base.bean.entity.NightModeInfo;
import com.calnolia.base.bean.entity.RegionInfo;
import com.calnolia.base.bean.entity.UserInfo;
import com.calnolia.base.bean.gen.AreaInfoDao;
import com.calnolia.base.bean.gen.BookSearchInfoDao;
import com.calnolia.base.bean.gen.CatalogBeanDao;
import com.calnolia.base.bean.gen.CategoriesBeanDao;
import com.calnolia.base.bean.gen.CategoryInfoDao;
import com.calnolia.base.bean.gen.ContentBeanDao;
import com.calnolia.base.bean.gen.RegionInfoDao;
import com.calnolia.base.bookdown.DownMap;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.utils.CMD;
import com.calnolia.base.utils.ExceptionUtils;
import com.calnolia.base.utils.FilePathUtils;
import com.calnolia.base.utils.MD5Utils;
import com.calnolia.base.utils.MMKVUtils;
import com.calnolia.base.utils.NetworkUtils;
import com.calnolia.base.utils.SystemUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import butterknife.Bind;

public class OnlineSearchFragment extends OnlinseSearchBaseFragment implements IOnlineSearchView, View.OnClickListener {

    /**
     * Message codes that the IOnlineSearchView callbacks post and handler(Message) switches on.
     * Codes 16 and 17, used by the download task and checkVip, are handled in the same switch but
     * written as literals.
     */
    private final int MSG_SEARCH = 0;
    private final int MSG_EMPTY = 1;
    private final int MSG_ERROR = 2;
    private final int MSG_MORE = 3;
    private final int MSG_STOP_MORE = 4;
    private final int MSG_ERROR_MORE = 5;
    private final int MSG_SEARCH_CLASSES = 6;
    private final int CHECK_BOOKS = 7;

    /**
     * Arguments key under which newInstance stores searchType; initView(View) reads it back with
     * getArguments().
     */
    private static final String BUNDLE_SEARCH_TYPE = "BUNDLE_SEARCH_TYPE";
    /**
     * MMKV keys for the saved filter state. The *_NAME keys hold the label shown in a selector,
     * with an empty string meaning its first "all" entry. The *_ID and *_TYPE keys hold the values
     * handed to the presenter and are reset to -1 (or "0" for the specialty string) whenever a
     * selector falls back to its first entry.
     */
    private final String SP_CATEGOY_NAME = "SP_CATEGOY_NAME";
    private final String SP_AREA_NAME = "SP_AREA_NAME";
    private final String SP_REGION_NAME = "SP_REGION_NAME";
    private final String SP_SPECIALTY_NAME = "SP_SPECIALTY_NAME";
    private final String SP_CONTENT_TYPE_NAME = "SP_CONTENT_TYPE_NAME";
    private final String SP_CATEGOY_ID = "SP_CATEGOY_ID";
    private final String SP_AREA_TYPE = "SP_AREA_TYPE";
    private final String SP_AREA_ID = "SP_AREA_ID";
    private final String SP_REGION_ID = "SP_REGION_ID";
    private final String SP_SPECIALTY_ID = "SP_SPECIALTY_ID";
    private final String SP_CONTENT_TYPE_ID = "SP_CONTENT_TYPE_ID";
    /**
     * Counts load-more attempts since the last onlineSearchStart, which resets it to 0; once it
     * exceeds 2, on the third attempt, onLoadMore shows the hint frame below the list.
     */
    int pageNumberRecorder = 0;
    /**
     * Host activity, cast in onAttach; used to block and unblock ViewPager swiping around a search
     * and passed to the presenter constructor.
     */
    OnlineSearchActivity activity;
    /**
     * ButterKnife binds these fields to views in fragment_onlinesearch; the selector rows, labels
     * and arrows come in matching groups of four.
     */
    @Bind(R.id.xrv)
    XRecyclerView recyclerView;
    @Bind(R.id.ll_categories)
    LinearLayout llCategories;
    @Bind(R.id.ll_areas)
    LinearLayout llAreas;
    @Bind(R.id.ll_specialities)
    LinearLayout llSpecialities;
    @Bind(R.id.ll_content_type)
    LinearLayout llContentType;
    @Bind(R.id.multiple_view_smart)
    MultiStateView multiStateView;
    @Bind(R.id.result_count)
    TextView resultCount;
    @Bind(R.id.flowlayout)
    TagFlowLayout mFlowLayout;
    @Bind(R.id.ll_recyclerView)
    RelativeLayout llRecyclerView;
    @Bind(R.id.linear_layout_search_view)
    LinearLayout search_view;
    @Bind(R.id.iv_delete_history)
    ImageView iv_delete_history;
    @Bind(R.id.tv_categories_select)
    TextView tvCategories;
    @Bind(R.id.tv_areas_select)
    TextView tvAreas;
    @Bind(R.id.tv_specialities_select)
    TextView tvSpecialities;
    @Bind(R.id.tv_content_type_select)
    TextView tvContentType;
    @Bind(R.id.iv_arrows_categories)
    ImageView ivArrows1;
    @Bind(R.id.iv_arrows_areas)
    ImageView ivArrows2;
    @Bind(R.id.iv_arrows_specialities)
    ImageView ivArrows3;
    @Bind(R.id.iv_arrows_content_type)
    ImageView ivArrows4;
    @Bind(R.id.small_line_1)
    View smallLine1;
    //弹出框
    private LinearLayout bottomPop;
    /**
     * Bottom action bar views, found in the host activity's layout by initBottomPop rather than in
     * this fragment's own view; only the collect action is made visible.
     */
    private TextView tvCollcet;
    private TextView tvCopy;
    private TextView tvDelete;
    private TextView tvMove;
    TextView about_search_result;
    @Bind(R.id.frame_layout)
    FrameLayout frameLayout;
    /**
     * Backing list for bookListAdapter. setSearchData replaces it with a new list, MSG_MORE
     * appends pages to it and MSG_EMPTY clears it, and its size is compared with the match counts
     * to decide whether more pages exist.
     */
    private List<BookInfo> bookList;
    private BookListAdapter_new bookListAdapter;
    /**
     * Keyword history shown as tags, newest first. A keyword never appears twice, because every
     * insert first removes any equal entry.
     */
    private List<BookSearchInfo> historyData;
    /**
     * Books checked in multi-select mode, keyed by sid, so checking the same book twice keeps a
     * single entry. A long press creates it, and it is handed to the adapter and to the
     * presenter's addFavorite.
     */
    private HashMap<Integer, BookInfo> selectBook; //被选中的book
    /**
     * Created once in initView; within this class it is only dismissed, on events 158, 159 and
     * 161.
     */
    private Dialog dialog;//summary:正在加入云收藏
    private TextView tvCancel;//全选或取消
    /**
     * Built in initView(View) with the host activity and this view; onlineSearchStart builds it
     * again if it is still null.
     */
    private OnlineSearchPresenterImpl presenter;
    private String searchKeyword;
    private int searchType;
    /**
     * token is regenerated for every searchType 0 search; token, indetify (received in
     * setSearchData) and from are passed back with each searchType 0 load-more request.
     */
    private volatile String token;
    private volatile String indetify;
    private volatile String from;

    /**
     * Option lists delivered by MSG_SEARCH_CLASSES. initSelector and the category click handler
     * loop over regionData, areasData and specialityData, so that message must have filled them
     * before either runs.
     */
    private List<CategoriesBean> categoryData = null;
    private List<RegionInfo> regionData = null;
    private List<AreaInfo> areasData = null;
    private List<CategoryInfo> specialityData = null;
    /**
     * sid of the chosen category, or -1 for all categories. The specialty pop-up uses it to choose
     * between a name-only lookup and a lookup by name plus parent.
     */
    int parentid = -1;

    /**
     * Per-selector flags, used only above API level 18. When a pop-up closes, its dismiss listener
     * sets its flag to false, and a click on the same selector that arrives in that state only
     * sets the flag back to true instead of reopening the pop-up.
     */
    private boolean isCategoryDismiss = true;
    private boolean isAreaDismiss = true;
    private boolean isSpecialityDismiss = true;
    private boolean isContentTypeDismiss = true;

    /**
     * Total match counts received as strings in events 144 and 145; null until a count arrives and
     * reset by event 137. onLoadMore keeps paging only while bookList is shorter than one of them,
     * and smartFrom is an optional suffix shown after the smart count.
     */
    private String smartCount = null;
    private String smartFrom = "";
    private String exactCount = null;
    /**
     * Labels for the first entry of each selector. Because they are always inserted at position 0,
     * position 0 means no restriction, and the specialty label is filtered out of server names so
     * it is not listed twice.
     */
    String ALL_CATEGOY_NAME = "全部类别";
    String ALL_AREA_NAME = "全部地区";
    String ALL_SPECIALTY_NAME = "全部专业";
    /**
     * Running count kept next to selectBook; the tv_choose_all click compares it with
     * bookList.size() to choose between select-all and clear-all.
     */
    private int selectCount = 0;
    private boolean isResume = false;
    private boolean hasStarted = false;

    /**
     * Stores searchType in the fragment's arguments Bundle, which Android keeps across fragment
     * re-creation; initView(View) reads it back.
     */
    public static OnlineSearchFragment newInstance(int searchType) {

        Bundle args = new Bundle();
        OnlineSearchFragment fragment = new OnlineSearchFragment();
        args.putInt(BUNDLE_SEARCH_TYPE, searchType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to any other activity
        // type, so this fragment may only be hosted by OnlineSearchActivity.
        activity = (OnlineSearchActivity) context;
    }

    /**
     * Handles every message posted by the view callbacks and the download task. Each message first
     * re-enables ViewPager swiping, which onlineSearchStart turned off, so tabs stay locked only
     * until the first reply of a search arrives.
     */
    @Override
    protected void handler(Message msg) {
        if (activity != null) {
            activity.setViewPagerScroll(true);
        }
        switch (msg.what) {
            case MSG_SEARCH:
                // Shows the first page. bookList was already replaced in setSearchData, so the
                // adapter is pointed at it; then the result count is shown, the list scrolls back
                // to the top and the MultiStateView switches to its content state.
                if (bookListAdapter != null) {
                    Bundle bundle = msg.getData();
                    List<BookInfo> books = (List<BookInfo>) bundle.getSerializable("books");
                    bookListAdapter.setBooks(bookList);
                    bookListAdapter.notifyDataSetChanged();
                }
                if (recyclerView != null) {
                    resultCount.setVisibility(View.VISIBLE);
                    recyclerView.refreshComplete();
                    recyclerView.scrollToPosition(0);
                    showComp(multiStateView);
                }
                break;
            // Drops the previous results and shows the empty state. Its message depends on
            // searchType: for 0 it suggests changing the keyword, and for 1 it suggests switching
            // to smart matching.
            case MSG_EMPTY:
                bookList.clear();
                bookListAdapter.setBooks(bookList);
                bookListAdapter.notifyDataSetChanged();
                showEmpty(multiStateView);
                TextView nodata = multiStateView.getView(2).findViewById(R.id.searech_no_data);
                if (searchType == 0) {
                    nodata.setText("抱歉,未搜索到相关资源! \n您可以尝试在调整关键字后,重新搜索.");
                } else {
                    nodata.setText("抱歉,未搜索到相关资源!\n您可以尝试切换到智能匹配,让系统帮您匹配相关的资源.");
                }
                break;
            case MSG_ERROR:
                if (recyclerView != null) {
                    setResultCountGone();
                    bookListAdapter.notifyDataSetChanged();
                    showError(multiStateView);
                }
                break;
            // Appends a page and updates the select-all label while multi-select is active. For
            // example, with 20 books loaded and all 20 selected, a page of 10 makes 30 > 20, so
            // the label goes back to 全选.
            case MSG_MORE:
                Bundle bundle = msg.getData();
                List<BookInfo> books = (List<BookInfo>) bundle.getSerializable("books");
                bookList.addAll(books);
                if (bookList != null && selectBook != null) {
                    if (bookList.size() > selectBook.size()) {
                        tvCancel.setText("全选");
                    } else {
                        tvCancel.setText("取消");
                    }
                }
                bookListAdapter.setBooks(bookList);
                if (recyclerView != null) {
                    recyclerView.loadMoreComplete();
                }
                bookListAdapter.notifyDataSetChanged();
                break;
            // Tells the XRecyclerView that the list has ended, so it stops calling onLoadMore.
            case MSG_STOP_MORE:
                recyclerView.setNoMore(true);
                bookListAdapter.notifyDataSetChanged();
                break;
            case MSG_ERROR_MORE:
                break;
            // Rebuilds all four selector adapters from the delivered lists. Each adapter is
            // cleared first, so a repeated delivery does not duplicate entries, and the "all"
            // label is added before the server names so that it sits at position 0.
            case MSG_SEARCH_CLASSES:
                Bundle bundle1 = msg.getData();
                categoryData = (List<CategoriesBean>) bundle1.getSerializable("categories");
                areasData = (List<AreaInfo>) bundle1.getSerializable("areas");
                regionData = (List<RegionInfo>) bundle1.getSerializable("regions");
                specialityData = (List<CategoryInfo>) bundle1.getSerializable("specialities");
                categoryAdapte.clear();
                areaAdapter.clear();
                specialityAdapter.clear();
                contentTypeAdapter.clear();
                // 遍历当前有的类别
                categoryAdapte.add(ALL_CATEGOY_NAME);
                if (categoryData != null) {
                    for (CategoriesBean category : categoryData) {
                        categoryAdapte.add(category.getName());
                    }
                }
                categoryAdapte.notifyDataSetChanged();
                // 遍历当前有的地区
                areaAdapter.add(ALL_AREA_NAME);
                // The area selector holds the regions first and then the areas, as one flat list
                // of names; the area pop-up later tells them apart by text in the label.
                if (regionData != null) {
                    for (RegionInfo region : regionData) {
                        areaAdapter.add(region.getName());
                    }
                }
                if (areasData != null) {
                    for (AreaInfo area : areasData) {
                        areaAdapter.add(area.getName());
                    }
                }
                areaAdapter.notifyDataSetChanged();
                // 遍历当前有的专业
                if (specialityData != null) {
                    List<String> name = new ArrayList<>();
                    for (CategoryInfo speciality : specialityData) {
                        // 避免重复名
                        if (!name.contains(speciality.getName()) && !speciality.getName().equals(ALL_SPECIALTY_NAME)) {
                            name.add(speciality.getName());
                        }
                    }
                    specialityAdapter.addAll(name);
                }
                specialityAdapter.notifyDataSetChanged();
                // 将默认选中的同步到界面
                initSelector();
                // Content type exists only for searchType 0. The saved label is turned back into
                // its position, and positions 0, 1 and 2 are stored as SP_CONTENT_TYPE_ID 0, 3 and
                // 4. For example, a saved 内容 is position 2, so id 4 is stored and event 139
                // carries 2; a saved label missing from the list gives position -1 and writes no
                // id.
                if (searchType == 0) {
                    contentTypeAdapter.addAll("全部", "书名及编号", "内容");
                    int contentTpe = 0;
                    String contentTypeName = (String) MMKVUtils.get(SP_CONTENT_TYPE_NAME, "");
                    if (contentTypeName.equals("")) {
                        tvContentType.setText(contentTypeAdapter.getItem(0));
                        contentTypeGridView.setSelection(0);
                        contentTypeAdapter.setSelectItemColor(0);
                        contentTpe = 0;
                    } else {
                        contentTpe = contentTypeAdapter.getPosition(contentTypeName);
                        tvContentType.setText(contentTypeName);
                        contentTypeGridView.setSelection(contentTypeAdapter.getPosition(contentTypeName));
                        contentTypeAdapter.setSelectItemColor(contentTypeAdapter.getPosition(contentTypeName));
                    }
                    if (contentTpe == 0) {
                        setTextViewColor(tvContentType, true);
                    } else {
                        setTextViewColor(tvContentType, false);
                    }
                    contentTypeAdapter.notifyDataSetChanged();
                    if (contentTpe == 0) {
                        MMKVUtils.put(SP_CONTENT_TYPE_ID, 0);
                    } else if (contentTpe == 1) {
                        MMKVUtils.put(SP_CONTENT_TYPE_ID, 3);
                    } else if (contentTpe == 2) {
                        MMKVUtils.put(SP_CONTENT_TYPE_ID, 4);
                    }
                    MData<Integer> mData = new MData<>();
                    mData.type = 139;
                    mData.data = contentTpe;
                    EventBus.getDefault().post(mData);
                }
                break;
            // Shows the bottom bar once multi-select starts. This fragment becomes the click
            // listener of the select-all and collect buttons here, after the first long press, and
            // the label reads 取消 only when every loaded book is selected.
            case CHECK_BOOKS:
                bottomPop.setVisibility(View.VISIBLE);
                if (selectBook.size() == bookList.size()) {
                    tvCancel.setText("取消");
                } else {
                    tvCancel.setText("全选");
                }
                tvCancel.setOnClickListener(OnlineSearchFragment.this);
                tvCollcet.setOnClickListener(OnlineSearchFragment.this);
                break;
            // Shows msg.obj as a short toast. The download task posts here because its
            // doInBackground runs off the main thread, where it cannot show a toast.
            case 16: // 提示信息
                ToastUtil.showShort(getActivity(), msg.obj.toString());
                break;
            // Passes msg.obj to BuyVipToast.checkVip on the handler's thread; checkVip(String)
            // below posts this message.
            case 17: // 会员校验
                String s = msg.obj.toString();
                BuyVipToast.checkVip(getActivity(), s);
                break;
        }
    }

    /**
     * Order matters: the bottom bar views and searchType must exist before initView() creates the
     * adapter, which takes searchType. The presenter must exist before initData runs on first
     * visibility.
     */
    @Override
    protected void initView(View view) {
        initBottomPop();
        searchType = getArguments().getInt(BUNDLE_SEARCH_TYPE);
        presenter = new OnlineSearchPresenterImpl(activity, this);
        initView();
    }

    /**
     * Copies the stored night-mode setting into AppContext.isNightMode before the filter options
     * load, because setTextViewColor picks its colors from that flag. A failure while reading the
     * setting leaves the flag as it was, and loading continues.
     */
    @Override
    protected void onFragmentFirstVisible() {
        try {
            NightModeInfo info = DaoUtils.getNightModelInfo();
            boolean isNightMode = false;
            if (info != null) {
                isNightMode = info.getNightMode().equals("true");
            }
            if (AppContext.isNightMode != isNightMode) {
                AppContext.isNightMode = isNightMode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        initData();
    }

    /**
     * Re-applies bold or normal styling to the selector labels from the saved names on every
     * resume, then redraws the list.
     */
    @Override
    protected void onFragmentResume() {
        updateFragment();
    }

    @Override
    protected void onFragmentPause() {

    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_onlinesearch;
    }

    /**
     * Runs on the main thread for every MData posted on the EventBus. A DOWNBOOK_OK command only
     * redraws the list and is checked before the type switch, so one message can do both.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData mData) {
        if (mData.cmd == CMD.DOWNBOOK_OK) {
            bookListAdapter.notifyDataSetChanged();
        }

        switch (mData.type) {
            // Goes back to the history view and forgets both match counts, so a later 146 or 147
            // event shows nothing until a new count arrives.
            case 137:
                llRecyclerView.setVisibility(View.GONE);
                smartCount = null;
                exactCount = null;
                search_view.setVisibility(View.VISIBLE);
                break;
            case 161:
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            // Moves the keyword to the front of the history. Equal entries are removed through the
            // iterator, because removing through the list inside the loop would throw
            // ConcurrentModificationException, and then the record is inserted at index 0.
            // onlineSearchStart posts this event.
            case 140:
                BookSearchInfo info = (BookSearchInfo) mData.data;
                searchKeyword =info.getKeyWord();
                Iterator<BookSearchInfo> iterator = historyData.iterator();//获取迭代器
                while(iterator.hasNext()){
                    BookSearchInfo bookSearchInfo = iterator.next();
                    if (searchKeyword.equals(bookSearchInfo.getKeyWord())) {
                        iterator.remove();
                    }
                }
                historyData.add(0, info);
                mFlowLayout.getAdapter().notifyDataChanged();
                break;
            // Empties the history tags in place; the tag adapter wraps the same list, so
            // notifyDataChanged is enough.
            case 141:
                historyData.clear();
                mFlowLayout.getAdapter().notifyDataChanged();
                break;
            // Marks all pop-ups as dismissed, so that the next click on any selector opens its
            // pop-up.
            case 142:
                setAllPopWindowIsDismiss();
                break;
            // Posted after every selector change, including by this fragment, so the selectors are
            // rebuilt from MMKV each time.
            case 143:
                initSelector();
                break;
            // Stores the count and shows it, with fv as a suffix when present. For example, data
            // 35 and no fv show 共匹配到35本书 followed by the previous smartFrom, which starts as "".
            case 144:
                smartCount = mData.data.toString();
                if (mData.fv != null) {
                    smartFrom = mData.fv.toString();
                }
                resultCount.setText("共匹配到" + smartCount + "本书" + smartFrom);
                break;
            case 145:
                exactCount = mData.data.toString();
                resultCount.setText("共匹配到" + exactCount + "本书");
                break;
            // Shows the last stored count for the mode again; nothing changes while that count is
            // still null.
            case 146:
                if (smartCount != null) {
                    resultCount.setText("共匹配到" + smartCount + "本书" + smartFrom);
                }
                break;
            case 147:
                if (exactCount != null) {
                    resultCount.setText("共匹配到" + exactCount + "本书");
                }
                break;
            // The keyword is kept in the adapter; toActivity later passes the adapter's
            // getSmartKeyWords() to the reader.
            case 148:
                String keyWord = mData.data.toString();
                bookListAdapter.setSmartKeyWord(keyWord);
                break;
            // Both events close the loading dialog and leave multi-select mode, which empties the
            // selection.
            case 158:
                if (dialog != null) {
                    dialog.dismiss();
                }
                hideBottomPopuWindow();
                break;
            case 159:
                if (dialog != null) {
                    dialog.dismiss();
                }
                hideBottomPopuWindow();
                break;
            // Both download progress events redraw the list only when the integer percentage
            // reaches 100. For example, progress 50 of count 50 gives 50 * 100 / 50 = 100, but 49
            // of 50 gives 98.
            case 53: //下载的
            case 54:
                DownMap downMap = mData.downMap;
                int progress = ToolsUtil.getProgress(downMap.getProgess());
                int count = ToolsUtil.getProgress(downMap.getCount());
                int current = progress * 100 / count;
                if (current == 100)
                    bookListAdapter.notifyDataSetChanged();
                break;
        }

    }

    /**
     * This callback and the ones after it only post a Message, so the view work runs in
     * handler(Message) on the handler's thread, whatever thread the presenter calls from.
     */
    @Override
    public void empty() {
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

    /**
     * Unlike the other callbacks, this one touches views directly, so it must be called on the
     * main thread.
     */
    @Override
    public void startLoading() {
        llRecyclerView.setVisibility(View.VISIBLE);
        search_view.setVisibility(View.GONE);
        setResultCountGone();
    }

    /**
     * Copies the page into a new bookList here, before the message is handled, so MSG_SEARCH only
     * has to point the adapter at it. identify and formstr are kept for the load-more requests of
     * searchType 0.
     */
    @Override
    public void setSearchData(List<BookInfo> book, String identify, String formstr) {
        indetify = identify;
        from = formstr;
        bookList = new ArrayList<>();
        bookList.addAll(book);
        Message message = Message.obtain();
        message.what = MSG_SEARCH;
        Bundle bundle = new Bundle();
        bundle.putSerializable("books", (Serializable) book);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    @Override
    public void errorMore() {
        Message message = Message.obtain();
        message.what = MSG_ERROR_MORE;
        handler.sendMessage(message);
    }

    @Override
    public void stopMore() {
        Message message = Message.obtain();
        message.what = MSG_STOP_MORE;
        handler.sendMessage(message);
    }

    /**
     * The page travels in the Bundle, and MSG_MORE appends it to bookList.
     */
    @Override
    public void loadMore(List<BookInfo> book) {
        Message message = Message.obtain();
        message.what = MSG_MORE;
        Bundle bundle = new Bundle();
        bundle.putSerializable("books", (Serializable) book);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * The lists are cast to Serializable to go into the Bundle, so the presenter must pass
     * Serializable List types such as ArrayList or the cast throws. MSG_SEARCH_CLASSES reads them
     * back under the same four keys.
     */
    @Override
    public void setSpOptions(List<CategoriesBean> categories, List<AreaInfo> areas, List<RegionInfo> community, List<CategoryInfo> Specialty) {
        Message message = Message.obtain();
        message.what = MSG_SEARCH_CLASSES;
        Bundle bundle = new Bundle();
        bundle.putSerializable("categories", (Serializable) categories);
        bundle.putSerializable("areas", (Serializable) areas);
        bundle.putSerializable("regions", (Serializable) community);
        bundle.putSerializable("specialities", (Serializable) Specialty);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * A failed search shows the empty state, the same as a search with no results, not the error
     * state.
     */
    @Override
    public void searchDataFailure() {
        Message message = Message.obtain();
        message.what = MSG_EMPTY;
        handler.sendMessage(message);
    }

    /**
     * Starts a new search. It shows the loading state, resets the load-more counter, hides the
     * hint, records the keyword, reads every filter value from MMKV and calls the presenter method
     * for searchType. An exception from the presenter call is only printed, so the loading state
     * stays on screen.
     */
    public void onlineSearchStart(String keyWords, int searchType) {
        showLoding(multiStateView);
        pageNumberRecorder = 0;
        if (frameLayout != null && frameLayout.getVisibility() == View.VISIBLE) {
            frameLayout.setVisibility(View.GONE);
        }
        this.searchType = searchType;
        // 存一下搜索记录
        final BookSearchInfo info = new BookSearchInfo();
        info.setKeyWord(keyWords);
        info.setCreateData(ToolsUtil.getCurrentTime());
        info.setSearchType(1);//搜索的是在线资源
        // Removes earlier entries with the same keyword here, while historyData may still be null.
        // Event 140, posted next, removes them again and puts the new record at the front.
        Iterator<BookSearchInfo> iterator = null;
        if (historyData != null) {
            iterator = historyData.iterator();//获取迭代器
        }
        if (iterator != null) {
            while (iterator.hasNext()) {
                BookSearchInfo bookSearchInfo = iterator.next();
                if (keyWords.equals(bookSearchInfo.getKeyWord())) {
                    iterator.remove();
                }
            }
        }
        MData<BookSearchInfo> mData = new MData<>();
        mData.type = 140;
        mData.data = info;
        EventBus.getDefault().post(mData);

        // Defaults apply when nothing is saved: -1 for the numeric ids, the area type and the
        // content type, and an empty specialty string.
        int categoryId = (int) MMKVUtils.get(SP_CATEGOY_ID, -1);
        int areaType = (int) MMKVUtils.get(SP_AREA_TYPE, -1);
        int areaId = (int) MMKVUtils.get(SP_AREA_ID, -1);
        int regionId = (int) MMKVUtils.get(SP_REGION_ID, -1);
        // SP_SPECIALTY_ID may hold a list joined with ", ". Removing all whitespace turns "5, 9"
        // into "5,9" before it reaches the presenter.
        final String specialtyId = ((String) MMKVUtils.get(SP_SPECIALTY_ID, "")).replaceAll("\\s*", "");
        int contentTypeId = (int) MMKVUtils.get(SP_CONTENT_TYPE_ID, -1);
        // 开始在线搜索
        if (activity != null) {
            activity.setViewPagerScroll(false);
        }
        try {
            if (presenter == null) {
                presenter = new OnlineSearchPresenterImpl(activity, this);
            }
            // searchType 0 gets a new token, the MD5 of the current time in milliseconds, which
            // every later load-more sends back. searchType 1 first gives the keyword to the
            // adapter.
            if (searchType == 0) {
                token = MD5Utils.getMD5(String.valueOf(System.currentTimeMillis()).getBytes());
                presenter.searchData(info, searchType, contentTypeId, categoryId, areaType, areaId, regionId, specialtyId, token);
            } else if (searchType == 1) {
                bookListAdapter.setExactKeyWords(keyWords);
                presenter.searchCrierionqueryData(info, searchType, contentTypeId, categoryId, areaType, areaId, regionId, specialtyId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks every pop-up as dismissed, so that the next click on any selector opens its pop-up. At
     * API level 18 and below onClick never reads these flags, so they are left alone.
     */
    public void setAllPopWindowIsDismiss() {
        if (SystemUtils.getOSVersionSDKINT() > 18) {
            isCategoryDismiss = true;
            isAreaDismiss = true;
            isSpecialityDismiss = true;
            isContentTypeDismiss = true;
        }
    }


    /**
     * The content type row is shown only for searchType 0; the base class setup runs afterwards.
     */
    @Override
    public void setGridPopWindow() {
        if (searchType == 0) {
            llContentType.setVisibility(View.VISIBLE);
        } else if (searchType == 1) {
            llContentType.setVisibility(View.GONE);
        }
        super.setGridPopWindow();
    }

    /**
     * 获取搜索筛选项
     */
    private void initData() {
        presenter.SetSearchOptions();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        //summary:加入云收藏的弹框
        dialog = AppContext.createLoadingDialog(getContext(), "正在加入云收藏...");
        // An outside touch cannot close the dialog; the code in this class closes it on events
        // 158, 159 or 161.
        dialog.setCanceledOnTouchOutside(false);

        setGridPopWindow();

        // setRecyclerView must run before setListener, which attaches its click listener to the
        // adapter created there.
        setFlowlayout();
        setRecyclerView();
        setListener();
    }

    /**
     * Loads the saved online history, records with SearchType 1 newest first, into historyData and
     * binds a TagAdapter over that same list. Later in-place edits of historyData therefore only
     * need notifyDataChanged.
     */
    private void setFlowlayout() {
        historyData = new ArrayList<>();//记录搜索关键词
        List<BookSearchInfo> bookSearchInfos = getHistory();
        if (bookSearchInfos != null && bookSearchInfos.size() > 0)
            historyData.addAll(bookSearchInfos);
        mFlowLayout.setAdapter(new TagAdapter<BookSearchInfo>(historyData) {
            @Override
            public View getView(FlowLayout parent, int position, BookSearchInfo bookSearchInfo) {
                // Each tag is inflated from search_text_item without being attached. The tag click
                // handler reads historyData by position, so the tag order always matches the list.
                TextView tv = (TextView) getActivity().getLayoutInflater().inflate(R.layout.search_text_item,
                        mFlowLayout, false);
                tv.setText(bookSearchInfo.getKeyWord());
                return tv;
            }
        });
    }

    /**
     * 初始化 RecyclerView
     */
    private void setRecyclerView() {
        // Creates the adapter over an empty bookList. Pull-to-refresh is disabled, so only
        // load-more is active.
        bookList = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        int contentTypeId = (int) MMKVUtils.get(SP_CONTENT_TYPE_ID, 0);
        bookListAdapter = new BookListAdapter_new(getActivity(), true, searchType);
        bookListAdapter.setBooks(bookList);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(7);
        recyclerView.setArrowImageView(R.drawable.progressloading);
        recyclerView.setPullRefreshEnabled(false);//禁止下拉刷新
        // onRefresh stays empty because pull-to-refresh is disabled above; all paging happens in
        // onLoadMore.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            // Reads the filter values from MMKV on every call, so a filter changed after the
            // search also applies to the pages that follow.
            @Override
            public void onLoadMore() {
                int categoryId = (int) MMKVUtils.get(SP_CATEGOY_ID, -1);
                int areaType = (int) MMKVUtils.get(SP_AREA_TYPE, -1);
                int areaId = (int) MMKVUtils.get(SP_AREA_ID, -1);
                int regionId = (int) MMKVUtils.get(SP_REGION_ID, -1);
                String specialtyId = (String) MMKVUtils.get(SP_SPECIALTY_ID, "0");
                specialtyId = specialtyId.replaceAll("\\s*", "");
                int contentTypeId = (int) MMKVUtils.get(SP_CONTENT_TYPE_ID, 0);
                // 已加载的数量少于匹配总数时才继续加载更多
                if ((!TextUtils.isEmpty(smartCount) && bookList.size() < Integer.valueOf(smartCount))
                    || (!TextUtils.isEmpty(exactCount) && bookList.size() <Integer.valueOf(exactCount))) {
                    // Either count allows another page. For example, with smartCount "45" and 40
                    // books loaded, 40 < 45 requests a page; at 45 books the list is marked as
                    // ended. A count that is not a number makes Integer.valueOf throw.
                    if (searchType == 0) {
                        presenter.loadMore(searchType, contentTypeId, categoryId, areaType, areaId, regionId, specialtyId, indetify, from, token);
                    } else {
                        presenter.loadCrierionqueryMore(searchType, contentTypeId, categoryId, areaType, areaId, regionId, specialtyId);
                    }
                } else {
                    recyclerView.setNoMore(true);
                }
                // Every attempt counts, even one that ends the list. From the third attempt on,
                // the hint frame suggests the other search mode, or switching to all categories.
                pageNumberRecorder ++;
                if (pageNumberRecorder > 2) {
                    frameLayout.setVisibility(View.VISIBLE);
                    if (searchType == 0) {
                        about_search_result.setText("温馨提示：如果您对当前的搜索结果不满意，也记得准确的资源名称或编号，可以尝试下精确搜索(或切换全部分类试试)。");
                    } else {
                        about_search_result.setText("温馨提示：如果您对当前的搜索结果不满意，可以尝试下智能匹配(或切换全部分类试试)。");
                    }
                } else {
                    frameLayout.setVisibility(View.GONE);
                }
            }
        });
        recyclerView.refresh();
        recyclerView.setAdapter(bookListAdapter);

    }


    /**
     * 设置所有的弹窗选中数据
     */
    @Override
    public void initSelector() {
        // Restores every selector from MMKV after the option lists change. The saved category sets
        // parentid and the category highlight. Position 0 lists all regions, areas and
        // specialties, while a specific category limits the area list by its type (6: only "all",
        // 0: only "all" plus the saved label, 1: regions, 2 or 3: areas) and limits specialties to
        // entries whose parentid equals the category sid.
        parentid = (int) MMKVUtils.get(SP_CATEGOY_ID, -1);
        String name = (String) MMKVUtils.get(SP_CATEGOY_NAME, "");
        if (!TextUtils.isEmpty(name)) {
            tvCategories.setText(name);
            setTextViewColor(tvCategories, false);
            categoriesGridView.setSelection(categoryAdapte.getPosition(name));
        } else {
            name = categoryAdapte.getItem(0);
            tvCategories.setText(categoryAdapte.getItem(0));
            setTextViewColor(tvCategories, true);
            categoriesGridView.setSelection(0);
        }

        // pos is the saved category's index in the adapter, where 0 is the "all" entry. A saved
        // name that is no longer listed gives -1, goes to the else branch and leaves classType at
        // -1.
        int pos = categoryAdapte.getPosition(name);
        categoryAdapte.setSelectItemColor(pos);
        categoryAdapte.notifyDataSetChanged();

        areaAdapter.clear();
        specialityAdapter.clear();

        if (pos == 0) {
            // 获取用户sp里保存的地区
            areaAdapter.add(ALL_AREA_NAME);
            // 获取当前可用的地区
            for (RegionInfo rg : regionData) {
                areaAdapter.add(rg.getName());
            }
            for (AreaInfo ai : areasData) {
                areaAdapter.add(ai.getName());
            }
            String areaName = (String) MMKVUtils.get(SP_AREA_NAME, "");
            String regionName = (String) MMKVUtils.get(SP_REGION_NAME, "");
            // A saved area name wins over a saved region name. If neither is in the rebuilt list,
            // both ids are reset to -1, so no stale id goes out with the next search.
            if (areaAdapter.getPosition(areaName) != -1) {
                tvAreas.setText(areaName);
                setTextViewColor(tvAreas, false);
                areasGridView.setSelection(areaAdapter.getPosition(areaName));
                areaAdapter.setSelectItemColor(areaAdapter.getPosition(areaName));
            } else if(areaAdapter.getPosition(regionName) != -1) {
                tvAreas.setText(regionName);
                setTextViewColor(tvAreas, false);
                areasGridView.setSelection(areaAdapter.getPosition(regionName));
                areaAdapter.setSelectItemColor(areaAdapter.getPosition(regionName));
            } else {
                tvAreas.setText(areaAdapter.getItem(0));
                setTextViewColor(tvAreas, true);
                areasGridView.setSelection(0);
                areaAdapter.setSelectItemColor(0);
                MMKVUtils.put(SP_AREA_ID, -1);
                MMKVUtils.put(SP_REGION_ID, -1);
            }
            areaAdapter.notifyDataSetChanged();

            // 获取当前有的专业
            List<String> specialityStrings = new ArrayList<>();
            for (CategoryInfo info : specialityData) {
                if (!specialityStrings.contains(info.getName()) && !info.getName().equals(ALL_SPECIALTY_NAME)) {
                    specialityStrings.add(info.getName());
                }
            }
            specialityAdapter.add(ALL_SPECIALTY_NAME);
            specialityAdapter.addAll(specialityStrings);
            String specialityName = (String) MMKVUtils.get(SP_SPECIALTY_NAME, "");
            if (!specialityName.equals("")) {
                tvSpecialities.setText(specialityName);
                setTextViewColor(tvSpecialities, false);
                specialitiesGridView.setSelection(specialityAdapter.getPosition(specialityName));
                specialityAdapter.setSelectItemColor(specialityAdapter.getPosition(specialityName));
            } else {
                tvSpecialities.setText(specialityAdapter.getItem(0));
                setTextViewColor(tvSpecialities, true);
                specialitiesGridView.setSelection(0);
                specialityAdapter.setSelectItemColor(0);
            }
            specialityAdapter.notifyDataSetChanged();
        } else {
            // The adapter holds "all" at index 0, so adapter position p maps to categoryData index
            // p - 1. For example, position 2 reads categoryData.get(1).
            int classType = -1;
            if (categoryData != null && categoryData.size() > 0
                    && (categoryAdapte.getPosition(name) > -1)) {
                classType = categoryData.get(categoryAdapte.getPosition(name) - 1).getType();
            }

            // Type 6 offers only the "all" entries for area and specialty, and selects them.
            if (classType == 6) {
                areaAdapter.add(ALL_AREA_NAME);
                specialityAdapter.add(ALL_SPECIALTY_NAME);
                tvAreas.setText(areaAdapter.getItem(0));
                setTextViewColor(tvAreas, true);
                tvSpecialities.setText(specialityAdapter.getItem(0));
                setTextViewColor(tvSpecialities, true);
                areasGridView.setSelection(0);
                specialitiesGridView.setSelection(0);
                areaAdapter.setSelectItemColor(0);
                specialityAdapter.setSelectItemColor(0);
            } else if (classType == 0) {
                String areaName = (String) MMKVUtils.get(SP_AREA_NAME, "");
                areaAdapter.add(ALL_AREA_NAME);
                if (!areaName.equals("")) {
                    tvAreas.setText(areaName);
                    setTextViewColor(tvAreas, false);
                    areasGridView.setSelection(areaAdapter.getPosition(areaName));
                    areaAdapter.setSelectItemColor(areaAdapter.getPosition(areaName));
                } else {
                    tvAreas.setText(areaAdapter.getItem(0));
                    setTextViewColor(tvAreas, true);
                    areasGridView.setSelection(0);
                    areaAdapter.setSelectItemColor(0);
                }
                areaAdapter.notifyDataSetChanged();
            } else if (classType == 1) {
                // 国家下面可能会有地区
                areaAdapter.add(ALL_AREA_NAME);
                for (RegionInfo region : regionData) {
                    areaAdapter.add(region.getName());
                }
                String areaName = (String) MMKVUtils.get(SP_AREA_NAME, "");
                if (!areaName.equals("")) {
                    tvAreas.setText(areaName);
                    setTextViewColor(tvAreas, false);
                    areasGridView.setSelection(areaAdapter.getPosition(areaName));
                    areaAdapter.setSelectItemColor(areaAdapter.getPosition(areaName));
                } else {
                    tvAreas.setText(areaAdapter.getItem(0));
                    setTextViewColor(tvAreas, true);
                    areasGridView.setSelection(0);
                    areaAdapter.setSelectItemColor(0);
                }
                areaAdapter.notifyDataSetChanged();
            } else if (classType == 2 || classType == 3) {
                // 国家下面可能会有地区
                areaAdapter.add(ALL_AREA_NAME);
                for (AreaInfo area : areasData) {
                    areaAdapter.add(area.getName());
                }
                String regionName = (String) MMKVUtils.get(SP_REGION_NAME, "");
                if (!regionName.equals("")) {
                    tvAreas.setText(regionName);
                    setTextViewColor(tvAreas, false);
                    areasGridView.setSelection(areaAdapter.getPosition(regionName));
                    areaAdapter.setSelectItemColor(areaAdapter.getPosition(regionName));
                } else {
                    tvAreas.setText(areaAdapter.getItem(0));
                    setTextViewColor(tvAreas, true);
                    areasGridView.setSelection(0);
                    areaAdapter.setSelectItemColor(0);
                }
                areaAdapter.notifyDataSetChanged();
            }

            // For every type except 6, the specialties are the entries whose parentid equals the
            // category sid. Type 3 leaves out the "all" entry, so its first real specialty sits at
            // position 0.
            if (classType != 6) {
                if (categoryData != null && categoryData.size() > 0
                        && (categoryAdapte.getPosition(name) > -1)) {
                    int parentId = categoryData.get(categoryAdapte.getPosition(name) - 1).getSid();
                    if (classType != 3) {
                        specialityAdapter.add(ALL_SPECIALTY_NAME);
                    }
                    for (CategoryInfo d : specialityData) {
                        if (d.getParentid() == parentId) {
                            specialityAdapter.add(d.getName());
                        }
                    }
                }
                // With no saved specialty, the label shows the adapter's first item, which for
                // type 3 is a real specialty name rather than the "all" label.
                String specialityName = (String) MMKVUtils.get(SP_SPECIALTY_NAME, "");
                if (!specialityName.equals("")) {
                    tvSpecialities.setText(specialityName);
                    setTextViewColor(tvSpecialities, false);
                    specialitiesGridView.setSelection(specialityAdapter.getPosition(specialityName));
                    specialityAdapter.setSelectItemColor(specialityAdapter.getPosition(specialityName));
                } else {
                    tvSpecialities.setText(specialityAdapter.getItem(0));
                    setTextViewColor(tvSpecialities, true);
                    specialitiesGridView.setSelection(0);
                    specialityAdapter.setSelectItemColor(0);
                }
                specialityAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 设置监听
     */
    private void setListener() {

        // The adapter calls these methods to open a book, enter multi-select mode and track
        // checkbox changes.
        bookListAdapter.setClickListener(new IClickListener() {

            // A long press starts multi-select only for searchType 1. It creates a new selectBook
            // holding the pressed book, shows the checkboxes and posts CHECK_BOOKS to show the
            // bottom bar.
            @Override
            public void OnItemLongClickListener(View convertView, Object info) {
                if (searchType == 1) {
                    BookInfo book = (BookInfo) info;
                    selectBook = new HashMap<>();
                    selectCount = 0;
                    if (bookListAdapter != null) {
                        bookListAdapter.setShowCheckBox(true);
                        book.setSelect(true);
                        selectBook.put(book.getSid(), book);
                        selectCount++;
                        bookListAdapter.setSelectBook(selectBook);
                        bookListAdapter.notifyDataSetChanged();
                        handler.sendEmptyMessage(CHECK_BOOKS);
                    }
                }
            }

            // For searchType 0, a click first sends the book's swap value to the presenter.
            @Override
            public void OnItemClickListener(View convertView, Object info) {

                final BookInfo book = (BookInfo) info;
                if (searchType == 0) {
                    presenter.sendSwap(book.getSwap());
                }
                // Books whose sid is 180000000 or more have their content stored locally under sid
                // minus 180000000; for example, sid 180000123 is looked up as 123. Cached content
                // opens the reader at once. Otherwise the content is downloaded on the download
                // pool when the network is up, or a socket error toast is shown.
                if (book.getSid() >= 180000000) {
                    try {
                        AppContext.getInstance();
                        ContentBean bookContent = AppContext.getDaoSession().queryBuilder(ContentBean.class)
                                .where(ContentBeanDao.Properties.Booksid.eq(book.getSid() - 180000000)).build().unique();
                        if (bookContent != null) {
                            toActivity(book);
                        } else {
                            if (SystemUtils.isNetworkConnected()) {
                                ThreadManager.getDownloadPool().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        downLoadFaGui(book);
                                    }
                                });
                            } else {
                                ToastUtil.showShort(getActivity(), getResources().getString(R.string.socket_error));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Other books open at the matching chapter only when they are on the shelf
                    // with downloadstate 1, the search is type 0, recordType is set and not "9",
                    // and a keyword exists. In every other case the detail screen opens with the
                    // keyword.
                    try {
                        BookShelfInfo shelfInfo = DaoUtils.uniqueBookShelfInfo(String.valueOf(book.getSid()));
                        if (shelfInfo != null && shelfInfo.getDownloadstate() == 1 && searchType == 0 &&
                                book.getRecordType() != null && !book.getRecordType().equals("9") && !TextUtils.isEmpty(searchKeyword)) {
                            AppContext.getInstance();
                            List<CatalogBean> query = AppContext.getDaoSession().queryBuilder(CatalogBean.class)
                                    .where(CatalogBeanDao.Properties.Booksid.eq(book.getSid())).list();
                            // postion becomes the catalog index whose sid equals the book's
                            // chapterId, or stays -1 if none matches; when several match, the last
                            // one wins.
                            int postion = -1;
                            for (int j = 0; j < query.size(); j++) {
                                CatalogBean catalogBean = query.get(j);
                                if (book.getChapterId() == catalogBean.getSid()) {
                                    postion = j;
                                }
                            }
                            AppUtils.catalogClick(getActivity(), book, postion, searchKeyword, true, 0, "");
                        } else {
                            Intent intent = new Intent(getActivity(), BookDetailActivity_New.class);
                            intent.putExtra("BookInfo", book);
                            intent.putExtra("searchstr", searchKeyword);
                            intent.putExtra("search", true);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Besides being printed, the failure is reported through
                        // ExceptionUtils.uploadErrorMsg under a fixed label.
                        ExceptionUtils.uploadErrorMsg("在线搜索点击事件", e);
                    }
                }
            }

            // Keeps selectBook and selectCount in step with the checkboxes. The label reads 取消
            // when the map holds as many books as are loaded, and 全选 otherwise.
            @Override
            public void OnCheckedChangeListener(boolean isChecked, Object info) {
                BookInfo book = (BookInfo) info;
                if (isChecked) {
                    book.setSelect(isChecked);
                    selectBook.put(book.getSid(), book);
                    selectCount++;
                } else {
                    selectBook.remove(book.getSid());
                    selectCount--;
                }
                if (selectBook.size() == bookList.size()) {
                    tvCancel.setText("取消");
                } else {
                    tvCancel.setText("全选");
                }
            }

            @Override
            public void OnImageViewClickListener(View convertView, Object info) {

            }

            @Override
            public void OnCriProgressClickListener(View convertView, Object info) {

            }
        });

        iv_delete_history.setOnClickListener(this);

        // Tapping a history tag resets the pop-up flags and posts event 138 with that keyword; the
        // search itself does not start here.
        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                setAllPopWindowIsDismiss();
                String keyword = historyData.get(position).getKeyWord();
                MData<String> mData = new MData<>();
                mData.type = 138;
                mData.data = keyword;
                EventBus.getDefault().post(mData);
                return true;
            }
        });

        // Hides the soft keyboard on any touch. Returning false lets the tag layout handle the
        // touch as well, so tag clicks still work.
        mFlowLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ToolsUtil.closeInputMethod(getActivity());
                return false;
            }
        });


        llCategories.setOnClickListener(this);

        // Each dismiss listener, above API level 18, marks its pop-up as just closed. If the touch
        // that closed it lands on the same selector row, onClick sees the flag and does not reopen
        // the pop-up straight away.
        categoryDropMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!categoryDropMenu.isShowing()) {
                    if (SystemUtils.getOSVersionSDKINT() > 18) {
                        isCategoryDismiss = false;
                    }
                }
            }
        });
        llAreas.setOnClickListener(this);
        areaDropMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!areaDropMenu.isShowing()) {
                    if (SystemUtils.getOSVersionSDKINT() > 18) {
                        isAreaDismiss = false;
                    }
                }
            }
        });
        llSpecialities.setOnClickListener(this);
        specialityDropMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!specialityDropMenu.isShowing()) {
                    if (SystemUtils.getOSVersionSDKINT() > 18) {
                        isSpecialityDismiss = false;
                    }
                }
            }
        });

        llContentType.setOnClickListener(this);
        contentTypeDropMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!contentTypeDropMenu.isShowing()) {
                    if (SystemUtils.getOSVersionSDKINT() > 18) {
                        isContentTypeDismiss = false;
                    }
                }
            }
        });
    }

    /**
     * 显示类别弹窗
     */
    private void showCategoriesPopWindow(final ArrayAdapter arrayAdapter, View view, int index) {
        // Binds the adapter, shows the menu anchored at view with the item count passed along, and
        // installs the click handler for the category list.
        categoryDropMenu.setAdatper(arrayAdapter);    //设置值
        if (view != null) { //设置显示的位置
            categoryDropMenu.showAtLocation(view, Gravity.BOTTOM, 0, 0, arrayAdapter.getCount());
        }
        categoryDropMenu.setOnItemClick(new RecyItemClick() {
            @Override
            public void OnItemClick(View view, int position) {
                // A category choice saves its name, area type and sid, rebuilds the area and
                // specialty adapters for it, and finally posts event 143 so that initSelector
                // syncs again from MMKV. An exception is printed, and the remaining steps are
                // skipped.
                try {
                    categoryAdapte.setSelectItemColor(position);
                    categoryAdapte.notifyDataSetChanged();
                    if (categoryAdapte.getCount() > 1) {
                        String category = null;
                        if (position > 0) {
                            category = categoryData.get(position - 1).getName();
                            // Type 3 is saved as area type 2, so the presenter gets the same area
                            // type for both, while the list building below still tells them apart.
                            int classTpye = categoryData.get(position - 1).getType();
                            if (classTpye == 3) {
                                classTpye = 2;
                            }
                            // 将其保存下来
                            MMKVUtils.put(SP_CATEGOY_NAME, category);
                            MMKVUtils.put(SP_AREA_TYPE, classTpye);
                        } else {//当选择全部类别
                            category = "";
                            MMKVUtils.put(SP_CATEGOY_NAME, "");
                            MMKVUtils.put(SP_AREA_TYPE, -1);
                            MMKVUtils.put(SP_SPECIALTY_NAME, "");
                            // 选择全部类别后，地区和专业的缓存全清了吧，但是界面还要显示有没有
                            MMKVUtils.put(SP_AREA_NAME, "");
                            MMKVUtils.put(SP_AREA_ID, -1);
                            MMKVUtils.put(SP_REGION_NAME, "");
                            MMKVUtils.put(SP_REGION_ID, -1);
                        }
                        tvCategories.setText(categoryAdapte.getItem(position));
                        if (position == 0) {//当选择全部类别时候
                            setTextViewColor(tvCategories, true);
                        } else {
                            setTextViewColor(tvCategories, false);
                        }
                        // 设置中间类的id，默认是-1，方便参数提交
                        AppContext.getInstance();
                        CategoriesBean cate = AppContext.getDaoSession().queryBuilder(CategoriesBean.class)
                                .where(CategoriesBeanDao.Properties.Name.eq(category)).build().unique();
                        if (cate == null) {
                            parentid = -1;
                            MMKVUtils.put(SP_CATEGOY_ID, parentid);
                        } else {
                            parentid = cate.getSid();
                            MMKVUtils.put(SP_CATEGOY_ID, parentid);
                        }
                    }


                    areaAdapter.clear();
                    specialityAdapter.clear();

                    // These values are read after the writes above. For the "all" category they
                    // are therefore empty, and the area and specialty labels fall back to their
                    // first entries.
                    String name = (String) MMKVUtils.get(SP_AREA_NAME, "");
                    String regionName = (String) MMKVUtils.get(SP_REGION_NAME, "");
                    String specialityName = (String) MMKVUtils.get(SP_SPECIALTY_NAME, "");
                    // 选择的是全部类别
                    if (position == 0) {//当选择为全部类别时候txt变深色
                        // 当选择全部类别的时候，我就出所有的，管你当前的选择和上次的选择
                        areaAdapter.add(ALL_AREA_NAME);
                        for (RegionInfo rg : regionData) {
                            areaAdapter.add(rg.getName());
                        }
                        for (AreaInfo ai : areasData) {
                            areaAdapter.add(ai.getName());
                        }
                        if (!name.equals("")) {
                            tvAreas.setText(name);
                            setTextViewColor(tvAreas, false);
                            areasGridView.setSelection(areaAdapter.getPosition(name));
                            areaAdapter.setSelectItemColor(areaAdapter.getPosition(name));
                        } else if (!regionName.equals("")) {
                            tvAreas.setText(regionName);
                            setTextViewColor(tvAreas, false);
                            areasGridView.setSelection(areaAdapter.getPosition(regionName));
                            areaAdapter.setSelectItemColor(areaAdapter.getPosition(regionName));
                        } else {
                            tvAreas.setText(areaAdapter.getItem(0));
                            setTextViewColor(tvAreas, true);
                            areasGridView.setSelection(0);
                            areaAdapter.setSelectItemColor(0);
                            MMKVUtils.put(SP_AREA_ID, -1);
                            MMKVUtils.put(SP_REGION_ID, -1);
                        }
                        areaAdapter.notifyDataSetChanged();
                        // 去重后的全部专业
                        List<String> specialityStrings = new ArrayList<>();
                        for (CategoryInfo info : specialityData) {
                            if (!specialityStrings.contains(info.getName()) && !info.getName().equals(ALL_SPECIALTY_NAME)) {
                                specialityStrings.add(info.getName());
                            }
                        }
                        specialityAdapter.add(ALL_SPECIALTY_NAME);
                        specialityAdapter.addAll(specialityStrings);
                        if (specialityAdapter.getPosition(specialityName) != -1) {
                            specialitiesGridView.setSelection(specialityAdapter.getPosition(specialityName));
                            tvSpecialities.setText(specialityName);
                            setTextViewColor(tvSpecialities, false);
                            specialityAdapter.setSelectItemColor(specialityAdapter.getPosition(specialityName));
                        } else {
                            tvSpecialities.setText(specialityAdapter.getItem(0));
                            setTextViewColor(tvSpecialities, true);
                            specialitiesGridView.setSelection(0);
                            MMKVUtils.put(SP_SPECIALTY_NAME, "");
                            specialityAdapter.setSelectItemColor(0);
                        }
                        // Rebuilds SP_SPECIALTY_ID from every CategoryInfo with the saved
                        // specialty name, joined by commas: sids 5 and 9 give "[5, 9]", then "5,
                        // 9" once the brackets are removed. No matches give an empty string.
                        AppContext.getInstance();
                        List<CategoryInfo> categoryInfoList = AppContext.getDaoSession().queryBuilder(CategoryInfo.class)
                                .where(CategoryInfoDao.Properties.Name.eq(specialityName)).list();
                        List<Integer> integerList = new ArrayList<Integer>();
                        if (categoryInfoList == null) {
                            MMKVUtils.put(SP_SPECIALTY_ID, "0");
                        } else {
                            for (CategoryInfo c : categoryInfoList) {
                                integerList.add(c.getSid());
                            }
                            MMKVUtils.put(SP_SPECIALTY_ID, integerList.toString().replace("[", "").replace("]", ""));
                        }
                        specialityAdapter.notifyDataSetChanged();
                    } else {
                        // classType uses the same p - 1 mapping as in initSelector.
                        int classType = categoryData.get(position - 1).getType();
                        // Type 6 keeps no area or specialty filter: every related name is cleared
                        // and every id is reset.
                        if (classType == 6) {
                            areaAdapter.add(ALL_AREA_NAME);
                            specialityAdapter.add(ALL_SPECIALTY_NAME);
                            tvAreas.setText(areaAdapter.getItem(0));
                            setTextViewColor(tvAreas, true);
                            tvSpecialities.setText(specialityAdapter.getItem(0));
                            setTextViewColor(tvSpecialities, true);
                            areasGridView.setSelection(0);
                            specialitiesGridView.setSelection(0);
                            areaAdapter.setSelectItemColor(0);
                            specialityAdapter.setSelectItemColor(0);
                            MMKVUtils.put(SP_AREA_NAME, "");
                            MMKVUtils.put(SP_REGION_NAME, "");
                            MMKVUtils.put(SP_AREA_ID, -1);
                            MMKVUtils.put(SP_REGION_ID, -1);
                            MMKVUtils.put(SP_SPECIALTY_NAME, "");
                            MMKVUtils.put(SP_SPECIALTY_ID, "0");
                        } else if (classType == 0) {
                            areaAdapter.clear();
                            areaAdapter.add(ALL_AREA_NAME);
                            if (areaAdapter.getPosition(name) != -1) {
                                areasGridView.setSelection(areaAdapter.getPosition(name));
                                tvAreas.setText(name);
                                setTextViewColor(tvAreas, false);
                                areaAdapter.setSelectItemColor(areaAdapter.getPosition(name));
                            } else {
                                areasGridView.setSelection(0);
                                tvAreas.setText(areaAdapter.getItem(0));
                                setTextViewColor(tvAreas, true);
                                areaAdapter.setSelectItemColor(0);
                                MMKVUtils.put(SP_AREA_NAME, "");
                                MMKVUtils.put(SP_REGION_NAME, "");
                                MMKVUtils.put(SP_AREA_ID, -1);
                                MMKVUtils.put(SP_REGION_ID, -1);
                            }
                            areaAdapter.notifyDataSetChanged();
                        } else if (classType == 1) {
                            areaAdapter.clear();
                            areaAdapter.add(ALL_AREA_NAME);
                            for (RegionInfo region : regionData) {
                                areaAdapter.add(region.getName());
                            }
                            // A saved area name is kept only if a RegionInfo row has that name.
                            // Its sid becomes SP_AREA_ID and the region values are cleared.
                            // Otherwise all four area values are reset, while the label still
                            // shows the name.
                            if (areaAdapter.getPosition(name) != -1) {
                                areasGridView.setSelection(areaAdapter.getPosition(name));
                                tvAreas.setText(name);
                                setTextViewColor(tvAreas, false);
                                // 想要向缓存中讲后台需要的存进去
                                RegionInfo regionInfo = searchRegionInfoName(name);
                                if (regionInfo != null) {
                                    MMKVUtils.put(SP_AREA_ID, regionInfo.getSid());
                                    MMKVUtils.put(SP_REGION_ID, -1);
                                    MMKVUtils.put(SP_REGION_NAME, "");
                                } else {
                                    MMKVUtils.put(SP_AREA_NAME, "");
                                    MMKVUtils.put(SP_REGION_NAME, "");
                                    MMKVUtils.put(SP_AREA_ID, -1);
                                    MMKVUtils.put(SP_REGION_ID, -1);
                                }
                                areaAdapter.setSelectItemColor(areaAdapter.getPosition(name));
                            } else {
                                tvAreas.setText(areaAdapter.getItem(0));
                                setTextViewColor(tvAreas, true);
                                areasGridView.setSelection(0);
                                areaAdapter.setSelectItemColor(0);
                                MMKVUtils.put(SP_AREA_NAME, "");
                                MMKVUtils.put(SP_REGION_NAME, "");
                                MMKVUtils.put(SP_AREA_ID, -1);
                                MMKVUtils.put(SP_REGION_ID, -1);
                            }
                            areaAdapter.notifyDataSetChanged();
                        } else if (classType == 2 || classType == 3) {
                            areaAdapter.clear();
                            areaAdapter.add(ALL_AREA_NAME);
                            for (AreaInfo area : areasData) {
                                areaAdapter.add(area.getName());
                            }
                            // The same check with roles swapped: an AreaInfo row named like the
                            // saved region name supplies SP_REGION_ID. Throughout, RegionInfo sids
                            // go to SP_AREA_ID and AreaInfo sids go to SP_REGION_ID.
                            if (areaAdapter.getPosition(regionName) != -1) {
                                areasGridView.setSelection(areaAdapter.getPosition(regionName));
                                tvAreas.setText(regionName);
                                setTextViewColor(tvAreas, false);
                                areaAdapter.setSelectItemColor(areaAdapter.getPosition(regionName));

                                AreaInfo areaInfo = searchAreaInfoName(regionName);
                                if (areaInfo != null) {
                                    MMKVUtils.put(SP_REGION_ID, areaInfo.getSid());
                                    MMKVUtils.put(SP_AREA_ID, -1);
                                    MMKVUtils.put(SP_AREA_NAME, "");
                                } else {
                                    MMKVUtils.put(SP_AREA_NAME, "");
                                    MMKVUtils.put(SP_REGION_NAME, "");
                                    MMKVUtils.put(SP_AREA_ID, -1);
                                    MMKVUtils.put(SP_REGION_ID, -1);
                                }
                            } else {
                                tvAreas.setText(areaAdapter.getItem(0));
                                setTextViewColor(tvAreas, true);
                                areasGridView.setSelection(0);
                                areaAdapter.setSelectItemColor(0);
                                MMKVUtils.put(SP_AREA_NAME, "");
                                MMKVUtils.put(SP_REGION_NAME, "");
                                MMKVUtils.put(SP_AREA_ID, -1);
                                MMKVUtils.put(SP_REGION_ID, -1);
                            }
                            areaAdapter.notifyDataSetChanged();
                        }

                        // The specialty list is rebuilt for the chosen category sid, keeping the
                        // saved specialty if it is still listed and clearing the name otherwise.
                        if (classType != 6) {
                            int parentId = categoryData.get(position - 1).getSid();
                            if (classType != 3) {
                                specialityAdapter.add(ALL_SPECIALTY_NAME);
                            }
                            for (CategoryInfo d : specialityData) {
                                if (d.getParentid() == parentId) {
                                    specialityAdapter.add(d.getName());
                                }
                            }
                            if (specialityAdapter.getPosition(specialityName) != -1) {
                                specialitiesGridView.setSelection(specialityAdapter.getPosition(specialityName));
                                tvSpecialities.setText(specialityName);
                                setTextViewColor(tvSpecialities, false);
                                specialityAdapter.setSelectItemColor(specialityAdapter.getPosition(specialityName));
                            } else {
                                tvSpecialities.setText(specialityAdapter.getItem(0));
                                setTextViewColor(tvSpecialities, true);
                                specialitiesGridView.setSelection(0);
                                MMKVUtils.put(SP_SPECIALTY_NAME, "");
                                specialityAdapter.setSelectItemColor(0);
                            }
                            specialityAdapter.notifyDataSetChanged();

                            // 设置中间类的id，默认是-1，方便参数提交
                            AppContext.getInstance();
                            // SP_SPECIALTY_ID becomes the sid of the specialty with the saved name
                            // under parentid, or "0" if there is none. parentid was already
                            // updated above, so the lookup uses the newly chosen category.
                            CategoryInfo category = AppContext.getDaoSession().queryBuilder(CategoryInfo.class).where(CategoryInfoDao.Properties.Name.eq(specialityName), CategoryInfoDao.Properties.Parentid.eq(parentid)).build().unique();
                            if (category == null) {
                                MMKVUtils.put(SP_SPECIALTY_ID, "0");
                            } else {
                                MMKVUtils.put(SP_SPECIALTY_ID, "" + category.getSid());
                            }
                        }
                    }
                    // 像当前的参数发生了变化，我想通知哪些地方可能会获取当前地方的参数
                    MData<String> mData = new MData<>();
                    mData.type = 143;
                    EventBus.getDefault().post(mData);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private void showAreasPopWindow(final ArrayAdapter arrayAdapter, View view, int index) {
        // Area clicks are told apart by their label. One containing 国家 saves area id 0. One
        // containing 地区 is looked up as a RegionInfo and saved as SP_AREA_ID. Anything else is
        // looked up as an AreaInfo and saved as SP_REGION_ID. Each choice clears the other half of
        // the pair.
        areaDropMenu.setAdatper(arrayAdapter);    //设置值
        if (view != null) { //设置显示的位置
            areaDropMenu.showAtLocation(view, Gravity.BOTTOM, 0, 0, arrayAdapter.getCount());
        }
        areaDropMenu.setOnItemClick(new RecyItemClick() {
            @Override
            public void OnItemClick(View view, int position) {
                try {
                    // Clicks are ignored when only the "all" entry is listed.
                    if (areaAdapter.getCount() > 1) {
                        if (position > 0) {
                            String name = areaAdapter.getItem(position);
                            if (name.indexOf("国家") != -1) {
                                MMKVUtils.put(SP_AREA_ID, 0);
                                MMKVUtils.put(SP_AREA_NAME, "国家");
                                MMKVUtils.put(SP_REGION_ID, -1);
                            } else if (name.indexOf("地区") != -1) {
                                MMKVUtils.put(SP_AREA_NAME, name);
                                MMKVUtils.put(SP_REGION_NAME, "");
                                MMKVUtils.put(SP_AREA_ID, searchRegionInfoName(name).getSid());
                                MMKVUtils.put(SP_REGION_ID, -1);
                            } else {
                                MMKVUtils.put(SP_REGION_NAME, name);
                                MMKVUtils.put(SP_AREA_NAME, "");
                                MMKVUtils.put(SP_REGION_ID, searchAreaInfoName(name).getSid());
                                MMKVUtils.put(SP_AREA_ID, -1);
                            }
                            tvAreas.setText(name);
                            setTextViewColor(tvAreas, false);
                            areasGridView.setSelection(areaAdapter.getPosition(name));
                            areaAdapter.setSelectItemColor(areaAdapter.getPosition(name));
                        } else {
                            tvAreas.setText(areaAdapter.getItem(0));
                            setTextViewColor(tvAreas, true);
                            areasGridView.setSelection(0);
                            areaAdapter.setSelectItemColor(0);
                            MMKVUtils.put(SP_AREA_NAME, "");
                            MMKVUtils.put(SP_REGION_NAME, "");
                            MMKVUtils.put(SP_AREA_ID, -1);
                            MMKVUtils.put(SP_REGION_ID, -1);
                        }
                        areaAdapter.notifyDataSetChanged();
                        // 像当前的参数发生了变化，我想通知哪些地方可能会获取当前地方的参数
                        MData<String> mData = new MData<>();
                        mData.type = 143;
                        EventBus.getDefault().post(mData);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showSpecialitiesPopWindow(final ArrayAdapter arrayAdapter, View view, int index) {
        // A specialty click saves its name and computes SP_SPECIALTY_ID, then posts event 143.
        // Position 0 resets the name to empty and the id to "0". Clicks are ignored while only one
        // entry is listed.
        specialityDropMenu.setAdatper(arrayAdapter);    //设置值
        if (view != null) { //设置显示的位置
            specialityDropMenu.showAtLocation(view, Gravity.BOTTOM, 0, 0, arrayAdapter.getCount());
        }
        specialityDropMenu.setOnItemClick(new RecyItemClick() {
            @Override
            public void OnItemClick(View view, int position) {
                try {
                    if (specialityAdapter.getCount() > 1) {
                        if (position > 0) {
                            String specialty = specialityAdapter.getItem(position);
                            tvSpecialities.setText(specialty);
                            setTextViewColor(tvSpecialities, false);
                            MMKVUtils.put(SP_SPECIALTY_NAME, specialty);
                            // 设置中间类的id，默认是-1，方便参数提交
                            if (parentid == -1) {
                                AppContext.getInstance();
                                List<CategoryInfo> categoryInfoList = AppContext.getDaoSession().queryBuilder(CategoryInfo.class).where(CategoryInfoDao.Properties.Name.eq(specialty)).list();
                                List<Integer> integerList = new ArrayList<Integer>();
                                if (categoryInfoList == null) {
                                    MMKVUtils.put(SP_SPECIALTY_ID, "0");
                                } else {
                                    for (CategoryInfo c : categoryInfoList) {
                                        //判断查询的所有专业的类别sid是否存在
                                        AppContext.getInstance();
                                        CategoriesBean category = AppContext.getDaoSession().queryBuilder(CategoriesBean.class).where(CategoriesBeanDao.Properties.Sid.eq(c.getParentid())).build().unique();
                                        if (category != null) {
                                            integerList.add(c.getSid());
                                        }
                                    }
                                    MMKVUtils.put(SP_SPECIALTY_ID, integerList.toString().replace("[", "").replace("]", ""));
                                }
                            } else {
                                AppContext.getInstance();
                                CategoryInfo categoryInfo = AppContext.getDaoSession().queryBuilder(CategoryInfo.class)
                                        .where(CategoryInfoDao.Properties.Name.eq(specialty),
                                                CategoryInfoDao.Properties.Parentid.eq(parentid)).build().unique();
                                if (categoryInfo == null) {
                                    MMKVUtils.put(SP_SPECIALTY_ID, "0");
                                } else {
                                    MMKVUtils.put(SP_SPECIALTY_ID, "" + categoryInfo.getSid());
                                }
                            }
                        } else {
                            tvSpecialities.setText(specialityAdapter.getItem(0));
                            setTextViewColor(tvSpecialities, true);
                            MMKVUtils.put(SP_SPECIALTY_NAME, "");
                            MMKVUtils.put(SP_SPECIALTY_ID, "0");
                        }
                        specialitiesGridView.setSelection(position);
                        specialityAdapter.setSelectItemColor(position);
                        specialityAdapter.notifyDataSetChanged();
                        // 像当前的参数发生了变化，我想通知哪些地方可能会获取当前地方的参数
                        MData<String> mData = new MData<>();
                        mData.type = 143;
                        EventBus.getDefault().post(mData);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
    }

    private void showContentTypePopWindow(final ArrayAdapter arrayAdapter, View view, int index) {
        // Positions 0, 1 and 2 are saved as SP_CONTENT_TYPE_ID 0, 3 and 4, as in
        // MSG_SEARCH_CLASSES. The label is also saved so that it can be restored later, and event
        // 139 carries the position.
        contentTypeDropMenu.setAdatper(arrayAdapter);    //设置值
        if (view != null) { //设置显示的位置
            contentTypeDropMenu.showAtLocation(view, Gravity.BOTTOM, 0, 0, arrayAdapter.getCount());
        }
        contentTypeDropMenu.setOnItemClick(new RecyItemClick() {
            @Override
            public void OnItemClick(View view, int position) {
                if (contentTypeAdapter.getCount() > 1) {
                    String name = contentTypeAdapter.getItem(position);
                    tvContentType.setText(name);
                    if (position > 0) {
                        setTextViewColor(tvContentType, false);
                    } else {
                        setTextViewColor(tvContentType, true);
                    }
                    contentTypeGridView.setSelection(position);
                    MMKVUtils.put(SP_CONTENT_TYPE_NAME, name);
                    if (position == 0) {
                        MMKVUtils.put(SP_CONTENT_TYPE_ID, 0);
                    } else if (position == 1) {
                        MMKVUtils.put(SP_CONTENT_TYPE_ID, 3);
                    } else if (position == 2) {
                        MMKVUtils.put(SP_CONTENT_TYPE_ID, 4);
                    }
                    bookListAdapter.notifyDataSetChanged();
                    contentTypeAdapter.setSelectItemColor(position);
                    contentTypeAdapter.notifyDataSetChanged();
                    MData<Integer> mData = new MData<>();
                    mData.type = 139;
                    mData.data = position;
                    EventBus.getDefault().post(mData);
                }
            }
        });
    }

    /**
     * 在线搜索的历史记录
     */
    private List<BookSearchInfo> getHistory() {
        // Returns only records saved with SearchType 1, the value onlineSearchStart writes, newest
        // CreateData first.
        AppContext.getInstance();
        return AppContext.getDaoSession().queryBuilder(BookSearchInfo.class)
                .where(BookSearchInfoDao.Properties.SearchType.eq(1))
                .orderDesc(BookSearchInfoDao.Properties.CreateData).list();
    }

    private void setResultCountGone() {
        resultCount.setVisibility(View.GONE);
    }

    /**
     * Updates the shelf before opening the reader: an existing BOOK_SHELF_INFO row gets READFLAG
     * '0' and a new read time, otherwise a new BookShelfInfo is inserted. The reader opens even if
     * this step fails, and a DOWNBOOK_OK event is posted afterwards so that lists redraw.
     */
    private void toActivity(BookInfo book) {
        try {
            AppContext.getInstance();
            Cursor cursor = AppContext.getDaoSession().getDatabase().rawQuery("select * from BOOK_SHELF_INFO where BOOK_SID ='" + book.getSid() + "'", null);
            if (cursor.getCount() > 0) {
                AppContext.getInstance();
                AppContext.getDaoSession().getDatabase().execSQL("update BOOK_SHELF_INFO set READFLAG='0', READ_DATA  ='" +
                        AppContext.getInstance().nowTime() + "' where BOOK_SID = " + book.getSid());
            } else {
                BookShelfInfo shelfInfo = new BookShelfInfo(AppContext.getInstance().nowTime(), 1, "",
                        book.getSid(), 1, AppContext.getInstance().nowTime(), String.valueOf(180000001), 1, ToolsUtil.getAppVersionCode(), 0);
                AppContext.getInstance();
                AppContext.getDaoSession().insert(shelfInfo);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(getActivity(), ReadFaGuiBook.class);
        intent.putExtra("bookInfo", book);
        intent.putExtra("searchstr", bookListAdapter.getSmartKeyWords());
        startActivity(intent);
        MData<String> mData = new MData<>();
        mData.cmd = CMD.DOWNBOOK_OK;
        EventBus.getDefault().post(mData);
    }

    /**
     * AsyncTask.SERIAL_EXECUTOR runs these tasks one at a time, so several downloads queue up
     * instead of running in parallel.
     */
    private void downLoadFaGui(BookInfo bookInfo) {
        DownTaskRequlat downTaskRequlat = new DownTaskRequlat();
        downTaskRequlat.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, bookInfo);
    }

    /**
     * 创建文件
     */
    private String createFile(String fileName) {
        // Creates the directory FilePathUtils.getFilePath()/fileName, including missing parents,
        // and returns it with a trailing slash so callers can append a file name. For example,
        // "f123" gives .../f123/.
        String path = FilePathUtils.getFilePath() + "/" + fileName;
        File file = new File(path);
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
        return path + "/";
    }

    /**
     * Downloads one item with a blocking OkHttp call and saves its data as bookinfo_<id>.dat in
     * its own folder. It records a ContentBean pointing at that file unless one already exists,
     * then opens the reader. The id is sid minus 180000000, matching the lookup in the item click
     * handler.
     */
    class DownTaskRequlat extends AsyncTask<BookInfo, Integer, Boolean> {
        boolean error;
        BookInfo bookInfo;
        int booksid;

        @Override
        protected Boolean doInBackground(BookInfo... params) {
            bookInfo = params[0];
            booksid = bookInfo.getSid() - 180000000;
            try {
                String json = OkHttpUtils.get()
                        .tag("获取法规公告内容")
                        .url(Url.GetNoticeGetail("id=" + booksid))
                        .build()
                        .execute()
                        .body().string();

                // Any status other than "success" posts the failure toast through message 16. A
                // null status throws and is reported the same way by the catch block.
                ContentRoot contentRoot = JSON.parseObject(json, ContentRoot.class);
                if (contentRoot.getStatus().equals("success")) {
                    String path = createFile("f" + booksid);
                    ContentBean contentBook = new ContentBean();
                    contentBook.setBooksid(booksid);
                    contentBook.setSid(-1);
                    contentBook.setTitle("");
                    contentBook.setTypeView(2);

                    File file = new File(path + "bookinfo_" + booksid + ".dat");
                    FileOutputStream output = new FileOutputStream(file);
                    // The stream is closed in finally, so a failed write still releases the file.
                    // getBytes() encodes the data with the platform default charset.
                    try {
                        output.write(contentRoot.getData().getBytes());
                    } finally {
                        output.close();
                    }
                    contentBook.setContent(file.toString());
                    AppContext.getInstance();
                    ContentBean bookContent = AppContext.getDaoSession().queryBuilder(ContentBean.class)
                            .where(ContentBeanDao.Properties.Booksid.eq(booksid)).build().unique();
                    // Prevents a second ContentBean for the same booksid when the item was already
                    // downloaded.
                    if (bookContent == null) {
                        AppContext.getInstance();
                        AppContext.getDaoSession().insert(contentBook);
                    }
                    toActivity(bookInfo);
                } else {
                    Message message = Message.obtain();
                    message.what = 16;
                    message.obj = "获取法规公告失败！";
                    handler.sendMessage(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Message message = Message.obtain();
                message.what = 16;
                message.obj = "获取法规公告失败！";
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

    /**
     * Posts message 17, so BuyVipToast.checkVip runs on the handler's thread.
     */
    private void checkVip(String msg) {
        Message message = Message.obtain();
        message.what = 17;
        message.obj = msg;
        handler.sendMessage(message);
    }

    /**
     * 初始化底部弹出框
     */
    public void initBottomPop() {
        // The bar is found in the activity's view hierarchy, so the host layout must contain these
        // ids. Copy, move and delete are hidden, and only collect is shown.
        tvCancel = getActivity().findViewById(R.id.tv_choose_all);
        bottomPop = getActivity().findViewById(R.id.ll_bottom_pop);
        tvMove = getActivity().findViewById(R.id.tv_move);
        tvDelete = getActivity().findViewById(R.id.tv_delete);
        tvCollcet = getActivity().findViewById(R.id.tv_collcet);
        tvCopy = getActivity().findViewById(R.id.tv_copy);
        tvCopy.setVisibility(View.GONE);
        tvMove.setVisibility(View.GONE);
        tvDelete.setVisibility(View.GONE);
        tvCollcet.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves multi-select mode only while checkboxes are showing. It hides the bar, resets the
     * label and empties selectBook, creating the map if absent, so the adapter always gets a
     * non-null empty map.
     */
    private void hideBottomPopuWindow() {
        if (bookListAdapter.isShowCheckBox()) {
            tvCancel.setText("全选");
            bottomPop.setVisibility(View.GONE);
            bookListAdapter.setShowCheckBox(false);
            if (selectBook != null) {
                selectBook.clear();
            } else {
                selectBook = new HashMap<>();
            }
            selectCount = 0;
            bookListAdapter.setSelectBook(selectBook);
            bookListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only favorite limits 1 and 2 allow adding to cloud favorites. The presenter receives the
     * current selectBook map; any other value shows a toast instead.
     */
    private void addFavorite(int limit_degree) {
        if ((limit_degree == 1) || (limit_degree == 2)) {
            presenter.addFavorite(getChildFragmentManager(), selectBook);
        } else {
            ToastUtil.showShort(getActivity(), "没有开通云收藏功能");
        }
    }

    /**
     * Name lookups used while saving area filters. unique() returns null when no row matches.
     */
    private AreaInfo searchAreaInfoName(String name) {
        AppContext.getInstance();
        return AppContext.getDaoSession().queryBuilder(AreaInfo.class).where(AreaInfoDao.Properties.Name.eq(name)).build().unique();
    }

    private RegionInfo searchRegionInfoName(String name) {
        AppContext.getInstance();
        return AppContext.getDaoSession().queryBuilder(RegionInfo.class).where(RegionInfoDao.Properties.Name.eq(name)).build().unique();
    }

    /**
     * isDefault true gives normal text in the standard color, the look of an "all" entry. false
     * gives bold text in the accent color (night) or red (day), marking an active filter. Both
     * follow AppContext.isNightMode.
     */
    private void setTextViewColor(TextView textView, boolean isDefault) {
        if (isDefault) {
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            if (AppContext.isNightMode) {
                textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.NightTextColor));
            } else {
                textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.appTextColor));
            }
        } else {
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            if (AppContext.isNightMode) {
                textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.NightAccentColor));
            } else {
                textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // The checks run in order: network, then a non-empty selection, then login. Without a
            // stored user, a dialog offers to open LoginActivity, and nothing is added.
            case R.id.tv_collcet: // 加入云收藏
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    ToastUtil.showShort(getActivity(), getString(R.string.check_net_fav));
                    break;
                }
                if (selectBook == null || selectBook.size() == 0) {
                    ToastUtil.showShort(getActivity(), "请选择要加入云收藏的规范或图集");
                    break;
                }
                // 判断当前用户有没有登录？
                try {
                    UserInfo userInfo = DaoUtils.getUserinf();
                    if (userInfo != null) {
                        addFavorite(userInfo.getFavorite_limit());
                    } else {
                        MaterialDialog doubleDailog = new MaterialDialog.Builder(getActivity())
                                .content("需登录后方可把资源加入云收藏")
                                .positiveText("登录")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        Intent login_intent = new Intent(getActivity(), LoginActivity.class);
                                        startActivity(login_intent);
                                    }
                                })
                                .show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // The choice depends on selectCount, not on selectBook.size(). Below bookList.size(),
            // every loaded book is selected and counted again from 0; otherwise the map is
            // emptied. The adapter then receives the map.
            case R.id.tv_choose_all: // 全选
                if (selectCount < bookList.size()) {
                    selectBook.clear();
                    selectCount = 0;
                    tvCancel.setText("取消");
                    for (int i = 0; i < bookList.size(); i++) {
                        BookInfo bookInfo = bookList.get(i);
                        bookInfo.setSelect(true);
                        selectBook.put(bookInfo.getSid(), bookInfo);
                        selectCount++;
                    }
                } else {
                    selectBook.clear();
                    selectCount = 0;
                    tvCancel.setText("全选");
                }
                bookListAdapter.setSelectBook(selectBook);
                bookListAdapter.notifyDataSetChanged();
                break;
            // Clears the local tags, asks the presenter to clear the stored history, and posts
            // event 141 so that other listeners clear theirs.
            case R.id.iv_delete_history://清空历史搜索
                historyData.clear();
                mFlowLayout.getAdapter().notifyDataChanged();
                presenter.clearHistory();
                MData<String> mData = new MData<>();
                mData.type = 141;
                EventBus.getDefault().post(mData);
                break;

            // 弹窗刚被关闭时，这次点击只复位状态，不再重新弹出
            case R.id.ll_categories:
                // Opening one selector marks the other three as dismissed, so only a pop-up that
                // this same touch has just closed can block the reopen.
                if (SystemUtils.getOSVersionSDKINT() > 18) {
                    isAreaDismiss = true;
                    isSpecialityDismiss = true;
                    isContentTypeDismiss = true;
                    if (!isCategoryDismiss) {
                        isCategoryDismiss = true;
                        return;
                    }
                }
                // 关闭键盘
                ToolsUtil.closeInputMethod(getActivity());
                hideBottomPopuWindow();
                showCategoriesPopWindow(categoryAdapte, llCategories, 0);
                break;
            case R.id.ll_areas:
                if (SystemUtils.getOSVersionSDKINT() > 18) {
                    isCategoryDismiss = true;
                    isSpecialityDismiss = true;
                    isContentTypeDismiss = true;
                    if (!isAreaDismiss) {
                        isAreaDismiss = true;
                        return;
                    }
                }
                // 关闭键盘
                ToolsUtil.closeInputMethod(getActivity());
                hideBottomPopuWindow();
                showAreasPopWindow(areaAdapter, llAreas, 1);
                break;
            case R.id.ll_specialities:
                if (SystemUtils.getOSVersionSDKINT() > 18) {
                    isCategoryDismiss = true;
                    isAreaDismiss = true;
                    isContentTypeDismiss = true;
                    if (!isSpecialityDismiss) {
                        isSpecialityDismiss = true;
                        return;
                    }
                }
                // 关闭键盘
                ToolsUtil.closeInputMethod(getActivity());
                // Here the pop-up is shown before the bottom bar is hidden; the other three
                // selectors hide the bar first.
                showSpecialitiesPopWindow(specialityAdapter, llSpecialities, 2);
                hideBottomPopuWindow();
                break;
            case R.id.ll_content_type:
                if (SystemUtils.getOSVersionSDKINT() > 18) {
                    isCategoryDismiss = true;
                    isAreaDismiss = true;
                    isSpecialityDismiss = true;
                    if (!isContentTypeDismiss) {
                        isContentTypeDismiss = true;
                        return;
                    }
                }
                // 关闭键盘
                ToolsUtil.closeInputMethod(getActivity());
                hideBottomPopuWindow();
                showContentTypePopWindow(contentTypeAdapter, llContentType, 3);
                break;
        }

    }

    /**
     * Restyles the four selector labels from the saved names without changing their text. The area
     * label is bold if either an area name or a region name is saved.
     */
    public void updateFragment() {
        String category = (String) MMKVUtils.get(SP_CATEGOY_NAME, "");
        checkSelectType(tvCategories, category);
        String region = (String) MMKVUtils.get(SP_AREA_NAME, "");
        String community = (String) MMKVUtils.get(SP_REGION_NAME, "");
        if (TextUtils.isEmpty(region) && TextUtils.isEmpty(community)) {
            setTextViewColor(tvAreas, true);
        } else {
            setTextViewColor(tvAreas, false);
        }
        String specaity = (String) MMKVUtils.get(SP_SPECIALTY_NAME, "");
        checkSelectType(tvSpecialities, specaity);
        String content = (String) MMKVUtils.get(SP_CONTENT_TYPE_NAME, "");
        checkSelectType(tvContentType, content);
        if (bookListAdapter != null) {
            bookListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * An empty name or 全部 counts as the default state: the content type list's first entry is 全部,
     * and the other selectors save an empty name for their "all" entry.
     */
    private void checkSelectType(TextView textView, String name) {
        if (TextUtils.isEmpty(name) || name.equals("全部")) {
            setTextViewColor(textView, true);
        } else {
            setTextViewColor(textView, false);
        }
    }
}
