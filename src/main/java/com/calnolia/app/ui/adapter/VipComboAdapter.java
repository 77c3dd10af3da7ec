/*
 * Shows VIP packages as selectable text chips with one highlighted entry. The package list comes
 * from setDatas and the tap listener from setOnItemClickListener. Both must be set before the list
 * is shown or tapped, because getItemCount and the click handler use them without checks. A tap
 * stores the row's position, redraws every row so only that row has the red selected style, then
 * reports the position to the listener.
 */
package com.calnolia.app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnolia.app.R;
import com.calnolia.base.bean.PayParamBean;

import java.util.List;

public class VipComboAdapter extends RecyclerView.Adapter<VipComboAdapter.ViewHolder> {
    Context mContext;
    List<PayParamBean.PackagesBean> datas;
    private OnRecyclerViewItemClickListener mOnItemClickListener;
    /**
     * Index of the highlighted row. It starts at 0, so the first package appears selected before
     * any tap.
     */
    private int layoutPosition;

    public void setOnItemClickListener(OnRecyclerViewItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public VipComboAdapter(Context context) {
        mContext = context;
    }

    public List<PayParamBean.PackagesBean> getDatas() {
        return datas;
    }

    /**
     * Does not notify the adapter, so the caller must refresh the list after replacing the data.
     */
    public void setDatas(List<PayParamBean.PackagesBean> datas){
        this.datas = datas;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = View.inflate(mContext, R.layout.item_buy_vip, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        // Visibility is set on each bind so a recycled chip is always shown.
        viewHolder.tvVipType.setVisibility(View.VISIBLE);
        viewHolder.tvVipType.setText(datas.get(i).getName());
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the tap happens, not taken from the captured i, then
                // stored before the redraw so the rebind uses it.
                layoutPosition = viewHolder.getLayoutPosition();
                notifyDataSetChanged();
                mOnItemClickListener.onItemClick(viewHolder.itemView, layoutPosition);
            }
        });
        // For example, after the third chip is tapped, layoutPosition is 2. Only i == 2 then gets
        // the red background and colour, and every other row falls back to the grey unselected
        // style.
        if(i==layoutPosition){
            viewHolder.tvVipType.setBackgroundResource(R.drawable.textview_red_selector);
            viewHolder.tvVipType.setTextColor(mContext.getResources().getColor(R.color.holo_red_light));
        }else{
            viewHolder.tvVipType.setBackgroundResource(R.drawable.textview_black_unselector);
            viewHolder.tvVipType.setTextColor(Color.GRAY);
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvVipType;
        Button btnVipType;

        public ViewHolder(View view) {
            super(view);
            tvVipType = (TextView) view.findViewById(R.id.tv_vip_type);
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }
}
