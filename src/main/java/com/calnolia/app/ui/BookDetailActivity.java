/*
 * Shows one book's detail screen: cover, metadata, a catalog preview of up to ten entries with a
 * link to the full catalog, an optional banner ad, and a main button that drives both downloading
 * and reading. The book arrives as an Intent extra, or later through setNewBook.
 * BookDetailPresenter answers through the IBookDetailView callbacks, and blocking checks run on
 * ThreadManager's single pool. Results come back to the screen as Message codes handled in
 * handler(Message), or as MData events on EventBus. The main button's current label doubles as
 * download state, and down, downAndRead and setBookMsgView all branch on that text.
 */
package com.calnolia.app.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;
import com.ta.utdid2.android.utils.NetworkUtils;
import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.base.app.ThreadManager;
import com.calnolia.app.app.Url;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.entity.AltesDataBean;
import com.calnolia.base.bean.gen.AltesDataBeanDao;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.BookShelfInfo;
import com.calnolia.base.bean.entity.CatalogBean;
import com.calnolia.base.bean.gen.CatalogBeanDao;
import com.calnolia.base.bean.entity.ContentBean;
import com.calnolia.base.bean.gen.ContentBeanDao;
import com.calnolia.base.bean.entity.NightModeInfo;
import com.calnolia.base.bean.entity.UserInfo;
import com.calnolia.base.bookdown.DownMap;
import com.calnolia.app.interfaces.NoDoubleClickListener;
import com.calnolia.app.presenter.BookDetailPresenter;
import com.calnolia.app.ui.adapter.BookCatalogAdapter;
import com.calnolia.app.ui.bookread.BookReadFragment;
import com.calnolia.app.ui.view.IBookDetailView;
import com.calnolia.app.utils.AppUtils;
import com.calnolia.app.utils.ChangeThemeUtil;
import com.calnolia.app.utils.CheckHostoryBook;
import com.calnolia.app.utils.PinyinUtils;
import com.calnolia.app.utils.SPUtil;
import com.calnolia.app.utils.ShareSDKUtil;
import com.calnolia.base.utils.SystemUtils;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.app.utils.UserUtil;
import com.calnolia.app.utils.payutils.BuyVipToast;
import com.calnolia.app.widget.MyListView;
import com.calnolia.app.widget.MySwipeRefreshLayout;
import com.calnolia.app.widget.ProgressBtn;
import com.calnolia.app.widget.ShowBookHostoryDialog;

import java.io.IOException;
import java.io.Serializable;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements IBookDetailView so the presenter can push catalog state, image data and a replacement
 * book back. showData is the entry into the download-or-read flow.
 */
public class BookDetailActivity extends BaseActivity implements IBookDetailView{

	@Bind(R.id.title_left)
	ImageView titleLeft;
	@Bind(R.id.title_text)
	TextView titleText;
	@Bind(R.id.title_right)
	ImageView titleRight;

	@Bind(R.id.bookdetail_img)
	SimpleDraweeView bookdetailImg;
	@Bind(R.id.book_name)
	TextView bookName;
	@Bind(R.id.view_major)
	TextView bookMajor; 
	@Bind(R.id.view_num)
	LinearLayout view_num;
	@Bind(R.id.book_num)
	TextView bookNum; 
	@Bind(R.id.view_size)
	LinearLayout view_size;
	@Bind(R.id.book_size)
	TextView bookSize; 
	@Bind(R.id.book_date)
	TextView bookDate;
	@Bind(R.id.start_reading)
	ProgressBtn startReading;
	@Bind(R.id.add_booksheif)
	TextView addBooksheif;

	@Bind(R.id.catalogreview_radiogroup)
	RadioGroup catalogReviewRadiogroup;
	@Bind(R.id.catalog_layout)
	LinearLayout catalogLayout;
	@Bind(R.id.bookdetail_catalog_listview)
	MyListView bookdetailCatalogListView;
	@Bind(R.id.catalog_progressbar)
	LinearLayout catalog_progressbar;
	@Bind(R.id.catalog_not)
	TextView catalog_not;
	@Bind(R.id.catalog_failed)
	TextView catalog_failed;

	@Bind(R.id.bookdetail_review_listview)
	MyListView bookdetailReviewListView;

	@Bind(R.id.chosen_recyclerview)
	RecyclerView chosenRecyclerView;
	@Bind(R.id.mySwipeRefreshLayout)
	MySwipeRefreshLayout mySwipeRefreshLayout;

	@Bind(R.id.disuse)
	ImageView disuse;
	@Bind(R.id.show_hostory)
	TextView show_hostory;
	@Bind(R.id.bannerContainer)
	FrameLayout bannerContainer;
	@Bind(R.id.clear_ad)
	TextView clear;
	@Bind(R.id.ad_container)
	RelativeLayout ad_container;

	/**
	 * Codes for handler(Message). The switch there also handles the literal codes 5 to 9 and 16,
	 * so any new code must avoid all of these values.
	 */
	private final int MSG_READ = 0;
	private final int MSG_CATALOG = 1;
	private final int MSG_SHARE_COMPLETE = 2;
	private final int MSG_SHARE_ERROR = 3;
	private final int MSG_UPDATEUI = 16;

