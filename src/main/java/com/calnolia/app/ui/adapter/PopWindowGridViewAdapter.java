/*
 * Feeds a grid of CategoriesBean items, each cell showing the category name and an icon loaded
 * into a SimpleDraweeView. Every bind also attaches one of four slide animations loaded once in
 * the constructor: position parity picks left or right, and the isOut flag set through setOut
 * picks the enter or exit variant. The same Animation objects are shared by all cells and exposed
 * through the getters, so the caller can start or watch them. setOut only affects cells bound
 * after it, so the grid has to be rebound for the exit animation to appear.
 */
package com.calnolia.app.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calnolia.app.R;
import com.calnolia.app.utils.AppUtils;
import com.calnolia.base.bean.entity.CategoriesBean;

import java.util.List;

public class PopWindowGridViewAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<CategoriesBean> mData;
    /**
     * Applied in milliseconds to whichever animation a cell gets, on every bind.
     */
    private int duration = 400;
    private boolean isOut = false;
    /**
     * Loaded once and shared by every cell, so a duration change on one animation reaches all
     * cells that use it.
     */
    private Animation push_left_in, push_right_in, push_left_out, push_right_out;


    public PopWindowGridViewAdapter(Context context, List<CategoriesBean> data) {
        mContext = context;
        mData = data;
        mInflater = LayoutInflater.from(context);

        push_left_in = AnimationUtils.loadAnimation(context, R.anim.push_left_in);
        push_right_in = AnimationUtils.loadAnimation(context, R.anim.push_right_in);
        push_left_out = AnimationUtils.loadAnimation(context, R.anim.push_left_out);
        push_right_out = AnimationUtils.loadAnimation(context, R.anim.push_right_out);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public CategoriesBean getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.popwindow_gridview_item, null);
            // The holder is kept in the row's tag so that a recycled row skips the view lookups.
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Even positions slide from the left, odd positions from the right.
        if (position % 2 == 0) {
            if (isOut) {
                push_left_out.setDuration(duration);
                convertView.setAnimation(push_left_out);
            } else {
                push_left_in.setDuration(duration);
                convertView.setAnimation(push_left_in);
            }
        } else {
            if (isOut) {
                push_right_out.setDuration(duration);
                convertView.setAnimation(push_right_out);
            } else {
                push_right_in.setDuration(duration);
                convertView.setAnimation(push_right_in);
            }
        }

        CategoriesBean categoryBean = mData.get(position);
        holder.sortName.setText(categoryBean.getName());
        Uri uri = Uri.parse("res:///" + AppUtils.getImageIconByName(categoryBean.getName()));
        holder.sortImg.setImageURI(uri);
        return convertView;
    }

    public void setOut(boolean out) {
        isOut = out;
    }

    public Animation getPush_left_in() {
        return push_left_in;
    }


    public Animation getPush_right_in() {
        return push_right_in;
    }

    public Animation getPush_left_out() {
        return push_left_out;
    }

    public Animation getPush_right_out() {
        return push_right_out;
    }


    static class ViewHolder {
        SimpleDraweeView sortImg;
        TextView sortName;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }
}
