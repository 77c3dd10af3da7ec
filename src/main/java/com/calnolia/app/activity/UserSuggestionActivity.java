/*
 * Runs the user feedback screen: it collects feedback text and a contact, checks the contact
 * against a mobile number, email or QQ-style number pattern, and sends both to the server as an
 * HTTP GET on a worker thread. The worker builds the URL, downloads the reply and parses it into a
 * UserSuggestion. On success it stores the feedback locally with a timestamp. It then posts a
 * numeric code to MyHandler, which runs on the main thread, dismisses the progress dialog and
 * shows the outcome. One Timer pops the soft keyboard 500 ms after setup and, after a success,
 * closes the screen 500 ms later. initView must run before any click, because it creates the
 * dialog, the handler and the input method manager that the click path uses.
 */
package com.calnolia.app.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import com.calnolia.app.model.UserSuggestion;
import com.calnolia.app.parser.UserSuggestionParser;
import com.calnolia.app.util.HttpDownloader;
import com.calnolia.app.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用户意见反馈界面
 * */
public class UserSuggestionActivity extends Activity implements View.OnClickListener {
	private AppContext appContext;
	private InputMethodManager imm = null;
	private ImageButton backButton;
	private ImageButton searchButton;
	private MyHandler myHandler;
	/**
	 * Shared by the keyboard popup task and the delayed close task after a successful submit.
	 */
	private Timer timer = null;
	private TextView tv;
	/**
	 * Written on the worker thread each time a submit starts.
	 */
	private String url = "";
	private HttpDownloader myDownloader = null;
	private EditText userContent;	//意见内容
	private EditText userContact;	//联系方式
	private Button submitBtn;		//提交按钮
	/**
	 * Set by the worker before it posts code 2, so the handler can read the server's error message
	 * when it handles that code.
	 */
	private UserSuggestion userSuggestion = null;
	/**
	 * Built in progressDialogShow, shown when a request starts, and dismissed by every message
	 * MyHandler receives.
	 */
	private ProgressDialog progressDialog = null;	//进度条	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, otherwise Android rejects the window feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_suggestion);
		initView();
	}

	/**
	 * 初始化控件并设置成基本属性
	 * */
	private void initView() {
		appContext = (AppContext)getApplication();
		// Only builds and configures the dialog; it is first shown when a request is sent.
		progressDialogShow();
		imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		myDownloader = new HttpDownloader();
		// Created on the main thread so it binds to the main looper; worker and Timer threads post
		// to it to touch the UI.
		myHandler = new MyHandler();
		
		tv = (TextView)findViewById(R.id.title_name);
		tv.setText("意见反馈");
    	backButton = (ImageButton) findViewById(R.id.back_botton_icon);
    	backButton.setOnClickListener(this);
		
    	searchButton = (ImageButton)findViewById(R.id.title_search_button);
    	// The title bar's search button is reused as the entry to the feedback list.
    	searchButton.setBackgroundResource(R.drawable.left_menu_button);
    	searchButton.setOnClickListener(this);
    	userContact = (EditText)findViewById(R.id.user_sug_contact);
    	userContent = (EditText)findViewById(R.id.user_sug_content);
    	submitBtn = (Button)findViewById(R.id.user_sug_btn);
    	submitBtn.setOnClickListener(this);
		
		// 延迟弹出软键盘
		timer = new Timer();
		// The task runs on the Timer's own thread after 500 ms, giving the layout time to attach
		// userContact before the keyboard is forced open.
		timer.schedule(  
            new TimerTask() {  
                public void run() {  
                	imm.showSoftInput(userContact, InputMethodManager.SHOW_FORCED);  
                	imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,  
                		InputMethodManager.HIDE_IMPLICIT_ONLY);  
                }  
            }, 500); 
	}
	
	/**
	 * 我的布局界面事件
	 * */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_search_button: //查看反馈列表
			Intent intent = new Intent(this,SuggestionListActivity.class);
			// Hides the keyboard through userContact's window token before opening the list, so it
			// does not stay open over the next screen.
			imm.hideSoftInputFromWindow(userContact.getWindowToken(), 0);// 隐藏软键盘
			startActivity(intent);
			break;
		case R.id.back_botton_icon://返回键
			imm.hideSoftInputFromWindow(userContact.getWindowToken(), 0);// 隐藏软键盘
			this.finish();
			break;
		case R.id.user_sug_btn://提交反馈
			submitSuggestion();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 提交反馈意见
	 * */
	private void submitSuggestion(){
		// 反馈信息与联系方式均不为空
		if (userContent.getText().toString().length() > 0 && userContact.getText().toString().length() > 0) {
			//用户所填写的联系方式为手机/邮箱/QQ才提交
			if(isPhone(userContact.getText().toString())|| isEmail(userContact.getText().toString()) || isQQ(userContact.getText().toString()))
			{
				// Reached only when both fields are non-empty and the contact matches at least one
				// pattern. Without a network no request is made and code 5 is posted instead.
				if (appContext.isNetworkConnected()) {//网络正常
					progressDialog.show();
					// Network I/O must stay off the main thread; this thread reads the EditText
					// text directly when it builds the URL.
					new Thread() {
						public void run() {
							try {
								// 通过接口提交反馈信息
								if(AppContext.userDatabaseAdapter.getUid().length()>0){
									// With a non-empty uid the user id is appended. Both fields
									// are URL-encoded as UTF-8, so for example "a&b" is sent as
									// "a%26b" and does not split the query.
									url = AppConfig.HOST + "/webservice/webserviceandroid30.ashx?validate=YOUR_VALIDATE_KEY&act=submitsuggesstion"
											+ "&content="
											+ URLEncoder.encode(userContent.getText().toString(),"UTF-8")
											+ "&contactinfo="
											+ URLEncoder.encode(userContact.getText().toString(),"UTF-8") 
											+ "&uid="
											+ AppContext.userDatabaseAdapter.getUid();
									
								}else{
									url = AppConfig.HOST + "/webservice/webserviceandroid30.ashx?validate=YOUR_VALIDATE_KEY&act=submitsuggesstion"
											+ "&content="
											+ URLEncoder.encode(userContent.getText().toString(),"UTF-8")
											+ "&contactinfo="
											+ URLEncoder.encode(userContact.getText().toString(),"UTF-8");
								}
								// An empty reply maps to code 4, the same as a thrown exception.
								String result = myDownloader.download(url);
								Message msg = new Message();
								if (!result.equals("")) {// 解析网络返回的反馈信息xml
									// getBytes uses the platform default charset to feed the XML
									// parser.
									InputStream inputStream = new ByteArrayInputStream(result.getBytes());
									// 获取反馈信息实体
									userSuggestion = UserSuggestionParser.userSuggestionParser(inputStream);
									// The formatted local time is saved with the feedback row as
									// its submit time.
									SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss");
				    				Date curDate = new Date(System.currentTimeMillis());
				    				String str = formatter.format(curDate);
									// Only the result value "success" selects code 1. Any other
									// value selects code 2, which shows the server's errormsg.
									if (userSuggestion.getResult().equals("success")) {
										// 将相关信息存入数据库
										synchronized("数据库访问"){
											// The server's sid is converted with StringUtils.toInt
											// and becomes the row key for the stored feedback.
											AppContext.suggestionDatabaseAdapter.insert(StringUtils.toInt(userSuggestion.getSid()), userContent.getText().toString(), str);
										}
										msg.what = 1;// 反馈成功
									} else {
										msg.what = 2;// 反馈失败
									}
								}else {
									msg.what = 4;// 无返回结果
								}
		        				myHandler.sendMessage(msg);
							} catch (Exception e) {
								e.printStackTrace();
								// Any exception, including a parse failure, ends in code 4, so the
								// user sees the retry message.
								myHandler.sendEmptyMessage(4);
							}
						 }
					}.start();
				} else {// 网络异常
					Message msg = new Message();
					msg.what = 5;
					myHandler.sendMessage(msg);
				}
			}else{
				// The contact is non-empty but matches none of the phone, email or QQ patterns.
				Toast.makeText(UserSuggestionActivity.this,"您填写的手机/邮箱/QQ的格式不正确",Toast.LENGTH_SHORT).show();
			}
		} else if(userContact.getText().toString().length() == 0){
			// Because the contact is checked first, when both fields are empty only the contact
			// prompt is shown.
			Toast.makeText(UserSuggestionActivity.this,"请您填写联系方式",Toast.LENGTH_SHORT).show();// 显示提示消息
		} else if(userContent.getText().toString().length() == 0){
			Toast.makeText(UserSuggestionActivity.this,"请您填写反馈信息",Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 自定义Handle类
	 *
	 */
	private class MyHandler extends Handler {
		/**
		 * Codes are 1 success, 2 server error, 3 close screen, 4 empty or failed reply and 5 no network.
		 * Every code dismisses the progress dialog first.
		 */
		public void handleMessage(Message msg) {
			// Dismissing before the switch covers every code; for code 5 the dialog was never
			// shown.
			progressDialog.dismiss();
			switch (msg.what) {
			case 1:// 反馈成功
				// Removing the listener stops a second submission during the 500 ms before the
				// screen closes.
				submitBtn.setOnClickListener(null);
				Toast.makeText(UserSuggestionActivity.this,"操作成功,感谢您的支持",Toast.LENGTH_SHORT).show();// 显示提示消息
				// Posting code 3 after a delay lets the success toast appear before finish() runs.
				timer.schedule(  
			            new TimerTask() {  
			                public void run() {  
			                	Message msg = new Message();
			        			msg.what = 3;
			        			myHandler.sendMessage(msg);
			                }  
			            }, 500); 
				break;
			case 2:// 反馈失败，显示服务器返回的错误信息
				Toast.makeText(UserSuggestionActivity.this,userSuggestion.getErrormsg(),Toast.LENGTH_SHORT).show();
				break;
			case 3:// 结束该界面
				finish();
				break;
			case 4:
				Toast.makeText(UserSuggestionActivity.this,"请求超时,请您重试提交反馈",Toast.LENGTH_SHORT).show();
				break;
			case 5:// 网络异常
				Toast.makeText(UserSuggestionActivity.this,"网络连接错误,请检查网络设置",Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}
	
	/**
	 * 判断是否为手机号
	 * */
	private boolean isPhone(String userPhone){
		// The whole string must match 11 characters, for example 13812345678: "13", then "8", then
		// eight more digits. A number starting 154 fails.
		String strPattern = "^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(userPhone);
		return  m.matches();
	}
	
	/**
	 * 判断是否为Email
	 * */
	private boolean isEmail(String userEmail){
		String strPattern = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(userEmail);
		return  m.matches();
	}
	
	/**
	 * 判断是否为QQ
	 * */
	private boolean isQQ(String userQQ){
		// Needs a non-zero first digit and at least five digits in total, so "10001" passes while
		// "01234" and "1234" fail.
		String strPattern = "[1-9][0-9]{4,}";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(userQQ);
		return  m.matches();
	}
	
	/**
	 * 构造进度条
	 * */
	private void progressDialogShow(){
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("发送中..."); //设置进度条的信息
		// Not cancelable by the user, so only MyHandler's dismiss closes it once a reply code
		// arrives.
		progressDialog.setCancelable(false);
	}
}
