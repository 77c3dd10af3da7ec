/*
 * Shows the user's download list in a tab, refreshes it on a timer, and lets the user delete
 * selected or all books, restart or pause every download, and leave the app from the back key.
 * onCreate builds the views and starts an AsyncTask that reads the download table off the main
 * thread. Once that finishes, the adapter is attached and a Timer starts posting refresh messages
 * to MyHandler every three seconds. Long operations stop the timer, show the modal progress dialog
 * and do their work, often on a plain Thread. They then post message 4 or 5, whose handling
 * dismisses the dialog and starts a new timer. Shared state lives in static AppContext members:
 * the database adapters, the list of active DownloadInterface objects and the storage path.
 */
package com.calnolia.app.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolia.app.AppContext;
import com.calnolia.app.R;
import com.calnolia.app.adapter.DownloadListViewAdapter;
import com.calnolia.app.model.DownloadBook;
import com.calnolia.app.model.UserLogin;
import com.calnolia.app.util.CustomDialog;
import com.calnolia.app.util.DownloadInterface;
import com.calnolia.app.util.FileUtils;
import com.calnolia.app.util.MyLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Also acts as click listener for the title menu button and the two delete-bar buttons, dispatched
 * by view id in onClick.
 */
public class BookDownloadActivity extends Activity implements View.OnClickListener {

	private AppContext appContext;

	private TextView tv;

	private ImageButton backButton;

	private ImageButton searchButton;

	private PopupWindow popupWindow;

	private LinearLayout layout;

	private ListView listView;

	/**
	 * Copy of the download-table rows made by initData on the background thread and handed to the
	 * adapter when it is built.
	 */
	private ArrayList<DownloadBook> listItem = null;

	private ListView myList;

	/**
	 * Static, so one adapter is shared by every instance of this activity; it stays null until the
	 * load task finishes, which the menu's first item checks for.
	 */
	private static DownloadListViewAdapter myListAdapter = null;

	private List<DownloadBook> list = null;

	/**
	 * Created in initView on the main thread, so its messages are handled there; the timer and
	 * worker threads post to it instead of touching views.
	 */
	private MyHandler myHandler = null;

	/**
	 * Null whenever refreshing is stopped. A cancelled Timer cannot be scheduled again, so each
	 * restart creates a new one.
	 */
	private Timer timer = null;

	/**
	 * Labels of the popup menu; the index of a clicked label is the case number handled in
	 * showPopupWindow.
	 */
	private String[] title = { "删  除", "全部删除", "全部下载", "全部暂停" };

	/**
	 * True while the list is in selection-for-delete mode and the bottom bar with the delete and
	 * cancel buttons is visible.
	 */
	private Boolean isDelete = false;

	private LinearLayout bottomLiner = null;

	private Button deleteBtn = null;

	private Button cancelBtn = null;

	/**
	 * Modal spinner built once in progressDialogShow; shown before each long operation and
	 * dismissed by message 4 or 5.
	 */
	private ProgressDialog progressDialog = null;

