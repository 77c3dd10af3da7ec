/*
 * Abstract ViewPager2 fragment-page adapter base whose pages follow the lifecycle of the
 * FragmentActivity passed in.
 */
package com.calnolia.ocsread.adapter;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public abstract class ReadBaseAdapter extends FragmentStateAdapter {
    public ReadBaseAdapter(FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }
}
