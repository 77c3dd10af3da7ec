/*
 * Runs the login screen: account-and-password login, SMS-code login, and QQ, WeChat or Weibo
 * sign-in, all gated by the privacy checkbox in checkAggrement. Requests go to LoginPresenter, and
 * results come back through the ILoginView callbacks. Each callback only wraps a what code in a
 * Message and sends it through handler, and handler(Message) does the UI and follow-up work.
 * loginType (0 account, 1 QQ, 2 WeChat, 3 Weibo, 4 SMS) is set by the tabs, buttons and auth
 * callbacks, then read to decide what to store and which platform to name.
 */
package com.calnolia.app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.android.material.textfield.TextInputLayout;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.presenter.LoginPresenter;
import com.calnolia.app.ui.view.ILoginView;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.TaskLog;
import com.calnolia.base.bean.entity.UserInfo;
import com.calnolia.base.bean.gen.TaskLogDao;
import com.calnolia.base.config.AppConfig;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.global.GlobalDialogWeb;
import com.calnolia.base.utils.MMKVUtils;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能描述 登录界面
 */
public class LoginActivity extends BaseActivity implements ILoginView {

    /**
     * what codes for the Message switch in handler(Message). They must stay distinct from one
     * another, because one switch dispatches all of them.
     */
    private final int LOGIN_SUCCEED = 0;
    private final int LOGIN_FAILED = 1;
    private final int LOGIN_ERROR = 2;
    private final int LOGIN_TIMEOUT_ERROR = 3;
    private final int ACCREDIT_COMPLETE = 4;
    private final int ACCREDIT_ERROR = 5;
    private final int ACCREDIT_CANCEL = 6;
    private final int REQUEST_SMS_PERMISSION = 111;
    private static final int GET_CAPTCHA_SUCCESS = 112;
    private static final int PLATFORM_COMPLETE = 11;
    private static final int PLATFORM_ERROR = 12;
    private static final int PLATFORM_CANCEL = 13;

