/*
 * Shows a book's table of contents from the local catalogue database, indenting each entry by its
 * depth, and opens a detail or image screen for the tapped entry. A PageTask reads and indents the
 * entries off the UI thread, and its onPostExecute binds them to the list. The back button either
 * finishes or reloads after looking up the parent of the adapter's last id. The title-bar button
 * opens a one-key share menu whose callbacks come back as messages on mUiHandler. A completed
 * share on a platform other than QQ or SMS starts getUserIntegral, which sends a points request
 * from a worker thread and reports the server's answer through mShareHandler.
 */
package com.calnolia.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.calnolia.app.adapter.CatalogueListAdapter;
import com.calnolia.base.utils.AES;
import com.calnolia.app.model.BookCatalogue;
import com.calnolia.app.model.RequstShareSDK;
import com.calnolia.app.model.ShareParseInfo;
import com.calnolia.app.model.StatusInfo;
import com.calnolia.base.utils.CyptoUtils;
import com.calnolia.app.util.HttpDownloader;
import com.calnolia.base.utils.SystemUtils;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.List;

import org.bouncycastle.util.encoders.Hex;

public class CatalogueListActivity extends Activity implements
		View.OnClickListener, PlatformActionListener {

	private AppContext appContext;

	private ImageButton backButton;

	private ImageButton searchButton;

	private ListView myList = null;

	/**
	 * Book whose catalogue is shown, read from the "id" extra; 0 means the extra was absent, and
	 * then PageTask queries nothing.
	 */
	private int bookid;

	/**
	 * Parent entry id looked up from the adapter's last id when the back button is pressed.
	 */
	private int parentid = 0;

	/**
	 * Filled by PageTask on a worker thread and read by the item click listener; each entry's text
	 * is replaced there by an indented copy.
	 */
	private List<BookCatalogue> list = null;

	private CatalogueListAdapter listAdapter = null;

	private TextView tv;

	private LinearLayout liner;

	/**
	 * Key handed to CyptoUtils to encode and decode the stored time of the last qualifying share.
	 */
	private static final String ENCODE_KEY = "YOUR_ENCODE_KEY";

	private HttpDownloader myDownloader = null;

	/**
	 * Name of the platform of the last completed share; mUiHandler sets it on the main thread and
	 * the worker thread in getUserIntegral reads it.
	 */
	private String promoteType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The title feature has to be requested before setContentView, since the window refuses
		// feature requests once content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.catalogue_list);
		initView();
	}

	/**
	 * 初始化组建，如TextView，Button等
	 */
	private void initView() {

		appContext = (AppContext) this.getApplication();
		tv = (TextView) findViewById(R.id.title_name);
		tv.setText("目录");
		liner = (LinearLayout) findViewById(R.id.catalogue_book_bar);
		bookid = getIntent().getIntExtra("id", 0); // 得到从另外ACTIVITY传过来的值

		myList = (ListView) findViewById(R.id.catalogue_list);
		// The loading bar stays visible while PageTask runs, and initListAdapter hides it again.
		liner.setVisibility(View.VISIBLE);
		PageTask myTask = new PageTask();
		myTask.execute();

		backButton = (ImageButton) findViewById(R.id.back_botton_icon);
		backButton.setOnClickListener(this);

		// 图标(或按钮)设置图片背景

		searchButton = (ImageButton) findViewById(R.id.title_search_button);
		searchButton.setBackgroundResource(R.drawable.share);
		searchButton.setOnClickListener(this);

		// ShareSDK is initialised here so that showShare can later build its OnekeyShare menu.
		ShareSDK.initSDK(this);
		myDownloader = new HttpDownloader();

	}

	/**
	 * Handles share callbacks on the main thread: arg1 is 1 for complete, 2 for error and 3 for
	 * cancel, as set by onComplete, onError and onCancel, and obj carries the Platform.
	 */
	public Handler mUiHandler = new Handler() {

		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			Platform plat = (Platform) msg.obj;

			String text;
			switch (msg.arg1) {
			case 1: {
				// 成功
				Log.e("分享成功", plat.getName() + "分享成功");

				// QQ and SMS shares stop in the empty branch without a points request; any other
				// platform is stored in promoteType before getUserIntegral reads it.
				if (QQ.NAME.equals(plat.getName())||ShortMessage.NAME.equals(plat.getName())) {
					// QQ和短信分享不加分
				} else {
					// 第三方分享加分操作
					promoteType = plat.getName();
					getUserIntegral();
				}
			}
				break;
			case 2: {
				// 失败
				Log.e("分享失败", plat.getName() + "分享失败");
				text = "分享失败";
				Toast.makeText(CatalogueListActivity.this, text,
						Toast.LENGTH_SHORT).show();

			}
				break;
			case 3: {
				// 取消
				Log.e("分享取消", plat.getName() + "分享取消");
			}
				break;
			}

		}
	};

	// 弹出分享菜单
	private void showShare() {
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher,
				getString(R.string.app_name));
		// title标题，在印象笔记、邮箱、信息、微信（包括好友、朋友圈和收藏）、人人网和QQ空间使用
		oks.setTitle("示例规范标准");
		// titleUrl是标题的网络链接，仅在人人网和QQ空间使用
		oks.setTitleUrl(AppConfig.HOST + "/page/appdown.aspx");
		// text是分享文本，所有平台都需要这个字段
		oks.setText("海量建筑规范资源,更新快捷,使用方便。现已免费公测!");
		// imageUrl是图片的网络路径，新浪微博、人人网、QQ空间和Linked-In支持此字段
		oks.setImageUrl(AppConfig.HOST + "/images/logo.png");
		// url仅在微信（包括好友、朋友圈和收藏）、易信（包括好友、朋友圈和收藏）和人人网分享时使用
		oks.setUrl(AppConfig.HOST + "/page/appdown.aspx");
		// comment是我对这条分享的评论，仅在人人网和QQ空间使用
		oks.setComment("海量建筑规范资源,更新快捷,使用方便。现已免费公测!");
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl(AppConfig.HOST + "/page/appdown.aspx");

		oks.setCallback(this);
		// Sina Weibo gets a longer text with a link and a mention, and WeChat Moments gets the
		// text as its title; every other platform keeps the values set above.
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				String name = platform.getName();
				if (SinaWeibo.NAME.equals(name)) {
					paramsToShare.setText("海量建筑规范资源,更新快捷,使用方便。现已免费公测!http://books.vendor.example/page/appdowns.aspx (分享自@示例软件公司 )");
				} else if ("WechatMoments".equals(name)) {
					paramsToShare.setTitle("海量建筑规范资源,更新快捷,使用方便。现已免费公测!");
				}
			}
		});
		// 启动分享GUI
		oks.show(CatalogueListActivity.this);
	}

	@Override
	public void onClick(View v) {

		// 响应事件

		if (v.getId() == R.id.back_botton_icon)// 点击返回
		{

			// A null adapter means PageTask has not finished, so back only closes the screen. A
			// last id of 0 also finishes; otherwise the parent of that id is looked up and a new
			// PageTask reloads the list.
			if (listAdapter != null) {
				if (listAdapter.getLastId() == 0) {
					finish();
				} else {

					synchronized (("访问")) {
						parentid = AppContext.catalogueDatabaseAdapter
								.getParentid(listAdapter.getLastId());
					}
					System.out.println(parentid);
					PageTask myTask = new PageTask();
					myTask.execute();
				}
			} else {
				finish();
			}
		} else if (v.getId() == R.id.title_search_button) {
			showShare();

		}
	}

	/**
	 * 初始化
	 * 
	 */
	private void initListAdapter() {
		// Runs from onPostExecute on the UI thread once list is filled, and swaps the loading bar
		// for the list.
		listAdapter = new CatalogueListAdapter(this, list,
				R.layout.catalogue_list_item);
		myList.setAdapter(listAdapter);
		myList.setOnItemClickListener(mListOnItemClick);
		liner.setVisibility(View.GONE);
		myList.setVisibility(View.VISIBLE);
	}

	/**
	 * ListView子项点击事件
	 * 
	 */
	AdapterView.OnItemClickListener mListOnItemClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Type 0 opens BookDetailActivity and type 2 opens ImageGalleryActivity. The ids of
			// the first and last entries of the whole list go along as extras, and a click needs a
			// row, so the list is non-empty here.
			BookCatalogue entity = list.get(position);
            Intent mIntent1=null;
			int type=entity.getType();
			switch (type) {
			case 0:
				// 电子书
				mIntent1 = new Intent(CatalogueListActivity.this, BookDetailActivity.class);
				break;
			case 2:
				// 图片
				mIntent1 = new Intent(CatalogueListActivity.this, ImageGalleryActivity.class);
				break;

			default:
				break;
			}
			mIntent1.putExtra("id", entity.getId());
			mIntent1.putExtra("bookId", bookid);
			mIntent1.putExtra("title", entity.getText());
			mIntent1.putExtra("firstId", list.get(0).getId());
			mIntent1.putExtra("lastId", list.get(list.size()-1).getId());
			// 从目录里面进来默认为0
			mIntent1.putExtra("catalogId", "0");
			CatalogueListActivity.this.startActivity(mIntent1);

		}
	};

	/**
	 *监听键盘事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back finishes only once the adapter exists and the key is not a repeat; in every other
		// case false is returned and the event is not consumed here.
		if (listAdapter != null) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				finish();
				return true;
			}
		}
		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Loads the book's entries in doInBackground and builds the adapter in onPostExecute. A new
	 * instance is made for each load because an AsyncTask can be executed only once.
	 */
	class PageTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {

			// With bookid 0 nothing is queried, and list keeps whatever it held before.
			if (bookid != 0) {
				synchronized (("访问")) {
					list = AppContext.catalogueDatabaseAdapter
							.query(bookid);
					// 按目录层级缩进标题
					for (int i = 0; i < list.size(); i++) {
						String text;
						if (list.get(i).getParentId()==0) {
							text=list.get(i).getText();
						}
						else{
							BookCatalogue entity=AppContext.catalogueDatabaseAdapter.getCatalogue(list.get(i).getParentId());
							if(entity.getParentId()==0){
								text="    "+list.get(i).getText();
							}else{
								BookCatalogue entity2=AppContext.catalogueDatabaseAdapter.getCatalogue(entity.getParentId());
								if(entity2.getParentId()==0){
									text="        "+list.get(i).getText();
								}else{
									text="            "+list.get(i).getText();
								}
							}
						}
						// The text is overwritten in place, so the adapter shows the indented
						// titles and the click listener passes them on as the "title" extra.
						list.get(i).setText(text);
					}
				}
			}
			return null;
		}

		@Override
		protected void onCancelled() {

			super.onCancelled();
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);

			initListAdapter();
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

			super.onProgressUpdate(values);
		}
	}

	/**
	 * 请求服务器，加分
	 */
	private void getUserIntegral() {

		// Without a network connection only a toast is shown. Otherwise the work runs on a new
		// thread, because it reads the database and blocks on a download.
		if (appContext.isNetworkConnected()) {


			new Thread() {
				public void run() {

					try {
						String uid;
						synchronized (("数据库访问")) {
							uid = AppContext.userDatabaseAdapter.getUid();
						}

						StatusInfo statusInfo = AppContext.statusInfo;
						// isFirst stays "0" unless the platform is Sina Weibo, QQ Zone, WeChat
						// Moments or Yixin Moments and a non-empty uid exists.
						String isFirst = "0";

						String plat = promoteType;
						if ((SinaWeibo.NAME.equals(plat)
								|| QZone.NAME.equals(plat)
								|| WechatMoments.NAME.equals(plat) || YixinMoments.NAME.equals(plat)) && uid != null && !uid.equals("")) {
							// 判断是否首次分享
							SharedPreferences sp = getSharedPreferences(
									"isFristShare", MODE_PRIVATE);
							SharedPreferences.Editor editor = sp.edit();
							String dateTime = sp.getString("dateTime", "");
							// The stored time is decoded and compared with the server time by
							// year, month and day only. An empty stored value, or any change in
							// year, month or day, gives "1"; two times on the same day at
							// different hours give "0".
							String oldDateTime = CyptoUtils.decode(ENCODE_KEY,
									dateTime);

							if (oldDateTime.equals("")) {
								isFirst = "1";
							} else {
								String newDate = statusInfo.getTime();
								String[] dateTimeIn = newDate.split(" ");
								String[] newDateArray = dateTimeIn[0]
										.split("-");
								String[] oldDateArray = oldDateTime
										.split(" ")[0].split("-");
								if (Integer.parseInt(newDateArray[0]) != Integer
										.parseInt(oldDateArray[0])
										|| Integer.parseInt(newDateArray[1]) != Integer
												.parseInt(oldDateArray[1])
										|| Integer.parseInt(newDateArray[2]) != Integer
												.parseInt(oldDateArray[2])) {
									isFirst = "1";
								} else {
									isFirst = "0";
								}
							}
							// The current server time is stored on each qualifying share, so a
							// second share on the same day reports "0".
							editor.putString("dateTime", CyptoUtils.encode(
									ENCODE_KEY, statusInfo.getTime()));
							editor.commit();
						}

						String dinfo = SystemUtils.getDeviceModel();
						// Math.random() is below 1, so rand lies between 100000 and 1099999. It
						// follows "~" after the server time, and that string is AES encrypted and
						// hex-encoded to form the token.
						int rand = 100000 + (int) (Math.random() * 1000000);
						String time = statusInfo.getTime() + "~" + rand;
						Log.d("AES加密前", time);
						AES mAES = new AES();
						byte[] bKey = time.getBytes();
						byte[] bEncrypt = mAES.encryptNoPwd(bKey);
						String token = new String(Hex.encode(bEncrypt));

						String urlShare = AppConfig.HOST + "/webservice/webserviceandroid30.ashx?validate=YOUR_VALIDATE_KEY";

						RequstShareSDK mRequstShareSDK = new RequstShareSDK();

						mRequstShareSDK.setAct("addpromotelog");
						mRequstShareSDK.setUid(uid);
						mRequstShareSDK.setDid(AppContext.did);
						mRequstShareSDK.setPromote_type(promoteType);
						mRequstShareSDK.setDinfo(dinfo);
						mRequstShareSDK.setToken(token);
						mRequstShareSDK.setIsfirst(isFirst);
						mRequstShareSDK.setImei(appContext.imei.isEmpty()?"":appContext.imei);
						mRequstShareSDK.setMac(appContext.getLocalMacAddress().isEmpty()?"":appContext.getLocalMacAddress());
						mRequstShareSDK.setSoft_version(AppContext.softVersion.isEmpty()?"":AppContext.softVersion);
						Log.d("分享加分url", urlShare);

						// An empty result becomes what 3. A "success" result maps state "0", "1"
						// and "2" to what 0, 1 and 4, and "failed" becomes what 2 with the server
						// message in obj. Any exception, parse errors included, is only printed,
						// and no message is sent.
						String result = myDownloader.download(urlShare,
								mRequstShareSDK);
						Log.d("result", result);
						Message msg = Message.obtain();
						if(!result.equals("")){
							ShareParseInfo mShareParseInfo = ShareParseInfo.parse(new ByteArrayInputStream(result.getBytes()));
							if (mShareParseInfo.getResult().equals("success")) {
								if (mShareParseInfo.getState().equals("0")) {
									msg.what = 0;

								} else if (mShareParseInfo.getState().equals("1")) {
									msg.what = 1;
								} else if (mShareParseInfo.getState().equals("2")) {
									msg.what = 4;
								}

							} else if (mShareParseInfo.getResult().equals("failed")) {
								msg.what = 2;
								msg.obj = mShareParseInfo.getMsg();
							}
						}else
						{
							msg.what = 3;
						}



						CatalogueListActivity.this.mShareHandler
								.sendMessage(msg);

					} catch (Exception e) {
						e.printStackTrace();

					}
				}

			}.start();

		} else {
			Toast.makeText(CatalogueListActivity.this, "网络连接错误,请检查网络设置",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shows the outcome of the points request on the UI thread. The promotescore from the shared
	 * status info is the reward shown, and a value above 0 changes the wording for what 0 and 1.
	 */
	public Handler mShareHandler = new Handler() {

	public void handleMessage(Message msg) {
			super.handleMessage(msg);
			float num = Float.parseFloat(AppContext.statusInfo.getPromotescore());
			switch (msg.what) {
			case 0: {
				String info = "分享成功！";
				if (num > 0) {
					info = "分享成功，登录后首次分享可以获得积分哦！";
				}
				Toast.makeText(CatalogueListActivity.this, info,
						Toast.LENGTH_SHORT).show();
				break;
			}
			case 1: {
				String info = "分享成功！";
				if (num > 0) {
					info = "恭喜您，首次分享成功并获得" + num + "点积分！";
				}
				Toast.makeText(CatalogueListActivity.this, info,
						Toast.LENGTH_LONG).show();
				break;
			}
			case 2: {
				// 服务器返回失败信息
				Toast.makeText(CatalogueListActivity.this,(String) msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			}
			case 3: {
				// 信息为空(连接服务器失败)
				String info = "连接服务器失败";
				Toast.makeText(CatalogueListActivity.this, info,
						Toast.LENGTH_SHORT).show();
				break;

			}
			case 4: {
				String info = "分享成功";
				Toast.makeText(CatalogueListActivity.this, info,
						Toast.LENGTH_SHORT).show();
			}
			default:
				break;
			}

		}
	};

	@Override
	public void onCancel(Platform plat, int action) {
		// Each listener callback only packs the platform and action into a message, so mUiHandler
		// handles it on the main thread; onError prints the stack trace first.
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = plat;
		mUiHandler.sendMessage(msg);
	}

	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		mUiHandler.sendMessage(msg);
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		t.printStackTrace();
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = plat;
		mUiHandler.sendMessage(msg);
	}
}
