/*
 * Drives the user-center screen: a sectioned list whose rows log in or out, register, open help
 * and feedback, change settings, check for and install updates, back up book data and clear the
 * cache. A background MyThread counts books and measures storage, then asks MyHandler to rebuild
 * the list through setListView; onResume repeats this refresh. Update checks run on worker threads
 * that post results to MyHandler, while the APK download reports progress and completion to
 * mHandler, which installs only after a package-name and signature match. Share results from the
 * ShareSDK callbacks reach mUiHandler, which may call getUserIntegral to report the share and show
 * the server's answer through mShareHandler.
 */
package com.calnolia.app.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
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
import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.app.AppContext;
import com.calnolia.app.R;
import com.calnolia.app.adapter.RoundAdapter;
import com.calnolia.base.utils.AES;
import com.calnolia.app.model.RequstShareSDK;
import com.calnolia.app.model.ShareParseInfo;
import com.calnolia.app.model.StatusInfo;
import com.calnolia.app.model.UpdateSoft;
import com.calnolia.app.model.UserLogin;
import com.calnolia.app.parser.UpdateSoftParser;
import com.calnolia.app.util.CustomDialog;
import com.calnolia.base.utils.CyptoUtils;
import com.calnolia.app.util.DownloadInterface;
import com.calnolia.app.util.FileUtils;
import com.calnolia.app.util.HttpDownloader;
import com.calnolia.base.utils.SystemUtils;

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
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bouncycastle.util.encoders.Hex;

/**
 * The activity is also the share listener passed to OnekeyShare.setCallback in showShare, so
 * onComplete, onError and onCancel arrive here.
 */
