/*
 * Drives a bottom tab bar of six NavigationButtons, each tied to a Fragment class shown in a host
 * container. The host must call setup first to supply the context, FragmentManager, container id
 * and reselect listener. setup then removes fragments the manager already holds and selects the
 * city tab. A click goes through onClick to doSelect, which tracks the selected button in
 * mCurrentNavButton. doTabChanged then detaches the old tab's fragment and attaches or creates the
 * new one. Selecting the current tab again fires the reselect listener instead of switching.
 */
package com.calnolia.app.ui.nav;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.calnolia.app.R;
import com.calnolia.app.ui.tabs.AdvisoryFragment;
import com.calnolia.app.ui.tabs.AiFragment;
import com.calnolia.app.ui.tabs.BlogFragment;
import com.calnolia.app.ui.tabs.HomeFragment_New;
import com.calnolia.app.ui.tabs.MeFragment;
import com.calnolia.app.ui.tabs.MoreFragment;
import com.calnolia.app.utils.OpenAppUtil;
import com.calnolia.base.utils.MMKVUtils;

import java.util.List;

/**
 * 首页底部导航 Fragment
 */
public class NavFragment extends BaseFragment implements View.OnClickListener {
    /**
     * These four fields are assigned only in setup; before that, any selection would hit a null
     * mFragmentManager.
     */
    private FragmentManager mFragmentManager;
    private Context mContext;
    private OnNavigationReselectListener mOnNavigationReselectListener;
    private int mContainerId;

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        // Each button gets a drawable, a string and a Fragment class; doTabChanged later
        // instantiates the tab fragment by name from getClx.
        mNavCity.init(R.drawable.navigation_bookcity_selector, R.string.bookcity, HomeFragment_New.class);
        mNavMe.init(R.drawable.navigation_user_selector, R.string.locality, MeFragment.class);
        mNavBlog.init(R.drawable.navigation_blog_selector, R.string.blog, BlogFragment.class);
        mNavAi.init(R.drawable.navigation_blog_selector, R.string.ai, AiFragment.class);
        mNavAdvisory.init(R.drawable.navigation_advisory_selector, R.string.advisory, AdvisoryFragment.class);
        mNavMore.init(R.drawable.navigation_more_selector, R.string.me, MoreFragment.class);
        // A flag read as 0, including the default when the key is absent, hides the tab, and any
        // other value shows it. The stored value must be an Integer for this cast.
        if (((Integer) MMKVUtils.get("enable_chat", 0)) == 0) {
            mNavAdvisory.setVisibility(View.GONE);
        } else {
            mNavAdvisory.setVisibility(View.VISIBLE);
        }
        if (((Integer) MMKVUtils.get("ENABLE_BLOG", 0)) == 0) {
            mNavBlog.setVisibility(View.GONE);
        } else {
            mNavBlog.setVisibility(View.VISIBLE);
        }
        if (((Integer) MMKVUtils.get("enable_ai", 0)) == 0) {
            mNavAi.setVisibility(View.GONE);
        } else {
            mNavAi.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_nav;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public void onClick(View v) {
        if (v instanceof NavigationButton) {
            NavigationButton nav = (NavigationButton) v;
            // The advisory tab first tries to open an external app, and only when openPackage
            // returns false does it switch to the in-app tab.
            if (R.id.nav_item_advisory == nav.getId()) {
                if (!OpenAppUtil.openPackage(mContext, "com.calnolia.zzchatroom")) {
                    doSelect(nav);
                }
            } else {
                doSelect(nav);
            }
        }

    }

    public void setup(Context context, FragmentManager fragmentManager, int contentId, OnNavigationReselectListener listener) {
        this.mContext = context;
        this.mFragmentManager = fragmentManager;
        this.mContainerId = contentId;
        this.mOnNavigationReselectListener = listener;
        // Stale fragments are removed before the first selection so they do not overlap the tab
        // fragment added next.
        clearOldFragment();
        doSelect(mNavCity);
    }

    /**
     * Switches to the mNavMe tab; the null check skips the call when the views are not bound.
     */
    public void select(int position) {
        NavigationButton nav = mNavMe;
        if (nav != null) doSelect(nav);
    }

    /**
     * 在第一次运行的时候，先清空之前界面的Fragment
     */
    private void clearOldFragment() {
        FragmentTransaction trans = mFragmentManager.beginTransaction();
        boolean doCommit = false;
        List<Fragment> fragments = mFragmentManager.getFragments();
        // This fragment lives in the same manager, so it is skipped. commitNow runs only if
        // something was removed and finishes synchronously, before doSelect queues its own
        // transaction.
        if (trans != null && fragments != null && fragments.size() != 0) {
            for (Fragment fragment : fragments) {
                if (fragment == this || fragment == null)
                    continue;
                trans.remove(fragment);
                doCommit = true;
            }
            if (doCommit)
                trans.commitNow();
        }
    }

    /**
     * 做tab的选择
     *
     * @param newNavButton 新的Button
     */
    private void doSelect(NavigationButton newNavButton) {
        // Example: with city selected, a click on me deselects city, selects me and swaps
        // fragments; a second click on me only calls onReselect.
        NavigationButton oldNavButton = null;
        if (this.mCurrentNavButton != null) {
            oldNavButton = this.mCurrentNavButton;
            if (oldNavButton == newNavButton) { //判定新选中的和上个选中的是不是同一个
                onReselect(oldNavButton); //是就执行重复选择回调
                return;
            }
            oldNavButton.setSelected(false); //设置没选中
        }
        newNavButton.setSelected(true); //设置新的为选中状态
        doTabChanged(oldNavButton, newNavButton); //切换
        this.mCurrentNavButton = newNavButton; //保存
    }

    /**
     * 切换并提交Fragment
     *
     * @param oldNavButton 老的
     * @param newNavButton 新的
     */
    private void doTabChanged(NavigationButton oldNavButton, NavigationButton newNavButton) {
        // Detach keeps the old fragment instance in the manager while tearing down its view, so
        // attach can reuse it later without building a new one.
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        if (oldNavButton != null) {
            if (oldNavButton.getFragment() != null) { //不为空，就先detach
                ft.detach(oldNavButton.getFragment());
            }
        }
        if (newNavButton != null) { //不为空再做判定
            // The fragment is created lazily on first selection, added under the button's tag and
            // cached on the button for later attach calls.
            if (newNavButton.getFragment() == null) { //为空，说明没有，那就直接添加
                //新建
                Fragment fragment = Fragment.instantiate(mContext,
                        newNavButton.getClx().getName(), null);
                //添加
                ft.add(mContainerId, fragment, newNavButton.getTag());
                //保存
                newNavButton.setFragment(fragment);
            } else {
                //之前创建过，直接attach
                ft.attach(newNavButton.getFragment());
            }
        }
        // commit is asynchronous; the detach and attach run when the manager next executes pending
        // transactions.
        ft.commit();
    }


    /**
     * 再次点击调用
     */
    private void onReselect(NavigationButton navigationButton) {
        // With no listener set, a reselect is silently ignored.
        OnNavigationReselectListener listener = mOnNavigationReselectListener;
        if (listener != null) {
            listener.onReselect(navigationButton);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Package-private so the generated ViewBinder can assign them; they are null after unbind.
     */
    NavigationButton mNavCity;
    NavigationButton mNavMe;
    NavigationButton mNavAdvisory;
    NavigationButton mNavMore;
    NavigationButton mNavBlog;
    NavigationButton mNavAi;

    /**
     * 当前的tab
     */
    private NavigationButton mCurrentNavButton;

    /**
     * Callback for a click on the tab that is already selected.
     */
    public interface OnNavigationReselectListener {
        void onReselect(NavigationButton navigationButton);
    }

}
