/*
 * Shows the books of one category, split into tabs, for a place chosen on an earlier screen. The
 * category and up to three place choices come in as intent extras and are kept in fields. They
 * name the screen and are passed unchanged to every BookListFragment the pager builds.
 * categories() reads the page list from the database once, and the adapter and the tab titles both
 * use that same list. Back presses are routed through onBackPressed, so an open selection bar is
 * closed before the screen is.
 */
package com.calnolia.app.ui.booklist;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.calnolia.app.R;
import com.calnolia.app.ui.BaseActivity;
import com.calnolia.app.ui.adapter.MyFragmentPagerAdapter;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.entity.AreaInfo;
import com.calnolia.base.bean.entity.CategoriesBean;
import com.calnolia.base.bean.entity.CategoryInfo;
import com.calnolia.base.bean.entity.RegionInfo;
import com.calnolia.base.db.DaoUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Books of one home-page category: one tab per sub-category (or the category itself when it has
 * none), each a BookListFragment, narrowed to the region, province or area chosen before. The
 * selection bar (bottom_pop) that the pages use lives in this screen's layout.
 */
public class BookListActivity extends BaseActivity {

    /**
     * Null when the intent has no "CategoriesBean" extra; the title is then empty and the pager
     * gets no pages.
     */
    private CategoriesBean categoriesBean;
    /**
     * Region, province and area may each be null; BookListFragment.newInstance receives them as
     * they are.
     */
    private RegionInfo region;
    private AreaInfo province;
    private AreaInfo area;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_book_list;
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        categoriesBean = getIntent().getParcelableExtra("CategoriesBean");
        region = getIntent().getParcelableExtra("region");
        province = getIntent().getParcelableExtra("province");
        area = getIntent().getParcelableExtra("area");

        ImageView titleLeft = findViewById(R.id.title_left);
        TextView titleText = findViewById(R.id.title_text);
        // title() reads the fields set just above, so it must run after the extras are read.
        titleText.setText(title());
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed rather than finish, so the title arrow also closes an
                // open selection bar first.
                onBackPressed();
            }
        });

        // Final so the adapter's getItem and getCount see the same list that the titles come from;
        // position n is always categories.get(n).
        final List<CategoryInfo> categories = categories();
        List<String> titles = new ArrayList<>();
        for (CategoryInfo info : categories) {
            titles.add(info.getName());
        }
        ViewPager viewPager = findViewById(R.id.viewPager);
        SlidingTabLayout tabLayout = findViewById(R.id.layout_tab);
        viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return BookListFragment.newInstance(categories.get(position), region, province, area);
            }

            @Override
            public int getCount() {
                return categories.size();
            }
        });
        // With zero or one title the tab strip is hidden. A category without sub-categories yields
        // one page, for the category itself, and shows no tabs.
        if (titles.size() > 1) {
            tabLayout.setViewPager(viewPager, titles.toArray(new String[0]));
        } else {
            tabLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The category's name, followed by the chosen place.
     */
    private String title() {
        // With no category the title is just "·" plus the place name, or empty.
        String name = categoriesBean != null ? categoriesBean.getName() : "";
        // Region wins over area, and area over province. When both a province and an area are set,
        // the area's name is shown.
        if (region != null) {
            return name + "·" + region.getName();
        } else if (area != null) {
            return name + "·" + area.getName();
        } else if (province != null) {
            return name + "·" + province.getName();
        }
        return name;
    }

    private List<CategoryInfo> categories() {
        List<CategoryInfo> categories = new ArrayList<>();
        if (categoriesBean == null) {
            return categories;
        }
        // Sub-categories are looked up by the parent's sid.
        List<CategoryInfo> children = DaoUtils.getCategoryInfos(categoriesBean.getSid());
        if (children != null && children.size() > 0) {
            categories.addAll(children);
        } else {
            // This lookup takes the sid as a string. If no row is found the list stays empty, and
            // the pager shows nothing.
            CategoryInfo self = DaoUtils.getCategoryInfo(String.valueOf(categoriesBean.getSid()));
            if (self != null) {
                categories.add(self);
            }
        }
        return categories;
    }

    /**
     * While books are being selected, back closes the selection bar (event 158) instead of the
     * screen.
     */
    @Override
    public void onBackPressed() {
        // The view is looked up on each press; if the layout lacks it, back works as usual.
        LinearLayout bottomPop = findViewById(R.id.bottom_pop);
        if (bottomPop != null && bottomPop.getVisibility() == View.VISIBLE) {
            MData data = new MData();
            data.type = 158;
            // Only the event is posted; hiding the bar is left to whoever handles type 158, and
            // the screen stays open.
            EventBus.getDefault().post(data);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void handler(Message msg) {
    }
}
