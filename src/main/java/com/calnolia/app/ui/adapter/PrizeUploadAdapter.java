/*
 * Shows PrizeUploadBookInfo entries in a RecyclerView: each row gets the book name, an area label,
 * a category name and, unless brief mode is on, an icon. Area and category names come from local
 * database lookups done during each bind, and a row click hands the entry to the ItemClickCallback
 * set by the caller. setUploadList must be called before the adapter is attached, since
 * getItemCount reads the list directly. The list is held by reference, so later changes to it need
 * a notify call from the caller.
 */
package com.calnolia.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.interfaces.ItemClickCallback;
import com.calnolia.app.utils.FormatUtils;
import com.calnolia.base.bean.entity.AreaInfo;
import com.calnolia.base.bean.entity.CategoryInfo;
import com.calnolia.base.bean.entity.RegionInfo;
import com.calnolia.base.bean.gen.AreaInfoDao;
import com.calnolia.base.bean.prizeupload.PrizeUploadBookInfo;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.utils.MMKVUtils;

import java.util.List;

public class PrizeUploadAdapter extends RecyclerView.Adapter<PrizeUploadAdapter.ViewHolder> {
    private Context mContext;
    private List<PrizeUploadBookInfo> uploadList;
    private ItemClickCallback itemClickCallback;

    public PrizeUploadAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public List<PrizeUploadBookInfo> getUploadList() {
        return uploadList;
    }

    public void setUploadList(List<PrizeUploadBookInfo> uploadList) {
        this.uploadList = uploadList;
    }

    public ItemClickCallback getItemClickCallback() {
        return itemClickCallback;
    }

    public void setItemClickCallback(ItemClickCallback itemClickCallback) {
        this.itemClickCallback = itemClickCallback;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_prize_upload, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PrizeUploadBookInfo prizeInfo = uploadList.get(position);
        holder.tvBookName.setText(prizeInfo.getName());
        int areas = prizeInfo.getProvince();
        int city = prizeInfo.getCity();
        // Codes below 10046 are regions; 10046 stands for the whole country
        if (areas < 10046) {
            RegionInfo regionInfo = DaoUtils.getRegionInfo(String.valueOf(areas));
            holder.tvAreas.setText(regionInfo.getName());
        } else {
            String areaName = "";
            // With areas above 10046, or 10046 with a nonzero city, the province and city names
            // are looked up separately.
            if (areas == 10046 && city == 0) {
                holder.tvAreas.setText("国家");
            } else {
                // limit(1) keeps unique() from meeting more than one match; unique() yields null
                // when the sid has no row, and the null checks below skip that name.
                AreaInfo areaInfo1 = AppContext.getInstance().getDaoSession().getAreaInfoDao().queryBuilder().
                        where(AreaInfoDao.Properties.Sid.eq(areas)).
                        limit(1)
                        .offset(0).unique();
                AreaInfo areaInfo2 = AppContext.getInstance().getDaoSession().getAreaInfoDao().queryBuilder().
                        where(AreaInfoDao.Properties.Sid.eq(city)).
                        limit(1)
                        .offset(0).unique();
                // Names are joined with no separator, so a found province and city appear back to
                // back, and the label is empty when neither code is found.
                if (areaInfo1 != null) {
                    areaName += areaInfo1.getName();
                }
                if (areaInfo2 != null) {
                    areaName += areaInfo2.getName();
                }
                holder.tvAreas.setText(areaName);
            }

        }
        // The category key is the type offset by 190000000, so type 3 looks up "190000003"; when
        // nothing matches, the category text is left unchanged.
        CategoryInfo categoryInfo = DaoUtils.getCategoryInfo(String.valueOf(prizeInfo.getType() + 190000000));
        if (categoryInfo != null) {
            holder.tvCategory.setText(categoryInfo.getName());
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback field is read at click time, so setItemClickCallback may come after
                // binding, but it must be set before the first click.
                itemClickCallback.onClick(v, prizeInfo);
            }
        });
        // The brief_mode setting is read from MMKV on every bind, so a change shows on rows as
        // they rebind.
        boolean isBriefMode = (boolean) MMKVUtils.get("brief_mode", false);
        if (isBriefMode) {
            holder.ivIcon.setVisibility(View.GONE);
        }else{
            holder.ivIcon.setVisibility(View.VISIBLE);
            FormatUtils.initIcon(holder.ivIcon, prizeInfo.getName());
        }
    }

    @Override
    public int getItemCount() {
        return uploadList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvBookName;
        TextView tvCategory;
        TextView tvAreas;
        ImageView ivDetail;

        public ViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_doc);
            tvBookName = itemView.findViewById(R.id.tv_book_name);
            tvCategory = itemView.findViewById(R.id.tv_category);
            tvAreas = itemView.findViewById(R.id.tv_areas);
            ivDetail = itemView.findViewById(R.id.iv_detail);
        }
    }

}
