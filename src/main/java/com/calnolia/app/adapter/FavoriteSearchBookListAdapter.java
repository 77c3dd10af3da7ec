/*
 * Shows StandardBook rows with a name, a size, an optional version and an icon chosen by type. A
 * row switches to update mode when AppContext.updateBook holds an entry with the same id and a
 * different alterver. In update mode the button checks free space and the download queue on the UI
 * thread. A background thread then asks the server, through the activity's handler, whether the
 * book exists; it either reports a text (what 7) or sends a serializable Book copy (what 4) and
 * then drops the row. Otherwise the button and the row body open the book and start deleting
 * another book's night-mode files on a separate thread. A long press sends a Book copy with what
 * 12. Database calls run inside synchronized blocks on string literals.
 */
package com.calnolia.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.calnolia.app.activity.FavoriteSearchBookListActivity;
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
import java.util.List;

public class FavoriteSearchBookListAdapter extends BaseAdapter {

	private Context context;
	private List<StandardBook> listItems;
	private LayoutInflater mInflater;
	/**
	 * Every result from the background threads and from long presses reaches the activity through
	 * this handler.
	 */
	private FavoriteSearchBookListActivity.MyHandler myHandler;
	private int itemViewResource;
	/**
	 * Scratch value that each getView resets. The update branch copies it into a final local,
	 * because later binds overwrite it before the listener runs.
	 */
	private String newVersion = "";

	/**
	 * Holder stored as the row view's tag, so a recycled row skips findViewById. Listeners also
	 * reach the bound book through this holder's view tags.
	 */
	static class ListItemView {
		public TextView bookName;
		public TextView bookSize;
		public TextView bookVersion;
		public ImageView itemImage;
		// 下载按钮容器
		public LinearLayout downloadView;
		public TextView readText;
		public ImageView readImg;
	}

	public FavoriteSearchBookListAdapter(Context context,
			List<StandardBook> data, int resource,
			FavoriteSearchBookListActivity.MyHandler handler) {
		this.context = context;
		mInflater = LayoutInflater.from(context);

		this.listItems = data;
		this.itemViewResource = resource;
		this.myHandler = handler;
	}

	public List<StandardBook> getListItems() {
		return listItems;
	}

	public void setListItems(List<StandardBook> listItems) {
		this.listItems = listItems;
	}

