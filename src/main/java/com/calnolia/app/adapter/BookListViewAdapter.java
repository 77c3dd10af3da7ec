/*
 * Backs a list of books in the library screen: each row shows a book's name, size, code and icon,
 * plus an action area whose label and click handling depend on local state. getView looks each
 * book up in the shelf table (bookDatabaseAdapter) and the download-queue table
 * (downloadBookDatabaseAdapter), then wires one of three modes: downloading, on the shelf (read or
 * update), or not yet downloaded. A download request first runs a local check of storage, queue
 * size and network, then asks the server on a background thread whether the book may be
 * downloaded. The answer is posted to the static MyHandler, which on the main thread marks the row
 * as downloading, clears old local data, re-queues the book and updates the tab badge. Rows in the
 * regulatory catalog "180000000" skip the server step and are written straight to the shelf table.
 */
package com.calnolia.app.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolia.base.config.AppConfig;
import com.calnolia.app.AppContext;
import com.calnolia.app.R;
import com.calnolia.app.activity.BookDetailActivity;
import com.calnolia.app.activity.CatalogueListActivity;
import com.calnolia.app.activity.CrierionListActivity;
import com.calnolia.app.activity.MyTabActivity;
import com.calnolia.app.activity.SearchBookListActivity;
import com.calnolia.app.model.BookCatalogue;
import com.calnolia.app.model.DownloadBook;
import com.calnolia.app.model.IsDownBook;
import com.calnolia.app.model.StandardBook;
import com.calnolia.app.util.CustomDialog;
import com.calnolia.base.utils.CyptoUtils;
import com.calnolia.app.util.DownloadInterface;
import com.calnolia.app.util.FileUtils;
import com.calnolia.app.util.HttpDownloader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.List;

/**
 * 书库下载列表适配器
 */
public class BookListViewAdapter extends BaseAdapter {

	private LayoutInflater mInflater;// 得到一个LayoutInfalter对象用来导入布局
	/* 书籍集合 */
	private List<StandardBook> listItems;// 项目
	/**
	 * Layout resource id inflated for each new row in getView.
	 */
	private int itemViewResource;
	private AppContext appContext;
	private Context context;
	/**
	 * Free space in MB at the download path, read when the adapter is built; MyHandler subtracts
	 * each queued book's size from it.
	 */
	private float spaceSize;
	/**
	 * Static, and replaced by every constructor, so the background check threads post to the
	 * handler of the adapter built most recently.
	 */
	public static MyHandler myHandler = null;
	/**
	 * Set by at most one constructor; each of these two handlers receives what=1 with a book id
	 * when a row asks for online reading.
	 */
	private CrierionListActivity.MyHandlerList handleList = null;
	private SearchBookListActivity.MyHandlerSearch handleSearch = null;
	
	public static final String ACTION_INTENT_DOWN = "com.calnolia.app.broadcast.download";// 下载的广播的Action
	
	/**
	 * 自定义控件集合
	 */
	static class ListItemView {

		/**
		 * Row view holder; downloadView carries the row's StandardBook as its tag, which every
		 * click listener reads back.
		 */
		public LinearLayout downloadView;

		public TextView bookName;
		public TextView bookVersion;
		public TextView bookSize;
		public TextView downenable;
		public ImageView itemImage;
		public ImageView downloadImg;

	}

	/**
	 * Long press on a row: the holder is the row's tag. Regulatory books only toast their name;
	 * other books open the options dialog, with the re-download button only when a shelf record
	 * exists.
	 */
	@SuppressLint("ShowToast") 
	private OnLongClickListener longListener = new OnLongClickListener() {

		@Override
		public boolean onLongClick(View arg0) {
			ListItemView listItemView = (ListItemView) arg0.getTag();
			StandardBook book = (StandardBook) listItemView.downloadView.getTag();
			StandardBook dBook = null;
			Boolean isDown = false;
			// String literals are interned, so every synchronized("数据库访问") block in the process
			// shares one lock object, and database access from this adapter and its threads is
			// serialized on it.
			synchronized("数据库访问") {
				dBook = AppContext.bookDatabaseAdapter.getBook(book.getId());
			}
			if (book.getCatalogId().equals("180000000")){
				Toast.makeText(context, listItemView.bookName.getText(), Toast.LENGTH_LONG).show();
			}else{
				if (dBook != null)
					isDown = true;
				showCustomDialog(book, listItemView.downloadView, isDown);
			}

			return true;
		}

	};

