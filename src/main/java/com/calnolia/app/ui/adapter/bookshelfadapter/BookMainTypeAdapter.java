/*
 * Renders a category list like the child adapter, highlighting the checked row and adding delete
 * and edit icons for categories that allow them. Both icons pass the row position to their
 * callbacks, and each ignores repeat taps within one second.
 */
package com.calnolia.app.ui.adapter.bookshelfadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.base.bean.entity.CategoryInfo;

import java.util.Calendar;
import java.util.List;

public class BookMainTypeAdapter extends ListViewBaseAdapter<CategoryInfo> {




    public BookMainTypeAdapter(Context mContext) {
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
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.text.setText(dataList.get(position).getName());
        if (checkPosition == position) {
            if(AppContext.isNightMode) {
                holder.llItem.setBackgroundColor(mContext.getResources().getColor(R.color.nightImageOverlay));
            }else{
                holder.llItem.setBackgroundColor(mContext.getResources().getColor(R.color.AppItemLineColor));
            }
        } else {
            holder.llItem.setBackgroundColor(0);
        }

        // 只有顶级的自定义分类可以删除和编辑
        if (dataList.get(position).getParentid()!=0 || dataList.get(position).getSid()<200000000) {
            holder.ivDelete.setVisibility(View.GONE);
            holder.ivEdit.setVisibility(View.GONE);
        }else{
            holder.ivDelete.setVisibility(View.VISIBLE);
            holder.ivEdit.setVisibility(View.VISIBLE);
        }
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            // Each getRealView call creates a new listener with its own lastClickTime starting at
            // 0. The first tap therefore always passes, and rebinding the row resets the guard.
            public static final int MIN_CLICK_DELAY_TIME = 1000;
            private long lastClickTime = 0L;

            @Override
            public void onClick(View v) {
                long currentTime = Calendar.getInstance().getTimeInMillis();
                // A tap passes only when more than 1000 ms have elapsed since the last accepted
                // tap. With an accepted tap at 5000, a tap at 5800 is ignored and one at 6100 goes
                // through.
                if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                    lastClickTime = currentTime;
                    deleteClick.onClick(v, position);
                }
            }
        });
        holder.ivEdit.setOnClickListener(new View.OnClickListener() {
            public static final int MIN_CLICK_DELAY_TIME = 1000;
            private long lastClickTime = 0L;

            @Override
            public void onClick(View v) {
                long currentTime = Calendar.getInstance().getTimeInMillis();
                if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                    lastClickTime = currentTime;
                    editClick.onClick(v, position);
                }
            }
        });
        return convertView;
    }

}
