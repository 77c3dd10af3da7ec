/*
 * Shows a login dialog whose window and views are built once by the constructor, while the button
 * actions, presenter and message handler are set up on each showLoginDialog call after a
 * permission check. LoginPresenter reports back through the ILoginView methods. Each login result
 * restores the buttons and posts a result code to a UIHandler on the main looper. Its IHandler
 * then shows a toast, or on success closes the dialog, asks the presenter for favorites and may
 * notify the listener. showLoginDialog must run before any result arrives, since it creates the
 * presenter and installs the handler.
 */
package com.calnolia.app.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Message;
import com.google.android.material.textfield.TextInputLayout;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.calnolia.app.R;
import com.calnolia.app.interfaces.IHandler;
import com.calnolia.app.interfaces.UIHandler;
import com.calnolia.app.presenter.LoginPresenter;
import com.calnolia.app.ui.RegisterActivity;
import com.calnolia.app.ui.view.ILoginView;
import com.calnolia.app.utils.CheckPermissionUtils;
import com.calnolia.app.utils.SPUtil;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.app.utils.ToolsUtil;

public class LoginDialog implements ILoginView {

	// 登录成功
	private final int LOGIN_SUCCEED = 0;
	// 登录失败，返回原因
	private final int LOGIN_FAILED = 1;
	// 登录异常
	private final int LOGIN_ERROR = 2;
	// 超时
	private final int LOGIN_TIMEOUT_ERROR = 3;
	/**
	 * Built on the main looper, so result messages are handled on the main thread's queue.
	 */
	protected UIHandler handler;

	private Dialog dialog;
	private Activity context;

	private EditText etUsername;
	private EditText etPassword;
	private TextView tvLoginCancel;
	private TextView tvLogin;
	private TextView tvLoginLoading;
	private TextView tvRegister;

	private LoginListener listener;
	private LoginPresenter presenter;
	/**
	 * Defaults to true; when false, a successful login calls listener.loginCheck, so setListener
	 * must be called before that.
	 */
	private boolean isFav=true;

	TextInputLayout usernameWrapper;
    TextInputLayout passwordWrapper;

	public void setListener(LoginListener listener) {
		this.listener = listener;
	}

	public LoginDialog(Context context) {
		handler = new UIHandler(Looper.getMainLooper());
		// The context must be an Activity, or this cast throws ClassCastException.
		this.context = (Activity) context;
		initView();
	}
	public LoginDialog(Context context,boolean isFav) {
		handler = new UIHandler(Looper.getMainLooper());
		this.context = (Activity) context;
		this.isFav = isFav;
		initView();
	}

	private void initView() {
		dialog = new Dialog(context);
		dialog.setCanceledOnTouchOutside(false);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setContentView(R.layout.dialog_login);
		// 调节Dialog宽
		WindowManager.LayoutParams lp = window.getAttributes();
		int width = ToolsUtil.getScreenWidth();
		// The dialog takes the screen width divided by 1.2, e.g. 1080 px gives 900 px.
		lp.width = (int) (width / 1.2);
		window.setAttributes(lp);

		usernameWrapper = (TextInputLayout)dialog.findViewById(R.id.usernameWrapper);
		passwordWrapper = (TextInputLayout) dialog.findViewById(R.id.passwordWrapper);

		etUsername = (EditText) dialog.findViewById(R.id.username);
		etPassword = (EditText) dialog.findViewById(R.id.password);
		tvLoginCancel = (TextView) dialog.findViewById(R.id.login_cancel);
		tvLogin = (TextView) dialog.findViewById(R.id.login);
		tvLoginLoading = (TextView) dialog.findViewById(R.id.login_loading);
		tvRegister = (TextView) dialog.findViewById(R.id.register);
	}

