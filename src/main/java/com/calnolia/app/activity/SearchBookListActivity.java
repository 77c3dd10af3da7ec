/*
 * Runs an online book search: a typed or dictated keyword is built into a catalogue query URL,
 * downloaded and parsed on a worker thread, then shown in a list on the main thread. searchBook
 * puts the query into the url field and starts the worker, which calls initData to fill
 * bookListXml and listItem and then posts message 1 to MyHandler. MyHandler creates or refreshes
 * the adapter and dismisses the progress dialog. A runnable repeating every 3 seconds posts
 * message 2 so the list is redrawn while the screen is visible. Speech results from the recognizer
 * dialog are gathered in voiceText and, on the final result, put into the search box and submitted
 * by clicking the search button.
 */
package com.calnolia.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.calnolia.base.config.AppConfig;
import com.calnolia.app.AppContext;
import com.calnolia.app.R;
import com.calnolia.app.adapter.BookListViewAdapter;
import com.calnolia.app.model.StandardBook;
import com.calnolia.app.parser.OnlineCatalogParser;
import com.calnolia.app.util.HttpDownloader;
import com.calnolia.app.utils.JsonParser;
import com.calnolia.app.util.MyLog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SearchBookListActivity extends Activity implements
		View.OnClickListener {
	private AppContext appContext;

	// 语音识别
	private ImageButton titleSearchButton = null;
	private ImageButton backButton = null;

	// 搜索区域

	private EditText searchText = null;
	private Button searchBtn = null;

	// 标题
	private TextView title = null;

	// 书籍分类Id
	private int parentId = 0;
	// 地区区域id
	private int areaId = 0;
	// 地区级别
	private int areatype = 0;

	// 访问网络数据
	private HttpDownloader myDownloader = null;
	// 访问网址
	private String url = "";
	// 获得返回的结果XML
	private String bookListXml = "";

	// 书籍列表区域

	// 书籍列表适配器
	private BookListViewAdapter listAdapter = null;
	// 书籍列表
	private ArrayList<StandardBook> listItem = null;
	// 处理线程
	private MyHandler myHandler = null;
	// use:listView
	private ListView myList = null;
	// 进度条
	private ProgressDialog progressDialog = null;

	// 识别
	/**
	 * 听写对象
	 */
	private RecognizerDialog iatDialog;
	// 用户的UID
	private String uid = "";
	/**
	 * Given to each BookListViewAdapter; its message 1, with a book id in obj, opens the reading
	 * screen.
	 */
	public MyHandlerSearch handlerSearch = null;

	// 引擎类型
	private SharedPreferences mSharedPreferences;
	private Toast mToast;
	/**
	 * Collects recognizer fragments for one dictation; cleared each time showIatDialog opens the
	 * dialog.
	 */
	private String voiceText = "";
	private Handler handler = new Handler();
	/**
	 * Interval in milliseconds for the refresh runnable, used for its first post and for every
	 * repost.
	 */
	private int TIME = 3000;
	/**
	 * Becomes true once the list adapter exists, so onResume restarts the refresh loop only after
	 * a first result has been shown.
	 */
	private boolean isFirst = false;

	@SuppressLint("ShowToast")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.online_search_list);
		initView();
	}

	@SuppressLint("ShowToast")
	private void initView() {
		appContext = (AppContext) getApplication();
		myDownloader = new HttpDownloader();
		myHandler = new MyHandler();
		handlerSearch = new MyHandlerSearch();
		// The dialog is only built here; searchBook shows it and MyHandler message 1 dismisses it.
		progressDialogShow();

		// 获得Intent传递的值
		Intent intent = getIntent();
		// Missing extras default to 0; an areatype of 0 later means the query carries no area
		// filter.
		parentId = intent.getIntExtra("parentid", 0);

		areaId = intent.getIntExtra("areaid", 0);

		areatype = intent.getIntExtra("areatype", 0);

		MyLog.d("SearchBookListActivity", "区域类别:" + areatype);

		// One toast is reused by showTip, so successive tips replace its text instead of queueing
		// new toasts.
		mToast = Toast.makeText(this, "", Toast.LENGTH_LONG);
		mSharedPreferences = getSharedPreferences(getPackageName(),
				MODE_PRIVATE);

		titleSearchButton = (ImageButton) findViewById(R.id.title_search_button);
		titleSearchButton.setBackgroundResource(R.drawable.micro);
		titleSearchButton.setOnClickListener(this);

		backButton = (ImageButton) findViewById(R.id.back_botton_icon);
		backButton.setOnClickListener(this);

		synchronized ("数据库访问") {
			uid = AppContext.userDatabaseAdapter.getUid();
		}

		myList = (ListView) findViewById(R.id.search_list);

		title = (TextView) findViewById(R.id.title_name);
		title.setText("在线搜索");

		searchText = (EditText) findViewById(R.id.search_text);

		searchBtn = (Button) findViewById(R.id.search_btn);
		searchBtn.setOnClickListener(this);

		// Starts the refresh loop; the runnable reposts itself, so it keeps running until onPause
		// removes it.
		handler.postDelayed(runnable, TIME); // 打开定时器， 每隔3秒执行

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the refresh loop while the screen is hidden; without this the runnable would keep
		// reposting itself.
		handler.removeCallbacks(runnable);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isFirst) {
			handler.postDelayed(runnable, TIME);
		}
	}

	// 实现runnable接口，每次执行的具体内容
	Runnable runnable = new Runnable() {
		public void run() {
			try {
				// Reposting first keeps the 3000 ms cycle going even if sending the message
				// throws.
				handler.postDelayed(this, TIME);
				Message msg = new Message();
				// Message 2 only asks MyHandler to redraw the current adapter; it fetches no data.
				msg.what = 2;
				myHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.search_btn:
			searchBook();
			break;

		case R.id.title_search_button:// 语音识别
			showIatDialog();
			break;

		case R.id.back_botton_icon:
			finish();
			break;

		default:
			break;
		}
	}

	private void searchBook() {

		// 检测网络
		boolean isNetConnected = appContext.isNetworkConnected();

		if (!isNetConnected) {
			Toast.makeText(SearchBookListActivity.this, "网络连接错误,请检查网络设置",
					Toast.LENGTH_SHORT).show();
		} else {

			// A blank or whitespace-only keyword is ignored, with no dialog and no message.
			if (searchText.getText().toString().trim().length() > 0) {

				progressDialog.show();

				// areatype 0 leaves out the areatype and areasid parameters. An empty company_url
				// selects the app's server (AppConfig.HOST) and webserviceandroid30; otherwise webserviceandroid20
				// is used. The keyword is trimmed and URL-encoded, e.g. " a b " becomes "a+b".
				if (areatype == 0) {
					try {

						if (AppContext.company_url.equals("")) {
							url = AppConfig.HOST + "/webservice/webserviceandroid30.ashx?validate=YOUR_VALIDATE_KEY&act=crierionquery&isbuy=0&cid="
									+ this.parentId
									+ "&keyword="
									+ URLEncoder
											.encode(searchText.getText()
													.toString().trim(), "UTF-8")
									+ "&uid="
									+ uid
									+ "&did="
									+ AppContext.did;
						} else {
							url = AppContext.company_url
									+ "/webservice/webserviceandroid20.ashx?validate=YOUR_VALIDATE_KEY&act=crierionquery&isbuy=0&cid="
									+ this.parentId
									+ "&keyword="
									+ URLEncoder
											.encode(searchText.getText()
													.toString().trim(), "UTF-8")
									+ "&uid="
									+ uid
									+ "&did="
									+ AppContext.did;
						}
						System.out.println(url);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else {
					try {

						if (AppContext.company_url.equals("")) {
							url = AppConfig.HOST + "/webservice/webserviceandroid30.ashx?validate=YOUR_VALIDATE_KEY&act=crierionquery&isbuy=0&cid="
									+ this.parentId
									+ "&keyword="
									+ URLEncoder
											.encode(searchText.getText()
													.toString().trim(), "UTF-8")
									+ "&areatype="
									+ areatype
									+ "&areasid="
									+ areaId
									+ "&uid="
									+ uid
									+ "&did="
									+ AppContext.did;
						} else {
							url = AppContext.company_url
									+ "/webservice/webserviceandroid20.ashx?validate=YOUR_VALIDATE_KEY&act=crierionquery&isbuy=0&cid="
									+ this.parentId
									+ "&keyword="
									+ URLEncoder
											.encode(searchText.getText()
													.toString().trim(), "UTF-8")
									+ "&areatype="
									+ areatype
									+ "&areasid="
									+ areaId
									+ "&uid="
									+ uid
									+ "&did="
									+ AppContext.did;
						}

						System.out.println(url);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				new Thread() {
					public void run() {
						// Runs off the main thread: toggles the soft keyboard, downloads and
						// parses through initData, then hands control back to MyHandler with
						// message 1, which reads the bookListXml and listItem set here.
						InputMethodManager imm = (InputMethodManager) SearchBookListActivity.this
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						if (imm.isActive()) {
							imm.toggleSoftInput(
									InputMethodManager.SHOW_IMPLICIT,
									InputMethodManager.HIDE_NOT_ALWAYS);
						}
						initData();
						Message msg = new Message();
						msg.what = 1;
						myHandler.sendMessage(msg);
					}
				}.start();

				MyLog.d("SearchBookListActivity", url);

			}
		}

	}

	/**
	 * 展示听写对话框
	 */
	public void showIatDialog() {
		// The dialog is created once and reused; its parameters are reapplied on every call.
		if (iatDialog == null) {
			iatDialog = new RecognizerDialog(SearchBookListActivity.this);
		}
		// 获取引擎类型
		String engine = mSharedPreferences
				.getString("iat_engine", "iat");
		iatDialog.setParameter("cloud_grammar", null);
		iatDialog.setParameter("domain", engine);

		// 设置识别等待最大超时时间 ms
		iatDialog.setParameter("speech_timeout", "10000"); // 10秒无声音自动停止
		// 设置语音后端点延时时间 ms
		iatDialog.setParameter("vad_eos", "700");

		iatDialog.setParameter("asr_ptt", "asr_ptt");

		// Only the stored value rate8k selects 8000 Hz; any other or missing value gives 16000 Hz.
		if (mSharedPreferences.getString("iat_rate", "rate16k").equals(
				"rate8k")) {
			iatDialog.setParameter("sample_rate", "8000");
		} else {// 16k
			iatDialog.setParameter("sample_rate", "16000");
		}
		// Reset so fragments from an earlier dictation are not joined to this one.
		voiceText = "";

		iatDialog.setListener(recognizerDialogListener);

		iatDialog.show();
		showTip("请开始说话...");
	}

	// 语音识别的回调
	RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
		// 识别结果的回调，含标点的结果不拼接
		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			String text = JsonParser.parseIatResult(results.getResultString());
			// A fragment is dropped whole if it holds any of these four full-width marks; for
			// example fragments "ab" and "cd" give "abcd", while "ab。" adds nothing.
			if (text.indexOf("，") <= -1 && text.indexOf("？") <= -1
					&& text.indexOf("。") <= -1 && text.indexOf("！") <= -1) {
				voiceText = voiceText + text;
			}

			// 是否是最后一次结束
			if (isLast) {
				searchText.setText(voiceText);
				// performClick runs onClick and so searchBook, meaning a dictated query goes
				// through the same network and blank checks as a typed one.
				searchBtn.performClick();
			}

		}

		/**
		 * 识别回调错误.
		 */
		@Override
		public void onError(SpeechError error) {
			showTip(error.getPlainDescription(true));
		}

	};

	private void showTip(final String str) {
		// Null or empty text shows nothing.
		if (!TextUtils.isEmpty(str)) {
			mToast.setText(str);
			mToast.show();
		}
	}

	/**
	 * 初始化书籍列表数据
	 */
	private void initData() {
		try {
			// An empty download leaves listItem unchanged and bookListXml empty, which MyHandler
			// reports as a network error.
			bookListXml = myDownloader.download(url);
			if (!bookListXml.equals("")) {

				InputStream inputStream = new ByteArrayInputStream(
						bookListXml.getBytes());
				OnlineCatalogParser bookListParser = new OnlineCatalogParser();
				List<StandardBook> list = bookListParser.bookParse(
						inputStream, 0);
				// A new list is built on each successful parse, and the parser's items are copied
				// into it one by one.
				listItem = new ArrayList<StandardBook>();
				for (StandardBook lt : list) {
					listItem.add(lt);
				}
			}
		} catch (Exception e) {
			// Clearing the text on any failure sends MyHandler into its error branch.
			bookListXml = "";
			e.printStackTrace();
		}
	}

	/**
	 * 初始化ListView适配器
	 */
	private void initListAdapter() {
		try {
			// handlerSearch is passed in so list items can ask this activity to open a book.
			listAdapter = new BookListViewAdapter(SearchBookListActivity.this,
					listItem, R.layout.book_list_item, appContext, handlerSearch);
			myList.setAdapter(listAdapter);
			isFirst = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 进度条
	 */
	private void progressDialogShow() {
		progressDialog = new ProgressDialog(SearchBookListActivity.this);
		// 设置显示样式
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle("操作提示");
		progressDialog.setMessage("搜索中请耐心等待...");
		// 不可取消
		progressDialog.setCancelable(false);
	}

	private class MyHandler extends Handler {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				// Success needs parsed items and non-empty downloaded text; for example, a first
				// search whose download fails leaves listItem null and shows the network error.
				if (listItem != null && !bookListXml.equals("")) {
					// The adapter is created on the first result and reused afterwards with the
					// new list.
					if (listAdapter == null)
						initListAdapter();
					else {
						listAdapter.setListItems(listItem);
						listAdapter.notifyDataSetChanged();
					}
					progressDialog.dismiss();
					// An empty parsed list still counts as a reply, so it shows the not-found
					// message rather than the network error.
					if (listItem.size() == 0) {
						Toast.makeText(SearchBookListActivity.this,
								"对不起,未找到您想要的书籍", Toast.LENGTH_SHORT).show();
					}
				} else {
					progressDialog.dismiss();
					Toast.makeText(SearchBookListActivity.this, "网络连接错误,请检查网络设置",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case 2: {
				// Before the first result there is no adapter, so timer ticks do nothing.
				if (listAdapter != null) {
					listAdapter.notifyDataSetChanged();
				}
				break;
			}

			default:
				break;
			}

		}
	}

	public class MyHandlerSearch extends Handler {

		@Override
		// 此处可以更新UI
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				Intent intent = new Intent(SearchBookListActivity.this,
						OnlineReadActivty.class);
				// The sender must set obj; its string form is passed on as the book id.
				intent.putExtra("bookId", msg.obj.toString());
				startActivity(intent);
				break;
			}

			}
		}
	}

}
