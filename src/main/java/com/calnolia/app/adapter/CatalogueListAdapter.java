/*
 * Feeds a list view with BookCatalogue rows, one row per entry of the given list, showing each
 * entry's text in the catalogue_name view of the given row layout. Rows are inflated once and then
 * reused through a holder kept as the view's tag.
 */
package com.calnolia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnolia.app.R;
import com.calnolia.app.model.BookCatalogue;

import java.util.List;

public class CatalogueListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<BookCatalogue> listItems;
	private int itemViewResource;
	private Context context ;
	private int lastId=0;
	public int getLastId() {
		return lastId;
	}


	/**
	 * The list is kept by reference, so later changes to it show after notifyDataSetChanged; the
	 * resource layout must contain a TextView with id catalogue_name.
	 */
	public CatalogueListAdapter(Context context, List<BookCatalogue> data, int resource) {
		this.context=context;
		mInflater = LayoutInflater.from(context);
		listItems = data;
		itemViewResource = resource;
	}

	

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView;
		// A null convertView means there is no recycled row, so one is inflated and its name view
		// cached in a holder; later reuse skips findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(itemViewResource, null);
			listItemView = new ListItemView();
			listItemView.bookName = (TextView) convertView.findViewById(R.id.catalogue_name);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		BookCatalogue book = listItems.get(position);
		listItemView.bookName.setText(book.getText());
	
		return convertView;
	}
	
	/**
	 * Holder stored as the row's tag; only bookName is filled by getView.
	 */
	static class ListItemView {
		public TextView bookName;
		public ImageView rightButton;
	}
}
