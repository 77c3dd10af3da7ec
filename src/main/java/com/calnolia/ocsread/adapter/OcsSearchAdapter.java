/*
 * Shows search results as gray chapter names, reusing the ocs_catalog_item layout with its
 * right-side image hidden. A tap reports the view and the current adapter position, with an empty
 * string as the third argument, to ItemViewClick. getItemCount reads the result list without a
 * null check, so setOcsContentBeans must run before the list is shown.
 */
package com.calnolia.ocsread.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calnolia.base.bean.OCSContentBean;
import com.calnolia.ocsread.R;
import com.calnolia.ocsread.inteface.ItemViewClick;

import java.util.List;

public class OcsSearchAdapter extends RecyclerView.Adapter<OcsSearchAdapter.ViewHolder> {
    private static final String TAG = "RecycleAdapter";
    List<OCSContentBean> ocsContentBeans;
    private Context mContext;
    private ItemViewClick itemViewClick;




    public OcsSearchAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Only stores the list; the caller must notify the adapter to redraw.
     */
    public void setOcsContentBeans(List<OCSContentBean> ocsContentBeans) {
        this.ocsContentBeans = ocsContentBeans;
    }

    public void setItemViewClick(ItemViewClick itemViewClick){
        this.itemViewClick = itemViewClick;
    }


    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.ocs_catalog_item,null, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The shared layout includes the right image, so it is hidden on every bind.
        holder.rightImage.setVisibility(View.GONE);

        OCSContentBean ocsContentBean = ocsContentBeans.get(position);
        String title = ocsContentBean.getChapterName();
        holder.catalog_name.setText(title);

        holder.catalog_name.setTextColor(Color.GRAY);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, so it reflects moves since binding.
                itemViewClick.onClick(v, holder.getAdapterPosition(),"");
            }
        });
    }

    @Override
    public int getItemCount() {
        return ocsContentBeans.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView catalog_name;
        ImageView rightImage;
        public ViewHolder(View itemView) {
            super(itemView);
            catalog_name = itemView.findViewById(R.id.catalog_name);
            rightImage = itemView.findViewById(R.id.right_img);
        }
    }
}
