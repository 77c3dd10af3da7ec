/*
 * Shows the download history in a list refreshed every five seconds. A Timer task reads
 * queryHistory on its own thread, stores the result in list and posts message 1; myHandler then
 * creates the adapter on the first tick or swaps in the new items afterwards. onPause cancels the
 * timer and onResume starts a new one only when none is running.
 */
package com.calnolia.app.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calnolia.app.AppContext;
import com.calnolia.app.R;
import com.calnolia.app.adapter.DownloadListViewAdapter;
import com.calnolia.app.model.DownloadBook;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HistoryDownloadFragment extends Fragment {

	private View view;
	private List<DownloadBook> list;
	private ListView listView;
	private DownloadListViewAdapter adapter = null;
	private Timer timer = null;
	private final static int DELAYTIME = 5000;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.book_download_history_fragment,
				container, false);
		findViewById();
		setListener();
		init();
		return view;
	}
	
	private void findViewById(){
		listView=(ListView) view.findViewById(R.id.book_download_history_list);	
		// The adapter outlives the view, so a recreated ListView gets the existing adapter again.
		if (adapter != null) {
			listView.setAdapter(adapter);
		}
	}
	
	private void setListener(){
		
	}
	
	private void init(){
		timer=new Timer();
		timer.schedule(new MyTask(), 0,DELAYTIME);
	}
	
	/**
	 * Clears only the shown list; the next timer tick replaces it with whatever queryHistory
	 * returns. Needs the first tick to have created list and adapter.
	 */
	public void clearHistory(){
		list.clear();
		adapter.setListItems(list);
		adapter.notifyDataSetChanged();
	}
	
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (adapter == null) {
					adapter = new DownloadListViewAdapter(getActivity(), list,
							R.layout.book_download_item);
					listView.setAdapter(adapter);
				} else {
					adapter.setListItems(list);
					adapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};

	private class MyTask extends TimerTask {

		@Override
		public void run() {
			Log.i("BookDownloadingFragment", "downloadTimer");
			// Uses the same interned lock string as the other download-table accesses.
			synchronized ("数据库访问") {
				list=AppContext.downloadBookDatabaseAdapter.queryHistory();
			}
			Message msg = new Message();
			msg.what = 1;
			myHandler.sendMessage(msg);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		timer.cancel();
		timer=null;
		Log.i("BookDownloadingFragment", "onPause");
	}

	@Override
	public void onResume() {
		super.onResume();
		// onCreateView has already scheduled a timer, so the first resume after creation keeps it
		// instead of starting another.
		if(timer==null){
			timer=new Timer();
			timer.schedule(new MyTask(), 0,DELAYTIME);
			Log.i("BookDownloadingFragment", "onResume");
		}
		
	}

}
