/*
 * Shows two paged lists of PrizeUploadFragment (indexes 0 and 1) under a tab bar, with a title bar
 * for back, search and a category menu. initContentView asks a PrizePresenter for upload
 * categories and loads every stored CategoriesBean for the menu. It then builds the title, pager
 * and listeners, in that order. The tab bar and pager keep each other's selection in step. Picking
 * a menu category may open BookListActivity straight away, or after an AreaRegionDialog supplies
 * region data. Opening the list also finishes this screen.
 */
package com.calnolia.app.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.listener.OnTabSelectListener;
import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.interfaces.ItemClickCallback;
import com.calnolia.app.presenter.PrizePresenter;
import com.calnolia.app.ui.booklist.BookListActivity;
import com.calnolia.app.ui.fragment.PrizeUploadFragment;
import com.calnolia.app.view.AreaRegionDialog;
import com.calnolia.app.widget.PopMenu;
import com.calnolia.app.widget.TranslucentStateBar.StateBarLinearLayout;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.entity.AreaInfo;
import com.calnolia.base.bean.entity.CategoriesBean;
import com.calnolia.base.bean.entity.RegionInfo;
import com.calnolia.base.utils.SystemUtils;
import com.calnolia.base.widget.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.flycotablayout.widget.SkinSegmentTabLayout;

public class PrizeUploadActivity extends BaseActivity {

    /**
     * The eight view fields below are set by the binder and are null after unbind.
     */
    SkinSegmentTabLayout viewpagertab;
    CustomViewPager viewpager;
    ImageView titleLeft;
    TextView titleText;
    ImageView regionSelect;
    RelativeLayout titleView;
    ImageView titleRight;
    StateBarLinearLayout titleLayout;
    private PopMenu pop;
    private MyFragmentPagerAdapter pagerAdapter;

    /**
     * The adapter keeps this same list object, so list position i is pager page i.
     */
    private List<Fragment> bookListFragments;
    private PrizeUploadFragment latestUploadFragment;
    private PrizeUploadFragment hotResourcesFragment;
    private String[] pagerTitle;
    /**
     * Stays null if loading from the DAO session throws, and is then handed to the menu as null.
     */
    List<CategoriesBean> categoryAll;
    private CategoriesBean sortInfo;
    private PrizePresenter presenter;

    @Override
    protected void initContentView(Bundle savedInstanceState) {


        presenter = new PrizePresenter();
        presenter.getUploadCategory();

        // A failure here is only printed, and setup still continues, which can leave categoryAll
        // or pop unset.
        try {
            AppContext.getInstance();
            this.categoryAll = AppContext.getDaoSession().loadAll(CategoriesBean.class);
            pop = new PopMenu(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These run after the category load, so the title click sees whatever categoryAll ended up
        // holding.
        initTitle();
        setTabViewPager();
        setListener();
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_prize_upload;
    }

    @Override
    protected void handler(Message msg) {

    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData event) {

    }

    private void initTitle() {
        titleText.setText("有奖上传");

        titleLeft.setVisibility(View.VISIBLE);
        titleLeft.setImageResource(R.drawable.ic_arrow_back_white_24dp);

        titleRight.setVisibility(View.VISIBLE);
        titleRight.setImageResource(R.drawable.ic_search_white_24dp);
        // The menu opens only when the SDK level is M (23) or higher; on older devices the tap
        // does nothing.
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemUtils.getOSVersionSDKINT() >= Build.VERSION_CODES.M) {
                    showPopMenu();
                }
            }
        });
    }

    private void setTabViewPager() {
        // The argument passed to newInstance picks the fragment's list: 0 for the first page, 1
        // for the second, matching the title order below.
        latestUploadFragment = PrizeUploadFragment.newInstance(0);
        hotResourcesFragment = PrizeUploadFragment.newInstance(1);
        bookListFragments = new ArrayList<>();
        pagerTitle = new String[]{"最新上传", "热门资源"};
        bookListFragments.add(latestUploadFragment);
        bookListFragments.add(hotResourcesFragment);
        pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), bookListFragments);
        viewpager.setAdapter(pagerAdapter);
        // The tab titles come from the same array as the adapter's page titles, so tab 0 and page
        // 0 line up.
        viewpagertab.setTabData(pagerTitle);
    }

    private void setListener() {
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PrizeUploadActivity.this, PrizeUpladeSearchActivity.class);
                startActivity(intent);
            }
        });
        // Swiping the pager moves the tab highlight to match.
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                viewpagertab.setCurrentTab(position);
                viewpager.setCurrentItem(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Tapping a tab moves the pager to that page, the reverse of the page listener above.
        viewpagertab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewpager.setCurrentItem(position);
                viewpagertab.setCurrentTab(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

    }

    /**
     * Any exception while building or showing the menu, including from a null pop, is printed and
     * no menu appears.
     */
    private void showPopMenu() {
        try {
            pop.initPopWindow(categoryAll, new ItemClickCallback<CategoriesBean>() {
                @Override
                public void onClick(View view, CategoriesBean object) {
                    changeCategory(object);
                }
            });
            pop.showPop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Filled only by the region dialog's callback; they are forwarded as extras to
     * BookListActivity.
     */
    private AreaInfo province;
    private AreaInfo area;
    private RegionInfo region;

    /**
     * Types 0 and 6 open the list with only the category. Type 7 does nothing. Any other type, for
     * example 3, first shows the region dialog and opens the list from its callback.
     */
    private void changeCategory(final CategoriesBean category) {

        switch (category.getType()) {
            case 0:
            case 6:

                Intent intent = new Intent(PrizeUploadActivity.this, BookListActivity.class);
                intent.putExtra("CategoriesBean", category);
                startActivity(intent);
                // Finishing after the start removes this screen from the back stack.
                finish();

                break;
            case 7:
                break;
            default: {
                // other types first ask for the region before opening the list
                AreaRegionDialog mAreaRegionDialog = new AreaRegionDialog(PrizeUploadActivity.this);
                mAreaRegionDialog.showDialog(category, new AreaRegionDialog.OnChangeCategroyListener() {
                    @Override
                    public void getRegionData(Bundle region_args) {
                        // A key missing from the bundle yields null, and that null is put into the
                        // intent as-is.
                        region = region_args.getParcelable("region");
                        province = region_args.getParcelable("province");
                        area = region_args.getParcelable("area");
                        Intent intent = new Intent(PrizeUploadActivity.this, BookListActivity.class);
                        intent.putExtra("CategoriesBean", category);
                        intent.putExtra("region", region);
                        intent.putExtra("province", province);
                        intent.putExtra("area", area);
                        startActivity(intent);
                        finish();
                    }
                });

                break;
            }

        }
    }

    //定义PrizeUploadFragment 的适配器来显示pager。
    class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Holds the caller's list itself rather than a copy.
         */
        List<Fragment> fragments;

        /**
         * Leaves fragments null; setTabViewPager uses the two-argument form instead.
         */
        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The position wraps around the title array: with two titles, position 3 gives 3 % 2 =
            // 1, the second title.
            return pagerTitle[position % pagerTitle.length];
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances created in setTabViewPager, not new ones.
            // FragmentStatePagerAdapter may call this again for a page it has destroyed.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // Returns 2 for the list built in setTabViewPager.
            return fragments.size();
        }
    }

}
