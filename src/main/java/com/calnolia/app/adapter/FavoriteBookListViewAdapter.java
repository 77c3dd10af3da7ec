/*
 * Binds a list of StandardBook records to ListView rows and handles taps on those rows. In delete
 * mode, a tap toggles the row's book in selectBookList, matched by id. Otherwise a row offers "更新"
 * when AppContext.updateBook holds the same id with a different alterver, and "阅读" when it does
 * not. Reading stamps a read date and opens BookDetailActivity for type 8 or CatalogueListActivity
 * for other types. Updating checks free space and the download list, asks the server on a worker
 * thread, and reports to the supplied Handler with what 10 or 3; a long press sends what 12,
 * carrying a Book copy.
 */
package com.calnolia.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolia.base.config.AppConfig;
import com.calnolia.app.AppContext;
import com.calnolia.app.R;
import com.calnolia.app.activity.BookDetailActivity;
import com.calnolia.app.activity.CatalogueListActivity;
import com.calnolia.app.activity.FavoriteBookListActivity;
import com.calnolia.app.fragment.LocalBookListFragment;
import com.calnolia.app.model.BookCatalogue;
import com.calnolia.app.model.DownloadBook;
import com.calnolia.app.model.IsDownBook;
import com.calnolia.app.model.StandardBook;
import com.calnolia.app.util.FileUtils;
import com.calnolia.app.util.HttpDownloader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * ListView适配器对象
 */
