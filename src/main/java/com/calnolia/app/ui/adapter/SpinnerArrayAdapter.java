/*
 * Shows a string array in a spinner: the closed spinner shows the selected string at 16 sp in
 * white, while the dropdown rows use the platform dropdown layout with its default text style.
 */
package com.calnolia.app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * 文件描述：
 *  自定义字符串集合下拉框适配器
 */

public class SpinnerArrayAdapter extends ArrayAdapter<String> {
    private Context mContext;
    private String[] mStringArray;

    /**
     * spinner
     * @param context 上下文
     * @param objects 内容
     */
    public SpinnerArrayAdapter(Context context, String[] objects) {
        super(context, android.R.layout.simple_spinner_item, objects);
        mContext = context;
        // Rows are read from this array, not from the ArrayAdapter's own item list, so positions
        // must stay within it.
        mStringArray = objects;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext)
                    .inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        }
        TextView tv = convertView.findViewById(android.R.id.text1);
        tv.setText(mStringArray[position]);
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext)
                    .inflate(android.R.layout.simple_spinner_item, parent, false);
        }
        TextView tv = convertView.findViewById(android.R.id.text1);
        tv.setText(mStringArray[position]);
        //修改字体大小
        tv.setTextSize(16f);
        //修改字体颜色
        tv.setTextColor(Color.WHITE);
        return convertView;
    }
}
