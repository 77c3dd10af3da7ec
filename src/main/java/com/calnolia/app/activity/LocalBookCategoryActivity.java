/*
 * Shows the user's book categories in a grid built from local databases. Taps are routed by
 * category id and area type to book-list screens, sometimes through a region, province or city
 * picker dialog first. User-made categories get ids from 2000000000 upward and can be added,
 * renamed or deleted; each edit posts message 1 to myHandler, which reloads the grid. Sharing goes
 * through OnekeyShare, whose callbacks pass through mUiHandler; a successful share starts a
 * background request that records it on the server, and mShareHandler shows a toast for the
 * result. Back opens an exit dialog that saves state, backs up data and ends the process.
 */
package com.calnolia.app.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.yixin.moments.YixinMoments;

import com.calnolia.base.config.AppConfig;
import com.calnolia.app.AppContext;
import com.calnolia.app.R;
import com.calnolia.app.adapter.CountryAreaDatabaseAdapter;
import com.calnolia.app.adapter.GridViewAdapter;
import com.calnolia.app.adapter.RegionDatabaseAdapter;
import com.calnolia.base.utils.AES;
import com.calnolia.app.model.BookCategory;
import com.calnolia.app.model.RegionInfo;
import com.calnolia.app.model.RequstShareSDK;
import com.calnolia.app.model.ShareParseInfo;
import com.calnolia.app.model.StatusInfo;
import com.calnolia.app.model.UserLogin;
import com.calnolia.app.util.CustomDialog;
import com.calnolia.base.utils.CyptoUtils;
import com.calnolia.app.util.DownloadInterface;
import com.calnolia.app.util.HttpDownloader;
import com.calnolia.base.utils.SystemUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bouncycastle.util.encoders.Hex;

/**
 * The activity is its own click listener for the search and add buttons, and its own
 * PlatformActionListener so share outcomes come back through onComplete, onCancel and onError.
 */
public class LocalBookCategoryActivity extends Activity implements OnClickListener,PlatformActionListener {

	private ImageButton backButton;
	private ImageButton shareButton;
	private ImageButton searchButton;
	private GridView gridView;
	private List<BookCategory> list;

	private TextView title; 
	private GridViewAdapter adapter;
	/**
	 * Labels for the long-press menu; index 0 (rename) and index 1 (delete) are matched by
	 * position in the menu handler.
	 */
	private String[] strs = { "重命名", "删  除"};

	/**
	 * Category picked by a long press; non-null tells addCategory to rename it instead of creating
	 * a new one, and deleteCategory acts on it.
	 */
	private BookCategory selectCategory = null;
	/**
	 * Set on the first onResume so the reload check there is skipped right after init has already
	 * loaded the grid.
	 */
	private boolean isFirst = false;
	/**
	 * Book category id string last read from the book database; onResume compares a fresh read
	 * against it to decide whether to refresh.
	 */
	private String categoryIds = "";
	private AppContext appContext;

	private CustomDialog customDialog;
	private RelativeLayout shareLayout;// 活动分享的悬浮框
	private	ImageButton ibClose;//关闭按钮
	private	ImageView ibShare;//分享图片
	private String imageUrl;//图片的url

