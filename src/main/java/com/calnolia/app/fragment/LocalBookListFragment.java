/*
 * Lists the books of one category from the local database, lets the user select books to delete or
 * move into a user category, and opens a per-book dialog to show the name, mark as favourite, add
 * to a category or download again. onCreate reads pid, type and areaId from the arguments.
 * onCreateView then finds the views, wires the listeners and runs init, which loads the list and
 * builds the adapter; refresh reloads it on resume or when the page becomes visible. Database,
 * file and network work runs on plain threads that report back through numbered messages to
 * MyHandler, which updates the list, toasts and the tab badges in MyTabActivity. Database calls
 * lock on string literals, and because literals are interned, any code locking on the same text
 * shares the monitor.
 */
package com.calnolia.app.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import androidx.fragment.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolia.base.config.AppConfig;
import com.calnolia.app.AppContext;
import com.calnolia.app.R;
import com.calnolia.app.activity.MyTabActivity;
import com.calnolia.app.adapter.FavoriteBookListViewAdapter;
import com.calnolia.app.model.BookCategory;
import com.calnolia.app.model.DownloadBook;
import com.calnolia.app.model.IsDownBook;
import com.calnolia.app.model.StandardBook;
import com.calnolia.app.util.CustomDialog;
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
 * 本地书籍列表
 */
@SuppressLint("HandlerLeak")
public class LocalBookListFragment extends Fragment {

	/**
	 * Bottom bar holding the selection buttons; setDelete shows it only in delete mode with a
	 * non-empty list.
	 */
	private LinearLayout linear;
	/**
	 * Prompt that init shows in place of the list when the query returns no books.
	 */
	private TextView textView;
	private Button allButton;// 全选
	private Button deleteButton;// 删除
	private Button cancelButton;// 取消
	private Button moveButton;// 移动至自定义分类中
	private ListView listView;// 显示数据的ListView
	private FavoriteBookListViewAdapter adapter;
	/**
	 * Category id from the arguments, 0 when absent; it picks the catalog row whose parent id
	 * decides which book query runs.
	 */
	private int pid;// 分类id
	/**
	 * Filter passed to the book queries; in the branch for a category with a parent, 0 selects the
	 * unfiltered query.
	 */
	private int type;
	private int areaId;
	private View view;// 用于显示主窗口的view
	/**
	 * Created in init on the UI thread, so every message, including those sent from worker
	 * threads, is handled on the main looper.
	 */
	private MyHandler myHandler;
	/**
	 * Books on screen: replaced by refresh, reordered in place by the sorts, and handed to the
	 * adapter.
	 */
	private List<StandardBook> list;
	/**
	 * Starts as a local list, but deleteBook and moveBook reassign it to the adapter's own
	 * selection list.
	 */
	private List<StandardBook> selectList = new ArrayList<StandardBook>();
	private Boolean isSelectAll = false;// 是否全选标记
	/**
	 * Spinner shown while deleteBook runs; message 1 dismisses it.
	 */
	private ProgressDialog dialog;
	/**
	 * init loads the no-collect list, the move button reloads the with-collect list, and moveBook
	 * reads entry postion from whichever was loaded last.
	 */
	private List<BookCategory> categoryList;
	/**
	 * Index chosen in the move dialog, written on the UI thread before the worker thread that
	 * reads it starts.
	 */
	private int postion = 0;
	/**
	 * Set only at the end of init, so onResume and setUserVisibleHint do not refresh before the
	 * views and adapter exist.
	 */
	private boolean isPrepared;
	private Activity activity;
	/**
	 * Filled by showCustomDialog in the same order as its list rows, so a clicked row position
	 * indexes both arrays.
	 */
	private List<BookCategory> cataloglist = null;
	private String[] catalogName = null;
	/**
	 * Shared between the handler and the cleanup thread that case 3 starts, which reads it later
	 * and adds the download book to it.
	 */
	private Bundle bundle = null;
	

