/*
 * Shows the books still downloading and lets the user pause, restart, select and delete them. A
 * Timer polls the download table every five seconds on its own thread and posts message 1 to
 * myHandler, which creates or refreshes the adapter and the tab count badge. Deleting and
 * restarting run on worker threads that report back through messages 2, 3 and 4. The list field is
 * written by the timer, by worker threads and by the handler. Database calls are wrapped in
 * synchronized blocks on string literals, which Java interns, so any block elsewhere that uses the
 * same literal shares the lock.
 */
package com.calnolia.app.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.calnolia.app.AppContext;
import com.calnolia.app.R;
import com.calnolia.app.activity.MyTabActivity;
import com.calnolia.app.adapter.DownloadListViewAdapter;
import com.calnolia.app.model.DownloadBook;
import com.calnolia.app.util.DownloadInterface;
import com.calnolia.app.util.FileUtils;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BookDownloadingFragment extends Fragment implements
		View.OnClickListener {
	private View view;

	/**
	 * Null until the first timer tick, and adapter is only created when message 1 is handled, so
	 * the public actions need that first load.
	 */
	private List<DownloadBook> list;
	private ListView listView;

	private LinearLayout bottomLiner;
	private Button deleteBtn, cancelBtn, allBtn;
	private DownloadListViewAdapter adapter = null;
	/**
	 * True while the list shows selection boxes and the bottom delete bar.
	 */
	private Boolean isDelete = false;
	private Timer timer = null;
	private final static int DELAYTIME = 5000;
	private ProgressDialog progressDialog = null;
	private AppContext appContext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.book_downloading_fragment, container,
				false);
		Log.i("BookDownloadingFragment", "onCreateView");
		findViewById();
		// The adapter outlives the view, so a recreated ListView gets the existing adapter again.
		if (adapter != null) {
			listView.setAdapter(adapter);
		}
		setListener();
		init();
		return view;
	}

	private void findViewById() {
		listView = (ListView) view.findViewById(R.id.book_download_list);
		bottomLiner = (LinearLayout) view
				.findViewById(R.id.download_bottom_liner);
		deleteBtn = (Button) view.findViewById(R.id.delete_btn);
		cancelBtn = (Button) view.findViewById(R.id.cancel_btn);
		allBtn = (Button) view.findViewById(R.id.select_all_btn);
	}

	private void setListener() {
		deleteBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		allBtn.setOnClickListener(this);
	}

	private void init() {
		appContext = ((AppContext) getActivity().getApplication());
		bottomLiner.setVisibility(View.GONE);

		timer = new Timer();
		timer.schedule(new MyTask(), 0, DELAYTIME);

		progressDialog = new ProgressDialog(this.getActivity());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle("操作提示");
		progressDialog.setMessage("请您耐心等待...");
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
	}

	public void setDelete() {
		// With an empty list delete mode is forced off; otherwise each call flips it, showing or
		// hiding the bar to match.
		if (list.size() == 0) {
			isDelete = false;
			adapter.setIsDelete(false);
			adapter.notifyDataSetChanged();
			bottomLiner.setVisibility(View.GONE);
		} else {
			isDelete = !isDelete;
			adapter.setIsDelete(isDelete);
			adapter.notifyDataSetChanged();
			if (isDelete) {
				bottomLiner.setVisibility(View.VISIBLE);
			} else {
				bottomLiner.setVisibility(View.GONE);
			}
		}
	}

	private void deleteBook() {
		if (list.size() == 0)
			return;
		Boolean isHavePause = false;
		synchronized ("数据库访问") {
			isHavePause = AppContext.downloadBookDatabaseAdapter
					.isHaveSuspend();
		}
		// Deletion goes ahead only when isHaveSuspend reports true; otherwise the user is asked to
		// pause first.
		if (!isHavePause) {
			Toast.makeText(getActivity(), "请您暂停下载后删除", Toast.LENGTH_SHORT)
					.show();
		} else {
			if (adapter.getSelectList().size() > 0) {
				progressDialog.show();
				new Thread() {
					@Override
					public void run() {
						DownloadBook downloadBook = null;
						List<DownloadBook> deleteList = adapter.getSelectList();
						for (Iterator<DownloadBook> it = deleteList.iterator(); it
								.hasNext();) {
							downloadBook = it.next();
							deleteBookFile(downloadBook);
							// Only the first DownloadInterface whose book id matches is removed,
							// then the search stops.
							for (int j = 0; j < AppContext.interfaceList.size(); j++) {
								if (AppContext.interfaceList.get(j).getBookId() == downloadBook
										.getId()) {
									AppContext.interfaceList.remove(j);
									break;
								}
							}
						}
						// The selection is cleared and the list reloaded before message 2 is sent,
						// so the handler shows the table after deletion.
						deleteList.clear();
						adapter.setSelectList(deleteList);
						synchronized ("数据库访问") {
							list = AppContext.downloadBookDatabaseAdapter
									.query();
						}

						Message msg = new Message();
						msg.what = 2;
						myHandler.sendMessage(msg);
					}
				}.start();
			} else {
				Toast.makeText(getActivity(), "您还未选择书籍", Toast.LENGTH_SHORT)
						.show();
			}

		}

	}

	public void deleteAllBook() {
		if (list.size() > 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("操作提示");
			builder.setMessage("确定要删除所有书籍吗?");
			// The positive button carries the cancel label and only dismisses; the negative button
			// carries the confirm label and runs the deletion.
			builder.setPositiveButton("取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							arg0.dismiss();
						}
					});
			builder.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							arg0.dismiss();
							progressDialog.show();
							new Thread() {
								public void run() {
									// Every download is paused before files and rows are removed,
									// then the list is reloaded so all stored books are deleted,
									// not just those on screen.
									for (DownloadInterface downloadInterface : AppContext.interfaceList) {
										downloadInterface.setPause();
									}
									synchronized ("数据库访问") {
										list = AppContext.downloadBookDatabaseAdapter
												.query();
									}
									for (DownloadBook downloadBook : list) {
										deleteBookFile(downloadBook);
									}
									AppContext.interfaceList.clear();
									Message msg = new Message();
									msg.what = 3;
									myHandler.sendMessage(msg);
								}
							}.start();
						}
					});
			builder.show();
		}

	}

	private void deleteBookFile(DownloadBook downloadBook) {
		// Each book's files live in a folder named by its id under AppContext.path; the whole
		// folder is removed recursively.
		File file = new File(AppContext.path + "com.calnolia.app/"
				+ downloadBook.getId());
		FileUtils.RecursionDeleteFile(file);
		// Catalogue and image rows use the "访问" lock, while download rows use "数据库访问", matching
		// the other blocks in this class.
		synchronized ("访问") {
			AppContext.catalogueDatabaseAdapter.deleteById(downloadBook.getId());
		}
		synchronized ("数据库访问") {
			AppContext.downloadBookDatabaseAdapter.delete(downloadBook.getId());
		}

		// Image rows are removed only for books of type 2.
		if (downloadBook.getType() == 2) {
			synchronized ("访问") {
				AppContext.imageDatabaseAdapter.delete(downloadBook.getId());
			}
		}
	}

	public void setPause() {
		if (AppContext.interfaceList.size() > 0) {
			progressDialog.show();
			isDelete = false;
			// Leaving delete mode drops the selection, so no half-selected state remains after
			// pausing.
			List<DownloadBook> list = adapter.getSelectList();
			list.clear();
			adapter.setSelectList(list);
			adapter.setIsDelete(isDelete);
			adapter.notifyDataSetChanged();
			bottomLiner.setVisibility(View.GONE);

			// Each pause runs on the calling thread, between showing and dismissing the dialog.
			for (DownloadInterface downloadInterface : AppContext.interfaceList) {
				downloadInterface.setPause();
			}
			progressDialog.dismiss();
		}
	}

	private void selectAll() {
		List<DownloadBook> list;
		synchronized ("数据库访问") {
			// Only suspended books are selected, replacing any earlier selection; deleteBook
			// likewise proceeds only while a download is suspended.
			list = AppContext.downloadBookDatabaseAdapter.querySuspend();
		}
		adapter.setSelectList(list);
		adapter.notifyDataSetChanged();
	}

	public void setAllDownload() {
		if (AppContext.interfaceList.size() > 0) {
			if (appContext.isNetworkConnected()) {
				// Leaving delete mode first: the selection is cleared, and setDelete flips
				// isDelete off or forces it off if the list is empty.
				if (isDelete) {
					List<DownloadBook> list = adapter.getSelectList();
					list.clear();
					adapter.setSelectList(list);
					setDelete();
				}
				new Thread() {
					@Override
					public void run() {
						for (DownloadInterface downloadInterface : AppContext.interfaceList) {
							downloadInterface.setRestart();
						}
						Message msg = new Message();
						msg.what = 4;
						myHandler.sendMessage(msg);
					}
				}.start();
			} else {
				Toast.makeText(getActivity(), "网络连接错误,请检查网络设置",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.delete_btn:
			deleteBook();
			break;
		case R.id.cancel_btn:
			setDelete();
			break;
		case R.id.select_all_btn:
			selectAll();
			break;
		}
	}

	/**
	 * Built with the no-argument Handler constructor, so messages are handled on the thread that
	 * created the fragment and may touch its views.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The first tick creates the adapter; later ticks update the items and show the
				// row count on the tab badge, hidden when zero.
				if (adapter == null) {
					adapter = new DownloadListViewAdapter(getActivity(), list,
							R.layout.book_download_item);
					listView.setAdapter(adapter);
				} else {
					adapter.setListItems(list);
					adapter.notifyDataSetChanged();
					if (list.size() > 0) {
						MyTabActivity.countText.setVisibility(View.VISIBLE);
						MyTabActivity.countText.setText(String.valueOf(list
								.size()));
					} else {
						MyTabActivity.countText.setVisibility(View.GONE);
						MyTabActivity.countText.setText("");
					}
				}
				break;
			case 2:
				progressDialog.dismiss();
				adapter.setListItems(list);
				// setDelete flips delete mode again; the delete button lives in the bar shown only
				// in delete mode, so this turns the mode off.
				setDelete();
				if (list.size() > 0) {
					MyTabActivity.countText.setVisibility(View.VISIBLE);
					MyTabActivity.countText.setText(String
							.valueOf(list.size()));
				} else {
					MyTabActivity.countText.setVisibility(View.GONE);
					MyTabActivity.countText.setText("");
				}
				break;
			case 3:
				list.clear();
				adapter.setListItems(list);
				adapter.notifyDataSetChanged();
				MyTabActivity.countText.setVisibility(View.GONE);
				MyTabActivity.countText.setText("");
				progressDialog.dismiss();
				break;
			case 4:
				progressDialog.dismiss();
				Message message = new Message();
				message.what = 5;
				// After restarting, message 5 is passed on to AppContext.myHandler.
				AppContext.myHandler.sendMessage(message);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};

	/**
	 * Runs on the Timer's thread, so the query stays off the handler thread; the result reaches
	 * the UI through message 1.
	 */
	private class MyTask extends TimerTask {

		@Override
		public void run() {
			Log.i("BookDownloadingFragment", "downloadTimer");
			synchronized ("数据库访问") {
				list = AppContext.downloadBookDatabaseAdapter.query();
			}

			Message msg = new Message();
			msg.what = 1;
			myHandler.sendMessage(msg);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Polling stops while the fragment is paused; the null lets onResume know a new timer is
		// needed.
		timer.cancel();
		timer = null;
		Log.i("BookDownloadingFragment", "onPause");
	}

	@Override
	public void onResume() {
		super.onResume();
		// onCreateView has already started a timer, so the first resume after creation does not
		// schedule a second one.
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new MyTask(), 0, DELAYTIME);
			Log.i("BookDownloadingFragment", "onResume");
		}

	}

}
