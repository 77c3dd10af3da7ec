/*
 * Shows the list of servers: a fixed default entry, each server stored through
 * AppContext.serverDatabaseAdapter, and a last row for adding a new one. initView starts MyThread,
 * whose only work is to post message 1, so initList builds the rows and the adapter on the main
 * thread once the message is handled. Tapping a stored server opens AddServerActivty with its
 * fields for editing, and tapping the last row opens it empty. Once the adapter exists, onResume
 * rebuilds the rows from the database, so changes made there appear on return.
 */
package com.calnolia.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolia.app.AppContext;
import com.calnolia.app.R;
import com.calnolia.app.adapter.ServerListViewAdapter;
import com.calnolia.app.model.ServerInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServerSetActivity extends Activity implements View.OnClickListener {
	private ServerListViewAdapter serverAdapter = null;// 服务器列表适配器
	private MyHandler myHandler;// 消息处理显示界面数据
	/**
	 * Row data for the adapter, one label per map under text1; onResume empties and refills this
	 * same list and hands it to the adapter again.
	 */
	private List<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();
	private ListView myList;// use:listView
	private TextView tv; // 显示标题

	// header返回键
	private ImageButton backButton;
	// 搜索（隐藏）
	private ImageButton searchButton;

	/**
	 * Stored servers in query order; screen row i maps to list.get(i - 1) because the default
	 * entry sits at row 0.
	 */
	private List<ServerInfo> list = null;// 服务器集合

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.server_set_list);
		initView();

	}

	/**
	 * 控件初始化
	 */
	private void initView() {
		tv = (TextView) findViewById(R.id.title_name);
		tv.setText(R.string.server_set);

		backButton = (ImageButton) findViewById(R.id.back_botton_icon);
		backButton.setOnClickListener(this);

		searchButton = (ImageButton) findViewById(R.id.title_search_button);
		// This screen has no search, so the title bar's search button is hidden.
		searchButton.setVisibility(View.GONE);

		myList = (ListView) findViewById(R.id.server_set_list);

		myHandler = new MyHandler();
		MyThread myThread = new MyThread();
		myThread.start();

	}

	private void initList() {
		list = AppContext.serverDatabaseAdapter.query();

		// 添加第一行默认服务器
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("text1", "示例公司服务器");
		listMap.add(map1);
		
		
		for (ServerInfo sl : list) {
			map1 = new HashMap<String, Object>();
			map1.put("text1", sl.getFull_name());
			listMap.add(map1);
		}

		map1 = new HashMap<String, Object>();
		map1.put("text1", "添加新的服务器");
		listMap.add(map1);

		List<String> listHeader = new ArrayList<String>();
		listHeader.add("");
		listHeader.add("自定义服务器");
		serverAdapter = new ServerListViewAdapter(listMap, this, listHeader,
				list);
		myList.setAdapter(serverAdapter);

		myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Example: with 2 stored servers there are 4 rows; row 0 is the default, rows 1
				// and 2 are servers, and row 3 adds a new one.
				if (position == listMap.size() - 1) {
					// The count is read from the database at tap time, which caps custom servers
					// at five.
					if (AppContext.serverDatabaseAdapter.getCount() < 5) {
						Intent intent = new Intent(ServerSetActivity.this,
								AddServerActivty.class);
						startActivity(intent);
					} else {
						Toast.makeText(ServerSetActivity.this, "最多只能自定义5个服务器",
								Toast.LENGTH_SHORT).show();
					}

				} else if (position != 0) {
					ServerInfo si = list.get(position - 1);
					Intent intent = new Intent(ServerSetActivity.this,
							AddServerActivty.class);
					// These extras pre-fill AddServerActivty with the tapped server, including its
					// id.
					intent.putExtra("id", si.getId());
					intent.putExtra("fullName", si.getFull_name());
					intent.putExtra("url", si.getUrl());
					intent.putExtra("port", si.getPort());
					intent.putExtra("state", si.getState());
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_botton_icon) {
			finish();
		}
	}

	private class MyThread extends Thread {
		@Override
		public void run() {
			Message msg = new Message();
			msg.what = 1;
			myHandler.sendMessage(msg);
		}
	}

	private class MyHandler extends Handler {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				initList();
				break;
			}

			default:
				break;
			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Skipped on the first resume, which comes before message 1 has built the adapter; on
		// later resumes the rows are reloaded so additions or edits show up.
		if (serverAdapter != null) {
			list = AppContext.serverDatabaseAdapter.query();
			// Removing the list from itself empties it before the same three-part layout as
			// initList is rebuilt.
			listMap.removeAll(listMap);

			Map<String, Object> map1 = new HashMap<String, Object>();
			map1.put("text1", "示例公司服务器");
			listMap.add(map1);
			
			for (ServerInfo sl : list) {
				map1 = new HashMap<String, Object>();
				map1.put("text1", sl.getFull_name());
				listMap.add(map1);
			}

			map1 = new HashMap<String, Object>();
			map1.put("text1", "添加新的服务器");
			listMap.add(map1);

			serverAdapter.setList(list);
			serverAdapter.setmData(listMap);
			serverAdapter.notifyDataSetChanged();
		}
	}
}