	/***
	 * 刷新列表数据
	 */
	public void refresh() {
		// Does nothing before init builds the adapter or after onDestroyView clears it; otherwise
		// it repeats init's query and sort and rebinds the result.
		if (adapter != null) {
			// 每次刷新数据
			BookCategory tempbc;
			synchronized ("数据库访问") {
				tempbc = AppContext.catalogDatabaseAdapter.getGrandCatalog(String
						.valueOf(pid));
			}
			// Parent id 0 loads the books of all child categories through queryAllChild; any other
			// value loads only this category.
			int flagid = tempbc.getParentid();
			synchronized ("数据库访问") {
				if (flagid == 0) {
					list = AppContext.bookDatabaseAdapter.queryAllChild(
							pid, type, areaId);
				} else {
					if (type == 0) {
						list = AppContext.bookDatabaseAdapter
								.query(String.valueOf(pid));
					} else {
						list = AppContext.bookDatabaseAdapter.query(
								String.valueOf(pid), areaId, type);
					}
				}
			}
			// Flag 1 sorts by pinyin, 2 by date, and any other value keeps the order the database
			// returned.
			switch (AppContext.sortFlag) {
			case 1:
				sortByPinYin();// 拼音排序
				break;
			case 2:
				sortByDate();// 时间排序
				break;
			default:
				break;
			}
			adapter.setListItems(list);
			adapter.notifyDataSetChanged();
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		Bundle mBundle = getArguments();
		// A missing argument bundle or key leaves each value at 0.
		pid = (mBundle != null) ? mBundle.getInt("pid", 0) : 0;
		type = (mBundle != null) ? mBundle.getInt("type", 0) : 0;
		areaId = (mBundle != null) ? mBundle.getInt("areaId", 0) : 0;
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.local_book_list_fragment, container,
				false);
		// Order matters: the listeners need the buttons found first, and init needs listView,
		// textView and the handler to exist.
		findViewById();// 返回视图里按钮和图像等的加载
		setListener();// 响应监听
		init();// 数据初始化

		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		// Kept so init can build the adapter with it.
		this.activity = activity;
		super.onAttach(activity);
	}

	/**
	 * 获取各控件
	 */
	private void findViewById() {
		listView = (ListView) view.findViewById(R.id.favorite_list);
		textView = (TextView) view.findViewById(R.id.prompt_msg);
		linear = (LinearLayout) view.findViewById(R.id.bottom_liner);
		allButton = (Button) view.findViewById(R.id.select_all_btn);
		deleteButton = (Button) view.findViewById(R.id.favor_delete_btn);
		cancelButton = (Button) view.findViewById(R.id.favor_cancel_btn);
		moveButton = (Button) view.findViewById(R.id.favor_move_btn);

	}

