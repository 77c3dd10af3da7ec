/*
 * Shows a three-page ViewPager of local content and keeps the tab labels and the refresh and
 * clean-all icons in step with the selected page. initContentView builds the presenter and pager
 * adapter, then wires the adapter, the tab click listeners and the page-change listener. Other
 * parts of the app are told about events through EventBus MData posts whose numeric type depends
 * on the trigger: resume, page change, refresh or clean-all. The animStart flag is shared by
 * refresh, startAnmi and stopAnmi, so refresh cannot post again while the icon is rotating.
 */
package com.calnolia.app.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import androidx.viewpager.widget.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.calnolia.app.R;
import com.calnolia.base.bean.MData;
import com.calnolia.app.presenter.MyLocalPresenter;
import com.calnolia.app.ui.adapter.LocalPagerAdapter;
import com.calnolia.app.ui.view.MyLocalView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyLocalActivity extends BaseActivity implements MyLocalView {

    /**
     * The ViewBinder's bind fills these package-private fields and its unbind sets them back to
     * null. They are valid only between those two calls.
     */
    @Bind(R.id.iv_local_search)
    ImageView ivLocalSearch;

    @Bind(R.id.vp_category_content)
    ViewPager mViewPager;

    @Bind(R.id.tv_collect_tab)
    TextView tvCollectTab;

    @Bind(R.id.tv_readhistory_tab)
    TextView tvReadhistoryTab;

    @Bind(R.id.tv_down_tab)
    TextView tvDownTab;

    @Bind(R.id.iv_refresh)
    ImageView ivRefresh;

    @Bind(R.id.iv_clean_all)
    ImageView ivCleanAll;

    /**
     * Built once in initVariable from the presenter's category and fragment lists, then handed to
     * mViewPager in initView.
     */
    private LocalPagerAdapter mPagerAdapter;
    private MyLocalPresenter presenter;
    /**
     * Set true in onAnimationStart, once the rotation is actually running. It is cleared only by
     * stopAnmi, and while it is true refresh ignores clicks.
     */
    private boolean animStart         = false;

    @Override
    protected void initContentView(Bundle bundle) {
        // initVariable must run first, because initView passes mPagerAdapter to setAdapter.
        // Reversing the calls would give the pager a null adapter.
        initVariable();
        initView();
    }

    private void initView() {
        mViewPager.setAdapter(mPagerAdapter);
        // Tab-to-page mapping is tvDownTab 0, tvReadhistoryTab 1 and tvCollectTab 2. It must match
        // the cases in tabTextColor.
        tvDownTab.setOnClickListener(new txtListener(0));
        tvReadhistoryTab.setOnClickListener(new txtListener(1));
        tvCollectTab.setOnClickListener(new txtListener(2));
        mViewPager.setCurrentItem(0);
        // The page listener is attached after page 0 is selected, so the initial selection posts
        // no type 109 event. The next line styles the tabs directly instead.
        mViewPager.setOnPageChangeListener(new myOnPageChangeListener());
        tabTextColor(mViewPager.getCurrentItem());

    }


    @Override
    protected int getLayoutView() {
        return R.layout.activity_mylocal_screen;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Posts an MData of type 185 with no payload on every resume, including the first one
        // after creation.
        MData<String> mData = new MData<String>();
        mData.type = 185;
        EventBus.getDefault().post(mData);
    }

    /**
     * 初始化变量
     */
    private void initVariable() {
        presenter = new MyLocalPresenter(this);
        // Both lists come from the same presenter instance, so the adapter's titles and fragments
        // stay paired by index.
        mPagerAdapter = new LocalPagerAdapter(getSupportFragmentManager(), presenter.getCategoryList(),
                presenter.getmFragmentList());
    }


    @Override
    protected void handler(Message msg) {
        int what = msg.what;
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData mdata) {
        int type = mdata.type;
    }


    @OnClick(R.id.iv_clean_all)
    void cleanAll() {
        MData<String> mData = new MData<String>();
        mData.type = 76;
        EventBus.getDefault().post(mData);
    }

    @OnClick(R.id.iv_local_search)
    void toSearchActivity() {
        Intent intent = new Intent(MyLocalActivity.this, BookLocalSearchActivity.class);
        startActivity(intent);
    }

    /**
     * Each instance remembers one page index. A tap moves the pager there, which fires
     * onPageSelected when the page actually changes.
     */
    public class txtListener implements View.OnClickListener {

        private int index = 0;

        public txtListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            mViewPager.setCurrentItem(index);
        }

    }


    @OnClick(R.id.iv_refresh)
    void refresh() {
        // For example, a first tap starts the rotation and posts type 155. Later taps do nothing
        // until stopAnmi clears animStart, which happens when page 0 or 1 is selected.
        if (!animStart) {
            startAnmi();
            MData<String> mData = new MData<String>();
            mData.type = 155;
            EventBus.getDefault().post(mData);
        }

    }

    public class myOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Runs for swipes and for tab taps alike. It restyles the tabs and posts type 109 on every
         * page change.
         */
        @Override
        public void onPageSelected(int position) {
            tabTextColor(position);
            MData<String> mdata = new MData<String>();
            mdata.type = 109;
            EventBus.getDefault().post(mdata);
        }

    }

    private void tabTextColor(int position) {

        Resources.Theme theme = getTheme();
        TypedValue localBookSelectedColor = new TypedValue();
        // With resolveRefs true, resourceId holds the color resource the attribute points to. Both
        // attributes must therefore reference color resources for getColor to succeed.
        theme.resolveAttribute(R.attr.my_local_tab_selected, localBookSelectedColor, true);
        TypedValue localBookNotSelectedColor = new TypedValue();
        theme.resolveAttribute(R.attr.my_local_tab_not_selected, localBookNotSelectedColor, true);
        Typeface boldTypeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
        Typeface plainTypeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
        // INVISIBLE keeps the refresh icon's space on page 0, while GONE removes a view from
        // layout. Pages 0 and 1 stop the rotation, but page 2 leaves it running. Any other
        // position changes nothing.
        switch (position) {
            case 0:

                tvCollectTab.setTextColor(getResources().getColor(localBookNotSelectedColor.resourceId));
                tvReadhistoryTab.setTextColor(getResources().getColor(localBookNotSelectedColor.resourceId));
                tvDownTab.setTextColor(getResources().getColor(localBookSelectedColor.resourceId));
                tvCollectTab.setTypeface(plainTypeface);
                tvReadhistoryTab.setTypeface(plainTypeface);
                tvDownTab.setTypeface(boldTypeface);
                ivRefresh.setVisibility(View.INVISIBLE);
                ivCleanAll.setVisibility(View.GONE);
                stopAnmi();
                break;
            case 1:
                tvCollectTab.setTextColor(getResources().getColor(localBookNotSelectedColor.resourceId));
                tvReadhistoryTab.setTextColor(getResources().getColor(localBookSelectedColor.resourceId));
                tvDownTab.setTextColor(getResources().getColor(localBookNotSelectedColor.resourceId));
                tvCollectTab.setTypeface(plainTypeface);
                tvReadhistoryTab.setTypeface(boldTypeface);
                tvDownTab.setTypeface(plainTypeface);
                ivRefresh.setVisibility(View.GONE);
                ivCleanAll.setVisibility(View.VISIBLE);
                stopAnmi();
                break;
            case 2:
                tvCollectTab.setTextColor(getResources().getColor(localBookSelectedColor.resourceId));
                tvReadhistoryTab.setTextColor(getResources().getColor(localBookNotSelectedColor.resourceId));
                tvDownTab.setTextColor(getResources().getColor(localBookNotSelectedColor.resourceId));
                tvCollectTab.setTypeface(boldTypeface);
                tvReadhistoryTab.setTypeface(plainTypeface);
                tvDownTab.setTypeface(plainTypeface);
                ivRefresh.setVisibility(View.VISIBLE);
                ivCleanAll.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void startAnmi() {

        // A fresh animation is loaded on each refresh. setAnimation and startAnimation both attach
        // it to ivRefresh.
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotating_anim);
        ivRefresh.setAnimation(operatingAnim);
        ivRefresh.startAnimation(operatingAnim);
        operatingAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                animStart = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
    }

    /**
     * This is public, and it is safe to call repeatedly: it clears the animation only when
     * animStart is true.
     */
    public void stopAnmi() {
        if (animStart) {
            animStart = false;
            ivRefresh.clearAnimation();
        }
    }

}
