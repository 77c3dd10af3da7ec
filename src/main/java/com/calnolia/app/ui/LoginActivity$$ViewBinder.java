/*
 * Connects LoginActivity's view fields and click handlers to the inflated login layout. bind looks
 * up each view by resource id in source, casts it to the field's type and stores it on the target.
 * For clickable views it also attaches a DebouncingOnClickListener that forwards the click to the
 * matching LoginActivity method. unbind later nulls every field that bind assigned. bind has to
 * run after the layout is in place, because each findRequiredView call fails when its id is
 * absent.
 */
package com.calnolia.app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.flyco.tablayout.SegmentTabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.calnolia.app.R;

/**
 * Generic over T so the same binder works for LoginActivity and any subclass. It writes the
 * target's fields directly, which is why LoginActivity declares them package-private.
 */
public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		// The quoted descriptions appear only in the error raised when an id is missing or the
		// view cannot be cast. They name the field or method that needed the view.
		target.iv_back = finder.castView((View) finder.findRequiredView(
				source, R.id.iv_back, "field 'iv_back'"), R.id.iv_back,
				"field 'iv_back'");
		target.username = finder.castView((EditText) finder.findRequiredView(
				source, R.id.username, "field 'username'"), R.id.username,
				"field 'username'");
		target.usernameWrapper = finder.castView(
				(TextInputLayout) finder.findRequiredView(source,
						R.id.usernameWrapper, "field 'usernameWrapper'"),
				R.id.usernameWrapper, "field 'usernameWrapper'");
		target.password = finder.castView((EditText) finder.findRequiredView(
				source, R.id.password, "field 'password'"), R.id.password,
				"field 'password'");
		target.passwordWrapper = finder.castView(
				(TextInputLayout) finder.findRequiredView(source,
						R.id.passwordWrapper, "field 'passwordWrapper'"),
				R.id.passwordWrapper, "field 'passwordWrapper'");
		target.ll_username_login = finder.castView((LinearLayout) finder
				.findRequiredView(source, R.id.ll_username_login,
						"field 'll_username_login'"),
				R.id.ll_username_login, "field 'll_username_login'");

		target.et_phone_num = finder.castView((EditText) finder
						.findRequiredView(source, R.id.et_phone_num,
								"field 'et_phone_num'"),
				R.id.et_phone_num, "field 'et_phone_num'");

		// A view that is both a field and a click target is looked up once into a local. The same
		// instance then receives the field assignment and the listener, and the description names
		// both uses.
		View btn_check = finder.findRequiredView(source,
				R.id.btn_check, "field 'btn_check' and method 'checkNumber'");
		target.btn_check = finder.castView((TextView) btn_check,
				R.id.btn_check, "field 'btn_check'");
		// DebouncingOnClickListener ignores further debounced clicks until the main thread has run
		// once more. A fast double tap therefore calls checkNumber only once.
		btn_check.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.checkNumber();

			}
		});

		target.et_checkecode = finder.castView((EditText) finder
						.findRequiredView(source, R.id.et_checkecode,
								"field 'et_checkecode'"),
				R.id.et_checkecode, "field 'et_checkecode'");
		target.ll_phone_login = finder.castView((LinearLayout) finder
				.findRequiredView(source, R.id.ll_phone_login,
						"field 'll_phone_login'"),
				R.id.ll_phone_login, "field 'll_phone_login'");

		target.btnLogin = finder.castView((AppCompatButton) finder
				.findRequiredView(source, R.id.btn_login,
						"field 'btnLogin'"), R.id.btn_login,
				"field 'btnLogin'");

		target.viewPagerTab = finder
				.castView((SegmentTabLayout) finder
								.findRequiredView(source, R.id.viewpager_tab_login,
										"field 'viewPagerTab'"),
						R.id.viewpager_tab_login, "field 'viewPagerTab'");

		target.tvTitleLogin = finder.castView((TextView) finder
						.findRequiredView(source, R.id.tv_title_login,
								"field 'tvTitleLogin'"),
				R.id.tv_title_login, "field 'tvTitleLogin'");

		target.tvLogin = finder.castView((TextView) finder
						.findRequiredView(source, R.id.tv_login,
								"field 'tvLogin'"), R.id.tv_login,
				"field 'tvLogin'");

		// The three social-login icons follow the same pattern. Each forwards to its own method,
		// which sets loginType before the agreement check.
		View btn_sina = finder.findRequiredView(source,
				R.id.login_sina, "field 'loginsina' and method 'login_sina'");

		target.loginsina = finder.castView((ImageView) btn_sina,
				R.id.login_sina, "field 'loginsina'");
		btn_sina.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.login_sina();

			}
		});

		View btn_wx = finder.findRequiredView(source,
				R.id.login_weixin,
				"field 'loginweixin' and method 'login_weixin'");

		target.loginweixin = finder
				.castView((ImageView) btn_wx, R.id.login_weixin,
						"field 'loginweixin'");
		btn_wx.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.login_weixin();
			}
		});

		View btn_qq = finder.findRequiredView(source,
				R.id.login_qq, "field 'loginqq' and method 'login_qq'");

		target.loginqq = finder.castView((ImageView) btn_qq,
				R.id.login_qq, "field 'loginqq'");
		btn_qq.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.login_qq();
			}
		});
		target.checkBox =finder.castView((AppCompatCheckBox)finder.findRequiredView(source,
				R.id.checkbox,"field 'checkBox'"),R.id.checkbox,"field 'checkBox'");

		// Both agreement links share agreement(View) and pass the clicked view, so that method
		// tells them apart by its id.
		View agreement1=finder.findRequiredView(source,
				R.id.user_agreement1,"field 'agreement1' and method 'agreement'");
		target.agreement1=finder.castView((TextView)agreement1,R.id.user_agreement1,"field 'agreement1'");
		agreement1.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.agreement(p0);
			}
		});
		View agreement2=finder.findRequiredView(source,
				R.id.user_agreement2,"field 'agreement2' and method 'agreement'");
		target.agreement2=finder.castView((TextView)agreement2,R.id.user_agreement2,"field 'agreement2'");
		agreement2.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.agreement(p0);
			}
		});

		// Register and forgot-password are bound only for clicks. No field receives these views,
		// so unbind has nothing to clear for them.
		View btn_register = finder.findRequiredView(source,
				R.id.tv_register, "method 'register'");
		btn_register.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.register();
			}
		});
		View btn_forgetpassword = finder.findRequiredView(source,
				R.id.tv_forget_password, "method 'forgetPassword'");
		btn_forgetpassword.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.forgetPassword();
			}
		});
	}

	/**
	 * Nulls the same set of fields that bind assigned, so the activity no longer references its
	 * views. The click listeners stay attached to the views themselves.
	 */
	@Override
	public void unbind(T target) {
		target.iv_back = null;
		target.username = null;
		target.usernameWrapper = null;
		target.password = null;
		target.passwordWrapper = null;
		target.ll_username_login = null;
		target.et_phone_num = null;
		target.btn_check = null;
		target.et_checkecode = null;
		target.ll_phone_login = null;
		target.btnLogin = null;
		target.viewPagerTab = null;
		target.tvTitleLogin = null;
		target.tvLogin = null;
		target.loginsina = null;
		target.loginweixin = null;
		target.loginqq = null;
		target.checkBox=null;
		target.agreement1=null;
		target.agreement2=null;
	}

}
