/*
 * Shows a list of standards or regulation notices for one catalog, downloaded as XML from a web
 * service chosen by the intent extras. initView reads the extras and starts a PageTask through
 * taskExecute. The task downloads and parses on a background thread, and onPostExecute shows
 * either the list, an empty view or the retry view. For catalog 180000000 with areatype 6 the
 * first load syncs every regulation group into the local database, and later loads read the rows
 * from there. A timer posts message 2 every TIME ms to MyHandlerList, which refreshes the adapter;
 * message 1 from the adapter opens the reader.
 */
package com.calnolia.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calnolia.base.config.AppConfig;
import com.calnolia.app.AppContext;
import com.calnolia.app.R;
import com.calnolia.app.adapter.BookListViewAdapter;
import com.calnolia.app.model.Regulatory;
import com.calnolia.app.model.RegulatoryGroup;
import com.calnolia.app.model.StandardBook;
import com.calnolia.app.parser.OnlineCatalogParser;
import com.calnolia.app.util.FileUtils;
import com.calnolia.app.util.HttpDownloader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 书籍列表
 */
public class CrierionListActivity extends Activity implements View.OnClickListener{
	/**
	 * Built only in initListAdapter, so it stays null until the first load finishes; handler case
	 * 2 checks for that.
	 */
	private BookListViewAdapter listAdapter = null;
	private ListView myList;//列表
	private TextView tv;
	private AppContext appContext;
	private LinearLayout liner;
	private LinearLayout noBookLinear;//无书时的页面
	private String text;
	/**
	 * Taken from the "id" extra, default 0; together with areatype 6, the value 180000000 selects
	 * the regulatory path in taskExecute, doInBackground and initData.
	 */
	private int catalogid;
	private int areaid;
	private int areatype;
	private ImageButton backButton;
	//内容列表集合
	private ArrayList<StandardBook> listItem = null;
	/**
	 * Recreated on every taskExecute call; the back button cancels whichever task is current.
	 */
	private PageTask myTask;
	private ImageButton retryButton;
	//xml
	private String bookListXml;
	private static final String TAG = "ASYNC_TASK";
	/**
	 * Static so other classes can post to this screen; onDestroy clears it only while it still
	 * points to this instance's handler.
	 */
	public static MyHandlerList myHandler = null;
	private MyHandlerList listHandler = null;
	//无网络连接view
	private View netView;
	/**
	 * Appended to the request URLs as uid.
	 */
	private String uid = "";
	//定时刷新列表
	private Handler handler = new Handler();
	/**
	 * Refresh period in milliseconds for runnable.
	 */
	private int TIME = 3000;
	/**
	 * Set once the first adapter exists; onResume restarts the timer only then, because initView
	 * posts the first tick itself.
	 */
	private boolean isFirst = false;
	private ImageButton searchButton;//搜索按钮
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//无窗口标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//加载列表视图
		setContentView(R.layout.book_list);
		initView();
	}
	

	/**
	 * 初始化视图
	 */
	private void initView() {
		myList = (ListView) findViewById(R.id.crierion_book_list);
		//获取传递参数值
		Intent intent = getIntent();
		text = intent.getStringExtra("text");
		catalogid = intent.getIntExtra("id", 0);
		areaid =intent.getIntExtra("areaid", 0);
		areatype = intent.getIntExtra("areatype", 0);
		tv = (TextView) findViewById(R.id.title_name);
		tv.setText(text);
		backButton = (ImageButton) findViewById(R.id.back_botton_icon);
		backButton.setOnClickListener(this);
		//列表集合
		listItem = new ArrayList<StandardBook>();
		myTask = new PageTask();
		listHandler = new MyHandlerList();
		myHandler = listHandler;
		searchButton = (ImageButton) findViewById(R.id.title_search_button);
		searchButton.setOnClickListener(this);
		
		//判断是否为政策法规类目，完善列表侧边索引栏
		if (catalogid == 180000000) {
			myList.setFastScrollEnabled(true);
			myList.setSelector(R.color.transparent);
			searchButton.setVisibility(View.GONE);
		}
		liner = (LinearLayout) findViewById(R.id.book_list_bar);
		
		noBookLinear = (LinearLayout) findViewById(R.id.no_book_linear);
		
		appContext = (AppContext) getApplication();
		
		netView = findViewById(R.id.signal_linear_list);
		retryButton = (ImageButton) findViewById(R.id.retry_button_list);
		retryButton.setOnClickListener(this);
		
		// String literals are interned, so every block locking this same literal shares one lock
		// around the database adapters.
		synchronized ("数据库访问") {
			uid = AppContext.userDatabaseAdapter.getUid();
		}
		
		// Starts the first load; the refresh timer is then posted with a TIME delay.
		taskExecute();
		
		//延时执行
		handler.postDelayed(runnable, TIME);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i("CrierionListActivity", "onPause");
		// Each tick reposts itself, so removing the pending callback ends the chain until
		// onResume.
		handler.removeCallbacks(runnable);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (isFirst) {
			handler.postDelayed(runnable, TIME);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A newer instance may already have replaced the static handler; only this instance's own
		// value is cleared.
		if (myHandler == listHandler) {
			myHandler = null;
		}
	}

	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()) {
			case R.id.back_botton_icon: 
				// Cancelling only matters before the download starts, since doInBackground checks
				// isCancelled once.
				myTask.cancel(true);
				finish();
			break;
			case R.id.retry_button_list:
				taskExecute();
			break;
			case R.id.title_search_button:
				Intent intent = new Intent(this, SearchBookListActivity.class);
				intent.putExtra("areaid", areaid);
				intent.putExtra("parentid", catalogid);
				intent.putExtra("areatype", areatype);
				startActivity(intent);
			break;
		}
	}
	
	private void taskExecute() {
		// Without a network the retry view is shown and no task starts.
		if (!appContext.isNetworkConnected()) {
			netView.setVisibility(View.VISIBLE);
		} else {
			netView.setVisibility(View.GONE);
			liner.setVisibility(View.VISIBLE);
			myTask = new PageTask();// an AsyncTask runs once: the retry button needs a new one
			// Picks one of three requests: area standards, regulatory notices, or the plain
			// catalog list. An empty company_url uses AppConfig.HOST with the 30 handler,
			// otherwise the company host with the 20 handler. Example: id 5, areaid 0, areatype 0
			// gives act=getcrierionlist&isbuy=0&sid=5.
			if (areaid != 0 || areatype == 6) {//地区标准、政策法规
				// The notice list request carries no catalog, area or user parameters.
				if (catalogid == 180000000 && areatype == 6) {//政策法规
					//判断公司地址是否存在，否则使用默认地址
					if (AppContext.company_url.equals("")) {
						myTask.execute(AppConfig.HOST + "/webservice/webserviceandroid30.ashx?validate=VALIDATE_KEY&act=getnoticelist");
					} else {
						myTask.execute(AppContext.company_url + "/webservice/webserviceandroid20.ashx?validate=VALIDATE_KEY&act=getnoticelist");
					}
				} else {
					if (AppContext.company_url.equals("")) {
						myTask.execute(AppConfig.HOST + "/webservice/webserviceandroid30.ashx?validate=VALIDATE_KEY&act=getcriterions&sid=" + catalogid + "&areasid=" + areaid + "&areatype=" + areatype + "&did=" + AppContext.did + "&uid=" + uid);
					} else {
						myTask.execute(AppContext.company_url + "/webservice/webserviceandroid20.ashx?validate=VALIDATE_KEY&act=getcriterions" 
								+ "&sid=" + catalogid + "&areasid=" + areaid + "&areatype=" + areatype + "&did=" + AppContext.did + "&uid=" + uid);
					}
				}
			} else {
				if (AppContext.company_url.equals("")) {
					myTask.execute(AppConfig.HOST + "/webservice/webserviceandroid30.ashx?validate=VALIDATE_KEY&act=getcrierionlist&isbuy=0&sid=" + catalogid + "&did=" + AppContext.did + "&uid=" + uid);
				} else {
					myTask.execute(AppContext.company_url + "/webservice/webserviceandroid20.ashx?validate=VALIDATE_KEY&act=getcrierionlist&isbuy=0"
							+ "&sid=" + catalogid + "&did=" + AppContext.did + "&uid=" + uid);
				}
			}
		}
	}
	
	class PageTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			Log.i(TAG, params[0]);
			// Read once; a cancel after this point does not stop the download or parsing.
			boolean iscancel = isCancelled();
			try {
				if (!iscancel) {
					HttpDownloader httpDownload = new HttpDownloader();
					bookListXml = httpDownload.download(params[0]);
					// An empty response leaves the list untouched and returns null, so
					// onPostExecute shows the empty view.
					if (!bookListXml.equals("")) {
						File file = getFilesDir();
						final String fliepath = file.getAbsolutePath();
						
						if (catalogid == 180000000 && areatype == 6) {
							// The regulatory.xml file marks a completed first sync; once it
							// exists, initData rebuilds the list from the database instead.
							if (!FileUtils.isFileExist(fliepath, "/regulatory.xml")) {
								List<RegulatoryGroup> groups = RegulatoryGroup.parse(new ByteArrayInputStream(bookListXml.getBytes()));
								//循环获取所有政策法规
								for (RegulatoryGroup regulatoryGroup : groups) {
									// Groups with id 0 are skipped entirely.
									if (regulatoryGroup.getGroupId() != 0) {
										// A new group is inserted; a known one is updated only
										// when its version string differs.
										synchronized ("数据库访问") {
											RegulatoryGroup r = AppContext.regulatoryGroupDatabaseAdapter.query(regulatoryGroup.getGroupId());
											if (r == null) {
												AppContext.regulatoryGroupDatabaseAdapter.insert(regulatoryGroup.getGroupId(), regulatoryGroup.getVersion());
											} else {
												if (!r.getVersion().equals(regulatoryGroup.getVersion())) {
													AppContext.regulatoryGroupDatabaseAdapter.update(regulatoryGroup.getGroupId(), regulatoryGroup.getVersion());
												}
											}
										}
										// Fetches this group's notices, using the same host choice
										// as taskExecute.
										if (AppContext.company_url.equals("")) {
											bookListXml = httpDownload.download(AppConfig.HOST + "/webservice/webserviceandroid30.ashx?validate=VALIDATE_KEY&act=getnoticelist&groupid=" + regulatoryGroup.getGroupId());
										} else {
											bookListXml = httpDownload.download(AppContext.company_url + "/webservice/webserviceandroid20.ashx?validate=VALIDATE_KEY&act=getnoticelist&groupid=" + regulatoryGroup.getGroupId());
										}
										if (!bookListXml.equals("")) {
											List<Regulatory> regulatorys = Regulatory.parse(new ByteArrayInputStream(bookListXml.getBytes()));
											for (Regulatory regulatory : regulatorys) {
												synchronized ("数据库访问") {
													// Looked up by id as a string; an existing row is
													// rewritten only when its content changed.
													Regulatory r = AppContext.regulatoryDatabaseAdapter.getRegulatory(String.valueOf(regulatory.getId()));
													if (r == null) {
														AppContext.regulatoryDatabaseAdapter.insert(regulatory.getId(), regulatory.getTitle(), regulatory.getNewVersion(), regulatory.getOldVersion(), regulatory.getDate(), regulatory.getContent(), String.valueOf(regulatoryGroup.getGroupId()));
													} else {
														if (!r.getContent().equals(regulatory.getContent())) {
															AppContext.regulatoryDatabaseAdapter.update(regulatory.getId(), regulatory.getTitle(), regulatory.getNewVersion(), regulatory.getOldVersion(), regulatory.getDate(), regulatory.getContent(), String.valueOf(regulatoryGroup.getGroupId()));
														}
													}
													
													// Each notice becomes a list row with fixed
													// placeholder fields, the notice id, title, new
													// version and date, and the catalog id as its
													// parent.
													StandardBook st = new StandardBook(regulatory.getId(), regulatory.getTitle(), String.valueOf(catalogid), regulatory.getNewVersion(), 0, 0, 1, "", "", 8, 0, "", regulatory.getDate(), "","0");
													listItem.add(st);
												}
											}
										}
									}
								}
								//排序
								Collections.sort(listItem, new ComparatorValues());
								// The marker is written only after every group was processed, so
								// an exception in the loop leaves it absent and the next load
								// syncs again.
								if (!FileUtils.isFileExist(fliepath, "/regulatory.xml")) {
									FileUtils.write(CrierionListActivity.this, "regulatory.xml", "regulatory");
								}
							} else {
								initData();
							}
						} else {
							initData();
						}
					}
				}				
			} catch (Exception e) {
				// Any failure, including a failed parse or database call, reports "error" to
				// onPostExecute.
				e.printStackTrace();
				return "error";
			}
			
			return null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(String result) {
			// Non-null means the exception path: rows are dropped and the retry view replaces the
			// loading bar.
			if (result != null) {
				listItem.clear();
				liner.setVisibility(View.GONE);
				netView.setVisibility(View.VISIBLE);
			} else {
				// Null also covers an empty download or a cancel before downloading; the adapter
				// then shows whatever listItem holds.
				initListAdapter();
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			if (!isCancelled()) {
				super.onProgressUpdate(values);
			}
		}

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		try {
			InputStream inputStream = new ByteArrayInputStream(bookListXml.getBytes());
			// Regulatory rows come from every stored record, skipping nulls, so notices from all
			// groups appear in one date-sorted list.
			if (catalogid == 180000000 && areatype == 6) {
				List<Regulatory> regulatoryListTemp;
				synchronized ("数据库访问") {
					regulatoryListTemp = AppContext.regulatoryDatabaseAdapter.query();
				}
				for (Regulatory regulatory : regulatoryListTemp) {
					if (regulatory != null) {
						StandardBook st = new StandardBook(regulatory.getId(), regulatory.getTitle(), String.valueOf(catalogid), regulatory.getNewVersion(), 0, 0, 1, "", "", 8, 0, "", regulatory.getDate(), "","0");
						listItem.add(st);
					}
				}
				Collections.sort(listItem, new ComparatorValues());
			} else {
				OnlineCatalogParser pull = new OnlineCatalogParser();
				// Parses the downloaded catalog XML for this catalog id; an exception here leaves
				// the previous list in place.
				listItem = pull.bookParse(inputStream, catalogid);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 初始化列表
	 */
	private void initListAdapter() {
		try {
			// The adapter receives listHandler so item taps can send message 1.
			listAdapter = new BookListViewAdapter(this,listItem,R.layout.book_list_item,appContext, listHandler);
			myList.setAdapter(listAdapter);
			isFirst = true;
			// An empty list hides both the list and the loading bar and shows noBookLinear.
			if (listItem.size() == 0) {
				myList.setVisibility(View.GONE);
				liner.setVisibility(View.GONE);
				noBookLinear.setVisibility(View.VISIBLE);
			} else {
				liner.setVisibility(View.GONE);
				noBookLinear.setVisibility(View.GONE);
				myList.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {
				// Reposted before sending, so one failed send does not stop the timer.
				handler.postDelayed(this, TIME);
				Message msg = new Message();
				// Code 2 asks MyHandlerList to refresh the adapter.
				msg.what = 2;
				listHandler.sendMessage(msg);
				Log.i("CrierionListActivity", "timer");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	//自定义类，实现Comparator接口
	private class ComparatorValues implements Comparator<StandardBook>{ 
	    @Override
    public int compare(StandardBook value1, StandardBook value2) {
	    	// Date strings are compared in reverse order: when value1's date sorts after value2's,
	    	// compareTo returns a negative number and value1 is placed first.
	    	return value2.getDate().compareTo(value1.getDate());//降序排序时
    }
	}
	
	/**
	 * Code 1 opens OnlineReadActivty with msg.obj's string as bookId, code 2 redraws the list, and
	 * any other code is ignored.
	 */
	@SuppressLint("HandlerLeak")
	public class MyHandlerList extends Handler {
		@Override
	    public void handleMessage(Message msg) {
	        super.handleMessage(msg);
	        switch (msg.what) {
	        	case 1:
	        		Intent intent = new Intent(CrierionListActivity.this, OnlineReadActivty.class);
	        		intent.putExtra("bookId", msg.obj.toString());
	        		startActivity(intent);
	        	break;
	        	case 2:
	        		if (listAdapter != null) {
	        			listAdapter.notifyDataSetChanged();
	        		}
	        	break;	
	        }
	    }
	}

}
