/*
 * Hosts the main screen as a five-tab bottom bar, each tab running its own activity inside the
 * TabHost. setIndicator inflates each tab's custom indicator and stores its TextView in list at
 * the tab's index. onTabChanged then swaps that tab between the highlighted icon with the default
 * color and the normal icon in gray. Tabs 1 and 2 carry count badges held in public static
 * TextViews, which onDestroy clears only when they belong to this instance. On start it launches a
 * status service and fetches the read-mode script, then chooses tab 1 or tab 0. Tab 3's click
 * opens an external app package instead of switching tabs.
 */
package com.calnolia.app.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.calnolia.base.config.AppConfig;
import com.calnolia.app.AppContext;
import com.calnolia.app.R;
import com.calnolia.app.adapter.DownloadBookDatabaseAdapter;
import com.calnolia.app.model.DownloadBook;
import com.calnolia.app.util.FileUtils;
import com.calnolia.app.utils.OpenAppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部导航选项卡
 */
public class MyTabActivity extends TabActivity implements
		TabHost.OnTabChangeListener {
	private TabHost mTabHost;
	/**
	 * Badge on the download tab, set in setIndicator for tab 2; reset to null in onDestroy when it
	 * belongs to this activity.
	 */
	public static TextView countText;
	public static TextView updateText;
	private TabWidget mTabWidget;
	/**
	 * Overwritten by every setIndicator call, so it holds the text color of the last indicator
	 * inflated; onTabChanged uses it for the selected tab.
	 */
	private ColorStateList defaultTextColor;
	private DownloadBookDatabaseAdapter downloadBookDatabaseAdapter;
	/**
	 * Indicator TextViews in the order tabs are added (0 to 4), so list.get(i) must line up with
	 * tab index i.
	 */
	List<View> list=new ArrayList<View>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/* 隐藏窗口标题 */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The no-title feature is requested above this call, as Android requires window features
		// to be requested before content is set.
		setContentView(R.layout.mytab);
		downloadBookDatabaseAdapter = new DownloadBookDatabaseAdapter(
				this, "downloaddata.db");
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		// Setup with the local activity manager is needed because each tab's content is an Intent
		// that starts an activity.
		mTabHost.setup(getLocalActivityManager());
		mTabWidget = mTabHost.getTabWidget();
		// The listener is registered before tabs are added, so it already fires when the first
		// addTab makes tab 0 current; list is still empty then, hence the size checks in
		// onTabChanged.
		mTabHost.setOnTabChangedListener(this);
		initView();
		// Must run after initView, since it reads the fourth child of the tab widget.
		initChatroomView();
		startService(new Intent("com.calnolia.app.APPSTATUSSERVICE").setPackage(getPackageName()));
		AppContext.fetchReadModeJS();
		// Opens tab 1 only when the book database has records and open.xml exists in the internal
		// files directory; every other case opens tab 0.
		if(AppContext.bookDatabaseAdapter.recordCount()>0){
			String file = getFilesDir().getAbsolutePath();
			if(FileUtils.isFileExist(file, "/open.xml")){
				mTabHost.setCurrentTab(1);
				// The explicit call matters for tab 0: it is already current, so setCurrentTab(0)
				// fires no change and only this call applies the highlight.
				this.onTabChanged("1");
			}else{
				mTabHost.setCurrentTab(0);
				this.onTabChanged("0");
			}
		}else{
			mTabHost.setCurrentTab(0);
			this.onTabChanged("0");
		}
	}
	
	private void initView(){
		setIndicator(R.drawable.icon_navigation_list, 0, new Intent(this,
				CrierionCatalogActivity.class), R.string.crierion_catalog);
		setIndicator(R.drawable.icon_navigation_book_list, 1, new Intent(this,
				LocalBookCategoryActivity.class), R.string.favorite_list);
		setIndicator(R.drawable.icon_navigation_download, 2, new Intent(this,
				BookDownloadFragmentActivity.class), R.string.dowload_list);
		setIndicator(R.drawable.icon_navigation_chatroom, 3, new Intent(this, JumpActivity.class),
				R.string.consultative);
		setIndicator(R.drawable.icon_navigation_contact, 4, new Intent(this,
				UserServiceActivity.class), R.string.user_service);
	
	}
	/**
	 * Builds one indicator and adds the tab; calls must come in tab order 0 to 4 because list and
	 * the tab tags depend on that order.
	 */
	private void setIndicator(int icon, int tabID, Intent intent, int StringId) {
		/* 自定义Indicator样式 */
		View localView = LayoutInflater.from(this.mTabHost.getContext())
				.inflate(R.layout.homepage_bottom_menu, null);
		TextView tv = (TextView) localView.findViewById(R.id.main_activity_tab_image);
		defaultTextColor = tv.getTextColors();
		// Only tabs 1 and 2 get a badge; when the count is 0, visibility is left as the layout
		// sets it.
		if(tabID==2){
			countText = (TextView) localView.findViewById(R.id.txtCount);
			List<DownloadBook> list=downloadBookDatabaseAdapter.query();
			if(list.size()>0){
				countText.setVisibility(View.VISIBLE);
				countText.setText(String.valueOf(list.size()));
			}
		}else if(tabID==1){
			updateText=(TextView) localView.findViewById(R.id.txtCount);
			if(AppContext.updateBook.size()>0){
				updateText.setVisibility(View.VISIBLE);
				updateText.setText(String.valueOf(AppContext.updateBook.size()));
			}
		}
		tv.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
		tv.setText(StringId);
		//不同分辨率下的按钮图标与文字的间距
		DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm); 
		Float density = dm.density; 
		Log.i("", "density:"+density);
		// Exact float matches: a density outside these five values keeps the layout's padding. The
		// negative drawable padding pulls the label up toward the icon, for example -19 at density
		// 1.0 and -52 at 3.0.
		if(density==1.0f){
			tv.setPadding(2, 0, 0, 2);
			tv.setCompoundDrawablePadding(-19);
		}else if(density==1.5f){
			tv.setPadding(0, 0, 0, 4);
			tv.setCompoundDrawablePadding(-28);
		}else if(density==0.75f){
			tv.setPadding(0, 0, 0, 1);
			tv.setCompoundDrawablePadding(-14);
		}else if(density==2.0f){
			tv.setPadding(0, 0, 0, 6);
			tv.setCompoundDrawablePadding(-38);
		}else if(density==3.0f){
			tv.setPadding(0, 0, 0, 8);
			tv.setCompoundDrawablePadding(-52);
		}
		
		// The tag is the tab index as text, which onTabChanged parses back with Integer.valueOf.
		String str = String.valueOf(tabID);
		TabHost.TabSpec localTabSpec = null;
		// Only tab 1's intent gets FLAG_ACTIVITY_CLEAR_TOP; the others are used as given.
		if(tabID==1){
			 localTabSpec = this.mTabHost.newTabSpec(str).setIndicator(
			        		localView).setContent(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			
		}else{
			localTabSpec = this.mTabHost.newTabSpec(str).setIndicator(
	        		localView).setContent(intent);
		}
		/* 由TabSpec加入到TabWidget中 */
		this.mTabHost.addTab(localTabSpec);
		// Added after addTab, so the change callback fired by adding the first tab sees an empty
		// list and skips the TextView updates.
		list.add(tv);
	}
	
	/**
	 * Walks every tab child: the one whose index equals the parsed tag gets its "_on" icon and
	 * defaultTextColor, and each other child loses its background and gets its normal icon in
	 * gray. Example: for "2", children 0, 1, 3 and 4 turn gray and child 2 is highlighted.
	 */
	public void onTabChanged(String tabId) {
		int tabID = Integer.valueOf(tabId);
		for (int i = 0; i < mTabWidget.getChildCount(); i++) {
			if (i == tabID) {
				Log.i("", ""+mTabWidget.getChildAt(Integer.valueOf(i)));
				// Empty only during the first addTab callback, before any TextView has been
				// stored.
				if(list.size()==0){
					
				}else{
				((TextView) list.get(i)).setTextColor(defaultTextColor);
				if(i==0){
					((TextView) list.get(i)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_navigation_list_on, 0, 0);
				}else if(i==1){
					((TextView) list.get(i)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_navigation_book_list_on, 0, 0);
				}else if(i==2){
					((TextView) list.get(i)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_navigation_download_on, 0, 0);
				}else if(i==3){
					((TextView) list.get(i)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_navigation_chatroom_on, 0, 0);
				}else if(i==4){
					((TextView) list.get(i)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_navigation_contact_on, 0, 0);
				}
				
				}
			} else {
				// Only unselected children lose their background; the selected child keeps
				// whatever it has.
				mTabWidget.getChildAt(Integer.valueOf(i)).setBackgroundDrawable(null);
				if(list.size()==0){
					
				}else{
				if(i==0&&i!=tabID){
					((TextView) list.get(i)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_navigation_list, 0, 0);
					((TextView) list.get(i)).setTextColor(Color.GRAY);
				}else if(i==1&&i!=tabID){
					((TextView) list.get(i)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_navigation_book_list, 0, 0);
					((TextView) list.get(i)).setTextColor(Color.GRAY);
				}else if(i==2&&i!=tabID){
					((TextView) list.get(i)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_navigation_download, 0, 0);
					((TextView) list.get(i)).setTextColor(Color.GRAY);
				}else if(i==3&&i!=tabID){
					((TextView) list.get(i)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_navigation_chatroom, 0, 0);
					((TextView) list.get(i)).setTextColor(Color.GRAY);
				}else if(i==4&&i!=tabID){
					((TextView) list.get(i)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_navigation_contact, 0, 0);
					((TextView) list.get(i)).setTextColor(Color.GRAY);
				}
				}
			}
		}
	}

	/**
	 * 启动聊天室客户端
	 */
	private void initChatroomView() {
		// 添加按钮监听器
		this.getTabWidget().getChildAt(3).setOnClickListener(new View.OnClickListener() {
			// This replaces the click handler TabWidget gave the tab, so tapping tab 3 never makes
			// it current and only launches the external package.
			public void onClick(View v) {
				boolean isOpen = OpenAppUtil.openPackage(MyTabActivity.this,
				"com.calnolia.zzchatroom");//跳转咨询服务
				if (!isOpen) {// 打开失败
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					// When the package cannot be opened, a browser view of the download page on
					// AppConfig.HOST is started instead.
					Uri content_url = Uri.parse(AppConfig.HOST + "/dl/d.aspx?type=android&soft=zzchat");
					intent.setData(content_url);
					MyTabActivity.this.startActivity(intent);
				}
			}
		});
	}
	@Override
	protected void onDestroy() {
		// The context check leaves the badge alone when a newer instance of this activity has
		// already replaced the static view.
		if (countText != null && countText.getContext() == this) {
			countText = null;
		}
		if (updateText != null && updateText.getContext() == this) {
			updateText = null;
		}
		super.onDestroy();
	}

	private void setBtnPadding(TextView tv){
		//不同分辨率下的按钮图标与文字的间距
		DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm); 
		Float density = dm.density; 
		if(density==1.0f){
			tv.setPadding(2, 0, 0, 2);
			tv.setCompoundDrawablePadding(-19);
		}else if(density==1.5f){
			tv.setPadding(0, 0, 0, 4);
			tv.setCompoundDrawablePadding(-28);
		}else if(density==0.75f){
			tv.setPadding(0, 0, 0, 1);
			tv.setCompoundDrawablePadding(-14);
		}else if(density==2.0f){
			tv.setPadding(0, 0, 0, 6);
			tv.setCompoundDrawablePadding(-38);
		}else if(density==3.0f){
			tv.setPadding(0, 0, 0, 8);
			tv.setCompoundDrawablePadding(-52);
		}
	}
}
