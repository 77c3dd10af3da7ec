/*
 * Shows a two-level catalog that it downloads from a web service, caches as catalog.xml in
 * app-private storage, and mirrors into the catalog database; it also checks the app state and
 * looks for a newer version each time it finds a network. onResume decides whether to fetch again.
 * isNetworkConnected then starts a PageTask for the catalog and a background thread for the
 * version check. PageTask downloads and stores the data, builds listItem through initData, and
 * binds it in onPostExecute through initListAdapter. The fields parentId, areaid and areatype hold
 * the current level and area choice; list clicks, the back button and the back key share them and
 * reset them to 0 at the top. The update file is fetched on downloadApkThread, which reports
 * through mHandler, and it is installed only if its signatures match the installed package.
 */
package com.calnolia.app.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolia.base.config.AppConfig;
import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.app.AppContext;
import com.calnolia.app.R;
import com.calnolia.app.adapter.CountryAreaDatabaseAdapter;
import com.calnolia.app.adapter.RegionDatabaseAdapter;
import com.calnolia.app.model.AppState;
import com.calnolia.app.model.BookCategory;
import com.calnolia.app.model.RegionInfo;
import com.calnolia.app.model.UpdateSoft;
import com.calnolia.app.model.UserLogin;
import com.calnolia.app.parser.OnlineCatalogParser;
import com.calnolia.app.parser.UpdateSoftParser;
import com.calnolia.app.util.CustomDialog;
import com.calnolia.app.util.CustomDialog.AlertType;
import com.calnolia.app.util.CustomDialog.MyDialogListener;
import com.calnolia.app.util.DownloadInterface;
import com.calnolia.app.util.FileUtils;
import com.calnolia.app.util.HttpDownloader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: CrierionCatalogActivity
 * @Description: 法规目录列表
 */
public class CrierionCatalogActivity extends Activity implements OnClickListener
{
	private ListView myList;// 书籍目录列表
	/**
	 * Rows built by initData, each a map with the keys ItemTitle, ItemImage, ItemId and ItemType;
	 * initData replaces the whole list each time, which is why initListAdapter builds a new
	 * adapter after every task.
	 */
	private ArrayList<HashMap<String, Object>> listItem = null;
	private SimpleAdapter listAdapter = null;
	/**
	 * 0 means the top level; a positive value is the id of the opened column, which makes item
	 * clicks open CrierionListActivity and makes the back key return to the top instead of asking
	 * to exit.
	 */
	private int parentId = 0;// 父目录编号
	/**
	 * Filled once per instance in initData; regionNames keeps the same order, so a position in the
	 * region dialog indexes straight back into this list.
	 */
	private List<RegionInfo> regionlist = null;
	private RegionDatabaseAdapter regionDatabaseAdapter = null;// 行政区域数据库适配器
	private CountryAreaDatabaseAdapter countryAreaDatabaseAdapter = null;
	private String[] regionNames = null;// 区域名称
	private CustomDialog customDialog = null;
	/**
	 * Area chosen in a dialog, 0 when none; it is passed with areatype and parentId to the search
	 * and list screens.
	 */
	private int areaid = 0;
	private int areatype = 0;

	private View netView;
	private AppContext appContext;
	private LinearLayout liner;
	private TextView tv;
	private ImageButton backButton;
	private ImageButton retryButton;
	private ImageButton searchButton;
	/**
	 * Row clicked last; the dialog callbacks read it after the dialog closes to get the column id,
	 * type and title.
	 */
	private HashMap<String, Object> map = null;

	/**
	 * Reused by the version-check thread for its two requests in turn.
	 */
	private String url = "";
	private HttpDownloader myDownloader = null;
	/**
	 * Set by the version-check thread; the download thread and installApk read its URL and file
	 * name from it.
	 */
	private UpdateSoft updateSoft = null;
	/**
	 * Receives what 3 (the app state has a message) and what 1 (the server version differs) from
	 * the version-check thread.
	 */
	private MyHandler myHandler = null;

	private Dialog mDownloadDialog;
	private WebView webView;
	private ProgressBar mProgress;
	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;

	/**
	 * Set by the cancel button on the main thread; the download loop checks it after each written
	 * chunk.
	 */
	private boolean cancelUpdate = false;
	private String mSavePath;
	/**
	 * Percent written by the download thread and shown by mHandler on the main thread.
	 */
	private int progress;
	private static final String TAG="ASYNC_TASK";
	public static String lock="写数据";
	
	/**
	 * Keeps its value across tasks; when the cache file already exists the download is skipped,
	 * and this text alone decides whether initData runs and whether onPostExecute shows the list
	 * or the network view.
	 */
	private String catalogXml="";
	/**
	 * Stays 0 until this instance has asked for the catalog; onResume fetches again while it is 0.
	 */
	private int flag=0;//本页面尚未请求目录
	private AppState appState=null;
	
