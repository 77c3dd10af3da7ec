/*
 * Searches the books stored on the device in one of two modes, switched by bSearchStyle and saved
 * in MMKV. In paged mode the presenter returns pages through setBookData and setMoreData. In
 * content mode a Timer sends batches of five books to the presenter, and the results come back
 * through setBookContentData. Each callback drops books whose sid is already in bookList, then
 * turns the rest into a handler message that updates the list and the MultiStateView. A long press
 * opens a selection bar for deleting or adding to favorites. A delete posts an EventBus event of
 * type 101, which this activity handles itself on a worker thread. Download events update the
 * progress of the rows that are on screen.
 */
package com.calnolia.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kennyc.view.MultiStateView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.interfaces.BookSelectInterface;
import com.calnolia.app.interfaces.EasyRecyclerItemClick;
import com.calnolia.app.presenter.BookSearchPresenter;
import com.calnolia.app.ui.adapter.bookshelfadapter.BookShelfRecyclerViewAdapter;
import com.calnolia.app.ui.bookread.ReadFaGuiBook;
import com.calnolia.app.ui.view.IBookSearchView;
import com.calnolia.app.utils.AppUtils;
import com.calnolia.app.utils.CallOtherOpenFile;
import com.calnolia.app.utils.FileUtil;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.app.utils.VoiceUtil;
import com.calnolia.app.utils.payutils.BuyVipToast;
import com.calnolia.app.view.MyLinearLayoutManager;
import com.calnolia.app.widget.PullToRefresh.PullableScrollView;
import com.calnolia.base.app.ThreadManager;
import com.calnolia.base.bean.BooksBean;
import com.calnolia.base.bean.CheckResult;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.OCSContentBean;
import com.calnolia.base.bean.ThreadInfo;
import com.calnolia.base.bean.entity.AltesDataBean;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.BookSearchInfo;
import com.calnolia.base.bean.entity.CatalogBean;
import com.calnolia.base.bean.entity.UserInfo;
import com.calnolia.base.bean.gen.AltesDataBeanDao;
import com.calnolia.base.bean.gen.BookSearchInfoDao;
import com.calnolia.base.bean.gen.CatalogBeanDao;
import com.calnolia.base.bean.gen.DownMapDao;
import com.calnolia.base.bean.gen.ThreadInfoDao;
import com.calnolia.base.bookdown.DownMap;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.http.ApiConstants;
import com.calnolia.base.utils.FilePathUtils;
import com.calnolia.base.utils.MMKVUtils;
import com.calnolia.base.utils.NetworkUtils;
import com.calnolia.base.utils.SystemUtils;
import com.calnolia.base.utils.UserUtil;

