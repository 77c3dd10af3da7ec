package com.calnolia.app.ui.adapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Pager adapter whose pages come from getItem; commitUpdate brings the pages added by the last
 * update into the fragment manager at once, so the page shown first has its view right away.
 */
public abstract class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private final FragmentManager mFragmentManager;

    public MyFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
        this.mFragmentManager = fm;
    }

    public void commitUpdate() {
        if (!mFragmentManager.isStateSaved()) {
            mFragmentManager.executePendingTransactions();
        }
    }
}
