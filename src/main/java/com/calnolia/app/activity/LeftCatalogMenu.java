/*
 * Slides a two-panel view horizontally: a menu panel on the left and a full-width content panel
 * beside it. The view is scrolled so that scrollX 0 shows the menu and scrollX equal to the menu
 * width shows the content. The menu has a header row with batch-delete and sort actions, plus an
 * ExpandableListView built from menuData and groupName, two lists indexed by group position. Group
 * and child clicks set groupId and menu_selected, then openContentPage starts an activity in the
 * host ActivityGroup under the id "content", embeds its window, and snapToScreen animates the
 * slide. User-defined categories are stored in groupName as name + "USEDEFINED★" + id and are
 * persisted through AppContext database adapters.
 */
package com.calnolia.app.activity;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolia.app.AppContext;
import com.calnolia.app.R;
import com.calnolia.app.model.MenuItem;
import com.calnolia.app.util.CustomDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 左侧分类菜单与内容区域
 */
public class LeftCatalogMenu extends ViewGroup implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener
{
	/**
	 * Adapter that reads menuData for counts and children and groupName for labels; every change
	 * to either list is followed by notifyDataSetChanged on it.
	 */
	private ExpandAdapter expandAdapter;
	private ExpandableListView lv_menu;
	/**
	 * ll_content holds the decor view of the activity started by openContentPage; lf_menu is the
	 * vertical menu column and is child 0 of this view.
	 */
	private LinearLayout ll_content,lf_menu;
	private LayoutInflater mInflater;
	private Context context;
	private Scroller scroller;
	/**
	 * 速度追踪，在X轴上的速度，正为向右移动，负为向左移动
	 */
	private VelocityTracker velocityTracker;
	/**
	 * 当前所在的页面，默认为内容页
	 */
	private int currentPage = CONTENT_PAGE;
	
	/**
	 * 菜单和内容页的宽度
	 */
	private int[] childWidths = new int[2];
	
	/**
	 * 滑动界面最小速度，右滑大于这个值，菜单显示，左滑大于这个值内容页显示。
	 */
	private static final int SNAP_VELOCITY = 600;

	/**
	 * Page ids for snapToScreen; MENU_PAGE (0) is also used as the childWidths index of the menu
	 * width in isCanMove.
	 */
	public static final int MENU_PAGE = 0;
	public static final int CONTENT_PAGE = 1;
	
	/**
	 * X of the previous event in onTouchEvent; each ACTION_MOVE scrolls by the difference from it
	 * and then stores the new x.
	 */
	private float mLastMotionX;
	/**
	 * Down point recorded by onInterceptTouchEvent, against which later moves are measured to
	 * decide whether a gesture is horizontal.
	 */
	private float lastInterceptX;
	private float lastInterceptY;
	/**
	 * Value returned by onInterceptTouchEvent; true means the current move is taken from the
	 * children and sent to onTouchEvent.
	 */
	private boolean deliver = false;
	/**
	 * Index of the group whose content is shown; it is used both as a groupName index and a
	 * menuData index, and rows compare against it to draw the highlight.
	 */
	private int groupId;
	/**
	 * Group position saved by onGroupClick so the city dialog callback, which runs later, knows
	 * which group was clicked.
	 */
	private int position;
	/**
	 * Child index within groupId whose content is shown; openContentPage reads the child at
	 * (groupId, menu_selected) for groups with children.
	 */
	private int menu_selected = 0;
	/**
	 * Kept so changeOrientation can swap them and recompute panel widths.
	 */
	private int screenWidth, screenHeight;
	
	//菜单数据
	private List<List<MenuItem>> menuData;
	/**
	 * Group labels, kept the same length as menuData: the adapter counts groups by menuData.size()
	 * but labels them with groupName.get(i), so every insert or delete is applied to both lists.
	 */
	private List<String> groupName = new ArrayList<String>();
	
	/**
	 * Holder of the last clicked group row; the city dialog callback uses it to highlight that row
	 * after OK.
	 */
	private GroupViewHolder groupViewHolder;
	/**
	 * isClick, mAllowScroll and mPanelInvisible only drive dispatchTouchEvent, which uses them to
	 * claim touches in a handle strip mHandlebarWidth wide.
	 */
	private boolean isClick;
	private boolean mAllowScroll, mFinished, mPanelInvisible;
	/**
	 * Handle strip width, 70 dp converted to pixels; at a density of 2.0 this is 140 px.
	 */
	private int mHandlebarWidth;
	
	/**
	 * titleName and selectedId are set by openContentPage for the content it shows and are read by
	 * outside callers through the getters.
	 */
	private String titleName = "";
	private String selectedId = "";
	
	/**
	 * City id chosen in the city dialog and passed to the content activity as the "areaId" extra.
	 */
	private int areaId = 0;
	
	/**
	 * Kept as a field so the dialog's own listener can read the chosen province and city after OK.
	 */
	private CustomDialog customDialog = null;
	
	public String getSelectedId() {
		return selectedId;
	}

	public void setSelectedId(String selectedId) {
		this.selectedId = selectedId;
	}

	public int getMenu_selected() {
		return menu_selected;
	}

