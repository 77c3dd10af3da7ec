package com.calnolia.app.ui.adapter.bookreadadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** ListView adapter over a list of items; subclasses build each row in getRealView. */
public abstract class BookBaseAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> datas = new ArrayList<>();

    public BookBaseAdapter(Context context) {
        this.context = context;
    }

    public void setDatas(List<T> datas) {
        this.datas = datas == null ? new ArrayList<T>() : datas;
        notifyDataSetChanged();
    }

    public List<T> getDatas() {
        return datas;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getRealView(position, convertView, parent);
    }

    public abstract View getRealView(int position, View convertView, ViewGroup parent);
}