	/**
	 * 下载按钮点击事件
	 */
	private OnClickListener listener = new OnClickListener() {

		// Download click on a row's action area; v is downloadView, whose tag is the row's book,
		// and v itself is later passed to MyHandler to be restyled.
		@Override
		public void onClick(final View v) {
			final StandardBook book = (StandardBook) v.getTag();
			if (book.getCatalogId().equals("180000000")) { // 法规公告直接加入书架
				synchronized("数据库访问") {
					// Regulatory shelf rows are looked up under the id prefixed with
					// "regulatory_"; the insert runs only when no such record exists, so repeated
					// taps add nothing.
					Boolean flag = AppContext.bookDatabaseAdapter.getBook("regulatory_" + book.getId()) == null;
					if (flag) {
						AppContext.bookDatabaseAdapter.insert(CyptoUtils.encode("ENCODE_KEY_PLACEHOLDER",
								"regulatory_" + book.getId()), book.getText(), "180000000", book.getVersion(),
								book.getAreatype(), book.getAreaId(), book.getAlterver(), book.getType(),
								book.getSize(), book.getPath(), "", 0);
					}
				}
				// Rebinding the rows lets getView re-read the shelf table for this book.
				refresh();
			} else {
				List<DownloadBook> books;
				synchronized("数据库访问") {
					books = AppContext.downloadBookDatabaseAdapter
							.query();
				}
				// All four must hold: a save location exists, free MB minus the book's MB is at
				// least 400, fewer than 50 rows are queued, and the network is up. For example,
				// 1000 MB free and a "700M" book leave 300, so the download is refused.
				if (FileUtils.checkSaveLocationExists()
						&& getAvailaleSize() - getBookSize(book.getSize()) >= 400
						&& books.size() < 50 && appContext.isNetworkConnected()) {
					new Thread() { // 验证文件是否存在

						@Override
						public void run() {
							super.run();
							// 获取用户id
							String uid = "";
							synchronized("数据库访问") {
								uid = AppContext.userDatabaseAdapter.getUid();
							}
							String url = "";
							// A non-empty company_url selects that server's endpoint; otherwise
							// the request goes to AppConfig.HOST with a different endpoint path.
							if(!AppContext.company_url.equals(""))
								url = AppContext.company_url
									+ "/webservice/webserviceandroid20.ashx?validate=VALIDATE_KEY_PLACEHOLDER&act=isexistbook&bookid="
									+ book.getId() + "&uid=" + uid + "&did="
									+ AppContext.did + "&BookAlterVer="
									+ book.getAlterver();
							else
								url = AppConfig.HOST + "/webservice/webserviceandroid30.ashx?validate=VALIDATE_KEY_PLACEHOLDER&act=isexistbook&bookid="
									+ book.getId() + "&uid=" + uid + "&did="
									+ AppContext.did + "&BookAlterVer="
									+ book.getAlterver();
							HttpDownloader httpDownload = new HttpDownloader();
							String xml = httpDownload.download(url);
							// An empty response sends no message, so the row keeps its current
							// state and nothing is shown.
							if (!xml.equals("")) {
								InputStream inputStream = new ByteArrayInputStream(
										xml.getBytes());
								try {
									IsDownBook isDownBook = IsDownBook
											.parse(inputStream);
									Message message = new Message();
									// isExist 0 means the server refuses: what=2 carries its
									// message to toast. Any other value sends what=1 with the
									// clicked view so the handler can mark it downloading.
									if (isDownBook.getIsExist() == 0) {
										message.what = 2;
										message.obj = isDownBook.getMessage();
									} else {
										message.what = 1;
										message.obj = v;
									}
									// MyHandler is built with the no-argument Handler constructor
									// on the adapter's constructing thread, so handleMessage runs
									// on that thread's Looper rather than on this worker.
									myHandler.sendMessage(message);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

						}
					}.start();
				} else {
					// Reasons are checked in this order and only the first match is shown:
					// network, queue of 50, under 400 MB left, and otherwise a missing SD card.
					if (!appContext.isNetworkConnected()) {
						Toast.makeText(context, "网络连接错误,请检查网络设置",
								Toast.LENGTH_SHORT).show();
					} else if (AppContext.interfaceList.size() >= 50) {
						Toast.makeText(context, "下载列表书籍不能超过50本",
								Toast.LENGTH_SHORT).show();
					} else if (getAvailaleSize() - getBookSize(book.getSize()) < 400) {
						Toast.makeText(context, "书籍下载路径存储空间小于400M,请您及时清理空间或者更换下载路径",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, "SD卡不存在,无法下载！！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}

	};

	/**
	 * 实例化Adapter
	 * 
	 * @param context
	 * @param data
	 * @param resource
	 * @param appContext
	 */
	public BookListViewAdapter(Context context, List<StandardBook> data,
			int resource, AppContext appContext) {
		// Plain constructor: no reading handler is set, so online-read clicks send nothing.
		this.context = context;
		mInflater = LayoutInflater.from(context);
		listItems = data;
		itemViewResource = resource;
		this.appContext = appContext;

		// getFreeDiskSpace result divided twice by 1024, giving MB when the result is in bytes.
		spaceSize = FileUtils.getFreeDiskSpace(AppContext.path) / 1024 / 1024;
		myHandler = new MyHandler();
	}
	
	/**
	 * Variant for the criterion list screen; online-read requests go to handleList.
	 */
	public BookListViewAdapter(Context context, List<StandardBook> data,
			int resource, AppContext appContext, CrierionListActivity.MyHandlerList handleList) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		listItems = data;
		itemViewResource = resource;
		this.appContext = appContext;

		spaceSize = FileUtils.getFreeDiskSpace(AppContext.path) / 1024 / 1024;
		myHandler = new MyHandler();
		this.handleList = handleList;
	}
	
	/**
	 * Variant for the search screen; online-read requests go to handleSearch.
	 */
	public BookListViewAdapter(Context context, List<StandardBook> data,
			int resource, AppContext appContext, SearchBookListActivity.MyHandlerSearch handleSearch) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		listItems = data;
		itemViewResource = resource;
		this.appContext = appContext;

		spaceSize = FileUtils.getFreeDiskSpace(AppContext.path) / 1024 / 1024;
		myHandler = new MyHandler();
		this.handleSearch = handleSearch;
	}
	
	/**
	 * Only swaps the backing list; the caller must call notifyDataSetChanged for the ListView to
	 * redraw.
	 */
	public void setListItems(List<StandardBook> listItems) {
		this.listItems = listItems;
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	/**
	 * Items are read straight from listItems by position, so getItem and getItemId return no real
	 * value.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * 绑定数据
	 * 
	 * @param position
	 * @param convertView
	 * @param parent
	 * @return
	 */
	@SuppressLint("ShowToast")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Reuses convertView when given, keeping the holder in its tag, so findViewById runs only
		// once per inflated row.
		ListItemView listItemView = null;
		if (convertView == null) {

			convertView = mInflater.inflate(itemViewResource, null);
			listItemView = new ListItemView();

			listItemView.bookName = (TextView) convertView.findViewById(R.id.book_name);
			listItemView.bookSize = (TextView) convertView.findViewById(R.id.book_size);
			listItemView.bookVersion = (TextView) convertView.findViewById(R.id.book_version);
			listItemView.itemImage = (ImageView) convertView.findViewById(R.id.book_list_image);
			listItemView.downloadView = (LinearLayout) convertView.findViewById(R.id.linearlayout_download);
			listItemView.downenable = (TextView) convertView.findViewById(R.id.text_downenable);
			listItemView.downloadImg = (ImageView) convertView.findViewById(R.id.image_download);

			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		final StandardBook book = listItems.get(position);
		StandardBook oldBook = null;
		Boolean isHave = false;
		// A book counts as downloading when a queue record exists and its state is not 3;
		// regulatory books skip the queue check and use the prefixed shelf id.
		if (!book.getCatalogId().equals("180000000")){
			synchronized("数据库访问") {
				if (AppContext.downloadBookDatabaseAdapter.getBook(book.getId()) != null && 
						AppContext.downloadBookDatabaseAdapter.getBook(book.getId()).getState() != 3){
					isHave = true;
				}
				oldBook = AppContext.bookDatabaseAdapter.getBook(book.getId());
			}
		}else{
			synchronized("数据库访问") {
				oldBook = AppContext.bookDatabaseAdapter.getBook("regulatory_" + book.getId());
			}	
		}
		listItemView.bookName.setText(book.getText());
		// The name view's tag holds the book id, separate from downloadView's tag, which holds the
		// whole book.
		listItemView.bookName.setTag(book.getId());
		listItemView.bookSize.setText(book.getSize() + " ");
		// An empty version hides the code line, and a recycled row has it made visible again.
		if (book.getVersion().equals("")) {
			listItemView.bookVersion.setVisibility(View.GONE);
		} else {
			listItemView.bookVersion.setVisibility(View.VISIBLE);
			listItemView.bookVersion.setText("编号:" + book.getVersion() + " ");
		}
		// Type 2 shows the picture icon; every other type shows the book icon.
		if (book.getType() == 2) {
			listItemView.itemImage
					.setBackgroundResource(R.drawable.picture);
		} else {
			listItemView.itemImage
					.setBackgroundResource(R.drawable.book);
		}
		// Set before any listener is attached, since all of them read the book back from this tag
		// instead of capturing position.
		listItemView.downloadView.setTag(book);

		if (isHave) { // 下载中
			listItemView.downloadImg.setBackgroundResource(R.drawable.down_btn_102);
			listItemView.downenable.setText("下载中 ");
			// The action area is cleared so a book already in the queue cannot be queued again; a
			// row tap still asks the owning screen to read online.
			listItemView.downloadView.setOnClickListener(null);
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					ListItemView listItemView = (ListItemView) arg0.getTag();
					StandardBook book = (StandardBook) listItemView.downloadView.getTag();
					Message msg = new Message();
					msg.what = 1;
					msg.obj = book.getId();
					if (handleSearch != null)
						handleSearch.sendMessage(msg);
					if (handleList != null)
						handleList.sendMessage(msg);
				}

			});
		} else if (oldBook != null) {
			// An update exists when AppContext.updateBook holds an entry with this book's id but a
			// different alterver than the shelf copy.
			Boolean have = false;
			if(AppContext.updateBook.size()>0){
				for (StandardBook updateBook : AppContext.updateBook) {
					if (updateBook.getId() == oldBook.getId() && !updateBook.getAlterver().equals(oldBook.getAlterver())) {
						have = true;
						break;
					}
				}
			}
			if (have) { //有升级页面
				listItemView.downloadImg.setBackgroundResource(R.drawable.update_book_btn);
				listItemView.downenable.setText("更新");
				convertView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						ListItemView listItemView = (ListItemView) arg0.getTag();
						StandardBook book = (StandardBook) listItemView.downloadView.getTag();
						if (book.getType() != 8) {
							// When another book was read last, a worker deletes that book's
							// "_night.htmlz" file for each catalogue entry under its stored path
							// before this book is opened.
							if(AppContext.lastReadId > 0 && AppContext.lastReadId != book.getId()){
								new Thread(){
									@Override
									public void run() {
										super.run();
										List<BookCatalogue> list = null;
										String filePath = "";
										synchronized("访问") {
											list = AppContext.catalogueDatabaseAdapter.query(AppContext.lastReadId);
										}
										synchronized("数据库访问") {
											filePath = AppContext.bookDatabaseAdapter
													.getBookPath(AppContext.lastReadId);
										}
										for(int i=0; i<list.size(); i++){
											FileUtils.deleteFilePath(filePath + "com.calnolia.app/" + AppContext.lastReadId + "/" + list.get(i).getId() + "_night.htmlz");
										}
									}
								}.start();
							}
							// Marks this book as just read, then opens its catalogue by id.
							synchronized("数据库访问") {
								AppContext.bookDatabaseAdapter.updateReadDate(book.getId());
							}
							Intent intent = new Intent(context, CatalogueListActivity.class);
							intent.putExtra("id", book.getId());
							context.startActivity(intent);
						}
					}

				});
				// In update mode the action area runs reDownload for the tagged book instead of
				// opening it.
				listItemView.downloadView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						LinearLayout newlineview = (LinearLayout) arg0;
						StandardBook book = (StandardBook) arg0.getTag();
						reDownload(book, newlineview);
					}
				});
			} else { //无升级内容
				listItemView.downloadImg.setBackgroundResource(R.drawable.read_btn);
				listItemView.downenable.setText("阅读");
				convertView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						ListItemView listItemView = (ListItemView) arg0.getTag();
						StandardBook book = (StandardBook) listItemView.downloadView.getTag();
						// Type 8 books open BookDetailActivity directly under the "regulatory_"
						// shelf id; other types clean up as above and open the catalogue list.
						if (book.getType() != 8) {
							if(AppContext.lastReadId > 0 && AppContext.lastReadId != book.getId()){
								new Thread(){
									@Override
									public void run() {
										super.run();
										List<BookCatalogue> list = null;
										String filePath = "";
										synchronized("访问") {
											list = AppContext.catalogueDatabaseAdapter.query(AppContext.lastReadId);
										}
										synchronized("数据库访问") {
											filePath = AppContext.bookDatabaseAdapter
													.getBookPath(AppContext.lastReadId);
										}
										for(int i=0; i<list.size(); i++){
											FileUtils.deleteFilePath(filePath + "com.calnolia.app/" + AppContext.lastReadId + "/" + list.get(i).getId() + "_night.htmlz");
										}
									}
								}.start();
							}
							synchronized("数据库访问") {
								AppContext.bookDatabaseAdapter.updateReadDate(book.getId());
							}
							Intent intent = new Intent(context, CatalogueListActivity.class);
							intent.putExtra("id", book.getId());
							context.startActivity(intent);
						} else {
							synchronized("数据库访问") {
								AppContext.bookDatabaseAdapter.updateReadDate("regulatory_" + book.getId());
							}
							Intent intent = new Intent(context, BookDetailActivity.class);
							intent.putExtra("id", 0);
							intent.putExtra("bookId", book.getId());
							intent.putExtra("title", book.getText());
							intent.putExtra("firstId", 0);
							intent.putExtra("lastId", 0);
							intent.putExtra("catalogId", book.getCatalogId());
							context.startActivity(intent);
						}
					}

				});
				// Same read logic bound to the action area, so tapping the "阅读" label or the row
				// behaves the same.
				listItemView.downloadView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						StandardBook book = (StandardBook) arg0.getTag();
						if (book.getType() == 8) {
							synchronized("数据库访问") {
								AppContext.bookDatabaseAdapter.updateReadDate("regulatory_" + book.getId());
							}
							Intent intent = new Intent(context, BookDetailActivity.class);
							intent.putExtra("id", 0);
							intent.putExtra("bookId", book.getId());
							intent.putExtra("title", book.getText());
							intent.putExtra("firstId", 0);
							intent.putExtra("lastId", 0);
							intent.putExtra("catalogId", book.getCatalogId());
							context.startActivity(intent);
						} else {
							if(AppContext.lastReadId > 0 && AppContext.lastReadId != book.getId()){
								new Thread(){
									@Override
									public void run() {
										super.run();
										List<BookCatalogue> list = null;
										String filePath = "";
										synchronized("访问") {
											list = AppContext.catalogueDatabaseAdapter.query(AppContext.lastReadId);
										}
										synchronized("数据库访问") {
											filePath = AppContext.bookDatabaseAdapter
													.getBookPath(AppContext.lastReadId);
										}
										for(int i=0; i<list.size(); i++){
											FileUtils.deleteFilePath(filePath + "com.calnolia.app/" + AppContext.lastReadId + "/" + list.get(i).getId() + "_night.htmlz");
										}
									}
								}.start();
							}
							synchronized("数据库访问") {
								AppContext.bookDatabaseAdapter.updateReadDate(book.getId());
							}
							Intent intent = new Intent(context, CatalogueListActivity.class);
							intent.putExtra("id", book.getId());
							context.startActivity(intent);
						}
					}
				});

			}
		} else { //无下载页面
			// downenable 1 and any value other than 0 or 2 get the real download listener; 0 and 2
			// only toast which account type is needed. The label is the same in every case.
			if (book.getDownenable() == 1) {
				listItemView.downenable.setText("下载 ");
				listItemView.downloadView.setOnClickListener(listener);
			} else {
				if (book.getDownenable() == 0) { // 非企业用户
					listItemView.downenable.setText("下载 ");
					listItemView.downloadView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Toast.makeText(context, "请您登录企业版授权账号后进行下载", 0).show();
						}

					});
				} else if (book.getDownenable() == 2) { // 非VIP用户
					listItemView.downenable.setText("下载 ");
					listItemView.downloadView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Toast.makeText(context, "请您登录VIP账号后进行下载", 0).show();
						}

					});
				} else {
					listItemView.downenable.setText("下载 ");
					listItemView.downloadView.setOnClickListener(listener);
				}
			}
			// A row tap on an undownloaded type 8 book only toasts, because it cannot be read
			// online; other types send what=1 with the book id.
			listItemView.downloadImg.setBackgroundResource(R.drawable.down_btn_10);
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					ListItemView listItemView = (ListItemView) arg0.getTag();
					StandardBook book = (StandardBook) listItemView.downloadView.getTag();
					if (book.getType() == 8) {
						Toast.makeText(context, "法规公告需要下载阅读", Toast.LENGTH_SHORT).show();
					} else {
						Message msg = new Message();
						msg.what = 1;
						msg.obj = book.getId();
						if (handleSearch != null)
							handleSearch.sendMessage(msg);
						if (handleList != null)
							handleList.sendMessage(msg);

					}
				}

			});
		}
		// Bound last, so every row mode shares the same long-press dialog.
		convertView.setOnLongClickListener(longListener);
		return convertView;
	}

	/**
	 * 刷新界面
	 */
	private void refresh() {
		// Makes the ListView call getView again for visible rows, which re-reads the database
		// state.
		notifyDataSetChanged();
	}

	/**
	 * isDown picks the dialog variant: DIALOG_ONLINE_READ has a re-download button bound to
	 * reDownload; the other variant does not. Both have show-name and online-read buttons.
	 */
	public void showCustomDialog(final StandardBook book,
			final LinearLayout downloadView, Boolean isDown) {
		final CustomDialog dialog;
		if (isDown) {
			dialog = new CustomDialog(context,
					CustomDialog.AlertType.DIALOG_ONLINE_READ);
			dialog.show();
			// findViewById is called after show(), since the dialog's content view is set up when
			// it is shown.
			Button reDown = (Button) dialog.findViewById(R.id.re_download);
			reDown.setTag(book);
			reDown.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
					reDownload(book, downloadView);
				}
			});
		} else {
			dialog = new CustomDialog(context,
					CustomDialog.AlertType.DIALOG_ONLINE_READ_TWO);
			dialog.show();
		}
		// 显示书名按钮
		Button showName = (Button) dialog.findViewById(R.id.show_name_btn);
		showName.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				View showNameView = LayoutInflater.from(context).inflate(
						R.layout.show_book_name, null);
				TextView bookName = (TextView) showNameView
						.findViewById(R.id.book_name_text);
				AlertDialog.Builder builder = new AlertDialog.Builder(
						context);
				// The name dialog uses zero padding and closes on an outside touch; its text is
				// set after show(), once the view exists.
				builder.setView(showNameView, 0, 0, 0, 0);
				Dialog dialog = builder.create();
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
				bookName.setText(book.getText());
			}
		});
		// 立即阅读按钮
		Button onlineRead = (Button) dialog.findViewById(R.id.online_read_btn);
		// Closes the dialog and sends what=1 with the book id to whichever screen handler this
		// adapter was built with.
		onlineRead.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				Message msg = new Message();
				msg.what = 1;
				msg.obj = book.getId();
				if (handleSearch != null)
					handleSearch.sendMessage(msg);
				if (handleList != null)
					handleList.sendMessage(msg);
			}
		});
	}

	/**
	 * Removes the row click first so the row cannot open the old copy while the re-download is
	 * pending. It then runs the same local checks and server check as the download listener, but
	 * passes downloadView to the handler.
	 */
	private void reDownload(final StandardBook book,
			final LinearLayout downloadView) {
		((View) (downloadView.getParent())).setOnClickListener(null);

		List<DownloadBook> books;
		synchronized("数据库访问") {
			books = AppContext.downloadBookDatabaseAdapter
					.query();
		}
		if (FileUtils.checkSaveLocationExists()
				&& getAvailaleSize() - getBookSize(book.getSize()) >= 400
				&& books.size() < 50 && appContext.isNetworkConnected()) {
			Boolean have = false;
			int index = 0;
			// The shelf copy is read here to compare its alterver with the pending-update entries.
			StandardBook oldBook = AppContext.bookDatabaseAdapter.getBook(book.getId());
			if (AppContext.updateBook.size() > 0) {
				for (StandardBook updateBook : AppContext.updateBook) {
					if (updateBook.getId() == oldBook.getId() && !updateBook.getAlterver().equals(oldBook.getAlterver())) {
						have = true;
						break;
					}
					// Incremented only after the match test, so at a break index is the position
					// of the matching entry and remove(index) drops that exact entry.
					index++;
				}
			}
			// Lowers the visible update badge by one: "3" becomes "2", while "1" hides the badge
			// rather than showing 0.
			if (have) {
				AppContext.updateBook.remove(index);
				if (MyTabActivity.updateText.getVisibility() == View.VISIBLE) {
					if (Integer.parseInt(MyTabActivity.updateText.getText().toString()) > 1) {
						int count = Integer.parseInt(MyTabActivity.updateText.getText().toString())-1;
						MyTabActivity.updateText.setText(String.valueOf(count));
					} else {
						MyTabActivity.updateText.setVisibility(View.GONE);
					}
				}
			}

			new Thread() { // 验证文件是否存在

				@Override
				public void run() {
					super.run();
					// 获取用户id
					String uid = "";
					synchronized("数据库访问") {
						uid = AppContext.userDatabaseAdapter.getUid();
					}
					String url = "";
					if(!AppContext.company_url.equals(""))
						url = AppContext.company_url
							+ "/webservice/webserviceandroid20.ashx?validate=VALIDATE_KEY_PLACEHOLDER&act=isexistbook&bookid="
							+ book.getId() + "&uid=" + uid + "&did="
							+ AppContext.did + "&BookAlterVer="
							+ book.getAlterver();
					else
						url = AppConfig.HOST + "/webservice/webserviceandroid30.ashx?validate=VALIDATE_KEY_PLACEHOLDER&act=isexistbook&bookid="
							+ book.getId() + "&uid=" + uid + "&did="
							+ AppContext.did + "&BookAlterVer="
							+ book.getAlterver();
					HttpDownloader httpDownload = new HttpDownloader();
					String xml = httpDownload.download(url);
					if (!xml.equals("")) {
						InputStream inputStream = new ByteArrayInputStream(
								xml.getBytes());
						try {
							IsDownBook isDownBook = IsDownBook
									.parse(inputStream);
							Message message = new Message();
							if (isDownBook.getIsExist() == 0) {
								message.what = 2;
								message.obj = isDownBook.getMessage();
							} else {
								message.what = 1;
								// The action-area layout is sent so the handler can restyle its
								// children and read the book from its tag.
								message.obj = downloadView;
							}
							myHandler.sendMessage(message);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}
			}.start();
		} else {
			if (!appContext.isNetworkConnected()) {
				Toast.makeText(context, "网络连接错误,请检查网络设置",
						Toast.LENGTH_SHORT).show();
			} else if (AppContext.interfaceList.size() >= 50) {
				Toast.makeText(context, "下载列表书籍不能超过50本",
						Toast.LENGTH_SHORT).show();
			} else if (getAvailaleSize() - getBookSize(book.getSize()) < 400) {
				Toast.makeText(context, "书籍下载路径存储空间小于400M,请您及时清理空间或者更换下载路径",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, "SD卡不存在,无法下载！！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Free space at AppContext.path in MB: for example, 262144 available blocks of 4096 bytes give
	 * 1073741824 bytes, which is 1024 MB.
	 */
	public long getAvailaleSize() {
		File path = new File(AppContext.path); // 取得下载文件路径
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize / 1024 / 1024;
	}

	/**
	 * Converts a size string to MB by its unit letter after removing commas: "1,536K" becomes
	 * 1536/1024 = 1.5, "2.5G" becomes 2560, and a string with no K, M or G gives 0. The number is
	 * everything but the last character.
	 */
	private float getBookSize(String bookSize) {
		float size = 0;
		if (bookSize.indexOf(",")>-1) {
			bookSize = bookSize.replace(",", "");
		}
		if (bookSize.indexOf("K") > -1) {
			size = Float
					.valueOf(bookSize.substring(0, bookSize.length() - 1)) / 1024;
		} else if (bookSize.indexOf("M") > -1) {
			size = Float.valueOf(bookSize.substring(0, bookSize.length() - 1));
		} else if (bookSize.indexOf("G") > -1) {
			size = Float
					.valueOf(bookSize.substring(0, bookSize.length() - 1)) * 1024;
		}
		return size;
	}

	static final String action1 = "Broadcast_action1";

	/**
	 * 处理下载校验结果的handler
	 * 
	 */
	public class MyHandler extends Handler {

		/**
		 * Runs on the main thread: what=1 turns a checked view into a queued download, and what=2
		 * toasts the server's refusal message.
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				synchronized("数据库访问") {
					// msg.obj must be the action-area layout tagged with the book; its click is
					// cleared at once so the book cannot be queued twice.
					LinearLayout mline = (LinearLayout) msg.obj;
					mline.setOnClickListener(null);
					StandardBook book = (StandardBook) mline.getTag();
					int mViewCount = mline.getChildCount();
					for (int i = 0; i < mViewCount; i++) {

						// Children are matched by id, so only the icon and the label change and
						// the layout's other children are left as they are.
						switch (mline.getChildAt(i).getId()) {
						case R.id.image_download:
							ImageView downloadBtn = (ImageView) mline.getChildAt(i);
							downloadBtn
									.setBackgroundResource(R.drawable.down_btn_102);
							break;
						case R.id.text_downenable:
							TextView downenableText = (TextView) mline.getChildAt(i);
							downenableText.setText("下载中 ");
							break;
						}

					}
					// Old files under path/com.calnolia.app/id, the image rows for type 2, the
					// catalogue rows and the shelf record are all removed before the book is
					// queued again, so the new download starts from nothing.
					FileUtils.RecursionDeleteFile(new File(
							book.getPath() + "/com.calnolia.app/"
									+ book.getId()));
					if (book.getType() == 2) {
						synchronized("数据库访问") {
							AppContext.imageDatabaseAdapter.delete(book.getId());
						}
					}
					synchronized("访问") {
						AppContext.catalogueDatabaseAdapter.deleteById(book.getId());
					}
					synchronized("数据库访问") {
						AppContext.bookDatabaseAdapter.delete(book.getId());
						AppContext.downloadBookDatabaseAdapter.delete(book.getId());
						// Any old queue record is replaced by a new one with state 2 and progress
						// "0"; DownloadInterface is then given a matching DownloadBook and
						// AppContext.myHandler.
						AppContext.downloadBookDatabaseAdapter.insert(book.getId(), 2, null, book.getType(), "0", book.getText(), book.getCatalogId(), book.getAlterver(), book.getAreatype(), book.getAreaId(), book.getSize(), book.getVersion());
					}
					DownloadBook downloadBook = new DownloadBook(
							book.getId(), book.getText(), book.getCatalogId(),
							book.getVersion(), book.getSize(), "0", 2, null,
							book.getType(), book.getAlterver(), book.getAreatype(), book.getAreaId(), "");
					new DownloadInterface(
							downloadBook, context, AppContext.myHandler, 0);

					List<DownloadBook> books;
					synchronized("数据库访问") {
						books = AppContext.downloadBookDatabaseAdapter
								.query();
						Log.d("xjx", "数据库所艘的" + books.size());
					}
					// The queue is read after the insert, so its size already counts this book. A
					// hidden badge becomes "1"; otherwise sizes of 49 or more show "50" and
					// smaller sizes show as is, for example 12 shows "12".
					if (MyTabActivity.countText.getVisibility() == View.GONE) {
						MyTabActivity.countText.setVisibility(View.VISIBLE);
						MyTabActivity.countText.setText("1");
					} else {
						if (books.size() >= 50) {
							MyTabActivity.countText.setText("50");
						} else {
							String count = "";
							if (books.size() + 1 > 49) {
								count = "50";
							} else {
								count = String.valueOf(books.size());
							}
							MyTabActivity.countText.setText(count);
							Log.d("xjx", "设置的" + count);
						}
					}
					// Inserts again only if the queue record is missing at this point, so a book
					// has at most one queue record.
					if (AppContext.downloadBookDatabaseAdapter.getBook(book.getId()) == null){
						AppContext.downloadBookDatabaseAdapter.insert(book.getId(), 2, null, book.getType(), "0", book.getText(), book.getCatalogId(), book.getAlterver(), book.getAreatype(), book.getAreaId(), book.getSize(), book.getVersion());
					}
					// Keeps the free-space estimate in step with the queued download, using the
					// same unit parsing as the 400 MB check.
					spaceSize = spaceSize - getBookSize(book.getSize());
				}
				break;
			case 2:
				Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	}
}
