/*
 * Shows a book for online reading in a WebView whose page talks back through a JavaScript bridge
 * named "client". Bridge calls post message codes to MyHandler, which changes the toolbar on the
 * main thread. Code 1 enters chapter view with a title, 2 enters image view where back hides the
 * image, and 3 leaves image view. The toolbar buttons call page functions through javascript:
 * URLs. The reading URL carries device id, user id, version and book id, and uses company_url when
 * it is non-empty, otherwise AppConfig.HOST.
 */
package com.calnolia.app.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolia.base.config.AppConfig;
import com.calnolia.app.AppContext;
import com.calnolia.app.R;

public class OnlineReadActivty extends Activity implements View.OnClickListener {
	private AppContext appContext;
	private ImageButton closeButton;
	private ImageButton backButton;
	private ImageButton nextButton;
	private ImageButton previousButton;
	private TextView title;
	private TextView titleView;
	private WebView webView;
	private String bookId;
	/**
	 * Written by the bridge's setTitle and read by MyHandler case 1; cleared by backCatalogue.
	 */
	private String tName="";
	/**
	 * Created during field initialization on the main thread, so its messages are handled on the
	 * main looper where views may be touched.
	 */
	private MyHandler myHandler=new MyHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.online_read_detail);
		initView();
	}

	private void initView() {
		appContext = (AppContext) getApplication();
		bookId = getIntent().getStringExtra("bookId");
		System.out.println(bookId);
		closeButton = (ImageButton) findViewById(R.id.close_button_icon);
		closeButton.setOnClickListener(this);
		backButton = (ImageButton) findViewById(R.id.back_button_icon);
		backButton.setBackgroundResource(R.drawable.left_menu_btn);
		backButton.setOnClickListener(this);
		nextButton = (ImageButton) findViewById(R.id.tool_next_btn);
		// Next and previous stay hidden until the page reports a chapter through setTitle.
		nextButton.setVisibility(View.GONE);
		nextButton.setOnClickListener(this);
		previousButton = (ImageButton) findViewById(R.id.tool_previous_btn);
		previousButton.setVisibility(View.GONE);
		previousButton.setOnClickListener(this);
		title = (TextView) findViewById(R.id.online_title_name);
		title.setText("在线阅读");
		titleView = (TextView) findViewById(R.id.online_detail_title);
		titleView.setVisibility(View.GONE);
		webView = (WebView) findViewById(R.id.online_detail_view);
		WebSettings webSettings = webView.getSettings();
		webView.requestFocus();
		// JavaScript must be on for both the "client" bridge and the javascript: URLs sent by the
		// buttons.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		/**
		 * 设置webview不在外部浏览器上打开，而是在本应用内
		 */
		webView.setWebViewClient(new WebViewClient());
		// Bridge methods are called on a WebView background thread, which is why the view changes
		// go through myHandler instead of happening here.
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void setTitle(String titleName) {
				// tName is set before the message is sent so that case 1 in the handler reads the
				// new title.
				tName=titleName;
				Message msg=new Message();
				msg.what=1;
				myHandler.sendMessage(msg);
			}
			@JavascriptInterface
			public void showImg(){
				Message msg=new Message();
				msg.what=2;
				myHandler.sendMessage(msg);
			}
			@JavascriptInterface
			public void closeImg(){
				Message msg=new Message();
				msg.what=3;
				myHandler.sendMessage(msg);
			}
			@JavascriptInterface
			public void showPrompt(String msg){
				Toast.makeText(OnlineReadActivty.this, msg, Toast.LENGTH_SHORT).show();
			}
		}, "client");
		String uid;
		synchronized("数据库访问"){
			uid = AppContext.userDatabaseAdapter.getUid();
		}
		// With no network nothing is loaded, so the WebView stays empty apart from the toast.
		if (appContext.isNetworkConnected()) {
			// An empty company_url selects the default host; the path and query are the same in
			// both branches.
			if (AppContext.company_url.equals("")) {
				webView.loadUrl(AppConfig.HOST + "/mobileonlineread/readprocess.aspx?validate=YOUR_VALIDATE_KEY&device=3&did="
						+ AppContext.did
						+ "&uid="
						+ uid
						+ "&version="
						+ AppContext.softVersion
						+ "&bid=" + bookId);
			} else {
				webView.loadUrl(AppContext.company_url
						+ "/mobileonlineread/readprocess.aspx?validate=YOUR_VALIDATE_KEY&device=3&did="
						+ AppContext.did
						+ "&uid="
						+ uid
						+ "&version="
						+ AppContext.softVersion + "&bid=" + bookId);
			}
		} else {
			Toast.makeText(this, "网络连接错误,请检查网络设置", Toast.LENGTH_SHORT).show();
		}
		
		System.out.println(AppContext.company_url
				+ "/mobileonlineread/readprocess.aspx?validate=YOUR_VALIDATE_KEY&device=3&did="
				+ AppContext.did
				+ "&uid="
				+ uid
				+ "&version="
				+ AppContext.softVersion
				+ "&bid=" + bookId);
		
	}		

	@Override
	public void onClick(View view) {
		// The back button starts here with backCatalogue, but MyHandler cases 2 and 3 replace its
		// listener, so this case applies only until an image is first shown.
		switch (view.getId()) {
		case R.id.back_button_icon:
			backCatalogue();
			break;
		case R.id.close_button_icon:
			finish();
			break;
		case R.id.tool_next_btn:
			webView.loadUrl("javascript:next();");
			break;
		case R.id.tool_previous_btn:
			webView.loadUrl("javascript:prev();");
			break;
		}
	}
	/**
	 * Returns the toolbar to the catalog state, undoing case 1 of the handler, and asks the page
	 * to show its catalog.
	 */
	private void backCatalogue(){
		titleView.setVisibility(View.GONE);
		tName="";
		backButton.setVisibility(View.GONE);
		closeButton.setVisibility(View.VISIBLE);
		nextButton.setVisibility(View.GONE);
		previousButton.setVisibility(View.GONE);
		webView.loadUrl("javascript:ShowCatalogView();");
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	private class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			// 1 comes from setTitle, 2 from showImg and 3 from closeImg; other codes are ignored.
			switch(msg.what){
				case 1:
					titleView.setVisibility(View.VISIBLE);
					backButton.setVisibility(View.VISIBLE);
					closeButton.setVisibility(View.GONE);
					nextButton.setVisibility(View.VISIBLE);
					previousButton.setVisibility(View.VISIBLE);
					// An empty title keeps the text already shown in titleView.
					if(tName.length()>0){
						titleView.setText(tName);
					}
					break;
				case 2:
					nextButton.setVisibility(View.GONE);
					previousButton.setVisibility(View.GONE);
					// While an image is shown, back hides the image instead of returning to the
					// catalog.
					backButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							webView.loadUrl("javascript:HiddenImageView();");
						}
					});
					break;
				case 3:
					nextButton.setVisibility(View.VISIBLE);
					previousButton.setVisibility(View.VISIBLE);
					// Restores the catalog behavior for back once the image is closed.
					backButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							backCatalogue();
						}
					});
					break;
			}
		}
	}
}
