/*
 * Shows a catalog as a RecyclerView list with one row per CatalogBean showing its text. The row
 * whose sid equals the stored catalog sid is marked with the right-hand image and a highlight text
 * color. The list, the selected sid and the click callback arrive through setters that do not
 * refresh the view, so the owner must notify the adapter after changing them. Tapping a row hands
 * that row's bean to the click callback.
 */
package com.calnolia.app.ui.adapter.bookreadadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnolia.app.R;
import com.calnolia.app.interfaces.ItemClickCallback;
import com.calnolia.base.bean.entity.CatalogBean;

import java.util.List;

public class CatalogAdapter extends RecyclerView.Adapter<CatalogAdapter.ViewHolder> {

    Context context;
    /**
     * Sid of the entry to highlight; onBindViewHolder compares it with each bean's getSid.
     */
    int catalogSid;
    ItemClickCallback<CatalogBean> itemClickCallback;


    public void setCatalogList(List<CatalogBean> catalogList) {
        this.catalogList=catalogList;
    }

    public void setCatalogSid(int sid) {
        this.catalogSid=sid;
    }

    List<CatalogBean> catalogList;

    public CatalogAdapter(Context context) {
        this.context = context;
    }

    public void setItemClickCallback(ItemClickCallback<CatalogBean> clickCallback) {
         this.itemClickCallback=clickCallback;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =LayoutInflater.from(context).inflate(R.layout.catalog_list_item,parent,false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Both branches set visibility and color because a recycled holder keeps the state of the
        // row it showed before. For example, with catalogSid 5 only the bean with sid 5 shows the
        // image; every other row hides it.
        CatalogBean catalogBean=catalogList.get(position);
        holder.catalog_name.setText(catalogBean.getText());
        if(catalogSid==catalogBean.getSid()){
            holder.rightImage.setVisibility(View.VISIBLE);
            holder.catalog_name.setTextColor(0xFF996B1B);
        }else{
            holder.rightImage.setVisibility(View.GONE);
            holder.catalog_name.setTextColor(0xFF888888);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is called without a null check, so it must be set before any row is
                // tapped.
                itemClickCallback.onClick(v,catalogBean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return catalogList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView catalog_name;
        ImageView rightImage;

        public ViewHolder(View itemView) {
            super(itemView);
            catalog_name=itemView.findViewById(R.id.catalog_name);
            rightImage=itemView.findViewById(R.id.right_img);
        }
    }
}
