/*
 * Binds the forgot-password screen's title bar, phone, code and password inputs, containers and
 * buttons into the activity's fields. It attaches click handlers that call captcha() for the code
 * button and reset() for the reset button, and unbind clears every field that bind set. Lookups
 * are required, so a missing id or a mismatched view type fails during bind with the quoted field
 * name.
 */
package com.calnolia.app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calnolia.app.R;
import com.calnolia.app.widget.TranslucentStateBar.StateBarLinearLayout;

public class ForgetPasswordActivity$$ViewBinder<T extends ForgetPasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft'");
    target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
    view = finder.findRequiredView(source, R.id.title_text, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.title_text, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.title_right, "field 'titleRight'");
    target.titleRight = finder.castView(view, R.id.title_right, "field 'titleRight'");
    view = finder.findRequiredView(source, R.id.title_right_tv, "field 'titleRightTv'");
    target.titleRightTv = finder.castView(view, R.id.title_right_tv, "field 'titleRightTv'");
    view = finder.findRequiredView(source, R.id.title_layout, "field 'titleLayout'");
    target.titleLayout = finder.castView(view, R.id.title_layout, "field 'titleLayout'");
    view = finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'");
    target.etPhone = finder.castView(view, R.id.et_phone, "field 'etPhone'");
    view = finder.findRequiredView(source, R.id.et_captcha, "field 'etCaptcha'");
    target.etCaptcha = finder.castView(view, R.id.et_captcha, "field 'etCaptcha'");
    // The description names both the field and the method because this view serves both; it only
    // appears in the error thrown when the view is missing.
    view = finder.findRequiredView(source, R.id.tv_captcha, "field 'tvCaptcha' and method 'captcha'");
    target.tvCaptcha = finder.castView(view, R.id.tv_captcha, "field 'tvCaptcha'");
    // The debouncing listener drops further taps until the current one has been handled, so a
    // quick double tap calls captcha() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.captcha();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_captcha, "field 'llCaptcha'");
    target.llCaptcha = finder.castView(view, R.id.ll_captcha, "field 'llCaptcha'");
    view = finder.findRequiredView(source, R.id.et_password, "field 'etPassword'");
    target.etPassword = finder.castView(view, R.id.et_password, "field 'etPassword'");
    view = finder.findRequiredView(source, R.id.ll_reset_password, "field 'llResetPassword'");
    target.llResetPassword = finder.castView(view, R.id.ll_reset_password, "field 'llResetPassword'");
    view = finder.findRequiredView(source, R.id.btn_reset, "field 'btnReset' and method 'reset'");
    target.btnReset = finder.castView(view, R.id.btn_reset, "field 'btnReset'");
    // The reset button gets the same debounced wiring, so repeated quick taps call reset() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reset();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the click listeners set in bind stay attached to their views.
    target.titleLeft = null;
    target.titleText = null;
    target.titleRight = null;
    target.titleRightTv = null;
    target.titleLayout = null;
    target.etPhone = null;
    target.etCaptcha = null;
    target.tvCaptcha = null;
    target.llCaptcha = null;
    target.etPassword = null;
    target.llResetPassword = null;
    target.btnReset = null;
  }
}
