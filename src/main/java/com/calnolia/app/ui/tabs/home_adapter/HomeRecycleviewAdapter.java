/*
 * Drives the home tab's scrolling list. Row 0 is an image carousel, row 1 is a category grid, and
 * each later row shows one ChosenBean section as either a horizontal strip or a multi-column grid
 * of books. getItemViewType picks the row kind from the position and the section's show mode, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder then copies the section's book
 * entries into BookInfo objects and passes them to the setter for that row kind. Taps on banners,
 * categories, "more" links and books start an activity, open a web page or show the area dialog.
 * The grid column count is kept in rowCount, which setGridview must write before
 * setRecentUploadRecyclerView reads it.
 */
package com.calnolia.app.ui.tabs.home_adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.calnolia.app.R;
import com.calnolia.app.interfaces.ItemClickCallback;
import com.calnolia.app.ui.BookDetailActivity_New;
import com.calnolia.app.ui.PrizeUploadActivity;
import com.calnolia.app.ui.adapter.ChosenRecyclerViewAdapter;
import com.calnolia.app.ui.adapter.RecentUploadGridViewAdapter;
import com.calnolia.app.ui.adapter.SortGridViewAdapter;
import com.calnolia.app.ui.booklist.BookListActivity;
import com.calnolia.app.utils.RollViewImageLoader;
import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.app.view.AreaRegionDialog;
import com.calnolia.app.widget.MyGridView;
import com.calnolia.base.app.CommonAppContext;
import com.calnolia.base.atuoservice.AppAutoService;
import com.calnolia.base.bean.banner.BannerBean;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.CategoriesBean;
import com.calnolia.base.bean.entity.CategoryInfo;
import com.calnolia.base.bean.entity.ChosenBean;
import com.calnolia.base.bean.entity.RollAdvertBean;
import com.calnolia.base.bean.gen.CategoryInfoDao;
import com.calnolia.base.global.GlobalDialogWeb;
import com.calnolia.common.autoservice.IWebViewService;

import java.util.ArrayList;
import java.util.List;

