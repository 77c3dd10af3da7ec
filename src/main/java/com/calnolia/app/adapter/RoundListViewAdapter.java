/*
 * Renders a grouped list where each item's background shows whether it opens a group, closes it,
 * sits inside it or forms a group alone. Subclasses supply the group count (numberOfRowsInSection)
 * and each group's size (numberOfSectionsInRow). setItemState walks those sizes over mData to
 * record a cap state per position. getView reads that state to pick drawable, top margin and
 * header, then fills the right-hand text by fixed position. setItemState runs in the constructor
 * and again on each notifyDataSetChanged, so the states follow mData's current size.
 */
package com.calnolia.app.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnolia.app.AppContext;
import com.calnolia.app.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户服务listview的adapter
 */
public abstract class RoundListViewAdapter extends BaseAdapter {
	/**
	 * Cap states kept in itemState: 1 is a group's top, 2 its bottom, 3 a middle item and 4 a
	 * one-item group. getView switches on these same numbers.
	 */
	final Integer TOP_CAP = 1, BOTTOM_CAP = 2, NO_CAP = 3, TOP_AND_BOTTOM = 4;
	/**
	 * Each item's left text is read from its map under ROUND_TEXT_1.
	 */
	List<Map<String, Object>> mData;
	Context mContext;

	/**
	 * Position to cap state, filled by setItemState. Entries are overwritten, not cleared, on each
	 * rebuild.
	 */
	Map<Integer, Integer> itemState;

	public static final String ROUND_TEXT_1 = "text1";

	/**
	 * Header text indexed by the group number from getHeaderIndexForPosition. A null list blanks
	 * every header.
	 */
	List<String> itemHeader;

	/**
	 * bookCount and bookSize are the right-hand texts for positions 2 and 3.
	 */
	String bookCount;
	String bookSize;

	/**
	 * Caches the four child views in the row's tag so a recycled row skips findViewById.
	 */
	static class ViewHoder {
		TextView textView;
		TextView textHeader;
		TextView textRight;
		LinearLayout mliner;
	}

	public RoundListViewAdapter(List<Map<String, Object>> data, Context context,
			List<String> header, String bookCount, String bookSize) {
		mData = data;
		mContext = context;

		itemState = new HashMap<Integer, Integer>();
		itemHeader = header;
		this.bookCount = bookCount;
		this.bookSize = bookSize;
		setItemState();
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder hoder = null;
		// A row is inflated only when no recycled view is offered. Otherwise the tagged holder is
		// reused, so each branch below must reset every property it changes.
		if (convertView == null) {
			hoder = new ViewHoder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.user_service_list_item, null);
			hoder.textView = (TextView) convertView
					.findViewById(R.id.textValue);
			hoder.textHeader = (TextView) convertView
					.findViewById(R.id.sectionHeader);
			hoder.textRight = (TextView) convertView
					.findViewById(R.id.textRightValue);
			hoder.mliner = (LinearLayout) convertView
					.findViewById(R.id.liner_user_service);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}

		// Unboxing relies on setItemState having set a state for this position. Its two passes
		// cover every index below mData.size().
		int textState = itemState.get(position);

		Map<String, Object> data = mData.get(position);

