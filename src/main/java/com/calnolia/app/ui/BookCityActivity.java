/*
 * Shows the book-city home screen: an auto-rolling advert banner, a grid of categories, and a
 * stack of "chosen" sections, each either a horizontal list or a grid of books. BookCityPresenter
 * loads the data and calls back setData or endLoading. Each of these posts a message to the
 * inherited handler, and handler() then refills the lists shared with the banner and category
 * adapter and rebuilds the sections. Pull-to-refresh and the first load both call initData(true).
 * Clicks on banners, categories, books and "more" links open other activities or a region dialog.
 */
package com.calnolia.app.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.ToxicBakery.viewpager.transforms.DefaultTransformer;
import com.alibaba.fastjson.JSON;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.calnolia.app.R;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.CategoriesBean;
import com.calnolia.base.bean.entity.CategoryInfo;
import com.calnolia.base.bean.entity.ChosenBean;
import com.calnolia.base.bean.entity.RollAdvertBean;
import com.calnolia.app.interfaces.ItemClickCallback;
import com.calnolia.app.presenter.BookCityPresenter;
import com.calnolia.app.ui.adapter.ChosenRecyclerViewAdapter;
import com.calnolia.app.ui.adapter.RecentUploadGridViewAdapter;
import com.calnolia.app.ui.adapter.RollViewPagerAdapter;
import com.calnolia.app.ui.adapter.SortGridViewAdapter;
import com.calnolia.app.ui.booklist.BookListActivity;
import com.calnolia.app.ui.view.BookCityView;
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

public class BookCityActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BookCityView {
    /**
     * Banner page-turn interval in milliseconds, passed to startTurning in onResume, so pages
     * advance every four seconds while the screen is resumed.
     */
    private final int AUTO_ROLL_TIME = 4000;

