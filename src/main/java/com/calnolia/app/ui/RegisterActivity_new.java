/*
 * Runs phone-number registration: the user enters a phone number, confirms a dialog to request an
 * SMS captcha, then submits captcha and password through RegisterPresenter. The presenter reports
 * back through the IRegisterView callbacks. Success is posted as a Message and handled in
 * handler(), which opens the login screen with the new credentials. A 60-tick RxJava countdown,
 * held in d, disables the captcha button between requests. The countdown is stopped and the
 * buttons are restored on captcha or registration errors and when the activity is destroyed.
 */
package com.calnolia.app.ui;

import android.content.DialogInterface;
import android.content.Intent;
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;

import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.presenter.RegisterPresenter;
import com.calnolia.app.ui.view.IRegisterView;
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

public class RegisterActivity_new extends BaseActivity implements IRegisterView {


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
    private RegisterPresenter presenter;
    /**
     * Subscription for the captcha countdown; it is null until the first confirmed request, and
     * each of its users checks for that.
     */
    private Disposable d;

    /**
     * Countdown length in seconds. getCodeTime takes TIME + 1 ticks, so the label counts 59 down
     * to 1, and the 60th tick (value 0) resets it.
     */
    private Long TIME = 59L;
    private static final int CODE_REPEAT = 10;
    /**
     * what-code matched in handler(); registerSucceed sends it with a String[]{name, pwd} payload.
     */
    private final int MSG_REGISTER_SUCCEED = 0;
    private static final int GET_CAPTCHA_SUCCESS = 11;

