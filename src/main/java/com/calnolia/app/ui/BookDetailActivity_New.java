/*
 * Shows one book's details, its first catalog entries and a single read/download button, and
 * drives the download or online-read flow for that book. The book comes from the intent and is
 * reloaded from the local database; with an external link only its id is known, so the screen
 * stays empty until setNewBook supplies a book. Presenter callbacks and background pool work
 * report back by posting Message codes to handler, and handler(Message) turns those codes into UI
 * changes. EventBus MData events update progress, button state and the favorite icon. bookInfo,
 * downMap, booksBean and allCatalog are read and written both on the UI thread and on pool
 * threads.
 */
package com.calnolia.app.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.orhanobut.logger.Logger;
import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.app.Url;
import com.calnolia.app.presenter.BookDetailPresenter;
import com.calnolia.app.ui.adapter.BookCatalogAdapter;
import com.calnolia.app.ui.ocs_read.OcsTipsDialogFragment;
import com.calnolia.app.ui.view.IBookDetailView;
import com.calnolia.app.utils.AppUtils;
import com.calnolia.app.utils.ChangeThemeUtil;
import com.calnolia.app.utils.CheckHostoryBook;
import com.calnolia.app.utils.FileSizeUtil;
import com.calnolia.app.utils.PinyinUtils;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.app.utils.payutils.BuyVipToast;
import com.calnolia.app.widget.MyListView;
import com.calnolia.app.widget.MySwipeRefreshLayout;
import com.calnolia.app.widget.ProgressBtn;
import com.calnolia.app.widget.ShowBookHostoryDialog;
import com.calnolia.base.app.ThreadManager;
import com.calnolia.base.bean.BooksBean;
import com.calnolia.base.bean.CheckResult;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.entity.AltesDataBean;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.BookShelfInfo;
import com.calnolia.base.bean.entity.CatalogBean;
import com.calnolia.base.bean.entity.NightModeInfo;
import com.calnolia.base.bean.entity.UserInfo;
import com.calnolia.base.bookdown.DownMap;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.http.ApiConstants;
import com.calnolia.base.utils.ExceptionUtils;
import com.calnolia.base.utils.LogWrite;
import com.calnolia.base.utils.MMKVUtils;
import com.calnolia.base.utils.NetworkUtils;
import com.calnolia.base.utils.ShareSDKUtil;
import com.calnolia.base.utils.SystemUtils;

