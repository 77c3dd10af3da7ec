package com.calnolia.app.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the local shelf: one fragment per category, titled by the category name.
 */
public class LocalPagerAdapter extends FragmentPagerAdapter {

    private List<String> mCategoryList;
    private List<Fragment> mFragmentList;

    public LocalPagerAdapter(FragmentManager fm, List<String> categoryList, List<Fragment> fragmentList) {
        super(fm);
        this.mCategoryList = categoryList;
        this.mFragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position < mCategoryList.size() ? mCategoryList.get(position) : null;
    }
}
