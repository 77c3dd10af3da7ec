/*
 * Backs a list of book categories that the user can reorder by dragging. Each drag calls exchange,
 * which moves the item in categoryList, shifts orderid values in the catalog_info table with two
 * SQL updates, and then shifts the items' own orderids the same way. getView highlights the row
 * whose id equals cid. It blanks the text of the just-dropped row, of the hidden last row, and of
 * the row marked for removal. Every method that changes the list ends with notifyDataSetChanged. A
 * removal needs setRemove to be called before remove.
 */
package com.calnolia.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnolia.app.AppContext;
import com.calnolia.app.R;
import com.calnolia.app.model.BookCategory;

import java.util.List;

public class DragAdapter extends BaseAdapter{
	
	private static final String TAG = "DragAdapter";
	private Context context;          //上下文
	private TextView item_text;        //item文字
    public List<BookCategory> categoryList;   //栏目列表
    /**
     * Set by exchange to the drop position; getView blanks this row while isChanged is set and
     * isItemShow is false.
     */
    private int holdPosition;          //拖动放下的位置
    private boolean isItemShow = false; //确定某个item是否隐藏
    private boolean isChanged = false;  //确定item是否已更改
    private boolean isListChanged = false; //确定list是否已更改了
    boolean isVisible = true;              //最后一个item是否显示
    public int remove_position = -1;       //要删除的item位置
    /**
     * Position of the row whose id matches cid; getView records it, and exchange moves it when
     * that item is the one dragged.
     */
    private int currentPos = 0;           
    private int cid;                      //当前选中栏目id
	
    public DragAdapter(Context context, List<BookCategory> categoryList) {
    	this.context = context;
    	this.categoryList = categoryList;
	}
	
    public DragAdapter(Context context, List<BookCategory> categoryList,int id) {
    	this.context = context;
    	this.categoryList = categoryList;
    	cid = id;
	}
    
