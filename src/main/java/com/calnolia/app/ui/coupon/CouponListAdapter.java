/*
 * Feeds the coupon list to a RecyclerView. Each row is a new CouponItemView, bound by position,
 * and taps on the card root are forwarded to the RecyItemClick listener with that position. The
 * list is kept by reference, so getItemCount and the bound items follow the caller's list.
 */
package com.calnolia.app.ui.coupon;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.calnolia.app.R;
import com.calnolia.app.interfaces.RecyItemClick;
import com.calnolia.base.bean.PayParamBean;

import java.util.List;

public class CouponListAdapter extends RecyclerView.Adapter<CouponListAdapter.ViewHolder> {
    private List<PayParamBean.CouponsBean> couponsArray ;
    private RecyItemClick recyItemClick;
    private int selelctPackageVipIndex;

    public CouponListAdapter(int selelctPackageVipIndex,List<PayParamBean.CouponsBean> couponsArray) {
        this.selelctPackageVipIndex = selelctPackageVipIndex;
        this.couponsArray = couponsArray;
    }

    public void setRecyItemClick(RecyItemClick recyItemClick) {
        this.recyItemClick = recyItemClick;
    }

    @Override
    public CouponListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // No layout inflation here; the item view inflates its own layout in its constructor.
        CouponItemView couponItemView = new CouponItemView(parent.getContext());
        return new CouponListAdapter.ViewHolder(couponItemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PayParamBean.CouponsBean couponsBean = couponsArray.get(position);
        holder.couponItemView.setCoupon(couponsBean);
        // A new listener is set on each bind and captures the position at bind time, which is the
        // index the listener's owner uses to look up the coupon.
        holder.couponRoot.setOnClickListener(v->{
            // Taps are ignored until setRecyItemClick has been called.
            if(recyItemClick != null){
                recyItemClick.OnItemClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return couponsArray.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private CouponItemView couponItemView;
        private FrameLayout couponRoot;
        public ViewHolder(View itemView) {
            super(itemView);
            couponItemView = (CouponItemView) itemView;
            // The root is found once per holder through the item view's lookup cache.
            couponRoot = (FrameLayout) couponItemView.findViewId(R.id.couponRoot);
        }
    }
}
