package com.calnolia.app.view;

/**
 * Single-method callback reporting a clicked item by its integer position.
 */
public interface OnItemClickListener {
	void onItemClick(int position);
}
