/*
 * Hosts a three-page screen: a segmented tab bar above a ViewPager, plus search, refresh and
 * clean-all icons whose visibility depends on the selected page. Setup is deferred until the
 * fragment is first visible, when the presenter and pager adapter are built and the tab bar and
 * pager are wired to follow each other. Both selection paths run tabTextSelect to swap the icons.
 * The icons' actions are posted as MData events on the default EventBus, and animStart keeps the
 * refresh spin and its event from repeating.
 */
package com.calnolia.app.ui.tabs;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.listener.OnTabSelectListener;
import com.calnolia.app.R;
import com.calnolia.app.base.LazyFragment;
import com.calnolia.app.interfaces.NoDoubleClickListener;
import com.calnolia.app.interfaces.OnTabReselectListener;
import com.calnolia.app.presenter.MyLocalPresenter;
import com.calnolia.app.ui.BookLocalSearchActivity;
import com.calnolia.app.ui.MainActivity;
import com.calnolia.app.ui.adapter.LocalPagerAdapter;
import com.calnolia.app.ui.view.MyLocalView;
import com.calnolia.app.view.FixedScroller;
import com.calnolia.base.bean.MData;
import com.calnolia.base.db.DaoUtils;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.flycotablayout.widget.SkinSegmentTabLayout;

public class MeFragment extends LazyFragment implements OnTabReselectListener, MyLocalView{

    // Views are bound by MeFragment$$ViewBinder
    ImageView ivLocalSearch;
    ViewPager mViewPager;
    ImageView ivRefresh;
    ImageView ivCleanAll;
    SkinSegmentTabLayout tabLayoutTitle;

    /**
     * One title per page, indexed like the positions handled in tabTextSelect (0, 1, 2).
     */
    private String[] pagerTitle = {"已下载", "云收藏", "云盘"};
    private LocalPagerAdapter mPagerAdapter;
    private MyLocalPresenter presenter;
    private Context mContext;

    /**
     * True while the refresh icon spins; set only in startAnmi, cleared only in stopAnmi, and
     * refresh does nothing while it is set.
     */
    private boolean animStart = false;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_mylocal;
    }

    @Override
    protected void onFragmentFirstVisible() {
        // initVariable must run first because it creates mPagerAdapter, which would otherwise
        // still be null when passed to setAdapter.
        initVariable();
        setViewPagerScrollSpeed();
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(0);
        mViewPager.addOnPageChangeListener(new myOnPageChangeListener());
        ivLocalSearch.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                MData data = new MData();
                data.type = 158;
                EventBus.getDefault().post(data);

                Intent intent = new Intent(mContext, BookLocalSearchActivity.class);
                startActivity(intent);
            }
        });
    }
    // Swap the ViewPager's private scroller for a FixedScroller via reflection
    private void setViewPagerScrollSpeed() {
        try {
            // Looks up ViewPager's private mScroller field by name; if it is missing or cannot be
            // set, the exception is swallowed and the pager keeps its default scroller.
            Field sField = ViewPager.class.getDeclaredField("mScroller");
            sField.setAccessible(true);
            FixedScroller sScroller = new FixedScroller(mViewPager.getContext());
            sField.set(mViewPager, sScroller);

        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
    }
    @Override
    protected void initView(View view) {

    }

    private void initVariable() {

        presenter = new MyLocalPresenter(this);
        // The adapter is built from the presenter's category and fragment lists, so the presenter
        // must exist before this line.
        mPagerAdapter = new LocalPagerAdapter(getChildFragmentManager(), presenter.getCategoryList(), presenter.getmFragmentList());
        tabLayoutTitle.setTabData(pagerTitle);
        tabLayoutTitle.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tapping a tab updates the icons, then moves the pager; if the page changes, the
                // pager's listener syncs the tab bar back to the same position.
                tabTextSelect(position);
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }
    @Override
    public void onTabReselect() {

    }
    public class myOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Swiping reaches here without going through the tab bar, so both the icons and the
            // selected tab are updated to match the new page.
            tabTextSelect(position);
            tabLayoutTitle.setCurrentTab(position);
            mViewPager.setCurrentItem(position);
            // A visible pop layout in the host activity is closed on any page change; the cast
            // below assumes the host is a MainActivity whenever that layout is showing.
            final LinearLayout pop = (LinearLayout) getActivity().findViewById(R.id.pop);
            if (pop != null && pop.getVisibility() == View.VISIBLE) {
                pop.setVisibility(View.GONE);
                ((MainActivity) getActivity()).setNavBarShow();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
    void refresh() {//刷新云收藏
        // Example: the first tap on page 1 spins the icon and posts one type-155 event; further
        // taps do nothing until a switch to page 0 or 2 clears animStart.
        if(!animStart){
            startAnmi();
            MData data = new MData();
            data.type = 155;
            EventBus.getDefault().post(data);
        }


    }
    void cleanAll() {
        // With no stored user info the tap is ignored and no event is posted.
        if (DaoUtils.getUserinf() != null) {
            MData data = new MData();
            data.type = 77;
            EventBus.getDefault().post(data);
        }

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData obj) {

    }
    private void tabTextSelect(int position) {
        // On page 0 refresh is INVISIBLE, not GONE, so its slot keeps its space; moving to page 0
        // or 2 also stops the spin, and positions outside 0–2 leave the icons unchanged.
        switch (position) {
            case 0:
                ivRefresh.setVisibility(View.INVISIBLE);
                ivCleanAll.setVisibility(View.GONE);
                ivLocalSearch.setVisibility(View.VISIBLE);
                stopAnmi();
                break;
            case 1:
                ivRefresh.setVisibility(View.VISIBLE);
                ivCleanAll.setVisibility(View.GONE);
                ivLocalSearch.setVisibility(View.INVISIBLE);
                break;
            case 2:
                ivRefresh.setVisibility(View.GONE);
                ivCleanAll.setVisibility(View.VISIBLE);
                ivLocalSearch.setVisibility(View.INVISIBLE);
                stopAnmi();
                break;
        }
    }
    private void startAnmi() {
        Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.rotating_anim);
        ivRefresh.setAnimation(operatingAnim);
        ivRefresh.startAnimation(operatingAnim);
        animStart = true;
    }

    @Override
    protected void handler(Message msg) {

    }

    @Override
    protected void onFragmentPause() {

    }

    public void stopAnmi() {
        // Repeated calls while not spinning change nothing; being public, it also lets other code
        // end the spin.
        if (animStart) {
            animStart = false;
            ivRefresh.clearAnimation();
        }
    }
}
