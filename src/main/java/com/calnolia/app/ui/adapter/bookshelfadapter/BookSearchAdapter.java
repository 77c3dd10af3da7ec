package com.calnolia.app.ui.adapter.bookshelfadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import java.util.List;

/**
 * Rows of the shelf's sort dialog; the row whose text equals the chosen name is checked.
 */
public class BookSearchAdapter extends ArrayAdapter<String> {
    private String name;

    public BookSearchAdapter(Context context, List<String> data) {
        super(context, android.R.layout.simple_list_item_checked, data);
    }

    public void setName(String name) {
        this.name = name;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView view = (CheckedTextView) super.getView(position, convertView, parent);
        view.setChecked(getItem(position).equals(name));
        return view;
    }
}