	/**
	 * The book being shown. It is replaced by setNewBook and read by most methods here, so it must
	 * be set before initView or setBookMsgView runs.
	 */
	private BookInfo bookInfo;
	private String searchKeyword;

	private String isReadPermission = "";
	private Button btn_loadmore;

	private LinearLayout headView;
	BookDetailPresenter detailPresenter;
	BookCatalogAdapter mCatalogAdapter;
	/**
	 * The adapter's backing list, holding at most the first ten entries of allCatalog.
	 */
	List<CatalogBean> mCatalogDatas;
	/**
	 * The full catalog from the last MSG_CATALOG; sendDown uses its size as the download count and
	 * posts it as the chapter list.
	 */
	private List<CatalogBean> allCatalog = new ArrayList<>();

	/**
	 * Image data supplied by setBookImgId. It starts as an empty list, and that is what sendDown
	 * posts for type 0 books, which skip the image fetch.
	 */
	private List<AltesDataBean> altesDataBeen = new ArrayList<>();
	@Override
	protected int getLayoutView() {
		return R.layout.activity_bookdetail;
	}

	@Override
	protected void handler(Message message) {
		switch (message.what) {
		case MSG_READ:
			// arg1 carries a percentage. Only the exact value 100 switches the label to 立即阅读 and
			// opens the reader.
			int progress = message.arg1;
			startReading.setProgress(progress);
			if (progress == 100) {

				startReading.setText("立即阅读");
				toBookReadActivity();
			}
			break;
		// The full list is copied into allCatalog, and only a preview goes to the adapter. With 25
		// entries the first 10 are shown and the load-more footer becomes visible; with exactly 10
		// all 10 are shown and the footer stays hidden, because the test is strictly greater than
		// 10.
		case MSG_CATALOG:
			Bundle bundle = message.getData();
			List<CatalogBean> catalogList = (List<CatalogBean>) bundle.getSerializable("catalogList");
			allCatalog.clear();
			allCatalog.addAll(catalogList);
			mCatalogDatas.clear();
			if (allCatalog.size() > 10){
				headView.setVisibility(View.VISIBLE);
				for (int i = 0 ; i < 10; i++) {
					mCatalogDatas.add(allCatalog.get(i));
				}
			} else {
				headView.setVisibility(View.GONE);
				mCatalogDatas.addAll(allCatalog);
			}
			mCatalogAdapter.notifyDataSetChanged();
			hideCatalogProgressBar();
			break;
		case MSG_SHARE_COMPLETE:
			new BuyVipToast(this).showShareSuccessScore(this);
			break;
		case MSG_SHARE_ERROR:
			// The error is matched by the exception's simple class name as a string, so any other
			// class name, a subclass included, gets the generic failure toast.
			if ("QQClientNotExistException".equals(message.obj.getClass().getSimpleName())) {
				ToastUtil.showShort(this, "分享失败，QQ空间版本过低或者没有安装，需要升级或安装QQ空间才能使用！");
			} else {
				ToastUtil.showShort(this, "分享失败");
			}
			break;
		// A null obj means there was no stored download record, so a zero-progress record is built
		// for this book. Either way status 50 is forced, which updateUI shows as the 等待 label.
		case MSG_UPDATEUI:
			DownMap downMap = (DownMap) message.obj;
			if (downMap == null) {
				downMap = new DownMap();
				downMap.setBookid(""+bookInfo.getSid());
				downMap.setCount(0);
				downMap.setProgess(0);
				downMap.setPause(false);
			}
			downMap.setStatu(50);
			updateUI(downMap);
			break;
		// Code 5 reports a failed download with the book title and resets the label to 立即下载, so
		// the next tap takes the membership-check branch in down.
		case 5:
			String text = bookInfo.getText();
			ToastUtil.showLong(BookDetailActivity.this,text + " 下载失败了！");
			startReading.setText("立即下载");
			startReading.invalidate();
			break;
		// Code 6 relabels the button only while a percentage is displayed and leaves every other
		// label untouched.
		case 6:
			String son_text = startReading.getText().toString();
			if (son_text.contains("%")){
				startReading.setText("暂停下载");
			}
			break;

		// Code 7 carries a CheckResult from a worker thread so the dialog is shown from here; any
		// exception is printed and not rethrown.
		case 7:
			BuyVipToast.CheckResult checkResult = (BuyVipToast.CheckResult) message.obj;
			BuyVipToast buyVipToast = new BuyVipToast(BookDetailActivity.this);
			try {
				buyVipToast.toaskDialog(checkResult);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		// Code 8 comes from checkVip, and obj is the permission string returned by
		// UserUtil.checkReadPermission.
		case 8:
			String isVip = message.obj.toString();
			BuyVipToast.checkVip(BookDetailActivity.this,isVip);

			break;
		// Code 9 is sent by the workers in down and by the shelf button's worker when a network
		// call times out, and by down also for an unknown host.
		case 9:
			ToastUtil.showShort(BookDetailActivity.this, getString(R.string.socket_error));
			break;
		}
	}

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		detailPresenter = new BookDetailPresenter(this);
		bookInfo = getIntent().getParcelableExtra("BookInfo");
		searchKeyword = getIntent().getStringExtra("searchstr");
		search = getIntent().getBooleanExtra("search", false);
		newBook = getIntent().getStringExtra("newBook");
		if (TextUtils.isEmpty(newBook)) {
			initView();
		}
		((LinearLayout) chosenRecyclerView.getParent()).setVisibility(View.GONE);
		UserInfo user = DaoUtils.getUserinf();

		// The stored AD value defaults to -1. All three user-state branches make the same choice:
		// a value of 1 builds the banner and loads it, and anything else hides the ad container.
		// getBanner must run before loadAD because it assigns bannerView.
		int ad = (int) SPUtil.get(this,"AD",-1);
		if (user != null) {
			if (user.getState() == 2 || user.getState() == 4) {
				if (ad == 1) {
					getBanner();
					bannerView.loadAD();
				} else {
					ad_container.setVisibility(View.GONE);
				}
			} else {
				if (ad == 1) {
					getBanner();
					bannerView.loadAD();
				} else {
					ad_container.setVisibility(View.GONE);
				}
			}
		} else {
			if (ad == 1) {
				getBanner();
				bannerView.loadAD();
			} else {
				ad_container.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The presenter's history list decides whether the history link shows. setCatalogView also
	 * starts the catalog load, and pull-to-refresh is switched off.
	 */
	private void initView() {
		hostoryBooks = detailPresenter.getHostoryBooks(bookInfo);
		if (hostoryBooks.size() > 0) {
			show_hostory.setVisibility(View.VISIBLE);
		} else {
			show_hostory.setVisibility(View.GONE);
		}
		setTitleView();
		setCatalogView();
		mySwipeRefreshLayout.setEnabled(false);
	}

	private void setTitleView() {
		titleText.setText(R.string.book_detail);
		titleLeft.setVisibility(View.VISIBLE);
		// Type 2 books hide the share icon with INVISIBLE, so it keeps its space in the title bar.
		if (bookInfo.getType() == 2){
			titleRight.setVisibility(View.INVISIBLE);
		} else {
			titleRight.setVisibility(View.VISIBLE);
		}
		titleLeft.setImageResource(R.drawable.ic_arrow_back_white_24dp);

		titleRight.setImageResource(R.drawable.ic_share_white_24dp);
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BookDetailActivity.this.finish();
			}
		});
		titleRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sharing needs a connection and is skipped on a fast double tap. The activity
				// handler is passed to ShareSDKUtil together with the book.
				if (!NetworkUtils.isConnected(BookDetailActivity.this)) {
					ToastUtil.showShort(BookDetailActivity.this,getString(R.string.check_net_fav));
				} else {
					if(!AppContext.isFastDoubleClick()) {
						ShareSDKUtil shareSDKUtil = new ShareSDKUtil(BookDetailActivity.this, handler);
						shareSDKUtil.shareData(bookInfo,0);
					}
				}
			}
		});
	}

	/**
	 * isAllowRead is recomputed by setBookMsgView and by event 305; newBook and search are copied
	 * from the launching Intent.
	 */
	private boolean isAllowRead = false;
	private String newBook;
	private boolean search = false;

	/**
	 * Runs on every onResume, so the button label is rebuilt from the database and the click
	 * listeners are attached again each time. The button starts enabled and is disabled again at
	 * the end when getDownenable is 0.
	 */
	private void setBookMsgView() {
		isAllowRead = true;
		readPermission(isAllowRead);
		try {
			// The cover is requested at 160 by 240. A failure while loading the image or checking
			// history is caught, so the text fields below are still filled.
			Uri uri = Uri.parse(Url.getThumbImageUrl(String.valueOf(bookInfo.getImgid()),"160","240"));
			bookdetailImg.setImageURI(uri);
			boolean checkHostoryBook = CheckHostoryBook.checkHostoryBook(bookInfo.getSid(),bookInfo.getGroupid());
			if (checkHostoryBook) {
				disuse.setVisibility(View.VISIBLE);
			} else {
				disuse.setVisibility(View.GONE);
			}
			ChangeThemeUtil.setImageNight(bookdetailImg);

		} catch (Exception e) {
			e.printStackTrace();
		}
		bookName.setText(bookInfo.getText());
		String catalogname = bookInfo.getCatalogname();
		// An empty optional field hides its view; for the version and size values the whole
		// surrounding row is hidden, not just the text.
		if (catalogname != null && catalogname.length() > 0 ) {
			bookMajor.setText(catalogname);
		} else {
			bookMajor.setVisibility(View.GONE);
		}

		String versionname = bookInfo.getVersionname();
		if (versionname != null && versionname.length() > 0 ) {
			bookNum.setText(versionname);
		} else {
			view_num.setVisibility(View.GONE);
		}
		String size = bookInfo.getSize();
		if (size != null && size.length() > 0) {
			bookSize.setText(size);
		} else {
			view_size.setVisibility(View.GONE);
		}
		// The local database copy's import flag replaces the Intent's, because later branches
		// treat import values 1 and 2 as readable without a download.
		BookInfo book = DaoUtils.uniqueBookInfo(String.valueOf(bookInfo.getSid()));
		if (book != null) {
			bookInfo.setIsImport(book.getIsImport());
		}
		// ishost records whether the book is already on the shelf; both branches below require it
		// before showing 立即阅读.
		BookShelfInfo bookShelfInfo = DaoUtils.uniqueBookShelfInfo(String.valueOf(bookInfo.getSid()));
		boolean ishost = false;
		if (bookShelfInfo != null) {
			ishost = true;
		}

		// For a stored record not at status 100, progress and label follow the status: 52 shows
		// 暂停, 50 shows 等待, 55 shows 重新下载, and 51 shows 暂停 only as the inline note states. If
		// getProgress returns 40 and 80, 4000/80 gives 50; a count of 0 skips the division and
		// leaves 0.
		DownMap downMap = DaoUtils.getDownMap(bookInfo.getSid());
		if (downMap != null) {
			if (downMap.getStatu() != 100) {
				int progress = 0;
				if (downMap.getCount() != 0) {
					progress = ToolsUtil.getProgress(downMap.getProgess())*100/ToolsUtil. getProgress(downMap.getCount()) ;
				}
				startReading.setProgress(progress);
				if (downMap.getStatu() == 52) {
					startReading.setText("暂停");
				} else if (downMap.getStatu() == 50) {
					startReading.setText("等待");
				} else if (downMap.getStatu() == 55) {
					startReading.setText("重新下载");
				} else if (downMap.getStatu() == 51 ) {
					String state = AppContext.downLoadMap.get(bookInfo.getSid());
					if (TextUtils.isEmpty(state)) { //不处于下载任务里面
						startReading.setText("暂停");
					}
				}
			} else {
				// At status 100, 立即阅读 is shown only for a shelved book that is either imported or
				// has a count equal to its progress; otherwise the label keeps its layout default.
				if (ishost) {
					if (bookInfo.getIsImport() == 1 || bookInfo.getIsImport() == 2) {
						startReading.setText("立即阅读");
					} else {
						if (downMap.getCount() == downMap.getProgess() && downMap.getStatu() == 100) {
							startReading.setText("立即阅读");
						}
					}
				}
			}
		} else {
			// With no record, a shelved book is readable if it is imported, or if it has at least
			// one catalog row and at least as many content rows as catalog rows. For example, 12
			// and 12 qualifies, while 12 catalog rows against 11 content rows leaves the label
			// unchanged.
			if (ishost) {
				List<CatalogBean> catalogBeen = AppContext.getInstance().getDaoSession().queryBuilder(CatalogBean.class)
						.where(CatalogBeanDao.Properties.Booksid.eq(bookInfo.getSid())).list();
				List<ContentBean> contentBeen = AppContext.getInstance().getDaoSession().queryBuilder(ContentBean.class)
						.where(ContentBeanDao.Properties.Booksid.eq(bookInfo.getSid())).list();
				if (bookInfo.getIsImport() == 1 || bookInfo.getIsImport() == 2) {
					startReading.setText("立即阅读");
				} else if (catalogBeen.size() >= 1 && catalogBeen.size() <= contentBeen.size()){
					startReading.setText("立即阅读");
				}
			}
		}
		// A book with downenable 0 gets a disabled button whatever label was chosen above.
		if (bookInfo.getDownenable() == 0) {
			readPermission(false);
		}
		// A tap first goes through the base class request for external-storage write permission,
		// using the tip set in askMultiplePermission.
		startReading.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View view) {
				askMultiplePermission();
			}
		});
		addBooksheif.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View view) {
				// The shelf button first asks for phone-state permission with request code 200.
				// After a grant the user must tap again, because onRequestPermissionsResult only
				// shows a toast.
				if (ContextCompat.checkSelfPermission(BookDetailActivity.this,
						Manifest.permission.READ_PHONE_STATE)
						!= PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(BookDetailActivity.this,
							new String[]{Manifest.permission.READ_PHONE_STATE},
							200);
				} else {
					if (! SystemUtils.isNetworkConnected()) {
						ToastUtil.showShort(BookDetailActivity.this, getResources().getString(R.string.socket_error));
						return;
					}
					// checkToaskDialog can throw SocketTimeoutException, so it runs on the single
					// pool. Its outcome returns to the UI as handler message 7 or 9, or as a
					// reader launch.
					ThreadManager.getSinglePool().execute(new Runnable() {
						@Override
						public void run() {
							try {
								// Type 0 books open the online reader without a check. For other
								// types, success with a non-zero type shows the dialog, a
								// non-success status is only logged, and success with type 0 opens
								// the reader.
								if (bookInfo.getType() == 0){
									Intent intent = new Intent(BookDetailActivity.this, OnlineReaderActivity.class);
									intent.putExtra("bookid", String.valueOf(bookInfo.getSid()));
									intent.putExtra("bookName", String.valueOf(bookInfo.getText()));
									startActivity(intent);
								} else {
									List<Integer> sids = new ArrayList<>();
									sids.add(bookInfo.getSid());
									BuyVipToast buyVipToast = new BuyVipToast(BookDetailActivity.this);
									buyVipToast.setRead(1);
									BuyVipToast.CheckResult checkResult = buyVipToast.checkToaskDialog(sids);
									if (checkResult.getStatus().equals("success") && checkResult.getType() != 0) {
										Message message = Message.obtain();
										message.what = 7;
										message.obj = checkResult;
										handler.sendMessage(message);
									} else if (!checkResult.getStatus().equals("success")) {
										Log.e("checkResult:","服务器解析失败！");
									} else {

										Intent intent = new Intent(BookDetailActivity.this, OnlineReaderActivity.class);
										intent.putExtra("bookid", String.valueOf(bookInfo.getSid()));
										intent.putExtra("bookName", String.valueOf(bookInfo.getText()));
										startActivity(intent);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								if (e instanceof SocketTimeoutException) {
									Message message = Message.obtain();
									message.what = 9;
									handler.sendMessage(message);
								}
							}
						}
					});
				}
			}
		});

		show_hostory.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View view) {
				showHostoryDialog();
			}
		});
	}

	/**
	 * The guards below run in a fixed order: offline state, catalog failed, catalog still loading,
	 * download running, download waiting. Only after all of them does the background work start.
	 */
	private void down() {
		// Offline taps are refused unless the label is 立即阅读, because opening an already downloaded
		// book needs no network.
		if (!SystemUtils. isNetworkConnected()) {
			if (!startReading.getText().equals("立即阅读")) {
				ToastUtil.showShort(BookDetailActivity.this, getResources().getString(R.string.socket_error));
				return;
			}
		}
		// A download needs the catalog, because sendDown uses its size and rows. Failed-and-idle
		// retries the load and stops; loading-and-not-failed just asks the user to wait.
		if (catalog_failed.getVisibility() == View.VISIBLE && catalog_progressbar.getVisibility() == View.GONE) {
			ToastUtil.showShort(BookDetailActivity.this,"数据加载中,请稍后！");
			try {
				detailPresenter.initCatalogData(bookInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}
		if (catalog_failed.getVisibility() == View.GONE && catalog_progressbar.getVisibility() == View.VISIBLE) {
			ToastUtil.showShort(BookDetailActivity.this,"数据加载中,请稍后！");
			return;
		}
		// A percentage in the label means a download is running, so the tap posts MData type 52
		// for this book instead of starting another download.
		if (startReading.getText().toString().indexOf("%") != -1) {
			MData mData = new MData();
			mData.type = 52;
			mData.bookInfo = bookInfo;
			EventBus.getDefault().post(mData);
			return;
		}
		if (startReading.getText().toString().indexOf("等待") != -1) {
			return;
		}
		ThreadManager.getSinglePool().execute(new Runnable() {
			@Override
			public void run() {
				try {
					// Only the 立即下载 and 暂停 labels go through the membership check first; every
					// other label goes straight to downAndRead. downAndRead therefore runs on the
					// pool thread and sends its UI work through handler.
					if (startReading.getText().toString().indexOf("立即下载") != -1|| startReading.getText().toString().indexOf("暂停") != -1) {
						List<Integer> sids = new ArrayList<>();
						sids.add(bookInfo.getSid());
						BuyVipToast.CheckResult checkResult = new BuyVipToast(BookDetailActivity.this).checkToaskDialog(sids);
						if (checkResult.getStatus().equals("success") && checkResult.getType() != 0) {
							Message message = Message.obtain();
							message.what = 7;
							message.obj = checkResult;
							handler.sendMessage(message);
						} else {
							downAndRead();
						}
					} else {
						downAndRead();
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (e instanceof SocketTimeoutException || e instanceof UnknownHostException) {
						Message message = Message.obtain();
						message.what = 9;
						handler.sendMessage(message);
					}
				}
			}
		});
	}
	
	/**
	 * The tip is the message used when write permission to external storage is refused.
	 */
	private void askMultiplePermission() {
		String tip = "文件读写权限被拒绝，无法下载规范资源！";
		askMultiplePermission(tip,Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	List<BookInfo> hostoryBooks;
	/**
	 * Lists the history versions gathered in initView. Picking one starts a new detail screen for
	 * that book and dismisses the dialog, while this screen stays underneath.
	 */
	private void showHostoryDialog() {
		final ShowBookHostoryDialog dialog=new ShowBookHostoryDialog(BookDetailActivity.this, R.style.hostory_book);
		dialog.setData(hostoryBooks);
		dialog.show();
		dialog.setClickListenerInterface(new ShowBookHostoryDialog.ClickListenerInterface() {

			@Override
			public void startAction(BookInfo bookInfo) {
				Intent intent = new Intent(getBaseContext(),BookDetailActivity.class);
				intent.putExtra("BookInfo",bookInfo);
				startActivity(intent);
				dialog.dismiss();
			}
		});
	}

	@Override
	public void toBookReadActivity() { // 判断有无阅读权限
		if (!isFinishing()) {
			String permission = UserUtil.checkReadPermission(bookInfo);
			if (!permission.equals("1") && bookInfo.getType() == 2) {
				checkVip(permission);
				return;
			}
			try {
				Intent intent = new Intent(this, BookReadFragment.class);
				BookInfo book = DaoUtils.uniqueBookInfo(String.valueOf(bookInfo.getSid()));
				Bundle bundle = new Bundle();
				if (book != null && (book.getIsImport() == 1 || book.getIsImport() == 2)) {
					bundle.putParcelable("bookinfo", book);
				} else {
					bundle.putParcelable("bookinfo", bookInfo);
				}
				intent.putExtra("bookinfo", bundle);
				intent.putExtra("isCatalog", false);
				intent.putExtra("isNightMode", AppContext.isNightMode);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void showCatalogProgressBar() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				catalog_progressbar.setVisibility(View.VISIBLE);
				bookdetailCatalogListView.setVisibility(View.GONE);
				catalog_failed.setVisibility(View.GONE);
				catalog_not.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void hideCatalogProgressBar() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				catalog_progressbar.setVisibility(View.GONE);
				bookdetailCatalogListView.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public void showCatalogEmpty() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				catalog_progressbar.setVisibility(View.GONE);
				catalog_not.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public void showCatalogFailed() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				catalog_failed.setVisibility(View.VISIBLE);
				catalog_progressbar.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void setCatalogData(List<CatalogBean> catalogData) {
		Message message = Message.obtain();
		message.what = MSG_CATALOG;
		Bundle bundle = new Bundle();
		bundle.putSerializable("catalogList", (Serializable) catalogData);
		message.setData(bundle);
		handler.sendMessage(message);
	}

	@Override
	public void setBookImgId(List<AltesDataBean> altesDataBeen) {
		try {
			this.altesDataBeen = altesDataBeen;
			sendDown();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setNewBook(BookInfo book) {
		bookInfo = book;
		initView();
	}

	/**
	 * Runs on the pool thread started in down. It shows the waiting state, resumes a paused
	 * download, or shelves the book and then either opens it or starts a download.
	 */
	private void downAndRead() {
		DownMap downMap = null;
		downMap = DaoUtils.getDownMap(bookInfo.getSid());

		List<CatalogBean> catalogBeen = AppContext.getInstance().getDaoSession().queryBuilder(CatalogBean.class)
				.where(CatalogBeanDao.Properties.Booksid.eq(bookInfo.getSid())).list();

		// Only a book that is not imported, not labelled readable and not finished gets the
		// waiting state posted.
		if (bookInfo.getIsImport() != 1 && bookInfo.getIsImport() != 2 &&
				!startReading.getText().toString().contains("立即阅读") && (downMap == null || downMap.getStatu() != 100)) {
			DownMap shown = null;
			if (downMap != null) {
				// The handler gets its own copy, so its status change does not reach the record
				// posted below.
				shown = new DownMap();
				shown.setBookid(""+bookInfo.getSid());
				shown.setCount(downMap.getCount());
				shown.setProgess(downMap.getProgess());
				shown.setPause(false);
			}
			Message message = Message.obtain();
			message.what = MSG_UPDATEUI;
			message.obj = shown;
			handler.sendMessage(message);
		}
		// The 暂停 and 重新下载 labels resume from the stored record. The record is reset to unpaused
		// status 51 and posted as MData 51 with the catalog and image rows read from the database,
		// and the method returns.
		if (startReading.getText().toString().contains("暂停") || startReading.getText().toString().contains("重新下载")) {
			List<AltesDataBean> altesList = AppContext.getInstance().getDaoSession().queryBuilder(AltesDataBean.class)
					.where(AltesDataBeanDao.Properties.Bookid.eq(bookInfo.getSid())).list();
			downMap.setPause(false);
			downMap.setStatu(51);
			MData mData = new MData();
			mData.type = 51;
			mData.bookInfo = bookInfo;
			mData.bookInfos = catalogBeen;
			mData.altes = altesList;
			mData.downMap = downMap;
			EventBus.getDefault().post(mData);
			return;
		}

		// With no catalog rows in the database nothing can be downloaded; the toast is posted back
		// through handler, because this method runs off the UI thread.
		if (catalogBeen.size() < 1) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					ToastUtil.showShort(BookDetailActivity.this, "本书数据不完整，请反馈客服");
				}
			});
			return;
		}
		// On first use the title's pinyin is written to the BOOK_INFO row, using the second
		// converter when the first gives an empty string. A shelf record is then inserted and
		// MData type 106 is posted.
		BookShelfInfo bookShelfInfo = DaoUtils.uniqueBookShelfInfo(String.valueOf(bookInfo.getSid()));
		PinyinUtils pinyinUtils = new PinyinUtils(this);
		if (bookShelfInfo == null) {
			String pinyin = pinyinUtils.convertChineseToPinyin(bookInfo.getText());
			if (pinyin.isEmpty()) {
				pinyin = pinyinUtils.ToPinYinString(bookInfo.getText());
			}
			String sql = "update BOOK_INFO set pinyin = ? where sid = ?";
			AppContext.getInstance().getDaoSession().getDatabase().execSQL(sql, new Object[]{pinyin, bookInfo.getSid()});
			BookShelfInfo newShelfInfo = new BookShelfInfo("", 1,"", bookInfo.getSid(), 1, ToolsUtil.getCurrentTime()
					, bookInfo.getCatalogsid(),0, ToolsUtil.getAppVersionCode(),0);
			AppContext.getInstance().getDaoSession().getBookShelfInfoDao().insertInTx(newShelfInfo);
			MData mData = new MData();
			mData.type = 106;
			EventBus.getDefault().post(mData);
		}
		// && binds tighter than ||, so import value 2 opens the reader on its own, while value 1
		// also needs a shelf record with downloadstate 1. That shelf record is the one read before
		// the insertion above.
		if (bookInfo.getIsImport() == 1 && bookShelfInfo != null && bookShelfInfo.getDownloadstate() == 1
				|| bookInfo.getIsImport() == 2) {
			toBookReadActivity();
		} else {
			// A finished download opens the reader. Otherwise a type 0 book downloads directly,
			// and other types fetch images first, after which setBookImgId carries on into
			// sendDown.
			if (downMap != null && downMap.getStatu() == 100 && downMap.getCount() == downMap.getProgess()) {
				toBookReadActivity();
			} else {
				if (bookInfo.getType() == 0){
					sendDown();
				} else {
					detailPresenter.getBookImages(bookInfo);
				}

			}
		}
	}

	/**
	 * Builds a fresh status 51 record whose count is the catalog size, so 120 entries give a count
	 * of 120 with progress 0. The record is stored only when none exists, but the posted event
	 * carries the new record in either case.
	 */
	private void sendDown() {
		DownMap mDownMap = new DownMap();
		mDownMap.setBookid(""+bookInfo.getSid());
		mDownMap.setCount(allCatalog.size());
		mDownMap.setProgess(0);
		mDownMap.setPause(false);
		mDownMap.setStatu(51);

		DownMap db = DaoUtils.getDownMap(bookInfo.getSid());
		if (db == null) {
			AppContext.getInstance().getDaoSession().insert(mDownMap);
		}
		MData mData = new MData();
		mData.type = 51;
		mData.bookInfo = bookInfo;
		mData.bookInfos = allCatalog;
		mData.altes = altesDataBeen;
		mData.downMap = mDownMap;
		EventBus.getDefault().post(mData);
	}

	/**
	 * Progress uses the same integer formula as setBookMsgView. Status 55 also resets the record
	 * to progress 0 and paused, and saves it through DownMapDao. The final check reads the
	 * button's own progress, so 100 switches to reading whatever the status was.
	 */
	private void updateUI(DownMap downMap) {
		int progress = 0;
		if (downMap.getCount() != 0) {
			progress = ToolsUtil.getProgress(downMap.getProgess())*100/ToolsUtil. getProgress(downMap.getCount()) ;
		}
		startReading.setProgress(progress);
		if (downMap.getStatu() == 52) {
			startReading.setText("暂停");
		} else if (downMap.getStatu() == 50) {
			startReading.setText("等待");
		} else if (downMap.getStatu() == 55) {
			startReading.setText("重新下载");
			downMap.setProgess(0);
			downMap.setPause(true);
			AppContext.getInstance().getDaoSession().getDownMapDao().update(downMap);
		}
		if (startReading.getProgress() == 100) {
			startReading.setText("立即阅读");
			toBookReadActivity();
		}
	}

	/**
	 * Creates the preview adapter and the load-more footer, wires the catalog/review tabs and the
	 * retry notice, and then starts the first catalog load.
	 */
	private void setCatalogView() {

		mCatalogDatas = new ArrayList<>();
		mCatalogAdapter = new BookCatalogAdapter(this, mCatalogDatas, bookInfo);

		// Despite its name, headView is a list footer. It is added before setAdapter, which older
		// ListView versions require, is passed as not selectable, and stays hidden until
		// MSG_CATALOG finds more than 10 entries.
		headView = (LinearLayout)LayoutInflater.from(this).inflate(
				R.layout.lv_footer_button, null);
		btn_loadmore = (Button) headView.findViewById(R.id.btn_loadmore);
		btn_loadmore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BookDetailActivity.this, CatelogActivity.class);
				intent.putExtra("bookInfo", bookInfo);
				startActivity(intent);
			}
		});
		bookdetailCatalogListView.addFooterView(headView,null,false);
		headView.setVisibility(View.GONE);
		bookdetailCatalogListView.setAdapter(mCatalogAdapter);

		// The two radio buttons switch between the catalog and review panes, showing one and
		// hiding the other.
		catalogReviewRadiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.catalog_radiobutton) {
					if (bookdetailReviewListView.getVisibility() == View.VISIBLE) {
						bookdetailReviewListView.setVisibility(View.GONE);
					}
					catalogLayout.setVisibility(View.VISIBLE);
				} else if(checkedId == R.id.review_radiobutton) {
					if (catalogLayout.getVisibility() == View.VISIBLE) {
						catalogLayout.setVisibility(View.GONE);
					}
					bookdetailReviewListView.setVisibility(View.VISIBLE);
				}
			}
		});
		// Tapping the failed notice reloads the catalog the same way down does.
		catalog_failed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					detailPresenter.initCatalogData(bookInfo);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		try {
			detailPresenter.initCatalogData(bookInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The tapped position is passed as it is; the footer cannot be picked because it was added
		// as not selectable.
		bookdetailCatalogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AppUtils.catalogClick(BookDetailActivity.this,bookInfo,position);
			}
		});
	}

	@Override
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(MData mData) {
		BookInfo book;
		switch (mData.type) {
		case 53:
			DownMap downMap = mData.downMap;
			book = mData.bookInfo;
			if (book.getSid() == bookInfo.getSid()) {
				int progress = ToolsUtil.getProgress(downMap.getProgess())*100/ToolsUtil. getProgress(downMap.getCount());
				if (progress == 100) {
					downMap.setStatu(100);
				}
				updateUI(downMap);
			}
			break;

		case 200:
			ad_container.setVisibility(View.GONE);
			break;

		case 305:
			isAllowRead = false;
			// The button is enabled when the label is 立即阅读, or when there is a network connection.
			if (startReading.getText() != null && startReading.getText().equals("立即阅读")){
				isAllowRead = true;
			} else {
				if (SystemUtils.isNetworkConnected()) {
					isAllowRead = true;
				}
			}
			readPermission(isAllowRead);
			break;
		}
	}

	@Override
	public void showData() {
		if(!AppContext.isFastDoubleClick()) {
			down();
		}
	}

	/**
	 * An enabled button gets the night or day colours; a disabled one gets fixed greys.
	 */
	private void readPermission(boolean isAllowRead){
		if (isAllowRead) {
			startReading.setEnabled(true);
			if (AppContext.isNightMode){
				startReading.setBackgroundColor(getResources().getColor(R.color.NightBlueButtonBackground));
				startReading.setTextColor(Color.parseColor("#6E828D"));
			} else {
				startReading.setBackgroundColor(getResources().getColor(R.color.AppThemeBackground));
				startReading.setTextColor(Color.parseColor("#FFFFFF"));
			}
		} else {
			startReading.setBackgroundColor(Color.parseColor("#AAAAAA"));
			startReading.setTextColor(Color.parseColor("#CFCFCF"));
			startReading.setEnabled(false);
		}
		startReading.invalidate();
	}

	/**
	 * Only a false value changes anything, greying the shelf button; true leaves its style as it
	 * is.
	 */
	private void onLineReadPermission(boolean isAllowRead) {

		if (!isAllowRead) {
			addBooksheif.setBackgroundColor(Color.parseColor("#AAAAAA"));
			addBooksheif.setTextColor(Color.parseColor("#CFCFCF"));
		}
	}

	@Override
	public void finish() {
		super.finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (isReadPermission != null) {
			isReadPermission = "-1";
		}
		boolean isNight = false;
		NightModeInfo info = null;
		try {
			info = DaoUtils.getNightModelInfo();
			if (info != null) {
				isNight = info.getNightMode().equals("true");
			}
			if (AppContext.isNightMode != isNight) {
				AppContext.isNightMode = isNight;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		setBookMsgView();
	}

	/**
	 * Sends the permission string as message 8, so BuyVipToast.checkVip runs from handler.
	 */
	private void checkVip(String permission){
		Message message = Message.obtain();
		message.what = 8;
		message.obj = permission;
		handler.sendMessage(message);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 100){
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				ToastUtil.showShort(this,"已获取SD卡读写权限");
			} else {
				ToastUtil.showShort(this,"权限已被拒绝,您将无法下载资源！");
			}
		}
		if (requestCode == 200){
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
				ToastUtil.showShort(this,"可以下载资源或者在线阅读了");
			} else {
				ToastUtil.showShort(this,"权限已被拒绝,您将无法下载资源与在线阅读！");
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	BannerView bannerView  ;
	/**
	 * Any previous banner is removed from its container and destroyed before a new one is created.
	 * Refresh is set to 0, the listener shows the ad container on receipt and hides it when there
	 * is no ad or the ad is closed, and the new banner is added to bannerContainer.
	 */
	public BannerView getBanner() {

		if (bannerView != null) {
			bannerContainer.removeView(bannerView);
			bannerView.destroy();
		}
		bannerView = new BannerView(this, ADSize.BANNER, "YOUR_GDT_APP_ID", "YOUR_GDT_BANNER_POS_ID");

		bannerView.setRefresh(0);
		bannerView.setADListener(new AbstractBannerADListener() {

			@Override
			public void onNoAD(AdError error) {
				Log.e("AD_DEMO", error.getErrorMsg());
				ad_container.setVisibility(View.GONE);
			}

			@Override
			public void onADReceiv() {
				Log.i("AD_DEMO", "ONBannerReceive");
				ad_container.setVisibility(View.VISIBLE);
			}

			@Override
			public void onADClosed() {
				ad_container.setVisibility(View.GONE);
			}
		});
		bannerContainer.addView(bannerView);
		return bannerView;
	}

	@OnClick(R.id.clear_ad)
	public void clearAd(View view) {
		BuyVipToast.checkVipAD(BookDetailActivity.this);
	}

}
