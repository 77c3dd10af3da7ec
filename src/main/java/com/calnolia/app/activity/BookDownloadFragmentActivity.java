/*
 * Hosts a two-tab download screen: a ViewPager holding a history fragment and an in-progress
 * fragment, with a TabPageIndicator that labels the tabs and passes page changes back here.
 * onCreate must run findViewById, setListener and init in that order, because the later steps use
 * the views the first one looks up. The title-bar button reads currentTabId, kept current by
 * onPageSelected, to either confirm clearing history or open a popup whose rows forward to the
 * downloading fragment. The back key opens an exit dialog that pauses downloads, saves state
 * through AppContext, backs up data and ends the process.
 */
package com.calnolia.app.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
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

import com.viewpagerindicator.TabPageIndicator;
import com.calnolia.app.AppContext;
import com.calnolia.app.R;
import com.calnolia.app.fragment.BookDownloadingFragment;
import com.calnolia.app.fragment.HistoryDownloadFragment;
import com.calnolia.app.model.UserLogin;
import com.calnolia.app.util.CustomDialog;
import com.calnolia.app.util.DownloadInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BookDownloadFragmentActivity extends FragmentActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener,
		AdapterView.OnItemClickListener {

	/**
	 * Tab labels read by getPageTitle; their order matches the order init adds the fragments,
	 * history first.
	 */
	private static final String[] TITLE = { "历史下载", "正在下载" };

	private ImageButton backButton; // 返回键
	private ImageButton searchButton; // 功能菜单键
	private ViewPager pager;

	private TabPageIndicator indicator;

	private FragmentPagerAdapter adapter;

	private List<Fragment> fragments = new ArrayList<Fragment>();

	private HistoryDownloadFragment historyDownloadFrament;

	private BookDownloadingFragment bookDownloadingFragment;
	private PopupWindow popupWindow;
	private ListView listView;
	private LinearLayout layout;
	/**
	 * Popup rows; onItemClick dispatches on the row position, so this order must match its cases 0
	 * to 3.
	 */
	private String[] titles = { "删  除", "全部删除", "全部下载", "全部暂停" };

	private TextView title;

	/**
	 * Starts at 0 because the pager opens on its first page, and onPageSelected is not reported
	 * for that initial page.
	 */
	private int currentTabId = 0;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.book_download_fragment_main);
		findViewById();
		setListener();
		init();

	}

	/**
	 * Takes no arguments, so it overloads rather than overrides Activity.findViewById(int), which
	 * it calls for each view.
	 */
	private void findViewById() {

		backButton = (ImageButton) findViewById(R.id.back_botton_icon);
		searchButton = (ImageButton) findViewById(R.id.title_search_button);
		pager = (ViewPager) findViewById(R.id.pager);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		title = (TextView) findViewById(R.id.title_name);

	}

	private void setListener() {

		searchButton.setOnClickListener(this);

	}

	private void init() {

		// Used only for the backupApp calls in the exit dialog; the database adapters and shared
		// settings are read through static AppContext fields instead.
		appContext = (AppContext) this.getApplication();
		title.setText(R.string.dowload_list);
		backButton.setVisibility(View.GONE);
		searchButton.setBackgroundResource(R.drawable.function);

		historyDownloadFrament = new HistoryDownloadFragment();
		fragments.add(historyDownloadFrament);
		bookDownloadingFragment = new BookDownloadingFragment();
		fragments.add(bookDownloadingFragment);

		// The adapter keeps this same list object, so both fragments are added before setAdapter
		// asks for getCount.
		adapter = new TabPageIndicatorAdapter(getSupportFragmentManager(),
				fragments);
		pager.setAdapter(adapter);
		indicator.setViewPager(pager);
		// The listener goes on the indicator after setViewPager, and onPageSelected here relies on
		// the indicator passing page changes on.
		indicator.setOnPageChangeListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.title_search_button:
			// 如果当前是第一个tab页，执行清空历史操作
			if (currentTabId == 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("操作提示");
				builder.setMessage("确定要清空历史记录吗？");
				builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
				// Only this negative button clears anything, while the positive one just
				// dismisses; clearing deletes the stored history first, then tells the fragment to
				// empty its view.
				builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// 清空历史记录
						synchronized ("数据库访问") {
							AppContext.downloadBookDatabaseAdapter
									.deleteHistory();
						}
						historyDownloadFrament.clearHistory();
					}
				});
				builder.show();
			}
			// 弹出上下文菜单
			else {
				// Places the popup below the title bar at three fifths of the screen width; with a
				// 1080-pixel screen and a button bottom of 96, x = 648 and y = 96*2-15 = 177.
				int y = searchButton.getBottom() * 2 - 15;
				int x = getWindowManager().getDefaultDisplay().getWidth() * 3
						/ 5;
				showPopupWindow(x, y);
			}
			break;
		default:
			break;

		}

	}

	/**
	 * 显示弹出框
	 */
	@SuppressLint("InflateParams")
	private void showPopupWindow(int x, int y) {
		layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.dialog, null);
		listView = (ListView) layout.findViewById(R.id.lv_dialog);
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.text,
				R.id.tv_text, titles));

		popupWindow = new PopupWindow(this);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Two fifths of the width, so with x at three fifths the popup's right edge meets the
		// screen edge: 648 + 432 = 1080.
		int pWidth = getWindowManager().getDefaultDisplay().getWidth() * 2 / 5;
		Log.d("pWidth", "pWidth:" + pWidth);
		popupWindow.setWidth(pWidth);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		popupWindow.showAtLocation((View) findViewById(R.id.book_download_fragment_main),
				Gravity.LEFT | Gravity.TOP, x, y);
		// Each call builds a new layout, list and popup and replaces the earlier references.
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The popup opens only when the first tab is not selected, and every row closes it before
		// its action reaches the downloading fragment.
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}

		switch (position) {

		case 0:
			// 删除
			delete();
			break;
		case 1:
			// 全部删除
			deleteAll();
			break;
		case 2:
			// 全部下载
			downloadAll();
			break;
		case 3:
			// 全部暂停
			pauseAll();
			break;

		default:
			break;
		}

	}

	/**
	 * Each of these four helpers skips the call when the fragment is null; the fragment is set in
	 * init and never cleared here.
	 */
	private void delete() {
		if (bookDownloadingFragment != null) {
			bookDownloadingFragment.setDelete();
		}

	}

	private void deleteAll() {
		if (bookDownloadingFragment != null) {
			bookDownloadingFragment.deleteAllBook();
		}
	}

	private void downloadAll() {
		if (bookDownloadingFragment != null) {
			bookDownloadingFragment.setAllDownload();
		}
	}

	private void pauseAll() {
		if (bookDownloadingFragment != null) {
			bookDownloadingFragment.setPause();
		}
	}

	class TabPageIndicatorAdapter extends FragmentPagerAdapter {

		private List<Fragment> fragments;

		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		public TabPageIndicatorAdapter(FragmentManager fm,
				List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index inside TITLE even with more pages than titles; position 2
			// would be labelled TITLE[0].
			return TITLE[position % TITLE.length];
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Drives the title button's choice in onClick between the history dialog and the popup
		// menu.
		currentTabId = position;
		Log.i("tab", "tab:" + currentTabId);

	}

	private AppContext appContext;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// A repeat count of 0 limits this to the first down event, so holding the key does not
		// stack dialogs.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {

			final CustomDialog dialog = new CustomDialog(this,
					CustomDialog.AlertType.DIALOG_EXIT);
			dialog.show();
			Button trueBtn = (Button) dialog.findViewById(R.id.exit_true_btn);
			trueBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 停止所有下载
					for (DownloadInterface downloadInterface : AppContext.interfaceList) {

						downloadInterface.setPause();
					}
					// Removing the list from itself empties the shared list once every entry has
					// been paused.
					AppContext.interfaceList.removeAll(AppContext.interfaceList);

					try {
						// With no saved user, a row is inserted holding empty strings, a 0 and the
						// current AppContext settings; otherwise only the sort flag, read state
						// and screen intensity are updated.
						UserLogin user = AppContext.userDatabaseAdapter
								.getUser();
						if (user == null) {
							// 保存基本状态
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
							// 保存基本状态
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
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					// 删除catalog.xml 和 regulatory.xml
					deleteFile("catalog.xml");
					deleteFile("regulatory.xml");
					Intent intent = new Intent();
					// The service is named by action and limited to this package before
					// stopService.
					intent.setAction("com.calnolia.app.APPSTATUSSERVICE").setPackage(getPackageName());
					stopService(intent);
					ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
					// The package restart and System.exit end the whole process, not just this
					// activity.
					am.restartPackage(getPackageName());
					System.exit(0);
				}
			});
			Button falseBtn = (Button) dialog
					.findViewById(R.id.exit_false_btn);
			falseBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();

				}
			});

		}
		// Returns false for every key, including after showing the dialog, and never calls
		// super.onKeyDown.
		return false;

	}

}
