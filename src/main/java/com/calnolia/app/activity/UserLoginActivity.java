/*
 * Takes a user name and password, sends them to a login web service on a background thread, and
 * reports the result on the UI thread through MyHandler's message codes. signIn builds the request
 * URL, downloads and parses the reply into userLogin, then posts code 1, 3 or 4. On success
 * MyHandler saves the user to the local database from another thread, which then posts code 2 to
 * close the screen. The worker thread and the handler share the userLogin and url fields. A Timer
 * opens the soft keyboard half a second after creation.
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
import com.calnolia.app.model.UserLogin;
import com.calnolia.app.parser.UserLoginParser;
import com.calnolia.base.utils.CyptoUtils;
import com.calnolia.app.util.HttpDownloader;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class UserLoginActivity extends Activity implements View.OnClickListener{
	
	private EditText userName=null;
	private EditText userPwd=null;
	private TextView tv;
	private Button loginBtn=null;
	private ImageButton backButton;
	private ImageButton searchButton;
	private InputMethodManager imm=null;
	private ProgressDialog progressDialog=null;
	/**
	 * Rebuilt by the worker thread on every sign-in attempt and read only there.
	 */
	private String url="";
	private HttpDownloader myDownloader=null;
	private AppContext appContext;
	private Timer timer=null;
	private MyHandler myHandler=null;
	/**
	 * Assigned by the worker thread before it posts code 1, so the handler reads it only after a
	 * parse has finished.
	 */
	private UserLogin userLogin=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_login);
		initView();
	}

	@Override
	protected void onDestroy() {
		if(timer!=null){
			// Cancelling drops the keyboard task if the screen closes within the 500 ms delay.
			timer.cancel();
		}
		super.onDestroy();
	}

	private void initView() {
		// Only builds the dialog; signIn shows it and MyHandler dismisses it.
		progressDialogShow();
		imm=(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		myDownloader=new HttpDownloader();
		myHandler=new MyHandler();
		appContext=(AppContext) getApplication();
		tv=(TextView) findViewById(R.id.title_name);
		tv.setText("用户登录");
		backButton=(ImageButton) findViewById(R.id.back_botton_icon);
		backButton.setOnClickListener(this);
		searchButton=(ImageButton) findViewById(R.id.title_search_button);
		
		searchButton.setVisibility(View.GONE);
		userName=(EditText) findViewById(R.id.login_user_name);
		userPwd=(EditText) findViewById(R.id.login_user_pwd);
		loginBtn=(Button) findViewById(R.id.user_login_btn);
		loginBtn.setOnClickListener(this);
		timer=new Timer();
		// The task runs once, 500 ms later, on the Timer's own thread rather than the UI thread.
		timer.schedule(new TimerTask(){

			@Override
			public void run() {
				imm.showSoftInput(userName, InputMethodManager.SHOW_FORCED);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
			
		}, 500);
	}

	@Override
	public void onClick(View arg0) {
		// Only the back icon and the login button are handled; any other id is ignored.
		switch(arg0.getId()){
		case R.id.back_botton_icon:
			imm.hideSoftInputFromWindow(userName.getWindowToken(), 0);
			this.finish();
			break;
		case R.id.user_login_btn:
			signIn();
			break;
		}
	}

	private void signIn() {
		// If either field is empty nothing happens and no message is shown.
		if(userName.getText().toString().length()>0&&userPwd.getText().toString().length()>0){
			imm.hideSoftInputFromWindow(userName.getWindowToken(), 0);
			progressDialog.show();
			new Thread(){
				public void run(){
					try{
						Message msg=new Message();
						if(appContext.isNetworkConnected()){
							// An empty company_url selects the default host and the
							// webserviceandroid30 endpoint; otherwise the company host with
							// webserviceandroid20 is used. The user name is URL-encoded as UTF-8
							// and only the MD5 of the password is sent.
							if(AppContext.company_url.equals("")){
								url=AppConfig.HOST + "/webservice/webserviceandroid30.ashx?validate=YOUR_VALIDATE_KEY&act=login&did="+AppContext.did+"&username="+URLEncoder.encode(userName.getText().toString(),"utf-8")+"&password="+CyptoUtils.MD5(userPwd.getText().toString());
							}else{
								url=AppContext.company_url+"/webservice/webserviceandroid20.ashx?validate=YOUR_VALIDATE_KEY&act=login&did="+AppContext.did+"&username="+URLEncoder.encode(userName.getText().toString(),"utf-8")+"&password="+CyptoUtils.MD5(userPwd.getText().toString());
							}
							String response=myDownloader.download(url);
							
							// An empty reply is reported as code 3, the same code as an exception.
							if(!response.equals("")){
								 InputStream inputStream=new ByteArrayInputStream(response.getBytes());
								 userLogin=UserLoginParser.userLoginParser(inputStream);
								 msg.what=1;
							}else{
								msg.what=3;
							}
						}else{
							msg.what=4;
						}
						// Codes: 1 reply parsed, 3 request failed, 4 no network.
						myHandler.sendMessage(msg);
					}catch(Exception e){
						e.printStackTrace();
						myHandler.sendEmptyMessage(3);
					}
				}
			}.start();
		}
	}

	private void progressDialogShow() {
		progressDialog=new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("登录中...");
		progressDialog.setCancelable(false);
	}
	
	private class MyHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				progressDialog.dismiss();
				// A "success" result saves the user, a "failed" result shows the server's message,
				// and any other result only dismisses the dialog.
				if(userLogin.getResult()!=null&&userLogin.getResult().equals("success")){
					// Removing the listener stops a second tap from starting another login while
					// the save thread runs.
					loginBtn.setOnClickListener(null);
					Toast.makeText(UserLoginActivity.this, "恭喜您,登录成功", Toast.LENGTH_SHORT).show();
					AppContext.uuid=UUID.randomUUID().toString();
					AppContext.userId=userLogin.getUid();
						new Thread(){
							public void run(){
								super.run();
									// Java interns string literals, so this lock is the same
									// object as the identical literal in the register screen. The
									// delete runs before the insert so the stored row is replaced
									// by this user.
									synchronized ("访问") {
										AppContext.userDatabaseAdapter.delete();
										AppContext.userDatabaseAdapter.insert(userLogin.getUid(),
												userName.getText().toString(), AppContext.macAddress,
												userLogin.getState(),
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
									deleteFile("catalog.xml");
								
									Message msg=new Message();
									// Posted only after the database write and file deletion, so
									// the screen closes once the user is saved.
									msg.what=2;
									myHandler.sendMessage(msg);
							}
						}.start();
				}else if("failed".equals(userLogin.getResult())){
					Toast.makeText(UserLoginActivity.this, "您输入的"+userLogin.getMessage(), 
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				UserLoginActivity.this.finish();
				break;
			case 3:
				progressDialog.dismiss();
				Toast.makeText(UserLoginActivity.this,
						"登录失败,请您重新登录", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				progressDialog.dismiss();
				Toast.makeText(UserLoginActivity.this,
						"网络连接错误,请检查网络设置", Toast.LENGTH_SHORT).show();;
				break;
			}
		}
		
	}
}
