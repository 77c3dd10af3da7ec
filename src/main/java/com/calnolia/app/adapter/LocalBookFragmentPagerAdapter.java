/*
 * Supplies a ViewPager with a list of ready-made fragments, one per page. setFragments replaces
 * the whole list and notifies the pager.
 */
package com.calnolia.app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * The pages of the local book list, one fragment a category.
 */
public class LocalBookFragmentPagerAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> fragments;

	public LocalBookFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	public void setFragments(ArrayList<Fragment> fragments) {
		this.fragments = fragments;
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE for every page tells the ViewPager that no page is where it was.
		// Each notifyDataSetChanged therefore makes the pager drop and re-instantiate the pages.
		return POSITION_NONE;
	}
}
