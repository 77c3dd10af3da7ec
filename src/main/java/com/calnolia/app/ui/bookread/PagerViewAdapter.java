package com.calnolia.app.ui.bookread;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.calnolia.base.bean.entity.ContentBean;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Pages of the reader: one fragment per ContentBean, made by getItem. The page fragments register
 * themselves in {@link #fragments} under their page sid (FragmentView.newInstance), so the reader
 * can reach a live page by sid; a page that the pager drops leaves the map again.
 */
public abstract class PagerViewAdapter extends FragmentStatePagerAdapter {

    private final FragmentManager fragmentManager;
    protected List<ContentBean> contentBeanList;
    protected boolean isNightMode;
    protected final Map<String, Fragment> fragments = new HashMap<>();

    public PagerViewAdapter(FragmentManager fm, List<ContentBean> contentBeanList, boolean isNightMode) {
        super(fm);
        this.fragmentManager = fm;
        this.contentBeanList = contentBeanList;
        this.isNightMode = isNightMode;
    }

    @Override
    public int getCount() {
        return contentBeanList == null ? 0 : contentBeanList.size();
    }

    public void setisNightMode(boolean isNightMode) {
        this.isNightMode = isNightMode;
    }

    public boolean isNightMode() {
        return isNightMode;
    }

    /** The live page fragment of the page with this sid, or null. */
    public Fragment getItemFragment(String sid) {
        return fragments.get(sid);
    }

    /** Runs the pager's pending fragment transactions now, so the pages around the current one have their views. */
    public void commitUpdate() {
        if (!fragmentManager.isStateSaved()) {
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Iterator<Map.Entry<String, Fragment>> it = fragments.entrySet().iterator();
        while (it.hasNext()) {
            if (it.next().getValue() == object) {
                it.remove();
            }
        }
        super.destroyItem(container, position, object);
    }
}
