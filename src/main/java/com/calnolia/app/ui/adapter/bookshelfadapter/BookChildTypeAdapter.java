/*
 * Renders a category list with one CategoryInfo name per row. The row at the checked position gets
 * a background that depends on night mode.
 */
package com.calnolia.app.ui.adapter.bookshelfadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.base.bean.entity.CategoryInfo;

import java.util.List;

public class BookChildTypeAdapter extends ListViewBaseAdapter<CategoryInfo> {

    public BookChildTypeAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public void setCheckPosition(int checkPosition) {
        this.checkPosition = checkPosition;
    }

    /**
     * 传值对象
     *
     * @param categoryInfoList
     */
    @Override
    public void setDataList(List<CategoryInfo> categoryInfoList) {
        this.dataList = categoryInfoList;
    }

    @Override
    protected View getRealView(int position, View convertView, ViewGroup parent) {
        // convertView must already be non-null and carry a ViewHolder tag, because it is cast from
        // getTag and nothing is inflated here.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.text.setText(dataList.get(position).getName());
        if (checkPosition == position) {
            if(AppContext.isNightMode) {
                holder.llItem.setBackgroundColor(mContext.getResources().getColor(R.color.nightImageOverlay));
            }else{
                holder.llItem.setBackgroundColor(mContext.getResources().getColor(R.color.AppItemLineColor));
            }
        } else {
            // Color 0 is fully transparent, which clears any highlight a recycled row may still
            // carry.
            holder.llItem.setBackgroundColor(0);
        }

        return convertView;
    }
}
