/*
 * Shows the user's collection groups, with a left drawer listing the categories and a ViewPager
 * holding one CollcetBooksFragment per category. Drawer row i maps to page i, so both lists come
 * from the same sid query. A tap in the drawer and a swipe of the pager both update selectPosition
 * and the adapter's highlight, which keeps the two in step. initContentView runs initView before
 * setTabViewPager, because the page listener uses collectAdapter. An MData event of type 153 opens
 * the drawer again.
 */
package com.calnolia.app.ui;

import android.os.Bundle;
import android.os.Message;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Bind;

import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.base.bean.entity.CategoryInfo;
import com.calnolia.base.bean.gen.CategoryInfoDao;
import com.calnolia.base.bean.MData;
import com.calnolia.app.interfaces.RecyItemClick;
import com.calnolia.app.ui.adapter.CollectAdapter;
import com.calnolia.app.ui.fragment.CollcetBooksFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyCollectDrawLayoutActivity extends BaseActivity {
    @Bind(R.id.content_frame)
    FrameLayout contentFrame;
    @Bind(R.id.left_drawer)
    RecyclerView leftDrawer;
    @Bind(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @Bind(R.id.viewpager)
    ViewPager viewpager;

    /**
     * Rows of the drawer, whose index is used directly as the pager index.
     */
    List<CategoryInfo> catalogList;
    CollectAdapter collectAdapter;
    /**
     * Index of the highlighted drawer row and the current page, starting at the first page.
     */
    int selectPosition=0;
    /**
     * Remains null when the query finds no category, and the pager then gets no adapter.
     */
    List<Fragment> collectFragments;

    MyFragmentPagerAdapter pagerAdapter;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        // Must run first, since the page listener added in setTabViewPager calls collectAdapter.
        initView();
        setTabViewPager();
    }

    private void initView() {
        try {
            // The user's groups, which the shelf writes to CATEGORY_INFO from sid 200000000 on. On
            // an exception catalogList stays null and is handed to the adapter as is.
            catalogList= AppContext.getInstance().getDaoSession().getCategoryInfoDao().queryBuilder()
                    .where(CategoryInfoDao.Properties.Sid.ge(200000000)).list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        collectAdapter=new CollectAdapter(this, new RecyItemClick() {
            @Override
            public void OnItemClick(View view, int position) {
                // When the page actually changes, onPageSelected also fires and sets the same
                // position, so the highlight ends up the same either way.
                viewpager.setCurrentItem(position);
                collectAdapter.setSelectPosition(position);
                selectPosition=position;
                // Every row is redrawn, so the old row loses its highlight and the new one gains
                // it.
                collectAdapter.notifyDataSetChanged();
            }

            public void OnItemLongClick(View view, int position) {

            }
        });
        collectAdapter.setCatalogList(catalogList);
        LinearLayoutManager manager=new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        leftDrawer.setLayoutManager(manager);
        leftDrawer.setAdapter(collectAdapter);
        // The drawer starts open so that the user picks a group first.
        drawerLayout.openDrawer(Gravity.START);
    }

    @Override
    protected void handler(Message msg) {

    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_my_collect_drawlayout;
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData mData) {
        // Only type 153 is handled, and any other type is ignored.
        switch (mData.type){
            // request to open the category drawer
            case 153:
                drawerLayout.openDrawer(Gravity.START);
                break;
        }
    }



    /**
     * Serves the prepared fragment list. FragmentStatePagerAdapter destroys fragments that are off
     * screen and keeps only their saved state.
     */
    class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {
        List<Fragment> fragments;

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * This is the constructor used here. getItem and getCount read the list, so it must not be
         * null.
         */
        public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            Log.e("position",""+position);
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Empty titles, since the pages are chosen through the drawer and not through tabs.
            return "";
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    private void setTabViewPager() {
        try {
            List<CategoryInfo> categorys = AppContext.getInstance().getDaoSession().getCategoryInfoDao().queryBuilder()
                    .where(CategoryInfoDao.Properties.Sid.ge(200000000)).list();
            // With no categories no adapter is set and the pager stays empty, but the listener
            // below is still added.
            if (categorys != null && categorys.size() > 0) {
                collectFragments = new ArrayList<Fragment>();
                for (CategoryInfo i : categorys) {
                    CollcetBooksFragment collectFragment = CollcetBooksFragment.newInstance(i);
                    collectFragments.add(collectFragment);
                }
                pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), collectFragments);
                viewpager.setAdapter(pagerAdapter);
            }
            viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // A swipe moves the drawer highlight to match, for example to row 2 on
                    // reaching the third page.
                    selectPosition=position;
                    collectAdapter.setSelectPosition(position);
                    collectAdapter.notifyDataSetChanged();
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }catch (Exception e){
            // A failure in the query or the setup is only printed, and the pager is left as it was
            // at that point.
            e.printStackTrace();
        }
    }
}
