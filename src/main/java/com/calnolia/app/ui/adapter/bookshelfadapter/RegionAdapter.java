package com.calnolia.app.ui.adapter.bookshelfadapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.base.bean.entity.RegionInfo;

/**
 * Rows of the region list of the area filter dialog: the name of each entry, the checked row highlighted in the day or
 * night colour, like CityAdapter.
 */
public class RegionAdapter extends ListViewBaseAdapter<RegionInfo> {

    public RegionAdapter(Context context) {
        super(context);
    }

    @Override
    protected View getRealView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.text.setText(dataList.get(position).getName());
        if (checkPosition == position) {
            if (AppContext.isNightMode) {
                holder.llItem.setBackgroundColor(mContext.getResources().getColor(R.color.nightImageOverlay));
            } else {
                holder.llItem.setBackgroundColor(mContext.getResources().getColor(R.color.AppItemLineColor));
            }
        } else {
            holder.llItem.setBackgroundColor(Color.TRANSPARENT);
        }
        return convertView;
    }
}
