/*
 * Shows suggestions as a list of rounded groups, each with an optional header and a delete button.
 * setItemState walks the rows, asking the subclass's numberOfSectionsInRow for each row's size,
 * and gives every mData position a cap state (top, bottom, middle or single). getView reads that
 * state to choose the background, margins, header text and delete button for the row. Lists are
 * changed only through the delete button, which updates the database, mData, itemHeader and list,
 * then calls refresh. refresh goes through notifyDataSetChanged, which recomputes all states
 * before the list redraws.
 */
package com.calnolia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolia.app.AppContext;
import com.calnolia.app.R;
import com.calnolia.app.model.UserSuggestion;
import com.calnolia.app.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class SuggestRoundViewAdapter extends BaseAdapter {

	public static final String ROUND_TEXT_1 = "text1";
	/**
	 * Cap states kept in itemState and matched by the numeric cases in getView: 1 top, 2 bottom, 3
	 * middle, and 4 a single item rounded at both ends.
	 */
	final Integer TOP_CAP = 1; // 头
	final Integer BOTTOM_CAP = 2; // 尾
	final Integer NO_CAP = 3; // 无头尾
	final Integer TOP_AND_BOTTOM = 4; // 有头有尾
	List<Map<String, Object>> mData;
	Context mContext;
	/**
	 * Keyed by mData position; getView unboxes the value for each shown position, so setItemState
	 * must have filled every position below getCount.
	 */
	Map<Integer, Integer> itemState;// 记录object中item的索引状态
	int rowCount;// 行数量
	List<UserSuggestion> list;
	List<String> itemHeader;

	public SuggestRoundViewAdapter(List<Map<String, Object>> mData, Context context, List<UserSuggestion> list, List<String> itemHeader) {
		super();
		this.mData = mData;
		this.mContext = context;
		itemState = new HashMap<Integer, Integer>();
		this.list = list;
		// rowCount is the number of groups, taken from the suggestion list; the delete handler
		// resets it from list.size().
		this.rowCount = list.size();
		this.itemHeader = itemHeader;
		setItemState();
	}

	public int getRowCount() {
		return this.rowCount;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the row map; getView reads the row's data from mData
		// itself.
		return position;
		
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHoder hoder = null;

		if (convertView == null) {
			hoder = new ViewHoder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.suggest_list_item, null);
			hoder.textView = (TextView) convertView
					.findViewById(R.id.suggest_content);
			hoder.textHeader = (TextView) convertView
					.findViewById(R.id.sectionHeader);
			hoder.mliner = (LinearLayout) convertView
					.findViewById(R.id.liner_suggest_list);
			hoder.delButton = (Button) convertView
					.findViewById(R.id.suggest_del_btn);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}
		int state = itemState.get(position);// 获取该item对应的记录
		Map<String, Object> data = mData.get(position);
		hoder.textView.setText(String.valueOf(data.get(ROUND_TEXT_1)));
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Non-top items get a -2 pixel top margin so they overlap the item above and the rounded
		// backgrounds join; top and single items reset it to 0.
		layout.setMargins(0, -2, 0, 0);

		// Each handled case sets the background and visibility again because a recycled
		// convertView keeps what the previous position left.
		switch (state) {
		case 1:// TOP_CAP
			hoder.mliner.setBackgroundResource(R.drawable.top_round);
			hoder.textHeader.setVisibility(View.VISIBLE);
			hoder.delButton.setVisibility(View.VISIBLE);
			// The position travels in the tag, so the listener reads it when clicked rather than
			// when bound.
			hoder.delButton.setTag(position);
			hoder.delButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = (Integer) v.getTag();
					// String literals are interned, so this shares its monitor with any other
					// block that locks the same literal.
					synchronized ("数据库访问") {
						AppContext.suggestionDatabaseAdapter
								.delete(StringUtils.toInt(list.get(pos / 2)
										.getSid()));
					}
					// pos+1 goes first so removing pos does not shift it; each suggestion uses two
					// mData entries, so pos 4 drops entries 5 and 4, and header and suggestion 2.
					mData.remove(pos+1);
					mData.remove(pos);
					itemHeader.remove(pos/2);
					list.remove(pos/2);
					rowCount = list.size();
					refresh();
					Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
					
				}
			});
			layout.setMargins(0, 0, 0, 0);
			hoder.mliner.setLayoutParams(layout);
			break;
		case 3:// NO_CAP
			hoder.mliner.setBackgroundResource(R.drawable.no_round);
			hoder.textHeader.setVisibility(View.GONE);
			hoder.delButton.setVisibility(View.GONE);
			hoder.mliner.setLayoutParams(layout);
			break;
		case 2:// BOTTOM_CAP
			hoder.mliner.setBackgroundResource(R.drawable.bottom_round);
			hoder.mliner.setLayoutParams(layout);
			hoder.textHeader.setVisibility(View.GONE);
			hoder.delButton.setVisibility(View.GONE);
			break;
		case 4:// TOP_AND_BOTTOM
			hoder.mliner.setBackgroundResource(R.drawable.bottom_and_top_round);
			hoder.textHeader.setVisibility(View.VISIBLE);
			hoder.delButton.setVisibility(View.VISIBLE);
			layout.setMargins(0, 0, 0, 0);
			hoder.mliner.setLayoutParams(layout);
			break;

		default:
			break;
		}

		// state is unboxed and compared numerically with the Integer constants.
		if (itemHeader != null && (state == TOP_CAP || state == TOP_AND_BOTTOM)) {
			String head = itemHeader.get(this.getHeaderIndexForPosition(position));

			hoder.textHeader.setText(head);
		}

		return convertView;
	}

	/**
	 * 绑定数据后需要计算每行的记录状态
	 */
	public void setItemState() {
		// step1: calculate the number of rows
		int rows = getRowCount();

		if (rows == 0)
			return;
		int i, j;
		int index = 0;

		// step2: calcuate the state of item in each row which contain headView
		for (i = 0; i < rows; i++) {
			// Example: two rows of two items and four entries give positions 0 to 3 TOP_CAP,
			// BOTTOM_CAP, TOP_CAP, BOTTOM_CAP.
			int item_count = numberOfSectionsInRow(i);
			for (j = 0; j < item_count; j++) {
				// Stops labelling once mData runs out, even if the row counts promise more items.
				if (index == mData.size())
					break;
				if (j == 0 && item_count == 1) {
					itemState.put(index++, TOP_AND_BOTTOM);
				} else if (j == 0) {
					itemState.put(index++, TOP_CAP);
				} else if (j == (item_count - 1)) {
					itemState.put(index++, BOTTOM_CAP);
				} else {
					itemState.put(index++, NO_CAP);
				}
			}
		}
		// step3: calculate the state of item which not contain headView
		boolean isBottom;
		// If the data ended mid-group, the last labelled item is TOP_CAP or NO_CAP; it becomes a
		// single, and isBottom false keeps the leftover group from opening with TOP_CAP.
		if (itemState.get(index - 1).intValue() == TOP_CAP
				|| itemState.get(index - 1).intValue() == NO_CAP) {
			itemState.put(index - 1, TOP_AND_BOTTOM);
			isBottom = false;
		} else {
			isBottom = true;
		}
		// Entries past the rows' total form one extra group: a lone entry is single, otherwise the
		// first is TOP_CAP when isBottom and the last BOTTOM_CAP; rows totalling 3 with five
		// entries after a BOTTOM_CAP give positions 3 and 4 TOP_CAP and BOTTOM_CAP.
		j = mData.size() - index;
		if (index < mData.size()) {
			for (i = 0; i < j; i++) {
				if (j == 1) {
					itemState.put(index++, TOP_AND_BOTTOM);
					break;
				} else if (i == 0 && isBottom) {
					itemState.put(index++, TOP_CAP);
				} else if (i == (j - 1)) {
					itemState.put(index++, BOTTOM_CAP);
				} else {
					itemState.put(index++, NO_CAP);
				}
			}
		}
	}

	/**
	 * The number of item in each row
	 */
	public abstract int numberOfSectionsInRow(int row);

	/**
	 * The number of row
	 */
	public abstract int numberOfRowsInSection();

	/**
	 * Adds up numberOfSectionsInRow row by row until the total passes position; with counts 2 and
	 * 2, position 3 is in row 1. Positions past all rows get rowCount.
	 */
	private int getHeaderIndexForPosition(int position) {
		int sectionCount = 0;
		int rowCount = this.rowCount;

		for (int i = 0; i < rowCount; ++i) {
			int itemCount = this.numberOfSectionsInRow(i);

			sectionCount += itemCount;

			if (sectionCount > position) {
				return i;
			}
		}

		return rowCount;
	}

	// 设置当前状态
	public void refresh() {
		// 如果mData的规则has changed,需要重新计算
		this.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		// States are recomputed before the base notification, so views redrawn afterwards read
		// states for the current data.
		this.setItemState();
		super.notifyDataSetChanged();
	}

	// 单个item的复用，因为每次状态切换都需要重绘数据
	static class ViewHoder {
		/**
		 * Views are found once per inflated row and kept in its tag, so recycled rows skip
		 * findViewById.
		 */
		TextView textView;
		TextView textHeader;
		LinearLayout mliner;
		Button delButton;
	}

}
