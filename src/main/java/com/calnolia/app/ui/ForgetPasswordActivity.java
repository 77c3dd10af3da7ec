/*
 * Resets a forgotten password with an SMS code sent to the entered phone number. Tapping the code
 * button checks the network, validates the number and asks for confirmation. On confirmation it
 * sends the request with type resetpwd, disables the code button and starts a countdown whose
 * subscription is kept in d. The reset button validates the code and password, then sends mobile,
 * captcha and the password passed through CyptoUtils.MD5 to the presenter. The countdown is
 * disposed when the phone field is cleared, on a code error and in onDestroy.
 */
package com.calnolia.app.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;

import com.calnolia.app.R;
import com.calnolia.app.presenter.ForgetPasswordPersenter;
import com.calnolia.app.ui.view.ForgetPresswordView;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.app.widget.TranslucentStateBar.StateBarLinearLayout;
import com.calnolia.base.bean.MData;
import com.calnolia.base.utils.CyptoUtils;
import com.calnolia.base.utils.NetworkUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ForgetPasswordActivity extends BaseActivity implements ForgetPresswordView {

    ImageView titleLeft;
    TextView titleText;
    ImageView titleRight;
    TextView titleRightTv;
    StateBarLinearLayout titleLayout;
    EditText etPhone;
    EditText etCaptcha;
    TextView tvCaptcha;
    LinearLayout llCaptcha;
    EditText etPassword;
    LinearLayout llResetPassword;
    AppCompatButton btnReset;

    private ForgetPasswordPersenter persenter;
    private static final int CODE_REPEAT = 10;
    private static final int GET_CAPTCHA_SUCCESS = 11;
    /**
     * Subscription of the running countdown; it stays null until the first code request.
     */
    private Disposable d;
    /**
     * Countdown start in seconds; getCodeTime takes TIME + 1 ticks so the display runs from 59
     * down to 0.
     */
    private Long TIME = 59L;
    /**
     * Trimmed phone number, stored by sendCaptcha and reused by the confirmation dialog and the
     * reset request.
     */
    private String phone;

    @Override
    protected void handler(Message msg) {

    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_forget_password;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData event) {

    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        persenter = new ForgetPasswordPersenter(this);
        setTitleView();
        initView();
    }

    private void initView() {
        etPhone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Length is taken after trimming, so spaces alone count as empty. Eleven or more
                // characters switch the code button to the accent color, and fewer switch it to
                // the other color.
                int phoneLength = s.toString().trim().length();
                if (phoneLength >= 11) {
                    tvCaptcha.setBackgroundColor(getResources().getColor(R.color.AppAccentColor));
                } else {
                    tvCaptcha.setBackgroundColor(getResources().getColor(R.color.book_cata_select));
                }
                // Clearing the field stops any countdown and re-enables both buttons, so a new
                // number can request a code at once.
                if (phoneLength == 0) {
                    if (null != d) {
                        d.dispose();
                    }
                    tvCaptcha.setEnabled(true);
                    btnReset.setEnabled(true);
                    tvCaptcha.setText("发送验证码");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void captcha() {
        // Without a network no request is made; the user only sees a toast.
        if (!NetworkUtils.isNetworkAvailable(ForgetPasswordActivity.this)) {
            ToastUtil.showShort(ForgetPasswordActivity.this, "网络连接失败，请连网后重试");
            return;
        }
        sendCaptcha();
    }

    public void reset() {
        resetPassword();
    }

    @Override
    public void getCaptchaSuccess() {
        handler.sendEmptyMessage(GET_CAPTCHA_SUCCESS);
    }

    @Override
    public void getCaptchaError(String msg) {
        ToastUtil.showShort(ForgetPasswordActivity.this, msg);
        // Stops the countdown and restores the code button so the user can ask for a code again
        // right away.
        cancelD();
    }

    @Override
    public void resetPasswordSuccess() {
        ToastUtil.showShort(ForgetPasswordActivity.this, "密码重置成功！");
        // The screen closes only on the success callback.
        finish();
    }

    @Override
    public void resetPasswordError(String msg) {
        ToastUtil.showShort(ForgetPasswordActivity.this, msg);
    }

    private void setTitleView() {
        titleText.setText("忘记密码");
        titleLeft.setVisibility(View.VISIBLE);
        titleRight.setVisibility(View.INVISIBLE);
        titleLeft.setImageResource(R.drawable.ic_arrow_back_white_24dp);
        titleRight.setImageResource(R.drawable.ic_more_vert_white_24dp);

        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void sendCaptcha() {
        phone = etPhone.getText().toString().trim();
        // An empty number and a badly formed one get different toasts; only a valid number reaches
        // the confirmation dialog.
        if (!TextUtils.isEmpty(phone)) {
            // Accepts exactly 11 digits: one of the listed three-digit prefixes followed by eight
            // digits. The pattern is anchored at both ends, so longer or shorter input fails.
            Pattern p = Pattern
                    .compile("^((13[0-9])|(14[5,7,9])|(15([0-3]|[5-9]))|(17[0,1,3,5,6,7,8])|(18[0-9])|(19[8|9])|(16[6]))\\d{8}$");
            Matcher m = p.matcher(phone);
            if (m.find()) {
                alterWarning();
            } else {
                ToastUtil.showShort(ForgetPasswordActivity.this, "手机号格式错误");
            }
        } else {
            ToastUtil.showShort(ForgetPasswordActivity.this, "请先输入手机号");
        }
    }

    private void resetPassword() {
        String password = etPassword.getText().toString().trim();
        String captcha = etCaptcha.getText().toString().trim();
        // Checks run in order: the code, then whether a password is present, then its format; only
        // the first failing check shows a toast.
        if (captcha.isEmpty()) {
            ToastUtil.showShort(ForgetPasswordActivity.this, "请输入验证码");
        } else if (password.isEmpty()) {
            ToastUtil.showShort(ForgetPasswordActivity.this, "必须输入密码");
        } else if (checkInputKey(password)) {
            // The phone is re-read from the field rather than taken from the code request, so
            // editing it after the code was sent changes what is submitted.
            phone = etPhone.getText().toString().trim();
            Map<String, String> map = new HashMap<String, String>();
            map.put("mobile", phone);
            map.put("captcha", captcha);
            map.put("password", CyptoUtils.MD5(password));
            persenter.resetPassword(map);
        } else {
            ToastUtil.showShort(ForgetPasswordActivity.this, "请输入6-16位的字母、数字、或其组合，区分大小写");
        }
    }

    /**
     * 检查用户输入的密码
     */
    private boolean checkInputKey(String keyWord) {
        // matches() requires the whole string to fit, so only 6 to 16 ASCII letters or digits
        // pass: abc12 fails on length and abc_123 fails on the underscore.
        Pattern p = Pattern.compile("([a-zA-Z0-9]{6,16})");
        Matcher m = p.matcher(keyWord);
        return m.matches();
    }

    private void alterWarning() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ForgetPasswordActivity.this);
        builder.setTitle("提示");
        builder.setMessage("我们将要发送到" + phone + "验证");
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Map<String, String> map = new HashMap<>();
                map.put("mobile", phone);
                map.put("type", "resetpwd");
                // The request is sent before the button is disabled and the countdown starts; a
                // failure reported later through getCaptchaError undoes both.
                persenter.sendCaptcha(map);
                // 设置获取短信验证码按钮不可点击
                tvCaptcha.setEnabled(false);
                btnReset.setEnabled(true);
                getCodeTime();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Toast.makeText(ForgetPasswordActivity.this, "已取消", Toast.LENGTH_SHORT).show();
            }
        });
        builder.create().show();

    }

    private void getCodeTime() {

        // Ticks start immediately and then come every second; take(TIME + 1) keeps 60 ticks, with
        // o running from 0 to 59. The label shows 59 - o, so the first tick shows 59 and the tick
        // with o = 58 shows 1. At o = 59 the value reaches 0, which re-enables the button instead
        // of showing a number.
        d = Observable.interval(0, 1, TimeUnit.SECONDS).take(TIME + 1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(@NonNull Long o) throws Exception {
                        Long time = TIME - o;
                        if (time == 0) {
                            tvCaptcha.setEnabled(true);
                            btnReset.setEnabled(true);
                            tvCaptcha.setText("获取验证码");
                        } else {
                            tvCaptcha.setText(time + " " + "获取验证码");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        d.dispose();
                    }
                });


    }

    /**
     * Stops the countdown if one was started and puts the code button back in its enabled state
     * with its idle label.
     */
    private void cancelD() {
        if (null != d) {
            d.dispose();
        }
        tvCaptcha.setEnabled(true);
        btnReset.setEnabled(true);
        tvCaptcha.setText("获取验证码");
    }

    @Override
    protected void onDestroy() {
        // Disposing here stops the interval from updating views after the activity is gone.
        if (null != d) {
            d.dispose();
        }
        super.onDestroy();
    }
}