		hoder.textView.setText(String.valueOf(data.get(ROUND_TEXT_1)));

		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Non-top items get a -2 top margin, pulling them 2 pixels onto the item above. Top and
		// single-item states reset it to 0.
		layout.setMargins(0, -2, 0, 0);
		switch (textState) {
		case 1:
			// top
			hoder.mliner.setBackgroundResource(R.drawable.top_round);
			hoder.textHeader.setVisibility(View.VISIBLE);
			layout.setMargins(0, 0, 0, 0);
			hoder.mliner.setLayoutParams(layout);
			break;
		case 2:
			hoder.mliner.setBackgroundResource(R.drawable.bottom_round);
			hoder.mliner.setLayoutParams(layout);
			hoder.textHeader.setVisibility(View.GONE);
			// bottom
			break;
		case 3:
			// no rounding
			hoder.mliner.setBackgroundResource(R.drawable.no_round);
			hoder.textHeader.setVisibility(View.GONE);
			hoder.mliner.setLayoutParams(layout);
			break;
		case 4:
			// top and bottom
			hoder.mliner.setBackgroundResource(R.drawable.bottom_and_top_round);
			hoder.textHeader.setVisibility(View.VISIBLE);
			layout.setMargins(0, 0, 0, 0);
			hoder.mliner.setLayoutParams(layout);
			break;
		default:
			break;
		}
		// 第一组中没有箭头显示
		switch (position) {
		// Right-hand content depends on absolute position, not group, so these cases must match
		// the subclass layout. With sizes 2, 2, 6 and 4, positions 0 and 1 form the first group.
		case 0:
			hoder.textRight.setVisibility(View.GONE);
			hoder.textView.setGravity(Gravity.CENTER_HORIZONTAL
					| Gravity.CENTER_VERTICAL);
			break;
		case 1:
			hoder.textRight.setVisibility(View.GONE);
			hoder.textView.setGravity(Gravity.CENTER_HORIZONTAL
					| Gravity.CENTER_VERTICAL);
			break;
		case 2:
			hoder.textRight.setVisibility(View.VISIBLE);
			if (bookCount.equals("0本")) {
				hoder.textRight.setText("0本");
			} else {
				hoder.textRight.setText(bookCount);
			}
			hoder.textRight.setCompoundDrawablesWithIntrinsicBounds(null, null,
					null, null);
			hoder.textView.setGravity(Gravity.CENTER_VERTICAL);
			break;
		case 3:
			hoder.textRight.setVisibility(View.VISIBLE);
			// An empty bookSize shows a placeholder, and the exact string ".00 B" is shown as
			// "0B".
			if ("".equals(bookSize)) {
				hoder.textRight.setText("计算中");
			} else if (bookSize.equals(".00 B")) {
				hoder.textRight.setText("0B");
			} else {
				hoder.textRight.setText(bookSize);
			}
			hoder.textRight.setCompoundDrawablesWithIntrinsicBounds(null, null,
					null, null);
			hoder.textView.setGravity(Gravity.CENTER_VERTICAL);
			break;
		case 4:
			hoder.textRight.setVisibility(View.VISIBLE);
			// Appends AppContext.softVersion to a "Version " prefix with no arrow.
			hoder.textRight.setText("Version " + AppContext.softVersion);
			hoder.textRight.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			hoder.textView.setGravity(Gravity.CENTER_VERTICAL);
			break;
		// 数据管理
		case 10:
			hoder.textRight.setVisibility(View.VISIBLE);
			// Shows AppContext.path with a navigation arrow on the right.
			hoder.textRight.setText(AppContext.path);
			hoder.textView.setGravity(Gravity.CENTER_VERTICAL);
			hoder.textRight.setCompoundDrawablesWithIntrinsicBounds(null,
					null, mContext.getResources().getDrawable(
							R.drawable.navigation_list_arrow), null);
			break;
		case 12:
			hoder.textRight.setVisibility(View.VISIBLE);
			hoder.textRight.setText(null);
			hoder.textView.setGravity(Gravity.CENTER_VERTICAL);
			hoder.textRight.setCompoundDrawablesWithIntrinsicBounds(null, null,
					null, null);
			break;
		// 系统设置
		case 13:
			hoder.textRight.setVisibility(View.VISIBLE);
			hoder.textRight.setText(null);
			hoder.textView.setGravity(Gravity.CENTER_VERTICAL);
			hoder.textRight.setCompoundDrawablesWithIntrinsicBounds(null, null,
					null, null);
			break;
		default:
			// Every unlisted position gets empty right text and the arrow, which also overwrites
			// whatever a recycled row showed.
			hoder.textRight.setVisibility(View.VISIBLE);
			hoder.textRight.setText(null);
			hoder.textView.setGravity(Gravity.CENTER_VERTICAL);
			hoder.textRight.setCompoundDrawablesWithIntrinsicBounds(null, null,
					mContext.getResources().getDrawable(
							R.drawable.navigation_list_arrow), null);
			break;
		}

