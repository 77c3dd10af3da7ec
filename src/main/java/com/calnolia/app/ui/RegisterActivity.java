/*
 * Runs the account registration screen: it checks a form of required login fields and optional
 * profile fields, then hands the trimmed values to a RegisterPresenter and reacts to its result.
 * Two paths share the same verify methods: onFocusChange checks one field when it loses focus, and
 * the register button runs every check through verifyUserMsg before startRegister shows a blocking
 * dialog and calls the presenter. The presenter reports back through the IRegisterView callbacks,
 * which wrap each outcome in a Message for the inherited handler. handler(Message) then dismisses
 * the dialog and shows a toast, or on success opens the login screen with the new credentials.
 */
package com.calnolia.app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import com.google.android.material.textfield.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.afollestad.materialdialogs.MaterialDialog;
import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.base.bean.MData;
import com.calnolia.app.presenter.RegisterPresenter;
import com.calnolia.app.ui.view.IRegisterView;
import com.calnolia.app.utils.AndroidBug5497Workaround;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.app.utils.ToolsUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegisterActivity extends BaseActivity implements IRegisterView,View.OnFocusChangeListener {
    @Bind(R.id.title_left)
    ImageView titleLeft;
    @Bind(R.id.title_text)
    TextView titleText;
    @Bind(R.id.btn_register)
    TextView btnRegister;

    @Bind(R.id.username)
    EditText username;
    @Bind(R.id.usernameWrapper)
    TextInputLayout usernameWrapper;
    @Bind(R.id.password)
    EditText password;
    @Bind(R.id.passwordWrapper)
    TextInputLayout passwordWrapper;
    @Bind(R.id.affirmPassword)
    EditText affirmPassword;
    @Bind(R.id.affirmPasswordWrapper)
    TextInputLayout affirmPasswordWrapper;

    @Bind(R.id.nikename)
    EditText nikename;
    @Bind(R.id.nikenameWrapper)
    TextInputLayout nikenameWrapper;
    @Bind(R.id.realname)
    EditText realname;
    @Bind(R.id.realnameWrapper)
    TextInputLayout realnameWrapper;
    @Bind(R.id.sex)
    EditText sex;
    @Bind(R.id.sexWrapper)
    TextInputLayout sexWrapper;
    @Bind(R.id.address)
    EditText address;
    @Bind(R.id.addressWrapper)
    TextInputLayout addressWrapper;

    @Bind(R.id.unitname)
    EditText unitname;
    @Bind(R.id.unitnameWrapper)
    TextInputLayout unitnameWrapper;
    @Bind(R.id.unitaddress)
    EditText unitaddress;
    @Bind(R.id.unitaddressWrapper)
    TextInputLayout unitaddressWrapper;
    @Bind(R.id.qq)
    EditText qq;
    @Bind(R.id.qqWrapper)
    TextInputLayout qqWrapper;
    @Bind(R.id.tel)
    EditText tel;
    @Bind(R.id.telWrapper)
    TextInputLayout telWrapper;
    @Bind(R.id.email)
    EditText email;
    @Bind(R.id.emailWrapper)
    TextInputLayout emailWrapper;

    /**
     * Created lazily by startRegister and reused on later attempts. Each outcome branch in
     * handler(Message) dismisses it if it is showing.
     */
    private Dialog mLoadingDialog;

    private RegisterPresenter presenter;
    /**
     * Code sent to the presenter for sex. It stays as initialised until the picker is used, then
     * holds "0" for 男 or "1" for 女; startRegister passes whatever it holds.
     */
    private String sexStr = "";

    /**
     * Message.what values that tie each presenter callback to its branch in handler(Message). Each
     * callback sets one, and the switch reads it back.
     */
    private final int MSG_REGISTER_SUCCEED = 0;
    private final int MSG_REGISTER_FAILED = 1;
    private final int MSG_REGISTER_ERROR = 2;
    private final int MSG_REGISTER_SOKETTIMEOUT = 3;

    @Override
    protected void handler(Message msg) {
        // All toast, dialog and navigation work for a result happens here, not in the callbacks. A
        // what value without a case is ignored.
        switch (msg.what){
            case MSG_REGISTER_SUCCEED:
                ToastUtil.showLong(this,"注册成功");
                if(mLoadingDialog != null && mLoadingDialog.isShowing()){
                    mLoadingDialog.dismiss();
                }
                Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                Bundle bundle = new Bundle();
                // obj is the two-element array built in registerSucceed: index 0 is the user name
                // and index 1 the password.
                String[] user = (String []) msg.obj;
                bundle.putString("name",user[0]);
                bundle.putString("pwd",user[1]);
                // The credentials travel as a nested Bundle stored under the extra "bundle", with
                // keys "name" and "pwd", so the receiver must unpack that Bundle first.
                intent.putExtra("bundle",bundle);
                startActivity(intent);

                // The same array is also posted on the EventBus as MData type 12 before finish
                // closes this screen.
                MData data=new MData();
                data.type=12;
                data.data=msg.obj;
                EventBus.getDefault().post(data);
                finish();
                break;
            case MSG_REGISTER_FAILED:
                // For a failure, obj is the presenter's message string, and it is shown as it is.
                String errorMsg = (String) msg.obj;
                ToastUtil.showLong(this,errorMsg);
                if(mLoadingDialog != null && mLoadingDialog.isShowing()){
                    mLoadingDialog.dismiss();
                }
                break;
            case MSG_REGISTER_ERROR:
                ToastUtil.showLong(this,"注册出现异常");
                if(mLoadingDialog != null && mLoadingDialog.isShowing()){
                    mLoadingDialog.dismiss();
                }
                break;
            case MSG_REGISTER_SOKETTIMEOUT:
                ToastUtil.showLong(this,"网络连接超时");
                if(mLoadingDialog != null && mLoadingDialog.isShowing()){
                    mLoadingDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_register;
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        // 处理软键盘弹出时的布局调整
        AndroidBug5497Workaround.assistActivity(this);

        // 初始化Presenter
        presenter=new RegisterPresenter(this);

        // initView runs after the presenter exists, so the register button listener it installs
        // can always reach presenter.
        initView();
    }

    private void initView(){
        setTitleView();

        setEditText();
    }

    /**
     * Reuses the shared title bar: the left icon becomes a back arrow, and btnRegister, labelled
     * 完成, submits the form.
     */
    private void setTitleView(){
        titleText.setText(R.string.login_register);
        titleLeft.setVisibility(View.VISIBLE);
        btnRegister.setVisibility(View.VISIBLE);
        titleLeft.setImageResource(R.drawable.ic_arrow_back_white_24dp);
        btnRegister.setText("完成");
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back leaves without any validation or registration.
                finish();
                ToolsUtil.closeInputMethod(RegisterActivity.this);
            }
        });
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolsUtil.closeInputMethod(RegisterActivity.this);

                // Registration starts only when every field passes. Otherwise verifyUserMsg has
                // already shown a toast and marked the failing fields.
                boolean isPass = verifyUserMsg();
                if(isPass){
                    startRegister();
                }

            }
        });

    }

    private void setEditText(){
        // Every text field except sex checks itself when focus leaves it, through this activity's
        // onFocusChange.
        username.setOnFocusChangeListener(this);
        password.setOnFocusChangeListener(this);
        affirmPassword.setOnFocusChangeListener(this);
        nikename.setOnFocusChangeListener(this);
        realname.setOnFocusChangeListener(this);
        address.setOnFocusChangeListener(this);
        unitname.setOnFocusChangeListener(this);
        unitaddress.setOnFocusChangeListener(this);
        qq.setOnFocusChangeListener(this);
        tel.setOnFocusChangeListener(this);
        email.setOnFocusChangeListener(this);

        // A null KeyListener stops typed input, so sex changes only through the picker below. It
        // has no focus listener and no verify method.
        sex.setKeyListener(null);
        final String[] strs = {"男","女"};
        sex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolsUtil.closeInputMethod(RegisterActivity.this);
                new MaterialDialog.Builder(RegisterActivity.this)
                        .title("请选择性别")
                        .items(strs)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                // The local sexStr shadows the field, which is why the stored code
                                // is written through RegisterActivity.this.sexStr. For example,
                                // choosing index 1 (女) shows 女 and stores "1"; index 0 stores "0".
                                String sexStr = strs[which];
                                sex.setText(sexStr);
                                if (sexStr.equals("女")){
                                    RegisterActivity.this.sexStr = "1";
                                }else {
                                    RegisterActivity.this.sexStr = "0";
                                }
                            }
                        })
                        .show();
            }
        });
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData mData) {

    }

    /**
     * 注册成功
     */
    @Override
    public void registerSucceed(String usernameStr, String passwordStr){
        // The credentials go in as a String[] because the success branch of handler(Message) reads
        // them back by index.
        Message msg = Message.obtain();
        msg.what = MSG_REGISTER_SUCCEED;
        msg.obj = new String[]{usernameStr,passwordStr};
        handler.sendMessage(msg);
    }

    /**
     * 注册失败
     */
    @Override
    public void registerFailed(String message){
        Message msg = Message.obtain();
        msg.what = MSG_REGISTER_FAILED;
        msg.obj = message;
        handler.sendMessage(msg);
    }

    /**
     * 注册出现异常
     */
    @Override
    public void registerError(String s){
        // The text s is not put on the message, so the error toast always shows the same fixed
        // text.
        Message msg = Message.obtain();
        msg.what = MSG_REGISTER_ERROR;
        handler.sendMessage(msg);
    }

    /**
     * The full form sends no captcha, so the presenter never calls these.
     */
    @Override
    public void getCaptchaSuccess(){
    }

    @Override
    public void getCaptchaError(String msg){
    }

    /**
     * 网络连接超时
     */
    @Override
    public void socketTimeoutError(){
        // Carries no payload; the matching branch shows a fixed timeout toast.
        Message msg = Message.obtain();
        msg.what = MSG_REGISTER_SOKETTIMEOUT;
        handler.sendMessage(msg);
    }

    /**
     * EditText输入框失去焦点后判断是否满足要求
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only losing focus triggers a check, so a field's error stays unchanged while the user
        // edits it. An id without a case does nothing.
        if (!hasFocus){
            switch (v.getId()){
                case R.id.username:
                    verifyUsername();
                    break;
                case R.id.password:
                    verifyPassword();
                    break;
                case R.id.affirmPassword:
                    verifyAffirmPassword();
                    break;
                case R.id.nikename:
                    verifyNikename();
                    break;
                case R.id.realname:
                    verifyRealname();
                    break;
                case R.id.address:
                    verifyAddress();
                    break;
                case R.id.unitname:
                    verifyUnitname();
                    break;
                case R.id.unitaddress:
                    verifyUnitaddress();
                    break;
                case R.id.qq:
                    verifyQq();
                    break;
                case R.id.tel:
                    verifyTel();
                    break;
                case R.id.email:
                    verifyEmail();
                    break;

            }
        }
    }

    /**
     * 验证所有字段信息
     */
    private boolean verifyUserMsg(){
        boolean isValid;

        String errorMsg = null;
        // All eleven checks run before any result is examined, so on submit every field's error
        // text is refreshed, not only the first bad one.
        String usernameError = verifyUsername();
        String passwordError = verifyPassword();
        String affirmPasswordError = verifyAffirmPassword();
        String nikenameError = verifyNikename();
        String realnameError = verifyRealname();
        String addressError = verifyAddress();
        String unitnameError = verifyUnitname();
        String unitaddressError = verifyUnitaddress();
        String qqError = verifyQq();
        String telError = verifyTel();
        String emailError = verifyEmail();

        // Only the first failure in form order reaches the toast. The first four branches append
        // the field's own detail; the rest use fixed texts. For example, user name "ab" together
        // with a bad email gives only the user name message with the 4-16 hint.
        if(usernameError != null){
            errorMsg = "用户名格式不正确：" + usernameError;
        }else if(passwordError != null){
            errorMsg = "密码格式不正确：" + passwordError;
        }else if(affirmPasswordError != null){
            errorMsg = "确认密码格式输入不正确：" + affirmPasswordError;
        }else if(nikenameError != null){
            errorMsg = "昵称格式不正确：" + nikenameError;
        }else if(realnameError != null){
            errorMsg = "姓名格式不正确";
        }else if(addressError != null){
            errorMsg = "地址格式不正确";
        }else if(unitnameError != null){
            errorMsg = "单位名称格式不正确";
        }else if(unitaddressError != null){
            errorMsg = "单位地址格式不正确";
        }else if(qqError != null){
            errorMsg = "QQ格式不正确";
        }else if(telError != null){
            errorMsg = "手机格式不正确";
        }else if(emailError != null){
            errorMsg = "邮箱格式不正确";
        }

        // isValid is true exactly when errorMsg stayed null, that is, when every verifier returned
        // null.
        if(errorMsg != null){
            isValid = false;
            ToastUtil.showLong(this,errorMsg);
        }else{
            isValid = true;
        }

        return isValid;

    }

    /**
     * 使用正则表达式判断编辑框输入是否满足要求
     */
    private boolean checkInputKey(int id,String text){
        // An id with no pattern leaves regex null and the result false, so a field with no case
        // here never passes.
        boolean isPass = false;
        String regex = null;

        switch (id){
            case R.id.username:
                // matches() must cover the whole text, so these patterns act as anchored even
                // without ^ and $. "abcd" passes the user name rule, while "abc" (too short) and
                // "ab_cd" (underscore) fail.
                regex = "([a-zA-Z0-9]{4,16})";
                break;
            case R.id.password:
                regex = "([a-zA-Z0-9]{6,16})";
                break;
            case R.id.nikename:
                regex = "^[\\u4e00-\\u9fa5a-zA-Z0-9]{2,16}$";
                break;
            case R.id.realname:
                regex = "^[\\u4e00-\\u9fa5a-zA-Z0-9—_\\-]{2,10}$";
                break;
            case R.id.address:
                regex = "^[\\u4e00-\\u9fa5a-zA-Z0-9—_\\-]{1,100}$";
                break;
            case R.id.unitname:
                regex = "^[\\u4e00-\\u9fa5a-zA-Z0-9—_\\-]{1,100}$";
                break;
            case R.id.unitaddress:
                regex = "^[\\u4e00-\\u9fa5a-zA-Z0-9—_\\-]{1,100}$";
                break;
            case R.id.qq:
                regex = "^[0-9]{4,16}$";
                break;
            case R.id.tel:
                // Length limits count characters: tel "1234567" (7 digits) passes, while "123456"
                // fails, as does any non-digit.
                regex = "^[0-9]{7,12}$";
                break;
            case R.id.email:
                regex = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*" ;
                break;

        }

        if(regex != null){
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(text);
            isPass = matcher.matches();
        }

        return isPass;

    }

    /**
     * 用户名格式判断
     */
    private String verifyUsername(){
        // This field is required, so empty text is an error; otherwise the pattern decides. The
        // same text is shown on the wrapper and returned, and a pass clears any earlier error, so
        // the return value is null exactly when the field is valid.
        String errorMsg = null;
        String usernameStr = username.getText().toString().trim();

        if(usernameStr.isEmpty()){
            errorMsg = "必须输入用户名";
            usernameWrapper.setError(errorMsg);
        }else{
            boolean isUsernamePass = checkInputKey(username.getId(),usernameStr);
            if(isUsernamePass){
                usernameWrapper.setError(null);
            }else{
                errorMsg = "请输入4-16位的字母、数字、或其组合";
                usernameWrapper.setError(errorMsg);
            }
        }

        return errorMsg;
    }

    /**
     * 密码格式判断
     */
    private String verifyPassword(){
        String errorMsg = null;
        // Trimming drops leading and trailing spaces before the check, so " abc123 " is judged as
        // "abc123". startRegister trims the same way, so the value checked and the value sent
        // match.
        String passwordStr = password.getText().toString().trim();

        if(passwordStr.isEmpty()){
            errorMsg = "必须输入密码";
            passwordWrapper.setError(errorMsg);
        }else{
            boolean isPasswordPass = checkInputKey(password.getId(),passwordStr);
            if(isPasswordPass){
                passwordWrapper.setError(null);
            }else{
                errorMsg = "请输入6-16位的字母、数字、或其组合，区分大小写";
                passwordWrapper.setError(errorMsg);
            }
        }

        return errorMsg;
    }

    /**
     * 确认密码判断
     */
    private String verifyAffirmPassword(){
        // The confirmation is only compared with the trimmed password and is not run through
        // checkInputKey, because verifyPassword reports a bad password. For example, password
        // "abc123" with confirmation "abc124" gives the mismatch error.
        String errorMsg = null;
        String aPasswordStr = password.getText().toString().trim();
        String affirmPasswordStr = affirmPassword.getText().toString().trim();

        if(affirmPasswordStr.isEmpty()){
            errorMsg = "请再次输入密码";
            affirmPasswordWrapper.setError(errorMsg);
        }else{
            boolean isPasswordPass = (aPasswordStr.equals(affirmPasswordStr));
            if(isPasswordPass){
                affirmPasswordWrapper.setError(null);
            }else{
                errorMsg = "两次输入的密码不一致";
                affirmPasswordWrapper.setError(errorMsg);
            }
        }

        return errorMsg;
    }

    /**
     * 昵称格式判断
     */
    private String verifyNikename(){
        String errorMsg = null;
        String nikenameStr = nikename.getText().toString().trim();

        // This field is optional: empty text clears the error and returns null, so only non-empty
        // input is checked. The verifiers for realname, address, unitaddress, qq, tel and email
        // follow the same shape.
        if(nikenameStr.isEmpty()){
            nikenameWrapper.setError(null);
        }else{
            boolean isNikenamePass = checkInputKey(nikename.getId(),nikenameStr);
            if(isNikenamePass){
                nikenameWrapper.setError(null);
            }else{
                errorMsg = "请输入2-16位的字母、数字、汉字或其组合";
                nikenameWrapper.setError(errorMsg);
            }
        }

        return errorMsg;
    }

    /**
     * 姓名格式判断
     */
    private String verifyRealname(){
        String errorMsg = null;
        String realnameStr = realname.getText().toString().trim();

        if(realnameStr.isEmpty()){
            realnameWrapper.setError(null);
        }else{
            boolean isRealnamePass = checkInputKey(realname.getId(),realnameStr);
            if(isRealnamePass){
                realnameWrapper.setError(null);
            }else{
                errorMsg = "请输入2-10位的字母、数字、汉字或其组合";
                realnameWrapper.setError(errorMsg);
            }
        }

        return errorMsg;
    }

    /**
     * 地址格式判断
     */
    private String verifyAddress(){
        String errorMsg = null;
        String addressStr = address.getText().toString().trim();

        if(addressStr.isEmpty()){
            // When empty, the EditText's own error is also cleared; the non-empty branches touch
            // only the wrapper.
            address.setError(null);
            addressWrapper.setError(null);
        }else{
            boolean isAddressPass = checkInputKey(address.getId(),addressStr);
            if(isAddressPass){
                addressWrapper.setError(null);
            }else{
                errorMsg = "您输入的格式不正确，请重新输入";
                addressWrapper.setError(errorMsg);
            }
        }

        return errorMsg;
    }

    /**
     * 单位名称格式判断
     */
    private String verifyUnitname(){
        String errorMsg = null;
        String unitnameStr = unitname.getText().toString().trim();

        if(unitnameStr.isEmpty()){
            // Unlike the other fields, unit name sets and clears the error on both the EditText
            // and its wrapper in every branch.
            unitname.setError(null);
            unitnameWrapper.setError(null);
        }else{
            boolean isUnitnamePass = checkInputKey(unitname.getId(),unitnameStr);
            if(isUnitnamePass){
                unitname.setError(null);
                unitnameWrapper.setError(null);
            }else{
                errorMsg = "您输入的格式不正确，请重新输入";
                unitname.setError(errorMsg);
                unitnameWrapper.setError(errorMsg);
            }
        }

        return errorMsg;
    }

    /**
     * 单位地址格式判断
     */
    private String verifyUnitaddress(){
        String errorMsg = null;
        String unitaddressStr = unitaddress.getText().toString().trim();

        if(unitaddressStr.isEmpty()){
            unitaddressWrapper.setError(null);
        }else{
            boolean isUnitaddressPass = checkInputKey(unitaddress.getId(),unitaddressStr);
            if(isUnitaddressPass){
                unitaddressWrapper.setError(null);
            }else{
                errorMsg = "您输入的格式不正确，请重新输入";
                unitaddressWrapper.setError(errorMsg);
            }
        }

        return errorMsg;
    }

    /**
     * QQ格式判断
     */
    private String verifyQq(){
        String errorMsg = null;
        String qqStr = qq.getText().toString().trim();

        // QQ and tel use digit-only rules; an empty value is accepted because both are optional.
        if(qqStr.isEmpty()){
            qqWrapper.setError(null);
        }else{
            boolean isQqPass = checkInputKey(qq.getId(),qqStr);
            if(isQqPass){
                qqWrapper.setError(null);
            }else{
                errorMsg = "请输入4-16位数字";
                qqWrapper.setError(errorMsg);
            }
        }

        return errorMsg;
    }

    /**
     * 手机格式判断
     */
    private String verifyTel(){
        String errorMsg = null;
        String telStr = tel.getText().toString().trim();

        if(telStr.isEmpty()){
            telWrapper.setError(null);
        }else{
            boolean isTelPass = checkInputKey(tel.getId(),telStr);
            if(isTelPass){
                telWrapper.setError(null);
            }else{
                errorMsg = "请输入7-12位数字";
                telWrapper.setError(errorMsg);
            }
        }

        return errorMsg;
    }

    /**
     * 邮箱格式判断
     */
    private String verifyEmail(){
        String errorMsg = null;
        String emailStr = email.getText().toString().trim();

        // Email is optional too; a non-empty value must satisfy the full pattern in checkInputKey.
        if(emailStr.isEmpty()){
            emailWrapper.setError(null);
        }else{
            boolean isEmailPass = checkInputKey(email.getId(),emailStr);
            if(isEmailPass){
                emailWrapper.setError(null);
            }else{
                errorMsg = "您输入的格式不正确，请重新输入";
                emailWrapper.setError(errorMsg);
            }
        }

        return errorMsg;
    }

    /**
     * 开始注册
     */
    private void startRegister(){
        // The dialog is built once and kept. setCancelable(false) stops back presses and outside
        // taps from closing it, so it stays up until handler(Message) receives a result.
        if(mLoadingDialog == null){
            mLoadingDialog = AppContext.createLoadingDialog(this,"正在注册中");
            mLoadingDialog.setCancelable(false);
        }
        if(!mLoadingDialog.isShowing()){
            mLoadingDialog.show();
        }

        //必填
        String usernameStr = username.getText().toString().trim();
        String passwordStr = password.getText().toString().trim();
        //选填
        String nikenameStr = nikename.getText().toString().trim();
        String realnameStr = realname.getText().toString().trim();
        String addressStr = address.getText().toString().trim();
        String unitnameStr = unitname.getText().toString().trim();
        String unitaddressStr = unitaddress.getText().toString().trim();
        String qqStr = qq.getText().toString().trim();
        String telStr = tel.getText().toString().trim();
        String emailStr = email.getText().toString().trim();

        // The values are read again here because the verifiers return only error texts; optional
        // fields may be empty strings. sexStr fills the fifth argument, between realname and
        // address, so this order must match RegisterPresenter.register.
        presenter.register(usernameStr, passwordStr, nikenameStr,realnameStr,sexStr,
                addressStr, unitnameStr,unitaddressStr, qqStr,telStr,emailStr);
    }
}