	private void setListener() {
		allButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// With an empty list the click changes nothing, not even the select-all flag.
				if (list.size() > 0) {
					if (isSelectAll == false) {
						selectList.clear();
						// Copies every shown book into the selection; the second press empties it
						// again.
						selectList.addAll(list);
						isSelectAll = true;
					} else {
						selectList.clear();
						isSelectAll = false;
					}
					adapter.setSelectBookList(selectList);
					adapter.notifyDataSetChanged();
				}
			}
		});
		deleteButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Only opens the confirmation dialog when the adapter holds at least one selected
				// book.
				if (adapter.getSelectBookList().size() != 0) {

					final CustomDialog warnDialog = new CustomDialog(
							getActivity(), CustomDialog.AlertType.DIALOG_DELETE_BOOK);
					warnDialog.show();
					final Button trueBtn = (Button) warnDialog
							.findViewById(R.id.delete_book_true_btn);
					Button falseBtn = (Button) warnDialog
							.findViewById(R.id.delete_book_false_btn);

					falseBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							warnDialog.dismiss();
						}
					});

					trueBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The spinner shows on the UI thread while deleteBook runs on a worker
							// thread; message 1 dismisses it when the work ends.
							dialog.show();
							new Thread() {
								@Override
								public void run() {
									deleteBook();
								}

							}.start();
							warnDialog.dismiss();
						}
					});

				}
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Leaves delete mode, which also empties the adapter's selection.
				setDelete(false);
			}
		});
		moveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (adapter.getSelectBookList().size() == 0) {
					return;
				}
				// The names array is built in categoryList order, so the position clicked in the
				// dialog indexes the same entry in moveBook.
				categoryList.clear();
				synchronized ("数据库访问") {
					categoryList = AppContext.catalogDatabaseAdapter
							.getUserCatalogWithCollect();
				}
				String[] categoryNames = new String[categoryList.size()];
				for (int i = 0; i < categoryList.size(); i++) {
					categoryNames[i] = categoryList.get(i).getText();
				}
				if (categoryList.size() > 0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							getActivity());
					builder.setTitle("请选择分类");
					builder.setItems(categoryNames,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									// Stored before the thread starts so moveBook sees the chosen
									// index.
									postion = arg1;
									new Thread() {
										public void run() {
											super.run();
											moveBook();// 移动书籍
										}

									}.start();

								}
							});
					builder.create();
					builder.show();
				} else {
					Toast.makeText(getActivity(), "没有自定义分类",
							Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	// 初始化数据
	private void init() {
		// The progress dialog cannot be cancelled by back or an outside touch, so it stays until
		// message 1 dismisses it.
		myHandler = new MyHandler();
		dialog = new ProgressDialog(getActivity());
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setTitle("操作提示");
		dialog.setMessage("删除中,请您耐心等待...");
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		// 查询是否有子分类
		BookCategory tempbc;
		synchronized ("数据库访问") {
			tempbc = AppContext.catalogDatabaseAdapter.getGrandCatalog(String
					.valueOf(pid));
		}
		// Same query choice as in refresh: parent id 0 queries all child categories, otherwise
		// this category with or without the type and area filter.
		int flagid = tempbc.getParentid();
		synchronized ("数据库访问") {
			if (flagid == 0) {
				list = AppContext.bookDatabaseAdapter.queryAllChild(pid,
						type, areaId);
			} else {
				if (type == 0) {
					list = AppContext.bookDatabaseAdapter.query(String
							.valueOf(pid));
				} else {
					list = AppContext.bookDatabaseAdapter.query(
							String.valueOf(pid), areaId, type);
				}
			}
		}

		switch (AppContext.sortFlag) {
		case 1:
			sortByPinYin();// 拼音排序
			break;
		case 2:
			sortByDate();// 时间排序
			break;
		default:
			break;
		}
		// An empty result hides the list and shows the prompt text.
		if (list.size() == 0) {
			listView.setVisibility(View.GONE);
			textView.setVisibility(View.VISIBLE);
		}
		// The adapter also receives the handler, so it can post messages to it.
		adapter = new FavoriteBookListViewAdapter(activity, list,
				R.layout.favorite_book_list_item, false, myHandler);
		listView.setAdapter(adapter);
		// Marks the fragment ready only after the adapter is set on the list.
		isPrepared = true;
		synchronized ("数据库访问") {
			categoryList = AppContext.catalogDatabaseAdapter
					.getUserCatalogNoCollect();
		}
	}

	// 按照时间降序
	private void sortByDate() {
		// Newest first: compare returns 1 when lhs is earlier, so the earlier book moves after the
		// later one. Every date must parse with the pattern in stringToDate, because compare calls
		// before on the parsed values.
		Collections.sort(list, new Comparator<StandardBook>() {
			@Override
			public int compare(StandardBook lhs, StandardBook rhs) {
				Date date1, date2;
				if (lhs.getDate() != null) {
					date1 = stringToDate(lhs.getDate());
				} else {
					// A book with no date parses the fixed fallback text instead.
					date1 = stringToDate("0000-00-00 00:00:00");
				}
				if (rhs.getDate() != null) {
					date2 = stringToDate(rhs.getDate());
				} else {
					date2 = stringToDate("0000-00-00 00:00:00");
				}
				if (date1.before(date2)) {
					return 1;
				}
				if (date2.before(date1)) {
					return -1;
				}
				return 0;
			}
		});
	}

	// 将形如"yyyy-MM-dd HH:mm:ss"的时间转化为Date类型
	private Date stringToDate(String dateString) {
		// The ParsePosition form of parse returns null rather than throwing when the text does not
		// match. A new SimpleDateFormat is made per call because instances are not thread-safe,
		// and sorts also run on worker threads.
		ParsePosition position = new ParsePosition(0);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date dateValue = simpleDateFormat.parse(dateString, position);
		return dateValue;
	}

	// 按照拼音升序
	private void sortByPinYin() {
		// Ascending by book title, using the Chinese collator in chineseCompare.
		Collections.sort(list, new Comparator<StandardBook>() {
			@Override
			public int compare(StandardBook lhs, StandardBook rhs) {
				return chineseCompare(lhs.getText(), rhs.getText());
			}

		});
	}

	/**
	 * 汉字拼音排序
	 */
	private static int chineseCompare(Object _oChinese1, Object _oChinese2) {

		// Collator.compare(Object, Object) casts both arguments to String; a new collator is
		// fetched on every comparison.
		return Collator.getInstance(Locale.CHINESE).compare(_oChinese1,
				_oChinese2);

	}

	// 删除书籍
	private void deleteBook() {

		// Runs on a worker thread. For each selected book it drops the matching entry from
		// AppContext.updateBook, deletes the book's folder and its database rows, then sends
		// message 1 with the number of updateBook entries removed. Example: 3 selected books, 2 of
		// them in updateBook, give count 2.
		if (list.size() != 0) {
			selectList = adapter.getSelectBookList();
			int count = 0;
			boolean flag = false;
			for (StandardBook sBook : selectList) {
				int i = 0;
				// i tracks the matching index, and removal waits until after the loop, because
				// removing inside the for-each would throw ConcurrentModificationException.
				for (StandardBook sb : AppContext.updateBook) {
					if (sBook.getId() == sb.getId()) {
						count++;
						flag = true;
						break;
					}
					i++;
				}
				if (flag == true) {
					AppContext.updateBook.remove(i);
					// Reset so the next selected book starts without a match.
					flag = false;
				}
				// A book's files live under its path plus "/com.calnolia.app/" and its id.
				File file = new File(sBook.getPath() + "/com.calnolia.app/"
						+ sBook.getId());
				FileUtils.RecursionDeleteFile(file);
				// Only type 2 books have rows in the image table to delete.
				if (sBook.getType() == 2) {
					// The image and catalogue adapters lock on a different literal from the book
					// and download adapters.
					synchronized ("访问") {
						AppContext.imageDatabaseAdapter.delete(sBook.getId());
					}
				}
				synchronized ("访问") {
					AppContext.catalogueDatabaseAdapter
							.deleteById(sBook.getId());
				}
				synchronized ("数据库访问") {
					AppContext.bookDatabaseAdapter.delete(sBook.getId());
					AppContext.downloadBookDatabaseAdapter.delete(sBook.getId());
				}
			}

			Message msg = new Message();
			msg.what = 1;
			Bundle bundle = new Bundle();
			bundle.putInt("count", count);
			msg.setData(bundle);
			myHandler.sendMessage(msg);
		}
	}

	// 移动书籍
	private void moveBook() {
		// Runs on a worker thread. It moves every selected book to the chosen category by updating
		// its category id, clears the adapter's selection list in place, and sends message 2 with
		// the toast text.
		if (list.size() != 0) {
			// Reads the category list loaded by the move button, at the index the dialog stored in
			// postion.
			BookCategory category = categoryList.get(postion);
			selectList = adapter.getSelectBookList();
			for (int i = 0; i < selectList.size(); i++) {
				StandardBook book = selectList.get(i);
				synchronized ("数据库访问") {
					AppContext.bookDatabaseAdapter.updateId(
							String.valueOf(book.getId()), category.getId());
				}
			}
			selectList.clear();
			Message msg = new Message();
			msg.obj = "成功移动到:" + category.getText();
			msg.what = 2;
			myHandler.sendMessage(msg);
		}
	}

	/***
	 * Fragment已经对用户可见时调用此方法，则刷新数据
	 */
	@Override
	public void onResume() {
		// Reloads each time the fragment resumes, but only once init has run.
		super.onResume();
		if (isPrepared) {
			refresh();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		Log.i("test", "setUserVisibleHint");
		// Refreshes only when the page becomes visible after init; hiding it or an early call does
		// nothing.
		if (!isVisibleToUser || !isPrepared) {
			return;
		}
		refresh();
	}

	/**
	 * 设置删除标识是否显示
	 * 
	 * @param isDelete
	 *            true为显示
	 */
	public void setDelete(boolean isDelete) {
		// 这些用于全选操作
		isSelectAll = false;
		// Delete mode needs at least one book. Any other call hides the bar and empties the
		// adapter's selection, and both paths clear the select-all flag so the next press selects
		// everything.
		if (isDelete && list.size() > 0) {
			linear.setVisibility(View.VISIBLE);
			adapter.setIsDelete(isDelete);
		} else {
			linear.setVisibility(View.GONE);
			selectList.clear();
			adapter.setSelectBookList(selectList);
			adapter.setIsDelete(isDelete);
		}
		adapter.notifyDataSetChanged();
	}

	@SuppressLint("InflateParams")
	public void showCustomDialog(final FavoriteBookListViewAdapter.Book book) {
		// 准备List<Map>列表，也就是要显示自定义分类
		final List<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

		// Rebuilds the category names on each call; the row maps, catalogName and cataloglist
		// share one order, so a clicked position picks the same category in each.
		synchronized ("数据库访问") {
			cataloglist = AppContext.catalogDatabaseAdapter
					.getUserCatalogNoCollect();
			catalogName = new String[cataloglist.size()];
			for (int i = 0; i < cataloglist.size(); i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("ItemText", cataloglist.get(i).getText());
				catalogName[i] = cataloglist.get(i).getText();
				listItem.add(map);
			}
		}

		// This local dialog, not the progress dialog field, is what each button later dismisses.
		final CustomDialog dialog = new CustomDialog(getActivity(),
				CustomDialog.AlertType.DIALOG_CHOOSE_THREE);
		dialog.show();

		// Each button's tag is set to this dialog at the end of the method, so onClick gets the
		// dialog back with getTag and dismisses it; the cast needs CustomDialog to be an
		// AlertDialog.
		Button showName = (Button) dialog
				.findViewById(R.id.show_book_name_btn);
		showName.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				AlertDialog alert = (AlertDialog) arg0.getTag();
				alert.dismiss();
				View showNameView = LayoutInflater.from(getActivity())
						.inflate(R.layout.show_book_name, null);
				TextView bookName = (TextView) showNameView
						.findViewById(R.id.book_name_text);
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				// Zero spacing on all four sides puts the name view directly in the dialog frame.
				builder.setView(showNameView, 0, 0, 0, 0);
				Dialog dialog = builder.create();
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
				// The text view belongs to the inflated view, so setting it after show still
				// updates the open dialog.
				bookName.setText(book.getText());
			}
		});

		Button favoriteBtn = (Button) dialog
				.findViewById(R.id.favorite_book_btn);
		favoriteBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				AlertDialog alert = (AlertDialog) arg0.getTag();
				alert.dismiss();
				synchronized ("数据库访问") {
					// Moves the book to the fixed category id 2000000000 on the UI thread, then
					// refresh reloads the list.
					AppContext.bookDatabaseAdapter.updateId(
							String.valueOf(book.getId()), 2000000000);
				}
				refresh();
				Toast.makeText(getActivity(), "添加收藏成功", Toast.LENGTH_LONG).show();
			}
		});

		Button chooseCatalog = (Button) dialog
				.findViewById(R.id.choose_catelog_btn);
		chooseCatalog.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				// Closes the action dialog before the category list opens.
				dialog.dismiss();
				if (listItem.size() > 0) {
					// 显示表格，但是我们需要的是每一项的高度
					DisplayMetrics dm = new DisplayMetrics();
					dm = getResources().getDisplayMetrics();
					// Row height is half the vertical dpi minus 10 pixels: a ydpi of 320 gives
					// 150.
					float density = dm.ydpi;
					int wHeight = (int) (density / 2) - 10;

					// 计算高度
					int height;

					// The list dialog is as tall as its rows but never more than a third of the
					// screen. With rows of 150 and a 1920 pixel screen (limit 640), 4 categories
					// give 600 and 5 give 640.
					if (getActivity().getWindowManager().getDefaultDisplay()
							.getHeight() / 3 > catalogName.length * wHeight) {
						height = wHeight * catalogName.length;
					} else {
						height = getActivity().getWindowManager()
								.getDefaultDisplay().getHeight() / 3;
					}

					final CustomDialog dialogList = new CustomDialog(
							getActivity(), CustomDialog.AlertType.DIALOG_CATALOG_LIST,
							height);
					dialogList.show();
					Button falseBtn = (Button) dialogList
							.findViewById(R.id.delete_catalog_false_btn);
					falseBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialogList.dismiss();
						}
					});

					ListView listView = (ListView) dialogList
							.findViewById(R.id.catalog_list);

					// Binds each map's ItemText value to the name view of a row.
					SimpleAdapter listItemAdapter = new SimpleAdapter(
							getActivity(),
							listItem,
							// ListItem的XML实现
							R.layout.custom_catalog_list_item,
							new String[] { "ItemText" },
							new int[] { R.id.catalog_list_item_name });

					listView.setAdapter(listItemAdapter);
					// The category update runs on a worker thread, and message 13 then refreshes
					// the list and shows which category was chosen.
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> arg0,
								View arg1, final int arg2, long arg3) {
							dialogList.dismiss();
							new Thread() {
								public void run() {
									super.run();
									dialogList.dismiss();
									synchronized ("数据库访问") {
										AppContext.bookDatabaseAdapter
												.updateId(String
														.valueOf(book.getId()),
														cataloglist.get(arg2)
																.getId());
									}

									Message msg = new Message();
									msg.what = 13;
									msg.obj = "成功添加到:"
											+ listItem.get(arg2).get("ItemText");
									myHandler.sendMessage(msg);

								}

							}.start();

						}
					});

				} else {
					Toast.makeText(getActivity(), "没有自定义分类", Toast.LENGTH_LONG)
							.show();
				}

			}
		});

		// For a book in catalog 180000000 the download button gets no listener and no tag.
		if (!book.getCatalogId().equals("180000000")) {
			Button reDownload = (Button) dialog.findViewById(R.id.re_download);
			reDownload.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					dialog.dismiss();
					if (book != null) {
						downloadBook(book.getId());
					}
				}
			});
			reDownload.setTag(dialog);
		}
		showName.setTag(dialog);
		chooseCatalog.setTag(dialog);
		favoriteBtn.setTag(dialog);
	}

	/**
	 * A download needs at least 400 MB free at AppContext.path and fewer than 50 rows in the
	 * download table. A worker thread then asks the server whether the book exists; an empty
	 * answer does nothing, a parse failure is only printed.
	 */
	private void downloadBook(final int id) {
		long size = getAvailaleSize();
		if (size < 400) {
			Toast.makeText(getActivity(),
					"书籍下载路径存储空间小于400M,请您及时清理空间或者更换下载路径", Toast.LENGTH_SHORT)
					.show();
			return;
		} else {
			// 主线程，初始化下载书籍
			List<DownloadBook> downloadBooks;
			synchronized ("数据库访问") {
				downloadBooks = AppContext.downloadBookDatabaseAdapter.query();
			}
			if (downloadBooks.size() < 50) {
				// Taken here, as onDestroyView may clear the field before the answer comes.
				final FavoriteBookListViewAdapter bookAdapter = adapter;
				new Thread() {
					public void run() {
						super.run();

						StandardBook book;
						synchronized ("数据库访问") {
							book = AppContext.bookDatabaseAdapter.getBook(id);
						}
						String url;
						// An empty company_url makes the check go to AppConfig.HOST instead.
						if (!AppContext.company_url.equals("")) {
							url = AppContext.company_url
									+ "/webservice/webserviceandroid20.ashx?validate=YOUR_VALIDATE_KEY&act=isexistbook&bookid="
									+ book.getId() + "&did="
									+ AppContext.did + "&BookAlterVer="
									+ book.getAlterver();
						} else {
							url = AppConfig.HOST + "/webservice/"
									+ "webserviceandroid30.ashx?validate=YOUR_VALIDATE_KEY"
									+ "&act=isexistbook&bookid="
									+ book.getId() + "&did="
									+ AppContext.did + "&BookAlterVer="
									+ book.getAlterver();
						}
						HttpDownloader httpDownload = new HttpDownloader();
						String xml = httpDownload.download(url);
						if (!xml.equals("")) {
							InputStream inputStream = new ByteArrayInputStream(
									xml.getBytes());
							try {
								IsDownBook isDownBook = IsDownBook
										.parse(inputStream);
								// A non-zero isExist copies the stored book into an adapter Book
								// with state 2, percent "0" and no url, and sends it as message 3.
								// Book is an inner class of the adapter, so it needs an adapter
								// instance to be created.
								if (isDownBook.getIsExist() != 0) {// 书籍存在可以下载
									Message msg = new Message();
									FavoriteBookListViewAdapter.Book sBook = bookAdapter.new Book();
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
									sBook.setCustomCatalog(book
											.getCustomCatalog());
									Bundle bundle = new Bundle();
									bundle.putSerializable("book", sBook);
									msg.setData(bundle);
									msg.what = 3;
									// A non-null obj makes case 3 skip the decrement of the update
									// badge.
									msg.obj = "flag";
									myHandler.sendMessage(msg);

									// Runs on the UI thread. The index is found by id in list and
									// then removed from the adapter's list, so both must hold the
									// same order; index 0 is the default.
									myHandler.post(new Runnable() {
										@Override
										public void run() {
											if (adapter == null) {
												return;
											}
											int flag = 0;
											for (int i = 0; i < list.size(); i++) {
												if (list.get(i).getId() == book.getId()) {
													flag = i;
													break;
												}
											}
											list = adapter.getListItems();
											list.remove(flag);
											adapter.setListItems(list);
											adapter.notifyDataSetChanged();
										}
									});
								} else {
									Message msg = new Message();
									// Any other answer shows the server's message through case 10.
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
			} else {
				Toast.makeText(getActivity(), "下载列表书籍不能超过50本",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	// 获取下载路径的可用空间(MB)
	public long getAvailaleSize() {
		// Free space is available blocks times block size in bytes, divided down to MB with
		// integer division. Example: 100000 blocks of 4096 bytes are 409600000 bytes, which gives
		// 390 MB and stops the download.
		File path = new File(AppContext.path);
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize(); // 获取块的大小，即块尺寸
		long availableBlocks = stat.getAvailableBlocks(); // 可用块的数目

		// 计算出总可用空间
		return availableBlocks * blockSize / 1024 / 1024;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// refresh and the handler check adapter, so clearing it here leaves the list alone until
		// the view is rebuilt.
		adapter = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Handles on the main looper: 1 after delete, 2 after move, 3 and 4 for the download chain, 7
	 * and 8 start a sort, 5 rebinds after it, 10 and 13 show text, and 12 opens the book dialog.
	 */
	public class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			int count;
			switch (msg.what) {
			case 1:// 对图书进行删除后刷新
				count = msg.getData().getInt("count");
				// The update badge text must parse as an integer. Example: badge 5 with count 2
				// becomes 3; badge 2 with count 2 is hidden.
				if (count > 0) {						
					int updateCount = Integer.parseInt(MyTabActivity.updateText
							.getText().toString());
					if (updateCount > count) {
						MyTabActivity.updateText.setText(String
								.valueOf(updateCount - count));
					} else {
						MyTabActivity.updateText.setVisibility(View.GONE);
					}
				}

				// Reloads first, then dismisses the spinner and clears the adapter's selection.
				refresh();
				dialog.dismiss();
				Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT)
						.show();
				if (adapter != null) {
					List<StandardBook> selectList = adapter.getSelectBookList();
					selectList.clear();
					adapter.setSelectBookList(selectList);
				}
				break;
			case 2:// 对自定义分类进行刷新
				refresh();// 对其进行更新列表；
				Toast.makeText(getActivity(), msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				break;
			case 3:// 重新下载：更新下载数量并清理旧数据
				// Download badge: hidden becomes "1", otherwise it goes up by one and stays at
				// most 50, so "49" becomes "50" and "50" stays "50".
				if (MyTabActivity.countText.getVisibility() == View.GONE) {
					MyTabActivity.countText.setVisibility(View.VISIBLE);
					MyTabActivity.countText.setText("1");
				} else {
					String text = (String) MyTabActivity.countText.getText();
					if ((count = Integer.parseInt(text)) >= 50) {
						MyTabActivity.countText.setText("50");
					} else {						
						
						MyTabActivity.countText.setText(String
								.valueOf(count + 1));
					}
				}

				// The update badge drops by one, or hides at 1, only when obj is null; the message
				// from downloadBook carries "flag" and skips this.
				if (msg.obj == null
						&& MyTabActivity.updateText.getVisibility() == View.VISIBLE) {
					if (Integer.parseInt((String) MyTabActivity.updateText
							.getText()) > 1) {
						count = Integer.parseInt((String) MyTabActivity.updateText
								.getText()) - 1;
						MyTabActivity.updateText.setText(String
								.valueOf(count));
					} else {
						MyTabActivity.updateText.setVisibility(View.GONE);
					}

				}

				// Kept in the field because the cleanup thread below reads it after this case
				// returns.
				bundle = msg.getData();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				
				// Worker thread: takes the alterver from the matching updateBook entry if there is
				// one, deletes the book's folder and database rows, inserts a fresh download row
				// with state 2, percent "0" and no url, then sends message 4 with the same bundle.
				new Thread() {
					public void run() {
						super.run();

						if (bundle != null) {
							FavoriteBookListViewAdapter.Book book = (FavoriteBookListViewAdapter.Book) bundle
									.getSerializable("book");
							if (book != null) {
								for (StandardBook sb : AppContext.updateBook) {
									if (sb.getId() == book.getId()) {
										book.setAlterver(sb.getAlterver());
										break;
									}
								}
								// 删除书籍
								File file = new File(book.getPath()
										+ "/com.calnolia.app/" + book.getId());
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
									AppContext.bookDatabaseAdapter.delete(book
											.getId());
								}
								synchronized ("数据库访问") {
									AppContext.downloadBookDatabaseAdapter
											.delete(book.getId());
									AppContext.downloadBookDatabaseAdapter
											.insert(book.getId(),
													2, null,
													book.getType(), "0",
													book.getText(),
													book.getCatalogId(),
													book.getAlterver(),
													book.getAreatype(),
													book.getAreasid(),
													book.getSize(),
													book.getVersion());
								}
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
			case 5:// 更改排序方式时要刷新视图
				// Rebinds the list after a sort started by case 7 or 8.
				if (list != null && adapter != null) {
					adapter.setListItems(list);
					adapter.notifyDataSetChanged();
				}
				break;
			case 4:// 重新下载书籍入队
				bundle = msg.getData();
				FavoriteBookListViewAdapter.Book book = (FavoriteBookListViewAdapter.Book) bundle
						.getSerializable("downloadBook");
				// Builds the queue entry from the book stored by case 3's thread, with state 2,
				// percent "0" and no url, and hands it to DownloadInterface with the app-wide
				// handler.
				final DownloadBook downloadBook = new DownloadBook(
						book.getId(), book.getText(), book.getCatalogId(),
						book.getVersion(), book.getSize(), "0",
						2, null, book.getType(),
						book.getAlterver(), book.getAreatype(),
						book.getAreasid(), book.getCustomCatalog());
				new DownloadInterface(downloadBook, getActivity(), AppContext.myHandler, 0);
				break;
			case 8:// 按时间排序
				// Sorts off the UI thread, then message 5 rebinds the list on the main looper.
				new Thread() {
					public void run() {
						super.run();
						sortByDate();
						Message msg = new Message();
						msg.what = 5;
						myHandler.sendMessage(msg);
					}

				}.start();
				break;
			case 7:// 按拼音排序
				new Thread() {
					public void run() {
						super.run();
						sortByPinYin();
						Message msg = new Message();
						msg.what = 5;
						myHandler.sendMessage(msg);
					}

				}.start();
				break;
			case 10:
				Toast.makeText(getActivity(), msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				break;
			case 12:// 显示书籍操作对话框
				// Opens the action dialog for the book carried under the key book.
				bundle = msg.getData();
				book = (FavoriteBookListViewAdapter.Book) bundle.getSerializable("book");
				showCustomDialog(book);
				break;
			case 13:
				// The text comes from the category list click; refresh shows the book's new place
				// before the toast.
				String title = (String) msg.obj;
				refresh();
				Toast.makeText(getActivity(), title, Toast.LENGTH_LONG).show();
				break;
			}
		}

	}
}