	public static String ACTION_INTENT_DOWN = "com.calnolia.app.broadcast.download";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_download);
		initView();
	}

	/**
	 * Wires the title bar and bottom bar, then starts the load task. progressDialogShow runs here,
	 * before any menu action can call progressDialog.show().
	 */
	private void initView() {
		appContext = (AppContext) getApplication();

		tv = (TextView) findViewById(R.id.title_name);
		tv.setText(R.string.dowload_list);

		backButton = (ImageButton) findViewById(R.id.back_botton_icon);
		backButton.setVisibility(View.GONE);

		searchButton = (ImageButton) findViewById(R.id.title_search_button);
		searchButton.setBackgroundResource(R.drawable.function);
		searchButton.setOnClickListener(this);

		progressDialogShow();

		bottomLiner = (LinearLayout) findViewById(R.id.download_bottom_liner);
		deleteBtn = (Button) findViewById(R.id.delete_btn);
		deleteBtn.setOnClickListener(this);
		cancelBtn = (Button) findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(this);

		myList = (ListView) findViewById(R.id.book_download_list);

		myHandler = new MyHandler();

		// The adapter is created only when this task finishes, so myListAdapter can be null for a
		// short time after onCreate.
		DownloadTask myTask = new DownloadTask();
		myTask.execute();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.title_search_button:
			// Places the popup just under the title button: with a button bottom of 48 px, y is
			// 48*2-15 = 81.
			int y = (searchButton.getBottom()) * 2 - 15;
			int x = (this.getWindowManager().getDefaultDisplay().getWidth()) * 5 / 2;
			showPopupWindow(x, y);
			break;
		case R.id.delete_btn:
			deleteBook();
			break;
		case R.id.cancel_btn:
			// Leaves delete mode without clearing the adapter's selection list.
			isDelete = false;
			myListAdapter.setIsDelete(isDelete);
			bottomLiner.setVisibility(View.GONE);
			break;
		default:
		}
	}

	/**
	 * Deletes the books checked in delete mode. It asks the download table whether any download is
	 * suspended and shows a toast instead when none is. Otherwise it stops the refresh timer,
	 * shows the progress dialog and does the file and database work on a new thread, ending with
	 * message 4.
	 */
	private void deleteBook() {
		Boolean isHaveSuspend = false;
		synchronized ("数据库访问") {
			isHaveSuspend = AppContext.downloadBookDatabaseAdapter
					.isHaveSuspend();
		}
		// Nothing happens when the adapter has no items.
		if (myListAdapter.getListItems().size() != 0) {
			if (!isHaveSuspend && myListAdapter.getListItems().size() > 0) {
				Toast.makeText(BookDownloadActivity.this, "请您暂停下载后删除",
						Toast.LENGTH_SHORT).show();
			} else {
				if (myListAdapter.getSelectList().size() > 0) {
					stopTimer();
					progressDialog.show();
					new Thread() {
						@Override
						public void run() {
							List<DownloadBook> list = myListAdapter
									.getSelectList();
							for (int i = 0; i < list.size(); i++) {
								List<DownloadInterface> interfaceList = AppContext.interfaceList;
								DownloadBook book = list.get(i);

								// Only the first DownloadInterface with the same book id is
								// paused, before the book's folder is removed.
								for (DownloadInterface d : interfaceList) {
									if (d.getBookId() == book.getId()) {
										d.setPause();
										break;
									}
								}

								// Each book's files sit in a folder named by its id under
								// AppContext.path plus the package folder; FileUtils removes it
								// with its contents.
								File file = new File(
										AppContext.path
												+ "com.calnolia.app/"
												+ book.getId());
								FileUtils.RecursionDeleteFile(file);

								// Two literal locks are used: "访问" for the catalogue and image
								// tables, "数据库访问" for the download and user tables. Identical
								// string literals are one interned object, so blocks using the
								// same literal exclude each other.
								synchronized ("访问") {
									AppContext.catalogueDatabaseAdapter
											.deleteById(book.getId());
								}

								synchronized ("数据库访问") {
									AppContext.downloadBookDatabaseAdapter
											.delete(book.getId());
								}

								// Image rows are removed only for books whose type is 2.
								if (book.getType() == 2) {
									synchronized ("访问") {
										AppContext.imageDatabaseAdapter
												.delete(book.getId());
									}
								}

								// Removal is by index with a break, so the list is not changed
								// while a for-each is iterating it.
								for (int j = 0; j < interfaceList.size(); j++) {
									if (interfaceList.get(j).getBookId() == book
											.getId()) {
										AppContext.interfaceList.remove(j);
										break;
									}
								}
							}
							// removeAll with the list itself empties it; the emptied list is set
							// back on the adapter, clearing the selection.
							list.removeAll(list);
							myListAdapter.setSelectList(list);

							// Message 4 restores the UI on the main thread: dialog closed, timer
							// restarted, delete mode left, success toast.
							Message msg = new Message();
							msg.what = 4;
							myHandler.sendMessage(msg);
						}
					}.start();
				} else {
					Toast.makeText(BookDownloadActivity.this, "您还未选择书籍",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Builds a new popup listing the four labels each time the menu button is pressed, sized to
	 * two fifths of the screen width (192 px on a 480 px screen). Outside touches and focus let it
	 * close when the user taps elsewhere. The item listener dismisses the popup first, then acts
	 * on the clicked position.
	 */
	public void showPopupWindow(int x, int y) {
		layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog,
				null);
		listView = (ListView) layout.findViewById(R.id.lv_dialog);
		ArrayAdapter arrayAdapter = new ArrayAdapter(this, R.layout.text,
				R.id.tv_text, title);
		listView.setAdapter(arrayAdapter);

		popupWindow = new PopupWindow(this);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		int pWidth = (this.getWindowManager().getDefaultDisplay().getWidth()) * 2 / 5;
		Log.d("pWidth", "pWidth:" + pWidth);
		popupWindow.setWidth(pWidth);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		popupWindow.showAtLocation((View) this.findViewById(R.id.book_download_main),
				Gravity.LEFT | Gravity.TOP, x, y);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (popupWindow != null) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				MyLog.d("showPopupWindow", title[arg2]);
				switch (arg2) {
				// Position 0 toggles delete mode, showing or hiding the bottom bar to match.
				case 0: {
					synchronized ("数据库访问") {
						List<DownloadBook> list = AppContext.downloadBookDatabaseAdapter
								.query();
						// The toggle does nothing while the download table is empty or the list is not loaded.
						if (list.size() > 0 && myListAdapter != null) {
							isDelete = !isDelete;
							myListAdapter.setIsDelete(isDelete);

							myListAdapter.notifyDataSetChanged();
							if (isDelete) {
								bottomLiner.setVisibility(View.VISIBLE);
							} else {
								bottomLiner.setVisibility(View.GONE);
							}
						}
					}
					break;
				}
				// Position 1 leaves delete mode and clears the selection before asking whether to
				// delete everything; one listener handles both dialog buttons.
				case 1: {
					synchronized ("数据库访问") {
						List<DownloadBook> list = AppContext.downloadBookDatabaseAdapter
								.query();
						if (list.size() > 0) {
							isDelete = false;
							List<DownloadBook> selectList = myListAdapter
									.getSelectList();
							selectList.removeAll(selectList);
							myListAdapter.setSelectList(selectList);
							myListAdapter.setIsDelete(isDelete);
							myListAdapter.notifyDataSetChanged();
							bottomLiner.setVisibility(View.GONE);
							AlertDialog dialog = new AlertDialog.Builder(
									BookDownloadActivity.this).create();
							dialog.setTitle("删除提示");
							dialog.setMessage("确定要删除所有书籍吗?");
							DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									switch (which) {
									case DialogInterface.BUTTON_POSITIVE:
										stopTimer();
										progressDialog.show();
										new Thread() {
											@Override
											public void run() {

												// Works from AppContext.interfaceList, not the
												// download table, so only books with an entry there
												// lose their files and rows; every entry is paused
												// before any folder is deleted.
												List<DownloadInterface> list = AppContext.interfaceList;

												for (DownloadInterface book : list) {
													book.setPause();
												}

												for (DownloadInterface book : list) {
													File file = new File(
															AppContext.path
																	+ "com.calnolia.app/"
																	+ book.getBookId());
													FileUtils
															.RecursionDeleteFile(file);

													synchronized ("访问") {
														AppContext.catalogueDatabaseAdapter
																.deleteById(
																		book.getBookId());
													}

													synchronized ("数据库访问") {
														AppContext.downloadBookDatabaseAdapter
																.delete(book.getBookId());
													}
												}

												// Empties the shared interface list by removing it
												// from itself; message 5 then restarts the timer and
												// dismisses the dialog.
												list = AppContext.interfaceList;
												AppContext.interfaceList
														.removeAll(list);

												Message msg = new Message();
												msg.what = 5;
												myHandler.sendMessage(msg);
											}
										}.start();
										break;
									case DialogInterface.BUTTON_NEGATIVE:
										dialog.cancel();
										break;
									}
								}
							};
							dialog.setButton("确定", listener);
							dialog.setButton2("取消", listener);
							dialog.show();
						}
						break;
					}
				}
				// Position 2 restarts every download only when there are entries, a stored user
				// and a network connection. Without a user it shows a login toast; with no entries
				// but a user it does nothing.
				case 2: {
					UserLogin user;
					synchronized ("数据库访问") {
						user = AppContext.userDatabaseAdapter.getUser();
					}
					if (AppContext.interfaceList.size() > 0 && user != null) {
						if (appContext.isNetworkConnected()) {
							stopTimer();
							progressDialog.show();
							isDelete = false;
							List<DownloadBook> selectList = myListAdapter
									.getSelectList();
							selectList.removeAll(selectList);
							myListAdapter.setSelectList(selectList);
							myListAdapter.setIsDelete(isDelete);
							myListAdapter.notifyDataSetChanged();
							bottomLiner.setVisibility(View.GONE);
							new Thread() {
								@Override
								public void run() {
									List<DownloadInterface> list = AppContext.interfaceList;

									for (DownloadInterface book : list) {
										book.setRestart();
									}

									// Message 5 goes first to the application handler and then, as
									// a fresh Message, to this activity's handler, since a Message
									// already queued cannot be sent again.
									Message msg = new Message();
									msg.what = 5;
									AppContext.myHandler.sendMessage(msg);

									msg = new Message();
									msg.what = 5;
									myHandler.sendMessage(msg);
								}
							}.start();
						} else {
							Toast.makeText(BookDownloadActivity.this,
									"网络连接错误,请检查网络设置", Toast.LENGTH_SHORT)
									.show();
						}
					} else {
						if (user == null) {
							Toast.makeText(BookDownloadActivity.this,
									"请您登录帐号进行下载", Toast.LENGTH_SHORT).show();
						}
					}
					break;
				}
				// Position 3 pauses every download directly on the main thread, then posts message
				// 5 to close the dialog and restart the timer; with an empty interface list
				// nothing happens.
				case 3: {
					if (AppContext.interfaceList.size() > 0) {
						stopTimer();
						progressDialog.show();
						isDelete = false;
						List<DownloadBook> selectList = myListAdapter
								.getSelectList();
						selectList.removeAll(selectList);
						myListAdapter.setSelectList(selectList);
						myListAdapter.setIsDelete(isDelete);
						myListAdapter.notifyDataSetChanged();
						bottomLiner.setVisibility(View.GONE);
						List<DownloadInterface> list = AppContext.interfaceList;

						for (DownloadInterface book : list) {
							book.setPause();
						}

						Message msg = new Message();
						msg.what = 5;
						myHandler.sendMessage(msg);
					}
					break;
				}
				}
			}
		});
	}

	/**
	 * Does nothing when the timer is already stopped; setting it to null records that state for
	 * the next call and for the restarts in MyHandler.
	 */
	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Runs on the Timer's own thread, so it only posts message 2 and leaves all view work to
	 * MyHandler.
	 */
	private class MyTask extends TimerTask {
		@Override
		public void run() {
			Message msg = new Message();
			msg.what = 2;
			myHandler.sendMessage(msg);
		}
	}

	/**
	 * Handles the three codes used in this class on the main thread: 2 refreshes, 4 finishes a
	 * selective delete, 5 finishes any other bulk action.
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2: {//更新任务列表显示项
				List<DownloadBook> dbList;
				synchronized ("数据库访问") {
					dbList = AppContext.downloadBookDatabaseAdapter
							.query();
				}
				// The count badge on MyTabActivity shows the number of download rows; it is reset
				// to 0 and hidden when there are none.
				if (dbList.size() > 0) {
					MyTabActivity.countText.setVisibility(View.VISIBLE);
					MyTabActivity.countText.setText(String.valueOf(dbList
							.size()));
				} else {
					MyTabActivity.countText.setText("0");
					MyTabActivity.countText.setVisibility(View.GONE);
				}

				myListAdapter.refresh();
				break;
			}
			case 4:
				progressDialog.dismiss();
				timer = new Timer();
				// After an action the first refresh comes after 500 ms, then every 3000 ms; the
				// first load waits 2000 ms instead.
				timer.schedule(new MyTask(), 500, 3000);

				isDelete = false;
				myListAdapter.setIsDelete(isDelete);
				myListAdapter.notifyDataSetChanged();
				bottomLiner.setVisibility(View.GONE);
				Toast.makeText(BookDownloadActivity.this, "删除成功",
						Toast.LENGTH_SHORT).show();
				break;
			case 5:
				progressDialog.dismiss();
				timer = new Timer();
				timer.schedule(new MyTask(), 500, 3000);
				break;
			}
		}
	}

	/**
	 * Runs on the main thread from onPostExecute, after initData has filled listItem. An exception
	 * before the schedule call is printed and leaves no timer running.
	 */
	private void initListAdapter() {
		try {
			myListAdapter = new DownloadListViewAdapter(
					BookDownloadActivity.this, listItem,
					R.layout.book_download_item);
			myList.setAdapter(myListAdapter);
			timer = new Timer();
			timer.schedule(new MyTask(), 2000, 3000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the download rows off the main thread and builds the adapter back on it; the other
	 * overrides only call super.
	 */
	public class DownloadTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected String doInBackground(String... params) {
			initData();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			initListAdapter();
			super.onPostExecute(result);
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
	 * Reads the download table under the lock and copies its rows into a new listItem. If the
	 * query throws, listItem keeps its earlier value, null on first load, and the adapter is built
	 * with that.
	 */
	private void initData() {
		try {
			synchronized ("数据库访问") {
				list = AppContext.downloadBookDatabaseAdapter.query();
			}
			listItem = new ArrayList<DownloadBook>();

			for (DownloadBook book : list) {
				listItem.add(book);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Only configures the dialog; it is not shown here. Not cancelable, so the user waits until a
	 * worker posts 4 or 5.
	 */
	private void progressDialogShow() {
		progressDialog = new ProgressDialog(BookDownloadActivity.this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle("操作提示");
		progressDialog.setMessage("请您耐心等待...");
		progressDialog.setCancelable(false);
	}

	/**
	 * Updates the tab badge on every return to this activity, as message 2 does, without
	 * refreshing the list.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		List<DownloadBook> dbList;
		synchronized ("数据库访问") {
			dbList = AppContext.downloadBookDatabaseAdapter.query();
		}
		if (dbList.size() > 0) {
			MyTabActivity.countText.setVisibility(View.VISIBLE);
			MyTabActivity.countText.setText(String.valueOf(dbList.size()));
		} else {
			MyTabActivity.countText.setText("0");
			MyTabActivity.countText.setVisibility(View.GONE);
		}
	}

	/**
	 * Stops the timer so no further refresh messages are posted after destruction; any failure
	 * while dismissing the dialog is only printed.
	 */
	@Override
	protected void onDestroy() {
		stopTimer();
		try {
			progressDialog.dismiss();
		} catch (Exception e) {
			System.out.println("progressDialog取消，失败！");
		}
		super.onDestroy();
	}

	/**
	 * On the first press of the back key this opens an exit confirmation. The method always
	 * returns false without calling super, so Activity's default key handling is skipped for every
	 * key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			final CustomDialog dialog = new CustomDialog(
					BookDownloadActivity.this,
					CustomDialog.AlertType.DIALOG_EXIT);
			dialog.show();
			Button btn = (Button) dialog.findViewById(R.id.exit_true_btn);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Before leaving, every download is paused and the shared interface list is
					// emptied.
					List<DownloadInterface> list = AppContext.interfaceList;

					for (DownloadInterface book : list) {
						book.setPause();
					}

					AppContext.interfaceList.removeAll(AppContext.interfaceList);
					
					// Saves settings held in AppContext: a new user row with empty first two
					// fields when none exists, otherwise an update of three state fields. Five
					// data sets are then backed up; an IOException is printed and the exit still
					// proceeds.
					try {
						UserLogin user = AppContext.userDatabaseAdapter
								.getUser();
						if (user == null) {
							synchronized ("数据库访问") {
								AppContext.userDatabaseAdapter.insert("",
										"", AppContext.macAddress, 0,
										AppContext.sortFlag,
										AppContext.readState,
										AppContext.readModeJS,
										AppContext.jsVersion,
										AppContext.scale, AppContext.cityId,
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

					// Removes two files from the app's private files directory, stops the status
					// service by action within this package, then ends the process.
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

			btn = (Button) dialog.findViewById(R.id.exit_false_btn);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
		return false;
	}
}