	/**
	 * 显示登录弹出框
	 */
	public void showLoginDialog() {
		// If this check returns false, nothing is shown and no presenter, handler or click actions
		// are set.
		boolean b=CheckPermissionUtils.requesCallPhonePermissions(context);
		if(b){
			presenter = new LoginPresenter(this);
			setHandler();
			// 生成登录窗口
			if (dialog != null && !dialog.isShowing()) {
				//键盘弹出时调整窗口大小
				dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				dialog.show();
			}

			tvLoginCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					hideInput(view);
					dialog.dismiss();
				}
			});

			tvLogin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					hideInput(view);
					String username = etUsername.getText().toString().trim();
					String password = etPassword.getText().toString().trim();
					// Only calls the presenter when both fields pass; the loading state then
					// disables input until a result callback calls hideLoginLoading.
					boolean isPass = verifyUserMsg(username, password);
					if (isPass) {
						showLoginLoading();
						presenter.accountLogin(username, password, 0);
					}
				}
			});

			tvRegister.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					hideInput(view);
					// Dismisses the dialog before opening registration, so returning from that
					// screen does not show it again.
					dialog.dismiss();
					Intent intent = new Intent(context, RegisterActivity.class);
					context.startActivity(intent);
				}
			});
		}

	}

	private void setHandler() {
		try {
			handler.setHandler(new IHandler() {
				@Override
				public void handleMessage(Message msgHandler) {
					switch (msgHandler.what) {
						// On success the dialog closes and two more presenter requests fetch the
						// favorite catalog and the group key.
						case LOGIN_SUCCEED:
							dialog.dismiss();
							ToastUtil.showShort(context, "登录成功");
							//获取收藏夹目录和分组
							presenter.getFavoriteCatalog();
							presenter.getFavoriteGroupKey();

							// 通知监听者登录完成
							if (!isFav) {
								listener.loginCheck();
							}
							break;
						case LOGIN_FAILED:
							String errorMsg = (String) msgHandler.obj;
							ToastUtil.showLong(context, errorMsg);
							break;

						case LOGIN_ERROR:
							ToastUtil.showLong(context, "登录出现异常");
							break;

						case LOGIN_TIMEOUT_ERROR:
							ToastUtil.showLong(context, "网络连接超时");
							break;
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void loginSucceed() {
		hideLoginLoading();
		SPUtil.put(context,"username", etUsername.getText().toString().trim());
		Message msg = Message.obtain();
		msg.what = LOGIN_SUCCEED;
		handler.sendMessage(msg);
	}
	@Override
	public void loginFailed(String errorMsg) {
		hideLoginLoading();
		Message msg = Message.obtain();
		msg.what = LOGIN_FAILED;
		msg.obj = errorMsg;
		handler.sendMessage(msg);
	}

	@Override
	public void loginError() {
		hideLoginLoading();
		Message msg = Message.obtain();
		msg.what = LOGIN_ERROR;
		handler.sendMessage(msg);
	}

	@Override
	public void socketTimeoutError() {
		hideLoginLoading();
		Message msg = Message.obtain();
		msg.what = LOGIN_TIMEOUT_ERROR;
		handler.sendMessage(msg);
	}

	@Override
	public void getCaptchaSuccess() {

	}

	@Override
	public void getCaptchaError(String error) {
		ToastUtil.showShort(context, error);
	}

	@Override
	public void getCatalogSuccess() {

	}

	@Override
	public void getCatalogError(String errorMsg) {
		ToastUtil.showShort(context, errorMsg);
	}

	/**
	 * Checks both fields so both can show errors at once, clearing an old error on a field that is
	 * now filled. It returns true only when both are non-empty; with both empty, errorMsg ends
	 * with the password message, but each wrapper shows its own.
	 */
	private boolean verifyUserMsg(String username, String password) {
		String errorMsg = null;
		if (username.isEmpty()) {
			errorMsg = "必须输入用户名";
            usernameWrapper.setError(errorMsg);
		}else {
            usernameWrapper.setError(null);
        }
		if (password.isEmpty()) {
			errorMsg = "必须输入密码";
            passwordWrapper.setError(errorMsg);
		}else {
            passwordWrapper.setError(null);
        }
		return errorMsg == null;
	}

	private void hideInput(View v) {
		InputMethodManager imm = ((InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE));
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * Replaces the login and cancel buttons with the loading text, so no second request or cancel
	 * can start while one is pending.
	 */
	private void showLoginLoading() {
		tvLogin.setVisibility(View.GONE);
		tvLoginCancel.setVisibility(View.GONE);
		tvLoginLoading.setVisibility(View.VISIBLE);
		etUsername.setEnabled(false);
		etPassword.setEnabled(false);
	}

	private void hideLoginLoading() {
		tvLogin.setVisibility(View.VISIBLE);
		tvLoginCancel.setVisibility(View.VISIBLE);
		tvLoginLoading.setVisibility(View.GONE);
		etUsername.setEnabled(true);
		etPassword.setEnabled(true);
	}

	/**
	 * 登录完成回调
	 */
	public interface LoginListener {
		public void loginCheck();
	}
}
