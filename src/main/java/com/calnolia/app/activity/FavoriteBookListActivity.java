/*
 * Lists the books stored locally for one catalog (parentId from the intent, optionally narrowed by
 * areaId when type is 3) and lets the user search, sort, batch-delete or batch-move them, or act
 * on one book through a per-book dialog. Database reads and writes run on background threads or
 * the PageTask, and results go back to the UI thread through the static MyHandler, keyed by
 * msg.what. The book list, the selection list, the shared bundle and deleteFlag are shared between
 * those threads and the handler. PageTask must finish before the adapter exists, so most handler
 * paths check listAdapter first.
 */
package com.calnolia.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolia.base.config.AppConfig;
import com.calnolia.app.AppContext;
import com.calnolia.app.R;
import com.calnolia.app.adapter.FavoriteBookListViewAdapter;
import com.calnolia.app.model.BookCategory;
import com.calnolia.app.model.DownloadBook;
import com.calnolia.app.model.IsDownBook;
import com.calnolia.app.model.StandardBook;
import com.calnolia.app.util.CustomDialog;
import com.calnolia.app.util.CustomDialog.AlertType;
import com.calnolia.app.util.DownloadInterface;
import com.calnolia.app.util.FileUtils;
import com.calnolia.app.util.HttpDownloader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.text.Collator;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

	/**
	 * Handles both the title-bar button clicks and the item clicks of the popup menu, telling them
	 * apart by view id and by menu position.
	 */
	public class FavoriteBookListActivity extends Activity implements OnClickListener, 
	      OnItemClickListener{
		private ImageButton backButton;
		private ListView listView;
		private List<StandardBook> bookList = null;
		private FavoriteBookListViewAdapter listAdapter = null;
		private String parentId;
		private int flag = 0;
		/**
		 * Replaced on every initView call, so it always refers to the handler of the most recently
		 * created instance of this activity.
		 */
		public static MyHandler myHandler = null;
		/**
		 * Bottom bar with the select-all, delete, move and cancel buttons; visible only in batch
		 * edit mode.
		 */
		private LinearLayout bottomLiner = null;
		/**
		 * True while batch edit mode is on; passed to the adapter so it can show selection state.
		 */
		private Boolean isDelete = false;
		private Button selectAllBtn = null; 
		private TextView tv;
		private Button deleteBtn = null;
		private Button cancelBtn = null;
		/**
		 * Holds the selection list reference returned by the adapter's getSelectBookList, set in
		 * initListAdapter and again by the delete and move threads.
		 */
		private List<StandardBook> list = null;
		private Boolean isSelectAll = false;
		private ImageButton searchButton;
		private ProgressDialog progressDialog = null;
		/**
		 * Set to 1 while a batch delete runs and reset to 0 by message 6; while it is 1, onResume
		 * skips its reload and the search menu entry does nothing.
		 */
		private int deleteFlag = 0;
		/**
		 * Shared between handler messages 3, 4 and 12 and downloadBook; each of those reads or
		 * writes this one field rather than a local copy.
		 */
		private Bundle bundle = null;
		private Button moveButton;
		private int areaId = 0;
		private int type = 0;
		private LinearLayout layout;
		private PopupWindow popupWindow;
		private ListView myList;
		private LinearLayout liner;
		private String[] catalogName = null;
		private List<BookCategory> cataloglist = null;
		/**
		 * Menu entries in the order onItemClick expects: position 0 local search, 1 batch edit, 2
		 * sort.
		 */
		private String[] titles = {"本地搜索","批量编辑","书籍排序"};
		/**
		 * Sort choices in the order the sort dialog maps to messages 9 (default), 7 (by name) and
		 * 8 (by reading time).
		 */
		private String[] sortTitles = {"默认排序","书名排序","阅读时间"};
		/**
		 * Index picked in the move dialog; written on the UI thread and read by moveBook on a
		 * worker thread.
		 */
		private int postion = 0;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.favorite_book_list);
			initView();
		}
		/**
		 * Reads the launch extras, wires the buttons, prepares the progress dialog and starts
		 * PageTask. The loading bar stays visible until PageTask's onPostExecute hides it.
		 */
		private void initView() {
			myHandler = new MyHandler();
			Intent intent = this.getIntent();
			// parentId must be a decimal integer string: getBookList and several handlers pass it
			// to Integer.valueOf, which throws NumberFormatException otherwise.
			parentId = intent.getStringExtra("parentid");
			areaId = intent.getIntExtra("areaId", 0);
			type = intent.getIntExtra("type", 0);
			System.out.println(areaId);
			tv=(TextView) findViewById(R.id.title_name);
			String title=intent.getStringExtra("title");
			// The "title" extra must be present. Titles longer than 8 characters keep their first
			// 7 plus "...": a 10-character title shows 7 characters and the ellipsis, while an
			// 8-character title is shown whole.
			if(title.length()>8){
				tv.setText(title.substring(0, 7)+ "...");
			}else{
				tv.setText(title);
	        }
			backButton = (ImageButton)findViewById(R.id.back_botton_icon);
		    backButton.setOnClickListener(this);
		    
		    searchButton = (ImageButton)findViewById(R.id.title_search_button);
		    searchButton.setBackgroundResource(R.drawable.function);
		    searchButton.setOnClickListener(this);
		    
		    selectAllBtn = (Button)findViewById(R.id.select_all_btn);
		    selectAllBtn.setOnClickListener(this);
		    
		    deleteBtn = (Button)findViewById(R.id.favor_delete_btn);
		    deleteBtn.setOnClickListener(this);
		    
		    cancelBtn = (Button)findViewById(R.id.favor_cancel_btn);
		    cancelBtn.setOnClickListener(this);
		    liner = (LinearLayout)findViewById(R.id.favor_book_bar);
		    
		    bottomLiner = (LinearLayout)findViewById(R.id.favor_bottom_liner);
		    
		    myList = (ListView)findViewById(R.id.favorite_list);
		    // Must run before anything calls progressDialog; onResume dismisses it right after
		    // onCreate.
		    progressDialogShow();
		    moveButton = (Button)findViewById(R.id.favor_move_btn);
		    moveButton.setOnClickListener(this);
		    liner.setVisibility(View.VISIBLE);
		    PageTask myTask = new PageTask();
		    myTask.execute();
		    
		    
		}
		/**
		 * Every branch that touches listAdapter assumes PageTask has already built it.
		 */
		public void onClick(View view) {
			
			switch(view.getId()){
			  case R.id.select_all_btn:
				     // Select-all toggles. It first removes the entries already in the selection
				     // so the following addAll does not add them twice; e.g. with books A, B, C
				     // and B already selected, the result is A, B, C once each.
				     if (this.listAdapter.getListItems().size() > 0) {
						    if (!this.isSelectAll) {
							list.removeAll(listAdapter.getSelectBookList());
							this.list.addAll(this.bookList);
							this.isSelectAll = true;
						    } else {
							this.list.removeAll(bookList);
							this.isSelectAll = false;
						    }
						this.listAdapter.notifyDataSetChanged();
				     }
				break;
			  case R.id.back_botton_icon:
				  FavoriteBookListActivity.this.finish();
				  break;
			  case R.id.title_search_button:
					// Popup offsets are derived from the search button and screen size: a button
					// bottom of 60 gives y = 105, and a display width of 720 gives x = 1800.
					int y = searchButton.getBottom() * 2 - 15;
					int x = getWindowManager().getDefaultDisplay().getWidth()*5/2;
					showPopupWindow(x, y);
				break;
			  // Leaving batch edit mode empties the selection in place, hands it back to the
			  // adapter and hides the bottom bar.
			  case R.id.favor_cancel_btn:
				    if(this.bottomLiner != null){
					   this.isDelete = false;
					   this.isSelectAll = false;
					   this.bottomLiner.setVisibility(View.GONE);
					   this.list.removeAll(this.list);
					   this.listAdapter.setSelectBookList(list);
					   this.listAdapter.setIsDelete(isDelete);
					   this.listAdapter.notifyDataSetChanged();
				    }
				break;
			  case R.id.favor_delete_btn:
				   this.deleteBook();
				break;  
			  case R.id.favor_move_btn:
				  // Moving needs at least one selected book. Catalog choices come from
				  // getUserCatalogWithCollect when parentId is below 1999999999, otherwise from
				  // getUserCatalog(parentId); an equal value takes the second branch.
				  if(this.listAdapter.getSelectBookList().size() != 0){
					  if(1999999999 > Integer.valueOf(parentId)){
						   cataloglist = AppContext.catalogDatabaseAdapter.getUserCatalogWithCollect();
					  }else{
						  cataloglist = AppContext.catalogDatabaseAdapter.getUserCatalog(parentId);
					  }
					String[] categoryNames = new String[cataloglist.size()];
					for(int i = 0;i < cataloglist.size();i++){
						categoryNames[i] = cataloglist.get(i).getText();
					}
					if (cataloglist.size() > 0) {
					    AlertDialog.Builder builder = new AlertDialog.Builder(this);
					    builder.setTitle("请选择分类");
					    builder.setItems(categoryNames,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							// The chosen index is kept in a field because moveBook reads it later
							// on its own thread.
							postion = which;
								new Thread(){
									public void run() {
										super.run();
										moveBook();
									}
								}.start();
							}
						    });
						builder.create();
						builder.show();

					} else {
						Toast.makeText(this, "没有自定义分类", Toast.LENGTH_LONG).show();
					}
				}
				break;
			}
		}
		/**
		 * 将选中的书籍移动到所选的自定义分类中
		 */
		private void moveBook() {
			// Runs on a worker thread. Each selected book's row is re-filed under the chosen
			// category; type-8 books use the key "regulatory_" plus the id, while other books use
			// the bare id. Both type-8 branches issue the same call.
			BookCategory category = cataloglist.get(postion);
			list = listAdapter.getSelectBookList();
			for (int i = 0; i < list.size(); i++) {
				StandardBook book = list.get(i);
					// Synchronizing on a string literal locks the interned String instance, so
					// this block excludes every other block here that locks on the same literal.
					synchronized("数据库访问"){
					if(book.getType() == 8 && "180000000".equals(book.getCustomCatalog())){
						AppContext.bookDatabaseAdapter.updateId("regulatory_" +book.getId(), category.getId());
					}else{
						if(book.getType() == 8){
							AppContext.bookDatabaseAdapter.updateId("regulatory_" +book.getId(),category.getId());
						}else{
							AppContext.bookDatabaseAdapter.updateId(String.valueOf(book.getId()),category.getId());
						}
					}
				}
			}
			// Clears the selection before the reload, then message 13 hands the new list to the
			// adapter on the UI thread and shows the category name.
			list.clear();
			getBookList();
			Message msg = new Message();
			msg.obj = "成功移动到:"+ category.getText();
			msg.what = 13;
			myHandler.sendMessage(msg);
		}
		/**
		 * Builds a fresh popup each time, using the three titles as its items; item clicks go to
		 * onItemClick, which dismisses the popup.
		 */
		@SuppressLint("InflateParams")
		private void showPopupWindow(int x,int y) {
			layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog, null);
			listView = (ListView)layout.findViewById(R.id.lv_dialog);
			listView.setAdapter(new ArrayAdapter<String>(this,R.layout.text,R.id.tv_text,titles));
		    popupWindow = new PopupWindow(this);
		    // A background drawable is set along with outside-touchable and focusable so that a
		    // touch outside or the back key dismisses the popup.
		    popupWindow.setBackgroundDrawable(new BitmapDrawable());
		    // The popup is two fifths of the display width; a 720-pixel display gives 288.
		    int pWidth = getWindowManager().getDefaultDisplay().getWidth()*2/5;
		    Log.d("pWidth", "pWidth:" + pWidth);
		    popupWindow.setWidth(pWidth);
		    popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		    popupWindow.setOutsideTouchable(true);
		    popupWindow.setFocusable(true);
		    popupWindow.setContentView(layout);
		    popupWindow.showAtLocation((View) findViewById(R.id.crierion_catalog_title), Gravity.LEFT | Gravity.TOP, x, y);
		    listView.setOnItemClickListener(FavoriteBookListActivity.this);
		}
		/**
		 * 获取书籍并按当前排序方式排序
		 */
		private void getBookList() {
			// The whole query and the sort run under the database lock, so callers on other
			// threads see a fully sorted list. Four queries are possible: queryCustomCatalog is
			// used when parentId exceeds 1999999999, otherwise query; both add areaId only when
			// areaId is positive and type is 3.
			synchronized("数据库访问"){
			if(areaId > 0 && type ==3){
				if(Integer.valueOf(parentId) > 1999999999){
					bookList = AppContext.bookDatabaseAdapter.queryCustomCatalog(parentId, areaId);
				}else{
				    bookList = AppContext.bookDatabaseAdapter.query(parentId,areaId);
				}
			}else{
				if(Integer.valueOf(parentId) > 1999999999){
					bookList = AppContext.bookDatabaseAdapter.queryCustomCatalog(parentId);
				}else{
				    bookList = AppContext.bookDatabaseAdapter.query(parentId);
				}
		    }
			// The order follows AppContext.sortFlag (1 by name, 2 by date, anything else keeps
			// query order). The menu sorts of messages 7 and 8 do not change this flag, so a later
			// reload here sorts by the flag, not by the last menu choice.
			switch (AppContext.sortFlag) {
			case 1:
				sortByPinYin();
				break;
			case 2:
				sortByDate();
				break;
			default:
				break;
			}
		    }
		    
		}
		/**
		 * 删除书籍的方法
		 */
		private void deleteBook() {
			// Does nothing when the adapter is empty, and asks the user to pick books when the
			// selection is empty. Otherwise it shows a confirm dialog whose true button starts the
			// delete thread.
			if (listAdapter.getListItems().size() != 0) {			
				if (list.size() > 0) {
					final CustomDialog dialog = new CustomDialog(this,
							AlertType.DIALOG_DELETE_BOOK);
					dialog.show();
					Button trueBtn = (Button) dialog
							.findViewById(R.id.delete_book_true_btn);
					trueBtn.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							progressDialog.show();
							// Marks the delete as running before the thread starts, so an onResume
							// arriving meanwhile does not reload and replace the list under it.
							deleteFlag = 1;
							new Thread() {
								
								// count tallies deleted books that were in AppContext.updateBook;
								// message 6 subtracts it from the update badge.
								int count = 0;
								boolean flag = false;
								public void run() {
									list = listAdapter.getSelectBookList();
									for (StandardBook b : list) {

										// Books whose catalog id is "180000000" only lose their
										// book row, stored under the "regulatory_" key; the file,
										// image, catalogue and download cleanup below is skipped
										// for them.
										if(b.getCatalogId().equals("180000000")){
											synchronized("数据库访问"){
												AppContext.bookDatabaseAdapter
													.delete("regulatory_" + b.getId());
											}
											continue;
										}

										// i tracks the index of the matching updateBook entry. The
										// removal happens after the loop has broken out, so the
										// list is never changed while it is being iterated; flag
										// is reset after each removal so the next book starts
										// clean.
										int i = 0;
										for (StandardBook book : AppContext.updateBook) {
											if (b.getId() == book.getId()) {
												count++;
												flag = true;
												break;
											} else {

												i++;
											}
										}
										if(flag){
											AppContext.updateBook.remove(i);
											flag = false;
										}

										// Each book's files sit under its path plus
										// "/com.calnolia.app/" plus its id, and that directory is
										// deleted recursively.
										File file = new File(b.getPath()
												+ "/com.calnolia.app" + "/"
												+ b.getId() );
										FileUtils.RecursionDeleteFile(file);

										// Only type-2 books have image rows to remove.
										if (b.getType() == 2) {

											synchronized ("访问") {
												AppContext.imageDatabaseAdapter
														.delete(b.getId());
											}

										}
										synchronized ("访问") {
											
											AppContext.catalogueDatabaseAdapter
													.deleteById(b.getId());
										}

										synchronized ("数据库访问") {
											AppContext.bookDatabaseAdapter
													.delete(b.getId());
											AppContext.downloadBookDatabaseAdapter
													.delete(b.getId());
										}
									}
									// Only reload here: message 6 hands the list to the adapter and
									// clears the selection on the main thread.
									getBookList();
									Message msg = new Message();
									msg.what = 6;
									Bundle bundle = new Bundle();
									bundle.putInt("count", count);
									msg.setData(bundle);
									myHandler.sendMessage(msg);
								}
							}.start();
							dialog.dismiss();
						}
					});
					Button falseBtn = (Button) dialog
							.findViewById(R.id.delete_book_false_btn);
					falseBtn.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				} else {
					Toast.makeText(this, "您还未选择书籍", Toast.LENGTH_SHORT).show();
				}
			}
		}
		

		/**
		 * Reloads the list each time the activity returns to the front, but only once PageTask has
		 * built the adapter and no delete is in progress; the new list reaches the adapter through
		 * message 5.
		 */
		@Override
		protected void onResume() {
			super.onResume();
			progressDialog.dismiss();
			if (listAdapter != null && deleteFlag == 0) {
				new Thread() {
					public void run() {
						getBookList();
						Message msg = new Message();
						msg.what = 5;
						myHandler.sendMessage(msg);	
					} 
				}.start();
			}

		}

		/**
		 * Runs on the thread that created it (the UI thread, via initView), so every adapter and
		 * view update in the worker threads is routed through here.
		 */
		public class MyHandler extends Handler {
			public void handleMessage(Message msg) {

				switch (msg.what) {
				// Message 1 turns on batch edit mode from the menu.
				case 1:
					if (listAdapter != null) {
						bottomLiner.setVisibility(View.VISIBLE);
						isDelete = true;
						listAdapter.setIsDelete(isDelete);
						listAdapter.notifyDataSetChanged();
					}
					break;
				  case 3:
					progressDialog.show();
					// The download badge shows "1" when hidden. Otherwise its number goes up by
					// one, shown as at most "50". Its text must parse as an integer.
					if (MyTabActivity.countText.getVisibility() == View.GONE) {
						MyTabActivity.countText.setVisibility(View.VISIBLE);
						MyTabActivity.countText.setText("1");

					} else {
						int count = Integer.parseInt((String) MyTabActivity.countText
								.getText());
						if (count >= 50) {
							MyTabActivity.countText.setText("50");
						} else {
							MyTabActivity.countText.setText(String.valueOf(count + 1));
						}
					}
					// A null obj also counts the book off the update badge: "3" becomes "2", and
					// "1" or less hides it. downloadBook sends a non-null obj, so its books leave
					// this badge alone.
					if(msg.obj == null){
					if (MyTabActivity.updateText.getVisibility() == View.VISIBLE) {
						if (Integer.parseInt((String) MyTabActivity.updateText
								.getText()) > 1) {
							int count = Integer.parseInt((String) MyTabActivity.updateText
									.getText()) - 1;
							MyTabActivity.updateText.setText(String.valueOf(count));

						} else {
							MyTabActivity.updateText.setVisibility(View.GONE);
						}
					}
					}
					// The worker thread reads the shared bundle field when it runs, not a copy
					// taken here.
					bundle = msg.getData();
					listAdapter.notifyDataSetChanged();
					new Thread() {
						public void run() {
							super.run();
							if (bundle != null) {
								FavoriteBookListViewAdapter.Book book = (FavoriteBookListViewAdapter.Book) bundle
										.getSerializable("book");
								if (book != null) {
									// The latest alterver for the book is copied from its
									// AppContext.updateBook entry, if one exists, before the
									// download row is rebuilt.
									for (StandardBook b : AppContext.updateBook) {
										if (b.getId() == book.getId()) {
											book.setAlterver(b.getAlterver());
											break;
										}
									}
									File file = new File(book.getPath()
											+ "/com.calnolia.app" + "/"
											+ book.getId());
									FileUtils.RecursionDeleteFile(file);
									if (book.getType() == 2) {
										synchronized ("数据库访问") {
											AppContext.imageDatabaseAdapter
													.delete(book.getId());
										}

									}
									synchronized ("访问") {
										AppContext.catalogueDatabaseAdapter
												.deleteById(book.getId());
									}

									synchronized ("数据库访问") {
										AppContext.bookDatabaseAdapter
												.delete(book.getId());
									}
									// The old download row is deleted and a new one inserted with
									// state 2, percent "0" and no url, so the book restarts from
									// zero.
									synchronized ("数据库访问") {
										AppContext.downloadBookDatabaseAdapter
												.delete(book.getId());
										AppContext.downloadBookDatabaseAdapter
												.insert(book.getId(), 2, null,
														book.getType(), "0",
														book.getText(), book.getCatalogId(),
														book.getAlterver(),book.getAreatype(),book.getAreasid(),
														book.getSize(),book.getVersion());
									}

									// Message 4 carries the same bundle, now also holding
									// "downloadBook", back to the UI thread.
									Message msg = new Message();
									bundle.putSerializable("downloadBook", book);
									msg.setData(bundle);
									msg.what = 4;
									myHandler.sendMessage(msg);
								}
							}
						}

					}.start();

					break;
				case 4:
					progressDialog.dismiss();
					bundle = msg.getData();
					FavoriteBookListViewAdapter.Book book = (FavoriteBookListViewAdapter.Book) bundle
							.getSerializable("downloadBook");
					// Builds the download record from the rebuilt book; the DownloadInterface
					// reference is then dropped, so only its construction matters here.
					DownloadBook downloadBook = new DownloadBook(book.getId(),
							book.getText(), book.getCatalogId(), book.getVersion(),book.getSize(), "0",2, null,
							book.getType(),book.getAlterver(),book.getAreatype(),book.getAreasid(), book.getCustomCatalog());
					@SuppressWarnings("unused")
					DownloadInterface downloadInterface = new DownloadInterface(
							downloadBook, FavoriteBookListActivity.this, AppContext.myHandler, 0);
					break;
				// Message 5 is the common "list reloaded" step used by onResume and all three sort
				// choices: it applies bookList to the adapter and closes the progress dialog.
				case 5:
					if (bookList != null && listAdapter != null) {
						listAdapter.setListItems(bookList);
						listAdapter.notifyDataSetChanged();
					}
					progressDialog.dismiss();
					break;
				// Ends a batch delete. The update badge drops by count: with a badge of 5, count 2
				// leaves "3", while count 5 hides it. When count is above 0 the badge text must
				// parse as an integer.
				case 6:
					deleteFlag = 0;
					int count = msg.getData().getInt("count");
					if (count > 0) {
						int updateCount = Integer
								.parseInt(MyTabActivity.updateText.getText()
										.toString());
						if (updateCount > count) {
							MyTabActivity.updateText.setText(String
									.valueOf(updateCount - count));
						} else {
							MyTabActivity.updateText.setVisibility(View.GONE);
						}
					}
					if (listAdapter != null) {
						listAdapter.setListItems(bookList);
						// The selection is emptied in place and handed back, leaving no stale
						// references to deleted books.
						list.removeAll(list);
						listAdapter.setSelectBookList(list);
						listAdapter.notifyDataSetChanged();
					}
					progressDialog.dismiss();
					Toast.makeText(FavoriteBookListActivity.this, "删除成功",
							Toast.LENGTH_SHORT).show();
					break;
				case 7:
					// Messages 7 and 8 sort the current bookList in place on a worker thread
					// without querying again, then reuse message 5.
					progressDialog.show();
					new Thread(){
						public void run(){
							super.run();
							sortByPinYin();
							Message msg = new Message();
							msg.what = 5;
							myHandler.sendMessage(msg);	
						}
					}.start();
					
					break;
				case 8:
					progressDialog.show();
					new Thread(){
						public void run(){
							super.run();
							sortByDate();
							Message msg = new Message();
							msg.what = 5;
							myHandler.sendMessage(msg);	
						}
					}.start();
					break;
				case 9:
					progressDialog.show();
					// Default order repeats the query branch of getBookList without its sort step,
					// so the list keeps query order whatever AppContext.sortFlag holds.
					new Thread(){
						public void run(){
							super.run();
							
							if(areaId > 0 && type == 3){
								if(Integer.valueOf(parentId) > 1999999999){
									bookList = AppContext.bookDatabaseAdapter.queryCustomCatalog(parentId, areaId);
								}else{
								    bookList = AppContext.bookDatabaseAdapter.query(parentId,areaId);
								}
							}else{
								if(Integer.valueOf(parentId) > 1999999999){
									bookList = AppContext.bookDatabaseAdapter.queryCustomCatalog(parentId);
								}else{
								    bookList = AppContext.bookDatabaseAdapter.query(parentId);
								}
						    }
							Message msg = new Message();
							msg.what = 5;
							myHandler.sendMessage(msg);	
						}
					}.start();
					break;
				case 10:
					// Shows the server's reason when a book cannot be downloaded again.
					Toast.makeText(FavoriteBookListActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
					break;
				// Opens the per-book dialog. The bundle stored here is the one downloadBook later
				// adds to.
				case 12:
					bundle = msg.getData();
					FavoriteBookListViewAdapter.Book book1 = (FavoriteBookListViewAdapter.Book)bundle.getSerializable("book");
					showCustomDialog(book1);
					break;
				// Finishes a move: the new list is applied, the progress dialog closed and the
				// message in obj shown.
				case 13:
					String title = (String) msg.obj;
					listAdapter.setListItems(bookList);
					listAdapter.notifyDataSetChanged();
					progressDialog.dismiss();
					Toast.makeText(FavoriteBookListActivity.this, title, Toast.LENGTH_LONG).show();
					break;
				}

			}

		}

		/**
		 * Builds the catalog choices first, then opens one of six dialog layouts depending on the
		 * book's custom catalog, parentId and catalog id, and wires whichever buttons that layout
		 * is used with. A null custom catalog is treated as an empty string.
		 */
		public void showCustomDialog(final FavoriteBookListViewAdapter.Book book) {
			final ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
			String customCatalog;
			if(book.getCustomCatalog() == null){
				customCatalog = "";
			}else{
				customCatalog = book.getCustomCatalog();
			}
			synchronized("数据库访问"){
				// A book with a custom catalog inside a parentId of at least 1999999999 lists the
				// catalogs from getUserCatalog(customCatalog); all other cases use
				// getUserCatalogNoCollect.
				if(!customCatalog.equals("") && 1999999999 <= Integer.valueOf(parentId)){
					cataloglist = AppContext.catalogDatabaseAdapter.getUserCatalog(customCatalog);
				}else{
				   cataloglist = AppContext.catalogDatabaseAdapter.getUserCatalogNoCollect();
				}
				// catalogName is sized to the full catalog list. Entries named "我的收藏" are kept
				// only when parentId is at most 200000000; skipped slots stay null but still count
				// toward the length used for the dialog height.
				catalogName = new String[cataloglist.size()];
				for (int i = 0; i < cataloglist.size(); i++) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("ItemText", cataloglist.get(i).getText());
					map.put("Category", cataloglist.get(i));
					if(!cataloglist.get(i).getText().equals("我的收藏") || (Integer.valueOf(parentId) <= 200000000)){
						catalogName[i] = cataloglist.get(i).getText();
						listItem.add(map);
					}
				}
			}
			    // The custom-catalog branch applies only above 1999999999, while the query above
			    // used at least 1999999999. Exactly 2000000000 picks the NO_FAVORITE layouts, and
			    // catalog "180000000" picks the variant without re-download.
			    if(!customCatalog.equals("") && Integer.valueOf(parentId) > 1999999999){
			    	CustomDialog dialog;
			    	if(Integer.valueOf(parentId) == 2000000000){
						if(book.getCatalogId().equals("180000000")){
							   dialog = new CustomDialog(FavoriteBookListActivity.this,AlertType.DIALOG_NO_FAVORITE_THREE);
						}else{
							   dialog = new CustomDialog(FavoriteBookListActivity.this,AlertType.DIALOG_NO_FAVORITE);
						}
			    	}else{
			    		if(book.getCatalogId().equals("180000000")){
						   dialog = new CustomDialog(FavoriteBookListActivity.this,AlertType.DIALOG_CHOOSE_NO_DOWN);
			    		}else{
			    		   dialog = new CustomDialog(FavoriteBookListActivity.this,AlertType.DIALOG_CHOOSE);
			    		}
			    	}
					dialog.show();
					Button showName = (Button) dialog.findViewById(R.id.show_book_name_btn);
					showName.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							// Each button's tag is set to the dialog further down, before any
							// click can happen. The cast to AlertDialog requires CustomDialog to
							// be an AlertDialog.
							AlertDialog alert = (AlertDialog) v.getTag();
							alert.dismiss();
							View showNameView = LayoutInflater.from(FavoriteBookListActivity.this).inflate(R.layout.show_book_name,null);
							TextView bookName = (TextView)showNameView.findViewById(R.id.book_name_text);
							AlertDialog.Builder builder = new AlertDialog.Builder(FavoriteBookListActivity.this);
							AlertDialog dialog = builder.create();
							dialog.setView(showNameView,0,0,0,0);
							dialog.setCanceledOnTouchOutside(true);
							dialog.show();
							bookName.setText(book.getText());
						}
					});
					Button restoreBtn = (Button) dialog
							.findViewById(R.id.restore_catalog_btn);
					restoreBtn.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							AlertDialog alert = (AlertDialog) v.getTag();
							alert.dismiss();
							// Removing from the custom catalog updates the row and reloads the
							// list on the UI thread under the database lock, then lowers
							// FavoriteActivityGroup.bookCount by one.
							synchronized("数据库访问"){
								System.out.println("法规公告书籍ID:" +book.getId());
								if(book.getCatalogId().equals("180000000")){
								    AppContext.bookDatabaseAdapter
								     .updateBookCustomCatalog("regulatory_" + book.getId());
								}else{
									AppContext.bookDatabaseAdapter
								     .updateBookCustomCatalog(String.valueOf(book.getId()));
								}

								getBookList();
								listAdapter.setListItems(bookList);
							}
							listAdapter.notifyDataSetChanged();
							Toast.makeText(FavoriteBookListActivity.this, "该书已成功移除",1).show();
							FavoriteActivityGroup.bookCount--;
						}
					});
					// When parentId is "2000000000" the favorite button is neither looked up nor
					// wired.
					if(!parentId.equals("2000000000")){
					Button favoriteBtn = (Button) dialog.findViewById(R.id.favorite_book_btn);
					favoriteBtn.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							AlertDialog alert = (AlertDialog) v.getTag();
							alert.dismiss();
							// Favoriting re-files the book under category 2000000000, using the
							// "regulatory_" key for type-8 books in catalog "180000000". It
							// reloads on the UI thread without taking the database lock.
							if(book.getType() == 8 && book.getCatalogId().equals("180000000")){
								AppContext.bookDatabaseAdapter
							     .updateId("regulatory_" +book.getId(), 2000000000);
							}else{
							    AppContext.bookDatabaseAdapter
							     .updateId(String.valueOf(book.getId()), 2000000000);
							}
							Toast.makeText(FavoriteBookListActivity.this, "添加收藏成功",1).show();
							getBookList();
							listAdapter.setListItems(bookList);
							listAdapter.notifyDataSetChanged();
							FavoriteActivityGroup.bookCount--;
						}
					});
					favoriteBtn.setTag(dialog);
					}
					Button chooseCatalog = (Button) dialog
							.findViewById(R.id.choose_catelog_btn);
					chooseCatalog.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
							if (listItem.size() > 0) {
								DisplayMetrics dm = new DisplayMetrics();
								// The list dialog height is the smaller of a third of the screen
								// height and one row per catalog, with rows of ydpi / 2 - 10
								// pixels. With ydpi 320 each row is 150; 4 catalogs give 600
								// against a screen height of 1280 giving 426, so 426 is used,
								// while 2 catalogs give 300.
								int pixels = (int)(FavoriteBookListActivity.this.
										getResources().getDisplayMetrics().ydpi / 2) -10;
							    int height = getWindowManager()
							    		.getDefaultDisplay().getHeight() / 3 >  pixels * catalogName.length ?
							    			pixels * catalogName.length: getWindowManager().getDefaultDisplay().getHeight() / 3;
							   final CustomDialog dialogList = new CustomDialog(
										FavoriteBookListActivity.this,
										AlertType.DIALOG_CATALOG_LIST,height);
								dialogList.show();
								Button falseBtn = (Button) dialogList
										.findViewById(R.id.delete_catalog_false_btn);
								falseBtn.setOnClickListener(new OnClickListener() {
									public void onClick(View v) {
										dialogList.dismiss();
									}
								});
	
								ListView listView = (ListView) dialogList
										.findViewById(R.id.catalog_list);
	
								SimpleAdapter listItemAdapter = new SimpleAdapter(
										FavoriteBookListActivity.this, listItem,
										R.layout.custom_catalog_list_item,
										new String[] { "ItemText" },
										new int[] { R.id.catalog_list_item_name });
								listView.setAdapter(listItemAdapter);
	
								listView.setOnItemClickListener(new OnItemClickListener() {
									public void onItemClick(AdapterView<?> parent,
											View view, final int position, long id) {
										progressDialog.show();
										dialogList.dismiss();
										new Thread() {
											public void run() {
												super.run();
												// Runs on a worker thread. The chosen category comes
												// from the map built earlier, so positions match
												// listItem even after entries were filtered out.
												BookCategory category = (BookCategory) listItem.get(position).get("Category");
												System.out.println("分类id--------------》"
																+ category.getId());
												System.out.println("书籍id--------------》"
														+ book.getId());
												synchronized ("数据库访问") {
												    if(book.getType() == 8 && book.getCatalogId().equals("180000000")){
														AppContext.bookDatabaseAdapter
														.updateId(
																	"regulatory_"+book.getId(),
																	category.getId());
												    }else{
												    	 AppContext.bookDatabaseAdapter
													      .updateId(
																String.valueOf(book
																		.getId()),
																category.getId());
												    }
												}
												getBookList();
												FavoriteActivityGroup.bookCount--;
												Message msg = new Message();
												msg.what = 13;
												msg.obj = "成功添加到:" + listItem.get(position).get("ItemText");
												myHandler.sendMessage(msg);
											}
										}.start();
									}
								});
							} else {
								Toast.makeText(FavoriteBookListActivity.this,
										"无可选自定义分类", Toast.LENGTH_LONG).show();
							}
						}
					});
					// Re-download is wired only for books outside catalog "180000000", matching
					// the layouts chosen above.
					if(!book.getCatalogId().equals("180000000")){
						Button reDownload = (Button) dialog.findViewById(R.id.re_download);
						reDownload.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								dialog.dismiss();
								downloadBook(book.getId());
							}
						});
						reDownload.setTag(dialog);
					}
					showName.setTag(dialog);
					chooseCatalog.setTag(dialog);
					restoreBtn.setTag(dialog);
					
				}else{

					 // Dialog for every other case: the three-button layouts, again with a
					 // re-download variant only outside catalog "180000000".
					 CustomDialog dialog;
						if(book.getCatalogId().equals("180000000")){
					       dialog = new CustomDialog(FavoriteBookListActivity.this,AlertType.DIALOG_CHOOSE_THREE_NO_DOWN);
						}else{
					       dialog = new CustomDialog(FavoriteBookListActivity.this,AlertType.DIALOG_CHOOSE_THREE);
						}
					dialog.show();
					
					Button showName = (Button) dialog.findViewById(R.id.show_book_name_btn);
					showName.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							AlertDialog alert = (AlertDialog) v.getTag();
							alert.dismiss();
							View showNameView = LayoutInflater.from(FavoriteBookListActivity.this).inflate(R.layout.show_book_name,null);
							TextView bookName = (TextView)showNameView.findViewById(R.id.book_name_text);
							AlertDialog.Builder builder = new AlertDialog.Builder(FavoriteBookListActivity.this);
							AlertDialog dialog = builder.create();
							dialog.setView(showNameView,0,0,0,0);
							dialog.setCanceledOnTouchOutside(true);
							dialog.show();
							bookName.setText(book.getText());
						}
					});
					Button favoriteBtn = (Button) dialog.findViewById(R.id.favorite_book_btn);
					favoriteBtn.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							AlertDialog alert = (AlertDialog) v.getTag();
							alert.dismiss();
							if(book.getType() == 8 && book.getCatalogId().equals("180000000")){
								AppContext.bookDatabaseAdapter
							     .updateId("regulatory_" +book.getId(), 2000000000);
							}else{
							    AppContext.bookDatabaseAdapter
							     .updateId(String.valueOf(book.getId()), 2000000000);
							}

							// Unlike the favorite button in the first branch, this one also clears
							// the selection and does not change bookCount.
							list.clear();
							getBookList();
							listAdapter.setListItems(bookList);
							listAdapter.notifyDataSetChanged();
							Toast.makeText(FavoriteBookListActivity.this, "添加收藏成功",1).show();
							
						}
					});
					Button chooseCatalog = (Button) dialog.findViewById(R.id.choose_catelog_btn);
					chooseCatalog.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
							if (listItem.size() > 0) {
								DisplayMetrics dm = new DisplayMetrics();
								int pixels = (int) (FavoriteBookListActivity.this.
										getResources().getDisplayMetrics().ydpi / 2) -10;
							    int height = getWindowManager().getDefaultDisplay().getHeight() / 3 >  pixels * catalogName.length ?
							    			pixels * catalogName.length: getWindowManager().getDefaultDisplay().getHeight() / 3;
								// Uses the same height formula as the first branch's catalog list.
								final CustomDialog dialogList = new CustomDialog(FavoriteBookListActivity.this,AlertType.DIALOG_CATALOG_LIST,height);
								dialogList.show();
								Button falseBtn = (Button) dialogList
										.findViewById(R.id.delete_catalog_false_btn);
								falseBtn.setOnClickListener(new OnClickListener() {
											public void onClick(View v) {
												dialogList.dismiss();
											}
										});
	
								ListView listView = (ListView) dialogList
										.findViewById(R.id.catalog_list);
	
								SimpleAdapter listItemAdapter = new SimpleAdapter(
										FavoriteBookListActivity.this, listItem,
										R.layout.custom_catalog_list_item,
										new String[] { "ItemText" },
										new int[] { R.id.catalog_list_item_name });
								listView.setAdapter(listItemAdapter);
	
								listView.setOnItemClickListener(new OnItemClickListener() {
									public void onItemClick(AdapterView<?> parent,
											View view, final int position, long id) {
										progressDialog.show();
										dialogList.dismiss();
										new Thread() {
											public void run() {
												super.run();
												BookCategory category = (BookCategory) listItem.get(position).get("Category");
												System.out.println("分类id--------------》"
																+ category.getId());
												System.out.println("书籍id--------------》"
														+ book.getId());
												// The list dialog was already dismissed on the UI
												// thread before this thread started.
												dialogList.dismiss();
												synchronized ("数据库访问") {
													if(book.getType() == 8 && book.getCatalogId().equals("180000000")){
														AppContext.bookDatabaseAdapter
														.updateId(
																	"regulatory_"+book.getId(),
																	category.getId());
												    }else{
												    	 AppContext.bookDatabaseAdapter
													      .updateId(
																String.valueOf(book
																		.getId()),
																category.getId());
												    }
												}
												getBookList();
												FavoriteActivityGroup.bookCount--;
												Message msg = new Message();
												msg.what = 13;
												msg.obj = "成功添加到:" + listItem.get(position).get("ItemText");										
												myHandler.sendMessage(msg);
											}
										}.start();
									}
								});
							} else {
								Toast.makeText(FavoriteBookListActivity.this,
										"没有自定义分类", Toast.LENGTH_LONG).show();
							}
						}
					});
					if(!book.getCatalogId().equals("180000000")){
						Button reDownload = (Button) dialog.findViewById(R.id.re_download);
						reDownload.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								dialog.dismiss();
								downloadBook(book.getId());
							}
						});
						reDownload.setTag(dialog);
					}
					showName.setTag(dialog);
					chooseCatalog.setTag(dialog);
					favoriteBtn.setTag(dialog);

				}
				
			}
		
        /**
         * 下载书籍
         * 
         * @param id
         *            书籍的ID
         */
        private void downloadBook(final int id) {
    		// Needs at least 400 MB free at the download path and fewer than 50 queued downloads.
    		// The server check and queue change then run on a worker thread.
    		long size = getAvailaleSize();
    		if(size < 400){
    			Toast.makeText(this,"书籍下载路径存储空间小于400M,请您及时清理空间或者更换下载路径",Toast.LENGTH_SHORT).show();
    		}else{
    			 List<DownloadBook> books;
    			 synchronized("数据库访问"){
    			   books= AppContext.downloadBookDatabaseAdapter
    					.query();
    			 }
                 if (books.size() < 50) {
    				 new Thread() {
    						@Override
    						public void run() {
    							super.run();
    							StandardBook book;
    							synchronized("数据库访问"){
    							   book= AppContext.bookDatabaseAdapter.getBook(id);
    							 }
    							String url;
    							// A non-empty AppContext.company_url selects that host with the
    							// version 20 service; otherwise AppConfig.HOST with the version 30
    							// service is used. Both ask whether the book with this id, device
    							// id and alterver still exists.
    							if(! AppContext.company_url.equals("")){
    								 url= AppContext.company_url+"/webservice/webserviceandroid20.ashx?validate=YOUR_VALIDATE_KEY&act=isexistbook&bookid="
    								     + book.getId()+"&did="+ AppContext.did + "&BookAlterVer="+book.getAlterver();
    							}else{
    								 url = AppConfig.HOST + "/webservice/webserviceandroid30.ashx?validate=YOUR_VALIDATE_KEY&act=isexistbook&bookid=" + book.getId()+
    										  "&did="+ AppContext.did + "&BookAlterVer="+book.getAlterver();
    							}
    							HttpDownloader httpDownload = new HttpDownloader();
    							String xml = httpDownload.download(url);
    							// An empty reply does nothing. A failure while parsing or building
    							// the message is only printed, and the user sees no feedback.
    							if (!xml.equals("")) {
    								InputStream inputStream = new ByteArrayInputStream(
    										xml.getBytes());
    								try {
    									IsDownBook isDownBook = IsDownBook
    											.parse(inputStream);
    									// A non-zero isExist means the book can be fetched again,
    									// so a copy of its stored fields is sent as message 3 with
    									// state 2 and percent "0".
    									if (isDownBook.getIsExist() != 0) {
    										Message msg = new Message();
    										FavoriteBookListViewAdapter.Book sBook = listAdapter.new Book();
    										sBook.setId(book.getId());
    										sBook.setText(book.getText());
    										sBook.setCatalogId(book.getCatalogId());
    										sBook.setVersion(book.getVersion());
    										sBook.setSize(book.getSize());
    										sBook.setPercent("0");
    										sBook.setState(2);
    										sBook.setUrl(null);
    										sBook.setType(book.getType());
    										sBook.setAlterver(book.getAlterver());
    										sBook.setAreatype(book.getAreatype());
    										sBook.setAreasid(book.getAreaId());
    										sBook.setPath(book.getPath());
    										sBook.setCustomCatalog(book.getCustomCatalog());
    										// Message 3 rebuilds the download row. obj "flag"
    										// keeps the update badge unchanged. The book is then
    										// dropped from the shown list by index, on the UI thread.
    										bundle.putSerializable("book", sBook);
    										msg.setData(bundle);
    										msg.what = 3;
    										msg.obj = "flag";
    										myHandler.sendMessage(msg);
    										// Handler messages and posted runnables share one
    										// queue, so message 3 runs before this removal. The
    										// removal reuses the adapter's own list, and an id no
    										// longer shown leaves it unchanged.
    										myHandler.post(new Runnable() {
    											public void run() {
    												int flag = -1;
    												bookList = listAdapter.getListItems();
    												for (int i = 0; i < bookList.size(); i++) {
    													StandardBook b = bookList.get(i);
    													if (b.getId() == sBook.getId()) {
    														flag = i;
    														break;
    													}
    												}
    												if (flag >= 0) {
    													bookList.remove(flag);
    												}
    												listAdapter.setListItems(bookList);
    												listAdapter.notifyDataSetChanged();
    											}
    										});
    									} else {
    										Message msg = new Message();
    										msg.what = 10;
    										msg.obj = isDownBook.getMessage();
    										myHandler.sendMessage(msg);
    									}
    								} catch (Exception e) {
    									e.printStackTrace();
    								}
    							}

    						}
    					}.start();
    			}else{
    				Toast.makeText(this,"下载列表书籍不能超过50本",Toast.LENGTH_SHORT).show();
    			}
    		}
		 	
		
        }
        //获取下载路径的可用空间(MB)
     	public  long getAvailaleSize(){
     		// Measures free space on the file system that holds AppContext.path.
     		File path = new File(AppContext.path); 
         	StatFs stat = new StatFs(path.getPath()); 
         	long blockSize = stat.getBlockSize(); //获取块的大小
         	long availableBlocks = stat.getAvailableBlocks();//可用块的数量
         	// The product is formed in long before dividing down to megabytes: 256000 free blocks
         	// of 4096 bytes give 1048576000 bytes, which is 1000 MB.
         	return availableBlocks*blockSize/1024/1024;
     	}
		/**
		 * Performs the first load: doInBackground queries off the UI thread, and onPostExecute
		 * builds the adapter on the UI thread. The other overrides only call super.
		 */
		class PageTask extends AsyncTask<String, Integer, String> {
			@Override
			protected String doInBackground(String... params) {
				getBookList();
				return null;
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				initListAdapter();
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				super.onProgressUpdate(values);
			}
		}

		    
		/**
		 * Sorts newest first: when date1 is before date2 the compare returns 1, so 2020-01-01 is
		 * placed after 2021-01-01. Missing dates use the placeholder string, which parses to a
		 * date earlier than any real one, so those books end up last.
		 */
		private void sortByDate() {
			Collections.sort(bookList,new Comparator<StandardBook>() {
				public int compare(StandardBook object1, StandardBook object2) {
					Date date1, date2;
				    if(object1.getDate() != null){
				    	date1 = stringToDate(object1.getDate());
					}else{
						date1 = stringToDate("0000-00-00 00:00:00");
					}
					if(object2.getDate() != null){
					    date2 = stringToDate(object2.getDate());
					}else{
						date2 =stringToDate("0000-00-00 00:00:00");
					}
					return date1.before(date2) ? 1 : (date2.before(date1) ? -1 : 0);
				}
			});
		}
		
		/**
		 * A new SimpleDateFormat is created for each call, so no formatter is shared between
		 * threads.
		 */
		private Date stringToDate(String dateString) {
			ParsePosition position = new ParsePosition(0);
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			// Parsing with a ParsePosition returns null instead of throwing when the text does not
			// match the pattern. Such a date is read as the missing-date placeholder.
			Date dateValue = simpleDateFormat.parse(dateString, position);
			return dateValue != null ? dateValue : stringToDate("0000-00-00 00:00:00");
		}
	   
		/**
		 * Sorts bookList in place by title, using Chinese-locale collation.
		 */
		private void sortByPinYin() {
			Collections.sort(bookList,new Comparator<StandardBook>() {
				public int compare(StandardBook object1, StandardBook object2) {
					return chineseCompare(object1.getText(),
							object2.getText());
				}
			});
		}

		/**
		 * A new Collator is fetched for each comparison. It compares the titles as Objects, so
		 * both must be Strings.
		 */
		private static int chineseCompare(Object _oChinese1, Object _oChinese2) {
			return Collator.getInstance(Locale.CHINESE).compare(_oChinese1,
					_oChinese2);
		}
		
		
		/**
		 * 初始化进度对话框
		 */
		private void progressDialogShow() {
			// Only builds the dialog, without showing it. It is not cancelable, so every show must
			// be followed by a dismiss.
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setTitle("操作提示");
			progressDialog.setMessage("请您耐心等待...");
			progressDialog.setCancelable(false);

		}

	
	
	     /**
	      * 初始化书籍列表视图
	      */
		private void initListAdapter(){
			// Runs on the UI thread after PageTask has loaded bookList. It keeps the adapter's
			// selection list in list, hides the loading bar and shows the book list; an exception
			// is only printed, leaving listAdapter null.
			try {
				listAdapter = new FavoriteBookListViewAdapter(
						this, bookList,
						R.layout.favorite_book_list_item, isDelete,
						myHandler);
				list = listAdapter.getSelectBookList();
				myList.setAdapter(listAdapter);
				liner.setVisibility(View.GONE);
				myList.setVisibility(View.VISIBLE);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		public void onItemClick(AdapterView<?> arg0, View view, int postions,long id) {
			// The popup is dropped after any menu choice, and showPopupWindow builds a new one
			// next time.
			if(popupWindow != null){
			   popupWindow.dismiss();
			   popupWindow = null;
		    }
			switch (postions) {
			case 0:
				// Search is blocked while a batch delete is running.
				if (deleteFlag == 0) {
					Intent intent = new Intent(this, FavoriteSearchBookListActivity.class);
					intent.putExtra("parentId", parentId);
					intent.putExtra("type", type);
					intent.putExtra("areaId", areaId);
					startActivity(intent);
				}
				break;
			case 1:
				Message msg = new Message();
				msg.what = 1;
				myHandler.sendMessage(msg);
				break;
			case 2:
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("书籍排序");
				builder.setItems(sortTitles, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					// A choice outside 0 to 2 would send a message with what 0, which no handler
					// case handles.
					Message msg = new Message();
					switch (which) {
					case 0:
						msg.what = 9;
					    break;
					case 1:
						msg.what = 7;
						break;
					case 2:
						msg.what = 8;
						break;
					default:
						break;
					}
					myHandler.sendMessage(msg);
				    }
			    });
			    builder.create();
			    builder.show();
			     break;
			}
			
		}
		
		
}