    /**
     * Last trimmed phone number read from etPhone. It is set by sendCaptcha and register, and the
     * confirm dialog reads it when building its message and the captcha request.
     */
    private String phone;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_forget_password;
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        presenter = new RegisterPresenter(this);
        setTitleView();
        initView();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData event) {

    }

    @Override
    protected void handler(Message msg) {
        // Only MSG_REGISTER_SUCCEED is acted on; other what-codes fall through with no effect.
        switch (msg.what) {
            case MSG_REGISTER_SUCCEED:
                ToastUtil.showLong(this, "注册成功");
                Intent intent = new Intent(this, LoginActivity.class);
                Bundle b = new Bundle();
                // The payload is the two-element array built in registerSucceed: index 0 is the
                // name and index 1 is the plain password, forwarded as "name" and "pwd" inside a
                // "bundle" extra.
                String[] userInfo = (String[]) msg.obj;
                b.putString("name", userInfo[0]);
                b.putString("pwd", userInfo[1]);
                intent.putExtra("bundle", b);
                startActivity(intent);
                finish();
                break;
        }
    }

    private void setTitleView() {
        titleText.setText("注册");
        titleLeft.setVisibility(View.VISIBLE);
        titleRight.setVisibility(View.INVISIBLE);
        titleLeft.setImageResource(R.drawable.ic_arrow_back_white_24dp);
        titleRight.setImageResource(R.drawable.ic_more_vert_white_24dp);
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterActivity_new.this.finish();
            }
        });
        btnReset.setText("注册");
    }

    private void initView() {
        etPassword.setHint(R.string.hint_prassword);
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 一旦输入字符串能凑成手机号码，就改变获取验证码的样式
                int curPhoneLen = s.toString().trim().length();
                // The highlight is based only on trimmed length. For example, "13800138000" (11
                // chars) turns accent-coloured. The number's format is checked later, in
                // sendCaptcha.
                if (curPhoneLen >= 11) {
                    tvCaptcha.setBackgroundColor(getResources().getColor(R.color.AppAccentColor));
                } else {
                    tvCaptcha.setBackgroundColor(getResources().getColor(R.color.book_cata_select));
                }

                // 清空验证按钮
                if (curPhoneLen == 0) {
                    tvCaptcha.setText("获取验证码");
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void captcha() {
        // 检查网络
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtil.showShort(this, "网络连接失败，请连网后重试");
            return;
        }
        sendCaptcha();
    }

    public void register() {
        String password = etPassword.getText().toString().trim();
        String captcha = etCaptcha.getText().toString().trim();

        // Checks run in this order: captcha present, password present, then password format. The
        // phone number is re-read but not validated here.
        if (captcha.isEmpty()) {
            ToastUtil.showShort(this, "请输入验证码");
            return;
        }

        if (password.isEmpty()) {
            ToastUtil.showShort(this, "必须输入密码");
        } else if (checkInputKey(password)) {
            phone = etPhone.getText().toString().trim();
            Map<String, String> params = new HashMap<>();
            params.put("did", AppContext.getAppDeviceId());
            params.put("mobile", phone);
            params.put("captcha", captcha);
            // Only the MD5 hash of the password goes in the request map. The plain password is
            // passed separately so the presenter can hand it back through registerSucceed for the
            // login screen.
            params.put("password", CyptoUtils.MD5(password));
            presenter.quickRegister(params, password);
        } else {
            ToastUtil.showShort(this, "请输入6-16位的字母、数字、或其组合，区分大小写");
        }
    }

    /**
     * 向服务器请求验证码
     */
    private void sendCaptcha() {
        phone = etPhone.getText().toString().trim();
        if (!TextUtils.isEmpty(phone)) {
            // Accepts 11 digits starting with 1, with restricted second and third digits. For
            // example, "13912345678" matches (1, 39, eight digits), but "12012345678" fails
            // because the second digit is 2. With ^ and $, find() behaves like a full match.
            String regex = "^1([3578][0-9]|4[5-9]|6[2567]|9[1389])[0-9]{8}$";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(phone);
            // 表示已找到与该正则表达式和旧输入序列匹配的子序列。
            if (matcher.find()) {
                // Nothing is sent yet; the request is made only from the dialog's confirm button.
                alterWarning();
            } else {
                ToastUtil.showShort(this, "手机号格式错误");
            }
        } else {
            ToastUtil.showShort(this, "请先输入手机号");
        }
    }

    @Override
    public void registerSucceed(String name, String pwd) {
        // Goes through the handler rather than acting directly, so the toast, navigation and
        // finish() all run from handler().
        Message msg = Message.obtain();
        msg.what = MSG_REGISTER_SUCCEED;
        msg.obj = new String[]{name, pwd};
        handler.sendMessage(msg);
    }

    @Override
    public void registerFailed(String msg) {

    }

    @Override
    public void registerError(String msg) {
        ToastUtil.showShort(this, msg);
        // Stops any countdown and re-enables the captcha button, so the user can request a new
        // code straight away.
        cancelD();
    }

    @Override
    public void getCaptchaSuccess() {
        handler.sendEmptyMessage(GET_CAPTCHA_SUCCESS);
    }

    @Override
    public void getCaptchaError(String msg) {
        ToastUtil.showShort(this, msg);
        // A failed captcha request ends the countdown early, so the user need not wait out the 60
        // seconds.
        cancelD();
    }

    @Override
    public void socketTimeoutError() {

    }

    /**
     * Pattern是一个正则表达式经编译后的表现模式，Matcher对象是一个状态机器，它依据Pattern对象做为匹配模式对字符串展开匹配
     *
     * @param key 密码
     */
    private boolean checkInputKey(String key) {
        // matches() requires the whole password to fit: 6 to 16 ASCII letters or digits. For
        // example, "abc123" passes, while "abc12" (five chars) and "abc_123" (underscore) fail.
        String regex = "([a-zA-Z0-9]{6,16})";
        return Pattern.compile(regex).matcher(key).matches();
    }

    /**
     * 提示 手机号
     */
    private void alterWarning() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("我们将要发送到" + phone + "验证");
        builder.setIcon(R.mipmap.ic_launcher);

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // 确定向服务器申请验证码
                Map<String, String> params = new HashMap<>();
                params.put("mobile", phone);
                params.put("type", "register");
                // The request is sent first, and then the captcha button is disabled and the
                // countdown starts. If the presenter later reports an error, getCaptchaError
                // undoes this through cancelD.
                presenter.sendCaptcha(params);
                // 倒计时
                tvCaptcha.setEnabled(false);
                btnReset.setEnabled(true);
                getCodeTime();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Toast.makeText(RegisterActivity_new.this, "已取消", Toast.LENGTH_SHORT).show();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * 获取验证码倒计时
     */
    private void getCodeTime() {
        // interval(0, 1s) emits 0, 1, 2… starting immediately, and take(60) stops after value 59.
        // Ticks are observed on the main thread because the consumer touches views.
        d = Observable.interval(0, 1, TimeUnit.SECONDS).take(TIME + 1).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                // Remaining seconds: on tick aLong = 0, i = 59 and the label reads "59 获取验证码". On
                // tick 59, i = 0 and the button is restored. The Long is unboxed, so == 0 compares
                // numerically.
                Long i = TIME - aLong;
                if (i == 0) {
                    tvCaptcha.setEnabled(true);
                    btnReset.setEnabled(true);
                    tvCaptcha.setText("获取验证码");
                } else {
                    tvCaptcha.setText(i + " 获取验证码");
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                // On error the stack trace is printed and the subscription disposed. The button
                // stays disabled until cancelD runs.
                d.dispose();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Disposing stops further ticks from updating views after the activity is gone. d is null
        // if no captcha was ever requested.
        if (d != null) {
            d.dispose();
        }
        super.onDestroy();
    }

    /**
     * Shared reset for the error callbacks: it stops the countdown if one exists and puts both
     * buttons and the captcha label back to their idle state.
     */
    private void cancelD() {
        if (d != null) {
            d.dispose();
        }
        tvCaptcha.setEnabled(true);
        btnReset.setEnabled(true);
        tvCaptcha.setText("获取验证码");
    }

}