public class UserServiceActivity extends Activity implements
		PlatformActionListener {
	/**
	 * getUserIntegral passes this same key to CyptoUtils both to decode the stored last-share time
	 * and to encode the new one, so the two calls must keep using one key.
	 */
	private static final String ENCODE_KEY = "YOUR_ENCODE_KEY";
	private AppContext appContext;
	private TextView tv; // 填充标题名称：用户中心
	private ImageButton backButton, searchButton; // 后退按钮、分享按钮
	private ListView myList; // 列表显示
	private RoundAdapter adapter = null; // 列表适配器
	/**
	 * Written by MyThread on a background thread and read by setListView on the UI thread after
	 * MyHandler receives message 1.
	 */
	private long bookCount = 0;// 书籍数量
	private String bookSize = "";// 书籍大小
	/**
	 * An empty value means logged out; setListView and the row click handler call length() on it,
	 * so it must never be set to null.
	 */
	private String userName = "";// 用户名
	/**
	 * Percentage computed by downloadApkThread and read by mHandler when a DOWNLOAD message
	 * arrives.
	 */
	private int progress; // 更新软件进度条
	/**
	 * mHandler also uses codes 4 and 5 for cache messages, so any new code must avoid 1, 2, 4 and
	 * 5.
	 */
	private static final int DOWNLOAD = 1; // 正在下载
	private static final int DOWNLOAD_FINISH = 2; // 下载完成并且安装
	private String mSavePath;
	/**
	 * Set by the cancel button on the UI thread and checked by the download loop after each chunk;
	 * showDownloadDialog resets it to false before every download.
	 */
	private boolean cancelUpdate = false; // 取消更新
	private ProgressBar mProgress;
	private Dialog mDownloadDialog;
	/**
	 * Filled by the update-check thread; downloadApkThread and installApk read its URL and name,
	 * so both depend on a check having succeeded first.
	 */
	private UpdateSoft updateSoft = null; // 升级软件信息
	private HttpDownloader myDownloader = null;
	private WebView webView;
	private MyHandler myHandler;
	/**
	 * Built once in initView and reused; shown when an update check starts and dismissed by
	 * MyHandler messages 2, 3 and 4.
	 */
	private ProgressDialog progressDialog = null;
	private ProgressDialog progressDialogDeleteShow = null;// 清理书籍缓存
	/**
	 * Four-digit value from 1000 to 9999: Math.random() of 0.5 gives (4.5 + 1) * 1000 = 5500.
	 */
	private int numcode; // 生成随机数
	/**
	 * mUiHandler sets this to the platform name just before getUserIntegral reads it on its worker
	 * thread.
	 */
	private String promoteType = ""; // 积分类型
	/** 分享加积分结果的回调 */
	public Handler mShareHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String str;
			float num = Float
					.parseFloat(AppContext.statusInfo.getPromotescore());
			switch (msg.what) {
			// Server state 0; the text depends only on whether the configured score is positive.
			case 0:
				if (num > 0) {
					str = "分享成功，登录后首次分享可以获得积分哦！";
				} else {
					str = "分享成功！";
				}
				Toast.makeText(UserServiceActivity.this, str, Toast.LENGTH_SHORT).show();
				break;
			// Server state 1, the first share that earns points.
			case 1:
				if (num > 0) {
					str = "恭喜您，首次分享成功并获得" + num + "点积分！";
				} else {
					str = "分享成功！";
				}
				Toast.makeText(UserServiceActivity.this, str, Toast.LENGTH_LONG).show();
				break;
			// The server answered "failed"; obj carries its message text.
			case 2:
				String msgStr = (String) msg.obj;
				Toast.makeText(UserServiceActivity.this, msgStr, Toast.LENGTH_SHORT).show();
				break;
			// Empty response from the server.
			case 3:
				str = "连接服务器失败";
				Toast.makeText(UserServiceActivity.this, str, Toast.LENGTH_SHORT).show();
				break;
			// Server state 2.
			case 4:
				str = "分享成功";
				Toast.makeText(UserServiceActivity.this, str, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initView, because initView looks up its views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_service_list);
		initView();
	}

	/**
	 * Only builds the spinner dialog; the update-check row shows it.
	 */
	private void progressDialogShow() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle("操作提示");
		progressDialog.setMessage("检查更新中...");
		progressDialog.setCancelable(false);
	}

	/**
	 * Built here and shown from showClearCacheDialog; mHandler message 5 dismisses it.
	 */
	private void progressDialogDeleteShow() {
		progressDialogDeleteShow = new ProgressDialog(this);
		progressDialogDeleteShow
				.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialogDeleteShow.setTitle("操作提示");
		progressDialogDeleteShow.setMessage("清理书籍缓存中，请您耐心等待...");
		progressDialogDeleteShow.setCancelable(false);// 设置进度条是否可以按退回键取消
	}

	/**
	 * setListView runs in onCreate, so the adapter is normally present. Each resume re-reads the
	 * user name, which can change after the login screen returns. It then rebuilds the list at
	 * once and starts MyThread to recount storage, which rebuilds the list again through message
	 * 1.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (adapter != null) {
			// String literals are interned, so every block using this exact literal shares one
			// lock, across classes as well.
			synchronized ("数据库访问") {
				userName = AppContext.userDatabaseAdapter.getUserName();
			}
			Message msg = new Message();
			msg.what = 1;
			myHandler.sendMessage(msg);
			MyThread myThread = new MyThread();
			myThread.start();
		}
	}

	private void initView() {
		// ShareSDK is initialised before the share button can be tapped, and both progress dialogs
		// are built before any row can be clicked.
		ShareSDK.initSDK(this);
		myDownloader = new HttpDownloader();
		progressDialogShow();
		progressDialogDeleteShow();
		appContext = (AppContext) getApplication();
		tv = (TextView) findViewById(R.id.title_name);
		tv.setText(R.string.user_service);
		backButton = (ImageButton) findViewById(R.id.back_botton_icon);
		backButton.setVisibility(View.GONE);
		searchButton = (ImageButton) findViewById(R.id.title_search_button);
		searchButton.setBackgroundResource(R.drawable.share);
		// 分享
		searchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showShare();
			}
		});

		myList = (ListView) findViewById(R.id.roundList);
		// myHandler must exist before MyThread starts, because the thread posts to it.
		myHandler = new MyHandler();
		MyThread myThread = new MyThread();
		myThread.start();

		synchronized ("数据库访问") {
			userName = AppContext.userDatabaseAdapter.getUserName();
		}
		// The first build uses bookCount 0 and an empty size; MyThread's message 1 later replaces
		// these with real values.
		setListView();

	}

	// 显示分享界面
	private void showShare() {
		// Builds a one-tap share panel with fixed text, links and logo; results return through
		// this activity's PlatformActionListener methods.
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setCallback(this);// 分享结果的回调
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher,
				getString(R.string.app_name));
		// 标题
		String title = "示例规范标准";
		oks.setTitle(title);
		// 标题的网络链接
		String titleUrl = AppConfig.HOST + "/page/appdown.aspx";
		oks.setTitleUrl(titleUrl);
		// 分享文本
		String text = "海量建筑规范资源,更新快捷,使用方便。现已免费公测!";
		oks.setText(text);
		// 图片的网络路径
		String imageUrl = AppConfig.HOST + "/images/logo.png";
		oks.setImageUrl(imageUrl);
		String url = titleUrl;
		oks.setUrl(url);
		// 对这条分享的评论
		String comment = text;
		oks.setComment(comment);
		// 分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// 分享此内容的网站地址
		String siteUrl = titleUrl;
		oks.setSiteUrl(siteUrl);

		// 按平台定制分享内容
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			// Runs per target platform: the weibo text gets the download link appended, and the
			// moments target gets the slogan as its title.
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				String name = platform.getName();
				// 定制微博分享内容
				if (SinaWeibo.NAME.equals(name)) {
					paramsToShare.setText("海量建筑规范资源,更新快捷,使用方便。现已免费公测!"
							+ AppConfig.HOST + "/page/appdown.aspx"
							+ " (分享自@示例软件公司)");
				}
				// 定制朋友圈的内容
				else if ("WechatMoments".equals(name)) {
					paramsToShare.setTitle("海量建筑规范资源,更新快捷,使用方便。现已免费公测!");
				}
			}
		});
		// 启动分享GUI
		oks.show(this);
	}

	private void setListView() {
		// The logged-out and logged-in lists differ only in their first two rows, so positions 2
		// to 13 mean the same in both and the click switch can rely on them.
		String[] items1 = { "登 录", "注 册", "书籍数量", "空间占用",
				"当前版本", "声明", "意见反馈", "常见问题", "使用帮助",
				"检查新版本", "下载目录", "服务器设置", "书籍备份", "清理缓存" };
		String[] items2 = { userName, "注 销", "书籍数量",
				"空间占用", "当前版本", "声明", "意见反馈", "常见问题",
				"使用帮助", "检查新版本", "下载目录", "服务器设置", "书籍备份",
				"清理缓存" };
		String[] items;
		// An empty name selects the logged-out rows.
		if (userName.length() == 0) {
			items = items1;
		} else {
			items = items2;
		}
		List<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();
		for (String str : items) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("text1", str);
			listMap.add(map);
		}
		List<String> listHeader = new ArrayList<String>();
		listHeader.add("用户");
		listHeader.add("资源占用情况");
		listHeader.add("关于");
		listHeader.add("设置");
		// A new adapter is created on every call, with the count shown as, for example, 12 books
		// rendered as "12本".
		adapter = new RoundAdapter(listMap, UserServiceActivity.this,
				listHeader, bookCount + "本", bookSize);
		myList.setAdapter(adapter);
		myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent;
				// arg2 is the row position in items. Rows 2, 3 and 4 have no case, so tapping them
				// does nothing.
				switch (arg2) {
				case 0:
					// When logged in, row 0 shows the user name and does nothing.
					if (userName.length() == 0) {
						// 登录
						intent = new Intent(UserServiceActivity.this,
								UserLoginActivity.class);
						startActivity(intent);
					}
					break;
				case 1:
					if (userName.length() == 0) {
						// 企业版不允许注册用户
						if (!AppContext.company_url.equals("")) {
							Toast.makeText(UserServiceActivity.this,
									"企业版不能注册用户！", Toast.LENGTH_SHORT).show();
						} else {
							// 注册
							intent = new Intent(UserServiceActivity.this,
									UserRegisterActivity.class);
							startActivity(intent);
						}
					} else {
						// 注销，清空数据库内的用户表信息
						final CustomDialog dialog = new CustomDialog(
								UserServiceActivity.this,
								CustomDialog.AlertType.DIALOG_LOGOUT);
						dialog.show();
						Button trueBtn = (Button) dialog
								.findViewById(R.id.logout_true_btn);
						trueBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// Clears the stored user and resets userName before setListView,
								// so the rebuilt list shows the logged-out rows. It then gives the
								// app a fresh random uuid, empties userId and clears the
								// last-share time that getUserIntegral reads.
								synchronized ("访问") {
									AppContext.userDatabaseAdapter.delete();
								}
								userName = "";
								// setPause is called only on downloads whose isDownload_ing
								// returns false.
								for (DownloadInterface downloadInterface : AppContext.interfaceList) {
									if (!downloadInterface.isDownload_ing()) {
										downloadInterface.setPause();
									}
								}
								dialog.dismiss();
								setListView();

								AppContext.uuid = UUID.randomUUID().toString();
								AppContext.userId = "";

								// 清理分享时间
								SharedPreferences sp = getSharedPreferences(
										"isFristShare", 0);
								SharedPreferences.Editor editor = sp.edit();
								editor.putString("dateTime", "");
								editor.commit();
							}
						});
						Button falseBtn = (Button) dialog
								.findViewById(R.id.logout_false_btn);
						falseBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								dialog.dismiss();
							}
						});
					}
					break;
				case 7:
					// 常见问题
					Intent intent1 = new Intent(UserServiceActivity.this,
							UserHelperActivity.class);
					// The flag tells UserHelperActivity which page to show; the values match the
					// row positions 5, 7 and 8.
					intent1.putExtra("flag", 7);
					startActivity(intent1);
					break;
				case 8:
					// 使用帮助
					Intent intent2 = new Intent(UserServiceActivity.this,
							UserHelperActivity.class);
					intent2.putExtra("flag", 8);
					startActivity(intent2);
					break;
				case 5:
					// 声明
					Intent intent3 = new Intent(UserServiceActivity.this,
							UserHelperActivity.class);
					intent3.putExtra("flag", 5);
					startActivity(intent3);
					break;
				case 6:
					// 意见反馈
					Intent intent4 = new Intent(UserServiceActivity.this,
							UserSuggestionActivity.class);
					startActivity(intent4);
					break;
				case 9:
					// 检查新版本
					if (appContext.isNetworkConnected()) {
						progressDialog.show();
						new Thread() {
							public void run() {
								try {
									String url = AppConfig.HOST + "/webservice/webserviceandroid30.ashx?validate=YOUR_VALIDATE_KEY&act=getupdate";
									String response = myDownloader
											.download(url);
									Message msg = new Message();
									if (!response.equals("")) {
										InputStream inputStream = new ByteArrayInputStream(
												response.getBytes());
										updateSoft = UpdateSoftParser
												.updateSoftParser(inputStream);
										if (!AppContext.softVersion.equals(
												updateSoft.getVersion())) {
											// 提示升级
											msg.what = 2;
										} else {
											// 不用升级
											msg.what = 3;
										}
									} else {
										msg.what = 4;
									}
									myHandler.sendMessage(msg);
								} catch (Exception e) {
									e.printStackTrace();
									myHandler.sendEmptyMessage(4);
								}
							}
						}.start();
					} else {
						Toast.makeText(UserServiceActivity.this, "网络连接错误,请检查网络设置",
								Toast.LENGTH_SHORT).show();
					}
					break;
				case 10:
					// 下载目录
					intent = new Intent(UserServiceActivity.this,
							SetFilePathActivity.class);
					startActivity(intent);
					break;
				case 11:
					// 服务器设置
					intent = new Intent(UserServiceActivity.this,
							ServerSetActivity.class);
					startActivity(intent);
					break;
				case 12:
					// 书籍备份
					try {
						// Makes sure a user row exists, inserting a default one with an empty name
						// and password, or else saves the current state and scale. It then backs
						// up five data sets. The first IOException stops the remaining backups,
						// shows the failure toast and breaks before the success toast.
						UserLogin userLogin = AppContext.userDatabaseAdapter
								.getUser();
						if (userLogin == null) {
							synchronized ("数据库访问") {
								AppContext.userDatabaseAdapter.insert("", "",
										AppContext.macAddress, 0,
										AppContext.sortFlag,
										AppContext.readState,
										AppContext.readModeJS,
										AppContext.jsVersion, AppContext.scale,
										AppContext.cityId,
										AppContext.provinceId,
										AppContext.lastReadId,
										AppContext.screenIntensity);
							}
						} else {
							synchronized ("数据库访问") {
								AppContext.userDatabaseAdapter.updateState(
										AppContext.sortFlag,
										AppContext.readState,
										AppContext.screenIntensity);
							}
							synchronized ("数据库访问") {
								AppContext.userDatabaseAdapter
										.updateScale(AppContext.scale);
							}

						}
						appContext.backupApp("bookdata");
						appContext.backupApp("imagedata");
						appContext.backupApp("cataloguedata");
						appContext.backupApp("userdata");
						appContext.backupApp("regulatory");
						System.out.println("备份成功");
					} catch (IOException e) {
						e.printStackTrace();
						Toast.makeText(UserServiceActivity.this, "书籍备份失败",
								Toast.LENGTH_SHORT).show();
						break;
					}
					Toast.makeText(UserServiceActivity.this, "书籍备份成功",
							Toast.LENGTH_SHORT).show();
					break;
				case 13:
					// 清理缓存
					int count = 0;
					synchronized ("数据库访问") {
						count = AppContext.downloadBookDatabaseAdapter.query()
								.size();
					}
					if (count > 0) {
						Message msg = new Message();
						msg.what = 4;
						mHandler.sendMessage(msg);
					} else {
						showClearCacheDialog();
					}
					break;
				}
			}
		});
	}

	/**
	 * The confirm button closes the dialog, shows the cleanup spinner and starts a worker that
	 * sleeps 2 seconds. The worker then posts message 5, which closes the spinner and reports
	 * success.
	 */
	private void showClearCacheDialog() {
		numcode = (int) ((Math.random() * 9 + 1) * 1000);
		System.out.println(numcode);
		final CustomDialog dialog = new CustomDialog(this,
				CustomDialog.AlertType.DIALOG_CLEAR_CACHE);
		dialog.show();
		// Clearing this flag lets views inside the dialog bring up the soft keyboard.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		Button trueBtn = (Button) dialog.findViewById(R.id.clear_cache_true_btn);
		trueBtn.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				progressDialogDeleteShow.show();
				new Thread() {
					public void run() {
						try {
							sleep(2000);
							Message msg = new Message();
							msg.what = 5;
							mHandler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();
			}
		});
		Button falseBtn = (Button) dialog
				.findViewById(R.id.clear_cache_false_btn);
		falseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Created by a field initializer while the activity is constructed, so its messages run on the
	 * main thread; the download thread and the cache worker post here.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				mProgress.setProgress(progress);
				break;
			case DOWNLOAD_FINISH:
				// 安装文件
				installApk();
				break;
			case 4:
				Toast.makeText(UserServiceActivity.this, "下载列表有书时,不能清理书籍缓存",
						Toast.LENGTH_SHORT).show();
				break;
			case 5:
				progressDialogDeleteShow.dismiss();
				Toast.makeText(UserServiceActivity.this, "缓存清理成功",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Created in initView on the UI thread. Message 1 rebuilds the list, and messages 2 to 4
	 * finish an update check.
	 */
	private class MyHandler extends Handler {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				setListView();
				break;
			case 2:
				progressDialog.dismiss();
				showNoticeDialog();
				break;
			case 3:
				progressDialog.dismiss();
				Toast.makeText(UserServiceActivity.this, "当前已是最新版本",
						Toast.LENGTH_SHORT).show();
				break;
			case 4:
				progressDialog.dismiss();
				Toast.makeText(UserServiceActivity.this, "请求超时,请您重试检查更新",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}

	private class MyThread extends Thread {
		public void run() {
			// Books are counted with query("0"), and the size is summed for the app folder under
			// AppContext.path. The external-storage folder is added only when its path differs.
			// For example, if AppContext.path equals the external root plus "/", the two strings
			// match and the folder is counted once.
			final File file = new File(AppContext.path + "com.calnolia.app");
			synchronized ("数据库访问") {
				bookCount = AppContext.bookDatabaseAdapter.query("0").size();
			}
			String bookPath = Environment.getExternalStorageDirectory()
					+ "/com.calnolia.app";
			if (bookPath.equals(AppContext.path + "com.calnolia.app")) {
				bookSize = FileUtils.formatFileSize(FileUtils.getDirSize(file));
			} else {
				File bookFile = new File(bookPath);
				bookSize = FileUtils.formatFileSize((FileUtils
						.getDirSize(file) + FileUtils.getDirSize(bookFile)));
			}
			Message msg = new Message();
			msg.what = 1;
			myHandler.sendMessage(msg);
		}
	}

	// 提示更新版本对话框
	private void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("软件更新");
		View v = LayoutInflater.from(this).inflate(R.layout.softupdate_webview,
				null);
		webView = (WebView) v.findViewById(R.id.update_webview);
		String path = "file://" + AppContext.path + "/com.calnolia.app"
				+ "/update.html";
		webView.loadUrl(path);
		builder.setView(v);
		builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showDownloadDialog();
			}
		});
		builder.setNegativeButton("稍后更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		Dialog noticeDialog = builder.create();
		noticeDialog.show();
	}

	// 显示软件更新对话框
	private void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("正在更新");
		View v = LayoutInflater.from(this).inflate(R.layout.softupdate_progress,
				null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		builder.setView(v);
		builder.setNegativeButton("取消更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				cancelUpdate = true; // 设置取消状态
			}
		});
		if (!appContext.isNetworkConnected()) {
			Toast.makeText(UserServiceActivity.this, "网络连接错误,请检查网络设置",
					Toast.LENGTH_SHORT).show();
		} else {
			mDownloadDialog = builder.create();
			mDownloadDialog.show();
			cancelUpdate = false;
			downloadApk(); // 下载文件
		}
	}

	// 下载线程
	private class downloadApkThread extends Thread {
		/**
		 * Runs only when external storage is mounted and saves the package as the name from
		 * updateSoft inside the app folder on that storage.
		 */
		public void run() {
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					String sdpath = Environment.getExternalStorageDirectory()
							+ "/";
					mSavePath = sdpath + "com.calnolia.app";
					URL url = new URL(updateSoft.getUrl());
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();
					int length = conn.getContentLength();
					is = conn.getInputStream();

					File file = new File(mSavePath);
					if (!file.exists()) {
						file.mkdir();
					}
					File apkFile = new File(mSavePath, updateSoft.getName());
					fos = new FileOutputStream(apkFile);
					int count = 0;
					byte[] buf = new byte[1024];
					do {
						// Each read posts progress. With a length of 2048, two full 1024-byte
						// reads give 50 and then 100. A read of zero or less posts DOWNLOAD_FINISH
						// and leaves without writing. A cancelled loop exits without that message,
						// so no install starts.
						int numread = is.read(buf);
						count += numread;
						progress = (int) (((float) count / length) * 100);
						// 更新进度
						mHandler.sendEmptyMessage(DOWNLOAD);
						if (numread <= 0) {
							// 下载完成
							mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
							break;
						}
						// 写入文件
						fos.write(buf, 0, numread);
					} while (!cancelUpdate);// 点击取消就停止下载
					fos.close();
					is.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (fos != null) {
						fos.close();
					}
				} catch (IOException ignored) {
				}
				try {
					if (is != null) {
						is.close();
					}
				} catch (IOException ignored) {
				}
			}
			// Reached after success, cancellation or an exception alike, so the progress dialog
			// always closes here.
			mDownloadDialog.dismiss(); // 结束掉进度条对话框
			if (!appContext.isNetworkConnected()) {
				// Toast 只能在主线程显示
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(UserServiceActivity.this, "网络连接错误,请检查网络设置",
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	}

	private void downloadApk() {
		new downloadApkThread().start();
	}

	/**
	 * Runs on the UI thread through DOWNLOAD_FINISH and returns silently if the saved file is
	 * missing.
	 */
	private void installApk() {
		File apkfile = new File(mSavePath, updateSoft.getName());
		if (!apkfile.exists()) {
			return;
		}
		// 安装包须与当前应用为同一包名且签名一致
		if (!isSignedLikeThisApp(apkfile)) {
			Toast.makeText(UserServiceActivity.this, "安装包校验失败",
					Toast.LENGTH_SHORT).show();
			return;
		}
		// 通过Intent安装APK文件
		ToolsUtil.installApk(this, apkfile);
	}

	/**
	 * Rejects the archive when it has no signatures or when its package name differs from this
	 * app's. Otherwise the signatures are compared as sets, so order does not matter but the sets
	 * must be exactly equal. A subset or a superset returns false, as does a lookup failure.
	 */
	private boolean isSignedLikeThisApp(File apkFile) {
		PackageManager pm = getPackageManager();
		PackageInfo archiveInfo = pm.getPackageArchiveInfo(
				apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archiveInfo == null || archiveInfo.signatures == null
				|| archiveInfo.signatures.length == 0
				|| !getPackageName().equals(archiveInfo.packageName)) {
			return false;
		}
		try {
			PackageInfo installedInfo = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (installedInfo.signatures == null) {
				return false;
			}
			Set<Signature> installed = new HashSet<Signature>(
					Arrays.asList(installedInfo.signatures));
			Set<Signature> archive = new HashSet<Signature>(
					Arrays.asList(archiveInfo.signatures));
			return installed.equals(archive);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of back (repeat count 0) opens the exit dialog; held-key repeats
		// fall through. Both paths return false.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			final CustomDialog dialog = new CustomDialog(this,
					CustomDialog.AlertType.DIALOG_EXIT);
			dialog.show();
			Button trueBtn = (Button) dialog.findViewById(R.id.exit_true_btn);
			trueBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Exit pauses every download and empties the list, saves the user row as
					// backup does, and runs the five backups, where a failure is only logged. It
					// then deletes two private files, stops the status service addressed to this
					// package, and ends the process.
					for (DownloadInterface downloadInterface : AppContext.interfaceList) {
						downloadInterface.setPause();
					}
					AppContext.interfaceList.removeAll(AppContext.interfaceList);
					try {
						UserLogin userLogin = AppContext.userDatabaseAdapter
								.getUser();
						if (userLogin == null) {
							synchronized ("数据库访问") {
								AppContext.userDatabaseAdapter.insert("", "",
										AppContext.macAddress, 0,
										AppContext.sortFlag,
										AppContext.readState,
										AppContext.readModeJS,
										AppContext.jsVersion, AppContext.scale,
										AppContext.cityId,
										AppContext.provinceId,
										AppContext.lastReadId,
										AppContext.screenIntensity);
							}
						} else {
							synchronized ("数据库访问") {
								AppContext.userDatabaseAdapter.updateState(
										AppContext.sortFlag,
										AppContext.readState,
										AppContext.screenIntensity);
							}
							synchronized ("数据库访问") {
							}

						}
						appContext.backupApp("bookdata");
						appContext.backupApp("imagedata");
						appContext.backupApp("cataloguedata");
						appContext.backupApp("userdata");
						appContext.backupApp("regulatory");
						System.out.println("备份成功");
					} catch (IOException e) {
						e.printStackTrace();
					}
					deleteFile("catalog.xml");
					deleteFile("regulatory.xml");
					Intent intent = new Intent();
					intent.setAction("com.calnolia.app.APPSTATUSSERVICE").setPackage(getPackageName());
					stopService(intent);
					ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
					am.restartPackage(getPackageName());
					System.exit(0);
				}
			});
			Button falseBtn = (Button) dialog.findViewById(R.id.exit_false_btn);
			falseBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
			return false;
		}
		return false;
	}

	/**
	 * 分享后上报加积分
	 */
	private void getUserIntegral() {
		// Both the date check and the request run on a worker thread; without a network connection
		// only a toast is shown.
		if (appContext.isNetworkConnected()) {
			new Thread() {
				public void run() {
					try {
						String userId = "";
						synchronized ("数据库访问") {
							userId = AppContext.userDatabaseAdapter.getUid();
						}
						StatusInfo statusInfo = AppContext.statusInfo;
						// 登录用户每天首次分享到这些平台时isfirst为1

						String isfirst = "0";
						// isfirst can become 1 only for these four platforms and a non-empty uid.
						// The date part before the first space is split on "-" into year, month
						// and day. Any field that differs from the stored one, for example a
						// stored day of 3 against a current day of 4, or nothing stored, counts as
						// the day's first share.
						if (SinaWeibo.NAME.equals(promoteType)
								|| QZone.NAME.equals(promoteType)
								|| WechatMoments.NAME.equals(promoteType)
								|| YixinMoments.NAME.equals(promoteType)) {
							if (userId != null&&!userId.equals("")) {
								SharedPreferences sp = getSharedPreferences(
										"isFristShare", 0);
								SharedPreferences.Editor editor = sp.edit();
								String t = CyptoUtils.decode(ENCODE_KEY,sp.getString("dateTime", ""));
								if (t.equals("")) {
									isfirst = "1";
								} else {
									String nt = statusInfo.getTime();
									String[] dates1 = nt.split(" ")[0]
											.split("-");
									String[] dates2 = t.split(" ")[0]
											.split("-");
									int nty = Integer.parseInt(dates1[0]);
									int ntm = Integer.parseInt(dates1[1]);
									int ntd = Integer.parseInt(dates1[2]);
									int ty = Integer.parseInt(dates2[0]);
									int tm = Integer.parseInt(dates2[1]);
									int td = Integer.parseInt(dates2[2]);
									if (nty != ty || ntm != tm || ntd != td) {
										// 当天第一次分享，否则不加分
										isfirst = "1";
									}
								}
								// The current time is stored after every check on these platforms,
								// not only first shares, so later shares that day get isfirst 0.
								String time=CyptoUtils.encode(ENCODE_KEY, statusInfo.getTime());
								editor.putString("dateTime",time);
								editor.commit();
							}
						}

						String model = SystemUtils.getDeviceModel();
						// rand ranges from 100000 to 1099999, because Math.random() is below 1. It
						// is joined to the server time with "~", encrypted with AES and
						// hex-encoded to form the token.
						int rand = 100000 + (int) (Math.random() * 1000000);
						String text = statusInfo.getTime() + "~"
								+ String.valueOf(rand);
						AES aes=new AES();
						byte[] digest=aes.encryptNoPwd(text.getBytes());
						String token= new String(Hex.encode(digest));
						String url = AppConfig.HOST + "/webservice/webserviceandroid30.ashx?validate=YOUR_VALIDATE_KEY";
						RequstShareSDK ss = new RequstShareSDK();
						ss.setAct("addpromotelog");
						ss.setUid(userId);
						ss.setDid(AppContext.did);
						ss.setPromote_type(promoteType);
						ss.setDinfo(model);
						ss.setToken(token);
						ss.setIsfirst(isfirst);
						ss.setImei(appContext.imei.isEmpty() ? "" : appContext.imei);
						ss.setMac(appContext.getLocalMacAddress().isEmpty() ? "" : appContext.getLocalMacAddress());
						ss.setSoft_version(AppContext.softVersion.isEmpty()?"":AppContext.softVersion);
						Log.d("分享加分url", url);
						String result = myDownloader.download(url, ss);
						Log.d("result", result);
						Message msg = Message.obtain();
						// On success, state 0 maps to 0, 1 to 1 and 2 to 4; "failed" maps to 2
						// with the server text, and an empty body maps to 3. Message.obtain starts
						// with what 0, so any other result or state shows the case 0 toast.
						if (!result.equals("")) {
							InputStream inputStream = new ByteArrayInputStream(result.getBytes());
							ShareParseInfo ssi = ShareParseInfo.parse(inputStream);
							if (ssi.getResult().equals("success")) {
								if (ssi.getState().equals("0")) {
									msg.what = 0;
								} else if (ssi.getState().equals("1")) {
									msg.what = 1;
								} else if (ssi.getState().equals("2")) {
									msg.what = 4;
								}
							} else if (ssi.getResult().equals("failed")) {
								// 弹出服务器返回的信息
								msg.what = 2;
								msg.obj = ssi.getMsg();
							}
						} else {
							msg.what = 3;
						}
						mShareHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		} else {
			Toast.makeText(UserServiceActivity.this, "网络连接错误,请检查网络设置",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onComplete(final Platform plat, int action,
			HashMap<String, Object> res) {
		// Every callback forwards arg1 (1 success, 2 error, 3 cancel), the action and the platform
		// to mUiHandler. Toasts and getUserIntegral therefore start on the main thread, where that
		// handler was created.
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

	@Override
	public void onCancel(Platform plat, int action) {
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = plat;
		mUiHandler.sendMessage(msg);
	}

	public Handler mUiHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Platform plat = (Platform) msg.obj;
			switch (msg.arg1) {
			case 1: {
				// 成功
				Log.e("分享成功", plat.getName()+"分享成功");
				// Successful shares to QQ.NAME and ShortMessage.NAME are not reported; every other
				// platform sets promoteType before the report starts, because the worker thread
				// reads it.
				if (!QQ.NAME.equals(plat.getName())&&!ShortMessage.NAME.equals(plat.getName())) {
					promoteType = plat.getName();
					getUserIntegral();
				}
			}
				break;
			case 2: {
				// 失败
				Log.e("分享失败", plat.getName()+"分享失败");
				// Errors show a generic toast; cancellations only log.
				String expName = "分享失败";
				Toast.makeText(UserServiceActivity.this, expName,
						Toast.LENGTH_SHORT).show();
			}
				break;
			case 3: {
				// 取消
				Log.e("分享取消", plat.getName()+"分享取消");
			}
				break;
			}
		}
	};

}
