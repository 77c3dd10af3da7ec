/*
 * Renders download records as list rows and turns taps on a row into download control, reading, or
 * selection for deletion. getView draws each row from its DownloadBook, takes the status label
 * from a fresh database read of the same id, and binds one of three click handlers: selection
 * toggling while isDelete is on for states 0 and 4, opening the catalogue for state 3, and start,
 * pause or requeue otherwise. Download control runs through AppContext, writing new states to
 * downloadBookDatabaseAdapter and sending message 1 or 4 to AppContext.myHandler. refresh reloads
 * the non-history records and redraws.
 */
package com.calnolia.app.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calnolia.app.AppContext;
import com.calnolia.app.R;
import com.calnolia.app.activity.CatalogueListActivity;
import com.calnolia.app.model.BookCatalogue;
import com.calnolia.app.model.DownloadBook;
import com.calnolia.app.util.DownloadInterface;
import com.calnolia.app.util.FileUtils;
import com.calnolia.app.util.MyLog;

import java.util.ArrayList;
import java.util.List;

public class DownloadListViewAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<DownloadBook> listItems;
	private int itemViewResource;
	private Context context;
	/**
	 * When true, rows in state 0 or 4 show a select toggle in place of the download button;
	 * setIsDelete also clears selectList.
	 */
	private Boolean isDelete = false;
	private Boolean isSelected = false;
	/**
	 * Books marked in delete mode, compared by id rather than by object identity.
	 */
	private List<DownloadBook> selectList=new ArrayList<DownloadBook>();
	/**
	 * Shared by every row; finds the row's book through the holder's bookName tag set in getView
	 * and shows its full text in a dialog that closes on an outside touch.
	 */
	private View.OnLongClickListener longListener = new View.OnLongClickListener() {

		public boolean onLongClick(View v) {

			ListItemView listItemView = (ListItemView) v.getTag();
			DownloadBook downBook =(DownloadBook) listItemView.bookName.getTag();
			
			View bookNameView = LayoutInflater.from(context).inflate(R.layout.show_book_name, null);
			TextView bookNameText = (TextView) bookNameView.findViewById(R.id.book_name_text);
			AlertDialog.Builder builder = new AlertDialog.Builder(context);		
			builder.setView(bookNameView, 0, 0, 0, 0);
            Dialog dialog=builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            bookNameText.setText(downBook.getText());
			return true;
		}
	};

	

	public Boolean getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(Boolean isDelete) {
		this.isDelete = isDelete;
		// Removing the list from itself empties it, so switching delete mode never carries over an
		// earlier selection.
		selectList.removeAll(selectList);
	}
	
	
	

	public List<DownloadBook> getListItems() {
		return listItems;
	}

	/**
	 * Replaces the backing list without notifying the view; the caller must call
	 * notifyDataSetChanged, or use refresh instead.
	 */
	public void setListItems(List<DownloadBook> listItems) {
		this.listItems = listItems;
	}

	

	public List<DownloadBook> getSelectList() {
		return selectList;
	}

	public void setSelectList(List<DownloadBook> selectList) {
		this.selectList = selectList;
	}

	public DownloadListViewAdapter(Context context, List<DownloadBook> data,
			int resource) {

		this.context = context;
		mInflater = LayoutInflater.from(context);
		listItems = data;
		itemViewResource = resource;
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
	 * Every call rebinds all tags, icons, visibility and the click listener, because a recycled
	 * row may last have shown a book in another state or mode.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		final ListItemView listItemView;
		if (convertView == null) {
			convertView = mInflater.inflate(itemViewResource, null);
			listItemView = new ListItemView();
			listItemView.bookName = (TextView) convertView
					.findViewById(R.id.download_book_name);
			listItemView.bookPercent = (TextView) convertView
					.findViewById(R.id.download_percent);
			listItemView.bookProgress = (ProgressBar) convertView
					.findViewById(R.id.download_progressbar);
			listItemView.downloadBtn = (ImageView) convertView
					.findViewById(R.id.book_download_button);
			listItemView.imageView = (ImageView) convertView
					.findViewById(R.id.download_image_item);
			listItemView.downText = (TextView) convertView
					.findViewById(R.id.book_text_downenable);
			listItemView.deleteBtn = (ImageView) convertView
					.findViewById(R.id.book_download_delete_button);
			listItemView.linear = (LinearLayout) convertView
					.findViewById(R.id.linearlayout_download_list);
			listItemView.pLinear = (LinearLayout) convertView
					.findViewById(R.id.book_linearlayout_progressbar);
			listItemView.vLinear = (LinearLayout) convertView
					.findViewById(R.id.linearlayout_version);
			listItemView.version = (TextView) convertView
					.findViewById(R.id.download_book_version);
			listItemView.size = (TextView) convertView
					.findViewById(R.id.download_book_size);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		DownloadBook book = listItems.get(position);
		listItemView.bookName.setText(book.getText());
		// The book is put on several child views because listeners receive only the row view and
		// read the book back through the holder.
		listItemView.bookName.setTag(book);
		listItemView.deleteBtn.setTag(book);
		
		// percent is a fraction stored as text, and a comma separator is turned into a dot before
		// parsing: "0,25" becomes "0.25", then 0.25f, then 25, shown as "25% ".
		MyLog.d("DownloadListViewAdapter", "百分比:"+(int)(100 *Float.valueOf(book.getPercent().replace(',', '.'))));
		listItemView.bookPercent.setText(String.valueOf((int)(100*Float
				.valueOf(book.getPercent().replace(',', '.'))))
				+ "% ");
		listItemView.downloadBtn.setBackgroundResource(R.drawable.down_btn_10);
		listItemView.downloadBtn.setTag(book);
		listItemView.linear.setTag(book);
		listItemView.version.setText(book.getVersion());
		listItemView.size.setText(book.getSize());
		// Visibility is reset on each bind since the state 3 branch hides the progress area and
		// the row may be reused for another book.
		listItemView.pLinear.setVisibility(View.VISIBLE);
		listItemView.vLinear.setVisibility(View.VISIBLE);
		// Read fresh from the database because the list entry may hold an older state; it only
		// chooses the status label further down and is null when the record no longer exists.
		DownloadBook downBook;
		// Every synchronized block on this literal locks the same interned object, so database
		// calls guarded by it run one at a time across threads.
		synchronized ("数据库访问") {
			downBook = AppContext.downloadBookDatabaseAdapter.getBook(book
					.getId());
		}

		// Delete mode changes only rows in state 0 or 4; every other row falls through to the
		// normal display.
		if (isDelete && (book.getState() == 0 || book.getState()==4)) {
			listItemView.downloadBtn.setVisibility(View.GONE);
			listItemView.downText.setVisibility(View.GONE);
			listItemView.deleteBtn.setVisibility(View.VISIBLE);
			Boolean flag=false;			
			// A row shows the select icon when its id is already in selectList, so marks survive
			// scrolling and view reuse.
			if(selectList.size()>0){
				flag=false;
				for (int i=0;i< selectList.size();i++){					
					DownloadBook b =selectList.get(i);
					if(b.getId()==book.getId()){
						flag=true;
						break;
					}
				}
				if(flag)
					listItemView.deleteBtn.setBackgroundResource(R.drawable.select);
				else
					listItemView.deleteBtn.setBackgroundResource(R.drawable.unselect);
			}else{
				listItemView.deleteBtn.setBackgroundResource(R.drawable.unselect);
			}
			
			// Tapping toggles the book in selectList, removing it when found by id and adding it
			// otherwise, and swaps the icon to match; the book comes from the tapped row's
			// deleteBtn tag, not from the captured position.
			convertView.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					ListItemView lv = (ListItemView) v.getTag();
					DownloadBook b = (DownloadBook) lv.deleteBtn.getTag();		

					if (selectList.size()>0) {
						Boolean flag=false;	
						int j=0;
						for(DownloadBook book :selectList){
							if (b.getId() == book.getId()) {
								flag=true;
								break;
							}
							j++;
						}
						
						if(flag){
							lv.deleteBtn.setBackgroundResource(R.drawable.unselect);
							// remove(int) deletes by index; j counts the entries before the match,
							// so the found entry is the one removed.
							selectList.remove(j);
						}else{
							lv.deleteBtn.setBackgroundResource(R.drawable.select);
							selectList.add(b);
						}
					} else {
						lv.deleteBtn.setBackgroundResource(R.drawable.select);
						selectList.add(b);
						
					}

				}

			});

		} else {
			// State 3 rows open the book for reading rather than controlling a download.
			if (book.getState() == 3) {

				listItemView.vLinear.setVisibility(View.VISIBLE);
				listItemView.pLinear.setVisibility(View.GONE);
				listItemView.downloadBtn
						.setBackgroundResource(R.drawable.read_btn);
				listItemView.downText.setText("阅读");
				listItemView.version.setText(book.getVersion());
				listItemView.size.setText(book.getSize());
				convertView.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						ListItemView listView = (ListItemView) v.getTag();
						final DownloadBook b = (DownloadBook) listView.linear
								.getTag();
						// When a book other than the last one read is opened, the "_night.htmlz"
						// files of the last one are deleted on a background thread. For example,
						// book 12 with catalogue 5 gives path + "com.calnolia.app/12/5_night.htmlz".
						if (AppContext.lastReadId > 0
								&& AppContext.lastReadId != b.getId()) {
							new Thread() {
								@Override
								public void run() {
									super.run();
									List<BookCatalogue> listCatalogue;
									// This literal is the same interned object as the lock fields
									// of CountryAreaDatabaseAdapter and
									// DownloadBookDatabaseAdapter, a monitor separate from the
									// blocks on the other literal.
									synchronized ("访问") {
										listCatalogue = AppContext.catalogueDatabaseAdapter
												.query(AppContext.lastReadId);
									}
									String path;
									synchronized ("数据库访问") {
										path = AppContext.bookDatabaseAdapter
												.getBookPath(AppContext.lastReadId);
									}
									for (int i = 0; i < listCatalogue.size(); i++) {
										FileUtils.deleteFilePath(path
												+ "com.calnolia.app/"
												+ AppContext.lastReadId
												+ "/"
												+ listCatalogue.get(i).getId()
												+ "_night.htmlz");
									}
								}
							}.start();

						}
						// Records the read date under the shared monitor, then opens
						// CatalogueListActivity with the book's id in the id extra.
						synchronized ("数据库访问") {
							AppContext.bookDatabaseAdapter.updateReadDate(b
									.getId());
						}
						Intent intent = new Intent(context,
								CatalogueListActivity.class);
						intent.putExtra("id", b.getId());
						context.startActivity(intent);
					}

				});
			} else {
				// Undoes the delete icon and visibility a row reused from delete mode may still
				// carry.
				listItemView.deleteBtn
						.setBackgroundResource(R.drawable.unselect);
				listItemView.deleteBtn.setVisibility(View.GONE);
				listItemView.downloadBtn.setVisibility(View.VISIBLE);
				listItemView.downText.setVisibility(View.VISIBLE);

				convertView.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {

						// The listener removes itself on the first tap, so further taps do nothing
						// until getView binds the row again, for example after refresh.
						v.setOnClickListener(null);

						ListItemView listView = (ListItemView) v.getTag();
						DownloadBook book = (DownloadBook) listView.linear
								.getTag();
						TextView textView = (TextView) v
								.findViewById(R.id.book_text_downenable);

						// Acts on the state cached in the list entry, not on downBook: 0 or 4 set
						// state 2 and send message 1 with the bookId, 1 pauses the matching
						// running download, and 2 puts a waiting book back to state 0.
						switch (book.getState()) {
						case 0:
						case 4:
							textView.setText("等待");
							synchronized ("数据库访问") {
								AppContext.downloadBookDatabaseAdapter
										.updateState(book.getId(), 2);

							}
							Message msd1 = new Message();
							Bundle bundle = new Bundle();
							bundle.putInt("bookId", book.getId());
							msd1.setData(bundle);
							msd1.what = 1;
							AppContext.myHandler.sendMessage(msd1);
							break;
						case 1:
							textView.setText("暂停");
							// Pauses only the first DownloadInterface whose book id matches,
							// removes its thread from AppContext.downloadList and sends message 4;
							// when no interface matches nothing is sent.
							for (DownloadInterface interfaces : AppContext.interfaceList) {
								if (book.getId() == interfaces.getBookId()) {
									interfaces.setPause();
									AppContext.downloadList
											.remove(interfaces.getThread());
									Message msd = new Message();
									msd.what = 4;
									AppContext.myHandler.sendMessage(msd);
									break;
								}
							}
							break;
						case 2:
							textView.setText("暂停");
							synchronized ("数据库访问") {
								AppContext.downloadBookDatabaseAdapter
										.updateState(book.getId(), 0);
							}
							break;

						}
					}

				});

				// The label follows the state stored in the database, so a download started or
				// paused elsewhere shows correctly on the next redraw; other states set no label.
				if (downBook != null) {
					MyLog.d("BookState", "" + downBook.getState());
					switch (downBook.getState()) {
					case 0:
						listItemView.downText.setText("暂停");
						break;
					case 1:
						listItemView.downText.setText("下载中");
						break;
					case 2:
						listItemView.downText.setText("等待");
						break;
					case 4:
						listItemView.downText.setText("失败");
						break;
					}
				}
			}
		}

		// Type 2 shows the picture icon and every other type the book icon.
		if (book.getType() == 2) {
			listItemView.imageView.setBackgroundResource(R.drawable.picture);
		} else {
			listItemView.imageView.setBackgroundResource(R.drawable.book);
		}

		// Same fraction-to-percent conversion as the label; ProgressBar's default maximum is 100,
		// so the value fits directly unless the layout sets another maximum.
		listItemView.bookProgress.setProgress((int)(100* Float.valueOf(book
				.getPercent().replace(',', '.'))));
		// Bound on every row whatever the mode, so a long press always shows the full name.
		convertView.setOnLongClickListener(longListener);
		return convertView;
	}

	/**
	 * Views of one row, looked up once at inflation and kept as the row's tag.
	 */
	static class ListItemView {
		public ProgressBar bookProgress;
		public TextView bookPercent;
		public TextView downText;
		public ImageView imageView;
		public TextView bookName;
		public ImageView downloadBtn;
		public LinearLayout linear;
		public ImageView deleteBtn;
		public LinearLayout pLinear;
		public TextView version;
		public TextView size;
		public LinearLayout vLinear;

	}

	/**
	 * Swaps in a fresh list of all records not in state 3 under the shared monitor and then
	 * redraws; selectList is left unchanged.
	 */
	public void refresh() {
		synchronized ("数据库访问") {
			listItems = AppContext.downloadBookDatabaseAdapter.query();
		}
		notifyDataSetChanged();
	}
}
