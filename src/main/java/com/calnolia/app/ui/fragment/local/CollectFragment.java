/*
 * Shows the cloud favourites tab of the local shelf. With no logged-in user it shows a login
 * prompt; otherwise it shows favourite catalogs as tabbed pages. initView finds the views and
 * creates the presenter, and every later step relies on both. Each time the page is shown, and on
 * login-related bus events, initData checks the stored user again. If a user is logged in, it asks
 * the presenter for catalogs. The presenter answers through getFavoriteCatalog or error. A good
 * answer becomes the catalogs field, which the pager adapter reads each time it builds a page.
 */
package com.calnolia.app.ui.fragment.local;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.kennyc.view.MultiStateView;
import com.calnolia.app.R;
import com.calnolia.app.base.LazyFragment;
import com.calnolia.app.presenter.CollcetPresenter;
import com.calnolia.app.ui.LoginActivity;
import com.calnolia.app.ui.adapter.MyFragmentPagerAdapter;
import com.calnolia.app.ui.view.CollectView;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.entity.FavoriteCatalogInfo;
import com.calnolia.base.db.DaoUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The "cloud favourites" page of the local shelf: asks to log in, or shows one tab per favourite
 * catalog, each a CollectBookListFragment.
 */
public class CollectFragment extends LazyFragment implements CollectView {

    /**
     * Holds the login prompt; it is visible only while no user is stored, and multiStateView is
     * hidden then.
     */
    LinearLayout collectLayout;
    Button collectLogin;
    MultiStateView multiStateView;
    SlidingTabLayout slidingTabLayout;
    ViewPager viewPager;

    /**
     * Created in initView; initData calls it, so initView must have run before any call to
     * initData.
     */
    private CollcetPresenter presenter;
    /**
     * Read by the adapter at page-build time, so it must hold the list the current adapter was
     * made for.
     */
    private List<FavoriteCatalogInfo> catalogs;

    /**
     * The arguments bundle is empty; the page needs nothing from its caller.
     */
    public static CollectFragment newInstance() {
        CollectFragment fragment = new CollectFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_collect;
    }

    @Override
    protected void initView(View rootView) {
        collectLayout = rootView.findViewById(R.id.collect_layout);
        collectLogin = rootView.findViewById(R.id.collect_login);
        multiStateView = rootView.findViewById(R.id.multiStateView);
        slidingTabLayout = rootView.findViewById(R.id.layout_tab_collect);
        viewPager = rootView.findViewById(R.id.viewPager);
        collectLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This page does not wait for a result; it updates through the login event or its
                // next show.
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        });
        presenter = new CollcetPresenter(this);
    }

    /**
     * Each show reads the login state again: while another main tab is chosen this page is off
     * the bus and misses the login and logout events.
     */
    @Override
    protected void onFragmentResume() {
        super.onFragmentResume();
        initData();
    }

    /**
     * Without a logged-in user only the login prompt shows; otherwise the catalogs are loaded.
     */
    private void initData() {
        // The user is read from the database on every call, not cached.
        if (DaoUtils.getUserinf() == null) {
            multiStateView.setVisibility(View.GONE);
            collectLayout.setVisibility(View.VISIBLE);
        } else {
            collectLayout.setVisibility(View.GONE);
            multiStateView.setVisibility(View.VISIBLE);
            // The loading state stays until the presenter answers through getFavoriteCatalog or
            // error.
            multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
            presenter.getFavoriteCatalog();
        }
    }

    @Override
    public void getFavoriteCatalog(List<FavoriteCatalogInfo> favoriteCatalogInfos) {
        // A null view means initView has not run, and the answer is dropped.
        if (multiStateView == null) {
            return;
        }
        // A null or empty list shows the empty state; the pager and tabs are left as they were.
        if (favoriteCatalogInfos == null || favoriteCatalogInfos.isEmpty()) {
            multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
            return;
        }
        multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
        catalogs = favoriteCatalogInfos;
        List<String> titles = new ArrayList<>();
        for (FavoriteCatalogInfo info : catalogs) {
            titles.add(info.getName());
        }
        // A new adapter is set on each successful load, so a second load replaces all pages.
        viewPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                CollectBookListFragment fragment = new CollectBookListFragment();
                Bundle args = new Bundle();
                // Each page gets its catalog under the key "FavoriteCatalogInfo".
                args.putParcelable("FavoriteCatalogInfo", catalogs.get(position));
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public int getCount() {
                return catalogs.size();
            }
        });
        // Unlike the empty case, even a single catalog gets a tab strip.
        slidingTabLayout.setViewPager(viewPager, titles.toArray(new String[0]));
    }

    @Override
    public void error(String s) {
        // The error state is set only when the views exist, but the toast is shown in either case.
        if (multiStateView != null) {
            multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
        }
        ToastUtil.showShort(getActivity(), s);
    }

    /**
     * Log in (1), log out (2) and a refreshed or cancelled account (6) change what this page shows.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData data) {
        // Events of any other type are ignored, and so are events that arrive before initView has
        // set the views.
        if (data.type == 1 || data.type == 2 || data.type == 6) {
            if (multiStateView != null) {
                initData();
            }
        }
    }

    /**
     * No messages are handled here.
     */
    @Override
    protected void handler(Message msg) {
    }

    /**
     * Nothing needs to stop when the page is hidden.
     */
    @Override
    protected void onFragmentPause() {
    }
}
