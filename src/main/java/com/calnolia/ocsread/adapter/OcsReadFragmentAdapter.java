/*
 * Pages one OcsReadFragment per chapter, taken from the mandatory catalog or the full catalog as
 * chosen in the constructor. The fragments list caches one live fragment per slot: instantiateItem
 * records what the manager returns, destroyItem clears the slot, and getItem builds a fragment
 * only for an empty slot. Before building one, getItem finds the chapter's explanation chapter,
 * the first chapter in the list that shares its first number entry and has chapter type
 * "explanation", and passes it along with the book fields.
 */
package com.calnolia.ocsread.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.calnolia.base.bean.OCSContentBean;
import com.calnolia.common.entity.BookCatalog;
import com.calnolia.common.entity.BookChapterInfo;
import com.calnolia.ocsread.fragment.OcsReadFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OcsReadFragmentAdapter extends FragmentStatePagerAdapter {

    private List<BookChapterInfo> ls;
    private List<OCSContentBean> ocsContests;
    private BookCatalog bookCatalog;
    private int count = 0;
    private ArrayList<Fragment> fragments;
    private ArrayList<Fragment.SavedState> savedStates;


    public ArrayList<Fragment> getFragments() {
        return fragments;
    }


    public OcsReadFragmentAdapter(FragmentManager fm, BookCatalog bookCatalog,boolean isMandatory) {
        super(fm);
        this.bookCatalog = bookCatalog;
        if(isMandatory){
            ls = bookCatalog.getMandatoryCatalog();
        }else{
            ls = bookCatalog.getCatalog();
        }
        // Slots are sized to the chosen list, so positions line up with getCount.
        this.fragments = new ArrayList<>(Arrays.asList(new Fragment[ls.size()]));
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
        if(fragment == null){
            BookChapterInfo bookChapterInfo = ls.get(index);
            String  chapterId = bookChapterInfo.getChapterId();
            BookChapterInfo pChapterInfo = null;
            // For example, with numberArray ["3","2"] pnumber is "3" and the scan takes the first
            // chapter whose numberArray starts with "3" and whose type is "explanation", which may
            // be this chapter itself. If none matches, pChapterInfo stays null.
            if(bookChapterInfo.getNumberArray().size()>0){
               String pnumber = bookChapterInfo.getNumberArray().get(0);
                for(BookChapterInfo bookChapterInfo1:ls){
                    // Skips chapters with an empty numberArray or a different first number.
                    if(!(bookChapterInfo1.getNumberArray().size()>0) || !pnumber.equals(bookChapterInfo1.getNumberArray().get(0))){
                        continue;
                    }
                    if(bookChapterInfo1.getChapterType().equals("explanation")){
                        pChapterInfo = bookChapterInfo1;
                        break;
                    }
                }
            }else{
                // A chapter with no numbers gets an empty BookChapterInfo instead of a search
                // result.
                pChapterInfo = new BookChapterInfo();
            }


            fragment = OcsReadFragment.newInstance(index,bookCatalog.getBookName(),bookCatalog.getStandardNumber(),bookCatalog.getBookId(),bookCatalog.getUuid(),bookChapterInfo,pChapterInfo);
            fragments.set(index, fragment);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return ls.size();
    }
}