import java.io.Serializable;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookDetailActivity_New extends BaseActivity implements
		IBookDetailView {

	ImageView titleLeft;
	TextView titleText;
	ImageView titleRight;
	ImageView titleFav;
	ImageView payBook;

	SimpleDraweeView bookdetailImg;

	TextView bookName;
	TextView bookMajor;

	LinearLayout view_num;
	TextView bookNum;

	LinearLayout view_size;
	TextView bookSize;

	TextView bookDate;

	ProgressBtn startReading;

	RadioGroup catalogReviewRadiogroup;
	LinearLayout catalogLayout;
	MyListView bookdetailCatalogListView;
	LinearLayout catalog_progressbar;
	TextView catalog_not;
	TextView catalog_failed;
	MySwipeRefreshLayout mySwipeRefreshLayout;

	ImageView disuse;
	TextView show_history;
	TextView show_more;
	LinearLayout btmLayout;

	/**
	 * Download record for the current book, reloaded from the database in setBookMsgView and
	 * checkCatalogDown and created on first download in startDownBook or downOcs.
	 */
	DownMap downMap;
	BooksBean booksBean;
	BookDetailPresenter detailPresenter;
	BookInfo bookInfo;
	List<BookInfo> historyBooks;

	/**
	 * Named codes for handler(Message); the other codes it handles (5 to 9, 17, 18) are written as
	 * literals.
	 */
	final private int MSG_CATALOG = 1;
	final private int MSG_SHARE_COMPLETE = 2;
	final private int MSG_SHARE_ERROR = 3;
	final private int MSG_UPDATEUI = 16;

	private String isReadPermission = "";

	private String from;
	private String searchKeyword;
	String newBook;
	private String bSid;
	BookCatalogAdapter mCatalogAdapter;
	/**
	 * mCatalogDatas is the list the adapter shows, holding at most 20 entries, while allCatalog
	 * keeps the full catalog that is passed to the download service.
	 */
	List<CatalogBean> mCatalogDatas;
	private ArrayList<CatalogBean> allCatalog = new ArrayList();
	private ArrayList<AltesDataBean> altesDataBeen = new ArrayList<>();

	private boolean search = false;
	private boolean isAllowRead = false;

	private LinearLayout headView;
	private Button btn_loadmore;
	/**
	 * Passed to delFavorite; it stays -1 when the intent carries no yunCatalogId or the book came
	 * from an external link.
	 */
	private int yunCatalogId = -1;

	@Override
	protected int getLayoutView() {
		return R.layout.activity_bookdetail_new;
	}

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		// The presenter is created before anything else because both branches below and initView
		// call into it.
		detailPresenter = new BookDetailPresenter(this, this);
		Uri uri = getIntent().getData();//外部链接打开时带有参数
		if (uri != null) {
			from = uri.getQueryParameter("from");
		}
		// An external link supplies only an id, so bookInfo stays null here and showData's
		// initView does nothing; the screen is built later when setNewBook runs.
		if(!TextUtils.isEmpty(from) && from.equals("external")){
			bSid = uri.getQueryParameter("id");
			searchKeyword = uri.getQueryParameter("searchstr");
			search = uri.getBooleanQueryParameter("search", false);
			detailPresenter.getByBookId(bSid);
		}else{
			bookInfo = getIntent().getParcelableExtra("BookInfo");
			int bookSid = getIntent().getIntExtra("bookSid", 0);
			searchKeyword = getIntent().getStringExtra("searchstr");
			search = getIntent().getBooleanExtra("search", false);
			yunCatalogId = getIntent().getIntExtra("yunCatalogId", -1);
			// Replaces the parcelled BookInfo with the database row for the same sid, so favorite
			// state and other stored flags are current.
			bookInfo = DaoUtils.getBookInfo(String.valueOf(bookInfo.getSid()));
		}
		showData();
	}

	@Override
	public void showData() {
		initView();
	}
	/**
	 * Builds the screen only when bookInfo is set. The history button is shown only if the
	 * presenter returns at least one earlier version of the book.
	 */
	private void initView() {
		if(bookInfo != null){
			//查看书籍历史记录
			historyBooks = detailPresenter.getHostoryBooks(bookInfo);
			if (historyBooks.size() > 0) {
				show_history.setVisibility(View.VISIBLE);
			} else {
				show_history.setVisibility(View.GONE);
			}
			setTitleView();
			setCatalogView();
			setBookMsgView();
			// Pull-to-refresh is turned off; catalog reloads come only from the catalog_failed
			// retry and checkCatalogDown.
			mySwipeRefreshLayout.setEnabled(false);
		}
	}

	private void setTitleView() {
		titleText.setText(R.string.book_detail);
		titleLeft.setVisibility(View.VISIBLE);
		titleFav.setVisibility(View.VISIBLE);
		if(bookInfo.getType() == 2){ //类型为2时不显示右侧
			titleRight.setVisibility(View.GONE);
		}else{
			titleRight.setVisibility(View.VISIBLE);
		}
		titleLeft.setImageResource(R.drawable.ic_arrow_back_white_24dp);
		titleRight.setImageResource(R.drawable.ic_more_vert_white_24dp);
		titleFav.setImageResource(R.drawable.ic_favorite);
		// The red or white tint is also reapplied on MData 158/159 events after the favorite flag
		// is re-read from the database.
		if(bookInfo != null && bookInfo.getIsFavorite() == 1){ //已收藏则将图标显示为红色
			titleFav.setImageTintList(getResources().getColorStateList(R.color.red_normal));
		}else{
			titleFav.setImageTintList(getResources().getColorStateList(R.color.white));
		}

		//判断收费和免费书籍
		if (!TextUtils.isEmpty(bookInfo.getIsCharge()) && bookInfo.getIsCharge().equals("1")) {
			payBook.setVisibility(View.VISIBLE);
		} else {
			payBook.setVisibility(View.GONE);
		}

		titleLeft.setOnClickListener(v -> {
			finish();
		});
		titleRight.setOnClickListener(v -> {
			setShowMore();
		});
		titleFav.setOnClickListener(v -> {
			checkIfFavorite();
		});
		payBook.setOnClickListener(v -> {
			ToastUtil.showLong(this, "收费资源");
		});
	}

	/**
	 * Favorites need a logged-in user. Without one, a dialog offers to open LoginActivity, and
	 * nothing is added.
	 */
	private void checkIfFavorite() {
		UserInfo userInfo = DaoUtils.getUserinf();
		if(userInfo != null){
			addFavorite(userInfo);
		}else{
			new MaterialDialog.Builder(this)
					.content("请登录后添加云收藏")
					.positiveText("登录")
					.onPositive(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(MaterialDialog dialog, DialogAction which) {
							Intent intent = new Intent(BookDetailActivity_New.this,LoginActivity.class);
							startActivity(intent);
						}
					}).show();
		}
	}

	/**
	 * Only favorite limits 1 and 2 may use cloud favorites. The book is sent as a one-entry map
	 * keyed by sid, and the current isFavorite flag decides whether delFavorite or addFavorite
	 * runs.
	 */
	private void addFavorite(UserInfo userInfo) {
		int favorite_ustate = userInfo.getFavorite_limit();
		if(favorite_ustate == 1 || favorite_ustate == 2){
			HashMap<Integer, BookInfo> bookInfoHashMap = new HashMap<>();
			bookInfoHashMap.put(bookInfo.getSid(),bookInfo);
			if(bookInfo.getIsFavorite() == 1){ //为1表示已经收藏
				detailPresenter.delFavorite(userInfo.getUid(),bookInfoHashMap,yunCatalogId);
			}else{
				detailPresenter.addFavorite(getSupportFragmentManager(),bookInfoHashMap);
			}
		}else{
			ToastUtil.showShort(this, "没有开通云收藏功能");
		}
	}

	/**
	 * The footer holding the load-more button is added before setAdapter, which older ListView
	 * versions require. It is not selectable and stays hidden until more than 20 entries arrive,
	 * and its button opens CatelogActivity with the full catalog.
	 */
	private void setCatalogView() {
		mCatalogDatas = new ArrayList<>();
		mCatalogAdapter = new BookCatalogAdapter(this, mCatalogDatas,bookInfo);
		headView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.lv_footer_button, null);
		btn_loadmore = (Button) headView.findViewById(R.id.btn_loadmore);
		btn_loadmore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(BookDetailActivity_New.this, CatelogActivity.class);
				intent.putExtra("bookInfo", bookInfo);
				startActivity(intent);
			}
		});
		bookdetailCatalogListView.addFooterView(headView, null, false);
		headView.setVisibility(View.GONE);
		bookdetailCatalogListView.setAdapter(mCatalogAdapter);
		// Tapping the failure text retries the catalog load; any exception is only printed, so the
		// failure text stays as it was.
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
		// A tap passes the row position straight to toBookReadActivity; footer clicks never arrive
		// because the footer is not selectable.
		bookdetailCatalogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int which, long l) {
				toBookReadActivity(which);
			}
		});
	}

	/**
	 * Re-reads the night-mode setting and reruns setBookMsgView on every resume, so the button
	 * colors and download label reflect changes made while another screen was open.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (isReadPermission != null) {
			isReadPermission = "-1";
		}
		//夜间模式
		boolean detailNight = false;
	    try {
	        NightModeInfo nightModeInfo = DaoUtils.getNightModelInfo();
	        if (nightModeInfo != null) {
	            // Only the exact string "true" enables night mode; a missing NightModeInfo row
	            // leaves it off.
	            detailNight = nightModeInfo.getNightMode().equals("true");
	        }
	        if (AppContext.isNightMode != detailNight) {
	            AppContext.isNightMode = detailNight;
	        }
		} catch (Exception e) {
	        e.printStackTrace();
	    }
	    if(bookInfo != null){
            setBookMsgView();
        }
	}

	/**
	 * Starts from an enabled button and ends with readPermission(false) when downenable is 0, so
	 * the last call decides the button state.
	 */
	private void setBookMsgView() {
		isAllowRead = true;
		readPermission(true);
		try {
			Uri uri = Uri.parse(Url.getThumbImageUrl(String.valueOf(bookInfo.getImgid()), "160", "240"));
			bookdetailImg.setImageURI(uri);
			if (CheckHostoryBook.checkHostoryBook(bookInfo.getSid(), bookInfo.getGroupid())) {
				disuse.setVisibility(View.VISIBLE);
			} else {
				disuse.setVisibility(View.GONE);
			}
			ChangeThemeUtil.setImageNight(bookdetailImg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		bookName.setText(bookInfo.getText());
		String major = bookInfo.getCatalogname();
		if (major != null && major.length() > 0) {
			bookMajor.setText(major);
		} else {
			bookMajor.setVisibility(View.GONE);
		}

		String versionName = bookInfo.getVersionname();
		if (versionName != null && versionName.length() > 0) {
			bookNum.setText(versionName);
		} else {
			view_num.setVisibility(View.GONE);
		}
		String bookSizeStr = bookInfo.getSize();
		// A size with none of the unit letters B, K, M or G is treated as a plain byte count and
		// formatted. The string must then be a whole number for Long.valueOf; a value such as
		// "2.3M" already has a unit and is shown as it is.
		if (!TextUtils.isEmpty(bookSizeStr) && !bookSizeStr.toUpperCase().contains("B")
				&& !bookSizeStr.toUpperCase().contains("K") && !bookSizeStr.toUpperCase().contains("M") && !bookSizeStr.toUpperCase().contains("G")) {
			bookSizeStr = FileSizeUtil.FormetFileSize(Long.valueOf(bookSizeStr));
		}
		if (bookSizeStr != null && bookSizeStr.length() > 0) {
			bookSize.setText(bookSizeStr);
		} else {
			view_size.setVisibility(View.GONE);
		}
		//通过Dao查询数据库中已有的数据
		boolean isExist = false;
		BookShelfInfo bookShelfInfo = DaoUtils.uniqueBookShelfInfo(String.valueOf(bookInfo.getSid()));
		if (bookShelfInfo != null) {
			isExist = true;
		} else {
			isExist = false;
		}
		booksBean = DaoUtils.getBooksBean(bookInfo.getSid());
		downMap = DaoUtils.getDownMap(bookInfo.getSid());
		// The label changes only when a bookshelf row exists. Imported books (isImport 1 or 2) can
		// always be read; other books take their label from the download status, and without a
		// DownMap the label from the layout stays.
		if (isExist) {//存在
			if ((bookInfo.getIsImport() == 1) || (bookInfo.getIsImport() == 2)) { //导入的书籍
				startReading.setText("立即阅读");
			} else {
				if (downMap != null) {
					int bookStatu = downMap.getStatu();
					int progress = 0;
					switch (bookStatu) {
						case 52:
							// Progress is a whole percentage computed with integer division, for
							// example values of 1 and 3 give 100 * 1 / 3 = 33; a zero count leaves
							// it at 0.
							if (downMap.getCount() != 0) {
								progress = 100 * ToolsUtil.getProgress(downMap.getProgess())
										/ (ToolsUtil.getProgress(downMap.getCount()));
							}
							startReading.setProgress(progress);
							startReading.setText("继续");
							break;
						case 55:
							startReading.setText("重新下载");
							break;
						case 1005:
							startReading.setText("立即阅读");
							break;
						case 1004:
							if (downMap.getCount() != 0) {
								progress = 100 * ToolsUtil.getProgress(downMap.getProgess())
										/ (ToolsUtil.getProgress(downMap.getCount()));
							}
							startReading.setProgress(progress);
							startReading.setText("继续");
							break;
						case 1006:
							startReading.setText("重新下载");
							break;
						default:
							startReading.setText("下载阅读");
					}
				}
			}

		}
		//0为不可下载
		if (bookInfo.getDownenable() == 0) {
			readPermission(false);
		}

	}

	/**
	 * When the MMKV flag "enable_download_btn" is 0, a false permission hides the button entirely.
	 * Otherwise the button stays visible and is only greyed out and disabled.
	 */
	private void readPermission(boolean permission) {
		//单独处理可下载与可阅读
		Integer downloader = (Integer) MMKVUtils.get("enable_download_btn", 1);
		if (downloader == 0){
			if(permission){
				startReading.setVisibility(View.VISIBLE);
			}else{
				startReading.setVisibility(View.GONE);
			}
		}else{
			startReading.setVisibility(View.VISIBLE);
		}
		if (permission) {//为ture的时候变本来的颜色
			startReading.setEnabled(true);
			if (AppContext.isNightMode) {
				startReading.setBackgroundColor(getResources().getColor(R.color.NightBlueButtonBackground));
			} else {
				startReading.setBackgroundColor(getResources().getColor(R.color.AppThemeBackground));
			}
			startReading.setTextColor(Color.parseColor("#FFFFFF"));
		} else {//如果为false将背景颜色变成灰色，并且禁止点击。
			startReading.setBackgroundColor(Color.parseColor("#AAAAAA"));
			startReading.setTextColor(Color.parseColor("#CFCFCF"));
			startReading.setEnabled(false);
			// The extra padding on show_history applies only in the disabled branch and is never
			// reset by the enabled branch.
			show_history.setPadding(0, 30, 0, 30);
		}
		startReading.invalidate();
	}

	/**
	 * Receives download and favorite events on the main thread. Progress events (52 to 54) for any
	 * other book are ignored by comparing sids.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	@Override
	public void onEventMainThread(MData msg) {
		switch (msg.type) {
			case 52:
			case 53:
			case 54:
				DownMap map = msg.downMap;
				if (bookInfo != null && msg.bookInfo.getSid() == bookInfo.getSid()) {
					updateUI(map);
				}
				break;
			case 305: //这是修改状态的UI
				// An offline device keeps the button usable only when the label already says the
				// book can be read locally.
				if (startReading.getText() != null && startReading.getText().equals("立即阅读")) {
					isAllowRead = true;
				}else{
					if(SystemUtils.isNetworkConnected()){//有网络
						isAllowRead = true; //设置为允许点击
					}else{
						isAllowRead = false; //设置为不允许点击
					}
				}
				readPermission(isAllowRead);
				break;
			case 158:
			case 159:
				// Reloads the book from the database so the tint follows the stored favorite flag
				// rather than the in-memory copy.
				bookInfo = DaoUtils.getBookInfo(String.valueOf(bookInfo.getSid()));
				if(bookInfo != null && bookInfo.getIsFavorite() == 1){ //已收藏则将图标显示为红色
					titleFav.setImageTintList(getResources().getColorStateList(R.color.red_normal));
				}else{
					titleFav.setImageTintList(getResources().getColorStateList(R.color.white));
				}
				break;
		}
	}

	/**
	 * Computes progress in long arithmetic from progess and count, for example 30 of 120 gives 30
	 * * 100 / 120 = 25. A null map or zero count gives 0, and a value of 100 or more is not passed
	 * to setProgress.
	 */
	private void updateUI(DownMap map) {
		long progress = (map != null && map.getCount() != 0) ? map.getProgess() * 100L / map.getCount() : 0;
		if (progress < 100) {
			startReading.setProgress(progress);
		}
		if (map != null) {
			int bookStatu = map.getStatu();
			switch (bookStatu) {
				// A finished download sets the bar to full and opens the reader at position -1.
				case 1005:
					ToastUtil.downCompleteToast(this);
					startReading.setProgress(100.0);
					startReading.setText("立即阅读");
					toBookReadActivity(-1);
					break;
				case 52:
					startReading.setText("继续");
					break;
				case 55:
					ToastUtil.showLong(this, bookInfo.getText() + " 下载失败了！");
					startReading.setText("下载阅读");
					startReading.invalidate();
					break;
			}
		}
	}

	/**
	 * Handles the codes this class posts to handler: MSG_CATALOG from setCatalogData, 7 and 18
	 * from the pay and version checks, 8 from checkVip, 9 from online-read timeouts, and 17
	 * (MSG_UPDATEUI + 1) from the download check's catch block.
	 */
	@Override
	protected void handler(Message msg) {
		int what = msg.what;
		switch (what) {
			case MSG_CATALOG:
				Bundle data = msg.getData();
				List<CatalogBean> catalogBeen = (List<CatalogBean>) data.getSerializable("catalogList");
				allCatalog.clear();
				allCatalog.addAll(catalogBeen);
				mCatalogDatas.clear();
				// With more than 20 entries only the first 20 are shown and the load-more footer
				// appears; for example, 35 entries show 20 plus the footer, while 20 entries show
				// all 20 with no footer.
				if (allCatalog.size() > 20) {
					headView.setVisibility(View.VISIBLE);
					for (int i = 0; i < 20; i++) {
						mCatalogDatas.add(allCatalog.get(i));
					}
				}else{
					headView.setVisibility(View.GONE);
					mCatalogDatas.addAll(allCatalog);
				}
				mCatalogAdapter.notifyDataSetChanged();
				hideCatalogProgressBar();
				break;
			case 5:
				ToastUtil.showLong(this, bookInfo.getText() + " 下载失败了！");
				startReading.setText("下载阅读");
				startReading.invalidate();
				break;
			case 6:
				// Swaps the label only while it shows a percentage.
				if (startReading.getText().toString().contains("%")) {
					startReading.setText("暂停下载");
				}
				break;
			case MSG_UPDATEUI:
				//更新UI
				DownMap map = (DownMap) msg.obj;
				// A missing map becomes an empty one with count 0. The forced status 50 matches no
				// case in updateUI, so only a progress of 0 is applied.
				if (map == null) {
					map = new DownMap();
					map.setBookid(bookInfo.getSid() + "");
					map.setCount(0);
					map.setProgess(0);
					map.setPause(false);
				}
				map.setStatu(50);
				updateUI(map);
				break;
			case 7:
				CheckResult obj2 = (CheckResult) msg.obj;
				BuyVipToast pay = new BuyVipToast(this);
				try {
					pay.toaskDialog(obj2);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 8:
				String bookId = msg.obj.toString();
				BuyVipToast.checkVip(this, bookId);
				break;
			case MSG_SHARE_COMPLETE:
				BuyVipToast buyVipToast = new BuyVipToast(this);
				buyVipToast.showShareSuccessScore(this);
				break;
			case MSG_SHARE_ERROR:
				// The QQ case is detected by the simple class name of the exception object carried
				// in msg.obj.
				if ("QQClientNotExistException".equals(msg.obj.getClass().getSimpleName()))
					ToastUtil.showShort(this, "分享失败，QQ空间版本过低或者没有安装，需要升级或安装QQ空间才能使用！");
				else
					ToastUtil.showShort(this, "分享失败");
				break;
			case 9:
				ToastUtil.showShort(this, getString(R.string.socket_error));
				break;
			case 18:
				OcsTipsDialogFragment.newInstance("当前资源需要更高版本APP才能正常阅读，是否立即升级").show(getSupportFragmentManager(), "tips");
				break;
			case 17:
				ToastUtil.showShort(this, "下载资源获取失败，请稍后重试");
				break;
		}
	}

	/**
	 * Posts code 8 so BuyVipToast.checkVip runs from handler(Message) with the sid as a string.
	 */
	private void checkVip(String sid) {
		Message message = Message.obtain();
		message.what = 8;
		message.obj = sid;
		handler.sendMessage(message);
	}

	/**
	 * This and the three methods below switch the catalog views inside runOnUiThread, so they work
	 * whatever thread calls them.
	 */
	@Override
	public void showCatalogProgressBar() {
		this.runOnUiThread(new Runnable() {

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
	public void showCatalogEmpty() {
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				catalog_progressbar.setVisibility(View.GONE);
				catalog_not.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public void showCatalogFailed() {
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				catalog_failed.setVisibility(View.VISIBLE);
				catalog_progressbar.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void hideCatalogProgressBar() {
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				catalog_progressbar.setVisibility(View.GONE);
				bookdetailCatalogListView.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Wraps the list in a Bundle and posts MSG_CATALOG instead of touching the adapter here. The
	 * list must itself be Serializable, because the cast fails otherwise.
	 */
	@Override
	public void setCatalogData(List<CatalogBean> catalogBeen) {
		Message msg = Message.obtain();
		msg.what = MSG_CATALOG;
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("catalogList", (Serializable) catalogBeen);
		msg.setData(mBundle);
		handler.sendMessage(msg);
	}

	/**
	 * Stores the image ids used by the download service and then starts the download. A list that
	 * is not an ArrayList fails the cast and is only printed, so no download starts.
	 */
	@Override
	public void setBookImgId(List<AltesDataBean> altesDataBeen) {
		try {
			this.altesDataBeen = (ArrayList<AltesDataBean>) altesDataBeen;
			startDownBook();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Entry point after an external-link lookup: stores the book and builds the screen that
	 * initContentView skipped.
	 */
	@Override
	public void setNewBook(BookInfo bookInfo) {
		this.bookInfo = bookInfo;
		initView();
	}

	@Override
	public void toBookReadActivity() {

	}

	/**
	 * The toast runs on handler; when the screen was opened with from equal to "ocsyun", the
	 * activity also closes.
	 */
	@Override
	public void error(String s) {
		handler.post(() -> {
			ToastUtil.showLong(BookDetailActivity_New.this, s);
			if(!TextUtils.isEmpty(from) && from.equals("ocsyun")){
				finish();
			}
		});
	}

	public void startReading(View view){
		askMultiplePermission();
	}

	public void showHistory(View view){
		showHostoryDialog();
	}

	/**
	 * Shows a focusable popup below the overflow icon. The online-read entry is hidden when the
	 * MMKV flag "enable_online_read" is 0.
	 */
	public void setShowMore() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.more_popupwindow, null);
		PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.showAsDropDown(titleRight);
		TextView readOnline = (TextView) contentView.findViewById(R.id.read_online);
		TextView share = (TextView) contentView.findViewById(R.id.share);

		//在线阅读配置
		Integer readonline = (Integer)MMKVUtils.get("enable_online_read",1);
		if (readonline == 0){
			readOnline.setVisibility(View.GONE);
		}else {
			readOnline.setVisibility(View.VISIBLE);
		}

		readOnline.setOnClickListener((v) -> {
			readOnLineBook();
			popupWindow.dismiss();
		});
		// Without a network the share entry toasts and returns, leaving the popup open; otherwise
		// it shares only when AppContext.isFastDoubleClick() returns true and then dismisses.
		share.setOnClickListener((v) -> {
			boolean isNetwork = NetworkUtils.isNetworkAvailable(BookDetailActivity_New.this);
			if (!isNetwork) {
				ToastUtil.showShort(BookDetailActivity_New.this, getString(R.string.check_net_fav));
				return;
			}
			if (AppContext.isFastDoubleClick()) {
				ShareSDKUtil shareSDKUtil = new ShareSDKUtil(BookDetailActivity_New.this);
				shareSDKUtil.shareData(bookInfo, 0);
			}
			popupWindow.dismiss();
		});
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Places a window at the right screen edge, above the anchor when the space below is shorter
	 * than the window. For example, screen height 1920, anchor top 1700 and height 100 leave 120
	 * px; a 200 px window then gets y = 1700 - 200 = 1500.
	 */
	private static int[] calculatePopWindowPos(final View anchorView, final View contentView) {
		final int windowPos[] = new int[2];
		final int anchorLoc[] = new int[2];
		// 获取锚点View在屏幕上的左上角坐标位置
		anchorView.getLocationOnScreen(anchorLoc);
		final int anchorHeight = anchorView.getHeight();
		// 获取屏幕的高宽
		final int screenHeight = getScreenHeight(anchorView.getContext());
		final int screenWidth = getScreenWidth(anchorView.getContext());
		contentView.measure(0, 0);
		// 计算contentView的高宽
		final int windowHeight = contentView.getMeasuredHeight();
		final int windowWidth = contentView.getMeasuredWidth();
		// 判断需要向上弹出还是向下弹出显示
		final boolean isNeedShowUp = (screenHeight - anchorLoc[1] - anchorHeight < windowHeight);
		if (isNeedShowUp) {
			windowPos[0] = screenWidth - windowWidth;
			windowPos[1] = anchorLoc[1] - windowHeight;
		} else {
			windowPos[0] = screenWidth - windowWidth;
			windowPos[1] = anchorLoc[1] + anchorHeight;
		}
		return windowPos;
	}

	/**
	 * Each pick opens a new instance of this activity for the chosen book and closes the dialog;
	 * historyBooks comes from initView.
	 */
	private void showHostoryDialog() {
		ShowBookHostoryDialog dialog = new ShowBookHostoryDialog(this, R.style.hostory_book);//创建Dialog并设置样式主题
		dialog.setData(historyBooks);
		dialog.show();
		dialog.setClickListenerInterface(new ShowBookHostoryDialog.ClickListenerInterface() {
			@Override
			public void startAction(BookInfo bookInfo) {
				Intent intent1 = new Intent(getBaseContext(), BookDetailActivity_New.class);
				intent1.putExtra("BookInfo", bookInfo);
				startActivity(intent1);
				dialog.dismiss();
			}
		});
	}

	/**
	 * Continues to checkCatalogDown only when AppContext.isFastDoubleClick() returns true.
	 */
	private void askMultiplePermission() {
		if (AppContext.isFastDoubleClick()) {
			checkCatalogDown();
		}
	}

	/**
	 * Runs its guards in order: no network unless the book is already readable, a failed catalog
	 * (which is retried), and a catalog still loading. The download needs allCatalog, because
	 * startDownBook takes its count from it.
	 */
	private void checkCatalogDown() {
		if (!SystemUtils.isNetworkConnected()){
			if (!startReading.getText().equals("立即阅读")) {
				ToastUtil.showShort(this, getResources().getString(R.string.socket_error));
				return;
			}
		}
		if (catalog_failed.getVisibility() == View.VISIBLE && catalog_progressbar.getVisibility() == View.GONE) {
			ToastUtil.showShort(this, "数据加载中,请稍后！");
			try {
				detailPresenter.initCatalogData(bookInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}
		if (catalog_failed.getVisibility() == View.GONE && catalog_progressbar.getVisibility() == View.VISIBLE) {
			ToastUtil.showShort(this, "数据加载中,请稍后！");
			return;
		}

		//如果已经添加到下载列表不要重复发送下载请求。

		downMap = DaoUtils.getDownMap(bookInfo.getSid());
		if (downMap != null) {
			// For status 51, the event is sent back through EventBus with type 1004 for zxd-format
			// books and 52 otherwise; onEventMainThread then handles type 52 through updateUI.
			if (Integer.valueOf(downMap.getBookid()) == (bookInfo.getSid()) && downMap.getStatu() == 51) {
				MData msg = new MData();
				if (booksBean != null && booksBean.getFormat().contains("zxd")) {
					msg.type = 1004;
				} else {
					msg.type = 52;
				}
				msg.bookInfo = bookInfo;
				EventBus.getDefault().post(msg);
				return;
			}
			if (downMap.getStatu() == 50) {//正在等待中
				return;
			}
			if (downMap.getStatu() == 1005) {//下载成功。可以直接阅读。
				toBookReadActivity(-1);
				return;
			}
		}


		if (downMap != null && downMap.getStatu() == 1005) { //下载成功
			return;
		}
		// The pay check makes a blocking call, so it runs on the download pool; results reach the
		// UI only through handler messages.
		ThreadManager.getDownloadPool().execute(new Runnable() {
			@Override
			public void run() {
				try {
					List<Integer> goods = new ArrayList<>();
					goods.add(bookInfo.getSid());
					BuyVipToast payToast = new BuyVipToast(BookDetailActivity_New
							.this, String.valueOf(bookInfo.getSid()));
					CheckResult result = payToast.checkToaskDialog(goods);
					// A successful check with a non-zero type means purchase is required, so code
					// 7 shows the buy dialog instead of downloading.
					if (result != null && result.getStatus().equals("success") && result.getType() != 0) {
						Message msg = Message.obtain();
						msg.what = 7;
						msg.obj = result;
						handler.sendMessage(msg);
					} else {
						//下载图书：zxd格式下载ocs文件，否则按gml方式下载。
						BooksBean book = null;
						if (result.getBooks() != null && result.getBooks().size() > 0) {
							book = result.getBooks().get(0);
						}
						// zxd books are fetched as OCS files from BASE_URL plus the book's url
						// path. A version greater than the fixed constant posts code 18, which
						// prompts an app upgrade and skips the download.
						if (book != null && book.getFormat().contains("zxd")) {
							Long newVersion = Long.valueOf(book.getVersion());
							Long currentVersion = Long.valueOf("2019122609171900");
							if (newVersion > currentVersion) {
								handler.sendEmptyMessage(18);
								return;
							}
							// The BooksBean row is inserted only on the first download, while
							// booksBean is still null, so repeat downloads do not insert it again.
							if(booksBean == null){ //第一次下载的时候就存储数据
								booksBean = book;
								AppContext.getInstance().getDaoSession().getBooksBeanDao().insertInTx(book);
							}
							String moudle = book.getUrl();
							String path = ApiConstants.BASE_URL + moudle;
							// The shelf row is saved before either download starts, on both
							// branches.
							saveBookShellInfo();
							downOcs(path);
						} else {
							saveBookShellInfo();
							downBook();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					ExceptionUtils.uploadErrorMsg("预下载错误",e);
					Message msg = Message.obtain();
					msg.what = MSG_UPDATEUI + 1;
					handler.sendMessage(msg);
				}
			}
		});

	}


	/**
	 * Type 0 books download at once. Other types first fetch image ids through getBookImages, and
	 * setBookImgId then calls startDownBook.
	 */
	private void downBook() {
		if (bookInfo.getType() == 0) {
			startDownBook();
		} else {
			detailPresenter.getBookImages(bookInfo);
		}
	}

	/**
	 * Called from pool threads, so the label change goes through runOnUiThread. An existing
	 * downMap is reused; a new one starts at status 50 with the catalog size as its count.
	 */
	private void startDownBook() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				startReading.setText("等待");
			}
		});
		if (downMap == null) {
			downMap= new DownMap();
			downMap.setBookid(bookInfo.getSid() + "");
			downMap.setCount(allCatalog.size());
			downMap.setProgess(0L);
			downMap.setStatu(50);
		}
		AppUtils.startDownGmlService(this, bookInfo, downMap, allCatalog, altesDataBeen);
	}

	/**
	 * A new record here gets no count, unlike startDownBook, and the service receives the full
	 * URL.
	 */
	private void downOcs(String url) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				startReading.setText("等待");
			}
		});
		if (downMap == null) {
			downMap = new DownMap();
			downMap.setBookid(bookInfo.getSid() + "");
			downMap.setProgess(0);
			downMap.setStatu(50);
		}
		AppUtils.startDownOcsService(this,bookInfo, downMap, url);
	}

	//保存书籍的信息到数据库中。
	// Written before the download starts: its end marks this row downloaded (DOWNLOADSTATE 1),
	// which a row added after a quick download would miss.
	private void saveBookShellInfo() {
		// Acts only when the book has no shelf row, so repeat downloads neither change the pinyin
		// nor add a second row. The pinyin comes from convertChineseToPinyin, or from
		// ToPinYinString when that result is empty, and is bound as a query parameter while the
		// integer sid is appended to the SQL.
		BookShelfInfo bookShelfInfo = DaoUtils.uniqueBookShelfInfo(String.valueOf(bookInfo.getSid()));

		PinyinUtils pinyinUtils = new PinyinUtils(this);
		if (bookShelfInfo == null) {
			String bookName = bookInfo.getText();
			String pinYin = (!pinyinUtils.convertChineseToPinyin(bookName).isEmpty()) ? (pinyinUtils.convertChineseToPinyin(bookName)) : pinyinUtils.ToPinYinString(bookName);
			StringBuilder sb = new StringBuilder();
			sb.append("update BOOK_INFO set pinyin = ?")
					.append(" where")
					.append(" sid = " + bookInfo.getSid());
			String sql = sb.toString();
			AppContext.getInstance().getDaoSession().getDatabase().execSQL(sql, new Object[]{pinYin});

			BookShelfInfo mBook = new BookShelfInfo("",
					1, "", bookInfo.getSid(), 1,
					ToolsUtil.getCurrentTime(), bookInfo.getCatalogsid(), 0,
					ToolsUtil.getAppVersionCode(), 0);
			AppContext.getInstance().getDaoSession().getBookShelfInfoDao().insertInTx(mBook);
			// Type 106 is posted after the new shelf row is inserted.
			MData msg = new MData();
			msg.type = 106;
			EventBus.getDefault().post(msg);
		}
	}

	/**
	 * A position of -1 is passed after a finished download; search opens also forward the keyword
	 * so the reader can use it.
	 */
	public void toBookReadActivity(int catalogPosition) {
		if (search) {
			AppUtils.catalogClick(this, bookInfo, catalogPosition, searchKeyword, search,0,"");
		}else{
			AppUtils.catalogClick(this, bookInfo, catalogPosition);
		}
	}

	//在线阅读
	private void readOnLineBook() {
		// Offline requests stop here with a toast before any background work.
		if (!SystemUtils.isNetworkConnected()) {
			ToastUtil.showShort(this, getResources().getString(R.string.socket_error));
			return;
		}

		ThreadManager.getSinglePool().execute(new Runnable() {
			@Override
			public void run() {
				try {
					// Type 0 books open the online reader directly, without the pay check.
					if(bookInfo.getType() == 0){
						Intent intent = new Intent(BookDetailActivity_New.this,OnlineReaderActivity.class);
						intent.putExtra("bookid",String.valueOf(bookInfo.getSid()));
						intent.putExtra("bookName",String.valueOf(bookInfo.getText()));
						startActivity(intent);
						return;
					}
					List<Integer> goods = new ArrayList<>();
					goods.add(bookInfo.getSid());
					BuyVipToast payToast = new BuyVipToast(BookDetailActivity_New.this, String.valueOf(bookInfo.getSid()));
					payToast.setRead(1);
					CheckResult result = payToast.checkToaskDialog(goods);
					// A null result does nothing. A non-success status is only logged, and a
					// successful check with a non-zero type posts code 7 for the buy dialog.
					if (result == null) {
					} else if (result.getStatus().equals("success") && result.getType() != 0) {
						Message msg = Message.obtain();
						msg.what = 7;
						msg.obj = result;
						handler.sendMessage(msg);
					} else {
						if (!result.getStatus().equals("success")) {
							Logger.e("服务器解析失败！");
						} else {
							//网上阅读
							Intent intent = new Intent(BookDetailActivity_New.this,OnlineReaderActivity.class);
							intent.putExtra("bookid",String.valueOf(bookInfo.getSid()));
							intent.putExtra("bookName",String.valueOf(bookInfo.getText()));
							startActivity(intent);
						}
					}
				} catch (Exception e) {
				    e.printStackTrace();
				    LogWrite.logMsg("readOnLineBook: " + e.getMessage());
					// Only socket timeouts reach the user, as code 9; other exceptions are logged
					// and printed.
					if (e instanceof SocketTimeoutException) {
						Message msg = Message.obtain();
						msg.what = 9;
						handler.sendMessage(msg);
					}
				}
			}
		});
	}

}