    /**
     * Assigned by LoginActivity$$ViewBinder, which is why these fields are package-private. They
     * are null until binding has run.
     */
    ImageView iv_back;
    EditText username;
    TextInputLayout usernameWrapper;
    EditText password;
    TextInputLayout passwordWrapper;
    LinearLayout ll_username_login;
    EditText et_phone_num;
    TextView btn_check;
    EditText et_checkecode;
    LinearLayout ll_phone_login;
    AppCompatButton btnLogin;
    SegmentTabLayout viewPagerTab;
    TextView tvTitleLogin;
    TextView tvLogin;
    ImageView loginsina;
    ImageView loginweixin;
    ImageView loginqq;
    AppCompatCheckBox checkBox;
    TextView agreement1;
    TextView agreement2;
    private LoginPresenter presenter;
    String usernameString = "";
    /**
     * Highest countdown value. getCodeTime takes timeCount + 1 ticks, so the label counts from 59
     * down to 0.
     */
    private Long timeCount = 59L;
    /**
     * The live countdown subscription. getCodeTime replaces it, and cancelD and onDestroy dispose
     * it.
     */
    private Disposable d;
    private String phone;
    private String qcSign;
    /**
     * Starts true to match tab 1 (SMS), which initViewPager selects first. userLogin branches on
     * this flag.
     */
    private boolean isSmsLogin = true;
    private String[] pagerTitle;
    /**
     * Starts at 4 (SMS) to agree with isSmsLogin. It is written by click handlers and by
     * authListener, and read in handler(Message).
     */
    private volatile int loginType = 4;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_login;
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        // The presenter must exist before initView, because the bundle path there can call
        // accountLogin straight away.
        presenter = new LoginPresenter(this);
        initView();
    }

    private void initView() {
        // When present, qcSign is forwarded to ConfirmActivity after a successful login.
        qcSign = this.getIntent().getStringExtra("qcSign");
        Bundle extras = getIntent().getBundleExtra("bundle");

        setTitleView();
        setEditText();

        // Account and SMS submits both go through checkAggrement(4), so the checkbox is enforced
        // before userLogin runs.
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(LoginActivity.this)) {
                    ToastUtil.showShort(LoginActivity.this, "网络连接失败，请连网后重试");
                    return;
                } else {
                    checkAggrement(4);
                }
            }
        });
        // A "bundle" extra with name and pwd starts an account login immediately. The button is
        // disabled with a busy label until a LOGIN_* result calls initButtonShow. These setText
        // calls run before the watchers below are registered, so they do not change the button
        // state.
        if (extras != null) {
            String[] data = {extras.getString("name"), extras.getString("pwd")};
            loginType = 0;
            Log.e("LoginActivity", data[0] + "--" + loginType);
            username.setText(data[0]);
            password.setText(data[1]);
            btnLogin.setEnabled(false);
            btnLogin.setText("正在登录中...");
            presenter.accountLogin(data[0], data[1], loginType);
        }

        et_phone_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Get-code needs at least 11 trimmed characters; with ten digits it stays
                // disabled. The number's format is only checked later, in sendCheckNumber. Login
                // needs both the phone and the code to be non-empty.
                int numLength = s.toString().trim().length();
                boolean phoneChange = getPhoneNumberChange();
                boolean codeChange = getCodeChange();
                btn_check.setEnabled(numLength >= 11 && phoneChange);
                btnLogin.setEnabled(phoneChange && codeChange);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_checkecode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Applies the same phone-and-code rule from afterTextChanged, so typing a code
                // enables login once a phone number is present.
                boolean phoneChange = getPhoneNumberChange();
                boolean codeChange = getCodeChange();
                btnLogin.setEnabled(phoneChange && codeChange);
            }
        });
        username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //登录账户
                int userLength = s.toString().trim().length();

                //密码
                int passLength = password.getText().toString().trim().length();

                // Both fields must be non-empty after trimming. A password made only of spaces
                // keeps the button disabled.
                btnLogin.setEnabled(userLength > 0 && passLength > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

        //密码框中输入的内容是否发生了改变
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int passLength = s.toString().trim().length();

                int userLength = username.getText().toString().trim().length();

                btnLogin.setEnabled(userLength > 0 && passLength > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Reports only whether the trimmed phone field is non-empty; length and format are checked
     * elsewhere.
     */
    private boolean getPhoneNumberChange() {
        String numberChange = et_phone_num.getText().toString().trim();
        return !TextUtils.isEmpty(numberChange);
    }

    private boolean getCodeChange() {
        String codeChange = et_checkecode.getText().toString().trim();
        return !TextUtils.isEmpty(codeChange);
    }

    private void initViewPager() {
        // Tab 1 (SMS) is selected first, matching the initial isSmsLogin and loginType. Each
        // selection swaps the two input panels and sets both flags together.
        pagerTitle = new String[]{"账号登录", "手机快捷登录"};
        viewPagerTab.setTabData(pagerTitle);
        viewPagerTab.setCurrentTab(1);
        viewPagerTab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                if (position == 0) {
                    ll_phone_login.setVisibility(View.GONE);
                    ll_username_login.setVisibility(View.VISIBLE);
                    isSmsLogin = false;
                    loginType = 0;
                } else if (position == 1) {
                    ll_phone_login.setVisibility(View.VISIBLE);
                    ll_username_login.setVisibility(View.GONE);
                    isSmsLogin = true;
                    loginType = 4;
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

    }

    private void setTitleView() {
        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips between the two modes and relabels the title and the link, so the link
                // always names the mode not currently shown. The flags are set in the same step as
                // the panels.
                isSmsLogin = !isSmsLogin;
                if (isSmsLogin) {
                    tvTitleLogin.setText("手机快捷登录");
                    tvLogin.setText("账号登录");
                    ll_phone_login.setVisibility(View.VISIBLE);
                    ll_username_login.setVisibility(View.GONE);
                    isSmsLogin = true;
                    loginType = 4;
                } else {
                    tvTitleLogin.setText("账号登录");
                    tvLogin.setText("手机快捷登录");
                    ll_phone_login.setVisibility(View.GONE);
                    ll_username_login.setVisibility(View.VISIBLE);
                    isSmsLogin = false;
                    loginType = 0;
                }
            }
        });
        initViewPager();
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Hides the keyboard after super.finish. This covers the back icon and the finish at the end
     * of a successful login.
     */
    @Override
    public void finish() {
        super.finish();
        hideSoftKeyboard();
    }

    public void hideSoftKeyboard() {
        // Only a focused view gives a window token to close the keyboard from. With nothing
        // focused, the call is skipped.
        View localView = this.getCurrentFocus();
        if (localView != null) {
            ((InputMethodManager) this.getSystemService("input_method"))
                    .hideSoftInputFromWindow(
                            localView.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void setEditText() {
        //未聚焦，hint保留未编辑状态，不会缩小向上移动
        usernameWrapper.setHint("用户名/手机号/邮箱");
        // Prefills the username that LOGIN_SUCCEED stored for account logins, and moves the cursor
        // to its end. Other login types store an empty string, so the field starts blank after
        // them.
        String username_mmkv = (String) MMKVUtils.get("username", "");
        username.setText(username_mmkv);
        username.setSelection(username_mmkv.length());
        //未聚焦，hint保留未编辑状态，不会缩小向上移动
        passwordWrapper.setHint("密码");

    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData mData) {
        int type = mData.type;

    }

    // 登录界面的微信登录按钮
    public void login_weixin() {
        // Sets loginType before the agreement check so cancel and error toasts name WeChat.
        // onComplete sets it again from the platform it reports.
        loginType = 2;
        checkAggrement(2);
    }

    public void login_qq() {
        loginType = 1;
        checkAggrement(1);
    }

    /**
     * Stores the trimmed number in the phone field, which sendCheckNumber checks and
     * alterWarning's dialog reads.
     */
    public void checkNumber() {
        if (!NetworkUtils.isNetworkAvailable(LoginActivity.this)) {
            ToastUtil.showShort(this, "网络连接失败，请连网后重试");
            return;
        }
        phone = et_phone_num.getText().toString().trim();
        sendCheckNumber(phone);
    }

    public void login_sina() {
        loginType = 3;
        checkAggrement(3);
    }

    /**
     * 登录按钮提交
     */
    private void userLogin() {
        String codeNumber;
        // isSmsLogin picks the path, and loginType is re-set to agree with it before the presenter
        // call.
        if (isSmsLogin) {
            loginType = 4;
            phone = et_phone_num.getText().toString();
            codeNumber = et_checkecode.getText().toString();
            // All whitespace is removed from the code, so "12 34" becomes "1234". An empty result
            // shows a prompt instead of calling mobileLogin.
            codeNumber = codeNumber.replaceAll("\\s", "");
            if (!TextUtils.isEmpty(codeNumber)) {
                presenter.mobileLogin(phone, codeNumber, loginType);
            } else {
                ToastUtil.showShort(this, "请输入验证码后再提交");
            }

        } else {
            // Closes the input method, rejects an empty user or password, then disables the button
            // with a busy label. The LOGIN_FAILED, LOGIN_ERROR and LOGIN_TIMEOUT_ERROR cases
            // restore it through initButtonShow.
            ToolsUtil.closeInputMethod(this);
            loginType = 0;
            String user = username.getText().toString().trim();
            String pass = password.getText().toString().trim();
            if (user.length() <= 0 || pass.length() <= 0) {
                ToastUtil.showShort(this, "用户名或密码不能为空");
                return;
            }
            btnLogin.setEnabled(false);
            btnLogin.setText("正在登录中...");
            presenter.accountLogin(user, pass, loginType);
        }
    }

    /**
     * 创建处理登录界面UI的Handle
     */
    @Override
    protected void handler(Message msg) {
        // Every what code sent by this class's callbacks is dispatched here. LOGIN_* codes come
        // from the presenter callbacks, PLATFORM_* from authListener, and GET_CAPTCHA_SUCCESS from
        // getCaptchaSuccess.
        switch (msg.what) {
            case LOGIN_SUCCEED:
                // Stops any code countdown and re-enables both buttons before the rest of the
                // success work.
                cancelD();
                // Only account logins (type 0) remember the username. Every other type stores an
                // empty string, so setEditText shows a blank field next time.
                if (loginType == 0) {
                    usernameString = username.getText().toString().trim();
                    MMKVUtils.put("username", usernameString);
                } else {
                    MMKVUtils.put("username", "");
                }
                ToastUtil.showLong(LoginActivity.this, "登录成功");
                //获取用户目录
                presenter.getFavoriteCatalog();
                //用户分组key列表
                presenter.getFavoriteGroupKey();
                // 获取用户目录和笔记版本号
                presenter.getNoteBookVersion();

                //登录之后获取用户信息 验证是否有模式权限
                UserInfo info = DaoUtils.getUserinf();
                initButtonShow();
                // If distActivity returns false, the user goes to PurchaseAuthorizationActivity.
                // Otherwise a qcSign from the launching intent goes to ConfirmActivity. Without
                // one, an MData of type 802 is posted on EventBus.
                if (!distActivity()) {
                    // * 在这里控制没有权限的用户点击登陆之后的界面跳转
                    startActivity(new Intent(this, PurchaseAuthorizationActivity.class));
                } else {
                    //传递激活码
                    if (!TextUtils.isEmpty(qcSign)) {
                        Intent intent = new Intent(LoginActivity.this, ConfirmActivity.class);
                        intent.putExtra("qcsign", qcSign);
                        startActivity(intent);
                    } else {
                        MData mData = new MData();
                        mData.type = 802;
                        EventBus.getDefault().post(mData);
                    }
                }
                // Reconciles share-task rows; a row with an empty Uid is one created while logged
                // out. If such a row exists and the user has none of their own, it is reassigned
                // to the user's uid; if the user already has one, the blank row is left alone.
                // With no blank row, a new row is inserted from the JSON in share_param, or with a
                // count of 6 and a score of 0.5 when nothing is saved.
                TaskLog taskLog = AppContext.getInstance().getDaoSession().getTaskLogDao().queryBuilder()//本地未登录时的分享任务uid为空
                        .where(TaskLogDao.Properties.Uid.eq("")).limit(1).offset(0).unique();
                if (taskLog != null) {//存在没有登录状态下的分享任务
                    TaskLog task = AppContext.getInstance().getDaoSession().getTaskLogDao().queryBuilder()//本地查询当前分享任务有无属于自己的一条
                            .where(TaskLogDao.Properties.Uid.eq(info.getUid())).limit(1).offset(0).unique();
                    if (task == null) {//没有属于自己的分享任务，把未登录的任务归到当前用户
                        taskLog.setUid(info.getUid());
                        AppContext.getInstance().getDaoSession().getTaskLogDao().update(taskLog);
                    }
                } else {//此用户没有分享任务进入登录之前
                    String shareTask = (String) MMKVUtils.get("share_param", "");
                    if (!TextUtils.isEmpty(shareTask)) {//本地有分享任务
                        JSONObject jSonObject = JSON.parseObject(shareTask);
                        // A null or empty JSON object inserts nothing. Otherwise share_times and
                        // share_score become the count and score of the new row.
                        if (jSonObject != null && jSonObject.size() > 0) {
                            int shareTimes = jSonObject.getInteger("share_times");
                            float shareScore = jSonObject.getFloatValue("share_score");
                            TaskLog log = new TaskLog();
                            log.setCompleteCount(shareTimes);
                            log.setCreateDate(ToolsUtil.getCurrentTime());
                            log.setTaskScore(shareScore);
                            log.setTaskState(0);
                            log.setTaskDate(ToolsUtil.getCurrentTime());
                            AppContext.getInstance().getDaoSession().getTaskLogDao().insertInTx(log);
                        }
                    } else {
                        TaskLog log = new TaskLog();
                        log.setCompleteCount(6);
                        log.setCreateDate(ToolsUtil.getCurrentTime());
                        log.setTaskScore(0.5d);
                        log.setTaskState(0);
                        log.setTaskDate(ToolsUtil.getCurrentTime());

                        AppContext.getInstance().getDaoSession().getTaskLogDao().insertInTx(log);
                    }

                }
                //通知页面更新当前用户信息
                //登录成功，通知获取笔记
                Intent intent = new Intent("com.jianbiaoku.action.ref.syn_cloud_note");
                // Once the local data is settled, a local broadcast and a refreshUserInfo script
                // call announce the login. The activity then finishes.
                LocalBroadcastManager.getInstance(LoginActivity.this).sendBroadcast(intent);
                GlobalDialogWeb.loadScript(LoginActivity.this,"refreshUserInfo");
                finish();

                break;
            case LOGIN_FAILED:
                ToastUtil.showLong(LoginActivity.this, (String) msg.obj);
                initButtonShow();
                break;
            case LOGIN_ERROR:
                ToastUtil.showLong(LoginActivity.this, "登录出现异常");
                initButtonShow();
                break;
            case LOGIN_TIMEOUT_ERROR:
                ToastUtil.showLong(LoginActivity.this, "网络连接超时");
                initButtonShow();
                break;
            case PLATFORM_COMPLETE:
                // For social logins, the profile map from onComplete supplies the name and icon.
                // otherID prefers unionid and falls back to uid, so a map with an empty unionid
                // and uid "u1" sends "u1". openid is passed as a separate argument. With loginType
                // 4, this case only clears the stored username.
                if (loginType != 4) {
                    // 用户关键词：暂为空
                    String userKeyWord = "";
                    Map<String, String> obj = (Map<String, String>) msg.obj;

                    if (obj != null) {
                        // 获取用户名
                        String userName = obj.get("name");
                        // 获取头像
                        String userIcon = obj.get("iconurl");
                        // 获取unionid，没有时使用uid
                        String unionId = obj.get("unionid");
                        String weiXinID = obj.get("openid");
                        String otherID = TextUtils.isEmpty(unionId) ? obj.get("uid") : unionId;
                        presenter.otherLogin(weiXinID, otherID, userName, userIcon, userKeyWord, loginType);
                    }
                } else {
                    // 把username置空
                    MMKVUtils.put("username", "");
                }
                break;
            case PLATFORM_CANCEL:
                String account2 = "";
                // Names the platform from loginType, or leaves the name blank for 0 or 4.
                // Afterwards loginType is reset to 4.
                switch (loginType) {
                    case 1:
                        account2 = "QQ";
                        break;
                    case 2:
                        account2 = "微信";
                        break;
                    case 3:
                        account2 = "微博";
                        break;
                }
                loginType = 4;
                ToastUtil.showShort(LoginActivity.this, "您已取消" + account2 + "登陆");
                break;
            case PLATFORM_ERROR:
                String account = "";
                // Uses the same platform naming as the cancel case, but leaves loginType
                // unchanged.
                switch (loginType) {
                    case 1:
                        account = "QQ";
                        break;
                    case 2:
                        account = "微信";
                        break;
                    case 3:
                        account = "微博";
                        break;
                }
                ToastUtil.showShort(LoginActivity.this, account + "登陆失败，请稍后重试");
                break;
            case GET_CAPTCHA_SUCCESS:
                ToastUtil.showShort(LoginActivity.this, "验证码已发出,请注意查收");
                break;
            // arg1 and obj are read into locals, but only the generic toast is shown.
            case ACCREDIT_ERROR:
                ToastUtil.showShort(LoginActivity.this, "第三方登录失败");
                int errorPlatform = msg.arg1;
                Throwable t = (Throwable) msg.obj;
                break;
            case ACCREDIT_CANCEL:
                int cancelPlatform = msg.arg1;
                ToastUtil.showShort(LoginActivity.this, "第三方登录取消");
                break;

        }
    }

    /**
     * Each result callback only builds a Message and sends it through handler; the view work
     * happens in the matching case of handler(Message).
     */
    @Override
    public void loginSucceed() {
        // 发送成功消息
        Message message = Message.obtain();
        message.what = LOGIN_SUCCEED;
        handler.sendMessage(message);
    }

    @Override
    public void loginFailed(String msg) {
        // 发送失败消息
        Message message = Message.obtain();
        message.what = LOGIN_FAILED;
        message.obj = msg;
        handler.sendMessage(message);
    }

    @Override
    public void loginError() {
        // 发送出错消息
        Message message = Message.obtain();
        message.what = LOGIN_ERROR;
        handler.sendMessage(message);
    }

    @Override
    public void socketTimeoutError() {
        // 发送超时错误消息
        Message message = Message.obtain();
        message.what = LOGIN_TIMEOUT_ERROR;
        handler.sendMessage(message);
    }

    @Override
    public void getCatalogSuccess() {

    }

    @Override
    public void getCatalogError(String msg) {
        // The catalog and captcha error callbacks show their toast directly instead of going
        // through handler.
        ToastUtil.showShort(LoginActivity.this, msg);
    }

    @Override
    public void getCaptchaSuccess() {
        handler.sendEmptyMessage(GET_CAPTCHA_SUCCESS);

    }

    @Override
    public void getCaptchaError(String msg) {
        ToastUtil.showShort(LoginActivity.this, msg);

    }

    /**
     * 初始化登录按钮的样式显示
     */
    private void initButtonShow() {
        // Puts the login button back to its idle state after a busy label or a disabled state set
        // during a request.
        btnLogin.setEnabled(true);
        btnLogin.setText("登录");
    }

    /**
     * 转到注册界面的事件处理
     */
    public void register() {
        if (!NetworkUtils.isNetworkAvailable(LoginActivity.this)) {
            ToastUtil.showShort(LoginActivity.this, "网络连接失败，请连网后重试");
        } else {
            // 跳转到注册界面
            Intent i = new Intent(LoginActivity.this, RegisterActivity_new.class);
            startActivity(i);
        }
    }

    /**
     * 转到忘记密码界面的事件处理
     */
    public void forgetPassword() {
        if (!NetworkUtils.isNetworkAvailable(LoginActivity.this)) {
            ToastUtil.showShort(LoginActivity.this, "网络连接失败，请连网后重试");
        } else {
            // 跳转到忘记密码界面
            Intent i = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
            startActivity(i);
        }
    }

    /**
     * Both agreement links land here. The clicked view's id chooses which AppConfig address opens
     * in the browser, and any other id does nothing.
     */
    public void agreement(View view) {
        switch (view.getId()) {

            case R.id.user_agreement1:
                ToolsUtil.openBrowser(LoginActivity.this, AppConfig.SERVICE);
                break;
            case R.id.user_agreement2:
                ToolsUtil.openBrowser(LoginActivity.this, AppConfig.AGREEMENT);
                break;
        }
    }

    /**
     * 判断登录后是否无需跳转到购买授权页面
     */
    public boolean distActivity() {
        // Returns true (no purchase screen) for state 4, for state 2 with a deadline of "永不", or
        // when the launching intent has no vip extra. For example, state 1 with a non-empty vip
        // gives false. Any exception, such as a null deadline in state 2, also gives false.
        boolean isClick = false;
        String vip = this.getIntent().getStringExtra("vip");
        try {
            UserInfo info = DaoUtils.getUserinf();
            if (info != null && info.getState() == 4) {//vip用户
                isClick = true;
            } else if (info != null && info.getState() == 2 && info.getDealline().equals("永不")) {
                // 终身用户不显示激活码界面
                isClick = true;
            } else if (TextUtils.isEmpty(vip)) {
                isClick = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return isClick;
    }

    @Override
    protected void onDestroy() {
        // Disposes the countdown so that no later tick updates views after the activity is gone.
        if (d != null) {
            d.dispose();
        }
        super.onDestroy();
    }

    /**
     * 发送验证码
     *
     * @param phone 手机号
     */
    public void sendCheckNumber(String phone) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShort(this, "请先输入手机号");
        } else {
            // Accepts 11 digits: a leading 1, a second and third digit from the listed ranges,
            // then 8 more digits. For example, 145 followed by 8 digits passes, while 140 followed
            // by 8 digits fails.
            Pattern p = Pattern.compile("^1([3578][0-9]|4[5-9]|6[2567]|9[1389])[0-9]{8}$");
            Matcher m = p.matcher(phone);
            if (m.matches()) {
                alterWarning();
            } else {
                ToastUtil.showShort(this, "手机号格式错误");
            }
        }
    }

    private void alterWarning() {
        androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(this);
        dialog.setTitle("提示");
        dialog.setMessage("我们将要发送到" + phone + "验证");
        dialog.setIcon(R.mipmap.ic_launcher);
        // Confirming sends mobile and type=login to the presenter, disables get-code, enables
        // login and starts the countdown. Cancelling only shows a toast.
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
                Map<String, String> parms = new HashMap<>();
                parms.put("mobile", phone);
                parms.put("type", "login");

                presenter.sendCode(parms);
                btn_check.setEnabled(false);
                btnLogin.setEnabled(true);
                getCodeTime();
            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
                Toast.makeText(LoginActivity.this, "已取消", Toast.LENGTH_SHORT).show();
            }
        });
        dialog.create().show();
    }

    /**
     * Removes every non-digit, so "a1-2b" becomes "12".
     */
    private String getNum(String str) {
        String regEx = "[^0-9]";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(str);
        return matcher.replaceAll("").trim();
    }

    /**
     * Each callback only records its outcome as a PLATFORM_* message. handler(Message) then reads
     * loginType to decide what to do.
     */
    UMAuthListener authListener = new UMAuthListener() {
        /**
         * @desc 授权开始的回调
         * @param platform 平台名称
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        /**
         * @desc 授权成功的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         * @param data 用户资料返回
         */
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            Log.i("Login_onComplete", platform + "=======" + loginType);
            // Sets loginType from the platform actually reported, so PLATFORM_COMPLETE passes the
            // right type to otherLogin.
            if (platform == SHARE_MEDIA.QQ) {
                loginType = 1;
            }
            if (platform == SHARE_MEDIA.WEIXIN) {
                loginType = 2;
            }
            if (platform == SHARE_MEDIA.SINA) {
                loginType = 3;
            }
            Message msg = Message.obtain();
            msg.what = PLATFORM_COMPLETE;
            msg.obj = data;
            handler.sendMessage(msg);
        }

        /**
         * @desc 授权失败的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            t.printStackTrace();
            Message msg = Message.obtain();
            msg.what = PLATFORM_ERROR;
            handler.sendMessage(msg);

            // After posting the error, also deletes the stored authorization for that platform,
            // passing this same listener as the callback.
            UMShareAPI.get(LoginActivity.this).deleteOauth(LoginActivity.this, platform, authListener);
        }

        /**
         * @desc 授权取消的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         */
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Message msg = Message.obtain();
            msg.what = PLATFORM_CANCEL;
            handler.sendMessage(msg);
        }
    };

    private void loginByWeibo() {
        // Unlike QQ and WeChat, the profile request here is made before the install check and
        // regardless of its result. The toast only reports the missing app.
        UMShareAPI.get(this).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.SINA, authListener);
        boolean isIntall = UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.SINA);
        if (!isIntall) {
            Toast.makeText(this, "新浪微博未安装,请先安装新浪微博", Toast.LENGTH_SHORT).show();
        }
    }

    private void loginByWeixin() {
        // Returns before any auth request when WeChat is not installed.
        boolean isIntall = UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN);
        if (!isIntall) {
            Toast.makeText(this, "微信未安装,请先安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        UMShareAPI.get(this).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, authListener);
    }

    private void loginByQQ() {
        // Returns before any auth request when QQ is not installed.
        boolean isIntall = UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.QQ);
        if (!isIntall) {
            Toast.makeText(this, "QQ未安装,请先安装QQ", Toast.LENGTH_SHORT).show();
            return;
        }
        UMShareAPI.get(this).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.QQ, authListener);
    }

    private void getCodeTime() {
        // interval(0, 1s).take(60) emits 0 to 59 at 0s to 59s, so time = 59 - aLong runs from 59
        // down to 0. At 0 both buttons are enabled and the label is restored. Results are observed
        // on the main thread because they update views. A new call replaces the subscription held
        // in d after disposing the old one.
        if (d != null) {
            d.dispose();
        }
        d = Observable.interval(0, 1, TimeUnit.SECONDS).take(timeCount + 1).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                Long time = timeCount - aLong;
                if (time == 0) {
                    btn_check.setEnabled(true);
                    btnLogin.setEnabled(true);
                    btn_check.setText("获取验证码");
                } else
                    btn_check.setText(time + " 获取验证码");
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                // An error ends the countdown without reaching 0, so btn_check keeps its disabled
                // state until cancelD or a new getCodeTime resets it.
                d.dispose();
            }
        });
    }

    private void cancelD() {
        // Stops the countdown and restores both buttons and the label immediately, without waiting
        // for the count to reach 0.
        if (d != null) {
            d.dispose();
        }
        btn_check.setEnabled(true);
        btnLogin.setEnabled(true);
        btn_check.setText("获取验证码");
    }

    private void checkAggrement(int i) {
        hideSoftKeyboard();
        // The checkbox gates every login path. Without it, nothing is sent and loginType keeps
        // whatever the caller set.
        if (!checkBox.isChecked()) {//先判断是否同意隐私协议
            ToastUtil.showShort(this, "您必须同意隐私政策才能登陆");
            return;
        }
        // 1 QQ, 2 WeChat, 3 Weibo, 4 account or SMS through userLogin. Any other value does
        // nothing.
        switch (i) {
            case 1:
                loginByQQ();
                break;
            case 2:
                loginByWeixin();
                break;
            case 3:
                loginByWeibo();
                break;
            case 4:
                userLogin();
                break;
        }
    }
}
