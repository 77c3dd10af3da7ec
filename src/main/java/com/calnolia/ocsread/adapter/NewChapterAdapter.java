/*
 * Pages ChapterViewFragment instances, one page per entry of the indexs array, through
 * FragmentStatePagerAdapter. The fragments list has one slot per page and caches the live
 * fragment: instantiateItem records whatever the manager returns (new or restored), destroyItem
 * empties the slot, and getItem builds a fragment only when its slot is empty. checkIndex is read
 * only when a fragment is built, so setCheckIndex must run before the pages it should affect are
 * created.
 */
package com.calnolia.ocsread.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.calnolia.common.entity.BookCatalog;
import com.calnolia.ocsread.fragment.ChapterViewFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NewChapterAdapter extends FragmentStatePagerAdapter {

    private List<String> ls;
    private BookCatalog bookCatalog;
    private int checkIndex;
    private ArrayList<Fragment> fragments;
    private ArrayList<Fragment.SavedState> savedStates;
    public ArrayList<Fragment> getFragments() {
        return fragments;
    }

    public NewChapterAdapter(FragmentManager fm, String[] indexs, BookCatalog bookCatalog) {

        super(fm);

        ls = Arrays.asList(indexs);

        this.bookCatalog = bookCatalog;

        // One null slot per page, so set() by position works from the start and the list size
        // matches getCount.
        this.fragments = new ArrayList<>(Arrays.asList(new Fragment[indexs.length]));

    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        Fragment f = (Fragment) super.instantiateItem(container, position);

        fragments.set(position, f);

        return f;

    }



    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        super.destroyItem(container, position, object);

        fragments.set(position, null);

    }


    @Override
    public Fragment getItem(int index) {
        Fragment fragment;

        // An empty list or an out-of-range index yields null instead of a fragment.
        if (ls.size() == 0 || index < 0 || index >= ls.size()){
            return null;
        }

        fragment = fragments.get(index);
        if(fragment == null) {

            fragment = ChapterViewFragment.newInstance(index, bookCatalog, checkIndex);
            fragments.set(index, fragment);

        }

        return fragment;

    }

    @Override
    public int getCount() {
        // Only the size of the indexs array is used; its strings are not read here.
        return ls.size();
    }

    public void setCheckIndex(int checkIndex) {
        this.checkIndex = checkIndex;
    }

}
