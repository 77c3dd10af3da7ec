/*
 * Checks a new user name and password on the device, then registers them with a web service on a
 * background thread and reports the result through MyHandler's message codes. regUser requires all
 * three fields to be filled, the two passwords to match and each value to fit its pattern, and
 * shows a toast at the first check that fails. The worker thread builds the URL, downloads and
 * parses the reply into userRegister, and on success stores the user in the local database before
 * posting code 1. MyHandler dismisses the progress dialog for every code, and after a success it
 * posts code 3 to itself to close the screen half a second later.
 */
package com.calnolia.app.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolia.base.config.AppConfig;
import com.calnolia.app.AppContext;
import com.calnolia.app.R;
import com.calnolia.app.model.UserRegister;
import com.calnolia.app.parser.UserRegisterParser;
import com.calnolia.base.utils.CyptoUtils;
import com.calnolia.app.util.HttpDownloader;
import com.calnolia.app.util.MyLog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserRegisterActivity extends Activity implements View.OnClickListener{

	private MyHandler myHandler;
	private EditText userName;
	private EditText userPwd;
	private EditText userTruePwd;
	private Button regBtn;
	private TextView tv;
	private ImageButton backButton;
	private ImageButton searchButton;
	private HttpDownloader myDownloader=null;
	private ProgressDialog progressDialog=null;
	private String url="";
	/**
	 * Assigned by the worker thread before it posts code 1 or 2; case 2 of the handler reads its
	 * message.
	 */
	private UserRegister userRegister=null;
	private AppContext appContext;
	private InputMethodManager imm=null;
	private Timer timer=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_register);
		initView();
	}

	private void initView() {
		progressDialogShow();
		appContext=(AppContext) getApplication();
		myHandler=new MyHandler();
		myDownloader=new HttpDownloader();
		imm=(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		tv=(TextView) findViewById(R.id.title_name);
		tv.setText("用户注册");
		backButton=(ImageButton) findViewById(R.id.back_botton_icon);
		backButton.setOnClickListener(this);
		searchButton=(ImageButton) findViewById(R.id.title_search_button);
		
		searchButton.setVisibility(View.GONE);
		userName=(EditText) findViewById(R.id.user_reg_name);
		userPwd=(EditText) findViewById(R.id.user_reg_pwd);
		userTruePwd=(EditText) findViewById(R.id.user_reg_true_pwd);
		regBtn=(Button) findViewById(R.id.user_reg_btn);
		regBtn.setOnClickListener(this);
		timer=new Timer();
		// Fires once after 500 ms on the Timer thread to open the keyboard for the name field.
		timer.schedule(new TimerTask(){

			@Override
			public void run() {
				imm.showSoftInput(userName, InputMethodManager.SHOW_FORCED);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
			
		}, 500);
	}

	@Override
	protected void onDestroy() {
		// Stops the pending keyboard task if the screen closes before it fires.
		timer.cancel();
		super.onDestroy();
	}

	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
		case R.id.back_botton_icon:
			imm.hideSoftInputFromWindow(userName.getWindowToken(), 0);
			this.finish();
			break;
		case R.id.user_reg_btn:
			regUser();
			break;
		}
	}

	private void regUser() {
		// Only the lengths of the fields are logged, not their contents.
		MyLog.d("userName", "userName:"+userName.getText().toString().length());
		MyLog.d("userPwd", "userPwd:"+userPwd.getText().toString().length());
		MyLog.d("userTruePwd", "userTruePwd:"+userTruePwd.getText().toString().length());
		// If any of the three fields is empty nothing happens and no toast is shown.
		if(userName.getText().toString().length()>0&&userPwd.getText().toString().length()>0&&userTruePwd.getText().toString().length()>0){
			imm.hideSoftInputFromWindow(userName.getWindowToken(), 0);
			// The checks run in this order (passwords match, then name pattern, then password
			// pattern), and only the first failure is reported.
			if(userTruePwd.getText().toString().equals(userPwd.getText().toString())){
				if(isName(userName.getText().toString())){
					if(isPwd(userPwd.getText().toString())){
						progressDialog.show();
						new Thread(){
							public void run(){
								try{
									Message msg=new Message();
									if(appContext.isNetworkConnected()){
										// The name needs no URL encoding here because isName
										// allowed only letters and digits. The MD5 is taken from
										// the confirmation field, which equals userPwd after the
										// check above.
										url=AppConfig.HOST + "/onlineread/webservicecore.ashx?validate=YOUR_VALIDATE_KEY&act=registe&loginname="
											+userName.getText().toString()+"&password="+CyptoUtils.MD5(userTruePwd.getText().toString());
										String response=myDownloader.download(url);
										if(!response.equals("")){
											InputStream inputStream=new ByteArrayInputStream(response.getBytes());
											userRegister=UserRegisterParser.userRegisterParser(inputStream);
											// On success the row is inserted with state 0 under
											// the same interned-literal lock the login screen
											// uses. Unlike login, no delete runs first.
											if(userRegister.getResult().equals("success")){
												synchronized ("访问") {
													AppContext.userDatabaseAdapter.insert(userRegister.getUid(),
															userName.getText().toString(), AppContext.macAddress,
															0,
															AppContext.sortFlag, 
															AppContext.readState, 
															AppContext.readModeJS, 
															AppContext.jsVersion, 
															AppContext.scale,
															AppContext.cityId, 
															AppContext.provinceId, 
															AppContext.lastReadId, 
															AppContext.screenIntensity);
												}
												msg.what=1;
											}else{
												msg.what=2;
												//提示注册失败信息
											}
											
										}else{
											//提示下载失败信息
											msg.what=4;
										}
									}else{
										//提示用户没有网络
										msg.what=5;
									}
									// Codes: 1 registered, 2 rejected by the server, 4 empty reply
									// or exception, 5 no network.
									myHandler.sendMessage(msg);
								}catch(Exception e){
									e.printStackTrace();
									myHandler.sendEmptyMessage(4);
								}
							}
						}.start();
						
					}else{
						Toast.makeText(this, "您输入的密码格式不正确", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(this, "您输入的用户名格式不正确", Toast.LENGTH_SHORT).show();
				}
				
			}else{
				Toast.makeText(this, "密码和确认密码不一致", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private boolean isName(String userName) {
		// matches() must cover the whole string, so "abc" (3 characters) fails, "abcd1234" passes,
		// and "ab_cd" fails on the underscore.
		String strPattern="^[A-Za-z0-9]{4,16}";//用户名正则，4到16位（字母，数字）
		Pattern p=Pattern.compile(strPattern); //编译正则表达式
		Matcher m=p.matcher(userName);
		return m.matches();
	}

	private boolean isPwd(String userPwd) {
		// Same rule with 6 to 16 characters: "12345" fails, "123456" passes, and any 17-character
		// value fails.
		String strPattern="^[A-Za-z0-9]{6,16}";//用户密码正则，6到16位（字母，数字）
		Pattern p=Pattern.compile(strPattern);
		Matcher m=p.matcher(userPwd);
		return m.matches();
	}

	private void progressDialogShow() {
		progressDialog=new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("注册中...");
		progressDialog.setCancelable(false);
	}
	
	private class MyHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			// Dismissed before the switch, so every code, including the delayed code 3, hides the
			// spinner.
			progressDialog.dismiss();
			switch(msg.what){
			case 1:
				// The listener is cleared so no second registration can start during the 500 ms
				// before the screen closes.
				regBtn.setOnClickListener(null);
				Toast.makeText(UserRegisterActivity.this,
						"恭喜您注册成功,您可以在PC客户端里付费充值成为VIP用户", Toast.LENGTH_SHORT).show();
				// Code 3 arrives 500 ms later through this same handler and finishes the activity.
				myHandler.sendEmptyMessageDelayed(3, 500);
				break;
			case 2:
				Toast.makeText(UserRegisterActivity.this,
						userRegister.getMessage(), Toast.LENGTH_SHORT).show();
				break;
			case 3:
				UserRegisterActivity.this.finish();
				break;
			case 4:
				Toast.makeText(UserRegisterActivity.this,
						"请求超时,请您重新注册", Toast.LENGTH_SHORT).show();
				break;
			case 5:
				Toast.makeText(UserRegisterActivity.this,
						"网络连接错误,请检查网络设置", Toast.LENGTH_SHORT).show();
				break;
			}
		}
		
	}
}