	@Override
	public int getCount() {
		// A null list shows zero rows instead of throwing.
		return (categoryList == null) ? 0 : categoryList.size();
	}
	@Override
	public BookCategory getItem(int position) {
		// An empty list gives null; a position outside a non-empty list throws from List.get.
		if(categoryList != null && categoryList.size() != 0){
			return categoryList.get(position);
		}
		return null;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@SuppressLint({ "ViewHolder", "InflateParams" }) 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call inflates a new row, and item_text always refers to
		// the row bound most recently.
		View view = LayoutInflater.from(context).inflate(R.layout.category_item, null);
		item_text = (TextView) view.findViewById(R.id.text_item);
		BookCategory bookCategory = getItem(position);
		item_text.setText(bookCategory.getText());
		if(cid == bookCategory.getId()){
			currentPos = position;
			item_text.setBackgroundResource(R.color.select_item_text);
			
			item_text.setTextColor(context.getResources().getColor(R.color.white));
		}
		// isChanged is cleared here, so the drop target is blanked only on the first bind of
		// holdPosition after an exchange.
		if(isChanged && position == holdPosition && !isItemShow){
			item_text.setText("");
			item_text.setSelected(true);
			item_text.setEnabled(true);
			isChanged = false;
		}
		if(!isVisible && (position == -1+categoryList.size())){
			item_text.setText("");
			item_text.setSelected(true);
			item_text.setEnabled(true);
		}
		if(remove_position == position){
			item_text.setText(""); 
		}
		return view;
	}
	/** 添加栏目项 */
	public void addItem(BookCategory channel) {
		categoryList.add(channel);
		isListChanged = true;
		notifyDataSetChanged();
	}
	//交换位置并更新数据库中的排序
	public void exchange(int dragPostion, int dropPostion) {
		holdPosition = dropPostion;
		BookCategory dragItem = getItem(dragPostion);
		BookCategory dropItem = getItem(dropPostion);
		Log.d(TAG, "startPostion="+dragPostion+";endPosition="+dropPostion);
		String sql;
		// Example: dragging index 1 (orderid 2) to index 3 (orderid 4) turns rows with orderid 3
		// and 4 into 2 and 3; inserting at 4 and then removing index 1 leaves the item at index 3.
		if(dragPostion< dropPostion){
			//向后拖动：中间各项的orderid减1
			sql = "update catalog_info set orderid = orderid - 1 where orderid >" + dragItem.getOrderId()
					+ " and "
					+ dropItem.getOrderId()
					+ " >=orderid";
			categoryList.add(dropPostion + 1, dragItem);
			categoryList.remove(dragPostion);
		}
		else{
			//向前拖动：中间各项的orderid加1
			sql = "update catalog_info set orderid = orderid + 1 where orderid >="
					+ dropItem.getOrderId() 
					+" and orderid <"
					+ dragItem.getOrderId();
			// Example: dragging index 3 (orderid 4) to index 1 (orderid 2) turns orderid 2 and 3
			// into 3 and 4; the insert at 1 pushes the dragged item to index 4, hence the removal
			// at dragPostion + 1. Equal positions match no rows and leave the list unchanged.
			categoryList.add(dropPostion, dragItem);
			categoryList.remove(dragPostion + 1);
		}
		// This update must run after the shift: the shift ranges exclude the dragged row's old
		// orderid, but they contain dropOrderId.
		String sql1 = "update catalog_info set orderid =" + dropItem.getOrderId() + " where id=" + dragItem.getId();
		 Log.i("sql", sql);
			synchronized ("数据库访问") {
				AppContext.catalogDatabaseAdapter.updateOrderId(sql);
				AppContext.catalogDatabaseAdapter.updateOrderId(sql1);
			}
		// The items take the orderids the updates gave their rows, for the next drag's updates.
		int dragOrderId = dragItem.getOrderId(), dropOrderId = dropItem.getOrderId();
		// The ranges exclude dragOrderId, so the dragged item is skipped here and gets its value
		// at the end.
		for (BookCategory item : categoryList) {
			int orderId = item.getOrderId();
			if (dragPostion < dropPostion && orderId > dragOrderId && dropOrderId >= orderId)
				item.setOrderId(orderId - 1);
			else if (dragPostion > dropPostion && orderId >= dropOrderId && orderId < dragOrderId)
				item.setOrderId(orderId + 1);
		}
		dragItem.setOrderId(dropOrderId);
		// Only the selected item's own move is followed; positions of other items that shift are
		// not adjusted.
		if(currentPos == dragPostion){
			currentPos = dropPostion;
		}
		isChanged = true;
		isListChanged = true;
		notifyDataSetChanged();
	}
	public List<BookCategory> getCategoryList() {
		return categoryList;
	}
    
	/** 设置删除的position */
    public void setRemove(int position) {
    	// The row stays on screen with blank text until remove() deletes it.
    	remove_position = position;
    	notifyDataSetChanged();
    }
    
	/** 删除频道列表 */
    public void remove() {
    	// Needs setRemove first: with remove_position still at -1, List.remove throws
    	// IndexOutOfBoundsException.
    	categoryList.remove(remove_position);
    	remove_position = -1;
    	isListChanged = true;
    	notifyDataSetChanged();
	}
    /** 设置频道列表 */
	public void setListData(List<BookCategory> list) {
		// Does not call notifyDataSetChanged, so the caller must refresh the view.
		categoryList = list;
	}
	/** 获取是否可见 */
	public boolean isVisible() {
		return isVisible;
	}
	
	/** 获取数据是否改变 */
    public boolean isListChanged() {
    	// Set by addItem, exchange and remove, and never cleared in this class.
    	return isListChanged;
    }
    /** 设置可见 */
    public void setVisible(boolean visible) {
    	isVisible = visible;
    }
    
    /** 显示放下的item */
    public void setShowDropItem(boolean show) {
    	isItemShow = show;
    }
    
    public int getCurrentPos(){
    	return currentPos;
    }
}
