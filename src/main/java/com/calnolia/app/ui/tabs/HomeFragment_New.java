/*
 * Home tab that lists adverts, categories and chosen books in a RecyclerView. onFragmentLoad and
 * pull-to-refresh both call onRefresh, which shows the spinner and has BookCityPresenter load data
 * on a ThreadManager pool thread. The presenter returns results through setData, which packs the
 * three lists into a Bundle and posts MSG_SETDATA. handler then unpacks them, builds a new adapter
 * together with banners read from MMKV, stops the spinner and shows or hides the offline notice.
 * Failures go through endLoading, which posts MSG_STOPLOADING so the spinner is stopped from the
 * handler as well.
 */
package com.calnolia.app.ui.tabs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.base.LazyFragmentNew;
import com.calnolia.app.interfaces.OnTabReselectListener;
import com.calnolia.app.presenter.BookCityPresenter;
import com.calnolia.app.ui.MainActivity;
import com.calnolia.app.ui.OnlineSearchActivity;
import com.calnolia.app.ui.booklist.BookListActivity;
import com.calnolia.app.ui.tabs.home_adapter.HomeRecycleviewAdapter;
import com.calnolia.app.ui.view.BookCityView;
import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.app.view.AreaRegionDialog;
import com.calnolia.app.widget.MySwipeRefreshLayout;
import com.calnolia.base.app.ThreadManager;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.banner.BannerBean;
import com.calnolia.base.bean.entity.CategoriesBean;
import com.calnolia.base.bean.entity.ChosenBean;
import com.calnolia.base.bean.entity.NightModeInfo;
import com.calnolia.base.bean.entity.RollAdvertBean;
import com.calnolia.base.bean.entity.VersionInfo;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.global.GlobalDialogWeb;
import com.calnolia.base.utils.MMKVUtils;
import com.calnolia.base.utils.NetworkUtils;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment_New extends LazyFragmentNew implements SwipeRefreshLayout.OnRefreshListener, BookCityView, OnTabReselectListener {
    /**
     * These three lists are assigned only in handler's MSG_SETDATA branch, just before
     * setChosenData reads them.
     */
    List<RollAdvertBean> adverts;
    MySwipeRefreshLayout mySwipeRefreshLayout;
    RecyclerView chosen_view;
    List<CategoriesBean> categories;
    List<ChosenBean> chosens;
    private BookCityPresenter bookCityPresenter;
    ImageView titleLeft;
    TextView titleRight;
    TextView etSearch;
    private Activity mContext;
    HomeRecycleviewAdapter homeRecycleviewAdapter;
    /**
     * Offline notice, checked only after each data delivery.
     */
    LinearLayout netwokrDis;
    /**
     * Message codes used by setData and endLoading respectively.
     */
    private final int MSG_SETDATA = 0;
    private final int MSG_STOPLOADING = 1;
    @Override
    public int getLayoutRes() {
        return R.layout.activity_bookcity_new;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be MainActivity.
        mContext = (MainActivity)context;
    }
    @Override
    protected void handler(Message msg) {
        switch (msg.what){
        case MSG_SETDATA:
            Bundle bundle = msg.getData();
            adverts = (List<RollAdvertBean>) bundle.getSerializable("adverts");
            categories = (List<CategoriesBean>) bundle.getSerializable("categories");
            chosens = (List<ChosenBean>) bundle.getSerializable("chosens");
            setChosenData();
            stopLoading();
            if (!NetworkUtils.isNetworkAvailable(mContext)) {
                if (netwokrDis != null) {
                    netwokrDis.setVisibility(View.VISIBLE);
                }
            } else {
                if (netwokrDis != null) {
                    netwokrDis.setVisibility(View.GONE);
                }
            }
            break;
        case MSG_STOPLOADING:
            stopLoading();
            break;
        }
    }
    @Override
    protected void initView(View rootView) {
        // The presenter reports back through this fragment's BookCityView methods.
        bookCityPresenter = new BookCityPresenter(this);
        mySwipeRefreshLayout = (MySwipeRefreshLayout) rootView.findViewById(R.id.mySwipeRefreshLayout);
        chosen_view = (RecyclerView) rootView.findViewById(R.id.chosen_view_recycle);
        titleLeft = (ImageView) rootView.findViewById(R.id.title_left);
        etSearch = (TextView) rootView.findViewById(R.id.et_search);
        titleRight = (TextView) rootView.findViewById(R.id.title_right);
        netwokrDis = (LinearLayout) rootView.findViewById(R.id.netwokr_dis);
        setTitle();
        mySwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#5588FF"));
        mySwipeRefreshLayout.setOnRefreshListener(this);
        // With no stored record, night mode is off. Otherwise the stored string is compared to
        // "true" ignoring case, e.g. "TRUE" turns it on and "false" or "1" turns it off.
        NightModeInfo nightModelInfo = DaoUtils.getNightModelInfo();
        if (nightModelInfo == null) {
            AppContext.isNightMode = false;
        } else {
            String nightMode = nightModelInfo.getNightMode();
            if (nightMode.equalsIgnoreCase("true")) {
                AppContext.isNightMode = true;
            } else {
                AppContext.isNightMode = false;
            }
        }
    }
    @Override
    public void onFragmentLoad() {
        onRefresh();
    }
    @Override
    public void onFragmentLoadStop() {
        super.onFragmentLoadStop();
    }
    @Override
    public void onRefresh() {
        startLoading();
        initData();
    }
    /**
     * The pool task looks up the "getmainconfig" record. If the record is found,
     * presenter.setData() runs and initData gets false; otherwise initData gets true. Exceptions
     * end in endLoading. loadScript runs at once on the calling thread without waiting for that
     * task.
     */
    private void initData() {
        ThreadManager.getShortPool().execute(new Runnable() {
            @Override
            public void run() {
                //从数据库中取数据，根据是否有值判断是否有数据
                VersionInfo versionInfo1 = DaoUtils.checkName("getmainconfig");
                boolean getDbData = true;
                try {
                    if (versionInfo1 != null) {
                        getDbData = false;
                        bookCityPresenter.setData();
                    }
                    bookCityPresenter.initData(getDbData);
                } catch (Exception e) {
                    e.printStackTrace();
                    endLoading();
                }
            }
        });
        GlobalDialogWeb.loadScript(mContext, "getHomeBanner");
    }
    private void setTitle() {
        // Tapping the search field opens OnlineSearchActivity.
        etSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, OnlineSearchActivity.class);
                startActivity(intent);
            }
        });
    }
    @Override
    public void onTabReselect() {
    }
    @Override
    public void startLoading() {
        // 24 dp is converted to pixels. With scale true, the spinner starts at 0 and settles that
        // many pixels down, below the title area.
        int offset = ToolsUtil.dip2px(24.0F);
        mySwipeRefreshLayout.setProgressViewOffset(true, 0, offset);//设置向下偏移
        mySwipeRefreshLayout.setRefreshing(true);
    }
    @Override
    public void stopLoading() {
        // The null check covers a stop that arrives before initView or after the view is gone.
        if (mySwipeRefreshLayout != null) {
            mySwipeRefreshLayout.setRefreshing(false);
        }
    }
    @Override
    public void setData(List<RollAdvertBean> adverts, List<CategoriesBean> categories, List<ChosenBean> chosens) {
        Message msg = Message.obtain();
        msg.what = MSG_SETDATA;
        Bundle bundle = new Bundle();
        bundle.putSerializable("adverts", (Serializable) adverts);
        bundle.putSerializable("categories", (Serializable) categories);
        bundle.putSerializable("chosens", (Serializable) chosens);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }
    @Override
    public void toBookListActivity(CategoriesBean bean) {
        Intent intent = new Intent(mContext, BookListActivity.class);
        intent.putExtra("CategoriesBean", bean);
        startActivity(intent);
    }
    @Override
    public void showAreaRegionDialog(CategoriesBean categoriesBean) {
        AreaRegionDialog areaRegionDialog = new AreaRegionDialog(mContext);
        areaRegionDialog.showDialog(categoriesBean, null);
    }
    @Override
    public void endLoading() {
        Message msg = Message.obtain();
        msg.what = MSG_STOPLOADING;
        handler.sendMessage(msg);
    }
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData mData) {
    }
    /**
     * Reads the "home_banner_arr" JSON array from MMKV ("" when absent) as banners. On every call
     * it installs a new layout manager and a new adapter, replacing the previous list.
     */
    public void setChosenData() {
        Object processData = MMKVUtils.getProcessData("home_banner_arr", "");
        List<BannerBean> banners = JSON.parseArray(processData.toString(), BannerBean.class);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.mContext);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        chosen_view.setLayoutManager(layoutManager);
        // mContext fills both the first and the second constructor parameter.
        homeRecycleviewAdapter = new HomeRecycleviewAdapter(mContext, mContext, chosens, adverts, categories, banners);
        chosen_view.setAdapter(homeRecycleviewAdapter);
        homeRecycleviewAdapter.notifyDataSetChanged();
    }
}
