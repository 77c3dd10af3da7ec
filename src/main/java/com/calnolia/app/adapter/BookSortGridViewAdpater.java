package com.calnolia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnolia.app.AppContext;
import com.calnolia.app.R;

/**
 * The sort choices of the category screen; the mark shows on the choice in AppContext.sortFlag
 * (the screen sets it on a click and refreshes the grid).
 */
public class BookSortGridViewAdpater extends BaseAdapter {
	private Context context;
	private String[] titles;

	/** selected: the choice marked until AppContext.sortFlag is set. */
	public BookSortGridViewAdpater(Context context, String[] titles, int selected) {
		this.context = context;
		this.titles = titles;
		if (AppContext.sortFlag < 0 || AppContext.sortFlag >= titles.length) {
			AppContext.sortFlag = selected;
		}
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public String getItem(int position) {
		return titles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.sortgridview_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.sort_name)).setText(titles[position]);
		convertView.findViewById(R.id.sort_img).setVisibility(
				position == AppContext.sortFlag ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