	public void setMenu_selected(int menu_selected) {
		this.menu_selected = menu_selected;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getTitleName() {
		return titleName;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}

	public List<List<MenuItem>> getMenuData() {
		return menuData;
	}

	public void setMenuData(List<List<MenuItem>> menuData) {
		this.menuData = menuData;
	}	

	public List<String> getGroupName() {
		return groupName;
	}

	public void setGroupName(List<String> groupName) {
		this.groupName = groupName;
	}

	/**
	 * Takes the screen size in pixels and the two parallel menu lists. The menu and content panels
	 * are built, and content for group 0 is opened, before the constructor returns.
	 */
	public LeftCatalogMenu(Context context, int screenWidth, int screenHeight, List<List<MenuItem>> menuData,List<String> groupName)
	{
		super(context);	
		this.context = context;
		this.menuData = menuData;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		this.groupName = groupName;

		// Division happens before the multiplication, so a 720 px screen gives 720 / 7 = 102,
		// times 6 = 612 px for the menu, and 720 px for the content.
		childWidths[0] = screenWidth / 7 * 6;
		childWidths[1] = screenWidth;
		scroller = new Scroller(context);
		// initView sizes both panels from childWidths, so the widths must be set first.
		initView();
		// Set after initView; the adapter only inflates rows in getChildView and getGroupView,
		// which the list calls when it lays out its rows.
		mInflater = LayoutInflater.from(context);
		mHandlebarWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,70, getResources().getDisplayMetrics());
	}
	
	
	/**
	 * Builds the menu column (header actions, title, list) and then the content panel. Adding them
	 * in this order makes the menu child 0 and the content child 1, which onLayout relies on to
	 * pick each child's width from childWidths. It ends by opening the group 0 content and sliding
	 * to the content panel.
	 */
	private void initView()
	{
		LayoutParams params = new LayoutParams(childWidths[0], LayoutParams.FILL_PARENT);
		lf_menu = new LinearLayout(context);
		lf_menu.setOrientation(LinearLayout.VERTICAL);
		lf_menu.setLayoutParams(params);
		lf_menu.setBackgroundResource(R.drawable.navigation_list_background);
		
		LinearLayout liner = new LinearLayout(context);
		liner.setLayoutParams(new LayoutParams(childWidths[0],LayoutParams.WRAP_CONTENT));
		liner.setBackgroundResource(R.drawable.navigation_list_background);
		liner.setOrientation(LinearLayout.HORIZONTAL);
		liner.setGravity(Gravity.CENTER);
		
		TextView manageText = new TextView(context);
		manageText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,1));
		manageText.setText("批量删除");
		manageText.setTextColor(Color.rgb(206, 207, 206));
		manageText.setPadding(5, 5, 5, 5);
		manageText.setTextSize(12);	
		manageText.setGravity(Gravity.CENTER);
		manageText.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.book_manage),null, null);

		manageText.setOnTouchListener(new OnTouchListener() {
			
			@Override 
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_UP acts; returning true for the other actions consumes the down and
				// moves, so the up still reaches this listener.
				if (event.getAction() != MotionEvent.ACTION_UP) return true;
				// Sends message 1 to the static handler of FavoriteBookListActivity, then slides
				// back to the content panel so the result is visible.
				Message msg = new Message();
				msg.what = 1;
				FavoriteBookListActivity.myHandler.sendMessage(msg); 
				snapToScreen(CONTENT_PAGE);
				return true;
			}
		});
		
		liner.addView(manageText);
		
		ImageView lineImg = new ImageView(context);
		lineImg.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		lineImg.setBackgroundResource(R.drawable.book_line);
		liner.addView(lineImg);
		
		
		TextView sortText = new TextView(context);
		sortText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,1));
		sortText.setText("书籍排序");
		sortText.setTextColor(Color.rgb(206, 207, 206));
		sortText.setPadding(5, 5, 5, 5);
		sortText.setTextSize(12);	
		sortText.setGravity(Gravity.CENTER);
		sortText.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.book_sort),null, null);

		// Shows a sort dialog whose three buttons set AppContext.sortFlag (1, 2 or 0), send
		// messages 7, 8 or 9 to the same handler, and slide to the content.
		sortText.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				final CustomDialog dialog = new CustomDialog(context,CustomDialog.AlertType.DIALOG_SORT);
				dialog.show();
				Button nameBtn = (Button) dialog.findViewById(R.id.sort_book_name);
				nameBtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) 
					{
						AppContext.sortFlag = 1;
						// The dialog is read from the button's tag at click time; the tags are
						// only set at the end of this listener, after all three listeners are
						// attached.
						CustomDialog alert= (CustomDialog) arg0.getTag();
						Message msg = new Message();
						msg.what = 7;
						FavoriteBookListActivity.myHandler.sendMessage(msg); 
						snapToScreen(CONTENT_PAGE);
						alert.dismiss();
					}
				});
				
				Button dateBtn = (Button) dialog.findViewById(R.id.sort_read_date);
				dateBtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) 
					{
						AppContext.sortFlag = 2;
						CustomDialog alert= (CustomDialog) arg0.getTag();
						Message msg = new Message();
						msg.what = 8;
						FavoriteBookListActivity.myHandler.sendMessage(msg); 
						snapToScreen(CONTENT_PAGE);
						alert.dismiss();
					}
				});
				
				Button defaultBtn = (Button) dialog.findViewById(R.id.sort_default);
				defaultBtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) 
					{
						AppContext.sortFlag = 0;
						CustomDialog alert= (CustomDialog) arg0.getTag();
						Message msg = new Message();
						msg.what = 9;
						FavoriteBookListActivity.myHandler.sendMessage(msg); 
						snapToScreen(CONTENT_PAGE);
						alert.dismiss();
					}
				});
				
				nameBtn.setTag(dialog);
				dateBtn.setTag(dialog);
				defaultBtn.setTag(dialog);
			}
		});
		
		liner.addView(sortText);
		
		TextView textView = new TextView(context);
		textView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		textView.setText("书籍分类");
		textView.setTextColor(Color.rgb(206, 207, 206));
		textView.setPadding(10, 10, 10, 10);
		textView.setTextSize(14);	
		textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		textView.setBackgroundResource(R.drawable.navigation_list_background2);
		
		lv_menu = new ExpandableListView(context);		
		lv_menu.setLayoutParams(new LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,android.view.ViewGroup.LayoutParams.FILL_PARENT));
		// The default group arrow is removed; group rows draw their own open/close image in
		// mGroupImg instead.
		lv_menu.setGroupIndicator(null);		
		// A cache color hint of 0 (transparent) keeps the list's background drawable visible while
		// it scrolls.
		lv_menu.setCacheColorHint(0);		
		lv_menu.setBackgroundResource(R.drawable.menu_black_divider);
		
		lf_menu.addView(liner);
		lf_menu.addView(textView);
		lf_menu.addView(lv_menu);
		
		this.addView(lf_menu);
		
		ll_content = new LinearLayout(context);
		LayoutParams contentParams = new LayoutParams(childWidths[1], LayoutParams.FILL_PARENT);
		ll_content.setOrientation(LinearLayout.HORIZONTAL);
		ll_content.setLayoutParams(contentParams);
		ll_content.setBackgroundColor(Color.GRAY);		
		this.addView(ll_content);
		
		expandAdapter = new ExpandAdapter();
		lv_menu.setAdapter(expandAdapter);
		lv_menu.setDescendantFocusability(ExpandableListView.FOCUS_AFTER_DESCENDANTS);
		lv_menu.setOnChildClickListener(this);
		lv_menu.setOnGroupClickListener(this);
		// groupId and menu_selected are still 0 here, so this embeds the group 0 content.
		openContentPage();
		// At construction scrollX is 0, so this animates across the full menu width, e.g. 612 px
		// over 1224 ms.
		snapToScreen(CONTENT_PAGE);
	}
	
	/**
	 * 实现ExpandableListView Group的监听事件
	 */
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,final int groupPosition, long id) 
	{
		// Returning true tells the ExpandableListView not to expand or collapse the group itself;
		// only groups that fall through every branch return false and toggle their children.
		boolean res = false;
		groupViewHolder = (GroupViewHolder) v.getTag();
		
		position = groupPosition;
		// The group labelled "地方法规" opens a city picker. Nothing changes until OK is pressed: then
		// the chosen ids are stored in AppContext and saved to the user database, the group is
		// selected with child 0, and its content is opened.
		if(groupName.get(groupPosition).equals("地方法规"))
		{
			customDialog = new CustomDialog(mContext,
					CustomDialog.AlertType.DIALOG_CHOOSE_CITY,new CustomDialog.MyDialogListener() {

						public void onClick(View view) {
							switch (view.getId()) {
							case R.id.city_btnOk:
								//点击确定后的操作
								customDialog.dismiss();
								areaId = customDialog.getCity_id();
								
								groupViewHolder.gLinear.setBackgroundResource(R.drawable.navigation_list_foucs);
								// Collapses groups from index 1 upward, then the previously
								// selected group, which also covers group 0 if it was selected.
								for(int i=1;i<lv_menu.getCount();i++)
								{
									lv_menu.collapseGroup(i);
								}
								lv_menu.collapseGroup(groupId);						 
								groupId = position;
								menu_selected = 0;
								AppContext.provinceId = customDialog.getProvinceId();
								AppContext.cityId = customDialog.getCityId();
								
								// String literals are interned, so every block synchronizing on
								// this same literal shares one monitor and the database calls
								// inside them do not overlap.
								synchronized("数据库访问"){
									AppContext.userDatabaseAdapter.updateCityId(AppContext.provinceId, AppContext.cityId);
								}
								openContentPage();				
								snapToScreen(CONTENT_PAGE);
								expandAdapter.notifyDataSetChanged();
								
								break;

							default:
								break;
							}
						}

					});
			customDialog.show();
			res = true;
		}
		else if(groupName.get(groupPosition).equals("新建分类"))
		{
			// The "新建分类" entry opens a dialog for a new user category. Clearing
			// FLAG_ALT_FOCUSABLE_IM lets the dialog's EditText use the soft keyboard, which is
			// then forced visible.
			final CustomDialog dialog = new CustomDialog(context,CustomDialog.AlertType.DIALOG_NEW_CATALOG);
			dialog.show();	
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			final EditText catalogName = (EditText) dialog.findViewById(R.id.new_catalog_edit);
			// Names are capped at 8 characters.
			catalogName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
			catalogName.requestFocus();
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE); 
			Button trueBtn = (Button) dialog.findViewById(R.id.new_catalog_true_btn);
			trueBtn.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View arg0) 
				{
					// Blank or whitespace-only names are rejected with a toast and the dialog
					// stays open.
					if(catalogName.getText().toString().trim().length()>0)
					{		
						String maxId,name = "";
						synchronized("数据库访问"){
							maxId = AppContext.catalogDatabaseAdapter.getMaxId();
						}
						// New ids continue from the largest stored id when it is at least
						// 2000000000; otherwise the first id is 2000000000. For example, maxId
						// "2000000003" gives id 2000000004 and the stored name
						// "abcUSEDEFINED★2000000004". maxId must be an empty or decimal integer
						// string.
						if(!maxId.equals("") && 2000000000<=Integer.valueOf(maxId).intValue())
						{
							name = catalogName.getText().toString().trim()+"USEDEFINED★"+(Integer.valueOf(maxId).intValue()+1);	
							synchronized("数据库访问"){
								AppContext.catalogDatabaseAdapter.insert(Integer.valueOf(maxId).intValue()+1,name, 0, 0, 0, Integer.valueOf(maxId).intValue()+1);
							}
						}
						else
						{
							name = catalogName.getText().toString().trim()+"USEDEFINED★2000000000";	
							synchronized("数据库访问"){
								AppContext.catalogDatabaseAdapter.insert(2000000000,name, 0, 0, 0, 2000000000);
							}
						}
						dialog.dismiss();
						System.out.println("-------------->"+catalogName.getText().toString());
						// Keeps "新建分类" as the last label by removing it, appending the new name,
						// and then re-appending it. With one empty child list appended to
						// menuData, both lists grow by one.
						groupName.remove(groupName.size()-1);
						groupName.add(name);
						List<MenuItem> child = new ArrayList<MenuItem>();
						menuData.add(child);	
						groupName.add("新建分类");						

						expandAdapter.notifyDataSetChanged();
					}else Toast.makeText(context, "请输入分类名称", Toast.LENGTH_SHORT).show();					
				}
			});
			
			Button falseBtn = (Button) dialog.findViewById(R.id.new_catalog_false_btn);
			falseBtn.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View arg0) 
				{
					dialog.dismiss();
				}
			});
			res = true;
		}
		else if(groupPosition == 0 || groupName.get(groupPosition).equals("法规公告") || groupName.get(groupPosition).contains("USEDEFINED"))
		{
			groupViewHolder.gLinear.setBackgroundResource(R.drawable.navigation_list_foucs);
			for(int i=1;i<lv_menu.getCount();i++)
			{
				lv_menu.collapseGroup(i);
			}
			lv_menu.collapseGroup(groupId);						 
			groupId = groupPosition;
			openContentPage();				
			snapToScreen(CONTENT_PAGE);
			expandAdapter.notifyDataSetChanged();	
			res = true;
		}
		return res;
	}
	
	
	/**
	 * 实现ExpandableListView Child的监听事件
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Every group except the clicked one is collapsed, starting from index 1; group 0 is
		// skipped because onGroupClick never lets it expand.
		ChildViewHolder holder = (ChildViewHolder)v.getTag();
		for(int i=1;i<lv_menu.getCount();i++)
		{
			if(groupPosition != i)
			{
				lv_menu.collapseGroup(i);
			}							
		}
		// Highlights the row at once; notifyDataSetChanged below then redraws all rows so only the
		// new selection stays highlighted.
		holder.mLinear.setBackgroundResource(R.drawable.navigation_list_foucs);
		groupId = groupPosition; 
		menu_selected = childPosition;		
						
		openContentPage();				
		snapToScreen(CONTENT_PAGE);
		expandAdapter.notifyDataSetChanged();		
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Places visible children side by side, each as wide as childWidths at its index rather
		// than its measured width. With a 612 px menu, the menu spans 0–612 and a 720 px content
		// panel spans 612–1332.
		int childLeft = 0;
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View childView = getChildAt(i);
			if (childView.getVisibility() != View.GONE) {
				final int childWidth = childWidths[i];
				childView.layout(childLeft, 0, childLeft + childWidth, childView.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// This view takes the full size offered, and each child is measured with the same specs;
		// the widths actually used come from childWidths in onLayout.
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);//设置ViewGroup的宽高
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);//测量子View
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Setting handled to true keeps the event from super.dispatchTouchEvent, so neither the
		// children nor onTouchEvent see it.
		boolean handled = false;

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A down that arrives while the Scroller is still animating returns false, which drops
			// the whole gesture.
			mFinished = scroller.isFinished();
			if (!mFinished) {// 如果动画还没有结束，中断该事件
				return false;
			}
			int x = (int) ev.getX();
			int width = getWidth();// 获取控件宽度
			if (mPanelInvisible) {// 内容是否不可见
				// While mPanelInvisible is set, only a down in the right strip mHandlebarWidth
				// wide is claimed, and it is marked as a click.
				if (x > width - mHandlebarWidth) {// 如果是点击滑动图标
					isClick = true;
					mAllowScroll = true;
					handled = true;
				}else{
					isClick = false;
					mAllowScroll = false;
				}
			}else {
				// With the panel visible, a down in the left strip only enables mAllowScroll; the
				// down itself still goes to super.
				if (x < mHandlebarWidth) {// 判断是否点击的是滑动图标
					mAllowScroll = true;
				}else{
					mAllowScroll = false;
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A move is claimed only within mHandlebarWidth of the right edge and only if the down
			// enabled scrolling.
			int margin = getWidth() - (int) ev.getX();
			if (margin < mHandlebarWidth && mAllowScroll) {
				handled =  true;
			}
			break;
		case MotionEvent.ACTION_UP:
			// Acts only on the up that ends a claimed handle click while mPanelInvisible is set.
			if (!isClick || !mPanelInvisible || !mAllowScroll) {
				break;
			}
			isClick = false;
			//移动 移动区域
			mPanelInvisible = false;
			// Starts a Scroller run over ANIMATION_DURATION_TIME from the content child's scrollX
			// by -scrollX; computeScroll applies the Scroller positions to this view's own scroll.
			int scrollX = getChildAt(1).getScrollX();
			scroller.startScroll(scrollX, 0, -scrollX, 0, ANIMATION_DURATION_TIME);
			invalidate();
			handled =  true;
			break;
		default:
			break;
		}

		if (!handled) {
			handled = super.dispatchTouchEvent(ev);
		}

		return handled;
	}
	
	 public boolean onTouchEvent(MotionEvent event) { 
		    
	        // Drags the two panels with the finger and, on release, snaps to a page chosen by
	        // fling velocity or by position.
	        super.onTouchEvent(event); 
	         
	        int action = event.getAction(); 
	        float x = event.getX(); 
	         
	        switch (action) { 
	          
	        case MotionEvent.ACTION_DOWN: { 
	        	//初始化加速度检测器
	            if (velocityTracker == null) { 
	                // The tracker may already exist from onInterceptTouchEvent, which also adds
	                // the down event to it.
	                velocityTracker = VelocityTracker.obtain();
	                velocityTracker.addMovement(event); 
	            }
	            
	            //终止动画滑动
	            if (!scroller.isFinished()) { 
	                scroller.abortAnimation(); 
	            } 
	             //记录初始位置
	            mLastMotionX = x; 
	            break; 
	        }	        
	        case MotionEvent.ACTION_MOVE: { 		         
	             //移动
	            int deltaX = (int) (mLastMotionX - x); 
	            if (isCanMove(deltaX)) { 
	                if (velocityTracker != null) { 
	                    velocityTracker.addMovement(event); 
	                } 
	                 //滚向指定方向
	                scrollBy(deltaX, 0); 
	            }
	            
	            //控制拖动时不能超过边界
	            if (getScrollX() < 0) { 
	                scrollTo(0, 0); 
	            } 
	            if (getScrollX() > childWidths[0]) { 
	                scrollTo(childWidths[0], 0); 
	            }
	             
	            mLastMotionX = x; 	             
	            break; 
	        }	          
	        case MotionEvent.ACTION_UP: 
	        {
	        	int velocityX = 0;
	        	
	        	 //判断是否达到释放条件
	            if (velocityTracker != null) {
	            	//加入事件
	                velocityTracker.addMovement(event);
	                //设置1秒时间里的运动多少像素来算
	                velocityTracker.computeCurrentVelocity(1000); 
	                //获取X方向的速度
	                velocityX = (int) velocityTracker.getXVelocity();
	            }
	            
	            // A fling right faster than 600 px/s opens the menu and a fling left faster than
	            // 600 px/s opens the content. Anything slower snaps to whichever page is nearer.
	            if (velocityX > SNAP_VELOCITY) { 
	                snapToScreen(MENU_PAGE); 
	            } else if (velocityX < -SNAP_VELOCITY) { 
	                snapToScreen(CONTENT_PAGE); 
	            } else { 
	                snapToDestination(); 
	            } 
	              
	            // The tracker is recycled at the end of every gesture so the next down obtains a
	            // fresh one.
	            if (velocityTracker != null) { 
	                velocityTracker.recycle(); 
	                velocityTracker = null; 
	            }
	            break; 
	        } 
	        } 
	          
	        return super.onTouchEvent(event); 
	    } 
	
	 /**
	  * Decides, per event, whether a touch is taken from the children (the menu list or the
	  * embedded activity) and handled as a drag in onTouchEvent.
	  */
	 public boolean onInterceptTouchEvent(MotionEvent ev) { 
	        int action = ev.getAction();
	        
	        //滑动处理

	        switch (action) { 
	        case MotionEvent.ACTION_DOWN: { 
	            if (velocityTracker == null) { 
	                velocityTracker = VelocityTracker.obtain();
	                velocityTracker.addMovement(ev);
	            }
	            if (!scroller.isFinished()) { 
	                //终止Scroller的滚动
	                scroller.abortAnimation(); 
	            }
	            
	            //记录初始位置
	            lastInterceptX = ev.getX(); 
	            lastInterceptY = ev.getY();
	             
	            // Once a move is intercepted, onTouchEvent receives the moves but not the down
	            // that went to the child, so its starting x is set here.
	            mLastMotionX = ev.getX();	 
	            deliver = false;
	            break; 
	        }
	        
	        //若不截断，则会将事件分发到子控件去，若截断就将事件交给onTouchEvent()去处理	        
	        case MotionEvent.ACTION_MOVE: { 
	             
	            float x = ev.getX(); 
	            float y = ev.getY(); 
	             
	            float dx = x - lastInterceptX; 
	            float dy = y - lastInterceptY;
	            
	            
	            //判断是否为滑动事件，如果是则截断Move事件
	            System.out.println(Math.abs(dx));
	            System.out.println(Math.abs(dy));
	            // A move is taken over from the children only when it is more horizontal than
	            // vertical and has gone past 5 px from the down point. Once a move has gone past 5 px
	            // without qualifying, the velocity tracker is released, so onTouchEvent later reads a
	            // velocity of 0.
	            if (Math.abs(dx) - Math.abs(dy) > 0  && Math.abs(dx)>5) { 
	                deliver = true; 
	            } else { 
	                deliver = false; 
	                if (velocityTracker != null && (Math.abs(dx) > 5 || Math.abs(dy) > 5)) { 
	                    velocityTracker.recycle(); 
	                    velocityTracker = null; 
	                } 
	            }	            
	            break; 
	        } 
	        
	        case MotionEvent.ACTION_UP: { 
	            // Resets the down point and stops intercepting at the end of each gesture.
	            lastInterceptX = 0; 
	            lastInterceptY = 0;
	            deliver = false;
	            break; 
	        } 
	        } 
	        return deliver;
	 }
	     
	
	    //在每个绘图周期调用computeScroll函数，该函数将绘图位置与Scroller中的时间结合进行平滑移动
	 @Override
	    public void computeScroll() { 
	        // Runs each frame while the Scroller is active: the view jumps to the Scroller's
	        // current position and schedules another frame, and stops once computeScrollOffset
	        // returns false.
	        if (scroller.computeScrollOffset()) { 
	            scrollTo(scroller.getCurrX(), scroller.getCurrY());
	            postInvalidate(); 
	        }
	    }
	
	
	/**
	 * Blocks movement past either end: at scrollX 0 a delta of 0 or less is refused, and at the
	 * menu width a positive delta is refused; any other move is allowed.
	 */
	private boolean isCanMove(int deltaX) {
		if ((getScrollX() <= 0 && deltaX <= 0) || (getScrollX() >= childWidths[MENU_PAGE] && deltaX > 0)) {
			return false;
		}
		return true;
	}


	/**
	 * Duration in ms of the handle-strip animation in dispatchTouchEvent; snapToScreen computes
	 * its own duration from the distance.
	 */
	private static final int ANIMATION_DURATION_TIME = 300;
	

	/**
	 * 控制界面滑动都走这个方法
	 * @param whichScreen
	 */
	public void snapToScreen(int whichScreen) {
		// Returns early when already at the target: the menu page means scrollX 0 and the content
		// page means scrollX equals the menu width.
		if (!(whichScreen == MENU_PAGE && getScrollX()!=0 || 
				whichScreen == CONTENT_PAGE && getScrollX()!=childWidths[0])) {
			return;
		}
		int delta = 0;
		if (whichScreen == MENU_PAGE) {
			delta = 0 - getScrollX();
		}else{
			delta = childWidths[0] - getScrollX();
		}
		// Duration is 2 ms per pixel; from scrollX 400 to the content at 612 the delta is 212 px,
		// taking 424 ms.
		scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		// currentPage is updated when the animation starts, not when it ends.
		currentPage = whichScreen;
		invalidate(); // Redraw the layout
	}
	
	/**
	 * 控制是否显示菜单的界面
	 */
	public void showMenu() {
		// Toggles according to currentPage, the last target, not the current scroll position.
		if (currentPage == MENU_PAGE) {
			snapToScreen(CONTENT_PAGE);
		} else {
			snapToScreen(MENU_PAGE);
		}
	}
	
	private void snapToDestination() {
		// Picks the nearer page using half the menu width: with a 612 px menu, scrollX 250 (< 306)
		// snaps to the menu and 400 snaps to the content.
		if (getScrollX() < (childWidths[0] / 2)) {
			snapToScreen(MENU_PAGE);
		}else{
			snapToScreen(CONTENT_PAGE);
		}
	}
	

	/**
	 * Chooses an intent and a parent id from groupId and menu_selected, then replaces the embedded
	 * content activity. Group 0 opens FavoriteBookListActivity with parent id "0"; "法规公告" uses
	 * "180000000"; a user-defined group uses the id after "★"; any other group uses its selected
	 * child's own intent and parent id. Nothing happens when menuData is null or when the context
	 * is not an ActivityGroup.
	 */
	public void openContentPage()
	{
		if(menuData!=null)
		{
			Intent intent = null;
			String parentId;
			if(groupId!=0)
			{
				if( groupName.get(groupId).equals("法规公告") || groupName.get(groupId).contains("USEDEFINED"))
				{
					intent = null;					
				}
				else
				{
					// For groups with children, (groupId, menu_selected) must name an existing
					// child, or menuData.get(...).get(...) throws.
					intent = expandAdapter.getChild(groupId, menu_selected).getIntent();					
				}
			}

			if(groupId != 0 && !groupName.get(groupId).equals("法规公告") && !groupName.get(groupId).contains("USEDEFINED"))
			{
				parentId = expandAdapter.getChild(groupId, menu_selected).getParentId();
			}
			else if(groupName.get(groupId).equals("法规公告"))
			{
				intent = new Intent(context, FavoriteBookListActivity.class);			
				parentId = "180000000";
			}
			else if(groupName.get(groupId).contains("USEDEFINED"))
			{
				intent = new Intent(context, FavoriteBookListActivity.class);			
				// The id is everything after "★": "abcUSEDEFINED★2000000004" gives "2000000004".
				parentId = groupName.get(groupId).substring(groupName.get(groupId).indexOf("★")+1, groupName.get(groupId).length());
				System.out.println("parentId-------------->"+parentId);
			}
			else
			{
				intent = new Intent(context, FavoriteBookListActivity.class);			
				parentId = "0";
			}
			if (intent != null && context instanceof ActivityGroup)
			{	
				
					// The old content view and the old "content" activity are removed before
					// starting the new one, so the id "content" refers to a new activity each
					// time.
					ll_content.removeAllViews();
					destroyActivityFromGroup(context, "content");
					intent.putExtra("parentid",parentId); 	
					if(groupId != 0 && !groupName.get(groupId).equals("法规公告") && !groupName.get(groupId).equals("地方法规")  && !groupName.get(groupId).contains("USEDEFINED"))
					{
						intent.putExtra("title",expandAdapter.getChild(groupId, menu_selected).getTitle());
						titleName = expandAdapter.getChild(groupId, menu_selected).getTitle();
						selectedId = expandAdapter.getChild(groupId, menu_selected).getParentId();
					}
					else if(groupName.get(groupId).equals("地方法规"))
					{
						// The "地方法规" group passes the chosen city id and type 3, and still reads
						// its title and id from its child at menu_selected.
						intent.putExtra("areaId",areaId);
						intent.putExtra("type", 3);
						intent.putExtra("title","地方法规");	
						titleName = expandAdapter.getChild(groupId, menu_selected).getTitle();
						selectedId = expandAdapter.getChild(groupId, menu_selected).getParentId();
					}
					else if(groupName.get(groupId).equals("法规公告"))
					{
						intent.putExtra("title","法规公告");	
						titleName = "法规公告";
						selectedId = "0";
					}
					else if(groupName.get(groupId).contains("USEDEFINED"))
					{
						// The title is the part before "USEDEFINED": "abcUSEDEFINED★2000000004"
						// gives "abc".
						intent.putExtra("title",groupName.get(groupId).substring(0, groupName.get(groupId).indexOf("USEDEFINED")));	
						titleName = groupName.get(groupId).substring(0, groupName.get(groupId).indexOf("USEDEFINED"));
						selectedId = "0";
					}
					else 
					{
						intent.putExtra("title","全部书籍");
						titleName = "全部书籍";
						selectedId = "0";
					}				
					LocalActivityManager lam = ((ActivityGroup) context).getLocalActivityManager();
					Window contentActivity = lam.startActivity("content", intent);
					LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
					// The started activity's window is added as the only child of the content
					// panel, filling it.
					ll_content.addView(contentActivity.getDecorView(), params);
					invalidate();
				
			}
		}
	}
	
	
	/**
	 * 销毁本地保存的Activity实体，与startActivity配套使用
	 * 
	 * @param context
	 *            ActivityGroup实例对象
	 * @param activityId
	 *            销毁Activity ID标识
	 */

	private void destroyActivityFromGroup(Context context, String activityId) {
		// After destroyActivity, reflection removes the id from LocalActivityManager's private
		// mActivities map. If that field is missing or inaccessible, the exception is printed and
		// only the destroyActivity call takes effect.
		if (context instanceof ActivityGroup){
			LocalActivityManager man = ((ActivityGroup) context).getLocalActivityManager();
			man.destroyActivity(activityId, true); 
			try{
				Field mActivitiesField = man.getClass().getDeclaredField("mActivities"); 
				if (mActivitiesField != null){ 
					mActivitiesField.setAccessible(true); 
					Map<?, ?> map = (Map<?, ?>) mActivitiesField.get(man); 
					if (map != null){
						map.remove(activityId);
					}
				}
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}
	

	/**
	 * Exposes menuData as groups and children, and draws rows according to groupName and the
	 * current selection.
	 */
	class ExpandAdapter extends BaseExpandableListAdapter
	{
		/**
		 * Overwritten on every getChildView call; each row keeps its own holder through setTag,
		 * which onChildClick reads back.
		 */
		private ChildViewHolder holder;
		
		@Override
		public MenuItem getChild(int groupPosition, int childPosition) {
			return menuData.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) 
		{
			// Recycled row views are reused, but a new holder is created and tagged on each bind.
			if(convertView == null)
			{
				convertView = mInflater.inflate(R.layout.child_item_list, null);			
			}
			holder = new ChildViewHolder();
			holder.mChildName = (TextView) convertView.findViewById(R.id.child_name);		
			holder.mLinear = (LinearLayout)convertView.findViewById(R.id.liner_child);
			convertView.setTag(holder);
			holder.mChildName.setText(getChild(groupPosition, childPosition).getTitle());	
			// The icon is chosen by an exact match on the child's title; unmatched titles get
			// child_current.
			if(getChild(groupPosition, childPosition).getTitle().equals("建筑专业"))
			{
				holder.mChildName.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.child_jz), null, null, null);				
			}
			else if(getChild(groupPosition, childPosition).getTitle().equals("结构专业"))
			{
				holder.mChildName.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.child_jg), null, null, null);				
			}
			else if(getChild(groupPosition, childPosition).getTitle().equals("给水排水"))
			{
				holder.mChildName.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.child_gp), null, null, null);				
			}
			else if(getChild(groupPosition, childPosition).getTitle().equals("暖通空调"))
			{
				holder.mChildName.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.child_nt), null, null, null);				
			}
			else if(getChild(groupPosition, childPosition).getTitle().equals("动力专业"))
			{
				holder.mChildName.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.child_dl), null, null, null);			
			}
			else if(getChild(groupPosition, childPosition).getTitle().equals("电气专业"))
			{
				holder.mChildName.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.child_dianq), null, null, null);				
			}
			else if(getChild(groupPosition, childPosition).getTitle().equals("弱电专业"))
			{
				holder.mChildName.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.child_rd), null, null, null);				
			}
			else if(getChild(groupPosition, childPosition).getTitle().equals("人防专业"))
			{
				holder.mChildName.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.child_rf), null, null, null);				
			}
			else if(getChild(groupPosition, childPosition).getTitle().equals("城市道路"))
			{
				holder.mChildName.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.child_cd), null, null, null);				
			}
			else if(getChild(groupPosition, childPosition).getTitle().equals("消防专业"))
			{
				holder.mChildName.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.child_xf), null, null, null);				
			}
			else if(getChild(groupPosition, childPosition).getTitle().equals("城市规划"))
			{
				holder.mChildName.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.child_cg), null, null, null);				
			}
			else if(getChild(groupPosition, childPosition).getTitle().equals("道路桥梁"))
			{
				holder.mChildName.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.child_dq), null, null, null);				
			}
			else
			{
				holder.mChildName.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.child_current), null, null, null);				
			}
			holder.mChildName.setCompoundDrawablePadding(12);
			// Both branches set the background, so a recycled row never keeps another row's
			// highlight.
			if(groupPosition == groupId && childPosition == menu_selected)
			{
				holder.mLinear.setBackgroundResource(R.drawable.navigation_list_foucs);				
			}
			else
			{
				holder.mLinear.setBackgroundResource(R.drawable.left_menu_selector);
			}
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {			
			// Group position must be below menuData.size(); groups with no children return 0 from
			// their empty list.
			return menuData.get(groupPosition).size();
		}

		@Override
		public List<MenuItem> getGroup(int groupPosition) {			
			return menuData.get(groupPosition);
		}

		@Override
		public int getGroupCount() {		
			return menuData.size();
		}

		@Override
		public long getGroupId(int groupPosition) {			
			return groupPosition;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) 
		{
			// Binds a group row. Group 0, "法规公告", "地方法规", "新建分类" and user-defined groups hide the
			// expand image and the edit row, and are highlighted when selected. User-defined
			// groups, except the one whose name contains "我的收藏USEDEFINED★2000000000", then get a
			// +/- toggle for delete and rename buttons. All other groups show an open/close image.
			if(convertView == null)
			{
				convertView = mInflater.inflate(R.layout.group_item_list, null);	
			}
			GroupViewHolder holder = new GroupViewHolder();
			holder.mGroupName = (TextView) convertView.findViewById(R.id.menu_name);
			holder.mGroupImg = (ImageView) convertView.findViewById(R.id.menu_image);
			holder.gLinear = (LinearLayout) convertView.findViewById(R.id.listLine);
			holder.updateLinear =  (LinearLayout) convertView.findViewById(R.id.menu_linear);
					
			convertView.setTag(holder);
			// The image carries its row's holder so the toggle listener can reach the row's edit
			// area.
			holder.mGroupImg.setTag(holder);
			holder.mGroupName.setTag(groupPosition);	
			
			// Reset first because recycled rows may still carry a highlight from another group.
			holder.gLinear.setBackgroundResource(R.drawable.left_menu_selector);
			if(groupPosition==0 || groupName.get(groupPosition).equals("法规公告") || groupName.get(groupPosition).equals("地方法规") || groupName.get(groupPosition).equals("新建分类")  || groupName.get(groupPosition).contains("USEDEFINED"))
			{
				holder.mGroupImg.setVisibility(View.GONE);
				holder.updateLinear.setVisibility(View.GONE);
				if(groupName.get(groupPosition).equals("新建分类"))
				{
					holder.mGroupName.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.add_icon), null, null, null);
					holder.mGroupName.setCompoundDrawablePadding(5);
				}
				else
					holder.mGroupName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				if(groupPosition == groupId)
				{
					holder.gLinear.setBackgroundResource(R.drawable.navigation_list_foucs);					
				}
			}
			else
			{
				holder.updateLinear.setVisibility(View.GONE);
				holder.mGroupImg.setVisibility(View.VISIBLE);
				holder.mGroupName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
			if(groupName.get(groupPosition).contains("USEDEFINED") && !groupName.get(groupPosition).contains("我的收藏USEDEFINED★2000000000"))
			{
				holder.mGroupImg.setVisibility(View.VISIBLE);				
				holder.updateLinear.setVisibility(View.GONE);
				holder.mGroupImg.setBackgroundResource(R.drawable.add);	
				holder.mGroupImg.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View arg0) {
						
						// Each tap flips the row's edit area between shown and hidden and swaps
						// the add/minus image to match.
						GroupViewHolder holder = (GroupViewHolder) arg0.getTag();
						if(holder.updateLinear.getVisibility()==View.GONE)
						{
							holder.updateLinear.setVisibility(View.VISIBLE);
							holder.mGroupImg.setBackgroundResource(R.drawable.minus);	
						}
						else
						{
							holder.updateLinear.setVisibility(View.GONE);
							holder.mGroupImg.setBackgroundResource(R.drawable.add);	
						}
					}			
				});
				Button deleteBtn = (Button) holder.updateLinear.findViewById(R.id.catalog_delete_btn);
				deleteBtn.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View arg0) 
					{
						final CustomDialog dialog = new CustomDialog(context,CustomDialog.AlertType.DIALOG_DELETE_CATALOG);
						dialog.show();
						Button deleteTrueBtn = (Button) dialog.findViewById(R.id.delete_catalog_true_btn);
						deleteTrueBtn.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View arg0) 
							{
								// Deletes this user category. Books are updated and the catalog
								// row is deleted inside one locked block. The group is then
								// removed from both lists at its first index found by name
								// equality.
								int i, flag = 0;
								String catalogId = groupName.get(groupPosition).substring(groupName.get(groupPosition).indexOf("★")+1,groupName.get(groupPosition).length());
								synchronized("数据库访问"){
									AppContext.bookDatabaseAdapter.updateBookCustomCatalogId(catalogId);
									AppContext.catalogDatabaseAdapter.deleteCatalog(catalogId);
								}
								
								for (i = 0; i < groupName.size(); i++)
								{
									if (groupName.get(i).equals(groupName.get(groupPosition)))
									{
										flag = i;
										break;
									}
								}
								groupName.remove(flag);
								menuData.remove(flag);
								
								// Keeps groupId pointing at the same group. If the shown group was
								// deleted, content falls back to group 0. If an earlier group was
								// deleted, groupId shifts down, e.g. deleting index 3 while 5 is
								// shown makes it 4.
								if(flag == groupId)
						  		{
						  			groupId = 0;
									menu_selected = 0;
									openContentPage();		
						  		}
								else if(flag < groupId)
								{
									groupId--;
								}
								dialog.dismiss();
								expandAdapter.notifyDataSetChanged();
							}
						});
						Button deleteFalseBtn = (Button) dialog.findViewById(R.id.delete_catalog_false_btn);
						deleteFalseBtn.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View arg0) 
							{
								dialog.dismiss();
							}
						});
					}					
				});
				
				Button renameBtn = (Button) holder.updateLinear.findViewById(R.id.catalog_rename);
				renameBtn.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View arg0) 
					{
						final CustomDialog dialog = new CustomDialog(context,CustomDialog.AlertType.DIALOG_RENAME_CATALOG);
						dialog.show();	
						dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
						final EditText catalogName = (EditText) dialog.findViewById(R.id.rename_catalog_edit);
						catalogName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
						// Prefills with the visible name, the part before "USEDEFINED".
						catalogName.setText(groupName.get(groupPosition).substring(0,groupName.get(groupPosition).indexOf("USEDEFINED")));
						catalogName.requestFocus();
						dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE); 
						Button trueBtn = (Button) dialog.findViewById(R.id.rename_catalog_true_btn);
						trueBtn.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View arg0) 
							{
								String catalogId = groupName.get(groupPosition).substring(groupName.get(groupPosition).indexOf("★")+1, groupName.get(groupPosition).length());
								if(catalogName.getText().toString().trim().length()>0)
								{
									// The "★id" suffix is kept, so the database row and the parent
									// id passed to content stay the same.
									String name = catalogName.getText().toString().trim()+"USEDEFINED★"+catalogId;
									synchronized("数据库访问"){
										AppContext.catalogDatabaseAdapter.updateCatalog(name,catalogId);
									}
									// Replacing at the same index keeps groupName aligned with
									// menuData.
									groupName.remove(groupPosition);
									groupName.add(groupPosition,name);
									expandAdapter.notifyDataSetChanged();
									// Reloads content for the current selection so a renamed
									// selected category shows its new title.
									openContentPage();
									dialog.dismiss();
								}
								else Toast.makeText(context, "请输入分类名称", Toast.LENGTH_SHORT).show();	
							}					
						});
						Button falseBtn = (Button) dialog.findViewById(R.id.rename_catalog_false_btn);
						falseBtn.setOnClickListener(new OnClickListener(){

							@Override
							public void onClick(View arg0) {
								
								dialog.dismiss();
							}						
						});
					}		
				});
				
			}
			else
			{
					if (!isExpanded)
					{
						holder.mGroupImg.setBackgroundResource(R.drawable.drawable_expand_close);
						// The image is made non-focusable and non-clickable so taps on it reach
						// the row and the list's group click handling.
						holder.mGroupImg.setFocusable(false);
						holder.mGroupImg.setClickable(false);
					} 
					else
					{
						holder.mGroupImg.setBackgroundResource(R.drawable.drawable_expand_open);	
						holder.mGroupImg.setFocusable(false);
						holder.mGroupImg.setClickable(false);
					}
			}
			// User-defined labels are shown without their "USEDEFINED★id" suffix.
			if(groupName.get(groupPosition).contains("USEDEFINED"))
			{
				holder.mGroupName.setText(groupName.get(groupPosition).substring(0,groupName.get(groupPosition).indexOf("USEDEFINED")));			
			}
			else
			{
				holder.mGroupName.setText(groupName.get(groupPosition));			
			}
			return convertView;
		}
		
		@Override
		public boolean hasStableIds() {
			// Ids are positions and change when categories are added or removed, so they are not
			// stable.
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Every child can be clicked, which lets onChildClick run for all children.
			return true;
		}
		
		public void Refresh()
		{
			this.notifyDataSetChanged();
		}
	}

	/**
	 * For callers that changed the lists through setMenuData or setGroupName; does nothing before
	 * the adapter exists.
	 */
	public void refreshView()
	{
		if(expandAdapter!=null)
			expandAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Views of a child row; mLinear carries the selection background.
	 */
	private class ChildViewHolder
	{
		TextView mChildName;
		LinearLayout mLinear;
	}
	
	/**
	 * Views of a group row; gLinear carries the selection background and updateLinear holds the
	 * delete and rename buttons.
	 */
	private class GroupViewHolder
	{
		TextView mGroupName;
		ImageView mGroupImg;
		LinearLayout gLinear;
		LinearLayout updateLinear;
	}
	
	//屏幕旋转时交换宽高并重新计算宽度
	public void changeOrientation()
	{
		int temp = screenWidth;
		screenWidth = screenHeight;
		screenHeight = temp;
		
		// After the swap, the menu becomes a third of the new width plus 50 px: a new width of
		// 1280 gives 426 + 50 = 476 px, and the content gets the full 1280.
		childWidths[0] = screenWidth / 3+50;
		childWidths[1] = screenWidth;
		
		// Re-snaps to the current page so scrollX matches the new menu width; it does nothing if
		// scrollX already equals the new target.
		snapToScreen(currentPage);
	}
	
	/**
	 * 获取当前页标识
	 * 
	 * @return
	 */
	public int getCurrentPage() {
		// Reflects the target of the last snap, which may still be animating.
		return currentPage;
	}
}
