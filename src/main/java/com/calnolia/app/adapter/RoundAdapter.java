/*
 * Gives RoundListViewAdapter a fixed layout for the home list: four groups of 2, 2, 6 and 4 items,
 * which set each item's rounded background and header.
 */
package com.calnolia.app.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * 首页listview的adapter
 */
public class RoundAdapter extends RoundListViewAdapter {
	public RoundAdapter(List<Map<String, Object>> data, Context context,
			List<String> header, String bookCount, String bookSize) {
		super(data, context, header, bookCount, bookSize);
	}

	@Override
	public int numberOfRowsInSection() {
		return 4;
	}

	@Override
	public int numberOfSectionsInRow(int row) {
		// Indexes outside 0 to 3 give 0. The base class only asks for indexes below 4.
		int n = 0;
		switch (row) {
		case 0:
			n = 2;
			break;
		case 1:
			n = 2;
			break;
		case 2:
			n = 6;
			break;
		case 3:
			n = 4;
			break;
		default:
			break;
		}
		return n;
	}
}
