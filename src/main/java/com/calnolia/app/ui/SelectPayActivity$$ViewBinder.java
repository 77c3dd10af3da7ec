/*
 * Connects the seven view fields of a SelectPayActivity to the views carrying the matching
 * resource ids, and clears them again. bind looks up each id through the Finder in source and
 * casts the view to the field's declared type. unbind nulls the same seven fields so the activity
 * stops holding those views.
 */
package com.calnolia.app.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.calnolia.app.R;

public class SelectPayActivity$$ViewBinder<T extends SelectPayActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair of calls finds the view first and then casts it. The quoted field name only
    // appears in the error raised when the id is absent or the view has the wrong type.
    view = finder.findRequiredView(source, R.id.title_text, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.title_text, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft'");
    target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
    view = finder.findRequiredView(source, R.id.title_right_tv, "field 'titleRight_tv'");
    target.titleRight_tv = finder.castView(view, R.id.title_right_tv, "field 'titleRight_tv'");
    view = finder.findRequiredView(source, R.id.vip_money, "field 'vipMoney'");
    target.vipMoney = finder.castView(view, R.id.vip_money, "field 'vipMoney'");
    view = finder.findRequiredView(source, R.id.vip_info, "field 'vipInfo'");
    target.vipInfo = finder.castView(view, R.id.vip_info, "field 'vipInfo'");
    view = finder.findRequiredView(source, R.id.pay_type, "field 'payMehtod'");
    target.payMehtod = finder.castView(view, R.id.pay_type, "field 'payMehtod'");
    view = finder.findRequiredView(source, R.id.pay_btn, "field 'payBtn'");
    target.payBtn = finder.castView(view, R.id.pay_btn, "field 'payBtn'");
  }

  /**
   * Mirrors bind field for field, so a view added to bind needs a matching null assignment here.
   */
  @Override public void unbind(T target) {
    target.titleText = null;
    target.titleLeft = null;
    target.titleRight_tv = null;
    target.vipMoney = null;
    target.vipInfo = null;
    target.payMehtod = null;
    target.payBtn = null;
  }
}
