/*
 * Lets the user choose where books are downloaded: the primary external storage, or the first
 * other mounted storage volume found. The label of the option matching AppContext.path is marked
 * as current. Saving is allowed only while the download-book table is empty. A save writes the
 * chosen path to filePathDatabaseAdapter and to AppContext.path, then posts message 1 to
 * MyHandler. The handler shows a toast and, 500 ms later, closes the screen.
 */
package com.calnolia.app.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.storage.StorageManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolia.app.AppContext;
import com.calnolia.app.R;
import com.calnolia.app.model.StorageList;
import com.calnolia.app.util.FileUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class SetFilePathActivity extends Activity {
	private TextView tv;
	private ImageButton backButton;
	private ImageButton searchButton;
	private RadioGroup radioGroup;
	private RadioButton radioButtonFirst;
	private RadioButton radioButtonSecond;
	private Button saveButton;
	/**
	 * Id of the checked radio button. It is set by the change listener and by the initial
	 * selection below, and the save click reads it to pick the branch.
	 */
	private int radioButtonId;
	/**
	 * Secondary volume path with a trailing slash. It stays "" when no volume qualifies, which
	 * leaves the second option disabled. On versions above 18, saving appends "Android/data/".
	 */
	private String savePath = "";
	/**
	 * Created in onCreate on the main thread, so it runs its messages there, including those sent
	 * from the Timer thread.
	 */
	private MyHandler myHandler = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.set_file_path);
		myHandler = new MyHandler();
		initView();
	}
	private void initView(){
		tv = (TextView)this.findViewById(R.id.title_name);
		tv.setText("下载目录设置");
		backButton = (ImageButton)this.findViewById(R.id.back_botton_icon);
		backButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				finish();
			}
		});
		searchButton = (ImageButton)this.findViewById(R.id.title_search_button);
		searchButton.setVisibility(View.GONE);
		
		radioButtonFirst = (RadioButton)this.findViewById(R.id.radioFrist);
		radioButtonSecond = (RadioButton)this.findViewById(R.id.radioSecond);
		radioGroup = (RadioGroup)this.findViewById(R.id.radioGroup);
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				radioButtonId = arg0.getCheckedRadioButtonId();
				
			}
		});
		//设置文件下载路径
		radioButtonFirst.setText(Environment.getExternalStorageDirectory()+"/"+" (可用容量:"+
				FileUtils.formatFileSize(FileUtils.getFreeDiskSpace(Environment.getExternalStorageDirectory()+"/"))+")");
        // Other volumes are listed through StorageList only above version 13. Otherwise the second
        // option is always disabled.
        if (AppContext.currentapiVersion > 13) {
            StorageManager storageManager = (StorageManager) getSystemService(Context.STORAGE_SERVICE);
            StorageList storageList = new StorageList(this);
            String[] paths = storageList.getVolumePaths();
            // Takes the first mounted volume in list order, skipping the primary external storage.
            // For example, with primary and "/storage/sdcard1" both mounted, savePath becomes
            // "/storage/sdcard1/" and the loop stops.
            for (int i = 0; i < paths.length; i++) {
            	if (storageManager.getVolumeState(paths[i]).equals("mounted")) {
            		if(paths[i].equals(Environment.getExternalStorageDirectory().toString())){
            			continue;
            		}
                    savePath = paths[i] + "/";
                    radioButtonSecond.setText(savePath+" (可用容量:"+
            				FileUtils.formatFileSize(FileUtils.getFreeDiskSpace(savePath))+")");
                    break;
                }
            }
            if ( savePath.equals("")) {
            	radioButtonSecond.setText("不可用");
            	radioButtonSecond.setClickable(false);
            }
        } else {
        	radioButtonSecond.setText("不可用");
        	radioButtonSecond.setClickable(false);
        }
        
        //初始化当前文件目录
        if(AppContext.path.equals(savePath)){
        	radioButtonSecond.setChecked(true);
        	radioButtonId = R.id.radioSecond;
        	radioButtonSecond.setText(radioButtonSecond.getText()+" (当前)");
        }else if(AppContext.path.equals(savePath+"Android/data/")){
        	radioButtonSecond.setChecked(true);
        	radioButtonId = R.id.radioSecond;
        	radioButtonSecond.setText(radioButtonSecond.getText()+" (当前)");
        }else{ 
        	radioButtonFirst.setChecked(true);
        	radioButtonId = R.id.radioFrist;
        	radioButtonFirst.setText(radioButtonFirst.getText()+" (当前)");
        }
        saveButton = (Button)this.findViewById(R.id.file_path_save_btn);
        saveButton.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0) {
				// The download-book table is read under the same lock as the writes below. Any
				// stored row blocks the change, giving message 3.
				int size = 0;
				Message msg = new Message();
				synchronized("数据库访问"){
					size = AppContext.downloadBookDatabaseAdapter.query().size();
				}
				if(size==0){
					//修改下载目录
					if(radioButtonId == R.id.radioFrist){
						synchronized("数据库访问"){
							AppContext.filePathDatabaseAdapter.update(Environment.getExternalStorageDirectory()+"/");
						}
						// Kept with a trailing slash so it matches the form compared against when
						// this screen next opens.
						AppContext.path = Environment.getExternalStorageDirectory()+"/";
					}else{
						FileUtils fileUtils=new FileUtils();
						// Above version 18 the return value of getExternalCacheDir is not used.
						// The stored path becomes the volume path plus "Android/data/".
						if (AppContext.currentapiVersion > 18) {
								SetFilePathActivity.this.getExternalCacheDir();
								savePath+="Android/data/";
						} else {
						// Below that version, write access is probed by creating a test directory
						// on the volume. A null result sends message 4 and returns before anything
						// is saved; otherwise the probe directory is deleted.
						File file = fileUtils.createSDDir(savePath,"com.calnolia.app/test");
						if(file==null){
							msg.what=4;
							myHandler.sendMessage(msg);
							return;
						}
							FileUtils.RecursionDeleteFile(file);
						}
						
						synchronized("数据库访问"){
							AppContext.filePathDatabaseAdapter.update(savePath);
						}
						AppContext.path = savePath;
					}
					msg.what = 1;
					myHandler.sendMessage(msg);
				}else{
					msg.what = 3;
					myHandler.sendMessage(msg);
				}
			}
        });
	}
	/**
	 * Message 1 is a successful save, 2 closes the screen, 3 means downloads exist, and 4 means
	 * the volume could not be written.
	 */
	private class MyHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				// Removing the listener makes further taps do nothing during the 500 ms before the
				// screen closes.
				saveButton.setOnClickListener(null);
				Toast.makeText(SetFilePathActivity.this, "下载目录设置成功", Toast.LENGTH_SHORT).show();
				// The Timer runs once. It sends message 2 through the handler so finish runs on
				// the main thread, then cancels itself.
				final Timer timer = new Timer();
				timer.schedule(new TimerTask(){
					@Override
					public void run() {
						Message msg = new Message();
						msg.what = 2;
						myHandler.sendMessage(msg);
						timer.cancel();
					}},500);
				break;
			case 2:
				finish();
				break;
			case 3:
				Toast.makeText(SetFilePathActivity.this, "下载列表有书时,不能修改下载目录", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(SetFilePathActivity.this, "您的手机系统不支持文件下载到外置SD卡", Toast.LENGTH_LONG).show();
				break;
			}
		}
	}
}