	@Override
	public int getCount() {
		// listItems must not be null here.
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns null and getItemId returns 0; the rows reach their book through view
		// tags instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
			convertView = mInflater.inflate(itemViewResource, null);
			listItemView = new ListItemView();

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
			listItemView.readText = (TextView) convertView
					.findViewById(R.id.favor_text_downenable);
			listItemView.readImg = (ImageView) convertView
					.findViewById(R.id.favor_image_download);

			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		StandardBook book = listItems.get(position);

		listItemView.bookName.setText(book.getText());
		// The long-press listener reads the book back from this tag.
		listItemView.bookName.setTag(book);

		listItemView.bookSize.setText(book.getSize() + " ");

		if (book.getVersion().equals("")) {
			listItemView.bookVersion.setVisibility(View.GONE);
		} else {
			listItemView.bookVersion.setVisibility(View.VISIBLE);
			listItemView.bookVersion.setText("编号:" + book.getVersion() + " ");
		}

		// Recycled rows must have their visibility reset every time they are bound.
		listItemView.readText.setVisibility(View.VISIBLE);
		listItemView.readImg.setVisibility(View.VISIBLE);
		// 下载按钮保存当前书籍
		listItemView.downloadView.setTag(book);

		boolean update = false;
		newVersion = "";
		// Takes the first entry with the same id and a different alterver; entries whose alterver
		// matches are passed over. Example: a book with id 5 and alterver "2", against an entry
		// with id 5 and alterver "3", gives update true and newVersion "3".
		if (AppContext.updateBook.size() > 0) {
			for (StandardBook updateBook : AppContext.updateBook) {
				if (updateBook.getId() == book.getId()) {
					if (!updateBook.getAlterver().equals(book.getAlterver())) {
						update = true;
						newVersion = updateBook.getAlterver();
						break;
					}
				}
			}
		}
		// 更新
		if (update) {
			listItemView.readImg.setBackgroundResource(R.drawable.update_book_btn);
			listItemView.readText.setText("更新");
			final String bookNewVersion = newVersion;

			listItemView.downloadView
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// getAvailaleSize returns whole megabytes, so a volume with less than
							// 400 MB free gets only the toast.
							if (getAvailaleSize() < 400L) {
								Toast.makeText(context,
										"书籍下载路径存储空间小于400M,请您及时清理空间或者更换下载路径",
										Toast.LENGTH_SHORT).show();
							} else {
								List<DownloadBook> downloadBooks;
								synchronized ("数据库访问") {
									downloadBooks = AppContext.downloadBookDatabaseAdapter
											.query();
								}
								// The row count of the download table is the queue length; at 50
								// or more the download is refused.
								if (downloadBooks.size() < 50) {
									// 禁用按钮点击事件
									v.setOnClickListener(null);
									// Reads the book from the button's tag, not from the bound
									// variable, so it gets whatever book this recycled view holds
									// at tap time.
									final StandardBook book = (StandardBook) v
											.getTag();

									// The uid lookup, the HTTP request and the parsing run off the
									// UI thread; the results come back only through myHandler.
									new Thread() {
										@Override
										public void run() {
											super.run();
											String uid;
											synchronized ("数据库访问") {
												uid = AppContext.userDatabaseAdapter
														.getUid();
											}
											// A null or empty uid sends what 7 with a login
											// prompt, and no request is made.
											if (uid != null && !uid.equals("")) {
												String url;

												// An empty company_url selects the app's server (AppConfig.HOST).
												if (!AppContext.company_url
														.equals("")) {
													url = AppContext.company_url
															+ "/webservice/webserviceandroid20.ashx?validate=YOUR_VALIDATE_KEY&act=isexistbook&bookid="
															+ book.getId()
															+ "&uid="
															+ uid
															+ "&did="
															+ AppContext.did
															+ "&BookAlterVer="
															+ book.getAlterver();
												} else {
													url = AppConfig.HOST + "/webservice/webserviceandroid30.ashx?validate=YOUR_VALIDATE_KEY&act=isexistbook&bookid="
															+ book.getId()
															+ "&uid="
															+ uid
															+ "&did="
															+ AppContext.did
															+ "&BookAlterVer="
															+ book.getAlterver();
												}

												HttpDownloader httpDownload = new HttpDownloader();
												String result = httpDownload
														.download(url);

												// An empty response ends the thread without any
												// message to the handler.
												if (!result.equals("")) {
													InputStream inputStream = new ByteArrayInputStream(
															result.getBytes());
													try {
														IsDownBook isDownBook = IsDownBook
																.parse(inputStream);

														if (isDownBook
																.getIsExist() == 0) {
															// The server reported that the book does not exist,
															// so its message text goes to the activity with what
															// 7.
															Message msg = new Message();
															msg.what = 7;
															msg.obj = isDownBook
																	.getMessage();
															myHandler
																	.sendMessage(msg);
														} else {
															Message msg = new Message();

															Bundle bundle = new Bundle();
															// The copy takes the server's newer alterver, not
															// the book's current one, and is reset to percent
															// "0", state 2 and a null url.
															Book sBook = new Book();

															sBook.setId(book
																	.getId());
															sBook.setText(book
																	.getText());
															sBook.setCatalogId(book
																	.getCatalogId());
															sBook.setVersion(book
																	.getVersion());
															sBook.setSize(book
																	.getSize());
															sBook.setPercent("0");
															sBook.setState(2);
															sBook.setUrl(null);
															sBook.setType(book
																	.getType());
															sBook.setAlterver(bookNewVersion);
															sBook.setAreatype(book
																	.getAreatype());
															sBook.setAreasid(book
																	.getAreaId());
															sBook.setPath(book
																	.getPath());
															sBook.setCustomCatalog(book
																	.getCustomCatalog());

															bundle.putSerializable(
																	"book",
																	sBook);
															msg.setData(bundle);
															msg.what = 4;
															myHandler
																	.sendMessage(msg);

															// The book is removed from listItems on the UI
															// thread, after the message has been handled.
															myHandler.post(new Runnable() {
																@Override
																public void run() {
																	listItems.remove(book);
																	refreshList();
																}
															});
														}
													} catch (Exception e) {
														e.printStackTrace();
													}
												}
											} else {
												Message msg = new Message();
												msg.what = 7;
												msg.obj = "请您登录后更新书籍";
												myHandler.sendMessage(msg);
											}
										}
									}.start();
									// Runs right after the thread starts, so the rows are rebound
									// while the request is still pending.
									refreshList();
								} else {
									Toast.makeText(context, "下载列表书籍不能超过50本",
											Toast.LENGTH_SHORT).show();
								}
							}
						}
					});

			// Even in update mode, tapping the row body opens the book as the read button does; it
			// reads the book through the holder saved in the row's tag.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ListItemView listItemView = (ListItemView) v.getTag();
					StandardBook book = (StandardBook) listItemView.downloadView
							.getTag();
					synchronized ("数据库访问") {
						AppContext.bookDatabaseAdapter.updateReadDate(book
								.getId());
					}
					// Books in this one catalog id open BookDetailActivity with id, firstId and
					// lastId set to 0; every other book opens CatalogueListActivity by its id.
					if (book.getCatalogId().equals("180000000")) {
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
						// Night-mode files are removed only when a different, positive lastReadId
						// exists; reopening the same book keeps them.
						if (AppContext.lastReadId > 0
								&& AppContext.lastReadId != book.getId()) {
							// 删除最近阅读的夜间模式文件
							new Thread() {
								@Override
								public void run() {
									super.run();
									List<BookCatalogue> bookCatalogues;
									synchronized ("访问") {
										bookCatalogues = AppContext.catalogueDatabaseAdapter
												.query(AppContext.lastReadId);
									}

									String bookPath;
									synchronized ("数据库访问") {
										bookPath = AppContext.bookDatabaseAdapter
												.getBookPath(AppContext.lastReadId);
									}

									for (int i = 0; i < bookCatalogues.size(); i++) {
										// bookPath is joined without a separator, so it must end
										// with one. For example, "/sdcard/" with book 12 and
										// catalogue 5 gives
										// "/sdcard/com.calnolia.app/12/5_night.htmlz".
										FileUtils
												.deleteFilePath(bookPath
														+ "com.calnolia.app/"
														+ AppContext.lastReadId
														+ "/"
														+ bookCatalogues
																.get(i)
																.getId()
														+ "_night.htmlz");
									}
								}
							}.start();
						}

						Intent intent = new Intent(context,
								CatalogueListActivity.class);
						intent.putExtra("id", book.getId());
						context.startActivity(intent);
					}
				}
			});
		} else {
			// Read mode: the button and the row body both open the book and never download.
			listItemView.readImg.setBackgroundResource(R.drawable.read_btn);
			listItemView.readText.setText("阅读");

			listItemView.downloadView
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The book comes from the tag set during the last bind of this view.
							final StandardBook book = (StandardBook) v.getTag();
							synchronized ("数据库访问") {
								AppContext.bookDatabaseAdapter.updateReadDate(book.getId());
							}
							if (book.getCatalogId().equals("180000000")) {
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
								if (AppContext.lastReadId > 0
										&& AppContext.lastReadId != book.getId()) {
									// 删除最近阅读的夜间模式文件
									new Thread() {
										@Override
										public void run() {
											super.run();
											List<BookCatalogue> bookCatalogues;
											synchronized ("访问") {
												bookCatalogues = AppContext.catalogueDatabaseAdapter
														.query(AppContext.lastReadId);
											}

											String bookPath;
											synchronized ("数据库访问") {
												bookPath = AppContext.bookDatabaseAdapter
														.getBookPath(AppContext.lastReadId);
											}

											for (int i = 0; i < bookCatalogues
													.size(); i++) {
												FileUtils
														.deleteFilePath(bookPath
																+ "com.calnolia.app/"
																+ AppContext.lastReadId
																+ "/"
																+ bookCatalogues
																		.get(i)
																		.getId()
																+ "_night.htmlz");
											}
										}
									}.start();
								}

								Intent intent = new Intent(context,
										CatalogueListActivity.class);
								intent.putExtra("id", book.getId());
								context.startActivity(intent);
							}
						}
					});

			// Same behaviour as the row-body listener in the update branch.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ListItemView listItemView = (ListItemView) v.getTag();
					StandardBook book = (StandardBook) listItemView.downloadView
							.getTag();
					synchronized ("数据库访问") {
						AppContext.bookDatabaseAdapter.updateReadDate(book
								.getId());
					}
					if (book.getCatalogId().equals("180000000")) {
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
						if (AppContext.lastReadId > 0
								&& AppContext.lastReadId != book.getId()) {
							// 删除最近阅读的夜间模式文件
							new Thread() {
								@Override
								public void run() {
									super.run();
									List<BookCatalogue> bookCatalogues;
									synchronized ("访问") {
										bookCatalogues = AppContext.catalogueDatabaseAdapter
												.query(AppContext.lastReadId);
									}

									String bookPath;
									synchronized ("数据库访问") {
										bookPath = AppContext.bookDatabaseAdapter
												.getBookPath(AppContext.lastReadId);
									}

									for (int i = 0; i < bookCatalogues.size(); i++) {
										FileUtils
												.deleteFilePath(bookPath
														+ "com.calnolia.app/"
														+ AppContext.lastReadId
														+ "/"
														+ bookCatalogues
																.get(i)
																.getId()
														+ "_night.htmlz");
									}
								}
							}.start();
						}

						Intent intent = new Intent(context,
								CatalogueListActivity.class);
						intent.putExtra("id", book.getId());
						context.startActivity(intent);
					}
				}
			});
		}

		// Type 2 gets the picture icon; every other type gets the book icon.
		if (book.getType() == 2) {
			listItemView.itemImage.setBackgroundResource(R.drawable.picture);
		} else {
			listItemView.itemImage.setBackgroundResource(R.drawable.book);
		}

		// One shared listener instance serves every row; it finds its book through the view's tag.
		convertView.setOnLongClickListener(longListener);
		return convertView;
	}

	public void refreshList() {
		// Makes every visible row rebind, which also attaches fresh click listeners.
		this.notifyDataSetChanged();
	}

	/**
	 * Returns true, which consumes the long press, so the row's click listener does not also fire.
	 */
	private View.OnLongClickListener longListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			ListItemView listItemView = (ListItemView) v.getTag();
			StandardBook book = (StandardBook) listItemView.bookName.getTag();

			Message msg = new Message();

			Bundle bundle = new Bundle();
			Book sBook = new Book();

			sBook.setId(book.getId());
			sBook.setText(book.getText());
			sBook.setCatalogId(book.getCatalogId());
			sBook.setVersion(book.getVersion());
			sBook.setSize(book.getSize());
			sBook.setPercent("0");
			sBook.setState(2);
			sBook.setUrl(null);
			sBook.setType(book.getType());
			// Unlike the update path, this copy keeps the book's current alterver.
			sBook.setAlterver(book.getAlterver());
			sBook.setAreatype(book.getAreatype());
			sBook.setAreasid(book.getAreaId());
			sBook.setPath(book.getPath());
			sBook.setCustomCatalog(book.getCustomCatalog());

			bundle.putSerializable("book", sBook);
			msg.setData(bundle);
			msg.what = 12;
			myHandler.sendMessage(msg);
			return true;
		}
	};

	@SuppressWarnings("deprecation")
	public long getAvailaleSize() {
		File path = new File(AppContext.path);
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return (availableBlocks * blockSize / 1024) / 1024;
	}

	/**
	 * Serializable carrier put into a Bundle under the key "book"; its fields are copied one by
	 * one from a StandardBook.
	 */
	public class Book implements Serializable {
		private static final long serialVersionUID = 1L;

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

		public void setId(int id) {
			this.id = id;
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

		/**
		 * Filled from StandardBook.getAreaId, not from a method of the same name.
		 */
		public void setAreasid(int areasid) {
			this.areasid = areasid;
		}

		private int id;
		private String text;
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
		
		private String customCatalog;// 用户自定义目录
	}
}