	/**
	 * 处理软件更新的消息
	 */
	private Handler mHandler = new Handler()
	{
		// Created during construction on the main thread, so these cases run there: DOWNLOAD shows
		// the latest progress value, and DOWNLOAD_FINISH starts the install check.
		public void handleMessage(android.os.Message msg)
		{
			switch (msg.what)
			{
				// 正在下载
				case DOWNLOAD :
					// 设置进度条
					mProgress.setProgress(progress);
					break;
				case DOWNLOAD_FINISH :
					// 安装文件
					installApk();
					break;
				default :
					break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// initView must run here, before onResume, which uses backButton, liner, myList and tv.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crierioncatalog);
		initView();
	}

	/**
	 * @Title: initView
	 * @Description: 初始化页面控件
	 */
	private void initView()
	{
		// Binds the views, creates the downloader, handler and both database adapters, then copies
		// userId and channelId from the default shared preferences into AppContext statics, with a
		// fixed fallback text when a key is absent.
		tv = (TextView) findViewById(R.id.title_name);
		tv.setText(R.string.crierion_catalog);
		backButton = (ImageButton) findViewById(R.id.back_botton_icon);
		backButton.setVisibility(View.GONE);
		liner = (LinearLayout) findViewById(R.id.crierion_catalog_bar);
		myList = (ListView) findViewById(R.id.ListView01);
		appContext = (AppContext) getApplication();
		myDownloader = new HttpDownloader();
		myHandler = new MyHandler();
		
		// Opened on named database files and queried later in initData, on the PageTask worker
		// thread.
		regionDatabaseAdapter = new RegionDatabaseAdapter(appContext,
				"region.db");// 行政区域数据库适配器
		countryAreaDatabaseAdapter = new CountryAreaDatabaseAdapter(appContext,
				"countryarea.db");// 区域数据库适配器
		netView = findViewById(R.id.signal_linear);
		retryButton = (ImageButton) findViewById(R.id.retry_button);
		retryButton.setOnClickListener(this);
		searchButton = (ImageButton) findViewById(R.id.title_search_button);
		searchButton.setOnClickListener(this);
		SharedPreferences sp =PreferenceManager.getDefaultSharedPreferences(this);
		AppContext.userId=sp.getString("userId", "没有");
		AppContext.channelId=sp.getString("channelId", "没有");
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			// Deleting the cache forces PageTask to download again; flag=1 records that this
			// instance has asked, so the next onResume will not fetch a second time.
			case R.id.retry_button :
				deleteFile("catalog.xml");
				// 判断网络连接状态
				isNetworkConnected();
				flag=1;
				break;
			case R.id.title_search_button :
				// Opens the search screen for the current area and level.
				Intent intent = new Intent(this, SearchBookListActivity.class);
				intent.putExtra("areaid", areaid);
				intent.putExtra("parentid", parentId);
				intent.putExtra("areatype", areatype);
				startActivity(intent);
				break;
		}
	}

	/**
	 * @Title: isNetworkConnected
	 * @Description: 判断网络连接状体
	 */
	private void isNetworkConnected()
	{
		// When offline only the network view is shown and no request starts.
		if (!appContext.isNetworkConnected())
		{
			netView.setVisibility(View.VISIBLE);
		}
		else
		{
			Log.d("company_url", AppContext.company_url);
			netView.setVisibility(View.GONE);
			liner.setVisibility(View.VISIBLE);
			AppContext.setNet(true);
			PageTask myTask = new PageTask();
			// An empty company_url selects the general endpoint on HOST; otherwise the company
			// endpoint is used with the user's uid.
			if (AppContext.company_url.equals(""))
			{
				myTask
						.execute(AppConfig.HOST + "/webservice/webserviceandroid30.ashx?validate=YOUR_VALIDATE_KEY&act=getcrierioncatalog");
			}
			else
			{
				String uid;
				// Locks on an interned string literal, so every block synchronized on the same
				// literal, in this class or elsewhere, shares one monitor around the database
				// adapter.
				synchronized ("数据库访问"){
				uid = AppContext.userDatabaseAdapter.getUid();
				}
				myTask.execute(AppContext.company_url
						+ "/webservice/webserviceandroid20.ashx?validate=YOUR_VALIDATE_KEY&act=getcrierioncatalog&uid="
						+ uid);
			}
			// Version check, run every time a network is found: a nonempty app-state message sends
			// what 3 and skips the update lookup; otherwise any difference between the installed
			// and the server version strings, for example 3.0 against 3.1, sends what 1.
			// Exceptions are printed and dropped.
			new Thread()
			{
				public void run()
				{
					try
					{		
				    	url=AppConfig.HOST + "/webservice/webserviceandroid.ashx?validate=YOUR_VALIDATE_KEY&version="+AppContext.softVersion;
						String xml = myDownloader.download(url);
						InputStream xmlstream = new ByteArrayInputStream(xml
								.getBytes());
						appState= AppState.parse(xmlstream);
						if(!appState.getMsg().equals("")){
							Message msg = new Message();
							msg.what = 3;
							myHandler.sendMessage(msg);
						}else{
							url=AppConfig.HOST + "/webservice/webserviceandroid30.ashx?validate=YOUR_VALIDATE_KEY&act=getupdate";
							String dataFile = myDownloader.download(url);
							
					    	if(!dataFile.equals("")){
								InputStream inputstream = new ByteArrayInputStream(dataFile.getBytes());
								if (inputstream != null)
								{
									updateSoft = UpdateSoftParser.updateSoftParser(inputstream);
									if (!AppContext.softVersion.equals(updateSoft.getVersion()))
									{
										Message msg = new Message();
										msg.what = 1;
										myHandler.sendMessage(msg);
									}
								}
							}
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}.start();

		}

	}

	@Override
	protected void onResume()
	{
		super.onResume();
	    // Fetches again when the cache file is missing or when this instance has not yet asked
	    // (flag 0). For example, on the first resume flag is 0, so the cache is deleted, the level
	    // is reset to the top and a fetch starts; later resumes with the file present skip all of
	    // this.
	    File file = CrierionCatalogActivity.this.getFilesDir();
        boolean b=FileUtils.isFileExist(file.getAbsolutePath(), "/catalog.xml");
        if(!b || flag==0){//第一次请求网络数据；本页面新建时缓存的目录不在内存里，同样删去重新请求
        	deleteFile("catalog.xml");
        	flag=1;
        	parentId = 0;
    		areaid = 0;
    		areatype = 0;
        	backButton.setVisibility(View.GONE);
        	liner.setVisibility(View.VISIBLE);
        	myList.setVisibility(View.GONE);
        	tv.setText("在线书籍");
        	isNetworkConnected();		
        }
        // A column title is showing, so the level is restored from AppContext.parentID, which the
        // column click stored.
        if (!tv.getText().toString().equals("在线书籍"))
		{
			parentId = AppContext.parentID;
		}		 
	}

	/**
	 * @Title: initListAdapter
	 * @Description: 初始化列表视图数据适配器
	 */
	private void initListAdapter()
	{ 
	    // 生成适配器，数组转换为链表
		listAdapter = new SimpleAdapter(this, listItem, R.layout.list_item, // 使用layout定义的列表布局数据
				new String[]{"ItemImage", "ItemTitle"},
				new int[]{R.id.ItemImage, R.id.ItemTitle});
		// Binds the ItemImage and ItemTitle of each row to the row layout's image and title views.
		myList.setAdapter(listAdapter);

		// 项目在列表中被点击事件
		myList.setOnItemClickListener(new OnItemClickListener()
		{

			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id)
			{
				// Dispatches on the level and the row's ItemType: at the top, type 0 opens a
				// column, types 1, 2 and 3 ask for a region, province or city first, and type 6
				// opens the fixed entry; inside a column any row opens its list.
				map = (HashMap<String, Object>) adapterView
						.getItemAtPosition(position);// 点击项目
				int type = (Integer) map.get("ItemType");

				// The column id is also stored in AppContext.parentID so that onResume can restore
				// it; the new task parses the cached catalog again at this level.
				if (parentId == 0 && type == 0)
				{ // 栏目类型
					backButton.setVisibility(View.VISIBLE);
					parentId = (Integer) map.get("ItemId");
					AppContext.parentID = parentId;
					PageTask myTask = new PageTask();
					myTask
							.execute(AppConfig.HOST + "/webservice/webserviceandroid30.ashx?validate=YOUR_VALIDATE_KEY&act=getcrierioncatalog");
					liner.setVisibility(View.VISIBLE);
					myList.setVisibility(View.GONE);
					listAdapter.notifyDataSetChanged();
					tv.setText((String) map.get("ItemTitle"));

				}
				else if (parentId == 0 && type == 1)
				{
					// 布局显示区域选择对话框
					final CustomDialog dialog = new CustomDialog(
							CrierionCatalogActivity.this,
							AlertType.DIALOG_CHOOSE_AREA);
					dialog.show();
					Button falseBtn = (Button) dialog
							.findViewById(R.id.area_false_btn);
					falseBtn.setOnClickListener(new OnClickListener()
					{

						public void onClick(View v)
						{
							dialog.dismiss();
						}
					});
					// Rows follow regionNames, so the clicked position indexes regionlist.
					ArrayList<HashMap<String, Object>> regionItem = new ArrayList<HashMap<String, Object>>();
					for (int i = 0; i < regionNames.length; i++)
					{
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("ItemText", regionNames[i]);
						regionItem.add(map);
					}
					ListView listView = (ListView) dialog
							.findViewById(R.id.area_list);
					SimpleAdapter listItemAdapter = new SimpleAdapter(
							CrierionCatalogActivity.this, regionItem,
							R.layout.custom_catalog_list_item, new String[]{
								"ItemText"}, new int[]{
								R.id.catalog_list_item_name});
					listView.setAdapter(listItemAdapter);
					listView.setOnItemClickListener(new OnItemClickListener()
					{
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id)
						{
							dialog.dismiss();
							// The column id, type and title come from the field map, the clicked
							// top row, because the loop's local map is out of scope here.
							areaid = regionlist.get(position).getId();

							backButton.setVisibility(View.VISIBLE);
							parentId = (Integer) map.get("ItemId");
							areatype  = (Integer) map.get("ItemType");
							PageTask myTask = new PageTask();
							myTask
									.execute(AppConfig.HOST + "/webservice/webserviceandroid30.ashx?validate=YOUR_VALIDATE_KEY&act=getcrierioncatalog");
							liner.setVisibility(View.VISIBLE);
							myList.setVisibility(View.GONE);
							listAdapter.notifyDataSetChanged();
							tv.setText((String) map.get("ItemTitle"));
						}
					});
				}
				else if (parentId == 0 && type == 2)
				{
					// 布局显示区域选择对话框
					final CustomDialog dialog = new CustomDialog(
							CrierionCatalogActivity.this,
							AlertType.DIALOG_CHOOSE_PROVINCE, getWindowManager()
									.getDefaultDisplay().getHeight() / 2);
					dialog.show();
					Button falseBtn = (Button) dialog
							.findViewById(R.id.province_false_btn);
					falseBtn.setOnClickListener(new OnClickListener()
					{

						public void onClick(View v)
						{
							dialog.dismiss();
						}
					});
					ArrayList<HashMap<String, Object>> provinceItem = new ArrayList<HashMap<String, Object>>();
					for (int i = 0; i < AppContext.provinceNames.length; i++)
					{
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("ItemText", AppContext.provinceNames[i]);
						provinceItem.add(map);
					}
					ListView listView = (ListView) dialog
							.findViewById(R.id.province_list);
					SimpleAdapter listItemAdapter = new SimpleAdapter(
							CrierionCatalogActivity.this, provinceItem,
							R.layout.custom_catalog_list_item, new String[]{
								"ItemText"}, new int[]{
								R.id.catalog_list_item_name});
					listView.setAdapter(listItemAdapter);
					listView.setOnItemClickListener(new OnItemClickListener()
					{
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id)
						{
							dialog.dismiss();
							// AppContext.provincelist has the same order as provinceNames, so the
							// position gives the province id.
							areaid = AppContext.provincelist.get(position)
									.getId();

							backButton.setVisibility(View.VISIBLE);
							parentId = (Integer) map.get("ItemId");
							areatype  = (Integer) map.get("ItemType");
							PageTask myTask = new PageTask();
							myTask
									.execute(AppConfig.HOST + "/webservice/webserviceandroid30.ashx?validate=YOUR_VALIDATE_KEY&act=getcrierioncatalog");
							liner.setVisibility(View.VISIBLE);
							myList.setVisibility(View.GONE);
							listAdapter.notifyDataSetChanged();
							tv.setText((String) map.get("ItemTitle"));
						}
					});
				}
				else if (parentId == 0 && type == 3)
				{
					// Only the OK button is handled: it saves the chosen province and city to
					// AppContext and the user database, opens the list with the fixed id 124, and
					// then resets parentId and areaid so this screen stays at the top.
					customDialog = new CustomDialog(
							CrierionCatalogActivity.this,
							AlertType.DIALOG_CHOOSE_CITY, new MyDialogListener()
							{
								public void onClick(View v)
								{
									switch (v.getId())
									{
										case R.id.city_btnOk :
											areaid = customDialog.getCity_id();

											parentId = (Integer) map
													.get("ItemId");

											Intent intent = new Intent(
													CrierionCatalogActivity.this,
													CrierionListActivity.class);
											intent.putExtra("id", 124);
											intent.putExtra("text",
													(String) map
															.get("ItemTitle"));
											intent.putExtra("areaid", areaid);
											intent.putExtra("areatype", (Integer)map.get("ItemType"));
											AppContext.provinceId = customDialog
													.getProvinceId();
											AppContext.cityId = customDialog
													.getCityId();
											synchronized ("数据库访问"){
											AppContext.userDatabaseAdapter
													.updateCityId(
															AppContext.provinceId,
															AppContext.cityId);
											}
											customDialog.dismiss();
											startActivity(intent);
											parentId = 0;
											areaid = 0;
											break;

									}
								}
							});

					customDialog.show();
				}
				else if (parentId > 0)
				{
					// Inside a column; the area extras are added only when an area was chosen.
					parentId = (Integer) map.get("ItemId");
					Intent intent = new Intent(CrierionCatalogActivity.this,
							CrierionListActivity.class);
					intent.putExtra("id", (Integer) map.get("ItemId"));
					intent.putExtra("text", (String) map.get("ItemTitle"));
					if (areaid != 0)
					{
						intent.putExtra("areaid", areaid);
						intent.putExtra("areatype", (Integer) map.get("ItemType"));
					}
					startActivity(intent);
				}else if(parentId == 0 && type == 6){
					Intent intent = new Intent(CrierionCatalogActivity.this,CrierionListActivity.class);
					intent.putExtra("id", 180000000);
					intent.putExtra("text", "法规公告");
					intent.putExtra("areaid", 0);
					intent.putExtra("areatype", 6);
					startActivity(intent);
					parentId = 0;
					areaid=0;
				}
			}
		});

		// Attached only when the button is visible as the adapter is bound, that is, after a level
		// has been entered; it resets the level and area and reloads the top level.
		if (backButton.getVisibility() == View.VISIBLE)
		{ // 栏目层级返回监听器

			backButton.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					parentId = 0;// 返回父目录
					areaid = 0;
					areatype = 0;
					PageTask myTask = new PageTask();
					myTask
							.execute(AppConfig.HOST + "/webservice/webserviceandroid30.ashx?validate=YOUR_VALIDATE_KEY&act=getcrierioncatalog");
					backButton.setVisibility(View.GONE);
					liner.setVisibility(View.VISIBLE);
					myList.setVisibility(View.GONE);
					tv.setText("在线书籍");
					listAdapter.notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * @Title: initData
	 * @Description: 初始化在线书籍列表数据
	 * @param parentId
	 */
	private void initData(int parentId)
	{
		InputStream inputstream;
		try
		{
		    // Region names load once per instance; the province list loads once per process into
		    // AppContext statics, with the fixed key 10046 passed to query.
		    if (regionlist == null || regionlist.size() == 0)
		    {
		        regionlist = regionDatabaseAdapter.query(); // 查询行政区域数据
		        regionNames = new String[regionlist.size()];
		        for (int i = 0; i < regionlist.size(); i++)
		        {
		            regionNames[i] = regionlist.get(i).getName();
		        }
		    }
		    if(AppContext.provincelist==null || AppContext.provincelist.size()==0){
		    	AppContext.provincelist=countryAreaDatabaseAdapter.query(10046);
		    	AppContext.provinceNames = new String[AppContext.provincelist.size()];
				for (int i = 0; i < AppContext.provincelist.size(); i++)
				{
					AppContext.provinceNames[i] = AppContext.provincelist.get(i).getName();
				}
		    }
			// Reads the cache and keeps only the entries under parentId; any exception leaves
			// listItem as it was.
			String fileString = FileUtils.read(this, "catalog.xml"); // 读取目录数据
			inputstream = new ByteArrayInputStream(fileString.getBytes());
			OnlineCatalogParser parser = new OnlineCatalogParser();
			List<BookCategory> catalogs = parser.parse(inputstream, parentId);
			// At the top level a fixed entry of type 6 with id 180000000 is appended so the type-6
			// click branch can be reached.
			if(parentId == 0){
				BookCategory rule = new BookCategory(180000000, "法规公告", 6, 0, 180000000);
				catalogs.add(rule);
			}
			listItem = new ArrayList<HashMap<String, Object>>();
			for (BookCategory catalog : catalogs)
			{
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("ItemTitle", catalog.getText());
				// The icon is chosen by exact title match; any other title gets the generic
				// category icon.
				if (catalog.getText().equals("建筑专业"))
				{
					map.put("ItemImage", R.drawable.bulid);
				}
				else if (catalog.getText().equals("暖通空调"))
				{
					map.put("ItemImage", R.drawable.ari);
				}
				else if (catalog.getText().equals("城市规划"))
				{
					map.put("ItemImage", R.drawable.cg);
				}
				else if (catalog.getText().equals("结构专业"))
				{
					map.put("ItemImage", R.drawable.composition);
				}
				else if (catalog.getText().equals("给水排水"))
				{
					map.put("ItemImage", R.drawable.sewerage);
				}
				else if (catalog.getText().equals("道路桥梁"))
				{
					map.put("ItemImage", R.drawable.dlq);
				}
				else if (catalog.getText().equals("电气专业"))
				{
					map.put("ItemImage", R.drawable.dq);
				}
				else if (catalog.getText().equals("消防专业"))
				{
					map.put("ItemImage", R.drawable.xf);
				}
				else if (catalog.getText().equals("动力专业"))
				{
					map.put("ItemImage", R.drawable.dl);
				}
				else if (catalog.getText().equals("弱电专业"))
				{
					map.put("ItemImage", R.drawable.rd);
				}
				else if (catalog.getText().equals("人防专业"))
				{
					map.put("ItemImage", R.drawable.rf);
				}
				else if (catalog.getText().equals("城市道路"))
				{
					map.put("ItemImage", R.drawable.cd);
				}
				else
				{
					map.put("ItemImage", R.drawable.category);
				}
				// ItemId and ItemType drive the click dispatch in initListAdapter.
				map.put("ItemId", catalog.getId());
				map.put("ItemType", catalog.getAreatype());
				listItem.add(map);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * @Title: onKeyDown
	 * @Description: 退出监听器
	 * @param keyCode
	 * @param event
	 * @return
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The first back press at the top level asks to exit; inside a level, back returns to the
		// top and consumes the key; any other case returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
				&& parentId == 0)
		{
			final CustomDialog dialog = new CustomDialog(
					CrierionCatalogActivity.this, AlertType.DIALOG_EXIT);
			dialog.show();

			Button trueBtn = (Button) dialog.findViewById(R.id.exit_true_btn);
			trueBtn.setOnClickListener(new OnClickListener()
			{

				public void onClick(View v)
				{
					// Pauses and unregisters every download, saves the user state (inserts a row
					// if none exists, otherwise updates it), backs up six named data sets, deletes
					// both cached XML files, stops the status service and ends the process. An
					// IOException skips the remaining backups, but the cleanup still runs.
					for (DownloadInterface download : AppContext.interfaceList)
					{
						download.setPause();

					}
					AppContext.interfaceList.removeAll(AppContext.interfaceList);

					try
					{
						UserLogin user = AppContext.userDatabaseAdapter
								.getUser();
						if (user == null)
						{
							synchronized ("数据库访问"){
							AppContext.userDatabaseAdapter.insert("", "",
									AppContext.macAddress, 0,
									AppContext.sortFlag, AppContext.readState,
									AppContext.readModeJS,
									AppContext.jsVersion, AppContext.scale,
									AppContext.cityId,
									AppContext.provinceId,
									AppContext.lastReadId,
									AppContext.screenIntensity);
							}
						}
						else
						{
							synchronized ("数据库访问"){
							AppContext.userDatabaseAdapter.updateState(
									AppContext.sortFlag, AppContext.readState,
									AppContext.screenIntensity);
							}
						}

						appContext
								.backupApp("bookdata");
						appContext
								.backupApp("imagedata");
						appContext
								.backupApp("cataloguedata");
						appContext
								.backupApp("userdata");
						appContext
								.backupApp("regulatory");
						appContext.backupApp("catalog");
						System.out.println("备份成功");
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
					deleteFile("catalog.xml");
					deleteFile("regulatory.xml");
					Intent intent = new Intent();
					intent.setAction("com.calnolia.app.APPSTATUSSERVICE").setPackage(getPackageName());
					stopService(intent);
					ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
					am.restartPackage(getPackageName());
					System.exit(0);
				}
			});
			Button falseBtn = (Button) dialog.findViewById(R.id.exit_false_btn);
			falseBtn.setOnClickListener(new OnClickListener()
			{

				public void onClick(View v)
				{
					dialog.dismiss();
				}
			});

		}
		else if (keyCode == KeyEvent.KEYCODE_BACK && parentId > 0)
		{
			// Same reset as the back button: back to the top level, and the top list is fetched
			// again.
			parentId = 0;
			areatype = 0;
			areaid = 0;
			PageTask myTask = new PageTask();
			myTask
					.execute(AppConfig.HOST + "/webservice/webserviceandroid30.ashx?validate=YOUR_VALIDATE_KEY&act=getcrierioncatalog");
			backButton.setVisibility(View.GONE);
			liner.setVisibility(View.VISIBLE);
			myList.setVisibility(View.GONE);
			tv.setText("在线书籍");
			listAdapter.notifyDataSetChanged();
			return true;
		}

		return false;

	}

	/**
	 * @ClassName: MyHandler
	 * @Description: 与获取文件的线程联合使用，显示线程反馈的信息
	 */
	private class MyHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{

			// Case 3 shows the server's message; its button deletes the cache and ends the
			// process. Case 1 offers the update.
			switch (msg.what)
			{
			    case 3:
			    	Builder b = new AlertDialog.Builder(
							CrierionCatalogActivity.this).setTitle("操作提示")
							.setMessage(appState.getMsg()).setPositiveButton(
									"确定",new DialogInterface.OnClickListener(){
										@Override
										public void onClick(DialogInterface dialog, int which) {
											deleteFile("catalog.xml");
											ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
											am.restartPackage(getPackageName());
											System.exit(0);
										}
									});
					b.show();
			    	break;
				case 1 :
					showNoticeDialog();
					break;
			}

		}
	}

	/**
	 * 显示软件更新对话框
	 */
	private void showNoticeDialog()
	{
		// 构造对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("软件更新");
		View view = LayoutInflater.from(this).inflate(
				R.layout.softupdate_webview, null);
		webView=(WebView)view.findViewById(R.id.update_webview);
		// Shows update.html from the local directory in AppContext.path inside the dialog.
		String filePath="file://"+AppContext.path+"/com.calnolia.app/update.html"; 
		webView.loadUrl(filePath);
		builder.setView(view);

		// 更新
		builder.setPositiveButton("更新", new DialogInterface.OnClickListener()
		{

			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				// 显示下载对话框
				showDownloadDialog();
			}
		});
		// 稍后更新
		builder.setNegativeButton("稍后更新",
				new DialogInterface.OnClickListener()
				{

					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});
		Dialog noticeDialog = builder.create();
		noticeDialog.show();
	}

	/**
	 * 显示软件下载对话框
	 */
	private void showDownloadDialog()
	{
		// 构造软件下载对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("正在更新");
		// 构造软件下载自定义对话框
		View view = LayoutInflater.from(this).inflate(
				R.layout.softupdate_progress, null);
		mProgress = (ProgressBar) view.findViewById(R.id.update_progress);
		builder.setView(view);
		// 取消更新
		builder.setNegativeButton("取消更新",
				new DialogInterface.OnClickListener()
				{

					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						// 设置取消状态
						cancelUpdate = true;
					}
				});
		// When offline it only shows a toast; no dialog opens and no download starts.
		if (!appContext.isNetworkConnected())
		{
			Toast.makeText(this, "网络连接错误,请检查网络设置",
					Toast.LENGTH_SHORT).show();
		}
		else {
		mDownloadDialog = builder.create();
		mDownloadDialog.show();
		// 下载文件
		downloadApk();}

	}

	/**
	 * 下载apk文件
	 */
	private void downloadApk()
	{
		// 启动新线程下载软件
		new downloadApkThread().start();
	}

	// 下载文件的线程
	private class downloadApkThread extends Thread
	{
		@Override
		public void run()
		{
			// Nothing is downloaded unless external storage is mounted, but the dialog below is
			// still dismissed.
			try
			{
				// 判断SD卡是否存在，并且是否具有读写权限
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED))
				{
					// 获得存储卡的路径
					String sdpath = Environment.getExternalStorageDirectory()
							+ "/";
					mSavePath = sdpath + "com.calnolia.app";
					URL url = new URL(updateSoft.getUrl());
					// 创建连接
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					
					conn.connect();
					// 获取文件大小
					int length = conn.getContentLength();
					// 创建输入流
					InputStream is = conn.getInputStream();

					File file = new File(mSavePath);
					// 判断文件目录是否存在
					if (!file.exists())
					{
						file.mkdir();
					}
					// Only the last path part of the server name is used, so the file always lands
					// directly in mSavePath; installApk rebuilds the same path.
					File apkFile = new File(mSavePath, new File(updateSoft.getName()).getName());
					FileOutputStream fos = new FileOutputStream(apkFile);
					int count = 0;
					// 缓存
					byte buf[] = new byte[1024];
					// 写入到文件中
					do
					{
						// Each chunk adds to count, and progress is count/length*100; for example
						// 51200 of 102400 bytes gives 50. End of stream sends DOWNLOAD_FINISH,
						// which triggers the install; leaving the loop through cancelUpdate sends
						// no finish, so nothing is installed.
						int numread = is.read(buf);
						count += numread;
						// 计算进度条位置
						progress = (int) (((float) count / length) * 100);
						// 更新进度
						mHandler.sendEmptyMessage(DOWNLOAD);
						if (numread <= 0)
						{
							// 下载完成
							mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
							break;
						}
						// 写入文件
						fos.write(buf, 0, numread);
					} while (!cancelUpdate);// 点击取消就停止下载.

					fos.close();
					is.close();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// 取消下载对话框显示
			mDownloadDialog.dismiss();
			// A lost network is reported through runOnUiThread, since this runs on the worker
			// thread.
			if (!appContext.isNetworkConnected())
			{
				// Toast 只能在主线程显示
				runOnUiThread(new Runnable()
				{
					public void run()
					{
						Toast.makeText(CrierionCatalogActivity.this, "网络连接错误,请检查网络设置",
								Toast.LENGTH_SHORT).show();
					}
				});
			} 
		}
	};

	/**
	 * 安装APK文件
	 */
	private void installApk()
	{
		// Returns silently if the file is missing; a file that fails the signature check is
		// deleted instead of installed.
		File apkfile = new File(mSavePath, new File(updateSoft.getName()).getName());
		if (!apkfile.exists())
		{
			return;
		}
		if (!isSignedLikeThisApp(apkfile))
		{
			apkfile.delete();
			return;
		}
		// 通过Intent安装APK文件
		ToolsUtil.installApk(this, apkfile);
	}

	private boolean isSignedLikeThisApp(File apkfile)
	{
		try
		{
			// Reads the signatures of both the downloaded archive and the installed app.
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(
					apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			// An unparsable archive or a missing signature array counts as a mismatch.
			if (archive == null || archive.signatures == null
					|| installed.signatures == null)
			{
				return false;
			}
			// Both the package name and the signature arrays must match; Arrays.equals compares
			// them element by element.
			return getPackageName().equals(archive.packageName)
					&& Arrays.equals(archive.signatures, installed.signatures);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}

	/**
	 * doInBackground downloads, stores and parses on a worker thread; onPostExecute shows the
	 * result on the main thread once it has returned.
	 */
	class PageTask extends AsyncTask<String, Integer, String>
	{

		/**
		 * 后台任务，主要用来解析从服务器上获取的数据并写入目录数据库
		 * 
		 * @param params 数据在线地址
		 * @return String
		 * @Title: doInBackground
		 */
		@Override
		protected String doInBackground(String... params)
		{
			Log.i(TAG,params[0]);
		    File file = CrierionCatalogActivity.this.getFilesDir();
	        String path=file.getAbsolutePath();
	        System.out.println("path:"+Environment.getExternalStorageDirectory());
	        // Marker file written once, with fixed content, the first time any task runs.
	        boolean b=FileUtils.isFileExist(path, "/open.xml");
	        if(!b){
	        	FileUtils.write(CrierionCatalogActivity.this,"open.xml","open");
	        }
	        // Downloads only when no cache exists, adding run=1 and the device's did to the
	        // request.
	        b=FileUtils.isFileExist(path, "/catalog.xml");
	        if(!b){
			catalogXml=myDownloader.download(params[0]+"&run=1"+"&did="+AppContext.did);
			Log.i(TAG,params[0]+"&run=1"+"&did="+AppContext.did);
					// An empty response caches nothing and leaves catalogXml empty, so
					// onPostExecute shows the network view.
					if(!catalogXml.equals("")){
					FileUtils.write(CrierionCatalogActivity.this,
							"catalog.xml", catalogXml);
					ByteArrayInputStream inputstream = new ByteArrayInputStream(catalogXml.getBytes());
					try{
						List<BookCategory> list = BookCategory.parse(inputstream);
						// orderId is the entry's position in the response: new rows get it, and
						// existing rows get it only while their stored order is 0; for example,
						// the third entry gets 2.
						int orderId = 0;
						for (BookCategory category : list)
						{
							synchronized ("数据库访问")
							{
								BookCategory cata = AppContext.catalogDatabaseAdapter.query(category.getId());
								if (cata == null)
								{
									AppContext.catalogDatabaseAdapter.insert(category.getId(), 
																			 category.getText(), 
																			 category.getAreatype(), 
																			 category.getParentid(), 
																			 category.getCrierioncount(), 
																			 orderId);
								}
								else
								{
									if (cata.getOrderId() == 0)
									{
										cata.setOrderId(orderId);
										AppContext.catalogDatabaseAdapter.updateOrderId(cata);
									}
								}
								orderId++;
							}
						}
						// The fixed entry also gets a database row, with 180000000 as its order.
						synchronized ("数据库访问") {
							BookCategory cata = AppContext.catalogDatabaseAdapter.query(180000000);
							if(cata == null){
								AppContext.catalogDatabaseAdapter.insert(180000000, "法规公告", 6, 0, 0, 180000000);
							}else{
								if(cata.getOrderId() == 0){
									cata.setOrderId(180000000);
									AppContext.catalogDatabaseAdapter.updateOrderId(cata);
								}
							}
						}
					}catch (Exception e) {
						e.printStackTrace();
						}
					}
	        }
			// initData runs here so that reading the file and parsing happen off the main thread;
			// listItem is ready before onPostExecute uses it.
			if (!catalogXml.equals("")){
				initData(parentId);
			}
			return null;
		}

		/**
		 * 异步任务被取消
		 */
		@Override
		protected void onCancelled()
		{
			super.onCancelled();
		}

		/**
		 * 异步任务结束
		 */
		@Override
		protected void onPostExecute(String result)
		{
			// No catalog text: hide the progress bar and show the network view. Otherwise bind the
			// rows and show the list.
			if (catalogXml.equals(""))
			{
				liner.setVisibility(View.GONE);
				netView.setVisibility(View.VISIBLE);
			}else
			{
				initListAdapter();
				liner.setVisibility(View.GONE);
				myList.setVisibility(View.VISIBLE);
			}
			super.onPostExecute(result);
		}

		/**
		 * 异步任务开始
		 */
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		/**
		 * 更新异步线程的状态
		 */
		@Override
		protected void onProgressUpdate(Integer... values)
		{
			super.onProgressUpdate(values);
		}
	}

}