import java.io.File;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookLocalSearchActivity extends BaseActivity implements IBookSearchView, View.OnClickListener, View.OnTouchListener {

	/**
	 * These are assigned by the companion ViewBinder. initView and later code use them without
	 * null checks, so binding must come first.
	 */
	ImageView titleLeft;
	EditText etSearch;
	ImageView ivDelete;
	ImageView ivSearchIcon;
	ImageView ivVoice;
	LinearLayout llSearchFrame;
	ImageView ivDeleteHistory;
	TextView titleRight;
	LinearLayout titleLayout;
	XRecyclerView mRecyclerView;
	LinearLayout searchTitle;
	TagFlowLayout mFlowLayout;
	MultiStateView multiStateView;
	PullableScrollView scrollView;
	TextView searchStyle;
	LinearLayout ll_bottom;
	TextView tvChooseAll;
	TextView tvMove;
	TextView tvDelete;
	TextView tvCollect;
	/**
	 * These are the rows on screen. setBookData, setMoreData and setBookContentData each compare
	 * incoming books with this list by sid, and drop any book whose sid is already here.
	 */
	List<BookInfo> bookList;
	private MyLinearLayoutManager manager;
	private BookShelfRecyclerViewAdapter listAdapter;
	/**
	 * Shared by both modes. In paged mode it is the page number sent to the presenter. In content
	 * mode it is the timer's batch counter, which is set to 0 before the first tick.
	 */
	int pageIndex = 1;

	private String key;
	private boolean bSearchStyle = true;
	private HashMap<BookInfo, List<?>> searchResults;
	/**
	 * Keeps the hit lists of every content batch, keyed by book, so a row click can find its hits.
	 * Entries are added by putAll and nothing in this class removes them.
	 */
	private HashMap<BookInfo, List<?>> searchResultsAll;
	private List<BookInfo> bookListAll;

	/**
	 * These are the what codes of handler(). Code 5, which shows a toast, is written as a bare
	 * literal in the switch.
	 */
	private final int SHOW_TAGFLOW = 16;
	private final int SEARCH_RESULT_IN_CONTENT = 19;
	private final int DOWN_CHEK = 20;

	private final int SOCKET_ERROR = 32;
	private final int TIMER_CANCEL = 33;
	private final int MSG_INIT = 0;
	private final int MSG_EMPTY = 1;
	private final int MSG_ERROR = 2;
	private final int MSG_MORE = 3;
	private final int MSG_STOP_MORE = 4;
	Timer timer;
	TimerTask task;
	/**
	 * Counts the content-batch replies since the last content search began. searchBook resets it,
	 * and SEARCH_RESULT_IN_CONTENT compares notifyCount * 5 with the book count to decide when the
	 * scan is finished.
	 */
	private int notifyCount = 0;
	/**
	 * Maps a book id string to its DownMap row. The map is handed to the adapter with every
	 * setBookList call.
	 */
	private Map<String, DownMap> map;
	private VoiceUtil voice = null;

	private Dialog deleteDialog;
	/**
	 * Holds the selected books keyed by sid, so selecting the same book twice keeps one entry.
	 */
	private HashMap<Integer, BookInfo> selectBook;
	private BookSearchPresenter presenter;
	private BooksBean booksBean;


	@Override
	protected void initContentView(Bundle savedInstanceState) {
		// The dialog cannot be cancelled, so it stays up until updateThread or the catch in
		// deleteBook dismisses it.
		deleteDialog = AppContext.createLoadingDialog(this, "正在删除数据");

		deleteDialog.setCanceledOnTouchOutside(false);
		deleteDialog.setCancelable(false);
		// map must exist before initDownMap fills it. initRecycleView must create listAdapter and
		// bookList before setFlowlayout or any handler case uses them.
		map = new HashMap<>();
		searchResultsAll = new HashMap<>();
		presenter = new BookSearchPresenter(this, this);
		initView();
		initDownMap();
		initRecycleView();
		setFlowlayout();
	}

	/**
	 * Loads every DownMap row into map, keyed by book id. A later row with the same id replaces an
	 * earlier one. Existing entries are never cleared, so a repeat call, as doAnim makes, only
	 * adds or overwrites. Any exception is printed, which can leave map partly filled.
	 */
	private void initDownMap() {
		try {
			List<DownMap> maps = AppContext.getDaoSession().loadAll(DownMap.class);
			for (int i = 0; i < maps.size(); i++) {
				String downMap = maps.get(i).getBookid();
				map.put(downMap, maps.get(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	protected int getLayoutView() {
		return R.layout.activity_book_search;
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the rows on return, so download or read state changed on another screen shows up
		// here.
		if (bookList != null && listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		}

	}

	@Override
	protected void handler(Message msg) {
		switch (msg.what) {
			case MSG_INIT:
				// MSG_INIT replaces the list contents. bookList is only ever cleared and refilled,
				// never reassigned, so the adapter keeps the same list reference.
				if (bookList == null) {
					bookList = new ArrayList<BookInfo>();
				} else {
					bookList.clear();
				}
				showComp(multiStateView);

				bookList.addAll((List<BookInfo>) msg.obj);

				listAdapter.setBookList(bookList, map);
				listAdapter.setClassName(BookLocalSearchActivity.class.getSimpleName());
				mRecyclerView.refreshComplete();
				mRecyclerView.scrollToPosition(0);
				listAdapter.notifyDataSetChanged();
				// showView with a size of 0 runs MSG_EMPTY synchronously, which swaps the list for
				// the empty state.
				showView(bookList.size());
				break;
			case MSG_EMPTY:
				showEmpty(multiStateView);
				mFlowLayout.setVisibility(View.GONE);
				scrollView.setVisibility(View.GONE);
				mRecyclerView.setVisibility(View.GONE);
				break;
			case MSG_ERROR:
				showError(multiStateView);
				break;
			case MSG_MORE:
				List<BookInfo> list = (List<BookInfo>) msg.obj;
				bookList.addAll(list);
				listAdapter.setBookList(bookList, map);
				listAdapter.setClassName(BookLocalSearchActivity.class.getSimpleName());
				mRecyclerView.loadMoreComplete();
				// A page with fewer than 20 books is taken as the last one. For example, 13 books
				// turn load-more off, while 20 leave it on for another page.
				if (list.size() < 20) {
					mRecyclerView.setNoMore(true);
				}
				listAdapter.notifyDataSetChanged();
				showView(bookList.size());
				break;
			case MSG_STOP_MORE:
				mRecyclerView.loadMoreComplete();
				mRecyclerView.setNoMore(true);
				listAdapter.notifyDataSetChanged();
				break;
			case 5:
				ToastUtil.showLong(this.getBaseContext(), msg.obj.toString());
				break;
			case TIMER_CANCEL:
				//取消定时任务
				timerCancel();
				break;
//			全文本检索结果显示
			case SEARCH_RESULT_IN_CONTENT:
				// Each content batch clears the selection, since the list under any selection is
				// still growing.
				if (selectBook == null) {
					selectBook = new HashMap<>();
				} else {
					selectBook.clear();
				}

				List<BookInfo> bookList2 = (List<BookInfo>) msg.obj;
				notifyCount++;

				// bookCount sets the stop point below. With 12 books, a run of empty replies stops
				// once notifyCount reaches 3, because 3 * 5 = 15 is at least 12. A non-empty batch
				// never stops the scan; only a later empty reply can.
				int count = presenter.bookCount();
				if (bookList2.size() > 0) {

					int size = this.bookList.size();

					this.bookList.addAll(bookList2);
					listAdapter.setBookList(this.bookList, map);
					listAdapter.setClassName(BookLocalSearchActivity.class.getSimpleName());
					mRecyclerView.scrollToPosition(0);
					listAdapter.notifyDataSetChanged();
					showComp(multiStateView);
					titleRight.setEnabled(true);
					searchStyle.setEnabled(true);
				} else {
					if (count <= notifyCount * 5) {
						timerCancel();
						mRecyclerView.loadMoreComplete();
						titleRight.setEnabled(true);
						searchStyle.setEnabled(true);

						// When the scan ends with nothing found, the screen shows the empty state.
						// Otherwise load-more is marked finished, so the footer stops asking.
						if (this.bookList.size() == 0) {
							showEmpty(multiStateView);
							listAdapter.notifyDataSetChanged();
						} else {
							mRecyclerView.setNoMore(true);
							listAdapter.notifyDataSetChanged();
						}
					}
				}
				break;
			case DOWN_CHEK:
				// The check result comes from the worker thread in clickDownBook. BuyVipToast
				// builds and shows its dialog here on the UI thread, and any exception it throws
				// is only printed.
				CheckResult checkBooksBeen = (CheckResult) msg.obj;
				BuyVipToast toaskDialog = new BuyVipToast(BookLocalSearchActivity.this);
				try {
					toaskDialog.toaskDialog(checkBooksBeen);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Reloads the history tags for the current mode and shows them in place of the
			// results. It also re-enables the two buttons that a content search disables.
			case SHOW_TAGFLOW:
				setFlowlayout();
				mFlowLayout.setVisibility(View.VISIBLE);
				scrollView.setVisibility(View.VISIBLE);
				titleRight.setEnabled(true);
				searchStyle.setEnabled(true);
				multiStateView.setVisibility(View.GONE);
				listAdapter.notifyDataSetChanged();
				break;
			case SOCKET_ERROR:
				ToastUtil.showShort(this, getString(R.string.socket_error));
				break;
		}
	}

	/**
	 * Runs on the UI thread after the delete work in event 101 has pruned bookList. It closes the
	 * loading dialog that the delete confirmation opened, then shows the remaining rows or the
	 * empty state.
	 */
	Runnable updateThread = new Runnable() {
		@Override
		public void run() {
			//修改果之后关闭对话框
			if (deleteDialog != null && deleteDialog.isShowing()) {
				deleteDialog.dismiss();
			}

			listAdapter.setBookList(bookList, map);
			hideBottomPop();
			showView(bookList.size());
		}
	};

	/**
	 * 接收 EvenBus 的消息。
	 */
	@Override
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(final MData data) {
		switch (data.type) {
			// Types 52 to 54 carry a DownMap with progress, which is drawn on the matching visible
			// row.
			case 52:
			case 53:
			case 54:

				DownMap downMap = data.downMap;
				updateUI(data.bookInfo, downMap);
				break;
			// Event 101 is posted by deleteBook with a list of BookInfo. The selection is cleared
			// first. shownBooks is a copy, so the worker thread never iterates bookList, which
			// only the UI thread changes.
			case 101:
				selectBook.clear();
				listAdapter.setSelectBook(selectBook);

				final List<BookInfo> deleteBooks = new ArrayList<>();
				final List<BookInfo> shownBooks = new ArrayList<>(bookList);
				ThreadManager.getSinglePool().execute(new Runnable() {
					@Override
					public void run() {
						List<BookInfo> list = (List<BookInfo>) data.data;
						for (BookInfo info : list) {
							Iterator<BookInfo> iteratorTest = shownBooks.iterator();
							while (iteratorTest.hasNext()) {
								BookInfo bookInfo = iteratorTest.next();
								if (info.getSid() == bookInfo.getSid()) {
									deleteBooks.add(bookInfo);

									// Sids above 180000000 are reduced by that amount, and the
									// file name gets an "f" prefix. For example, sid 180000123
									// gives file "f123" and database key 123, while sid 456 gives
									// "456" and 456.
									int sid1 = 0;
									if (info.getSid() > 180000000) {
										sid1 = info.getSid() - 180000000;
									} else {
										sid1 = info.getSid();
									}

									boolean other = info.getSid() > 180000000;
									String name = other ? "f" + sid1 : String.valueOf(sid1);

									String filePath = FilePathUtils.getFilePath() + name;
									File file = new File(filePath);
									if (file.exists()) {
										FileUtil.deleteFile(file);
									}

									// The SQL uses the reduced sid, but updateSharedPreferences
									// gets the full one. A failure partway through is only
									// printed, and the row is still removed from the copy and from
									// bookList.
									try {
										String s2 = "update BOOK_INFO set FILE_PATH = null , IS_IMPORT = 0 where sid = " + sid1;
										AppContext.getInstance().getDaoSession().getDatabase().execSQL(s2);
										String s3 = "DELETE FROM CATALOG_BEAN WHERE BOOKSID=" + sid1;
										AppContext.getInstance().getDaoSession().getDatabase().execSQL(s3);
										String s4 = "DELETE FROM NOTE_MARK WHERE BOOKSID=" + sid1;
										AppContext.getInstance().getDaoSession().getDatabase().execSQL(s4);
										String s5 = "DELETE FROM BOOK_MARK WHERE BOOKSID=" + sid1;
										AppContext.getInstance().getDaoSession().getDatabase().execSQL(s5);
										String s9 = "DELETE FROM CONTENT_BEAN WHERE BOOKSID=" + sid1;
										AppContext.getInstance().getDaoSession().getDatabase().execSQL(s9);
										String s6 = "DELETE FROM DOWN_MAP WHERE BOOKID=" + sid1;
										AppContext.getInstance().getDaoSession().getDatabase().execSQL(s6);
										String s7 = "DELETE FROM ALTES_DATA_BEAN WHERE BOOKID=" + sid1;
										AppContext.getInstance().getDaoSession().getDatabase().execSQL(s7);
										String s8 = "DELETE FROM GRAFFITI_INFO WHERE BOOK_SID=" + sid1;
										AppContext.getInstance().getDaoSession().getDatabase().execSQL(s8);
										presenter.updateSharedPreferences(info.getSid());

									} catch (Exception e) {
										e.printStackTrace();
									}
									//删除对应的ID
									iteratorTest.remove();
								}
							}
						}
						// bookList is changed only on the UI thread, and updateThread is run
						// inline here rather than posted.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								bookList.removeAll(deleteBooks);
								updateThread.run();
							}
						});
					}
				});

				break;
			case 158:
			case 159:
				hideBottomPop();
				break;
			case 500:
			case 502:
				updateUI(data);
				break;
		}
	}


	/**
	 * data.bookSid is stored without the 190000000 offset, which downUpload subtracts, so it is
	 * added back here to match row sids. For example, bookSid 42 matches sid 190000042.
	 */
	private void updateUI(MData data) {
		int bookSid = data.bookSid + 190000000;
		for (int index = 0; index < bookList.size(); index++) {
			if (bookList.get(index).getSid() == bookSid) {
				// Every row with a matching sid is updated, with index + 1 passed as its adapter
				// position. The row's size must be a non-zero number, since upUiRecycle divides by
				// it.
				upUiRecycle(index + 1, bookSid, data, Long.valueOf(bookList.get(index).getSize()));
			}
		}
	}

	/**
	 * Only updates rows whose position is not above the first visible one. It returns when the
	 * holder or any needed view is missing. The percent is progress * 100 / size, so 300 of 1200
	 * gives 25 before ToolsUtil.getProgress adjusts it.
	 */
	private void upUiRecycle(int i, int sid, MData data, long size) {
		long progress = data.progress;
		if (i - manager.findFirstVisibleItemPosition() >= 0) {
			BookShelfRecyclerViewAdapter.ViewHolder view = (BookShelfRecyclerViewAdapter.ViewHolder) mRecyclerView.findViewHolderForAdapterPosition(i);
			if (view == null || view.progressBar == null || view.downimg == null || view.idRvMarkRead == null) {
				return;
			}
			long progressJ = progress * 100 / size;
			int progressI = ToolsUtil.getProgress(progressJ);
			// For classType 52 the download icon is shown in place of the bar. Otherwise the bar
			// runs until 100, and then both are hidden and the row is rebuilt.
			if (data.classType == 52) {
				view.progressBar.setVisibility(View.GONE);
				view.downimg.setVisibility(View.VISIBLE);
			} else {

				if (progressI != 100) {
					view.progressBar.setProgress(progressI);
					view.downimg.setVisibility(View.GONE);
					view.progressBar.setVisibility(View.VISIBLE);
				}
				if (progressI == 100) {
					view.progressBar.setVisibility(View.GONE);
					view.downimg.setVisibility(View.GONE);
					listAdapter.notifyItemChanged(i);
				}
			}
		}
	}

	@Override
	public void showData() {
		showAudio();
	}

	/**
	 * Updates each row whose sid matches the event's book, passing index + 1 as the adapter
	 * position, as in updateUI(MData).
	 */
	private void updateUI(BookInfo bookInfo, DownMap downMap) {
		int sid = bookInfo.getSid();
		for (int index = 0; index < bookList.size(); index++) {
			int sid2 = bookList.get(index).getSid();
			if (sid2 == sid) {
				doAnim(index + 1, downMap, sid2);
			}
		}
	}

	/**
	 * Draws a visible row from its DownMap. With progess 30 and count 120, the bar is set to 25,
	 * subject to ToolsUtil.getProgress. count must not come out as 0, since it divides.
	 */
	private void doAnim(int i, DownMap downMap, int sid) {
		if (i - manager.findFirstVisibleItemPosition() >= 0) {
			BookShelfRecyclerViewAdapter.ViewHolder view = (BookShelfRecyclerViewAdapter.ViewHolder) mRecyclerView.findViewHolderForAdapterPosition(i);
			if (view == null || view.progressBar == null || view.downimg == null || view.idRvMarkRead == null) {
				return;
			}
			if (downMap == null) return;
			int process = ToolsUtil.getProgress(downMap.getProgess());
			int count = ToolsUtil.getProgress(downMap.getCount());
			int progress = process * 100 / count;
			if (progress < 100) {
				view.progressBar.setProgress(progress);
			}
			view.downimg.setVisibility(View.GONE);
			view.progressBar.setVisibility(View.VISIBLE);
			// Status 52 shows the download icon. A full count with status 1005 reloads map,
			// rebuilds the row and shows the done toast.
			if (downMap.getStatu() == 52) {
				view.progressBar.setVisibility(View.GONE);
				view.downimg.setVisibility(View.VISIBLE);
			} else if (downMap.getCount() == downMap.getProgess() && downMap.getStatu() == 1005) {
				view.progressBar.setVisibility(View.GONE);
				view.downimg.setVisibility(View.GONE);
				initDownMap();
				listAdapter.notifyItemChanged(i);
				ToastUtil.downCompleteToast(BookLocalSearchActivity.this);
			}

			// When neither the bar nor the icon is visible, the read marker is shown. The check
			// below then hides it again unless the download is complete with status 1005.
			if (view.progressBar.getVisibility() == View.GONE &&
			view.downimg.getVisibility() == View.GONE) {
				view.idRvMarkRead.setVisibility(View.VISIBLE);
				view.idRvMarkRead.setText("未读");
			}

			if (downMap.getCount() == downMap.getProgess() && downMap.getStatu() == 1005) {
				presenter.updateSharedPreferences(sid);
			} else {
				view.idRvMarkRead.setVisibility(View.GONE);
			}
		}
	}


	/**
	 * 初始化组件
	 */
	private void initView() {

		// Restores the saved mode. Clearing etSearch here still fires the watcher below only if it
		// is already attached, and the watcher is added after this line.
		selectBook = new HashMap<>();
		searchStyle.setVisibility(View.VISIBLE);

		bSearchStyle = (boolean) MMKVUtils.get("searchStyle", true);

		if (bSearchStyle) {
			searchStyle.setText("书名");
			etSearch.setHint("书名或编号关键字");

		} else {
			searchStyle.setText("内容");
			etSearch.setHint("内容关键字");
		}
		etSearch.setText("");
		mFlowLayout.setVisibility(View.VISIBLE);
		multiStateView.setVisibility(View.GONE);
		searchStyle.setOnClickListener(this);
		titleRight.setOnClickListener(this);
		titleLeft.setOnClickListener(this);
		ivDelete.setOnClickListener(this);
		ivDeleteHistory.setOnClickListener(this);
		tvChooseAll.setOnClickListener(this);
		tvDelete.setOnClickListener(this);
		tvCollect.setOnClickListener(this);

		/**
		 * 输入框值改变监听
		 */
		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An emptied box cancels any content timer and brings back the history tags.
				// SHOW_TAGFLOW is queued, so it runs after this callback returns.
				if (s.length() > 0) {
					ivDelete.setVisibility(View.VISIBLE);
				} else {
					ivDelete.setVisibility(View.GONE);
					multiStateView.setVisibility(View.GONE);
					mFlowLayout.setVisibility(View.VISIBLE);
					scrollView.setVisibility(View.VISIBLE);
					hideBottomPop();
					timerCancel();
					handler.sendEmptyMessage(SHOW_TAGFLOW);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		/**
		 * 输入框ENTER事件监听
		 */
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// Only the search action starts a search. Returning false lets the editor's
				// default handling for the action go on.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String key = etSearch.getText().toString();
					hideInputMethod();
					if (!key.trim().equals("")) {
						initData();
						tvChooseAll.setText("全选");
					} else {

						ToastUtil.showLong(BookLocalSearchActivity.this, "搜索内容不能为空");
					}
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_delete:
				timerCancel();
				etSearch.setText("");
				handler.sendEmptyMessage(SHOW_TAGFLOW);
				break;
			case R.id.iv_delete_history:
				try {
					// Only SEARCH_TYPE 0 rows are deleted, which are the only kind searchBook
					// writes.
					String sql = "delete from BOOK_SEARCH_INFO where SEARCH_TYPE = 0 ";
					AppContext.getInstance().getDaoSession().getDatabase().execSQL(sql);
					handler.sendEmptyMessage(SHOW_TAGFLOW);
				} catch (Exception e) {
					e.printStackTrace();
				}


				break;
			case R.id.title_left:
				hideBottomPop();
				finish();
				break;

			case R.id.tv_choose_all:

				try {
					// If fewer books are selected than shown, every row is selected. Otherwise the
					// selection is emptied. The adapter is then given selectBook again and
					// redrawn.
					if (selectBook.size() < bookList.size()) {
						tvChooseAll.setText("取消");
						for (int index = 0; index < bookList.size(); index++) {
							BookInfo bookInfo = bookList.get(index);
							bookInfo.setSelect(true);
							selectBook.put(bookInfo.getSid(), bookInfo);
						}
					} else {
						tvChooseAll.setText("全选");
						selectBook.clear();
					}
					listAdapter.setSelectBook(selectBook);
					listAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.tv_collcet:
				// Needs a network and a stored user. addFavorite then goes on only for a favorite
				// limit of 1 or 2.
				if (!NetworkUtils.isNetworkAvailable(this)) {
					ToastUtil.showShort(this, getString(R.string.check_net_fav));
					return;
				}
				try {
					UserInfo userInfo = DaoUtils.getUserinf();
					if (userInfo != null) {

						addFavorite(userInfo.getFavorite_limit());
					} else {
						new MaterialDialog.Builder(this)
								.content("请登录后添加云收藏")
								.positiveText("登录")
								.onPositive(new MaterialDialog.SingleButtonCallback() {
									@Override
									public void onClick(MaterialDialog dialog, DialogAction which) {
										Intent intent = new Intent(BookLocalSearchActivity.this, LoginActivity.class);
										startActivity(intent);
									}
								}).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.tv_delete:
				// A delete is refused while any shown book has a non-empty entry in
				// AppContext.downLoadMap, or when nothing is selected.
				List<BookInfo> bookUpLoading = new ArrayList<>();
				if (bookList.size() > 0) {
					for (BookInfo bookInfo : bookList) {
						String order = AppContext.downLoadMap.get(bookInfo.getSid());
						if (!TextUtils.isEmpty(order)) {
							bookUpLoading.add(bookInfo);
						}
					}
				}
				if (bookUpLoading.size() > 0) {
					ToastUtil.showShort(this, "有书籍正在下载，请暂停后删除书籍");
					return;
				}
				if (selectBook.size() == 0) {
					ToastUtil.showShort(this, "请选择书籍");
					return;
				}

				new MaterialDialog.Builder(this).title(R.string.prompt)
						.content("是否删除选择的书籍？")
						.positiveText(R.string.ok)
						.negativeText(R.string.cancel)
						.onPositive(new MaterialDialog.SingleButtonCallback() {
							@Override
							public void onClick(MaterialDialog dialog, DialogAction which) {
								dialog.dismiss();
								deleteDialog.show();
								deleteBook();
								tvChooseAll.setText("全选");
							}
						})
						.onNegative(new MaterialDialog.SingleButtonCallback() {
							@Override
							public void onClick(MaterialDialog dialog, DialogAction which) {
								dialog.dismiss();
							}
						}).show();
				break;
			case R.id.tv_search_style:
				// Flips and saves the mode. Clearing the text fires the watcher, and the history
				// is reloaded for the new mode. The content timer is cancelled only when switching
				// to paged mode.
				bSearchStyle = bSearchStyle ? false : true;
				MMKVUtils.put("searchStyle", bSearchStyle);
				if (bSearchStyle) {
					searchStyle.setText("书名");
					etSearch.setHint("书名或编号关键字");
					timerCancel();
				} else {
					searchStyle.setText("内容");
					etSearch.setHint("内容关键字");
				}
				etSearch.setText("");
				mFlowLayout.setVisibility(View.VISIBLE);
				setFlowlayout();
				multiStateView.setVisibility(View.GONE);
				listAdapter.notifyDataSetChanged();
				break;
			// Any content scan that is running is cancelled before a new search starts, or when
			// the box is blank.
			case R.id.tv_start_search:
				timerCancel();
				String key = etSearch.getText().toString();
				if (!key.trim().equals("")) {
					hideInputMethod();
					initData();
					tvChooseAll.setText("全选");
				} else {

					ToastUtil.showLong(this, "搜索内容不能为空");
				}
				break;

		}
	}

	/**
	 * Shows the saved keywords for the current mode as tags. mData is captured so a tag click
	 * reads the same list the adapter shows. A click fills the box and runs a fresh search.
	 */
	private void setFlowlayout() {
		mFlowLayout.setOnTouchListener(this);
		final List<BookSearchInfo> mData = presenter.searchHistory(bSearchStyle);
		mFlowLayout.setAdapter(new TagAdapter<BookSearchInfo>(mData) {
			@Override
			public View getView(FlowLayout parent, int position, BookSearchInfo s) {
				TextView tv = (TextView) getLayoutInflater().inflate(R.layout.search_text_item,
						mFlowLayout, false);
				tv.setText(s.getKeyWord());
				return tv;
			}
		});

		mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
			@Override
			public boolean onTagClick(View view, int position, FlowLayout parent) {
				String str = mData.get(position).getKeyWord();
				etSearch.setText(str);
				etSearch.setSelection(str.length());
				hideInputMethod();
				initData();
				tvChooseAll.setText("全选");
				return true;
			}

		});
	}

	/**
	 * Clears the rows and resets the page, then searches in the current mode.
	 */
	private void initData() {
		bookList.clear();
		pageIndex = 1;
		searchBook(bSearchStyle);
	}

	/**
	 * 语音搜索
	 */
	public void voiceSearch() {
		// Needs a network before it asks for RECORD_AUDIO.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			ToastUtil.showShort(this, getString(R.string.check_net_fav));
			return;
		}
		//隐藏虚拟键盘。
		ToolsUtil.closeInputMethod(this);
		askMultiplePermission("您将无法使用语音搜索功能！", android.Manifest.permission.RECORD_AUDIO);

	}

	/**
	 * VoiceUtil is created once and reused. Each result fills the box and searches directly,
	 * without initData. In paged mode searchBook resets pageIndex itself.
	 */
	public void showAudio() {
		if (voice == null) {
			voice = new VoiceUtil(this, new VoiceUtil.VoiceListener() {
				@Override
				public void onResult(String s) {
					etSearch.setText(s);
					etSearch.setSelection(s.length());
					bookList.clear();
					searchBook(bSearchStyle);

				}
			});

		}
		voice.startVoice();
	}

	@Override
	public void initRecycleView() {

		bookList = new ArrayList<>();
		listAdapter = new BookShelfRecyclerViewAdapter(this);

		manager = new MyLinearLayoutManager(this);
		manager.setOrientation(LinearLayout.VERTICAL);
		mRecyclerView.setLayoutManager(manager);

		// Pull-to-refresh is disabled, so onRefresh runs only if something calls it. Load-more
		// drives paging.
		mRecyclerView.setRefreshProgressStyle(22);
		mRecyclerView.setLoadingMoreProgressStyle(7);
		mRecyclerView.setArrowImageView(R.drawable.progressloading);
		mRecyclerView.setPullRefreshEnabled(false);
		mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {
				if (!bSearchStyle) {
					mRecyclerView.refreshComplete();
					listAdapter.notifyDataSetChanged();
				}
				hideInputMethod();
				initData();
				tvChooseAll.setText("全选");
			}

			@Override
			public void onLoadMore() {
				// In content mode, load-more has nothing to fetch, because the timer supplies the
				// batches, so it stops at once.
				if (bSearchStyle) {
					pageIndex++;
					presenter.bookSearchReault(key, pageIndex);
				} else
					handler.sendEmptyMessage(MSG_STOP_MORE);
			}
		});

		listAdapter.setBookList(bookList, map);
		listAdapter.setViewType(true);
		listAdapter.setClassName(BookLocalSearchActivity.class.getSimpleName());

		listAdapter.setViewItemClick(new EasyRecyclerItemClick<BookInfo>() {

			@Override
			public void onClickListener(View view, int position, BookInfo entity) {
				hideBottomPop();
				// In paged mode a row opens the book: areatype 6 uses ReadFaGuiBook, and every
				// other type goes through readBook.
				if (bSearchStyle) {

					if (entity.getAreatype() == 6) {
						ReadFaGuiBook.actionStart(BookLocalSearchActivity.this, entity, BookLocalSearchActivity.class.getName(), etSearch.getText().toString(), true);
					} else
						readBook(entity);
				} else {
					// In content mode the row's hits come from searchResultsAll, and the list must
					// not be empty. The first hit's class picks the payload: CatalogBean hits are
					// sent as JSON, and OCSContentBean hits as an empty string.
					List<?> listdata = searchResultsAll.get(entity);
					Object item = listdata.get(0);
					String datajson = null;
					String className = null;
					if (item instanceof CatalogBean) {
						datajson = JSON.toJSONString(listdata);
						className = CatalogBean.class.getName();
					} else if (item instanceof OCSContentBean) {
						datajson = "";
						className = OCSContentBean.class.getName();
					}
					if (entity.getAreatype() == 6) {
						ReadFaGuiBook.actionStart(BookLocalSearchActivity.this, entity, BookLocalSearchActivity.class.getName(), etSearch.getText().toString(), true);
					} else {
						Intent intent = new Intent(BookLocalSearchActivity.this, SearchContentDetailActivity.class);
						intent.putExtra("bookInfo", entity);
						intent.putExtra("contentJson", datajson);
						intent.putExtra("className", className);
						intent.putExtra("searchKey", etSearch.getText().toString());
						startActivity(intent);
					}
				}
			}


			// A long press opens the selection bar without the move action, selects the pressed
			// book, and sets the select-all label from the count.
			@Override
			public void OnItemLongClickListener(View view, BookInfo bookInfo) {
				ll_bottom.setVisibility(View.VISIBLE);
				tvMove.setVisibility(View.GONE);
				tvCollect.setVisibility(View.VISIBLE);
				listAdapter.showCheckBox(true);
				bookInfo.setSelect(true);
				selectBook.put(bookInfo.getSid(), bookInfo);
				listAdapter.setSelectBook(selectBook);
				listAdapter.notifyDataSetChanged();
				if (selectBook.size() == bookList.size()) {
					tvChooseAll.setText("取消");
				} else {
					tvChooseAll.setText("全选");
				}
			}
		});
		listAdapter.setBookSelectInterface(new BookSelectInterface<BookInfo>() {
			@Override
			public void check(BookInfo bookInfo, boolean isChecked) {
				// Unchecking removes the book from selectBook but does not reset its select flag.
				if (isChecked) {
					bookInfo.setSelect(isChecked);
					selectBook.put(bookInfo.getSid(), bookInfo);
				} else {
					selectBook.remove(bookInfo.getSid());
				}

				if (selectBook.size() == bookList.size()) {
					tvChooseAll.setText("取消");
				} else {
					tvChooseAll.setText("全选");
				}
			}


		});

		mRecyclerView.setAdapter(listAdapter);

		listAdapter.setViewOnClick(new BookShelfRecyclerViewAdapter.ItemClickCallback<BookInfo>() {
			@Override
			public void onClick(View view, BookInfo bookInfo, int position) {
				// Rows with a sid above 190000000 go to downUpload, and all others to
				// clickDownBook. The adapter is redrawn after either one.
				boolean isLocal = bookInfo.getSid() > 190000000;
				if (!isLocal) {
					clickDownBook(view, bookInfo);
				} else {
					downUpload(view, bookInfo);
				}
				listAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * The visible state of the progress bar picks the event: 502 when it is showing, 503 when it
	 * is not. The posted sid is reduced by 190000000, which updateUI(MData) reverses.
	 */
	private void downUpload(View view, BookInfo bookInfo) {
		CircleProgressBar progressBar = (CircleProgressBar) view;
		if (progressBar.getVisibility() == View.VISIBLE) {
			MData mData = new MData();
			mData.type = 502;
			mData.bookSid = bookInfo.getSid() - 190000000;
			EventBus.getDefault().post(mData);
		} else {
			MData mData = new MData();
			mData.type = 503;
			mData.bookSid = bookInfo.getSid() - 190000000;
			EventBus.getDefault().post(mData);
		}

	}

	@Override
	public void readBook(BookInfo item) {

		try {
			DownMap downMap = DaoUtils.getDownMap(item.getSid());
			String permission = UserUtil.checkReadPermission(item);
			if (downMap != null && downMap.getStatu() != 1005) {
				return;
			}
			if (!permission.equals("1") && item.getType() == 2) {
				checkVip(permission);
			} else if (item.getAreatype() == 7) {

				// ThreadInfo ids are book sids without the 190000000 offset.
				int sid = item.getSid() - 190000000;
				ThreadInfo threadInfo = AppContext.getDaoSession().queryBuilder(ThreadInfo.class).where(ThreadInfoDao.Properties.Id.eq(sid)).build().unique();
				if (threadInfo != null) {
					String filePath = threadInfo.getFielPath();
					File file = new File(filePath);
					if (file.exists()) {
						long finished = threadInfo.getFinished();
						long size = threadInfo.getSize();
						if (finished == size) {
							String extName = file.getName();
							new CallOtherOpenFile().openFile(this, filePath, extName, "");
						} else {
							ToastUtil.showShort(this, "该书还未下载完成，请等待下载完成！");
						}
					}
				} else {
					// If the ThreadInfo row is missing, progress is reset and FIEL_PATH is set to
					// the "other/" path built from the book's text, through a bound argument.
					ToastUtil.showShort(this, "本书可能已被清理，请重新下载！");
					String filePath = FilePathUtils.getFilePath() + "other/" +  item.getText();
					String sql = "UPDATE THREAD_INFO set START =0,END=0, FINISHED=0,FIEL_PATH=? WHERE ID=" + sid;

					AppContext.getInstance().getDaoSession().getDatabase().execSQL(sql, new Object[]{filePath});
					listAdapter.notifyDataSetChanged();
				}
			} else {
				AppUtils.catalogClick(this, item, -1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void clickDownBook(View view, final BookInfo bookInfo) {
		if (!SystemUtils.isNetworkConnected()) {
			ToastUtil.showShort(this, this.getResources().getString(R.string.socket_error));
			return;
		}
		booksBean = DaoUtils.getBooksBean(bookInfo.getSid());
		CircleProgressBar progressBar = (CircleProgressBar) view;
		if (progressBar.getVisibility() == View.VISIBLE) {
			MData MData = new MData<>();
			if (booksBean != null && booksBean.getFormat().contains("zxd")) {
				MData.type = 1004;
			} else {
				MData.type = 52;
			}
			MData.bookInfo = bookInfo;
			EventBus.getDefault().post(MData);
		} else if (progressBar.getVisibility() == View.GONE) {
			ThreadManager.getSinglePool().execute(new Runnable() {
				@Override
				public void run() {
					try {
						List<Integer> selectBook = new ArrayList<>();
						selectBook.add(bookInfo.getSid());
						BuyVipToast toaskDialog = new BuyVipToast(BookLocalSearchActivity.this, String.valueOf(bookInfo.getSid()));
						CheckResult check = toaskDialog.checkToaskDialog(selectBook);
						booksBean = check.getBooks().get(0);
						// A download starts when the status is not "success" or the type is 0.
						// Only a successful check with a non-zero type shows the DOWN_CHEK dialog
						// on the UI thread.
						if (!check.getStatus().equals("success") || check.getType() == 0) {
							if (booksBean != null && booksBean.getFormat().contains("zxd")) {
								String ocsUrl = ApiConstants.BASE_URL + booksBean.getUrl();
								downOcs(ocsUrl, bookInfo);
							} else {
								sendDownBook(bookInfo);
							}
						} else {
							Message msg = Message.obtain();
							msg.what = DOWN_CHEK;
							msg.obj = check;
							handler.sendMessage(msg);
						}

					} catch (Exception e) {
						e.printStackTrace();
						// Only timeout and unknown-host errors reach the user, as the SOCKET_ERROR
						// toast. Every other exception is only printed.
						if (e instanceof SocketTimeoutException || e instanceof UnknownHostException) {
							Message msg = Message.obtain();
							msg.what = SOCKET_ERROR;
							handler.sendMessage(msg);
						}
					}
				}
			});
		}
	}

	/**
	 * If the book has no DownMap, a new one is built with progress 0 and status 50 and passed to
	 * the service. It is not saved here.
	 */
	public void downOcs(String ocsUrl, BookInfo bookInfo) {
		DownMap downMap = DaoUtils.getDownMap(String.valueOf(bookInfo.getSid()));

		if (downMap == null) {
			downMap = new DownMap();
			downMap.setBookid(bookInfo.getSid() + "");
			downMap.setProgess(0l);
			downMap.setStatu(50);
		}
		AppUtils.startDownOcsService(this, bookInfo, downMap, ocsUrl);
	}

	/**
	 * The download service starts only if a DownMap row exists. The row is unpaused and given
	 * status 51 first.
	 */
	public void sendDownBook(BookInfo bookInfo) {
		List<CatalogBean> catalogBeans = AppContext.getDaoSession().queryBuilder(CatalogBean.class).where(CatalogBeanDao.Properties.Booksid.eq(bookInfo.getSid())).list();
		List<AltesDataBean> altesDataBeans = AppContext.getDaoSession().queryBuilder(AltesDataBean.class).where(AltesDataBeanDao.Properties.Bookid.eq(bookInfo.getSid())).list();
		DownMap downMap = AppContext.getDaoSession().queryBuilder(DownMap.class).where(DownMapDao.Properties.Bookid.eq(bookInfo.getSid())).build().unique();
		if (downMap != null) {
			downMap.setPause(false);
			downMap.setStatu(51);
			AppUtils.startDownGmlService(this, bookInfo, downMap, catalogBeans, altesDataBeans);
		}
	}

	@Override
	public void setBookData(List<BookInfo> data) {
		if (selectBook == null) {
			selectBook = new HashMap<>();
		}
		List<BookInfo> depicate = new ArrayList<>();
		for (BookInfo bookInfo : data) {
			for (BookInfo book : bookList) {
				if (bookInfo.getSid() == book.getSid()) {
					depicate.add(bookInfo);
				}
			}
		}

		data.removeAll(depicate);
		Message msg = new Message();
		msg.what = MSG_INIT;
		msg.obj = data;
		handler.handleMessage(msg);
	}

	/**
	 * A positive size hides the history and shows the results. A size of 0 runs MSG_EMPTY
	 * synchronously.
	 */
	private void showView(int size) {
		if (size > 0) {
			scrollView.setVisibility(View.GONE);
			mFlowLayout.setVisibility(View.GONE);
			showComp(multiStateView);
		} else {
			Message msg = new Message();
			msg.what = MSG_EMPTY;
			handler.handleMessage(msg);
		}
	}

	@Override
	public void setBookContentData(Object data) {
		searchResults = (HashMap<BookInfo, List<?>>) data;
		List<BookInfo> list = new ArrayList<>();
		for (BookInfo bookInfo : searchResults.keySet()) {
			list.add(bookInfo);
		}
		searchResultsAll.putAll(searchResults);

		List<BookInfo> depicate = new ArrayList<>();
		for (BookInfo bookInfo : list) {
			for (BookInfo book : bookList) {
				if (bookInfo.getSid() == book.getSid()) {
					depicate.add(bookInfo);
				}
			}
		}
		list.removeAll(depicate);
		Message msg = new Message();
		msg.what = SEARCH_RESULT_IN_CONTENT;
		msg.obj = list;
		handler.handleMessage(msg);

	}

	@Override
	public void setMoreData(List<BookInfo> data) {
		List<BookInfo> depicate = new ArrayList<>();
		for (BookInfo bookInfo : data) {
			for (BookInfo book : bookList) {
				if (bookInfo.getSid() == book.getSid()) {
					depicate.add(bookInfo);
				}
			}
		}
		data.removeAll(depicate);
		if (data.size() > 0) {
			Message msg = new Message();
			msg.what = MSG_MORE;
			msg.obj = data;
			handler.handleMessage(msg);
		} else
			handler.sendEmptyMessage(MSG_STOP_MORE);
	}

	/**
	 * 隐藏软键盘
	 */
	private void hideInputMethod() {
		//隐藏搜索框软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(etSearch, InputMethodManager.SHOW_FORCED);
		imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0); //强制隐藏键盘
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		hideInputMethod();
		return false;
	}

	/**
	 * The loading state is shown before the blank-key check. The history is upserted: a new
	 * keyword gets a row with SEARCH_TYPE 0, and a known keyword only has its CREATE_DATA
	 * refreshed.
	 */
	private void searchBook(boolean bookItem) {
		hideBottomPop();
		showLoding(multiStateView);
		key = etSearch.getText().toString().trim();

		if (key.isEmpty()) {
			return;
		}

		BookSearchInfo uniqueInfo = AppContext.getInstance().getDaoSession().getBookSearchInfoDao().queryBuilder()
				.where(BookSearchInfoDao.Properties.KeyWord.eq(key),
						BookSearchInfoDao.Properties.SearchType.eq(0)).limit(1).offset(0).build().unique();
		if (uniqueInfo == null) {
			BookSearchInfo info = new BookSearchInfo();
			info.setKeyWord(key);
			info.setCreateData(AppContext.getInstance().nowTime());
			info.setSearchType(0);
			AppContext.getInstance().getDaoSession().insert(info);
		} else {
			AppContext.getInstance().getDaoSession()
					.getDatabase().execSQL("update BOOK_SEARCH_INFO set CREATE_DATA = ? where KEY_WORD = ? and SEARCH_TYPE = 0",
							new Object[]{AppContext.getInstance().nowTime(), key});

		}

		if (bSearchStyle) {
			pageIndex = 1;
			presenter.bookSearchReault(key, pageIndex);
		} else {
			// Content mode takes a fresh snapshot of every book. The timer then works through this
			// snapshot in slices of five.
			bookListAll = new ArrayList<>();

			bookListAll.addAll(presenter.getAllBooks(bookItem));
			if (bookListAll.size() > 0) {
				// A running timer is cancelled, so the new keyword is scanned from batch 1.
				timerCancel();
				if (timer == null) {
					// Starting from 0 means the first tick's increment gives batch 1, which starts
					// at index 0.
					pageIndex = 0;
					timer = new Timer();
					// 每秒检索下一批 5 本书的内容
					task = new TimerTask() {
						@Override
						public void run() {
							pageIndex++;
							ThreadManager.getShortPool().execute(new Runnable() {
								@Override
								public void run() {
									List<BookInfo> cacheListAll = new ArrayList<>();
									int start, end;
									// With 12 books: tick 1 covers 0–5, tick 2 covers 5–10, tick 3
									// covers 10–12. Tick 4 starts at 15, which is 12 or more, so
									// it queues TIMER_CANCEL.
									end = pageIndex * 5 >= bookListAll.size() ? bookListAll.size() : pageIndex * 5;
									start = (pageIndex - 1) * 5 >= 0 ? (pageIndex - 1) * 5 : 0;
									if (start < bookListAll.size()) {
										cacheListAll.addAll(bookListAll.subList(start, end));
										presenter.bookSearchContentResult(key, cacheListAll);
									} else {
										//停止定时器搜索
										handler.sendEmptyMessage(TIMER_CANCEL);
									}
								}
							});
						}
					};
					// The first run is immediate, and the task then repeats every 1000 ms until
					// timerCancel.
					if (timer != null && task != null)
						timer.schedule(task, 0, 1000);
				}
				// The search and mode buttons stay disabled until a content batch shows results or
				// the scan is found to be finished.
				notifyCount = 0;
				titleRight.setEnabled(false);
				searchStyle.setEnabled(false);
			} else {

				Message msg = new Message();
				msg.what = MSG_EMPTY;
				handler.handleMessage(msg);
			}
		}

	}

	private void checkVip(String s) {
		BuyVipToast.checkVip(this, s);
	}

	/**
	 * A cancelled java.util.Timer cannot schedule again, so the timer is nulled and searchBook
	 * builds a new one. task keeps its value.
	 */
	private void timerCancel() {
		if (timer != null && task != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (voice != null) voice.destory();

		// The timer is stopped through a queued message rather than by a direct call.
		handler.sendEmptyMessage(TIMER_CANCEL);
		titleRight.setEnabled(true);
		searchStyle.setEnabled(true);
		if (voice != null) voice.destory();
	}

	@Override
	public void onBackPressed() {
		// While the selection bar is open, Back closes it and reruns the search instead of leaving
		// the screen.
		if (ll_bottom.getVisibility() == View.VISIBLE) {
			timerCancel();
			initData();
			hideBottomPop();
		} else
			finish();
	}

	/**
	 * Acts only while the bar is visible. It then hides the checkboxes and empties the selection,
	 * creating selectBook if it is null.
	 */
	private void hideBottomPop() {
		if (ll_bottom.getVisibility() == View.VISIBLE) {
			ll_bottom.setVisibility(View.GONE);
			listAdapter.showCheckBox(false);
			if (selectBook != null) {
				selectBook.clear();
			} else {
				selectBook = new HashMap<>();
			}
			listAdapter.setSelectBook(selectBook);
			listAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 删除数据
	 */
	private void deleteBook() {
		// For each selected sid, the read schedule is reset and the shelf row is removed. The
		// BookInfo rows are then sent as event 101, which onEventMainThread handles with the file
		// and table cleanup.
		if (selectBook.size() == 0) {
			ToastUtil.showShort(AppContext.getInstance(), "请选择书籍");
			return;
		}

		try {
			List<BookInfo> list = new ArrayList<>();
			for (Integer sid : selectBook.keySet()) {

				String sql2 = "update BOOK_INFO  set READ_SCHEDULE = 0 where sid =" + sid;
				AppContext.getInstance().getDaoSession().getDatabase().execSQL(sql2);
				String sql3 = "delete from BOOK_SHELF_INFO where BOOK_SID =" + sid;
				AppContext.getInstance().getDaoSession().getDatabase().execSQL(sql3);

				BookInfo uniqueBook = DaoUtils.uniqueBookInfo(String.valueOf(sid));
				list.add(uniqueBook);
			}
			// updateThread dismisses the dialog once the deletion has finished.
			MData data = new MData();
			data.type = 101;
			data.data = list;
			EventBus.getDefault().post(data);
		} catch (Exception e) {
			e.printStackTrace();
			deleteDialog.dismiss();
		}
	}

	private void addFavorite(int value) {
		// Limits 1 and 2 pass the whole selection to the presenter. Any other value shows a toast.
		if (value == 1 || value == 2) {
			presenter.addFavorite(getSupportFragmentManager(), selectBook);
		} else {
			ToastUtil.showShort(this, "没有开通云收藏功能");
		}
	}
}
