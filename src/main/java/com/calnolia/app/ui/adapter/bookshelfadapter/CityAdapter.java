/*
 * Lists AreaInfo names and highlights the row at checkPosition, using the night or day color
 * according to AppContext.isNightMode. getRealView expects convertView to already carry its
 * ViewHolder as a tag, since nothing here inflates a view. checkPosition, dataList and mContext
 * are fields inherited from ListViewBaseAdapter.
 */
package com.calnolia.app.ui.adapter.bookshelfadapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.base.bean.entity.AreaInfo;

import java.util.List;

public class CityAdapter extends ListViewBaseAdapter<AreaInfo> {
    public CityAdapter(Context context) {
        super(context);
    }
    /**
     * Only stores the position; the caller refreshes the list for the highlight to move.
     */
    @Override
    public void setCheckPosition(int position) {
        this.checkPosition = position;
    }

    @Override
    public void setDataList(List<AreaInfo> mDataList) {
        // Stores the caller's list by reference without refreshing.
        this.dataList = mDataList;
    }
    @Override
    protected View getRealView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.text.setText(dataList.get(position).getName());
        if (checkPosition == position){
            if (AppContext.isNightMode){
                holder.llItem.setBackgroundColor(mContext.getResources().getColor(R.color.nightImageOverlay));
            }else {
                holder.llItem.setBackgroundColor(mContext.getResources().getColor(R.color.AppItemLineColor));
            }
        }else {
            // Other rows are reset to transparent because a recycled view may still carry the
            // highlight.
            holder.llItem.setBackgroundColor(Color.TRANSPARENT);
        }
        return convertView;
    }

}
