/*
 * Feeds a grid one cell per BookCategory, showing the category's text in the category_item layout.
 * setList swaps in a new list and asks the grid to redraw.
 */
package com.calnolia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnolia.app.R;
import com.calnolia.app.model.BookCategory;

import java.util.List;

/**
 * The grid of the local book categories: one cell with the name of each.
 */
public class GridViewAdapter extends BaseAdapter {
	private Context context;
	private List<BookCategory> list;

	public GridViewAdapter(Context context, List<BookCategory> list) {
		this.context = context;
		this.list = list;
	}

	public void setList(List<BookCategory> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid instead of an exception.
		return list == null ? 0 : list.size();
	}

	@Override
	public BookCategory getItem(int position) {
		// position must be within the current list; a null list throws here.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are inflated only when the grid has none to recycle; a recycled cell just gets its
		// text replaced.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.category_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.text_item)).setText(list.get(position).getText());
		return convertView;
	}
}
