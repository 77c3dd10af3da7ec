/*
 * Shows a dialog listing coupons that arrive as a JSON string in the fragment arguments, and
 * reports the tapped coupon to the hosting activity. newInstance packs the package index and the
 * JSON into a Bundle, and bindView reads them back. bindView then parses the JSON into
 * couponsArray and hands that same list to CouponListAdapter, with this fragment as its item-click
 * listener. OnItemClick indexes the same list by the adapter position, passes the coupon to the
 * activity's DialogFragmentCallback, then dismisses.
 */
package com.calnolia.app.ui.coupon;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.calnolia.app.R;
import com.calnolia.app.interfaces.DialogFragmentCallback;
import com.calnolia.app.interfaces.RecyItemClick;
import com.calnolia.app.ui.fragment.BaseDialogFragment;
import com.calnolia.base.bean.PayParamBean;

import java.util.ArrayList;
import java.util.List;

public class CouponDialogFragment extends BaseDialogFragment implements View.OnClickListener,RecyItemClick {
    private RecyclerView couponList;
    private ImageView closeDialog;
    private List<PayParamBean.CouponsBean> couponsArray;
    private CouponListAdapter adapter;
    private int selelctPackageVipIndex;
    private PayParamBean.CouponsBean couponsBean;


    /**
     * The JSON string is stored unparsed; parsing waits until bindView, so the arguments must be
     * set through this factory before the view is built.
     */
    public static CouponDialogFragment newInstance(int selelctPackageVipIndex, String couponsArray) {
        Bundle bundle = new Bundle();
        bundle.putInt("selectPackageIndex", selelctPackageVipIndex);
        bundle.putString("couponList", couponsArray);
        CouponDialogFragment fragment = new CouponDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_fragment_coupon;
    }

    @Override
    protected void bindView(View v) {
        // The empty list is replaced by whatever initData parses, so the adapter below receives
        // the parsed list, not this one.
        couponsArray = new ArrayList<>();
        selelctPackageVipIndex = getArguments().getInt("selectPackageIndex", 0);
        initData(getArguments().getString("couponList"));

        couponList = v.findViewById(R.id.coupon_list);
        closeDialog = v.findViewById(R.id.close_coupon_dialog);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        couponList.setLayoutManager(linearLayoutManager);
        adapter = new CouponListAdapter(selelctPackageVipIndex, couponsArray);
        couponList.setAdapter(adapter);
        closeDialog.setOnClickListener(this);
        adapter.setRecyItemClick(this);
    }

    private void initData(String jsonCouponList) {
        couponsArray = JSON.parseArray(jsonCouponList, PayParamBean.CouponsBean.class);
    }

    private void closeDialog() {
        // getDialog is null when the fragment is not currently shown as a dialog, so the dismiss
        // is skipped then.
        if (getDialog() != null) {
            getDialog().dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_coupon_dialog:
                closeDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void OnItemClick(View view, int pos) {
        couponsBean = couponsArray.get(pos);
        // The cast throws if the activity does not implement DialogFragmentCallback; the null
        // check only covers a fragment with no activity attached.
        DialogFragmentCallback callback = (DialogFragmentCallback) getActivity();
        if(callback != null){
            callback.onDismissCallData(couponsBean);
        }
        closeDialog();
    }
}
