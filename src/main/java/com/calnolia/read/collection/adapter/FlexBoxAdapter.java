/*
 * Displays a list of FavoriteCatalogInfo entries in a RecyclerView, one text row per entry showing
 * its name, and passes row taps to an optional listener with the tapped row's position. The list
 * given to the constructor is kept by reference, so the item count and the bound text follow its
 * current contents. The click listener must be set before rows are bound, because binding only
 * attaches a click handler when a listener is already present.
 */
package com.calnolia.read.collection.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calnolia.base.bean.entity.FavoriteCatalogInfo;
import com.calnolia.read.collection.R;

import java.util.List;

public class FlexBoxAdapter extends RecyclerView.Adapter<FlexBoxAdapter.myHolder> {

    private List<FavoriteCatalogInfo> list_data;
    private Context mContext;

    public FlexBoxAdapter(Context context, List<FavoriteCatalogInfo> data) {
        mContext = context;
        list_data = data;
        // The inflater is created once from the context and reused for every row.
        inflater = LayoutInflater.from(mContext);
    }

    private LayoutInflater inflater;

    @NonNull
    @Override
    public myHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = inflater.inflate(R.layout.fragment_rv_item, parent, false);
        return new myHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull final myHolder holder, final int position) {
        holder.tv_title.setText(list_data.get(position).getName());
        // A row bound while no listener is set gets no click handler here, and a recycled row
        // keeps any handler set by an earlier bind.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than taken from the bind, so the
                    // reported index is the row's current place in the layout.
                    int layoutPosition = holder.getLayoutPosition();
                    mOnItemClickListener.OnItemClick(holder.itemView, layoutPosition);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list_data.size();
    }

    //定义一个自定义的ViewHolder继承自RecyclerView.ViewHolder
    class myHolder extends RecyclerView.ViewHolder {
        TextView tv_title;

        public myHolder(View itemView) {
            super(itemView);
            // The title view is looked up once per holder, so binding does not repeat
            // findViewById.
            tv_title = itemView.findViewById(R.id.tv_title);
        }
    }

    public interface OnItemClickListener {
        void OnItemClick(View view, int position);
    }
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

}