		if (itemHeader != null) {
			// Only a group's first item or a one-item group shows a header. Others are set to ""
			// so a recycled row drops old text.
			if (textState == TOP_CAP || textState == TOP_AND_BOTTOM) {
				// For items past all defined groups the index returned equals the group count, so
				// itemHeader then needs an entry at that index.
				String header = itemHeader
						.get(getHeaderIndexForPosition(position));
				hoder.textHeader.setText(header);
			} else {
				hoder.textHeader.setText("");
			}
		} else {
			hoder.textHeader.setText("");
		}

		return convertView;
	}

	public abstract int numberOfRowsInSection();

	public abstract int numberOfSectionsInRow(int row);

	/**
	 * 返回第几组，开始从0
	 * 
	 * @param position 列表中的位置
	 * 
	 * @return 第几组
	 */
	private int getHeaderIndexForPosition(int position) {
		// Adds group sizes until the running total passes position. With sizes 2, 2, 6 and 4,
		// position 5 gives totals 2, 4 and 10, so it returns 2. A position past the last total
		// returns the group count.
		int row = numberOfRowsInSection();
		int count = 0;
		int i = 0;
		for (i = 0; i < row; i++) {
			int n = numberOfSectionsInRow(i);
			count = count + n;
			if (count > position) {
				break;
			}
		}
		return i;
	}

	/**
	 * 初始化ListView每个Item布局
	 */
	public void setItemState() {
		int row = numberOfRowsInSection();
		if (row == 0) {
			return;
		}
		int i = 0, j = 0, dataIndex = 0;
		// First pass: positions are dealt into groups in order. Each group's first item gets
		// TOP_CAP, its last BOTTOM_CAP, the rest NO_CAP, and a one-item group gets TOP_AND_BOTTOM.
		// With sizes 2, 2, 6 and 4 and 7 items, the states are 1,2 | 1,2 | 1,3,3.
		for (i = 0; i < row; i++) {
			int leftNum = numberOfSectionsInRow(i);
			for (j = 0; j < leftNum; j++) {
				// 数据超出
				if (dataIndex == mData.size()) {
					// Once every item has a state, each remaining group breaks at its first step.
					break;
				}
				if (j == 0 && leftNum == 1) {
					itemState.put(dataIndex++, TOP_AND_BOTTOM);
					continue;
				}
				if (j == 0) {// top
					itemState.put(dataIndex++, TOP_CAP);
				} else if (j == leftNum - 1) {// bottom
					itemState.put(dataIndex++, BOTTOM_CAP);
				} else {// middle
					itemState.put(dataIndex++, NO_CAP);
				}
			}
		}

		// 最后一组未闭合时，将其最后一项改为下圆角（该组仅一项时为上下圆角）
		boolean isHolderTop = true;
		// In the 7-item example, item 6 becomes BOTTOM_CAP. isHolderTop only turns false when
		// the data ran out mid-section, and then nothing is left over.
		int lastItemViewState = dataIndex == 0 ? 0 : itemState.get(dataIndex - 1);
		// For an empty mData the state read above is 0, which matches neither cap, so nothing
		// changes.
		if (lastItemViewState == TOP_CAP || lastItemViewState == NO_CAP) {
			itemState.put(dataIndex - 1, lastItemViewState == TOP_CAP ? TOP_AND_BOTTOM : BOTTOM_CAP);
			isHolderTop = false;
		}

		// Second pass: items beyond the sum of all group sizes form one extra group. With sizes 2,
		// 2, 6 and 4 and 16 items, 14 are placed, and the 2 left become TOP_CAP and BOTTOM_CAP. A
		// single leftover item becomes TOP_AND_BOTTOM.
		int leftNum = mData.size() - dataIndex;
		if (dataIndex < mData.size()) {
			for (j = 0; j < leftNum; j++) {
				if (leftNum == 1) {
					itemState.put(dataIndex++, TOP_AND_BOTTOM);
					break;
				}
				if (j == 0 && isHolderTop) {// top
					itemState.put(dataIndex++, TOP_CAP);
				} else if (j == leftNum - 1) {// bottom
					itemState.put(dataIndex++, BOTTOM_CAP);
				} else {// middle
					itemState.put(dataIndex++, NO_CAP);
				}
			}
		}
	}

	@Override
	public void notifyDataSetChanged() {
		// States are rebuilt before the refresh so getView finds a state for every position in the
		// changed data.
		setItemState();
		super.notifyDataSetChanged();
	}
}