    @Override
    protected void handler(Message msg) {
        // Message ids come from MSG_SETDATA and MSG_STOPLOADING; any other what value is ignored.
        switch (msg.what){
            case MSG_SETDATA:
                Bundle bundle = msg.getData();
                // The three lists arrive through the Bundle filled by setData and must be
                // non-null, because the setters below call addAll on them or iterate them.
                List<RollAdvertBean> adverts = (List<RollAdvertBean>) bundle.getSerializable("adverts");
                List<CategoriesBean> categories = (List<CategoriesBean>) bundle.getSerializable("categories");
                List<ChosenBean> chosens = (List<ChosenBean>) bundle.getSerializable("chosens");

                setRollData(adverts);
                setSortData(categories);
                setChosenData(chosens);

                //延时关闭刷新动画
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stopLoading();
                        bookcity_view.setVisibility(View.VISIBLE);
                    }
                },500);
                break;
            case MSG_STOPLOADING:
                stopLoading();
                break;
        }
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        // The presenter must exist before initView runs, because initView's delayed task calls
        // initData on it.
        bookCityPresenter = new BookCityPresenter(this);

        initView();
    }

    private void initView() {
        // The spinner is shown before any data is requested, so the first load looks like a
        // refresh.
        startLoading();
        setTitle();
        setRollViewPager();
        setSortGridView();

        mySwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#5588FF"));
        mySwipeRefreshLayout.setOnRefreshListener(this);

        //数据延时加载
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                bookCityPresenter.initData(true);
            }
        },50);
    }

    private void setTitle() {
        etSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BookCityActivity.this,OnlineSearchActivity.class);
                startActivity(intent);
            }
        });
    }

    public void setRollViewPager(){
        //设置滚动栏高度
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The banner is as wide as the display and 40% as tall; a 1080-pixel-wide display gives
        // 1080 × 0.4 = 432 pixels.
        int width = manager.getDefaultDisplay().getWidth();
        int height = manager.getDefaultDisplay().getHeight();
        ViewGroup.LayoutParams params = mRollViewPager.getLayoutParams();
        params.width = width;
        params.height = (int) (width*0.4);
        mRollViewPager.setLayoutParams(params);

        // This list object is handed to the banner in setPages and is later cleared and refilled
        // in place by setRollData, so it must not be replaced by another list.
        mRollData = new ArrayList<>();
        CBViewHolderCreator holderCreator = new CBViewHolderCreator() {
            @Override
            public RollViewPagerAdapter createHolder() {
                return new RollViewPagerAdapter(BookCityActivity.this);
            }
        };

        mRollViewPager.setPages(holderCreator,mRollData);

        //设置生效图片和未生效图片
        mRollViewPager.setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused});
        mRollViewPager.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
        //设置翻页的效果
        mRollViewPager.getViewPager().setPageTransformer(true, new DefaultTransformer());
        mRollViewPager.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes mRollData directly, which relies on the banner's pages coming
                // from this same list.
                RollAdvertBean bean = mRollData.get(position);
                if(bean == null){
                    return;
                }

                // shareable is parsed as an integer. "1" opens WebViewActivity with the advert's
                // url and the whole bean as JSON. "0" and any other number do nothing, an empty
                // value is skipped, and non-numeric text makes Integer.valueOf throw
                // NumberFormatException from the click.
                String shareable = bean.getShareable();
                if(!TextUtils.isEmpty(shareable)){
                    int bool = Integer.valueOf(shareable);
                    String url = bean.getUrl();
                    switch (bool){
                        case 0:

                            break;
                        case 1:
                            Intent intent = new Intent(BookCityActivity.this,WebViewActivity.class);
                            intent.putExtra("url",url);
                            intent.putExtra("json",JSON.toJSONString(bean));
                            startActivity(intent);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    private void setSortGridView(){
        // Follows the same rule as the banner: setSortData refills this list in place and then
        // notifies the adapter built on it. Category clicks are passed to the presenter's
        // sortGridOnClick.
        mSortData = new ArrayList<>();
        mSortAdapter = new SortGridViewAdapter(BookCityActivity.this, mSortData, new ItemClickCallback<CategoriesBean>() {
            @Override
            public void onClick(View v, CategoriesBean data) {
                bookCityPresenter.sortGridOnClick(data);
            }
        });
        mSortGridView.setAdapter(mSortAdapter);
    }

    private void setChosenRecyclerView(RecyclerView recyclerView, List<BookInfo> mData)  {
        // The list is horizontal, so each chosen section scrolls sideways in one row; tapping a
        // book opens BookDetailActivity_New with the BookInfo as an extra.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new ChosenRecyclerViewAdapter(this,mData,
                new ItemClickCallback<BookInfo>() {
                    @Override
                    public void onClick(View v, BookInfo data) {
                        Intent intent = new Intent(BookCityActivity.this, BookDetailActivity_New.class);
                        intent.putExtra("BookInfo", data);
                        startActivity(intent);
                    }
                }));
    }

    private void setRecentUploadRecyclerView(MyGridView girdView, List<BookInfo> mData)  {
        // The adapter takes the grid's column count when it is built, so setGridview must set that
        // count first, as setChosenData does.
        girdView.setAdapter(new RecentUploadGridViewAdapter(this,mData,
                new ItemClickCallback<BookInfo>() {
                    @Override
                    public void onClick(View v, BookInfo data) {
                        Intent intent = new Intent(BookCityActivity.this, BookDetailActivity_New.class);
                        intent.putExtra("BookInfo", data);
                        startActivity(intent);
                    }
                }, girdView.getNumColumns()));
    }

    private void setRollData(List<RollAdvertBean> data){
        // The list is cleared and refilled in place because the banner holds this exact list;
        // notifyDataSetChanged then redraws its pages.
        mRollData.clear();
        mRollData.addAll(data);
        mRollViewPager.notifyDataSetChanged();
    }

    private void setSortData(List<CategoriesBean> data){
        mSortData.clear();
        mSortData.addAll(data);
        mSortAdapter.notifyDataSetChanged();
    }

    private void setChosenData(List<ChosenBean> data){
        // Every call rebuilds all sections from scratch, so a refresh replaces the sections
        // instead of appending to them.
        chosen_view.removeAllViews();

        LayoutInflater inflater = getLayoutInflater();
        List<BookInfo> mData;
        for(ChosenBean chosenBean : data){
            // Each section gets a divider line first; a ChosenBean whose show_mode is neither 0
            // nor 1 adds only that line.
            View line = inflater.inflate(R.layout.view_line, null );
            chosen_view.addView(line);

            final String name = chosenBean.getName();
            final int cid = chosenBean.getCid();
            int show_mode = chosenBean.getShow_mode();
            List<ChosenBean.DataBean> books = chosenBean.getBooks();
            // A fresh list is made for each section, since each adapter keeps the list it was
            // given.
            mData = new ArrayList<>();
            for(ChosenBean.DataBean dataBean : books){
                BookInfo bookInfo = new BookInfo(dataBean.getA(),dataBean.getB(),dataBean.getC(),dataBean.getD(),
                        dataBean.getE(),dataBean.getF(),dataBean.getG(),dataBean.getH(),dataBean.getI(),
                        dataBean.getJ(),dataBean.getK(),dataBean.getL(),dataBean.getM(),dataBean.getN(),
                        dataBean.getO(),dataBean.getP(),dataBean.getQ(),dataBean.getAttachtype());
                mData.add(bookInfo);
            }

            if(show_mode == 0){
                View chosen = inflater.inflate(R.layout.chosen_layout, null);
                TextView chosen_text = (TextView) chosen.findViewById(R.id.chosen_text);
                TextView chosen_more = (TextView) chosen.findViewById(R.id.chosen_more);
                RecyclerView chosen_recyclerview = (RecyclerView) chosen.findViewById(R.id.chosen_recyclerview);

                chosen_text.setText(name);
                // A cid of 0 hides the "more" link; any other cid wires the link to goToMoreByCid.
                if(cid == 0){
                    chosen_more.setVisibility(View.GONE);
                }else {
                    chosen_more.setVisibility(View.VISIBLE);
                    goToMoreByCid(chosen_more,cid);
                }
                setChosenRecyclerView(chosen_recyclerview,mData);
                chosen_view.addView(chosen);
            } else if(show_mode == 1){
                View recentupload = inflater.inflate(R.layout.recentupload_layout, null);
                TextView recentupload_text = (TextView) recentupload.findViewById(R.id.recentupload_text);
                TextView recentupload_more = (TextView) recentupload.findViewById(R.id.recentupload_more);
                MyGridView recentupload_gridview = (MyGridView) recentupload.findViewById(R.id.recentupload_gridview);

                recentupload_text.setText(name);
                if(cid == 0){
                    recentupload_more.setVisibility(View.GONE);
                }else {
                    recentupload_more.setVisibility(View.VISIBLE);
                    goToMoreByCid(recentupload_more,cid);
                }
                // This must run before setRecentUploadRecyclerView, which reads the column count
                // it sets.
                setGridview(recentupload_gridview,mData);
                setRecentUploadRecyclerView(recentupload_gridview,mData);
                chosen_view.addView(recentupload);
            }
        }
    }

    private void goToMoreByCid(TextView textView, final int cid) {
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The category is looked up in DaoUtils by cid as text. No match does nothing,
                    // areatype 0 opens the book list, and any other value shows the region dialog.
                    // Exceptions from the lookup or navigation are caught and printed.
                    CategoryInfo categoryInfo = DaoUtils.getCategoryInfo(String.valueOf(cid));
                    if(categoryInfo != null){
                        int type = categoryInfo.getAreatype();
                        CategoriesBean bean = new CategoriesBean();
                        bean.setSid(categoryInfo.getSid());
                        bean.setName(categoryInfo.getName());
                        bean.setType(type);

                        if(type == 0){
                            //跳转
                            toBookListActivity(bean);
                        }else {
                            showAreaRegionDialog(bean);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        bookCityPresenter.initData(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On API 21 and later the transparent status bar is set on the parent activity's window,
        // so this activity expects to run embedded in a parent; getParent() returns null
        // otherwise.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getParent().getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // The banner rolls only between onResume and the stopTurning call in onPause.
        mRollViewPager.startTurning(AUTO_ROLL_TIME);
    }

    @Override
    public void onPause() {
        super.onPause();
        mRollViewPager.stopTurning();
    }

    @Override
    public void startLoading() {
        //设置刷新进度条位置
        mySwipeRefreshLayout.setProgressViewOffset(false,0, ToolsUtil.dip2px(24));
        mySwipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void stopLoading() {
        mySwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void setData(List<RollAdvertBean> adverts, List<CategoriesBean> categories, List<ChosenBean> chosens) {
        // Views are not touched here; the data goes through the inherited handler and is applied
        // in handler(). The casts require each list implementation to be Serializable, as
        // ArrayList is.
        Message msg = Message.obtain();
        msg.what = MSG_SETDATA;
        Bundle bundle = new Bundle();
        bundle.putSerializable("adverts", (Serializable) adverts);
        bundle.putSerializable("categories", (Serializable) categories);
        bundle.putSerializable("chosens", (Serializable) chosens);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    private void setGridview(MyGridView gridView,List<BookInfo> mData){
        //动态设置最小且最适合的numColums
        int gridview_widtd = getWindowManager().getDefaultDisplay().getWidth() - ToolsUtil.dip2px(20);
        int cellWidth = ToolsUtil.dip2px(108);  //cell宽度
        int columnCountInRow = calculateColumnCountInRow(gridview_widtd, cellWidth, mData.size());

        // The grid gets at least three columns; a width that fits only 2 cells still gets 3.
        gridView.setNumColumns(columnCountInRow < 3 ? 3 : columnCountInRow);
    }

    /**
     * 计算每行最多能容纳的列数
     */
    private int calculateColumnCountInRow(int ct_width, int cellWidth, int count){
        // Integer division drops any partial cell, so 1020 / 324 gives 3 although about 3.1 cells
        // fit.
        return ct_width / cellWidth;
    }

    @Override
    public void toBookListActivity(CategoriesBean bean) {
        Intent intent = new Intent(BookCityActivity.this,BookListActivity.class);
        intent.putExtra("CategoriesBean",bean);
        startActivity(intent);
    }

    @Override
    public void showAreaRegionDialog(CategoriesBean bean) {
        new AreaRegionDialog(BookCityActivity.this).showDialog(bean,null);
    }

    @Override
    public void endLoading() {
        // Goes through the handler like setData, so stopping the spinner also happens in
        // handler().
        Message msg = Message.obtain();
        msg.what = MSG_STOPLOADING;
        handler.sendMessage(msg);
    }

    /**
     * Message ids read by handler(); they only need to differ from each other.
     */
    private final int MSG_SETDATA = 0;
    private final int MSG_STOPLOADING = 1;

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData event) {

    }

    @Bind(R.id.mySwipeRefreshLayout)
    MySwipeRefreshLayout mySwipeRefreshLayout;

    @Bind(R.id.bookcity_view)
    LinearLayout bookcity_view;

    @Bind(R.id.mRollViewPager)
    ConvenientBanner mRollViewPager;
    /**
     * Created in initContentView; every data load and category click goes through it.
     */
    private BookCityPresenter bookCityPresenter;
    private List<RollAdvertBean> mRollData;

    @Bind(R.id.mSortGridView)
    MyGridView mSortGridView;
    private SortGridViewAdapter mSortAdapter;
    private List<CategoriesBean> mSortData;

    @Bind(R.id.chosen_view)
    LinearLayout chosen_view;

    @Bind(R.id.title_left)
    ImageView titleLeft;
    @Bind(R.id.et_search)
    TextView etSearch;
    @Bind(R.id.title_right)
    TextView titleRight;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_bookcity;
    }

    /**
     * Orders ChosenBean sections by ascending show_mode; for example, modes 1, 0, 1 sort to 0, 1,
     * 1, and equal modes compare as 0.
     */
    public class SortComparator implements Comparator {
        public int compare(Object p1, Object p2) {
            ChosenBean p11 = (ChosenBean)p1;
            ChosenBean p22 = (ChosenBean)p2;
            if (p11.getShow_mode() < p22.getShow_mode()) {
                return -1;
            } else if (p11.getShow_mode() == p22.getShow_mode()) {
                return 0;
            } else if (p11.getShow_mode() > p22.getShow_mode()) {
                return 1;
            } else {
                return 0;
            }
        }
    }

}