public class FavoriteBookListViewAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Rows shown by the adapter; getCount reads its size, and a successful update request removes
	 * the book from it.
	 */
	private List<StandardBook> listItems;
	private int itemViewResource;
	private Typeface tf;
	private int index = 0;
	private Context context;
	/**
	 * Books ticked in delete mode, compared by getId rather than by object identity; getView reads
	 * it to redraw each row's marker.
	 */
	private List<StandardBook> selectBookList = null;
	/**
	 * Read afresh on every getView call, so a change through setIsDelete shows only on rows bound
	 * afterwards, such as after refreshList.
	 */
	private Boolean isDelete;
	private String newVersion = "";
	private int bookIndex = 0;
	/**
	 * Receives the messages with what 3, 10 and 12; when null, no long-press listener is attached.
	 */
	private Handler myHandler;

	/**
	 * The two constructors differ only in the Handler subclass they accept; both start with an
	 * empty selection.
	 */
	public FavoriteBookListViewAdapter(Context context, List<StandardBook> data,
			int resource, Boolean isDelete,
			FavoriteBookListActivity.MyHandler handler) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		listItems = data;
		itemViewResource = resource;
		this.isDelete = isDelete;
		selectBookList = new ArrayList<StandardBook>();
		this.myHandler=handler;
	}

	public FavoriteBookListViewAdapter(Context context, List<StandardBook> data,
			int resource, Boolean isDelete,
			LocalBookListFragment.MyHandler handler) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		listItems = data;
		itemViewResource = resource;
		this.isDelete = isDelete;
		selectBookList = new ArrayList<StandardBook>();
		this.myHandler=handler;
	}

	/**
	 * Only swaps the reference; the ListView keeps its old rows until refreshList is called.
	 */
	public void setListItems(List<StandardBook> listItems) {
		this.listItems = listItems;
	}

	public List<StandardBook> getListItems() {
		return listItems;
	}

	/**
	 * Returns the live list, so edits by the caller change which markers getView draws next.
	 */
	public List<StandardBook> getSelectBookList() {
		return selectBookList;
	}

	public void setSelectBookList(List<StandardBook> selectBookList) {
		this.selectBookList = selectBookList;
	}

	public Boolean getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(Boolean isDelete) {
		this.isDelete = isDelete;
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Holder kept in each row's tag so recycled rows skip findViewById; click handlers recover it
	 * from v.getTag().
	 */
	static class ListItemView { // ListView选项视图
		public ImageView itemImage; // 选项图片
		public TextView bookName;// 选项文本
		public TextView bookSize;
		public TextView bookVersion;
		public LinearLayout downloadView;
		public ImageView selectBtn;// 选中按钮
		public TextView readText; // 阅读或者更新文本
		public ImageView readImg; // 阅读或者更新按钮

	}

	/**
	 * 适配器必须实现的方法:获得视图的逻辑
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		index = 0;

		// 自定义视图
		if (convertView == null) {
			// 获取listItemiew布局文件的视图
			convertView = mInflater.inflate(itemViewResource, null);
			// Only a freshly inflated row gets a new holder; a recycled row reuses the one in its
			// tag and is fully rebound below.
			listItemView = new ListItemView();
			// 获取控件对象
			listItemView.bookName = (TextView) convertView
					.findViewById(R.id.favor_book_name);
			listItemView.bookSize = (TextView) convertView
					.findViewById(R.id.favor_book_size);
			listItemView.bookVersion = (TextView) convertView
					.findViewById(R.id.favor_book_version);
			listItemView.itemImage = (ImageView) convertView
					.findViewById(R.id.favor_book_list_image);
			listItemView.downloadView = (LinearLayout) convertView
					.findViewById(R.id.favor_linearlayout_download);
			listItemView.selectBtn = (ImageView) convertView
					.findViewById(R.id.favor_book_delete_button);
			// 阅读或者更新
			listItemView.readText = (TextView) convertView
					.findViewById(R.id.favor_text_downenable);
			listItemView.readImg = (ImageView) convertView
					.findViewById(R.id.favor_image_download);
			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		// 用布局中的控件设置显示的视图
		final StandardBook book = listItems.get(position);
		listItemView.bookName.setText(book.getText());
		// The tag lets the delete-mode row click and the long press find the book this row
		// currently shows, even after recycling.
		listItemView.bookName.setTag(book);
		// 设置书籍大小
		listItemView.bookSize.setText(book.getSize() + " ");
		// An empty version hides the label; version "12" shows "编号:12 ".
		if (book.getVersion().equals("")) {
			listItemView.bookVersion.setVisibility(View.GONE);
		} else {
			listItemView.bookVersion.setVisibility(View.VISIBLE);
			listItemView.bookVersion.setText("编号:" + book.getVersion() + " ");
		}

		if (isDelete) {// 删除的时候的判断
			listItemView.readText.setVisibility(View.GONE);
			listItemView.readImg.setVisibility(View.GONE);
			listItemView.selectBtn.setVisibility(View.VISIBLE);
			// 书籍属性
			listItemView.selectBtn.setTag(book);
			// downloadView carries the holder as its tag, so its handler reaches selectBtn's tag,
			// which holds the book.
			listItemView.downloadView.setTag(listItemView);
			listItemView.downloadView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ListItemView listView = (ListItemView) v.getTag();
					StandardBook selectBook = (StandardBook) listView.selectBtn
							.getTag();
					// 判断就按钮是否选中
					Boolean flag = false;
					StandardBook removeBook = null;
					if (selectBookList != null) {
						for (StandardBook standardBook : selectBookList) {
							// Matching by id lets a different StandardBook instance with the same
							// id count as selected; the instance already in the list is the one
							// removed.
							if (standardBook.getId() == selectBook.getId()) {
								flag = true;
								removeBook = standardBook;
								break;
							}
						}
						if (flag) {
							selectBookList.remove(removeBook);
							listView.selectBtn
									.setBackgroundResource(R.drawable.unselect);
						} else {
							selectBookList.add(selectBook);
							listView.selectBtn
									.setBackgroundResource(R.drawable.select);
						}
					}

				}
			});

			// Same toggle as the select area, but it reads the book from bookName's tag; both tags
			// hold the same book for this row.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) { // 点击列表框选项
					ListItemView listView = (ListItemView) v.getTag();
					StandardBook selectBook = (StandardBook) listView.bookName
							.getTag();
					// 判断就按钮是否选中
					Boolean flag = false;
					StandardBook removeBook = null;
					if (selectBookList != null) {
						for (StandardBook standardBook : selectBookList) {
							if (standardBook.getId() == selectBook.getId()) {
								flag = true;
								removeBook = standardBook;
								break;
							}
						}
						if (flag) {
							selectBookList.remove(removeBook);
							listView.selectBtn
									.setBackgroundResource(R.drawable.unselect);
						} else {
							selectBookList.add(selectBook);
							listView.selectBtn
									.setBackgroundResource(R.drawable.select);
						}
					}
				}
			});

			// 循环选中的书籍。找出该书籍，各个视图并置状态
			if (selectBookList.size() > 0) {
				// A recycled row may still show the previous book's marker, so it is reset here.
				// With selected ids [5, 9] and row id 9, the first pass sets unselect and the
				// second sets select and stops.
				for (StandardBook standardBook : selectBookList) {
					if (standardBook.getId() == book.getId()) {
						listItemView.selectBtn
								.setBackgroundResource(R.drawable.select);
						break;
					} else {
						listItemView.selectBtn
								.setBackgroundResource(R.drawable.unselect);
					}
				}
			} else {
				listItemView.selectBtn
						.setBackgroundResource(R.drawable.unselect);
			}
		}
		// 不是删除时的判断
		else {
			// Read/update mode hides the select marker and shows the action image and text.
			listItemView.selectBtn.setVisibility(View.GONE);
			// 设置状态操作
			listItemView.readText.setVisibility(View.VISIBLE);
			listItemView.readImg.setVisibility(View.VISIBLE);
			// 书籍属性
			listItemView.readImg.setTag(book);
			// Both the row and downloadView carry the holder, so every handler below gets the book
			// from readImg's tag.
			listItemView.downloadView.setTag(listItemView);

			// 设置阅读按钮属性，判断书籍是否更新版本
			Boolean isUpdate = false;
			newVersion = "";
			// Example: a row with id 7 and alterver "2", against an updateBook entry with id 7 and
			// alterver "3", shows update. An entry with the same alterver leaves the row in read
			// mode.
			if (AppContext.updateBook.size() > 0) {
				bookIndex = 0;
				for (StandardBook upBook : AppContext.updateBook) {
					if (upBook.getId() == book.getId()) {
						if (!upBook.getAlterver().equals(book.getAlterver())) {
							isUpdate = true;
							newVersion = upBook.getAlterver();
							// The server's newer record is kept on readText; the update handler
							// reads it back as uBook.
							listItemView.readText.setTag(upBook);
							break;
						}
					}
				}
			}
			if (isUpdate) {// 更新按钮样式
				listItemView.readImg
						.setBackgroundResource(R.drawable.update_book_btn);
				listItemView.readText.setText("更新");
				// 更新按钮监听
				listItemView.downloadView
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								// getAvailaleSize reports megabytes; below 400 only a toast
								// appears and nothing is queued.
								if (getAvailaleSize() < 400) {
									Toast.makeText(
											context,
											"书籍下载路径存储空间小于400M,请您及时清理空间或者更换下载路径",
											Toast.LENGTH_SHORT).show();
								} else {
									List<DownloadBook> list = null;
									synchronized ("数据库访问") {
										list = AppContext.downloadBookDatabaseAdapter
												.query();
									}
									// At 50 or more entries in the download table, the request is
									// refused with a toast.
									if (list.size() < 50) {
										// Dropping the listener stops a second tap on this row
										// from starting another request while the first is in
										// flight.
										v.setOnClickListener(null);
										ListItemView listView = (ListItemView) v
												.getTag();
										// 获取书籍信息
										StandardBook book = (StandardBook) listView.readImg
												.getTag();
										StandardBook uBook = (StandardBook) listView.readText
												.getTag();
										System.out.println(listView.readText
												.getText());
										final StandardBook downBook = book;

										final StandardBook upBook = uBook;
										// 开启线程,判断是否过期并把书籍加入到下载表
										new Thread() {
											public void run() {
												super.run();

												// The uid is read on the worker thread under the
												// same lock the UI code uses for database calls.
												String uid = null;
												synchronized ("数据库访问") {
													uid = AppContext.userDatabaseAdapter
															.getUid();
												}
												// Without a non-empty uid, the thread sends what 10
												// with a login prompt instead of calling the server.
												if (uid != null
														&& !uid.equals("")) {
													String taibaoosurl = null;
													// An empty company_url selects the app's server (AppConfig.HOST),
													// which also uses a different webservice path.
													if (!AppContext.company_url
															.equals("")) {

														// The request carries the local copy's id and
														// alterver plus uid and did, so the server judges
														// the version being replaced.
														taibaoosurl = AppContext.company_url
																+ "/webservice/webserviceandroid20.ashx?validate=VALIDATE_KEY&act=isexistbook&bookid="
																+ downBook
																		.getId()
																+ "&uid=" + uid
																+ "&did="
																+ AppContext.did
																+ "&BookAlterVer="
																+ downBook
																		.getAlterver();

													} else {

														taibaoosurl = AppConfig.HOST + "/webservice/webserviceandroid30.ashx?validate=VALIDATE_KEY&act=isexistbook&bookid="
																+ downBook
																		.getId()
																+ "&uid="
																+ uid
																+ "&did="
																+ AppContext.did
																+ "&BookAlterVer="
																+ downBook
																		.getAlterver();
													}

													HttpDownloader httpDownload = new HttpDownloader();
													String info;
													info = httpDownload
															.download(taibaoosurl);

													// An empty response ends the thread without sending
													// any message.
													if (!info.equals("")) {
														InputStream isdbook = new ByteArrayInputStream(
																info.getBytes());
														try {
															IsDownBook isDownBook = IsDownBook
																	.parse(isdbook);
															int isExist = isDownBook
																	.getIsExist();
															// isExist 0 means the server refuses; its message
															// text goes to the handler as what 10 for display.
															if (isExist == 0) // 不允许下载书籍
															{
																Message msg = new Message();
																msg.what = 10;
																msg.obj = isDownBook
																		.getMessage();
																myHandler
																		.sendMessage(msg);
															} else {

																// The Book mixes sources. Id, text, version, size
																// and alterver come from the server's newer record;
																// catalogId, type, area fields, path and
																// customCatalog come from the local copy. Percent
																// "0", state 2 and a null url are fixed.
																Message msg = new Message();
																Bundle bundle = new Bundle();
																Book sBook = new Book();
																sBook.setId(upBook
																		.getId());
																sBook.setText(upBook
																		.getText());
																sBook.setCatalogId(downBook
																		.getCatalogId());
																sBook.setVersion(upBook
																		.getVersion());
																sBook.setSize(upBook
																		.getSize());
																sBook.setPercent("0");
																sBook.setState(2);
																sBook.setUrl(null);
																sBook.setType(downBook
																		.getType());
																sBook.setAlterver(upBook.getAlterver());
																sBook.setAreatype(downBook
																		.getAreatype());
																sBook.setAreasid(downBook
																		.getAreaId());
																sBook.setPath(downBook
																		.getPath());
																sBook.setCustomCatalog(downBook
																		.getCustomCatalog());
																bundle.putSerializable(
																		"book",
																		sBook);
																msg.setData(bundle);
																msg.what = 3;
																myHandler
																		.sendMessage(msg);
																// 将要下载更新的书籍从界面中移除
																myHandler.post(new Runnable() {
																	@Override
																	public void run() {
																		// Posted through the handler, so the list edit and
																		// redraw run on the handler's thread rather than
																		// this worker.
																		listItems.remove(downBook);
																		refreshList();
																	}
																});
															}
														} catch (Exception e) {
															// Parse failures are only printed; no message
															// reaches the handler.
															e.printStackTrace();
														}
													}

												} else {
													Message msg = new Message();
													msg.what = 10;
													msg.obj = "请您登录后更新书籍";
													myHandler.sendMessage(msg);
												}
											};
										}.start();

										// Runs at once on the UI thread, before the server
										// replies; the row is removed later only on success.
										refreshList();
									} else {
										Toast.makeText(context,
												"下载列表书籍不能超过50本",
												Toast.LENGTH_SHORT).show();
									}

								}
							}
						});

				// 点击列表项阅读书籍
				convertView.setOnClickListener(new View.OnClickListener() {

					// In update mode, a tap on the row body still reads the current version; only
					// the action area starts an update.
					@Override
					public void onClick(View v) { // 单击事件

						// 获取书籍信息
						ListItemView listView = (ListItemView) v.getTag();
						// 获取书籍信息
						StandardBook book = (StandardBook) listView.readImg
								.getTag();
						// 阅读
						if (book.getType() == 8) {// 法规
							// Type 8 books record their read date under "regulatory_" plus the id;
							// other types use the bare id.
							synchronized ("数据库访问") {
								String bookId = "regulatory_" + book.getId();
								AppContext.bookDatabaseAdapter
										.updateReadDate(bookId);
							}
							// BookDetailActivity opens this book with id, firstId and lastId all
							// 0, plus its title and catalogId.
							Intent intent = new Intent(context,
									BookDetailActivity.class);
							intent.putExtra("id", 0);
							intent.putExtra("bookId", book.getId());
							intent.putExtra("title", book.getText());
							intent.putExtra("firstId", 0);
							intent.putExtra("lastId", 0);

							intent.putExtra("catalogId", book.getCatalogId());

							context.startActivity(intent);
						} else {
							// 删除上次阅读的书籍相关的夜间配置文件
							if (AppContext.lastReadId > 0
									&& AppContext.lastReadId != book.getId()) {
								// When switching to a different book, the previous book's
								// night-mode files are deleted off the UI thread. lastReadId 12
								// and catalogue id 3 give a file ending in 12/3_night.htmlz under
								// that book's path. The thread reads AppContext.lastReadId when it
								// runs, not when it was started.
								new Thread() {
									public void run() {
										super.run();
										List<BookCatalogue> book_catalogues = null;
										synchronized ("访问") {
											book_catalogues = AppContext.catalogueDatabaseAdapter
													.query(AppContext.lastReadId);
										}
										String books_path = "";
										synchronized ("数据库访问") {
											books_path = AppContext.bookDatabaseAdapter
													.getBookPath(AppContext.lastReadId);
										}
										for (int i = 0; i < book_catalogues
												.size(); i++) {
											String filepath = books_path
													+ "com.calnolia.app/"
													+ AppContext.lastReadId
													+ "/"
													+ book_catalogues.get(i)
															.getId()
													+ "_night.htmlz";
											// One file is deleted per catalogue entry of the
											// previous book.
											FileUtils.deleteFilePath(filepath);
										}

									};
								}.start();
							}
							// Stamped on the UI thread before the activity starts, so the read
							// date is saved even if the cleanup thread is still running.
							synchronized ("数据库访问") {
								AppContext.bookDatabaseAdapter.updateReadDate(book
										.getId());
							}
							// 开启阅读页面
							Intent intent = new Intent(context,
									CatalogueListActivity.class);
							// CatalogueListActivity receives only the book id.
							intent.putExtra("id", book.getId());
							context.startActivity(intent);
						}
					}
				});
			}// 正常阅读
			else {

				// Plain read mode: both the action area and the row body run the same read steps
				// as the update-mode row tap.
				listItemView.readImg
						.setBackgroundResource(R.drawable.read_btn);
				listItemView.readText.setText("阅读");

				listItemView.downloadView
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								// 获取书籍信息
								ListItemView listView = (ListItemView) v.getTag();
								// 获取书籍信息
								StandardBook book = (StandardBook) listView.readImg
										.getTag();
								// 阅读
								if (book.getType() == 8) {// 法规
									// Same regulatory read-date key as in the other read handlers.
									synchronized ("数据库访问") {
										String bookId = "regulatory_" + book.getId();
										AppContext.bookDatabaseAdapter
												.updateReadDate(bookId);
									}
									Intent intent = new Intent(context,
											BookDetailActivity.class);
									intent.putExtra("id", 0);
									intent.putExtra("bookId", book.getId());
									intent.putExtra("title", book.getText());
									intent.putExtra("firstId", 0);
									intent.putExtra("lastId", 0);

									intent.putExtra("catalogId", book.getCatalogId());

									context.startActivity(intent);
								} else {
									// 删除上次阅读的书籍相关的夜间配置文件
									if (AppContext.lastReadId > 0
											&& AppContext.lastReadId != book.getId()) {
										// Same night-file cleanup of the previously read book, run
										// off the UI thread.
										new Thread() {
											public void run() {
												super.run();
												List<BookCatalogue> book_catalogues = null;
												synchronized ("访问") {
													book_catalogues = AppContext.catalogueDatabaseAdapter
															.query(AppContext.lastReadId);
												}
												String books_path = "";
												synchronized ("数据库访问") {
													books_path = AppContext.bookDatabaseAdapter
															.getBookPath(AppContext.lastReadId);
												}
												for (int i = 0; i < book_catalogues
														.size(); i++) {
													String filepath = books_path
															+ "com.calnolia.app/"
															+ AppContext.lastReadId
															+ "/"
															+ book_catalogues.get(i)
															.getId()
															+ "_night.htmlz";
													FileUtils.deleteFilePath(filepath);
												}

											};
										}.start();
									}
									synchronized ("数据库访问") {
										AppContext.bookDatabaseAdapter.updateReadDate(book
												.getId());
									}
									// 开启阅读页面
									Intent intent = new Intent(context,
											CatalogueListActivity.class);
									intent.putExtra("id", book.getId());
									context.startActivity(intent);
								}
							
							}
						});
				// Row-body tap in read mode, identical in effect to tapping the read button.
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) { // 点击列表项阅读书籍

						ListItemView listView = (ListItemView) v
								.getTag();
						// 获取书籍信息
						StandardBook book = (StandardBook) listView.readImg
								.getTag();
						// 阅读
						if (book.getType() == 8) {// 法规
							synchronized ("数据库访问") {
								String bookId = "regulatory_" + book.getId();
								AppContext.bookDatabaseAdapter
										.updateReadDate(bookId);
							}
							Intent intent = new Intent(context,
									BookDetailActivity.class);
							intent.putExtra("id", 0);
							intent.putExtra("bookId", book.getId());
							intent.putExtra("title", book.getText());
							intent.putExtra("firstId", 0);
							intent.putExtra("lastId", 0);

							intent.putExtra("catalogId", book.getCatalogId());

							context.startActivity(intent);
						} else {
							// 删除上次阅读的书籍相关的夜间配置文件
							if (AppContext.lastReadId > 0
									&& AppContext.lastReadId != book.getId()) {
								// Deletes the previous book's night files just as the other read
								// handlers do.
								new Thread() {
									public void run() {
										super.run();
										List<BookCatalogue> book_catalogues = null;
										synchronized ("访问") {
											book_catalogues = AppContext.catalogueDatabaseAdapter
													.query(AppContext.lastReadId);
										}
										String books_path = "";
										synchronized ("数据库访问") {
											books_path = AppContext.bookDatabaseAdapter
													.getBookPath(AppContext.lastReadId);
										}
										for (int i = 0; i < book_catalogues
												.size(); i++) {
											String filepath = books_path
													+ "com.calnolia.app/"
													+ AppContext.lastReadId
													+ "/"
													+ book_catalogues.get(i)
															.getId()
													+ "_night.htmlz";
											FileUtils.deleteFilePath(filepath);
										}

									};
								}.start();
							}
							// The read date is recorded before CatalogueListActivity opens.
							synchronized ("数据库访问") {
								AppContext.bookDatabaseAdapter.updateReadDate(book
										.getId());
							}

							Intent intent = new Intent(context,
									CatalogueListActivity.class);
							intent.putExtra("id", book.getId());
							context.startActivity(intent);
						}
					}
				});
			}
		}

		// 设置标志图片样式
		if (book.getType() == 2) {// 图片书籍
			// Type 2 rows get the picture icon; all other types get the book icon.
			listItemView.itemImage
					.setBackgroundResource(R.drawable.picture);
		} else {
			listItemView.itemImage
					.setBackgroundResource(R.drawable.book);
		}

		// The long press depends on myHandler, so the listener is attached only when a handler
		// exists.
		if (myHandler!=null) {
			convertView.setOnLongClickListener(longListener);
		}
		return convertView;
	}

	/**
	 * Serializable so it can go into a Bundle under "book"; every instance built here has percent
	 * "0", state 2 and a null url.
	 */
	public class Book implements Serializable {
		private static final long serialVersionUID = 1L;
		private int id;
		private String text; // 标题显示
		private String catalogId;
		private String version;
		private String size;
		private String percent;
		private int state;
		private String url;
		private int type;
		private String alterver;
		private int areatype;
		private int areasid;
		private String path;
		private String customCatalog;

		public String getCustomCatalog() {
			return customCatalog;
		}

		public void setCustomCatalog(String customCatalog) {
			this.customCatalog = customCatalog;
		}

		public String getPath() {
			return path;
		}

		public void setPath(String path) {
			this.path = path;
		}

		public int getId() {
			return id;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getCatalogId() {
			return catalogId;
		}

		public void setCatalogId(String catalogId) {
			this.catalogId = catalogId;
		}

		public String getVersion() {
			return version;
		}

		public void setVersion(String version) {
			this.version = version;
		}

		public String getSize() {
			return size;
		}

		public void setSize(String size) {
			this.size = size;
		}

		public String getPercent() {
			return percent;
		}

		public void setPercent(String percent) {
			this.percent = percent;
		}

		public int getState() {
			return state;
		}

		public void setState(int state) {
			this.state = state;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getAlterver() {
			return alterver;
		}

		public void setAlterver(String alterver) {
			this.alterver = alterver;
		}

		public int getAreatype() {
			return areatype;
		}

		public void setAreatype(int areatype) {
			this.areatype = areatype;
		}

		public int getAreasid() {
			return areasid;
		}

		public void setAreasid(int areasid) {
			this.areasid = areasid;
		}

		public void setId(int id) {
			this.id = id;
		}

	}

	/**
	 * Makes the ListView call getView again for visible rows, so changes to listItems,
	 * selectBookList or isDelete become visible.
	 */
	public void refreshList() {
		this.notifyDataSetChanged();
	}

	@SuppressWarnings("deprecation")
	public long getAvailaleSize() {
		File path = new File(AppContext.path); // 取得书籍存储路径
		StatFs stat = new StatFs(path.getPath());
		// The int results are widened into long variables before multiplying, so large volumes do
		// not overflow.
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize / 1024 / 1024;
	}

	/**
	 * Sends a copy of the long-pressed row's book to the handler as what 12; the book comes from
	 * bookName's tag, as in the delete-mode row click.
	 */
	private View.OnLongClickListener longListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			//获取书籍信息
			ListItemView listView=(ListItemView) v.getTag();
			StandardBook book=(StandardBook) listView.bookName.getTag();
			Message msg = new Message();
			Bundle bundle = new Bundle();
			Book sbBook = new Book();
			sbBook.setId(book.getId());
			sbBook.setText(book.getText());
			sbBook.setCatalogId(book.getCatalogId());
			sbBook.setVersion(book.getVersion());
			sbBook.setSize(book.getSize());
			// Percent, state and url are fixed as in the update message; the remaining fields come
			// straight from the row's book.
			sbBook.setPercent("0");
			sbBook.setState(2);
			sbBook.setUrl(null);
			sbBook.setType(book.getType());
			sbBook.setAlterver(book.getAlterver());
			sbBook.setAreatype(book.getAreatype());
			sbBook.setAreasid(book.getAreaId());
			sbBook.setPath(book.getPath());
			sbBook.setCustomCatalog(book.getCustomCatalog());
			bundle.putSerializable("book", sbBook);
			msg.setData(bundle);
			msg.what = 12;
			// myHandler is non-null here because the listener is attached only when a handler
			// exists.
			myHandler.sendMessage(msg);
			// Returning true consumes the long press, so the row's click listener does not also
			// fire.
			return true;
		}
	};
	
}