	/**
	 * Filled in step with regionlist, so regionNames[i] is the name of regionlist.get(i) and a
	 * list position maps straight back to a region id.
	 */
	private String regionNames[] = null;
	private List<RegionInfo> regionlist = null;
	/**
	 * Last tapped category, kept in a field because myHandler's case 2 reads it after a picker
	 * dialog closes.
	 */
	private BookCategory category;
	/**
	 * Platform name of the last successful share, read by getUserIntegral's background thread.
	 */
	private String promoteType;//分享加分需要的参数
	private HttpDownloader myDownloader=null;// HTTP下载器
	private String result="";//http请求结果
	private Bitmap bitmap=null;
	/**
	 * Runs on the thread that created the activity, so background threads and dialog callbacks
	 * post here to touch the UI. what 1 reloads the grid; what 2 opens the book list for the
	 * tapped category, filtered by the areaId just chosen in a picker.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				refresh();
				break;
				case 2:
				
					Intent intent = new Intent();
					intent.putExtra("title", category.getText());
					intent.putExtra("pid", category.getId());	
					intent.putExtra("type", category.getAreatype());
					intent.putExtra("areaId", areaId);
					intent.setClass(LocalBookCategoryActivity.this, LocalBookListFragmentActivity.class);
					// 启动
					startActivity(intent);
					break;
				default:
					break;
			}
			
		}
	};
	
	/**
	 * Set by the region, province or city picker before a book-list screen is opened with it.
	 */
	private int areaId;//区域Id
	/**
	 * Turns the server's share-record outcome into a toast. what 0 means a record already existed,
	 * 1 a first share with points, 2 a server failure message in obj, 3 no response, 4 a first
	 * share with no points set.
	 */
	public Handler mShareHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			super.handleMessage(msg);
			String str;
			// Promote score from the shared status info; when positive, cases 0 and 1 mention
			// points. For example, a score of 5 makes case 1 say that 5.0 points were earned.
			float num=Float.parseFloat(AppContext.statusInfo.getPromotescore());
			switch (msg.what) {

				case 0:
					if(num > 0){
						str = "分享成功，登录后首次分享可以获得积分哦！";
					}else{
						str = "分享成功！";
					}
					
					Toast.makeText(LocalBookCategoryActivity.this, str, Toast.LENGTH_SHORT).show();
					break;
	
				case 1:
					if(num > 0){
					str = "恭喜您，首次分享成功并获得"+num+"点积分！";
					}else{
						str = "分享成功！";
					}
					Toast.makeText(LocalBookCategoryActivity.this, str, Toast.LENGTH_LONG).show();
					break;
	
				case 2:
					str = (String) msg.obj;
					Toast.makeText(LocalBookCategoryActivity.this, str, Toast.LENGTH_SHORT).show();
					break;
				case 3:
					str = "连接服务器失败";
					Toast.makeText(LocalBookCategoryActivity.this, str, Toast.LENGTH_SHORT).show();
					break;
		
				case 4:
					str = "分享成功";
					Toast.makeText(LocalBookCategoryActivity.this, str, Toast.LENGTH_SHORT).show();
					break;
				}
			}
	
		};
	
		/**
		 * Receives share outcomes posted by the PlatformActionListener callbacks, with arg1 1 for
		 * success, 2 for error and 3 for cancel, and handles them on the UI thread.
		 */
		public Handler mUiHandler = new Handler() {

			public void handleMessage(android.os.Message msg) {

				super.handleMessage(msg);

				Platform plat = (Platform) msg.obj;
				switch (msg.arg1) {

				// 成功的Toast
				case 1: {

					Log.e("分享成功", plat.getName() + "分享成功");

					// Only successes on platforms other than QQ and ShortMessage are reported to
					// the server for points.
					if (!QQ.NAME.equals(plat.getName()) && !ShortMessage.NAME.equals(plat.getName())) {
						promoteType = plat.getName();
						getUserIntegral();
					}

				}
				break;

				// 失败的Toast
				case 2: {

					Log.e("分享失败", plat.getName() + "分享失败");

					// 分享失败的toast

					String str = "分享失败";
					Toast.makeText(LocalBookCategoryActivity.this, str, Toast.LENGTH_SHORT).show();

				}
				break;

				// 取消的Toast
				case 3: {

					Log.e("分享取消", plat.getName() + "分享取消");

				}
				break;

				}
			}

		};

		@Override
		protected void onCreate(Bundle arg0) {
	
			super.onCreate(arg0);
	
			setContentView(R.layout.local_book_category_main);
	
			// Views must be looked up before setListener and init, since both use these fields.
			findViewById();
	
			setListener();
	
			init();
		}

		
		private void findViewById() {
			backButton = (ImageButton)findViewById(R.id.back_botton_icon);
			shareButton = (ImageButton) findViewById(R.id.title_share_button);
			searchButton = (ImageButton)findViewById(R.id.title_search_button);
			gridView = (GridView)findViewById(R.id.gridview);
			title = (TextView)findViewById(R.id.title_name);
			shareLayout = (RelativeLayout) findViewById(R.id.share_layout);
			ibClose = (ImageButton) findViewById(R.id.ib_close);
			ibShare = (ImageView) findViewById(R.id.ib_share);
		}
		
		private void setListener() {
			
			// 分享
			shareButton.setOnClickListener(new OnClickListener() {
		
				@Override
				public void onClick(View arg0) {

					showShare();
				}
			});
			//分享活动的关闭和分享
			ibClose.setOnClickListener(new OnClickListener() {
		
				@Override
				public void onClick(View arg0) {
					shareLayout.setVisibility(View.GONE);
				}
			});
		
			ibShare.setOnClickListener(new OnClickListener() {
		
				@Override
				public void onClick(View arg0) {
					showShare();
				}
			});
		
			
			// 搜索
			searchButton.setOnClickListener(this);

			// 普通点击
			gridView.setOnItemClickListener(new OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	
					category= list.get(arg2);
					Intent intent = new Intent();
					// 系统分类且不区分地区
					if (category.getId() <= 1999999999 && category.getAreatype() == 0) {
	
							intent.putExtra("title", category.getText());
							intent.putExtra("pid", category.getId());
						
							intent.setClass(LocalBookCategoryActivity.this, LocalBookListFragmentActivity.class);
							// 启动
							startActivity(intent);
	
				
			}
					else if (category.getAreatype() == 3) 

					{
						// The city picker stores the chosen province and city both in AppContext
						// and in the user database, then opens favorites under the tapped
						// category's first child.
						customDialog = new CustomDialog(LocalBookCategoryActivity.this, CustomDialog.AlertType.DIALOG_CHOOSE_CITY,
								new CustomDialog.MyDialogListener() {
	
									@Override
									public void onClick(View view) {
	
										switch (view.getId()) {
										case R.id.city_btnOk:
											customDialog.dismiss();
											areaId= customDialog.getCity_id();
											AppContext.provinceId = customDialog.getProvinceId();
											AppContext.cityId = customDialog.getCityId();
											List<BookCategory> list;
											// Every block that locks this same string literal
											// shares one lock, because Java interns identical
											// literals, so database access across threads and
											// methods is serialized.
											synchronized ("数据库访问") {
												AppContext.userDatabaseAdapter.updateCityId(AppContext.provinceId,
														AppContext.cityId);
												list = AppContext.catalogDatabaseAdapter.getCatalog(category.getId());
											}

											Intent intent = new Intent();
											intent.putExtra("title", category.getText());
											// The favorites screen gets the first child catalog's
											// id as its parent, not the tapped category's id.
											intent.putExtra("parentid", String.valueOf(list.get(0).getId()));
											intent.putExtra("type", category.getAreatype());
											intent.putExtra("areaId", areaId);
											intent.setClass(LocalBookCategoryActivity.this, FavoriteBookListActivity.class);
											startActivity(intent);
											break;
										default:
											break;
										}
									}
	
								});
						customDialog.show();
					} else if (category.getAreatype() == 1) {
					
						CustomDialog dialog = new CustomDialog(LocalBookCategoryActivity.this, CustomDialog.AlertType.DIALOG_CHOOSE_AREA);
						dialog.show();
	
						Button falseBtn = (Button) dialog.findViewById(R.id.area_false_btn);
						falseBtn.setOnClickListener(new OnClickListener() {
	
							@Override
							public void onClick(View arg0) {
	
								dialog.dismiss();
							}
	
						});
	
						ArrayList<HashMap<String, Object>> regionItem = new ArrayList<HashMap<String, Object>>();
						// Builds one row per cached region name; position arg2 in this list
						// indexes regionlist in the click handler below.
						for (int i = 0; i < regionNames.length; i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("ItemText", regionNames[i]);
							regionItem.add(map);
						}
	
						// 分类的数据源
						ListView listView = (ListView) dialog.findViewById(R.id.area_list);
						// 创建一个适配器
						SimpleAdapter listItemAdapter = new SimpleAdapter(LocalBookCategoryActivity.this, regionItem, R.layout.custom_catalog_list_item,
								new String[] { "ItemText" }, new int[] { R.id.catalog_list_item_name });
	
						// 将适配器的数据,绑定在ListView上
						listView.setAdapter(listItemAdapter);
	
						listView.setOnItemClickListener(new OnItemClickListener() {
	
							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	
								dialog.dismiss();
								// Sending message 2 lets myHandler open the list after the dialog
								// closes, using the areaId set here.
								areaId=regionlist.get(arg2).getId();
								Message msg = new Message();
								msg.what = 2;
								myHandler.sendMessage(msg);

			}

	});
	} else if (category.getAreatype() == 2) {

		// The province picker is created with half the display height.
		CustomDialog dialog = new CustomDialog(LocalBookCategoryActivity.this, CustomDialog.AlertType.DIALOG_CHOOSE_PROVINCE,getWindowManager().getDefaultDisplay().getHeight()/2);
		dialog.show();

		Button falseBtn = (Button) dialog.findViewById(R.id.province_false_btn);
		falseBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				dialog.dismiss();
			}

		});

		ArrayList<HashMap<String, Object>> provinceItem = new ArrayList<HashMap<String, Object>>();
		// Province names and AppContext.provincelist are filled together in init, so a row
		// position gives the matching province id.
		for (int i = 0; i < AppContext.provinceNames.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemText", AppContext.provinceNames[i]);
			provinceItem.add(map);
		}

		// 分类的数据源
		ListView listView = (ListView) dialog.findViewById(R.id.province_list);
		// 创建一个适配器
		SimpleAdapter listItemAdapter = new SimpleAdapter(LocalBookCategoryActivity.this, provinceItem, R.layout.custom_catalog_list_item,
				new String[] { "ItemText" }, new int[] { R.id.catalog_list_item_name });

		// 将适配器的数据,绑定在ListView上
		listView.setAdapter(listItemAdapter);

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				dialog.dismiss();
				areaId=AppContext.provincelist.get(arg2).getId();
				Message msg = new Message();
				msg.what = 2;
				myHandler.sendMessage(msg);

			}
		});


	} 
					else {
							intent.putExtra("title", category.getText());
							intent.putExtra("parentid", String.valueOf(category.getId()));
							intent.putExtra("type", category.getAreatype());
							intent.setClass(LocalBookCategoryActivity.this, FavoriteBookListActivity.class);
							startActivity(intent);
						
					}
				}
			});

			// 长按
			gridView.setOnItemLongClickListener(new OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {

					// Only ids of 2000000001 or more get the rename/delete menu; for smaller ids
					// the selection is cleared so it can't turn a later add into a rename.
					// Returning true consumes the long press so no normal click follows.
					selectCategory = list.get(arg2);
					// 如果不是自定义的分类
					if (2000000001 > selectCategory.getId()) {

						selectCategory = null;

					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(LocalBookCategoryActivity.this);
						builder.setTitle("操作提示");
						builder.setItems(strs, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {

								if (arg1 == 0) {
 
									// 重命名
									renameCategory();									
								} else {
									
									// 删除
									deleteCategory();
								}
							}
						});

						builder.create();
						builder.show();
						

					}

					return true;
				}
			});
		}

		private void init() {
			// Share SDK setup comes first so the share buttons work once the screen is shown.
			ShareSDK.initSDK(this);
			// 如果活动的url存在并且活动是可用的
			if(AppContext.imageUrl&& AppContext.imageName!=null){
				// 从内部存储中读取出的活动界面的背景图片,并且显示
				File file=new File(getFilesDir().getPath() + "/"+AppContext.imageName);
				// 如果背景图片存在 使用
				if(file.exists()){
					// 将背景图片解析出来 并且显示
					bitmap = BitmapFactory.decodeFile(file.getPath());
					ibShare.setImageBitmap(bitmap);
				}else{
					shareLayout.setVisibility(View.GONE);
				}
			}else{
				shareLayout.setVisibility(View.GONE);
			}
			// HTTP下载器
			myDownloader=new HttpDownloader();
			shareButton.setVisibility(View.VISIBLE);
			appContext = (AppContext) getApplication();

			// The book database's category ids decide which parent categories show; whether the
			// string contains "180000000" is passed on as a flag to getCatalogParent.
			synchronized ("数据库访问") {
			categoryIds = AppContext.bookDatabaseAdapter.queryBookCatalogId();
			Log.i("catalog", categoryIds);
			
			list = AppContext.catalogDatabaseAdapter.getCatalogParent(categoryIds,categoryIds.contains("180000000"));
			}

			// The back button is reused as the add button: it gets the add icon, and its clicks go
			// to onClick, which opens the new-category dialog.
			backButton.setBackgroundResource(R.drawable.add_c);
			backButton.setOnClickListener(this);

			title.setText(R.string.favorite_list);

			adapter = new GridViewAdapter(this, list);
			gridView.setAdapter(adapter);

			RegionDatabaseAdapter regionDatabaseAdapter = new RegionDatabaseAdapter(this, "region.db");
			// Region and province lists are loaded only when empty; the province list sits in
			// AppContext, so it is read from the database once and reused by later screens.
			if (regionlist == null || regionlist.size() == 0) {

				regionlist = regionDatabaseAdapter.query();

				regionNames = new String[regionlist.size()];
				for (int i = 0; i < regionlist.size(); i++) {
					regionNames[i] = regionlist.get(i).getName();
				}
			}

			CountryAreaDatabaseAdapter countryAreaDatabaseAdapter = new CountryAreaDatabaseAdapter(this, "countryarea.db");
			if (AppContext.provincelist == null || AppContext.provincelist.size() == 0) {

				AppContext.provincelist = countryAreaDatabaseAdapter.query(10046);

				AppContext.provinceNames = new String[AppContext.provincelist.size()];
				for (int i = 0; i < AppContext.provincelist.size(); i++) {
					AppContext.provinceNames[i] = AppContext.provincelist.get(i).getName();
				}
			}

		}
	
		/**
		 * Does a GET with 5-second connect and read timeouts and joins the body lines with no
		 * separators. It returns an empty string on a non-200 status, a bad URL or an I/O error.
		 */
		public String getHttpResult(String urlinfo) {
	
			   HttpURLConnection conn = null;  
		      StringBuffer sb2= new StringBuffer();
                URL url;
				try {
					url = new URL(urlinfo);
					 conn = (HttpURLConnection)url.openConnection();

					 conn.setConnectTimeout(5000);
					 conn.setReadTimeout(5000);
				 if(conn.getResponseCode() == 200)   
					 {  
					 InputStreamReader isr = new InputStreamReader(conn.getInputStream());   
      			 BufferedReader br = new BufferedReader(isr); 
      			 String line ; 
      			 while((line = br.readLine())!= null) 
      			 { 
      				sb2.append(line);
      			 } 
      			
					 }else
					 {
						 conn.disconnect();
					 }
			 conn.disconnect();
			 Log.d("http_result", sb2.toString());
				} catch (MalformedURLException e) {
					e.printStackTrace();
					if (conn != null) {
						conn.disconnect();
					}
				} catch (IOException e) {
					e.printStackTrace(); 
					if (conn != null) {
						conn.disconnect();
					}
				}  
				
				return sb2.toString();
			}

	/**
	 * Serves both create and rename: a non-empty name fills the field, and selectCategory decides
	 * which action the confirm button takes.
	 */
	private void addCategory(String name) {

		final CustomDialog dialog = new CustomDialog(this, CustomDialog.AlertType.DIALOG_NEW_CATALOG);
		dialog.show();

		// 可以让dialog弹出时直接显示输入法，不用先点击一下EditText才能显示
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		final EditText categoryName = (EditText) dialog.findViewById(R.id.new_catalog_edit);
		

		if (name.length() > 0) {

			categoryName.setText(name);
			
			
		}

		categoryName.requestFocus();
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		Button trueBtn = (Button) dialog.findViewById(R.id.new_catalog_true_btn);
		trueBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// 新建分类名称只能为8个字符
				if (categoryName.getText().toString().trim().length() > 8) {

					Toast.makeText(LocalBookCategoryActivity.this, "请输入少于8个字符的名称", Toast.LENGTH_LONG).show();

				}

				else if (categoryName.getText().toString().trim().length() > 0) {
					String name;
					// 重命名
					if (selectCategory != null) {
						name = categoryName.getText().toString().trim();
						synchronized ("数据库访问") {

							AppContext.catalogDatabaseAdapter.updateCatalog(name, String.valueOf(selectCategory.getId()));
						}
						selectCategory = null;
					} else {
						String id;
						synchronized ("数据库访问") {

							id = AppContext.catalogDatabaseAdapter.getMaxId();
						}
						// 获取数据库数据的id最大值
						if (!id.equals("")
								&& 2000000000

								<= Integer.valueOf(id)) {

							name = categoryName.getText().toString().trim();
							synchronized ("数据库访问") {

								AppContext.catalogDatabaseAdapter.insert(Integer.valueOf(id) + 1, name, 0, 0, 0, Integer.valueOf(id) + 1);
							}
						} else {

							name = categoryName.getText().toString().trim();
							synchronized ("数据库访问") {

								AppContext.catalogDatabaseAdapter.insert(2000000000, name, 0, 0, 0,
										2000000000);
							}
						}
					}

					// The reload goes through myHandler, as every edit does, before the dialog is
					// dismissed.
					Message msg = new Message();
					msg.what = 1;
					myHandler.sendMessage(msg);
					dialog.dismiss();
				} else {

					Toast.makeText(LocalBookCategoryActivity.this, "请输入分类名称", Toast.LENGTH_SHORT).show();
				}
			}
		});

		Button falseBtn = (Button) dialog.findViewById(R.id.new_catalog_false_btn);
		falseBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				dialog.dismiss();
			}

		});

	}

	@Override
	public void onClick(View arg0) {

		switch (arg0.getId()) {

		// 搜索
		case R.id.title_search_button:
   
		Intent intent=new Intent(LocalBookCategoryActivity.this, FavoriteSearchBookListActivity.class);
		intent.putExtra("parentId", "0");
		intent.putExtra("type", 0);
		intent.putExtra("areaId", 0);
		startActivity(intent);

			break;

		// 新增
		case R.id.back_botton_icon:

			// Clearing the selection first makes the add dialog create a new category rather than
			// rename an earlier long-pressed one.
			selectCategory = null;
			addCategory("");
	
			break;
		}
	}

	@Override
	protected void onResume() {

		super.onResume();

		// The first resume follows init, which has just loaded the list. Later resumes reload only
		// when the books' category ids have changed, for example after books were moved on another
		// screen.
		if (!isFirst) {

			isFirst = true;

		} else {

			String result = AppContext.bookDatabaseAdapter.queryBookCatalogId();
			if (!result.equals(categoryIds)) {

				refresh();
			}
		}
	}

	/**
	 * Rereads the category ids and the parent list, then hands the new list to the adapter and
	 * redraws the grid.
	 */
	private void refresh() {

		list.clear();
		
		categoryIds = AppContext.bookDatabaseAdapter.queryBookCatalogId();
		Log.i("catalog", categoryIds);
		list = AppContext.catalogDatabaseAdapter.getCatalogParent(categoryIds,categoryIds.contains("180000000"));

		adapter.setList(list);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 删除分类
	 */
	private void deleteCategory() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("操作提示");
		builder.setMessage("删除分类后，书籍可以在原分类下阅读！");
		// The positive button carries the cancel label and only closes; the deletion runs on the
		// negative button, which carries the confirm label.
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {

				arg0.dismiss();
			}
		});

		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {

				if (selectCategory != null) {

					synchronized ("数据库访问") {

						// The books' custom category link is updated before the category row is
						// deleted, both under one lock; the dialog text says the books can still
						// be read under their original category.
						AppContext.bookDatabaseAdapter.updateBookCustomCatalogId(String.valueOf(selectCategory.getId()));
						AppContext.catalogDatabaseAdapter.deleteCatalog(String.valueOf(selectCategory.getId()));
					}
					selectCategory = null;
				}

				// The grid is reloaded even when no category was selected.
				refresh();
			}
		});

		builder.create();
		builder.show();
			
	}

	/**
	 * 重命名
	 */
	private void renameCategory() {

		// Rename reuses the add dialog, pre-filled with the current name; selectCategory is still
		// set from the long press, so confirming updates that row.
		addCategory(selectCategory.getText());
	}

	/**
	 * 响应后退键，弹出退出确认框
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// A repeat count of 0 limits this to the first key-down, so holding back does not stack
		// exit dialogs. The method returns false on every path.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			final CustomDialog dialog = new CustomDialog(LocalBookCategoryActivity.this, CustomDialog.AlertType.DIALOG_EXIT);
			dialog.show();

			Button trueBtn = (Button) dialog.findViewById(R.id.exit_true_btn);
			trueBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// Pauses every active download and empties the list before any data is saved.
					for (DownloadInterface downloadInterface : AppContext.interfaceList) {

						downloadInterface.setPause();
					}
					AppContext.interfaceList.removeAll(AppContext.interfaceList);

					try {

						// With no stored user, a row is inserted from the current AppContext
						// settings; otherwise only the sort flag, read state and screen brightness
						// are updated.
						UserLogin user = AppContext.userDatabaseAdapter.getUser();

						if (user == null) {

							synchronized ("数据库访问") {

								AppContext.userDatabaseAdapter.insert("", "", AppContext.macAddress, 0, AppContext.sortFlag,AppContext.readState, 
										AppContext.readModeJS, AppContext.jsVersion, AppContext.scale, AppContext.cityId, AppContext.provinceId,AppContext.lastReadId,AppContext.screenIntensity);
							}

						} else {

							synchronized ("数据库访问") {

								AppContext.userDatabaseAdapter.updateState(AppContext.sortFlag,AppContext.readState,AppContext.screenIntensity);
							}
						}
						// Five data sets are backed up by name. An IOException from the user step
						// or any backup is only printed, and the exit goes on.
						appContext.backupApp("bookdata");
						appContext.backupApp("imagedata");
						appContext.backupApp("cataloguedata");
						appContext.backupApp("userdata");
						appContext.backupApp("regulatory");

						
					} catch (IOException e1) {
				
						e1.printStackTrace();
					}
					
					deleteFile("catalog.xml") ;

						deleteFile("regulatory.xml") ;

					Intent intent = new Intent();

					// The status service is stopped through an explicit package-scoped intent;
					// then the package is restarted and the process ends with System.exit(0).
					intent.setAction("com.calnolia.app.APPSTATUSSERVICE").setPackage(getPackageName());

					stopService(intent);

					ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

					am.restartPackage(getPackageName());

					System.exit(0);
				}

			});

			Button falseBtn = (Button) dialog.findViewById(R.id.exit_false_btn);
			falseBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					dialog.dismiss();
				}
			});

		}
		return false;

	}
	/**
	 * Every field is fixed except the callback and the customizer; results come back to this
	 * activity's PlatformActionListener methods.
	 */
	private void showShare() {
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();

		oks.setCallback(this);
		// 设置通知图标
		oks.setNotification(R.drawable.ic_launcher, this.getString(R.string.app_name));

		oks.setTitle("示例规范标准");
		oks.setTitleUrl(AppConfig.HOST + "/page/appdown.aspx");
		oks.setText("海量建筑规范资源,更新快捷,使用方便。现已免费公测!");
		oks.setImageUrl(AppConfig.HOST + "/images/logo.png");
		oks.setUrl(AppConfig.HOST + "/page/appdown.aspx");
		oks.setComment("海量建筑规范资源,更新快捷,使用方便。现已免费公测!");
		oks.setSite(this.getString(R.string.app_name));
		oks.setSiteUrl(AppConfig.HOST + "/page/appdown.aspx");

		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				String name = platform.getName();
				// SinaWeibo gets text with the download link inline, and WechatMoments gets the
				// promo text as its title; other platforms keep the defaults set above.
				if (SinaWeibo.NAME.equals(name)) {
					paramsToShare.setText("海量建筑规范资源,更新快捷,使用方便。现已免费公测!http://books.example/page/appdown.aspx (分享自@示例软件公司)");
				} else if("WechatMoments".equals(name)){
					paramsToShare.setTitle("海量建筑规范资源,更新快捷,使用方便。现已免费公测!");
				}

			}
		});
		// 启动分享
		oks.show(this);

	}

	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {

		// These callbacks only post a message to mUiHandler, because toasts and the points request
		// must start from the UI thread's handler.
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		mUiHandler.sendMessage(msg);

	}

	@Override
	public void onCancel(Platform plat, int action) {

		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = plat;
		mUiHandler.sendMessage(msg);

	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {

		// The error is printed, then reported like the other outcomes with arg1 2.
		t.printStackTrace();

		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = plat;
		mUiHandler.sendMessage(msg);

	}
	
	// 分享加分方法
	private void getUserIntegral() {
		
		// 如果网络可用
				if (appContext.isNetworkConnected()) {
		
				new Thread() {
		
					@Override
					public void run() {
			
						try {
		
							String uid;
							SharedPreferences sp = null;
							SharedPreferences.Editor editor;
			
							String dateTime;
							String isFirst = "0";

							synchronized ("数据库访问") {
								uid = AppContext.userDatabaseAdapter.getUid();
							}

							StatusInfo statusInfo = AppContext.statusInfo;
							
							// 如果是新浪微博、QQ空间、微信朋友圈或易信朋友圈,需要判断是否当天首次分享
							if ((SinaWeibo.NAME.equals(promoteType)
									|| QZone.NAME.equals(promoteType)
									|| WechatMoments.NAME.equals(promoteType) || YixinMoments.NAME.equals(promoteType))
									&& uid != null && !uid.equals("")) {

								sp = getSharedPreferences("isFristShare",Context.MODE_PRIVATE);
								editor = sp.edit();
								// The last share time is stored encoded in SharedPreferences; an
								// empty decoded value means no earlier share, so this one counts
								// as first.
								dateTime = CyptoUtils.decode("YOUR_CRYPTO_KEY", sp.getString("dateTime", ""));

								// 本地不存在时间，则说明是第一次登录的分享
								if (dateTime.equals("")) {

									isFirst = "1";

								} else {

									String time = statusInfo.getTime();
									
					 
									// Both times are split at the first space and then on "-", and
									// year, month and day are compared as numbers; any difference
									// marks the share as the first of the day.
									String[] data1 = time.split(" ");
									String[] day = data1[0].split("-");

									data1 = dateTime.split(" ");
									String[] day2 = data1[0].split("-");
									// 判断上次分享日期是否与当前日期不同
									if (Integer.parseInt(day[0]) != Integer.parseInt(day2[0])
											|| Integer.parseInt(day[1]) != Integer.parseInt(day2[1])
											|| Integer.parseInt(day[2]) != Integer.parseInt(day2[2])) {

										isFirst = "1";
									}
								}

								// The current server time is saved as the new last-share time
								// whenever the check runs, whatever its result.
								editor.putString("dateTime",CyptoUtils.encode("YOUR_CRYPTO_KEY", statusInfo.getTime()));
								editor.commit();
							}

							String dinfo = SystemUtils.getDeviceModel();
							// Yields a number from 100000 to 1099999; for example Math.random() =
							// 0.5 gives 600000.
							int random = (int) (100000 + Math.random()*1000000);

				 
							String randomStr = statusInfo.getTime()+"~"+String.valueOf(random);
							Log.d("AES加密前",randomStr);

							AES aes = new AES();
							// 加密
							String result = new String(Hex.encode(aes.encryptNoPwd(randomStr.getBytes())));

							String url = AppConfig.HOST + "/webservice/webserviceandroid30.ashx?validate=YOUR_VALIDATE_TOKEN";

							// 请求参数实体对象
				         	RequstShareSDK sdk = new RequstShareSDK();
							sdk.setAct("addpromotelog");
							sdk.setUid(uid);
							sdk.setDid(AppContext.did);
							sdk.setPromote_type(promoteType);
							sdk.setDinfo(dinfo);
							sdk.setToken(result);
							sdk.setIsfirst(isFirst);
							sdk.setImei(appContext.imei.isEmpty()?"":appContext.imei);
							sdk.setMac(appContext.getLocalMacAddress().isEmpty()?"":appContext.getLocalMacAddress());
							sdk.setSoft_version(AppContext.softVersion.isEmpty()?"":AppContext.softVersion);
							Log.d("分享加分url",url);
							result = myDownloader.download(url, sdk);
							// http请求返回的字符串
							Log.d("result",result);
							// Message.obtain starts with what 0, so a success with an unknown
							// state, or a result other than success or failed, ends in the case 0
							// toast.
							Message message = Message.obtain();
							// 请求有返回
							if(!result.equals("")){

								// 解析xml文件，返回服务器响应内容
								ShareParseInfo info = ShareParseInfo.parse(new ByteArrayInputStream(result.getBytes()));
								if(info.getResult().equals("success")){
									// 0:已有分享记录
									if(info.getState().equals("0")){
										message.what =0;
									}
									// 1：首次分享
									else if(info.getState().equals("1"))
									{
										message.what = 1;
									}
									// 2：首次分享，但无规定积分。
									else if(info.getState().equals("2"))
									{
										message.what = 4;
									}
								}else if(info.getResult().equals("failed")){
									message.what = 2;
									message.obj = info.getMsg();
								}

							}
							// 请求失败
							else{
								// An empty reply is shown as a server connection failure.
								message.what = 3;
							}
							mShareHandler.sendMessage(message);
		
						} catch (Exception e) {
	
							// Any exception on this thread, including a parse failure, is only
							// printed, and no toast is shown.
							e.printStackTrace();
						}
	
					}
	
			}.start();
	
		} else {
	
			Toast.makeText(LocalBookCategoryActivity.this, "网络连接错误,请检查网络设置",Toast.LENGTH_SHORT).show();
	
		}

	}

}
