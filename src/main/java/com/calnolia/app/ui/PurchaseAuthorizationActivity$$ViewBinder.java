/*
 * Connects the purchase screen's layout to the activity. bind looks up each view by id in the
 * given source, casts it to the field's type and stores it on the target. It also attaches click
 * handlers for the coupon list, the buy button and the agreement link. unbind clears the same
 * twenty fields, so the activity no longer holds the views. bind must run before any code touches
 * those fields, and after unbind they are null again.
 */
package com.calnolia.app.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calnolia.app.R;

/**
 * Generic over the activity type, so a subclass of PurchaseAuthorizationActivity can use the same
 * binding. Fields are assigned directly on the target, so they must stay visible to this package.
 */
public class PurchaseAuthorizationActivity$$ViewBinder<T extends PurchaseAuthorizationActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local holds each looked-up view in turn and is reassigned before every cast, so a
    // listener set below belongs to the view found just before it.
    View view;
    // findRequiredView fails when the id is absent from the source; the quoted text names the
    // field in that failure message.
    view = finder.findRequiredView(source, R.id.title_text, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.title_text, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft'");
    target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
    view = finder.findRequiredView(source, R.id.title_right_tv, "field 'titleRight_tv'");
    target.titleRight_tv = finder.castView(view, R.id.title_right_tv, "field 'titleRight_tv'");
    view = finder.findRequiredView(source, R.id.user_icon, "field 'userIcon'");
    target.userIcon = finder.castView(view, R.id.user_icon, "field 'userIcon'");
    view = finder.findRequiredView(source, R.id.user_name, "field 'userName'");
    target.userName = finder.castView(view, R.id.user_name, "field 'userName'");
    view = finder.findRequiredView(source, R.id.vip_state, "field 'vipStatus'");
    target.vipStatus = finder.castView(view, R.id.vip_state, "field 'vipStatus'");
    view = finder.findRequiredView(source, R.id.open_vip_tips, "field 'vipTips'");
    target.vipTips = finder.castView(view, R.id.open_vip_tips, "field 'vipTips'");
    view = finder.findRequiredView(source, R.id.tv_vip_combo, "field 'tvVipCombo'");
    target.tvVipCombo = finder.castView(view, R.id.tv_vip_combo, "field 'tvVipCombo'");
    view = finder.findRequiredView(source, R.id.rv_vip_combo, "field 'rvVipCombo'");
    target.rvVipCombo = finder.castView(view, R.id.rv_vip_combo, "field 'rvVipCombo'");
    view = finder.findRequiredView(source, R.id.tv_payment, "field 'tvPayment'");
    target.tvPayment = finder.castView(view, R.id.tv_payment, "field 'tvPayment'");
    view = finder.findRequiredView(source, R.id.tv_money, "field 'tvMoney'");
    target.tvMoney = finder.castView(view, R.id.tv_money, "field 'tvMoney'");
    view = finder.findRequiredView(source, R.id.coupon_check, "field 'couponCheck'");
    target.couponCheck = finder.castView(view, R.id.coupon_check, "field 'couponCheck'");
    view = finder.findRequiredView(source, R.id.coupon_explanation, "field 'couponExplanation'");
    target.couponExplanation = finder.castView(view, R.id.coupon_explanation, "field 'couponExplanation'");
    // The description names both the field and the click method, because this one view feeds both.
    view = finder.findRequiredView(source, R.id.coupon_show_dialog, "field 'couponShowDialog' and method 'showCouponList'");
    target.couponShowDialog = finder.castView(view, R.id.coupon_show_dialog, "field 'couponShowDialog'");
    // The debouncing listener ignores a click that follows another too quickly, so a double tap
    // opens the coupon dialog once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.showCouponList(
        );
      }
    });
    view = finder.findRequiredView(source, R.id.button_buy, "field 'buttonBuy' and method 'buttonBuy'");
    target.buttonBuy = finder.castView(view, R.id.button_buy, "field 'buttonBuy'");
    // The same debounce on the buy button keeps a double tap from starting the purchase flow
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.buttonBuy(
        );
      }
    });
    view = finder.findRequiredView(source, R.id.tv_vip_privilege, "field 'tvVipPrivilege'");
    target.tvVipPrivilege = finder.castView(view, R.id.tv_vip_privilege, "field 'tvVipPrivilege'");
    view = finder.findRequiredView(source, R.id.tv_vip_privilege_content, "field 'tvVipPrivilegeContext'");
    target.tvVipPrivilegeContext = finder.castView(view, R.id.tv_vip_privilege_content, "field 'tvVipPrivilegeContext'");
    view = finder.findRequiredView(source, R.id.tv_buy_notes, "field 'tvBuyNotes'");
    target.tvBuyNotes = finder.castView(view, R.id.tv_buy_notes, "field 'tvBuyNotes'");
    // The agreement text is both a bound field and a click target that calls
    // purchaseAgreementText.
    view = finder.findRequiredView(source, R.id.purchase_agreement_text, "field 'tvPurchaseAgreementText' and method 'purchaseAgreementText'");
    target.tvPurchaseAgreementText = finder.castView(view, R.id.purchase_agreement_text, "field 'tvPurchaseAgreementText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.purchaseAgreementText(
        );
      }
    });
    view = finder.findRequiredView(source, R.id.purchase_agreement_check, "field 'purchaseAgreementCheck'");
    target.purchaseAgreementCheck = finder.castView(view, R.id.purchase_agreement_check, "field 'purchaseAgreementCheck'");
  }

  /**
   * Sets every field that bind filled back to null; click listeners already set on the views are
   * not removed here.
   */
  @Override
  public void unbind(T target) {
    target.titleText = null;
    target.titleLeft = null;
    target.titleRight_tv = null;
    target.userIcon = null;
    target.userName = null;
    target.vipStatus = null;
    target.vipTips = null;
    target.tvVipCombo = null;
    target.rvVipCombo = null;
    target.tvPayment = null;
    target.tvMoney = null;
    target.couponCheck = null;
    target.couponExplanation = null;
    target.couponShowDialog = null;
    target.buttonBuy = null;
    target.tvVipPrivilege = null;
    target.tvVipPrivilegeContext = null;
    target.tvBuyNotes = null;
    target.tvPurchaseAgreementText = null;
    target.purchaseAgreementCheck = null;
  }
}
