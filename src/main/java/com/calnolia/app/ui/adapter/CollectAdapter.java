/*
 * Lists category names as tappable text rows and colours one selected row. setCatalogList must be
 * called before the adapter is attached, because the count and the binds read the list directly.
 * Taps go to recyItemClick, which only the two-argument constructor sets. The selected index is
 * read only when a row binds, so after setSelectPosition the caller has to notify the adapter to
 * repaint the old and new rows.
 */
package com.calnolia.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calnolia.app.R;
import com.calnolia.app.interfaces.RecyItemClick;
import com.calnolia.base.bean.entity.CategoryInfo;

import java.util.List;

/**
 * 描述：目录
 */
public class CollectAdapter extends RecyclerView.Adapter<CollectAdapter.ViewHolder> {



    Context mContext;
    List<CategoryInfo> catalogList; //目录的列表
    /**
     * 定义接口
     */
    RecyItemClick recyItemClick;

    public int getSelectPosition() {
        return selectPosition;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    /**
     * Starts at 0, so the first row is highlighted until a caller changes it.
     */
    int selectPosition=0;

    public CollectAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public CollectAdapter(Context mContext, RecyItemClick recyItemClick) {
        this.mContext = mContext;
        this.recyItemClick = recyItemClick;
    }

    public List<CategoryInfo> getCatalogList() {
        return catalogList;
    }

    /**
     * Only stores the reference; no notify is issued, so the caller refreshes the adapter after
     * replacing the list.
     */
    public void setCatalogList(List<CategoryInfo> catalogList) {
        this.catalogList = catalogList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item,parent,false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        //将数据添加到控件中
        holder.text.setText(catalogList.get(position).getName());
        /**
         * 实现item的点击事件
         */
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes the position captured at bind time, not the holder's current adapter
                // position.
                recyItemClick.OnItemClick(v,position);
            }
        });

        // Both branches set a colour, so a recycled row does not keep the highlight from its
        // previous position. Example: with selectPosition 2, row 2 gets 0xFF996B1B and every other
        // row gets black.
        if (selectPosition == position){
            holder.text.setTextColor(0xFF996B1B);
        }else{
            holder.text.setTextColor(0xFF000000);
        }


    }

    @Override
    public int getItemCount() {
        // Throws if setCatalogList has not supplied a list.
        return catalogList.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        TextView text;
        ImageView ivDelete;
        ImageView ivEdit;
        ImageView imgChoose;
        LinearLayout llItem;
        public ViewHolder(@NonNull View view) {


            super(view);

            // Only text is read by this adapter. The other four views are looked up by id here.
            text = (TextView) view.findViewById(R.id.text);
            ivDelete = (ImageView) view.findViewById(R.id.iv_delete);
            ivEdit = (ImageView) view.findViewById(R.id.iv_edit);
            imgChoose = (ImageView) view.findViewById(R.id.img_choose);
            llItem = (LinearLayout) view.findViewById(R.id.ll_item);


        }
    }
}
