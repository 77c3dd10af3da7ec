/*
 * Feeds a grid of categories, each cell showing the category name and a local icon chosen by that
 * name through AppUtils.getImageIconByName and loaded with Glide. A tap on the cell passes the
 * CategoriesBean to the supplied callback. Night styling is applied to the icon through
 * ChangeThemeUtil on each bind. Cells are recycled through a ViewHolder kept in the view's tag.
 */
package com.calnolia.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.calnolia.app.R;
import com.calnolia.app.interfaces.ItemClickCallback;
import com.calnolia.app.utils.AppUtils;
import com.calnolia.app.utils.ChangeThemeUtil;
import com.calnolia.base.bean.entity.CategoriesBean;

import java.util.List;

public class SortGridViewAdapter extends BaseAdapter {

    private List<CategoriesBean> mData;
    private Context mContext;
    private LayoutInflater mInflater;
    private ItemClickCallback<CategoriesBean> callback;

    public SortGridViewAdapter(Context context, List<CategoriesBean> data, ItemClickCallback<CategoriesBean> cb) {
        mContext = context;
        mData = data;
        callback = cb;
        mInflater = LayoutInflater.from(context);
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
    public View getView(int position, View convertView, ViewGroup parent){
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.sortgridview_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final CategoriesBean info = mData.get(position);
        viewHolder.sortName.setText(info.getName());
        // The icon resource comes from the category name alone, not from any id on the bean.
        int drawResId = AppUtils.getImageIconByName(info.getName());
        // nopic shows in the possibly recycled image view until Glide has loaded the chosen icon.
        Glide.with(mContext)
                .load(drawResId)
                .placeholder(R.mipmap.nopic)
                .into(viewHolder.sortImg);

        // Set on every bind so a recycled cell reports the category it now shows.
        viewHolder.sortView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClick(v, info);
            }
        });
        // Runs on every bind whatever the theme, unlike the recent-upload grid, which checks
        // AppContext.isNightMode first.
        ChangeThemeUtil.setImageViewNight(viewHolder.sortImg);
        return convertView;

    }

    /**
     * Not static, so each holder keeps a reference to its adapter.
     */
    class ViewHolder {
        @Bind(R.id.sort_view)
        LinearLayout sortView;
        @Bind(R.id.sort_name)
        TextView sortName;
        @Bind(R.id.sort_img)
        ImageView sortImg;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
