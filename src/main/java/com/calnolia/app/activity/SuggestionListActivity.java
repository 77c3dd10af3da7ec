/*
 * Shows the user's saved feedback from the local suggestion database. Each entry is a feedback row
 * and a reply row, grouped under its creation time. On open, MyThread builds the row data off the
 * main thread and message 1 attaches the adapter. The refresh button starts RefreshThread, which
 * asks the server about suggestions without replies and stores the returned replies. It then
 * rebuilds the rows and hands them to the main thread before message 2 redraws. A progress dialog
 * that cannot be cancelled stays up until the handler dismisses it.
 */
package com.calnolia.app.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolia.base.config.AppConfig;
import com.calnolia.app.AppContext;
import com.calnolia.app.R;
import com.calnolia.app.adapter.SuggestAdapte;
import com.calnolia.app.model.UserSuggestion;
import com.calnolia.app.parser.UserSuggestionParser;
import com.calnolia.app.util.HttpDownloader;
import com.calnolia.app.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 意见反馈列表类
 */
public class SuggestionListActivity extends Activity implements OnClickListener{
	private ImageButton refreshButton;
	private TextView tv;
	private ImageButton backButton;
	private ListView myList;
	private MyHandler myHandler;
	private MyThread myThread;
	private List<UserSuggestion> list;
	private ProgressDialog progressDialog = null;
	private SuggestAdapte suggestAdapte;
	/**
	 * Two rows per suggestion: index 2i holds the feedback and 2i+1 the reply. Three suggestions
	 * give six rows.
	 */
	private List<Map<String,Object>> listMap = null;
	/**
	 * One creation time per suggestion, in the same order as list.
	 */
	private List<String> listHeader = new ArrayList<String>();
	private HttpDownloader myDownloader = null;
	private AppContext appContext;
	private TextView text;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.suggest_list);
		initView();
	}
	//实例化各控件
	private void initView(){
		appContext = (AppContext)this.getApplication();
		// Only builds the dialog. It must run before progressDialog.show() below, or that call has
		// no dialog to show.
		progressDialogShow();
		myDownloader = new HttpDownloader();
		tv = (TextView)this.findViewById(R.id.title_name);
		tv.setText("反馈列表");
		text = (TextView)this.findViewById(R.id.text);
		backButton = (ImageButton)this.findViewById(R.id.back_botton_icon);
		backButton.setOnClickListener(this);
		refreshButton = (ImageButton)this.findViewById(R.id.title_search_button);
		refreshButton.setBackgroundResource(R.drawable.refresh);
		refreshButton.setOnClickListener(this);
		myList = (ListView)this.findViewById(R.id.suggestList);
		listMap = new ArrayList<Map<String,Object>>();
		myHandler = new MyHandler();
		myThread = new MyThread();
		myThread.start();
		progressDialog.show();
		// This synchronous query only decides whether the list or the empty-state text is visible.
		// MyThread queries again to build the rows.
		synchronized("数据库访问"){
			list = AppContext.suggestionDatabaseAdapter.query();
		}
		if(list.size()>0){
			text.setVisibility(View.GONE);
			myList.setVisibility(View.VISIBLE);
		}else{
			myList.setVisibility(View.GONE);
			text.setVisibility(View.VISIBLE);
		}
		
	}
	public void onClick(View arg0) {
		switch(arg0.getId()){
		case R.id.title_search_button:
			progressDialog.show();
			RefreshThread refreshThread = new RefreshThread();
			refreshThread.start();
			break;
		case R.id.back_botton_icon:
			finish();
			break;
		}
		
	}
	//线程读取用户反馈数据
	private class MyThread extends Thread{
		@Override
		public void run() {
			synchronized("数据库访问"){
				list = AppContext.suggestionDatabaseAdapter.query();
			}
			for(int i=0;i<list.size();i++){
				Map<String,Object> m = new HashMap<String, Object>();
				m.put("text1", "反馈: "+list.get(i).getContent());
				
				Map<String,Object> m1 = new HashMap<String, Object>();
				// A null reply is shown as a not-replied placeholder.
				m1.put("text1", "回复: "+(list.get(i).getReply()!=null?list.get(i).getReply():"未回复"));
				
				listMap.add(m);
				listMap.add(m1);
				listHeader.add(list.get(i).getCreateTime());
			}
			Message msg = new Message();
			msg.what = 1;
			myHandler.sendMessage(msg);
		}
	}
	//消息处理类
	private class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				// The adapter is created only here, so message 2 depends on message 1 having been
				// handled first.
				setAdapter();
				progressDialog.dismiss();
				break;
			case 2:
				suggestAdapte.notifyDataSetChanged();
				progressDialog.dismiss();
				Toast.makeText(SuggestionListActivity.this, "刷新成功", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				progressDialog.dismiss();
				break;
			}
		}
	}
	//设置适配器
	private void setAdapter(){
		suggestAdapte = new SuggestAdapte(listMap, SuggestionListActivity.this,list,listHeader);
		myList.setAdapter(suggestAdapte);
	}
	private void progressDialogShow(){
		progressDialog = new ProgressDialog(SuggestionListActivity.this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle("操作提示");
		progressDialog.setMessage("加载中...");
		progressDialog.setCancelable(false);
	}
	/*
	 * 刷新反馈状况
	 */
	private class RefreshThread extends Thread{
		@Override
		public void run() {
			try{
				if(appContext.isNetworkConnected()){
				// getNotReply supplies the ids of suggestions still lacking a reply. They are
				// URL-encoded into the suggestionsid parameter, next to the device id.
				String condition = URLEncoder.encode(AppContext.suggestionDatabaseAdapter.getNotReply(),"UTF-8");
				String str = AppConfig.HOST + "/webservice/webserviceandroid30.ashx?validate=YOUR_VALIDATE_KEY&act=getstatus&run=1&did="+AppContext.did+"&suggestionsid="+condition;
				System.out.println(str);
				String rfresult = myDownloader.download(str);
				// An empty response leaves the database and rows unchanged and still reaches
				// message 2.
				if(!rfresult.equals("")){
					InputStream is = new ByteArrayInputStream(rfresult.getBytes());
					List<UserSuggestion> rflist = UserSuggestionParser.userSuggestionParser(is,0);
					for(int i=0;i<rflist.size();i++){
						synchronized("数据库访问"){
							// Each parsed item updates the local reply, matched by its sid
							// converted to an int.
							AppContext.suggestionDatabaseAdapter.update(StringUtils.toInt(rflist.get(i).getSid()),rflist.get(i).getReply());
						}
					}
					synchronized("数据库访问"){
						list = AppContext.suggestionDatabaseAdapter.query();
					}
					// 新列表在此线程生成, 由主线程换入适配器的数据
					final List<Map<String,Object>> newMap = new ArrayList<Map<String,Object>>();
					final List<String> newHeader = new ArrayList<String>();
					final int rowCount = list.size();
					for(int i=0;i<list.size();i++){
						Map<String,Object> m = new HashMap<String, Object>();
						m.put("text1", "反馈: "+list.get(i).getContent());
						
						Map<String,Object> m1 = new HashMap<String, Object>();
						m1.put("text1", "回复: "+(list.get(i).getReply()!=null?list.get(i).getReply():"未回复"));
						
						newMap.add(m);
						newMap.add(m1);
						newHeader.add(list.get(i).getCreateTime());
					}
					// Posted before message 2 on the same handler, so the swap and row count
					// update run before notifyDataSetChanged.
					myHandler.post(new Runnable(){
						public void run() {
							// Clearing in place keeps the same list objects that the adapter was
							// built with.
							listMap.removeAll(listMap);
							listMap.addAll(newMap);
							listHeader.removeAll(listHeader);
							listHeader.addAll(newHeader);
							suggestAdapte.setRowCount(rowCount);
						}
					});
				} 
				Message msg = new Message();
				msg.what = 2;
				myHandler.sendMessage(msg);
				}else{
					Message msg = new Message();
					msg.what = 3;
					myHandler.sendMessage(msg);
				}
			}
			catch(Exception e){
				e.printStackTrace();
				myHandler.sendEmptyMessage(3);
			}
		}	
	}
}
