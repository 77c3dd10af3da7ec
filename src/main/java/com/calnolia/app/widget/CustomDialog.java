/*
 * Dialog whose content layout is chosen in onCreate from the AlertType given at construction, with
 * one layout per enum constant. Clicks handed to it as a View.OnClickListener are forwarded to the
 * MyDialogListener. Only the two listener-taking constructors store that listener, so those must
 * be used when the dialog is registered as a click handler.
 */
package com.calnolia.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calnolia.app.R;

public class CustomDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private MyDialogListener listener;
	private AlertType type = AlertType.DIALOG_SEARCH;
	private TextView textView = null;

	private int pHeight;

	public CustomDialog(Context context, int cancelable, AlertType type,
			MyDialogListener listener) {
		// The int is passed to Dialog(Context, int), which treats it as a theme resource id.
		super(context, cancelable);
		this.context = context;
		this.listener = listener;
		this.type = type;
	}

	public CustomDialog(Context context, AlertType type,
			MyDialogListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
		this.type = type;
	}

	public CustomDialog(Context context, int theme, AlertType type) {
		super(context, theme);
		this.type = type;
	}

	public CustomDialog(Context context, AlertType type) {
		super(context);
		this.type = type;
	}

	public CustomDialog(Context context, AlertType type, int pHeight) {
		super(context);
		this.type = type;
		this.pHeight = pHeight;
	}

	/**
	 * Prompt dialog type
	 */
	public enum AlertType {
		DIALOG_SEARCH, // search
		DIALOG_ADD_CATEGORY, // add category
		DIALOG_CATALOG_LIST, // catalog
		DIALOG_TO_TOP_LIST, // to top
		DIALOG_YUNPAN_ITEM, // Yunpan item control
		DIALOG_DOWNLOAD_CATALOG_LIST
	}

	/**
	 * Click listener
	 */
	public interface MyDialogListener {
		public void onClick(View v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set here rather than in the constructor, so findViewById only finds its
		// views once the dialog has been created, for example after show().
		switch (type) {
		case DIALOG_SEARCH:
			setContentView(R.layout.search_listview);
			break;
		case DIALOG_ADD_CATEGORY:
			setContentView(R.layout.dialog_add_category);
			break;
		case DIALOG_CATALOG_LIST:
			setContentView(R.layout.dialog_categoty_list);
			break;
		case DIALOG_TO_TOP_LIST:
			setContentView(R.layout.dialog_to_top);
			break;
		case DIALOG_YUNPAN_ITEM:
			setContentView(R.layout.dialog_yunpan_item);
			break;
		case DIALOG_DOWNLOAD_CATALOG_LIST:
			setContentView(R.layout.dialog_download_categoty_list);
			break;
		}

	}

	@Override
	public View findViewById(int id) {
		return super.findViewById(id);
	}

	public void setTitle(String title) {
		// Writes into textView when one is held, and otherwise falls back to the window title.
		if (textView != null) {
			textView.setText(title);
		} else {
			super.setTitle(title);
		}
	}

	public void close(View v) {
		dismiss();
	}

	@Override
	public void onClick(View v) {
		listener.onClick(v);
	}

}
