/*
 * Builds and refreshes a two-level catalog menu of favorite books and hosts it as the whole
 * screen. The first onResume reads top-level categories from "catalog.db" and fills the parallel
 * lists groupName and menuItem, which go to a new LeftCatalogMenu. Each later onResume rebuilds
 * those lists on a worker thread, but only when the total book count has changed. The thread then
 * posts a Message to MyHandler, which updates the menu on the UI thread and dismisses the progress
 * dialog built in onCreate. The Back key opens an exit dialog that pauses downloads, saves user
 * state, backs up data and ends the process.
 */
package com.calnolia.app.activity;

import android.app.ActivityGroup;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.calnolia.app.AppContext;
import com.calnolia.app.R;
import com.calnolia.app.adapter.CatalogDatabaseAdapter;
import com.calnolia.app.model.BookCategory;
import com.calnolia.app.model.MenuItem;
import com.calnolia.app.model.UserLogin;
import com.calnolia.app.util.CustomDialog;
import com.calnolia.app.util.DownloadInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FavoriteActivityGroup extends ActivityGroup {

	/**
	 * Public static, so it can be reached without an instance; it is assigned on the first
	 * onResume and used afterwards by the worker thread and by MyHandler.
	 */
	public static LeftCatalogMenu leftCatalogMenu = null;
	/**
	 * Total book count from when the menu was last built; for example, a stored 12 against a
	 * current 13 triggers a rebuild.
	 */
	public static int bookCount = 0;
	private CatalogDatabaseAdapter catalogDatabaseAdapter = null;
	/**
	 * Null only before the first onResume; nothing shown resets it, so every later resume takes
	 * the background-refresh path.
	 */
	private List<BookCategory> list =null;
	/**
	 * Used by the worker thread only for the top-level read; the per-category reads still go
	 * through catalogDatabaseAdapter.
	 */
	private CatalogDatabaseAdapter newCatalogDatabaseAdapter = null;
	private MyHandler myHandler = null;
	/**
	 * Kept parallel with groupName: entry i holds the submenu items of group i.
	 */
	private List<List<MenuItem>> menuItem = new ArrayList<List<MenuItem>>();
	private List<String> groupName = new ArrayList<String>();
	public ProgressDialog progressDialog = null;

	/**
	 * Screen size in pixels, read once in onCreate and passed to LeftCatalogMenu.
	 */
	private int width;
	private int height;
	private AppContext appContext;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		catalogDatabaseAdapter = new CatalogDatabaseAdapter(this,"catalog.db");
		//获取屏幕尺寸
		DisplayMetrics metric = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metric);  
        width = metric.widthPixels;  
        height = metric.heightPixels;
        myHandler = new MyHandler();
        appContext = (AppContext)getApplication();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Only builds the dialog; it is first shown on a later onResume, when the refresh runs.
        progressDialogShow();
	}
	
	protected void onResume() {
		super.onResume();
		System.out.println("onResume");
		// First pass runs synchronously on the UI thread and creates the menu view.
		if(list == null){
			list = catalogDatabaseAdapter.getCatalog(0);
			//获取目录树，最左边的导航
			menuItem = new ArrayList<List<MenuItem>>();
			// Index 0 is an empty submenu paired with the first group name.
			List<MenuItem> child = new ArrayList<MenuItem>();
			menuItem.add(child);
			child = null;
			Boolean flag = false;
			groupName = new ArrayList<String>();
			groupName.add("全部书籍");
			for(BookCategory catalog : list){
				child = new ArrayList<MenuItem>();
				for(BookCategory item : catalogDatabaseAdapter.getCatalog(catalog.getId())){
					if(AppContext.bookDatabaseAdapter.recordCount(item.getId()) > 0){
						child.add(new MenuItem(item.getText(),new Intent(this,FavoriteBookListActivity.class),String.valueOf(item.getId())));
						flag = true;
					}
				}
				//该目录下有书籍时才显示
				if(catalog.getId() == 180000000 && AppContext.bookDatabaseAdapter.recordCount(catalog.getId()) > 0){
					flag = true;
				}
				//判断是否有自定义
				if(catalog.getId() >= 2000000000){
					flag = true;
				}
				// Name and child list are appended together so indexes stay aligned, and flag is
				// cleared only here for the next category.
				if(flag){
					menuItem.add(child);
					child = null;
					groupName.add(catalog.getText());
					flag = false;
				}
			}
			// Trailing entry for the last group name: null if the last category was added (or
			// there were none), otherwise that category's unused child list.
			menuItem.add(child);
			groupName.add("新建分类");
			// The lock is an interned string literal, so every block locking on the same literal
			// shares one monitor.
			synchronized ("数据库访问") {
				bookCount = AppContext.bookDatabaseAdapter.recordCount();
			}
			//初始化目录菜单对象
			leftCatalogMenu = new LeftCatalogMenu(this,width,height,menuItem,groupName);
			leftCatalogMenu.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
			setContentView(leftCatalogMenu);
		}else{
			// Stays visible until MyHandler receives message 1 or 2.
			progressDialog.show();
			newCatalogDatabaseAdapter = new CatalogDatabaseAdapter(this,"catalog.db");
			new Thread(){

				public void run() {
					super.run();
					//获取目录树，最左边的导航
					List<BookCategory> newList = newCatalogDatabaseAdapter.getCatalog(0);
					boolean isHave = false;
					int recordCount;
					synchronized ("数据库访问") {
						recordCount = AppContext.bookDatabaseAdapter.recordCount();
					}
					// Unchanged count means no rebuild; message 1 only dismisses the dialog.
					if(bookCount != recordCount){
						menuItem.removeAll(menuItem);
						groupName.removeAll(groupName);
						Boolean flag = false;
						List<MenuItem> child = new ArrayList<MenuItem>();
						menuItem.add(child);
						child = null;
						groupName.add("全部书籍");
						for(BookCategory catalog : newList){
							child = new ArrayList<MenuItem>();
							synchronized ("数据库访问") {
								List<BookCategory> list = catalogDatabaseAdapter.getCatalog(catalog.getId());
								
								for(BookCategory item : list){
									if(AppContext.bookDatabaseAdapter.recordCount(item.getId()) > 0){
										child.add(new MenuItem(item.getText(),new Intent(FavoriteActivityGroup.this,FavoriteBookListActivity.class),String.valueOf(item.getId())));
										flag = true;
									}
								}
							}
							//该目录下有书籍时才显示
							if(catalog.getId() == 180000000 ){
								int count = 0;
								synchronized ("数据库访问") {
									count = AppContext.bookDatabaseAdapter.recordCount(catalog.getId());
								}
								if( count > 0){
									flag = true;
								}
							}
							//判断是否有自定义
							if(catalog.getId() >= 2000000000){
								flag = true;
							}
							if(flag){
								menuItem.add(child);
								child = null;
								groupName.add(catalog.getText());
								flag = false;
							}
						}
						menuItem.add(child);
						groupName.add("新建分类");

						bookCount = recordCount;
						// Checks whether the menu's current selection still exists in the rebuilt
						// lists. One special title is matched by group name. Other titles are
						// matched against group names containing "USEDEFINED", or else against
						// submenu items by both title and parent id.
						for(int i = 0;i<groupName.size();i++){
							if(leftCatalogMenu.getTitleName().equals("法规公告")){
								if(groupName.get(i).equals("法规公告")){
									isHave = true;
									break;
								}
							}else{
								// Reaching the last index ends the search as not found, so the
								// trailing entry is never examined.
								if(i == groupName.size() - 1){
									isHave = false;
									break;
								}
								// Compares the text before the marker: a group "ShelfUSEDEFINED"
								// matches the title "Shelf", and the selection moves to that group
								// index.
								if(groupName.get(i).indexOf("USEDEFINED") > -1
										&& leftCatalogMenu.getTitleName().equals(groupName.get(i).substring(0, groupName.get(i).indexOf("USEDEFINED")))){
									isHave = true;
									leftCatalogMenu.setGroupId(i);
									break;
								}
								if(menuItem!=null && menuItem.get(i) != null){
									for(int j = 0;j<menuItem.get(i).size();j++){
										if(menuItem.get(i).get(j).getTitle().equals(leftCatalogMenu.getTitleName()) 
												&& menuItem.get(i).get(j).getParentId().equals(leftCatalogMenu.getSelectedId())){
											isHave = true;
											break;
										}
									}
									if(isHave){
										break;
									}
								}
							}

						}
						// The result travels as msg.obj so the view is only touched from
						// MyHandler.
						Message msg = new Message();
						msg.what = 2;
						msg.obj = isHave;
						myHandler.sendMessage(msg);
					}else{
						Message msg = new Message();
						msg.what = 1;
						myHandler.sendMessage(msg);
					}
				}
				
			}.start();
		}
	}
	
	/**
	 * Created in onCreate with the no-argument constructor, so it is bound to the UI thread's
	 * looper and handleMessage runs there.
	 */
	private class MyHandler extends Handler{
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 2:
				Boolean isHave = (Boolean)msg.obj;
				// If the selection disappeared, the menu falls back to group 0, item 0 and reopens
				// its content page before the new data is applied.
				if(isHave == false){
					leftCatalogMenu.setGroupId(0);
					leftCatalogMenu.setMenu_selected(0);
					leftCatalogMenu.openContentPage();
				}
				leftCatalogMenu.setGroupName(groupName);
				leftCatalogMenu.setMenuData(menuItem);
				leftCatalogMenu.refreshView();
				System.out.println("refresh");
				progressDialog.dismiss();
				break;
			case 1:
				progressDialog.dismiss();
				break;
			
			}
		}
	}
	
	/**
	 * Spinner dialog that cannot be cancelled by the user; dismissal relies on MyHandler.
	 */
	public void progressDialogShow(){
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle("操作提示");
		progressDialog.setMessage("请您耐心等待...");
		progressDialog.setCancelable(false);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means only the initial press opens the dialog, not auto-repeats from
		// a held key.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			final CustomDialog dialog=new CustomDialog(this, CustomDialog.AlertType.DIALOG_EXIT);
			dialog.show();
			final Button trueBtn=(Button)dialog.findViewById(R.id.exit_true_btn);
			trueBtn.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View arg0) {
					// Every registered download is paused before the shared list is emptied.
					for(DownloadInterface downloadInterface : AppContext.interfaceList){
						downloadInterface.setPause();
					}
					AppContext.interfaceList.removeAll(AppContext.interfaceList);
					try {
						// Writes a new user row with the current AppContext settings if none
						// exists, otherwise updates only sort flag, read state and screen
						// intensity.
						UserLogin user = AppContext.userDatabaseAdapter.getUser();
						if(user == null){
							synchronized ("数据库访问") {
								AppContext.userDatabaseAdapter.insert("","", AppContext.macAddress, 
										0, AppContext.sortFlag, AppContext.readState, AppContext.readModeJS,
										AppContext.jsVersion,AppContext.scale,AppContext.cityId,AppContext.provinceId,
										AppContext.lastReadId,AppContext.screenIntensity);
							}
						}else{
							synchronized ("数据库访问") {
								AppContext.userDatabaseAdapter.updateState(AppContext.sortFlag, AppContext.readState, AppContext.screenIntensity);
							}
						}
						
						// An IOException from any backup skips the remaining backups, but the exit
						// steps below still run.
						appContext.backupApp("bookdata");
				  		appContext.backupApp("imagedata");
						appContext.backupApp("cataloguedata");
						appContext.backupApp("userdata");
						appContext.backupApp("regulatory");
						System.out.println("备份成功");
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					// After the cached XML files are deleted, the status service is stopped, and
					// the package restart request and System.exit end the process.
					deleteFile("catalog.xml");
					deleteFile("regulatory.xml");
					Intent intent=new Intent();
					intent.setAction("com.calnolia.app.APPSTATUSSERVICE").setPackage(getPackageName());
			        stopService(intent);
					ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
					am.restartPackage(getPackageName());
					System.exit(0);
				}
			});
			final Button falseBtn=(Button)dialog.findViewById(R.id.exit_false_btn);
			falseBtn.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
		}
		// Returns false for every key, Back included, after setting up the dialog.
		return false;
	}
	
}
