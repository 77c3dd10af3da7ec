/*
 * Shows one page of a downloaded book in a WebView and pages through the book's catalogue, or
 * shows a single database record when catalogId is 180000000. initView reads the intent extras,
 * covers the screen with a translucent black overlay whose alpha sets the dimming, and loads the
 * first page. A timer task then fetches the catalogue list and finds pos. Buttons and vertical
 * flings call nextPage/previousPage, which block their button and show a spinner; MyHandler
 * messages undo both. A second WebView, webViewFlag, covers webView while a page loads. The
 * WebViewClient callbacks swap the two and keep the zoom percentage in AppContext.scale, which
 * onDestroy saves.
 */
package com.calnolia.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolia.app.AppContext;
import com.calnolia.app.R;
import com.calnolia.app.model.BookCatalogue;
import com.calnolia.app.model.Regulatory;
import com.calnolia.app.util.FileUtils;
import com.calnolia.app.util.MyLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 书籍详细信息页
 * 
 */
public class BookDetailActivity extends Activity implements View.OnClickListener,
		GestureDetector.OnGestureListener {
	
	/**
	 * Gets every touch that dispatchTouchEvent passes to it, which is all touches outside the
	 * 180000000 mode, and reports flings to onFling, which may turn the page.
	 */
	GestureDetector mGesture; // 手势识别

	private ImageButton backButton, nextBtn, previousBtn, readModel;// 后退按钮，下一页按钮，上一页按钮，阅读模式切换按钮
	private TextView title = null; // 显示标题
	private WebView webView = null; // 显示书籍内容
	private TextView titleText = null; 
	private ProgressDialog progressDialog = null;
	/**
	 * Built with the no-argument Handler constructor during activity construction, so it runs on
	 * the main thread. Messages 1, 2 and 3 each end a load that something else started.
	 */
	private MyHandler myHandler = new MyHandler();
	/**
	 * id is the page number used in file names. firstId and lastId are only read from the intent
	 * and logged.
	 */
	private int id, bookId, firstId, lastId; // 第几页id，书籍id,本文还是第一页 ，本文是最后一页
	private String catalogId;// 目录id
	private List<BookCatalogue> list = null; // 查询catalaogue
	private String path = "", titleStr = "";
	/**
	 * Index of the current page in list. It stays 0 until the timer task finds id in the
	 * catalogue.
	 */
	private int pos = 0;
	private String filePath = "";
	private Regulatory regulatory = null; // 通知公告查询内容
	/**
	 * Set true when initView, nextPage or previousPage starts a load, and cleared by MyHandler.
	 * onPageFinished only takes its first branch while it is true.
	 */
	private boolean flag = false; // 防止连续的点击上一页和下一页
	// 本地存储html文件路径
	private String htmlPath = "";
	// 文件操作类
	private FileUtils fileUtils = new FileUtils();
	// 记录当前页面地址
	private String myUrl = "";
	// 标记是否为第一次加载
	private boolean scaleFlag = false;
	/**
	 * 0 means the next matching onPageFinished reloads path once and then sets this to 1. The
	 * first branch of onPageFinished resets it to 0.
	 */
	private int scaleFlag1 = 0;
	// 挡住webView页面提示文字
	private WebView webViewFlag = null;
	private View includeView;
	private PopupWindow popupWindow;
	private LinearLayout layout;
	/**
	 * Full-window overlay added through WindowManager rather than the layout, so it dims every
	 * view of the activity.
	 */
	private View myView = null;
	// 窗口管理类
	private WindowManager mWindowManager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, otherwise it
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.book_detail);
		initView();
	}

	private void initView() {
		
		/**
		 * 创建手势识别类
		 */
		mGesture = new GestureDetector(this, this);
		
		includeView = findViewById(R.id.detail_top_title);
		includeView.setVisibility(View.VISIBLE);
		webViewFlag = (WebView) findViewById(R.id.detail_view_second);
		readModel = (ImageButton) findViewById(R.id.tool_real_state_btn);
		// 初始化调节屏幕亮度的遮罩View
		WindowManager.LayoutParams lp=new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION,  
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,PixelFormat.TRANSLUCENT);
		// The layout params make the overlay neither focusable nor touchable, so touches still
		// reach the activity beneath it.
		myView = new TextView(this);
		myView.setBackgroundColor(Color.BLACK);
		// The alpha comes from AppContext.screenIntensity, which the seek bar keeps between 0 (no
		// dimming) and 150.
		myView.getBackground().setAlpha(AppContext.screenIntensity);
		// 获得窗口管理类
		mWindowManager = (WindowManager)getSystemService(WINDOW_SERVICE);
		// 添加view 参数一:view参数二:布局参数
		mWindowManager.addView(myView, lp);
		// progressDialogShow only builds the dialog, so show() must follow it. The dialog is not
		// cancelable; it stays up until MyHandler dismisses it.
		progressDialogShow();
		progressDialog.show();
		Intent intent = getIntent();
		// 获取章节id和书籍id
		id = intent.getIntExtra("id", 0);
		// Missing extras default to 0, which then becomes page 0 or book 0 in the file paths.
		bookId = intent.getIntExtra("bookId", 0);
		// 获取第一页和最后一页标识
		firstId = intent.getIntExtra("firstId", 0);
		lastId = intent.getIntExtra("lastId", 0);
		// There is no default here, and equals is called on catalogId throughout the class.
		catalogId = intent.getStringExtra("catalogId");
		MyLog.d("BookDetailActivity", "第一页:" + firstId);
		MyLog.d("BookDetailActivity", "第二页" + lastId);
		title = (TextView) findViewById(R.id.detail_title);
		title.setText(intent.getStringExtra("title"));
		// 180000000 selects the database-record mode: no chapter title, no paging buttons, no
		// fling paging, and no toast about swiping.
		if (catalogId.equals("180000000")) {
			title.setVisibility(View.GONE);
		} else {
			title.setVisibility(View.VISIBLE);
			Toast.makeText(this, "上下滑动即可实现快速翻页",
					Toast.LENGTH_SHORT).show();
		}
		titleText = (TextView) findViewById(R.id.tool_title_text);
		// Java interns string literals, so every block synchronized on this same literal shares
		// one lock. Blocks on "访问" use a separate lock.
		synchronized ("数据库访问") {
			// 获取书籍名称
			// 书没有目录的就是直接从数据库中读取相关内容
			if (catalogId.equals("180000000")) {
				titleText.setText(AppContext.bookDatabaseAdapter
						.getBookName("regulatory_" + bookId));
			} else {
				titleText.setText(AppContext.bookDatabaseAdapter
						.getBookName(bookId));
				// 既有目录，也有每一页相关地址，获取相关文件的存放路径
				filePath = AppContext.bookDatabaseAdapter.getBookPath(bookId);
			}
			// 修改最后阅读的Id
			AppContext.userDatabaseAdapter.updateLastReadId(bookId);
			// Keeps the in-memory copy in step with the value just written to the user database.
			AppContext.lastReadId=bookId;
		}

		backButton = (ImageButton) findViewById(R.id.tool_back_btn);
		backButton.setBackgroundResource(R.drawable.left_menu_btn);
		backButton.setOnClickListener(this);
		nextBtn = (ImageButton) findViewById(R.id.tool_next_btn);
		previousBtn = (ImageButton) findViewById(R.id.tool_previous_btn);
		webView = (WebView) findViewById(R.id.detail_view);

		WebSettings webSettings = webView.getSettings();
		// 启用可支持JavaScript
		webView.requestFocus();
		webSettings.setJavaScriptEnabled(true);
		// 设置是否可缩放
		webSettings.setSupportZoom(true);
		// 设置启用内置的缩放控件
		webSettings.setBuiltInZoomControls(true);

		// 如果页面宽度超过webview时，用于屏幕自适应，使html页面自动识别屏幕宽度进行布局
		webSettings.setLoadWithOverviewMode(true);

		// 显示HTML提示文字
		WebSettings webSettingflags = webViewFlag.getSettings();
		// 启用可支持JavaScript
		webViewFlag.requestFocus();
		webSettingflags.setJavaScriptEnabled(true);
		// 设置是否可缩放
		webSettingflags.setSupportZoom(true);
		// 设置启用内置的缩放控件
		webSettingflags.setBuiltInZoomControls(true);

		// 如果页面宽度超过webview时，用于屏幕自适应，使html页面自动识别屏幕宽度进行布局
		webSettingflags.setLoadWithOverviewMode(true);
		// 既有目录就给相关的页面加载，没有的就直接从数据库中获取相关内容 。
		if (catalogId.equals("180000000")) {
			// Paging is hidden in this mode, and nextBtn/previousBtn never get this activity as
			// their click listener here.
			nextBtn.setVisibility(View.GONE);
			previousBtn.setVisibility(View.GONE);
			regulatory = null;
			synchronized ("数据库访问") {
				regulatory = AppContext.regulatoryDatabaseAdapter
						.getRegulatory(String.valueOf(bookId)); // 查询数据内容
			}
			// 此时第一次读取书籍内容显示为日间模式
			if (AppContext.readState == 0) {
				// A null base URL means the record's HTML is shown as a string, with no file
				// behind it.
				webView.loadDataWithBaseURL(null, regulatory.getContent(),
						"text/html", "utf-8", null);
				webViewFlag.loadDataWithBaseURL(null,
						regulatory.getContent(), "text/html", "utf-8", null);
			} else {
				// 开启夜间模式
				webView.loadDataWithBaseURL(null, regulatory.getContent()
						+ AppContext.readModeJS, "text/html", "utf-8", null);
				webViewFlag.loadDataWithBaseURL(null, regulatory.getContent()
						+ AppContext.readModeJS, "text/html", "utf-8", null);
			}
			System.out.println(regulatory.getContent());
			// Message 1 is sent at once because no catalogue lookup follows in this mode; it
			// clears flag and dismisses the spinner.
			Message msg = new Message();
			msg.what = 1;
			myHandler.sendMessage(msg);
		} else {
			nextBtn.setVisibility(View.VISIBLE);
			previousBtn.setVisibility(View.VISIBLE);
			nextBtn.setOnClickListener(this);
			previousBtn.setOnClickListener(this);
			path = "file://" + filePath + "com.calnolia.app/" + bookId + "/"
					+ id + ".htmlz";

			File file = new File(filePath + "com.calnolia.app/" + bookId + "/"
					+ id + ".htmlz");
			if (!file.exists()) {
				path = "file://" + filePath + "com.calnolia.app/" + bookId
						+ "/" + id + ".html";

				htmlPath = filePath + "com.calnolia.app/" + bookId + "/" + id
						+ ".html";
			} else {
				htmlPath = filePath + "com.calnolia.app/" + bookId + "/" + id
						+ ".htmlz";
			}
			// 书籍存放路径
			System.out.println(path);
			File htmlFile = new File(htmlPath);
			// If neither file exists, the method returns early, so the WebViewClient and the
			// read-mode listener below are never set.
			if (!htmlFile.exists()) {
				progressDialog.dismiss();

				// 弹出提示后，单击“确定”，重新回到书籍目录中浏览
				new AlertDialog.Builder(this).setTitle("提示")
						.setMessage("该本书的内容已丢失，请您重新下载!")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								BookDetailActivity.this.finish();
							}
						}).show();
				return;
			}
			// Raised before the first load so that its onPageFinished takes the first branch,
			// until message 1 clears it.
			flag = true;
			// 设置内容
			// 此时第一次读取书籍内容显示为日间模式
			if (AppContext.readState == 0) {
				webViewFlag.setBackgroundColor(Color.parseColor("#ffffff"));
				title.setBackgroundColor(Color.parseColor("#ffffff"));
				title.setTextColor(Color.parseColor("#940000"));
				webView.loadUrl(path);
			} else {
				// 开启夜间模式，如果已经有相关的文件了
				webViewFlag.setBackgroundColor(Color.parseColor("#2B2C30"));
				title.setBackgroundColor(Color.parseColor("#2B2C30"));
				title.setTextColor(Color.parseColor("#888888"));
				// The night copy is written once, as id_night.htmlz, from the page content plus
				// AppContext.readModeJS. Later visits reuse that copy. If any step throws, path
				// keeps the day URL and the day page loads.
				try {
					File f = new File(
							filePath + "com.calnolia.app/" + bookId + "/" + id
									+ "_night.htmlz");
					if (!f.exists()) {
						InputStream inStream = new FileInputStream(htmlPath);
						String content = read(inStream);
						fileUtils.write2SDFromInput("com.calnolia.app/" + bookId, filePath, "/" + id
								+ "_night.htmlz", content + AppContext.readModeJS);
					}
					path = "file://" + filePath + "com.calnolia.app/" + bookId
							+ "/" + id + "_night.htmlz";
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				webView.loadUrl(path);
			}
			// 获取当前书籍目录，并定位当前页
			final Timer timer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					synchronized ("访问") {
						list = AppContext.catalogueDatabaseAdapter
								.query(bookId);
					}
					// If id is not in the catalogue, pos stays 0.
					for (int i = 0; i < list.size(); i++) {
						if (id == list.get(i).getId()) {
							pos = i;
							break;
						}
					}
					Message msg = new Message();
					msg.what = 1;
					myHandler.sendMessage(msg);
					// The timer runs this task once and then cancels itself, which ends its
					// thread.
					timer.cancel();
				}
			};
			timer.schedule(task, 500);
		}
		// 设置子网页中的链接点击后在自身当前webView内部打开
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				System.out.println("现在放大多大------>" + AppContext.scale);
				System.out.println("url------>" + url);
				// 如果不等就说明点击子链接
				if (!myUrl.equals(url) && !catalogId.equals("180000000")
						&& flag) {
					view.loadUrl(url);
					myUrl = url;
					// 点击子链接后需要进行缩放功能
					scaleFlag = true;
					scaleFlag1 = 0;
				} else if (!catalogId.equals("180000000")) {
					if (scaleFlag1 == 0) {
						view.loadUrl(path);
						scaleFlag1 = 1;
					}
					webViewFlag.setVisibility(View.GONE);
					webView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Until scaleFlag is set, each page start clears the history and applies the saved
				// zoom as a percentage. For example, scale 150 is 1.5×; 0 means no zoom is saved
				// yet. The start also shows the cover view over webView.
				if (!scaleFlag) {
					if (AppContext.scale != 0) {// 不初始的时候
						view.clearHistory();
						view.setInitialScale(AppContext.scale);// 在这里进行缩放
						System.out.println("改变网页比例。。。。。。");
					}
					if (!catalogId.equals("180000000")) {
						webViewFlag.setVisibility(View.VISIBLE);
						webView.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void doUpdateVisitedHistory(WebView view, String url,
					boolean isReload) {
				super.doUpdateVisitedHistory(view, url, isReload);
				// Each history update shows the cover view again. The else branch of
				// onPageFinished hides it.
				webViewFlag.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);

				// Once scaleFlag is set, the current zoom is kept as a rounded percentage. For
				// example, getScale 1.25 is stored as 125.
				if (AppContext.scale != Math.round(view.getScale() * 100)
						&& scaleFlag) {
					view.setInitialScale(Math.round(view.getScale() * 100));
					AppContext.scale = Math.round(view.getScale() * 100);
				}
			}

		});

		// The read-mode button only gets its listener on this path; an early return above skips
		// it.
		readModel.setOnClickListener(new ReadModeListener());
	}

	@Override
	public void onClick(View view) {
		// Next and previous only reach this method while their listener is attached; the page
		// methods detach it during a load.
		switch (view.getId()) {
		case R.id.tool_next_btn:
			nextPage();
			break;
		case R.id.tool_previous_btn:
			previousPage();
			break;
		case R.id.tool_back_btn:
			finish();
			break;
		}
	}

	/**
	 * 下一页
	 */
	private void nextPage() {
		// The check requires a following entry. For example, with size 10 and pos 9, 10 > 10 is
		// false and the toast is shown.
		if (list != null && list.size() > pos + 1) {
			flag = true;
			// Detaching the listener blocks repeated taps until message 1 reattaches it 800 ms
			// later.
			nextBtn.setOnClickListener(null);
			progressDialog.show();
			// pos moves by one and id follows the catalogue entry at pos. The file name comes from
			// list.get(pos).getId(), and id is what the read-mode switch uses later.
			pos++;
			id = list.get(pos).getId();
			synchronized ("访问") {
				// The chapter title comes from the catalogue database under the "访问" lock, and it
				// is shown after the load starts.
				titleStr = AppContext.catalogueDatabaseAdapter.getTitle(list
						.get(pos).getId());
			}
			// Same .htmlz-then-.html choice as initView, keyed by the new catalogue entry.
			// htmlPath is updated too, because the night copy and the read-mode switch read it.
			path = "file://" + filePath + "com.calnolia.app/" + bookId + "/"
					+ list.get(pos).getId() + ".htmlz";

			File file = new File(filePath + "com.calnolia.app/" + bookId + "/"
					+ list.get(pos).getId() + ".htmlz");
			if (!file.exists()) {
				path = "file://" + filePath + "com.calnolia.app/" + bookId
						+ "/" + list.get(pos).getId() + ".html";

				htmlPath = filePath + "com.calnolia.app/" + bookId + "/"
						+ list.get(pos).getId() + ".html";
			} else {
				htmlPath = filePath + "com.calnolia.app/" + bookId + "/"
						+ list.get(pos).getId() + ".htmlz";
			}
			if (AppContext.readState == 0) {
				webView.loadUrl(path);
			} else {
				try {
					File f = new File(filePath + "com.calnolia.app/" + bookId
							+ "/" + list.get(pos).getId() + "_night.htmlz");
					if (!f.exists()) {
						InputStream inStream = new FileInputStream(htmlPath);
						String content = read(inStream);
						fileUtils.write2SDFromInput(
								"com.calnolia.app/" + bookId, filePath, "/"
										+ list.get(pos).getId()
										+ "_night.htmlz", content
										+ AppContext.readModeJS);
					}
					path = "file://" + filePath + "com.calnolia.app/" + bookId
							+ "/" + list.get(pos).getId() + "_night.htmlz";
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				webView.loadUrl(path);
			}
			System.out.println(filePath);
			title.setText(titleStr);
			Message msg = new Message();
			msg.what = 1;
			// The delay keeps nextBtn detached and the spinner up for 800 ms. Message 1 then
			// reattaches the button.
			myHandler.sendMessageDelayed(msg, 800);
		} else {
			Toast.makeText(this, "已经是最后一页", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 上一页
	 */
	private void previousPage() {
		// pos can only exceed 0 after the timer task or nextPage has run, and both of those leave
		// list filled.
		if (pos > 0) {
			flag = true;
			previousBtn.setOnClickListener(null);
			progressDialog.show();
			pos--;
			id = list.get(pos).getId();
			synchronized ("访问") {
				titleStr = AppContext.catalogueDatabaseAdapter.getTitle(list
						.get(pos).getId());
			}
			path = "file://" + filePath + "com.calnolia.app/" + bookId + "/"
					+ list.get(pos).getId() + ".htmlz";

			File file = new File(filePath + "com.calnolia.app/" + bookId + "/"
					+ list.get(pos).getId() + ".htmlz");
			if (!file.exists()) {
				path = "file://" + filePath + "com.calnolia.app/" + bookId
						+ "/" + list.get(pos).getId() + ".html";

				htmlPath = filePath + "com.calnolia.app/" + bookId + "/"
						+ list.get(pos).getId() + ".html";
			} else {
				htmlPath = filePath + "com.calnolia.app/" + bookId + "/"
						+ list.get(pos).getId() + ".htmlz";
			}
			// 如果是日间模式
			if (AppContext.readState == 0) {
				webView.loadUrl(path);
			} else {
				// 开启夜间模式，如果已经有相关的文件了
				try {
					File f = new File(filePath + "com.calnolia.app/" + bookId
							+ "/" + list.get(pos).getId() + "_night.htmlz");
					if (!f.exists()) {
						InputStream inStream = new FileInputStream(htmlPath);
						String content = read(inStream);
						fileUtils.write2SDFromInput(
								"com.calnolia.app/" + bookId, filePath, "/"
										+ list.get(pos).getId()
										+ "_night.htmlz", content
										+ AppContext.readModeJS);
					}
					path = "file://" + filePath + "com.calnolia.app/" + bookId
							+ "/" + list.get(pos).getId() + "_night.htmlz";
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				webView.loadUrl(path);
			}
			title.setText(titleStr);
			Message msg = new Message();
			// Message 2 reattaches previousBtn instead of nextBtn.
			msg.what = 2;
			myHandler.sendMessageDelayed(msg, 800);
		} else {
			Toast.makeText(this, "已经是第一页", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Each case clears flag and dismisses the spinner. Case 1 reattaches nextBtn, case 2
	 * previousBtn, and case 3 the read-mode listener.
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				flag = false;
				progressDialog.dismiss();
				nextBtn.setOnClickListener(BookDetailActivity.this);
				break;
			case 2:
				flag = false;
				progressDialog.dismiss();
				previousBtn.setOnClickListener(BookDetailActivity.this);
				break;
			case 3:
				flag = false;
				progressDialog.dismiss();
				readModel.setOnClickListener(new ReadModeListener());
			default:
				break;
			}
		}
	}

	/**
	 * 阅读模式切换
	 */
	private class ReadModeListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// The popup is offset below the button. For example, a bottom of 48 px gives y = 81 px
			// from the top.
			int y = view.getBottom() * 2 - 15;
			int x = 0;
			showPopupWindow(x, y);
		}

		public void showPopupWindow(int x, int y) {

			layout = (LinearLayout) LayoutInflater.from(
					BookDetailActivity.this).inflate(
					R.layout.book_detail_dialog, null);
			// 创建PopupWindow对象：
			popupWindow = new PopupWindow(BookDetailActivity.this);
			// A background drawable lets setOutsideTouchable dismiss the popup on a touch outside
			// it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			int deviceWidth = getWindowManager().getDefaultDisplay().getWidth();
			// 取设备宽度的2/3作为弹出框的宽度。
			int pWidth = deviceWidth * 2 / 3;
			System.out.println("width-------->" + pWidth);
			popupWindow.setWidth(pWidth);

			// -2 is the value of LayoutParams.WRAP_CONTENT.
			popupWindow.setHeight(-2);// 宽度和高度必须在这里设置，不能在设置布局中的androidlayout_width和layout_height
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.setContentView(layout);
			// 显示
			popupWindow.showAtLocation((View)
					findViewById(R.id.book_detail_liner), Gravity.TOP | Gravity.CENTER_HORIZONTAL, x, y);

			SeekBar seekBar = (SeekBar) layout
					.findViewById(R.id.book_detail_seekBar);
			// 拖动条最大值
			seekBar.setMax(150);
			// The progress is the inverse of the dimming. For example, screenIntensity 30 gives
			// progress 120, and full progress means no dimming.
			seekBar.setProgress(-(AppContext.screenIntensity - 150));
			seekBar.setOnSeekBarChangeListener(seekBarListener);

			RadioGroup radioGroup = (RadioGroup) layout
					.findViewById(R.id.read_model_radiogroup);
			RadioButton sunRadioButton = (RadioButton) layout
					.findViewById(R.id.sun_btn);
			RadioButton moonRadioButton = (RadioButton) layout
					.findViewById(R.id.moon_btn);
			// 根据当前阅读模式设置选中状态
			if (AppContext.readState == 0) {
				moonRadioButton.setChecked(false);
				sunRadioButton.setChecked(true);
			} else {
				sunRadioButton.setChecked(false);
				moonRadioButton.setChecked(true);
			}

			// 绑定一个匿名监听器
			radioGroup
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							// Choosing sun writes day mode to the database and reloads the plain
							// page. Choosing moon builds or reuses the night copy.
							if (group.getCheckedRadioButtonId() == R.id.sun_btn) {
								// 设置成日间模式
								webViewFlag.setBackgroundColor(Color
										.parseColor("#ffffff"));
								AppContext.readState = 0;
								title.setBackgroundColor(Color
										.parseColor("#ffffff"));
								title.setTextColor(Color
										.parseColor("#940000"));
								// 设置webView响应的地址
								File file = new File(filePath
										+ "com.calnolia.app/" + bookId + "/"
										+ id + ".htmlz");
								if (!file.exists()) {
									path = "file://" + filePath
											+ "com.calnolia.app/" + bookId
											+ "/" + id + ".html";
								} else {
									path = "file://" + filePath
											+ "com.calnolia.app/" + bookId
											+ "/" + id + ".htmlz";
								}
								// 更改为日间模式
								synchronized ("访问") {
									AppContext.userDatabaseAdapter
											.updateReadState(0);
								}
								// 如果没有目录加载图书从数据库中的标识
								if (catalogId.equals("180000000")) {
									if (regulatory != null) {
										webView.loadDataWithBaseURL(null,
												regulatory.getContent(),
												"text/html", "utf-8", null);
										webViewFlag.loadDataWithBaseURL(null,
												regulatory.getContent(),
												"text/html", "utf-8", null);
									}
								} else {
									webView.loadUrl(path);
								}
							} else {
								// 设置成夜间模式
								AppContext.readState = 1;
								webViewFlag.setBackgroundColor(Color
										.parseColor("#2B2C30"));
								title.setBackgroundColor(Color
										.parseColor("#2B2C30"));
								title.setTextColor(Color.parseColor("#888888"));
								synchronized ("访问") {
									AppContext.userDatabaseAdapter
											.updateReadState(1);
								}
								if (catalogId.equals("180000000")) {
									if (regulatory != null) {
										webView.loadDataWithBaseURL(
												null,
												regulatory.getContent()
														+ AppContext.readModeJS,
												"text/html", "utf-8", null);
										webViewFlag.loadDataWithBaseURL(
												null,
												regulatory.getContent()
														+ AppContext.readModeJS,
												"text/html", "utf-8", null);
									}
								} else {
									try {
										File f = new File(filePath
												+ "com.calnolia.app/" + bookId
												+ "/" + id + "_night.htmlz");
										// The night copy is built from htmlPath, which initView,
										// nextPage or previousPage last set for the current page.
										if (!f.exists()) {
											InputStream inStream = new FileInputStream(
													htmlPath);
											String content = read(inStream);
											fileUtils.write2SDFromInput(
													"com.calnolia.app/"
															+ bookId, filePath,
													"/" + id + "_night.htmlz",
													content
															+ AppContext.readModeJS);
										}
										path = "file://" + filePath
												+ "com.calnolia.app/" + bookId
												+ "/" + id + "_night.htmlz";
									} catch (FileNotFoundException e) {
										e.printStackTrace();
									} catch (Exception e) {
										e.printStackTrace();
									}

									webView.loadUrl(path);
								}
							}
						}
					});
		}

	};
	// SeekBar进度监听
	private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		// Only user drags change the dimming, so setProgress in showPopupWindow leaves it alone.
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if(fromUser){
				Integer tempInt = seekBar.getProgress();
				// The progress is inverted into an alpha. For example, progress 100 gives alpha
				// 50, 0 gives 150 (darkest), and 150 gives 0 (no dimming).
				tempInt = -(tempInt - 150);
				myView.getBackground().setAlpha(tempInt);
				// 将当前屏幕亮度存入全局变量
				AppContext.screenIntensity = tempInt;
				System.out.println(tempInt);
			}
		}
	};

	/*****************************将输入流转化为String的方法 *****************************/
	public static String inputStream2String(InputStream in) throws IOException {
		StringBuffer out = new StringBuffer();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) != -1;) {
			out.append(new String(b, 0, n));
		}
		return out.toString();
	}

	/**
	 * 退出时候同步保存字体大小
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The zoom is saved as a rounded percentage. For example, 1.2 becomes 120, which
		// onPageStarted applies on the next open.
		AppContext.scale = Math.round(webView.getScale() * 100);
		synchronized ("数据库访问") {
			AppContext.userDatabaseAdapter.updateScale(AppContext.scale);
		}
		scaleFlag = false;
		// The overlay was added to the WindowManager, not the layout, so it has to be removed here
		// or it outlives the activity.
		mWindowManager.removeView(myView);
		System.out.println("现在放大多大------>" + webView.getScale());
	}

	/**
	 * 创建progressDialog
	 */
	private void progressDialogShow() {
		// Only builds and configures the dialog; callers show it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("正在加载中...");
		progressDialog.setCancelable(false);
	}

	/********************************** 读取inputStream流成为Sring字符串 ******************************/
	public static String read(InputStream inStream) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();// 网页的二进制数据
		outStream.close();
		inStream.close();
		return new String(data);
	}


	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) { 
	       
	    Log.i("Touch ========>", "touch");  
	    // Gestures are only detected outside the 180000000 mode. The event always goes on to
	    // super, so the WebView still scrolls and zooms.
	    if(!catalogId.equals("180000000")){
		    mGesture.onTouchEvent(ev); 
	    }
	    return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		
		// Thresholds are in pixels and pixels per second: 150 px of travel in portrait, 100 px in
		// landscape, and faster than 150 px/s.
		int FLING_MIN_DISTANCE =100, FLING_MIN_VELOCITY =150;
		Configuration mConfiguration = getResources().getConfiguration(); //获取设置的配置信息
		int ori = mConfiguration.orientation; //获取屏幕方向
		if (ori == Configuration.ORIENTATION_PORTRAIT) {
			FLING_MIN_DISTANCE = 150;
		} else if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			FLING_MIN_DISTANCE =100;
		}
		Log.i("e1.Y ----->", "e1.Y :" +e1.getY());
		Log.i("e2.Y ----->", "e2.Y :" +e2.getY());
		Log.i("velocityY ----->", "velocityY :" +velocityY);
		// Horizontal flings are tested first and are only logged, so a fling that passes the X
		// test never reaches the vertical paging tests.
		if((e1.getX() - e2.getX() > FLING_MIN_DISTANCE) && Math.abs(velocityX) > FLING_MIN_VELOCITY )
		{
			Log.i("MyGesture", "Fling left");
		}else if((e2.getX() - e1.getX() > FLING_MIN_DISTANCE) && Math.abs(velocityX) > FLING_MIN_VELOCITY )
		{
			Log.i("MyGesture", "Fling right");
		}else if ((e2.getY() - e1.getY() > FLING_MIN_DISTANCE) && Math.abs(velocityY) > FLING_MIN_VELOCITY) 
        {  
			Log.i("MyGesture", "Fling down");
			// A downward fling only turns back a page when the WebView is scrolled to its top.
			if(this.webView.getScrollY() == 0)
			{
				Log.i("MyGesture", "最顶部"); 
				previousPage();
			}
        } 
		else if ((e1.getY() - e2.getY() > FLING_MIN_DISTANCE) && Math.abs(velocityY) > FLING_MIN_VELOCITY) 
		{  
			Log.i("MyGesture", "Fling up");
			Log.i("ContentHeight ----->", "contentHeight :" +this.webView.getContentHeight());
			Log.i("Scale ----->", "Scale :" +this.webView.getScale());
			Log.i("Height ----->", "Height :" +this.webView.getHeight());
			Log.i("ScrollY ----->", "ScrollY :" +this.webView.getScrollY());
			
			
			Log.i("count ----->", "count :" + Math.ceil(this.webView.getContentHeight() * this.webView.getScale()));
			// The bottom test compares the scaled content height with the visible bottom edge. For
			// example, content 2000 at scale 1.5 gives 3000; height 800 plus scrollY 2198 gives
			// 2998; 2 < 5, so nextPage runs.
			int wvHeight = this.webView.getHeight() + this.webView.getScrollY();
			int cHeight = (int) Math.ceil(this.webView.getContentHeight() * this.webView.getScale());
			if((cHeight - wvHeight) < 5){
				Log.i("MyGesture", "最底部"); 
				nextPage();
			}
		}
		// Returning false leaves the fling unconsumed.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
	       Log.i("touch -------> ", "onScroll");  
	    return false; 
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
	       Log.i("touch -------> ", "onSingleTapUp");
	       // The tap position is only logged; returning false leaves the tap to other handlers.
	       int x = (int)e.getX();
	       int y = (int)e.getY();
	       Log.i("onSingleTapUp", "x :" +x+" y :"+y);
	       return false;
	}
}
