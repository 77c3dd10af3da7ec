/*
 * Builds a home screen inside a swipe-to-refresh layout: a rolling advert banner, a category grid,
 * and a stack of featured sections created at run time. A pull-down calls initData, which asks the
 * presenter to load data after a short delay. The presenter reports back through setData or
 * endLoading. Those methods do not touch views; they send a Message to the inherited handler, and
 * handler() applies the lists to the screen. The banner and grid are given their backing lists
 * once, and later updates change those lists in place, so setRollViewPager and setSortGridView
 * must run before any data message arrives. changeThemeView recolours the views that already
 * exist.
 */
package com.calnolia.app.ui.tabs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ToxicBakery.viewpager.transforms.DefaultTransformer;
import com.alibaba.fastjson.JSON;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.CategoryInfo;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.entity.CategoriesBean;
import com.calnolia.base.bean.entity.ChosenBean;
import com.calnolia.base.bean.entity.RollAdvertBean;
import com.calnolia.app.interfaces.ItemClickCallback;
import com.calnolia.app.interfaces.OnTabReselectListener;
import com.calnolia.app.presenter.BookCityPresenter;
import com.calnolia.app.ui.BookDetailActivity;
import com.calnolia.app.ui.BookListActivity;
import com.calnolia.app.ui.MainActivity;
import com.calnolia.app.ui.OnlineSearchActivity;
import com.calnolia.app.ui.WebViewActivity;
import com.calnolia.app.ui.adapter.ChosenRecyclerViewAdapter;
import com.calnolia.app.ui.adapter.RecentUploadGridViewAdapter;
import com.calnolia.app.ui.adapter.RollViewPagerAdapter;
import com.calnolia.app.ui.adapter.SortGridViewAdapter;
import com.calnolia.app.ui.fragment.BaseFragment;
import com.calnolia.app.ui.view.BookCityView;
import com.calnolia.app.utils.ChangeThemeUtil;
import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.app.view.AreaRegionDialog;
import com.calnolia.app.widget.MyGridView;
import com.calnolia.app.widget.MySwipeRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragment
    implements SwipeRefreshLayout.OnRefreshListener, BookCityView, OnTabReselectListener {

    /**
     * These view references are looked up from rootView in initView and are null until
     * initContentView has run; stopLoading and setRollData check for that.
     */
    MySwipeRefreshLayout mySwipeRefreshLayout;
    LinearLayout bookcity_view;
    ConvenientBanner mRollViewPager;
    MyGridView mSortGridView;
    LinearLayout chosen_view;
    ImageView titleLeft;
    TextView etSearch, titleRight;

    /**
     * The banner receives this list once in setRollViewPager. setRollData replaces its contents
     * without replacing the list, so the banner and the click listener's position lookup always
     * see the current adverts.
     */
    private List<RollAdvertBean> mRollData;
    /**
     * Shared in the same way with mSortAdapter; setSortData changes the contents of this same
     * list.
     */
    private List<CategoriesBean> mSortData;
    private SortGridViewAdapter mSortAdapter;

    /**
     * Set in onAttach by casting the host to MainActivity, so attaching to any other activity
     * throws ClassCastException.
     */
    private Activity mContext;
    private BookCityPresenter bookCityPresenter;
	FrameLayout flRollViewPager;

    /**
     * The latest lists unpacked from a MSG_SETDATA message; any of them can be null if the
     * presenter passed null.
     */
    List<RollAdvertBean> adverts;
    List<CategoriesBean> categories;
    List<ChosenBean> chosens;

    /**
     * Delay between automatic banner pages in milliseconds (4000 = 4 s), passed to startTurning in
     * onResume.
     */
    private final int AUTO_ROLL_TIME = 4000;
    /**
     * Message codes shared by the senders setData and endLoading and by the switch in handler().
     */
    private final int MSG_SETDATA = 0;
    private final int MSG_STOPLOADING = 1;

	public HomeFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = (MainActivity) context;
    }
    
    @Override
	protected void handler(Message msg) {
		// setData and endLoading build these messages, so every UI change from a load result
		// passes through this switch.
		switch (msg.what) {
			case MSG_SETDATA:
				Bundle bundle = msg.getData();
				// The Bundle stores the lists as Serializable, so these casts check only that each
				// value is a List; the element types are not checked at run time.
				adverts = (List<RollAdvertBean>) bundle.getSerializable("adverts");
				categories = (List<CategoriesBean>) bundle.getSerializable("categories");
				chosens = (List<ChosenBean>) bundle.getSerializable("chosens");

				// The sections are filled before the spinner stops. bookcity_view becomes visible
				// only after a data message, so an endLoading alone leaves the content hidden.
				setHomeData();
				stopLoading();
                bookcity_view.setVisibility(View.VISIBLE);
				break;
			case MSG_STOPLOADING:
				stopLoading();
				break;
		}
	}

	private void setHomeData() {
		// A null list leaves that section as it was, while an empty list clears it.
		if(categories!=null) {
			setSortData(categories);
		}
		if(chosens!=null) {
			setChosenData(chosens);
		}
		if(adverts!=null) {
			setRollData(adverts);
		}

	}

	@Override
	protected int getLayoutView() {
		return R.layout.activity_bookcity;
	}

	@Override
	protected void initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The fragment hands itself to the presenter as its BookCityView before the views are
		// wired.
		bookCityPresenter = new BookCityPresenter(this);
		initView();
	}

	/**
	 * Subscribed on the main thread for MData events, but it takes no action.
	 */
	@Override
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(MData mData) {

	}

	@Override
	public void onTabReselect() {

	}

	/**
	 * startLoading runs here so the spinner shows from the first layout. The banner and grid setup
	 * create the backing lists that later data messages fill.
	 */
	private void initView() {
		mySwipeRefreshLayout = (MySwipeRefreshLayout) rootView.findViewById(R.id.mySwipeRefreshLayout);
		bookcity_view = (LinearLayout) rootView.findViewById(R.id.bookcity_view);
        mRollViewPager = (ConvenientBanner) rootView.findViewById(R.id.mRollViewPager);
        mSortGridView = (MyGridView) rootView.findViewById(R.id.mSortGridView);
        chosen_view = (LinearLayout) rootView.findViewById(R.id.chosen_view);
        titleLeft = (ImageView) rootView.findViewById(R.id.title_left);
        etSearch = (TextView) rootView.findViewById(R.id.et_search);
        titleRight = (TextView) rootView.findViewById(R.id.title_right);
		flRollViewPager=(FrameLayout) rootView.findViewById(R.id.fl_rollViewPager);
		startLoading();
		setTitle();
        setRollViewPager();
        setSortGridView();
		mySwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#5588FF"));
		mySwipeRefreshLayout.setOnRefreshListener(this);
	}

	private void setTitle() {
		// Tapping the search text opens the online search screen; no query is passed along.
		etSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext, OnlineSearchActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Sizes the banner to the full screen width with a height of 40% of that width; a 1080 px wide
	 * screen gives a height of (int)(1080 * 0.4) = 432 px.
	 */
	public void setRollViewPager() {
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		ViewGroup.LayoutParams lp = mRollViewPager.getLayoutParams();
		lp.width = width;
		lp.height = (int) ((double) width * 0.4);
		mRollViewPager.setLayoutParams(lp);

		// Starts empty, so the banner has no pages until setRollData fills this list.
		mRollData = new ArrayList<>();

		//创建一个实现了 CBPageAdapter.Holder 接口的对象即可
		CBViewHolderCreator<RollViewPagerAdapter> holderCreator = new CBViewHolderCreator<RollViewPagerAdapter>() {
			@Override
			public RollViewPagerAdapter createHolder() {
				return new RollViewPagerAdapter(mContext);
			}
		};

		mRollViewPager.setPages(holderCreator, mRollData);

		// 翻页指示器
		mRollViewPager.setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused});
		mRollViewPager.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
		mRollViewPager.getViewPager().setPageTransformer(true,new DefaultTransformer());
		// An advert opens the web view only when its shareable string parses to 1. An empty string
		// does nothing, and a non-numeric one makes Integer.valueOf throw NumberFormatException.
		// The web view gets both the url and the whole advert serialised as JSON.
		mRollViewPager.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				RollAdvertBean info = mRollData.get(position);
				if (info != null) {
					String shareable = info.getShareable();
					if (!TextUtils.isEmpty(shareable)) {
						int shar = Integer.valueOf(shareable);
						String url = info.getUrl();
						if (shar == 1) {
							Intent intent = new Intent(mContext, WebViewActivity.class);
							intent.putExtra("url", url);
							intent.putExtra("json", JSON.toJSONString(info));
							startActivity(intent);
						}
					}
				}
			}
		});

		
	}


	private void setSortGridView() {
		mSortData = new ArrayList<>();
		mSortAdapter = new SortGridViewAdapter(mContext, mSortData, new ItemClickCallback<CategoriesBean>(){
			@Override
			public void onClick(View view, CategoriesBean info) {
				// Category taps are handed to the presenter, which decides where to navigate.
				bookCityPresenter.sortGridOnClick(info);
			}
		});
		mSortGridView.setAdapter(mSortAdapter);
	}


	/**
	 * Each horizontal section gets its own layout manager and adapter; tapping a book opens its
	 * detail screen with the BookInfo as an extra.
	 */
	private void setChosenRecyclerView(RecyclerView mView, List<BookInfo> books) {
		LinearLayoutManager manager = new LinearLayoutManager(mContext);
		manager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mView.setLayoutManager(manager);
		ChosenRecyclerViewAdapter mChosenAdapter = new ChosenRecyclerViewAdapter(mContext, books, new ItemClickCallback<BookInfo>() {
			@Override
			public void onClick(View view, BookInfo info) {
				Intent intent = new Intent(mContext, BookDetailActivity.class);
				intent.putExtra("BookInfo", info);
				startActivity(intent);
			}
		});

		mView.setAdapter(mChosenAdapter);
		mChosenAdapter.notifyDataSetChanged();
	}

	/**
	 * The grid counterpart of setChosenRecyclerView. The column count is set separately in
	 * setGridview, which setChosenData calls first.
	 */
	private void setRecentUploadRecyclerView(MyGridView mView, List<BookInfo> books) {
		RecentUploadGridViewAdapter mRecentUploadAdapter = new RecentUploadGridViewAdapter(mContext, books, new ItemClickCallback<BookInfo>() {
			@Override
			public void onClick(View view, BookInfo info) {
				Intent intent = new Intent(mContext, BookDetailActivity.class);
				intent.putExtra("BookInfo", info);
				startActivity(intent);
			}
		});
		mView.setAdapter(mRecentUploadAdapter);
		mRecentUploadAdapter.notifyDataSetChanged();
	}

	private void setRollData(List<RollAdvertBean> adverts) {
		// The list is cleared and refilled, then notifyDataSetChanged makes the banner count its
		// pages again.
		mRollData.clear();
		mRollData.addAll(adverts);
		if(mRollViewPager!=null) {
			mRollViewPager.notifyDataSetChanged();
		}
	}

	private void setSortData(List<CategoriesBean> categories) {
		// The list is cleared and refilled in place, so the adapter given this list in
		// setSortGridView sees the new categories.
		mSortData.clear();
		mSortData.addAll(categories);
		if(mSortAdapter!=null) {
			mSortAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Rebuilds the whole featured area on every call. Old children are removed first, so a
	 * repeated load does not duplicate sections. Each ChosenBean adds a view_line divider and then
	 * a block chosen by show_mode: 0 adds a horizontal list, 1 adds a grid, and any other value
	 * adds only the divider.
	 */
	private void setChosenData(List<ChosenBean> chosens) {
		if (chosen_view != null) {
			chosen_view.removeAllViews();
		}
		LayoutInflater inflater = mContext.getLayoutInflater();
		for (ChosenBean chosen : chosens) {
			View v = inflater.inflate(R.layout.view_line,null);
			chosen_view.addView(v);
			String name = chosen.getName();
			int cid = chosen.getCid();
			int mode = chosen.getShow_mode();
			List<BookInfo> books = new ArrayList<BookInfo>();
			List<ChosenBean.DataBean> dataBeens = chosen.getBooks();
			// Each DataBean is copied into a BookInfo, passing getters A through Q and then
			// attachtype in constructor order. A null getBooks() list would throw
			// NullPointerException here.
			for (ChosenBean.DataBean book : dataBeens) {
				BookInfo info = new BookInfo(book.getA(), book.getB(), book.getC(),
						book.getD(), book.getE(), book.getF(), book.getG(), book.getH(),
						book.getI(), book.getJ(), book.getK(), book.getL(), book.getM(),
						book.getN(), book.getO(), book.getP(), book.getQ(), book.getAttachtype());
				books.add(info);
			}
			if (mode == 0) {
				View choseHorizontal = inflater.inflate(R.layout.chosen_layout,null);
				TextView chosen_text = (TextView) choseHorizontal.findViewById(R.id.chosen_text);
				TextView chosen_more = (TextView) choseHorizontal.findViewById(R.id.chosen_more);
				RecyclerView chosen_recyclerview = (RecyclerView) choseHorizontal.findViewById(R.id.chosen_recyclerview);
				chosen_text.setText(name);
				// A cid of 0 hides the "more" link; any other cid wires it to the category lookup.
				if(cid == 0) {
					chosen_more.setVisibility(View.GONE);
				}else{
					chosen_more.setVisibility(View.VISIBLE);
					goToMoreByCid(chosen_more, cid);
				}
				setChosenRecyclerView(chosen_recyclerview, books);

				chosen_view.addView(choseHorizontal);
			} else if (mode == 1) {
				View choseVertical = inflater.inflate(R.layout.recentupload_layout,null);
				TextView recentupload_text = (TextView) choseVertical.findViewById(R.id.recentupload_text);
				TextView recentupload_more = (TextView) choseVertical.findViewById(R.id.recentupload_more);
				MyGridView recentupload_gridview = (MyGridView) choseVertical.findViewById(R.id.recentupload_gridview);
				recentupload_text.setText(name);
				if(cid == 0){
					recentupload_more.setVisibility(View.GONE);
				}else{
					recentupload_more.setVisibility(View.VISIBLE);
					goToMoreByCid(recentupload_more, cid);
				}
				// The column count is set before the adapter is attached.
				setGridview(recentupload_gridview, books);
				setRecentUploadRecyclerView(recentupload_gridview, books);
				chosen_view.addView(choseVertical);
			}
		}

	}

	/**
	 * On tap, the local database is searched for the first CategoryInfo whose sid equals cid. If
	 * none is found, nothing happens. An areatype of 0 opens the book list, and any other value
	 * opens the region dialog. A DbException is printed and otherwise ignored.
	 */
	private void goToMoreByCid(TextView more, final int cid){
			more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						CategoryInfo info = AppContext.getInstance().myDb
								.findFirst(Selector.from(CategoryInfo.class).where("sid", "=", cid));
						if(info!=null){
							int type = info.getAreatype();
							CategoriesBean bean = new CategoriesBean();
							bean.setSid(info.getSid());
							bean.setName(info.getName());
							bean.setType(type);
							if (type==0) {
								toBookListActivity(bean);
							}else{
								showAreaRegionDialog(bean);
							}
						}
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			});
	}


	@Override
	public void onRefresh() {
		// A pull-down reloads the screen through the same delayed presenter call.
		initData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// 开始轮播
		mRollViewPager.startTurning(AUTO_ROLL_TIME);
	}

	/**
	 * Orders ChosenBean items by show_mode, lowest first; modes 1, 0, 1 sort to 0, 1, 1. Equal
	 * modes compare as 0. Because it is a raw Comparator, any other element type throws
	 * ClassCastException.
	 */
	public class SortComparator implements Comparator {

		@Override
		public int compare(Object lhs, Object rhs) {
			int ret = 0;
			ChosenBean a = (ChosenBean) lhs;
			ChosenBean b = (ChosenBean) rhs;
			
			if (a.getShow_mode() < b.getShow_mode()){
				ret = -1;
			}else if (a.getShow_mode() == b.getShow_mode()){
				ret = 0;
			}else if (a.getShow_mode() > b.getShow_mode()){
				ret = 1;
			}
			
			return ret;
		}
		
	}


	private void initData() {
		// Runs the presenter load 50 ms later through the inherited handler instead of inside the
		// refresh callback.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				bookCityPresenter.initData();
			}
		}, 50);
	}

	@Override
	public void onPause() {
		super.onPause();
		mRollViewPager.stopTurning();
	}
	
	@Override
	public void startLoading() {
		// Moves the spinner to the given offset from the top before showing it.
		mySwipeRefreshLayout.setProgressViewOffset(false, 0, ToolsUtil.dip2px(24));
		mySwipeRefreshLayout.setRefreshing(true);
	}
	
	@Override
	public void stopLoading() {
		if (mySwipeRefreshLayout != null) {
			mySwipeRefreshLayout.setRefreshing(false);
		}
	}

	@Override
	public void setData(List<RollAdvertBean> adverts, List<CategoriesBean> categories, List<ChosenBean> chosens) {
		// Packs the three lists into one Message so the UI work happens in handler() rather than
		// in this call. Each cast to Serializable throws ClassCastException if a list's class is
		// not Serializable.
		Message msg = Message.obtain();
		msg.what = MSG_SETDATA;
		Bundle bundle = new Bundle();
		bundle.putSerializable("adverts", (Serializable) adverts);
		bundle.putSerializable("categories",(Serializable) categories);
		bundle.putSerializable("chosens",(Serializable) chosens);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	private void setGridview(MyGridView gridView, List<BookInfo> books) {
		WindowManager manger = mContext.getWindowManager();
		Display display = manger.getDefaultDisplay();
		// The usable width is the display width minus a margin. The column count is that width
		// divided by the cell width, with a minimum of 3. For example, 1020 / 324 = 3 columns, and
		// 1400 / 216 = 6 columns.
		int screenWidth = display.getWidth()-ToolsUtil.dip2px(20);
		int countInRow = calculateColumnCountInRow(screenWidth, ToolsUtil.dip2px(108), books.size());

		if (countInRow < 3) {
			countInRow = 3;
		}
		gridView.setNumColumns(countInRow);
	}

	private int calculateColumnCountInRow(int screenWidth, int width, int count) {
		// Integer division rounds down, so 1000 / 324 gives 3.
		return screenWidth / width;
	}
	
	@Override
	public void toBookListActivity(CategoriesBean info) {
		Intent intent = new Intent(mContext, BookListActivity.class);
		intent.putExtra("CategoriesBean", info);
		startActivity(intent);

	}

	@Override
	public void showAreaRegionDialog(CategoriesBean info) {
		// The region dialog is shown for the category with a null second argument.
		new AreaRegionDialog(mContext).showDialog(info, null);
	}

	@Override
	public void endLoading() {
		// Only the stop-loading code is sent, so the content's visibility does not change.
		Message msg = Message.obtain();
		msg.what = MSG_STOPLOADING;
		handler.sendMessage(msg);
	}


	/**
	 * Resolves the current theme's attributes to resource ids, then recolours views that already
	 * exist. Text views under layout_root, except the two title ids, that use the standard day or
	 * night text colour get appTextColor; all other text views get appShallowTextColor. The title
	 * bar, search frame and search icon tint follow, then each featured block, and finally the
	 * banner overlay.
	 */
	public void changeThemeView() {
		super.changeTheme();
		// 总的背景
		TypedValue appBackgroundColor = new TypedValue();
		theme.resolveAttribute(R.attr.appBackgroundColor, appBackgroundColor, true);
		// 页面title背景色
		TypedValue colorPrimary = new TypedValue();
		// 内容Title
		TypedValue appTitleTextColor = new TypedValue();
		// 普通内容字体
		TypedValue appTextColor = new TypedValue();
		// 次要内容字体
		TypedValue appShallowTextColor = new TypedValue();
		// 小分割线颜色
		TypedValue smallLineColor = new TypedValue();
		// 主要分割线颜色
		TypedValue appLineColor = new TypedValue();
		// icon日夜
		TypedValue iconDayNight = new TypedValue();
		// 搜索框
		TypedValue searchFrame = new TypedValue();
		// 日夜间遮罩
		TypedValue overlayImageView = new TypedValue();
		
		theme.resolveAttribute(R.attr.colorPrimary, colorPrimary, true);
		theme.resolveAttribute(R.attr.appTitleTextColor, appTitleTextColor, true);
		theme.resolveAttribute(R.attr.appTextColor, appTextColor, true);
		theme.resolveAttribute(R.attr.appShallowTextColor, appShallowTextColor, true);
		theme.resolveAttribute(R.attr.smallLineColor, smallLineColor, true);
		theme.resolveAttribute(R.attr.appLineColor, appLineColor, true);
		theme.resolveAttribute(R.attr.iconDayNight, iconDayNight, true);
		theme.resolveAttribute(R.attr.searchFrame, searchFrame, true);
		theme.resolveAttribute(R.attr.overlayImageView, overlayImageView, true);

		// 背景
		ViewGroup rootLayout = (ViewGroup) getActivity().findViewById(R.id.layout_root);
		// Every later step uses resourceId, so each resolved attribute must point to a resource
		// and not to an inline value.
		rootView.setBackgroundResource(appBackgroundColor.resourceId);
		ChangeThemeUtil.cleanArrayMap();
		List<View> viewList = ChangeThemeUtil.getAllKindOfViewByViewGroup(rootLayout);
		int i;
		for ( i = 0; i < viewList.size(); i++) {
			View view = viewList.get(i);
			if (view instanceof TextView && view.getId() != R.id.nav_tv_title
					&& view.getId() != R.id.title_text) {
				TextView textView = (TextView) view;
				// The check uses the colour currently set on the view, so only text that matches
				// one of the two base colours is treated as primary text.
				if (textView.getCurrentTextColor() == getResources().getColor(
						R.color.AppTextColor)
						|| textView.getCurrentTextColor() == getResources()
						.getColor(R.color.NightTextColor)) {
					textView.setTextColor(getResources().getColor(appTextColor.resourceId));
				} else {
					textView.setTextColor(getResources().getColor(
							appShallowTextColor.resourceId));
				}
			}
		}
		// 标题栏颜色
		View llTitleBar = rootView.findViewById(R.id.title_layout);
		if (llTitleBar != null) {
			llTitleBar.setBackgroundResource(colorPrimary.resourceId);
		}
		// 搜索框
		View homeLayoutSearch = rootView.findViewById(R.id.home_layout_search);
		if (homeLayoutSearch != null) {
			homeLayoutSearch.setBackgroundResource(searchFrame.resourceId);
		}
		// 搜索框图标
		ImageView homeSearchImg = (ImageView) rootView.findViewById(R.id.home_search_img);
		if (homeSearchImg != null) {
			ChangeThemeUtil.setImgViewTint(mContext, homeSearchImg, colorPrimary.resourceId);
		}


		// 精选分区的分割线、更多按钮和标题
		for ( i = 0; i < chosen_view.getChildCount(); i++) {
			View childAt = chosen_view.getChildAt(i);

			View home_line = childAt.findViewById(R.id.home_line);
			if(home_line!=null){
				home_line.setBackgroundResource(smallLineColor.resourceId);
			}
			// 更多按钮
			TextView choseMore = (TextView) childAt.findViewById(R.id.chosen_more);
			TextView recentupload_more = (TextView) childAt.findViewById(R.id.recentupload_more);
			TypedValue moreBackColor = new TypedValue();
			// The "more" colours are resolved again for each child; the values come out the same
			// on every pass.
			theme.resolveAttribute(R.attr.moreSelectorBackgroundColor, moreBackColor, true);
			TypedValue moreTextColor = new TypedValue();
			theme.resolveAttribute(R.attr.moreSelectorTextColor, moreTextColor, true);
			if (choseMore!=null) {
				choseMore.setBackgroundResource(moreBackColor.resourceId);
				choseMore.setTextColor(getResources().getColor(moreTextColor.resourceId));

			}
			if (recentupload_more!=null) {
				recentupload_more.setBackgroundResource(moreBackColor.resourceId);
				recentupload_more.setTextColor(getResources().getColor(moreTextColor.resourceId));
			}
			// 分类标题
			TextView recentupload_text = (TextView) childAt.findViewById(R.id.recentupload_text);
			TextView chosen_text = (TextView) childAt.findViewById(R.id.chosen_text);
			TypedValue icNext = new TypedValue();
			// Section titles get a leading strip drawable from the theme together with the primary
			// text colour.
			theme.resolveAttribute(R.attr.verticalStrip, icNext, true);
			if (recentupload_text!=null) {
				recentupload_text.setTextColor(getResources().getColor(appTextColor.resourceId));
				recentupload_text.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(icNext.resourceId),null, null, null);

			}
			if (chosen_text!=null) {
				chosen_text.setTextColor(getResources().getColor(appTextColor.resourceId));
				chosen_text.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(icNext.resourceId),null, null, null);
			}


		}
		// 日夜间遮罩
		flRollViewPager.setForeground(getResources().getDrawable(overlayImageView.resourceId));
	}

}