public class HomeRecycleviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Keeps the lists by reference, not copies. mData must be non-null because getItemCount reads
     * its size. bannerList may be null or empty, in which case the carousel shows adverts instead.
     */
    public HomeRecycleviewAdapter(Activity activity, Context mContext, List<ChosenBean> data,
                                  List<RollAdvertBean> adverts,
                                  List<CategoriesBean> categories,
                                  List<BannerBean> bannerList) {
        this.activity = activity;
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        this.mData = data;
        this.adverts = adverts;
        this.categories = categories;
        this.bannerList = bannerList;
    }

    /**
     * The ordinals 0 to 3 are the view-type ints that getItemViewType returns and
     * onCreateViewHolder compares, so both sides follow any reordering of these constants.
     */
    public enum ITEM_TYPE {
        ROLLVIEWPAGER,
        SORTGRIDVIEW,
        ITEM_TYPE_HOR,//水平方向
        ITEM_TYPE_GRID//竖直方向
    }
    /**
     * activity supplies the window manager used to size the grid; mContext inflates layouts,
     * builds the child adapters and starts activities.
     */
    private Activity activity;
    private Context mContext;
    private LayoutInflater mInflater;
    private List<ChosenBean> mData ;
    List<RollAdvertBean> adverts;
    List<CategoriesBean> categories;
    List<BannerBean> bannerList;

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {// 第一个轮播图
            return ITEM_TYPE.ROLLVIEWPAGER.ordinal();
        }else if(position == 1) {//第二个图标分类列表
            return ITEM_TYPE.SORTGRIDVIEW.ordinal();
        } else {//剩下的书籍列表
            // Positions are offset by the two fixed rows, so position 3 reads mData.get(1). Show
            // mode 0 gives a horizontal strip and any other value gives the grid.
            ChosenBean chosenBean =mData.get(position - 2) ;
            if (chosenBean.getShow_mode() == 0) {
                return ITEM_TYPE.ITEM_TYPE_HOR.ordinal();
            } else {
                return ITEM_TYPE.ITEM_TYPE_GRID.ordinal();
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == ITEM_TYPE.ROLLVIEWPAGER.ordinal()) {
            View view = mInflater.inflate(R.layout.home_rollviewpager_item, parent, false);
            return new RollViewPagerViewHolder(view);
        }else if(viewType == ITEM_TYPE.SORTGRIDVIEW.ordinal()) {
            View view = mInflater.inflate(R.layout.home_gridview_item, parent, false);
            return new SortGridViewViewHolder(view);
        }else  if(viewType == ITEM_TYPE.ITEM_TYPE_HOR.ordinal()) {
            View view = mInflater.inflate(R.layout.chosen_layout, parent, false);
            return new HorizontalViewHolder(view);
        }else{
            View view = mInflater.inflate(R.layout.recentupload_layout, parent, false);
            return new VerticalViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChosenBean chosenBean =null ;
        List<BookInfo> bookList = null;
        // Rows 0 and 1 have no section, so chosenBean and bookList stay null there and are only
        // handed to the section setters. A new BookInfo list is built on every bind, with one
        // entry per book in the section and its attachment type added last.
        if(position>=2){
            chosenBean = mData.get(position - 2);
            List<ChosenBean.DataBean> dataList = chosenBean.getBooks();
            bookList = new ArrayList<>();
            for (int i = 0; i < dataList.size(); i++) {
                BookInfo bookinfo = new BookInfo(dataList.get(i).getA(),
                        dataList.get(i).getB(),
                        dataList.get(i).getC(),
                        dataList.get(i).getD(),
                        dataList.get(i).getE(),
                        dataList.get(i).getF(),
                        dataList.get(i).getG(),
                        dataList.get(i).getH(),
                        dataList.get(i).getI(),
                        dataList.get(i).getJ(),
                        dataList.get(i).getK(),
                        dataList.get(i).getL(),
                        dataList.get(i).getM(),
                        dataList.get(i).getN(),
                        dataList.get(i).getO(),
                        dataList.get(i).getP(),
                        dataList.get(i).getQ(),
                        dataList.get(i).getAttachtype());
                bookList.add(bookinfo);
            }
        }

        // Dispatches on the holder class, and each holder class is created for exactly one view
        // type.
        if (holder instanceof RollViewPagerViewHolder) {
            setRollViewPagerData((RollViewPagerViewHolder) holder);
        }else if(holder instanceof SortGridViewViewHolder) {
            setSortGridView((SortGridViewViewHolder) holder);
        }else if (holder instanceof HorizontalViewHolder) {
            setHorizontaData((HorizontalViewHolder) holder, chosenBean, bookList);
        }else if (holder instanceof VerticalViewHolder) {
            setVerticalData((VerticalViewHolder) holder, chosenBean, bookList);
        }
    }

    /**
     * A new SortGridViewAdapter over the whole categories list is attached on every bind, and each
     * tapped category is routed through sortGridOnClick.
     */
    private void setSortGridView(SortGridViewViewHolder holder) {
        SortGridViewAdapter sortGridViewAdapter = new SortGridViewAdapter(mContext, categories,
                new ItemClickCallback<CategoriesBean>() {
                    @Override
                    public void onClick(View view, CategoriesBean categoriesBean) {
                        sortGridOnClick(categoriesBean);
                    }
                });
        holder.mSortGridView.setAdapter(sortGridViewAdapter);
    }

    private void setRollViewPagerData(RollViewPagerViewHolder holder) {
        // 1、获取屏幕的宽高px
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        int screenWidthPixels = dm.widthPixels;
        int screenHeightPixels = dm.heightPixels;
        ViewGroup.LayoutParams lp = holder.banner.getLayoutParams();
        // The banner spans the full display width, and its height is 48% of that width: 1080 px
        // wide gives (int) 518.4 = 518 px high.
        lp.width = screenWidthPixels;
        lp.height = (int) (screenWidthPixels*0.48);
        holder.banner.setLayoutParams(lp);
        //设置图片加载器
        holder.banner.setImageLoader(new RollViewImageLoader());
        //设置图片集合
        if (bannerList != null && bannerList.size() > 0) {
            // Server banners take priority when present; otherwise adverts are shown, and because
            // the click handler below only acts on bannerList, taps on advert slides do nothing.
            holder.banner.setImages(bannerList);
        }else{
            holder.banner.setImages(adverts);
        }
        //设置轮播时间
        holder.banner.setDelayTime(3000);
        //设置点击事件
        holder.banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The click position indexes bannerList directly, which matches the images set
                // above whenever bannerList is non-empty. A banner missing its event type or its
                // arguments is ignored.
                if (bannerList != null && bannerList.size() > 0) {
                    BannerBean bannerBean = bannerList.get(position);
                    if (TextUtils.isEmpty(bannerBean.getEventArgs()) ||
                            TextUtils.isEmpty(bannerBean.getEventType())) {
                        return;
                    }
                    String eventArgs = bannerBean.getEventArgs();
                    String eventType = bannerBean.getEventType();
                    // Type "1" opens eventArgs in a browser, "2" opens it in the in-app web
                    // screen, and "3" passes it to GlobalDialogWeb.loadScript; any other type is
                    // ignored.
                    switch (eventType) {
                        case "1":
                            ToolsUtil.openBrowser(mContext, eventArgs);
                            break;
                        case "2":

                            // When AppAutoService.load returns null the tap does nothing;
                            // otherwise the whole banner is serialized to JSON with fastjson and
                            // sent along with the URL.
                            IWebViewService webView =
                                    AppAutoService.load(
                                            IWebViewService.class);
                            if (webView != null) {
                                webView.startWebActivity
                                        (mContext, "",
                                                eventArgs,
                                                JSON.toJSONString(
                                                        bannerBean),
                                                true);
                            }

                            break;
                        case "3":
                            GlobalDialogWeb.loadScript(mContext, bannerBean.getEventArgs());
                            break;
                    }

                }
            }
        });
        //开始轮播
        holder.banner.start();
    }

    /**
     * Sets the title from the section name, shows the "more" link only for a nonzero cid, and then
     * sets the column count and the grid adapter. setGridview must run first because it stores the
     * count in rowCount, which the grid adapter constructor reads.
     */
    private void setVerticalData(VerticalViewHolder holder, ChosenBean chosenBean, List<BookInfo> dataList) {
        holder.recentupload_text.setText(chosenBean.getName());
        int cid = chosenBean.getCid();
        // With cid 0 the link is hidden and no click listener is attached in this call.
        if (cid == 0) {
            holder.recentupload_more.setVisibility(View.GONE);
        }else{
            holder.recentupload_more.setVisibility(View.VISIBLE);
            // 点击more进入更多列表
            goToMoreByCid(holder.recentupload_more, cid);
        }

        setGridview(holder.recentupload_gridview, dataList);
        setRecentUploadRecyclerView(holder.recentupload_gridview, dataList);
    }

    /**
     * ButterKnife.bind fills the three fields through the matching ViewBinder, which looks each
     * one up by resource id.
     */
    class VerticalViewHolder extends RecyclerView.ViewHolder {
        TextView recentupload_text;
        TextView recentupload_more;
        MyGridView recentupload_gridview;

        public VerticalViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Uses the same header logic as setVerticalData, but the books go into a horizontally
     * scrolling RecyclerView instead of a grid.
     */
    private void setHorizontaData(HorizontalViewHolder holder, ChosenBean chosenBean, List<BookInfo> dataList) {
        holder.chosen_text.setText(chosenBean.getName());
        int cid = chosenBean.getCid();
        if (cid == 0) {
            holder.chosen_more.setVisibility(View.GONE);
        }else{
            holder.chosen_more.setVisibility(View.VISIBLE);
            // 点击more进入更多列表
            goToMoreByCid(holder.chosen_more, cid);
        }

        setChosenRecyclerView(holder.chosen_recyclerview, dataList);
    }

    class HorizontalViewHolder extends RecyclerView.ViewHolder {
        TextView chosen_text;
        TextView chosen_more;
        RecyclerView chosen_recyclerview;

        HorizontalViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Two fixed rows precede the sections, so 4 sections give 6 rows, and an empty mData still
     * shows the carousel and the category grid.
     */
    @Override
    public int getItemCount() {
        // 第一个是轮播图，第二个是图标分类
        return mData.size() + 2;
    }

    /**
     * Holds the column count from the latest setGridview call and is 0 until one runs; all grid
     * sections share it, so each bind overwrites it.
     */
    private int rowCount;
    /**
     * Builds a fresh grid adapter on each bind with the current rowCount; tapping a book opens its
     * detail page.
     */
    private void setRecentUploadRecyclerView(MyGridView recyclerview, List<BookInfo> models) {
        RecentUploadGridViewAdapter recentUploadAdapter = new RecentUploadGridViewAdapter(mContext, models,
                new ItemClickCallback<BookInfo>() {
                    @Override
                    public void onClick(View view, BookInfo bookInfo) {
                        toBookDetailActivity(bookInfo);
                    }
                }, rowCount);
        recyclerview.setAdapter(recentUploadAdapter);
        recentUploadAdapter.notifyDataSetChanged();
    }

    private void setChosenRecyclerView(RecyclerView recyclerview, List<BookInfo> models) {
        // A new horizontal LinearLayoutManager and adapter are attached on every bind, replacing
        // whatever the recycled holder had before.
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerview.setLayoutManager(manager);

        ChosenRecyclerViewAdapter chosenAdapter = new ChosenRecyclerViewAdapter(mContext, models,
                new ItemClickCallback<BookInfo>() {
                    @Override
                    public void onClick(View view, BookInfo bookInfo) {
                        toBookDetailActivity(bookInfo);
                    }
                });
        recyclerview.setAdapter(chosenAdapter);
        chosenAdapter.notifyDataSetChanged();
    }

    // 确定more之后的页面
    private void goToMoreByCid(TextView view, int cid) {
        // The listener captures cid and only queries the local database when tapped.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Looks up the single CategoryInfo whose Sid equals cid. When nothing matches
                    // the tap does nothing, and any exception thrown here is printed and the tap
                    // is dropped.
                    CategoryInfo info = CommonAppContext.getDaoSession().
                            queryBuilder(CategoryInfo.class).
                            where(CategoryInfoDao.Properties.Sid.eq(cid)).
                            build().
                            unique();
                    if (info != null) {
                        int type = info.getAreatype();
                        CategoriesBean categoriesBean = new  CategoriesBean();
                        categoriesBean.setSid(info.getSid());
                        categoriesBean.setName(info.getName());
                        categoriesBean.setType(type);
                        // Area type 0 opens the book list; any other value opens the area dialog.
                        if (type == 0) {
                            toBookListActivity(categoriesBean);
                        }else{
                            showAreaRegionDialog(categoriesBean);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The column count is the usable width divided by the item width, floored, with a minimum of
     * 3.
     */
    private void setGridview(MyGridView recentupload_gridview, List<BookInfo> models) {
        DisplayMetrics display = new DisplayMetrics();

        (activity).getWindowManager().getDefaultDisplay().getMetrics(display);

        // Example: on a 1080 px display, if dip2px gives 60 px and 324 px, then (1080 - 60) / 324
        // = 3.14, which is floored to 3.
        int maxColumnsCount =  calculateColumnCountInRow((display.widthPixels - ToolsUtil.dip2px(20)),
                ToolsUtil.dip2px(108), models.size());
        // A narrow screen that fits only 1 or 2 items still gets 3 columns.
        if (maxColumnsCount < 3) {//没有到3个的情况下显示3个
            maxColumnsCount = 3;
        }
        rowCount = maxColumnsCount;
        recentupload_gridview.setNumColumns(maxColumnsCount);
    }

    /**
     * Only the two width arguments affect the result, and integer division drops the remainder, so
     * 1020 / 324 gives 3.
     */
    private int calculateColumnCountInRow(int maxWidth, int itemWidth, int itemSize) {
        return  maxWidth / itemWidth;
    }

    /**
     * Passes the category under the "CategoriesBean" extra and starts the activity from mContext.
     */
    public void toBookListActivity(CategoriesBean categoriesBean) {
        Intent intent =new Intent(mContext, BookListActivity.class);
        intent.putExtra("CategoriesBean",categoriesBean);
        mContext.startActivity(intent);
    }

    // 点击gridview之后的页面切换
    public void showAreaRegionDialog(CategoriesBean sortGridViewModel) {
        // A new dialog is created for each call and receives the category plus a null second
        // argument.
        AreaRegionDialog dialog = new AreaRegionDialog(mContext);
        dialog.showDialog(sortGridViewModel, null);
    }

    class SortGridViewViewHolder extends RecyclerView.ViewHolder {
        MyGridView mSortGridView;
        public SortGridViewViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    class RollViewPagerViewHolder extends RecyclerView.ViewHolder {
        FrameLayout flRollViewPager;
        Banner banner;
        public RollViewPagerViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /*********************************************************************************
     *********************************子Grid Item******************************************
     *********************************************************************************/
    public void sortGridOnClick(CategoriesBean categoriesBean) {
        // Types 0 and 6 open the book list, types 1 to 3 open the area dialog, and type 7 opens
        // the prize upload screen; any other type does nothing.
        switch (categoriesBean.getType()) {
            case 0:
                toBookListActivity(categoriesBean);
                break;
            case 1:
                showAreaRegionDialog(categoriesBean);
                break;
            case 2:
                showAreaRegionDialog(categoriesBean);
                break;
            case 3:
                showAreaRegionDialog(categoriesBean);
                break;
            case 6:
                toBookListActivity(categoriesBean);
                break;
            case 7:
                toPrizeListActivity(categoriesBean);
                break;
        }
    }

    /**
     * Starts the prize upload screen without adding any extras.
     */
    private void toPrizeListActivity(CategoriesBean categoriesBean) {
        Intent intent = new Intent(mContext, PrizeUploadActivity.class);
        mContext.startActivity(intent);
    }

    // 点击某个book之后跳到详细页面
    private void toBookDetailActivity(BookInfo bookinfo) {
        // The tapped book is passed under the "BookInfo" extra.
        Intent intent = new Intent(mContext, BookDetailActivity_New.class);
        intent.putExtra("BookInfo",bookinfo);
        mContext.startActivity(intent);
    }

}
