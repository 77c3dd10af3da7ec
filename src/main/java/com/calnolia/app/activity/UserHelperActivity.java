/*
 * Shows one of three server-hosted pages in a WebView: the software declaration, the FAQ or the
 * usage help. The intent extra "flag" (5, 7 or 8) selects the page. After a 2000 ms Timer delay,
 * the matching endpoint is downloaded if the network is connected. The response is parsed into a
 * page URL, and message 1 loads it on the main thread and dismisses the progress dialog. Any other
 * flag, no network or an empty or failing response leaves url empty, so nothing is loaded but the
 * dialog still closes.
 */
package com.calnolia.app.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calnolia.base.config.AppConfig;
import com.calnolia.app.AppContext;
import com.calnolia.app.R;
import com.calnolia.app.parser.UserHelpParser;
import com.calnolia.app.util.HttpDownloader;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 使用帮助或问题类
 */
public class UserHelperActivity extends Activity implements OnClickListener{
	private TextView tv;
	private ImageButton backButton;
	private WebView webView = null;
	private ProgressDialog progressDialog = null;
	/**
	 * Page selector read from the intent; it defaults to 0, which matches no case.
	 */
	private int flag = 0;
	private Timer timer = null;
	private MyHandler myHandler = null;
	private ImageButton searchButton;
	private HttpDownloader myDownloader = null;
	private InputStream inputStream = null;
	private AppContext appContext;
	/**
	 * result holds the raw server response and url the page address parsed from it. Both start
	 * empty, and the checks below test for that.
	 */
	private String url = "",result = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.user_help);
		initView();
	}
	//实例化各控件
	private void initView(){
		flag = this.getIntent().getIntExtra("flag", 0);
		myHandler = new MyHandler();
		myDownloader = new HttpDownloader();
		appContext = (AppContext)this.getApplication();
		progressDialogShow();
		tv = (TextView)this.findViewById(R.id.title_name);
		switch(flag){
		case 5:
			tv.setText("软件声明");	
			break;
		case 7:
			tv.setText("常见问题");	
			break;
		case 8:
			tv.setText("使用帮助");	
			break;
		}
		webView = (WebView)this.findViewById(R.id.user_help_webview);
		backButton = (ImageButton)this.findViewById(R.id.back_botton_icon);
		backButton.setOnClickListener(this);
		searchButton = (ImageButton)this.findViewById(R.id.title_search_button);
		searchButton.setVisibility(View.GONE);
		WebSettings webSettings=webView.getSettings();
		//设置WebView属性,能够执行Javascript脚本
		webSettings.setJavaScriptEnabled(true); 
		// Pages are always fetched fresh instead of from the WebView cache.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
		progressDialog.show();
		timer = new Timer();
		timer.schedule(new TimerTask(){
			public void run() {
				if(appContext.isNetworkConnected()){
					switch(flag){
					case 5:			
						result = myDownloader.download(AppConfig.HOST + "/webservice/webserviceandroid30.ashx?validate=YOUR_VALIDATE_KEY&act=getsoftwaredeclaration&softwareedition=iphone1001&softwareversion=1.0");
						break;
					case 7:
						result = myDownloader.download(AppConfig.HOST + "/webservice/webserviceandroid30.ashx?validate=YOUR_VALIDATE_KEY&act=getfaq&version=1.0");
						break;
					case 8:
						result = myDownloader.download(AppConfig.HOST + "/webservice/webserviceandroid30.ashx?validate=YOUR_VALIDATE_KEY&act=getusinghelp&version=1.0");
						break;
					}
				}
				try {
					// Parsing uses the same flag, so the parser knows which page type the response
					// describes.
					if(!result.equals("")){
						inputStream = new ByteArrayInputStream(result.getBytes());
						url = UserHelpParser.userHelpParser(inputStream,flag);
						System.out.println(url);
					
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.what = 1;
				myHandler.sendMessage(msg);
				// The Timer has run its single task, so it cancels itself; handling continues on
				// the main thread.
				timer.cancel();
			}}, 2000);
	}
	private class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				if(!url.equals("")){
					webView.loadUrl(url);
				}
				progressDialog.dismiss();
				break;
			}
		}
	}
	public void onClick(View arg0) {
		switch(arg0.getId()){
		case R.id.back_botton_icon:
			finish();
			break;
		}
	}
	//ProgressDialog
		private void progressDialogShow(){
			// Not cancellable, so the dialog stays until message 1 dismisses it.
			progressDialog = new ProgressDialog(UserHelperActivity.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setTitle("操作提示");
			progressDialog.setMessage("正在加载中...");
			progressDialog.setCancelable(false);
		}

}
