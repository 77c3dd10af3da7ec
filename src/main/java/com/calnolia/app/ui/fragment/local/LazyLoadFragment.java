/*
 * Base fragment that defers data loading until its view exists and the ViewPager visibility hint
 * is true. onCreateView inflates the layout id from setContentView, binds ButterKnife, registers
 * with EventBus and calls initView. Both onCreateView and setUserVisibleHint then go through
 * isCanLoadData, which calls lazyLoad when the fragment is visible, or stopLoad when it is hidden
 * after a load. StatService page start and end are sent only while the fragment is both visible
 * and resumed.
 */
package com.calnolia.app.ui.fragment.local;

import android.content.res.Resources;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.calnolia.app.app.AppContext;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.entity.NightModeInfo;

import org.greenrobot.eventbus.EventBus;

/**
 * 懒加载
 */
public abstract class LazyLoadFragment extends Fragment {

    /**
     * Built from the class literal, so every subclass logs under the base class name rather than
     * its own.
     */
    protected final  String TAG = LazyLoadFragment.class.getSimpleName();

    /**
     * 界面是否初始化完成
     */
    protected boolean isInit = false;

    /**
     * 数据是否加载完成
     */
    protected boolean isLoad = false;

    protected boolean isNight = false;

    public Resources.Theme theme = null;


    private View rootView;

    /**
     * 控制生命周期事件
     */
    private boolean isResume = false;

    /**
     * True from a visible hint until the next hidden hint; the end events are sent only while it
     * is set, so each end follows a start.
     */
    private boolean hasStarted = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        initTheme(); //初始化主题

        rootView = inflater.inflate(setContentView(), container, false);
        EventBus.getDefault().register(this);
        ButterKnife.bind(this, rootView);
        //标志位 标志已经初始化完成
        isInit = true;
        initView();
        // Runs after isInit is set, so a visible hint that arrived before the view existed still
        // triggers lazyLoad here.
        isCanLoadData();

        return rootView;
    }

    /**
     * 如果是与ViewPager一起使用，调用的是setUserVisibleHint
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Super runs first so that getUserVisibleHint inside isCanLoadData sees the new value.
        super.setUserVisibleHint(isVisibleToUser);
        /**visible 的时候去请求数据**/
        isCanLoadData();

        if(isVisibleToUser)
        {
            hasStarted = true;
            // Before the first onResume only hasStarted is set, and onResume sends the start
            // instead.
            if(isResume){

                StatService.onPageStart(getActivity(),getClass().getSimpleName());
            }
        }
        else if(hasStarted){

            hasStarted = false;
            StatService.onPageEnd(getActivity(),getClass().getSimpleName());
        }


    }

    /**
     * 是否可以加载数据
     * 可以加载数据的条件：
     * 1.视图已经初始化
     * 2.视图对用户可见
     */
    private void isCanLoadData() {
        if (!isInit) {
            return;
        }
        // lazyLoad runs on every visible call, not only the first; isLoad only decides whether a
        // hidden call reaches stopLoad. Example: visible, hidden, visible gives lazyLoad,
        // stopLoad, lazyLoad.
        if (getUserVisibleHint()) {
            lazyLoad();
            isLoad = true;

        } else {
            if (isLoad) {
                stopLoad();
            }
        }
    }

    /**
     * 初始化View
     */
    protected abstract void initView();

    /**
     * 设置显示View
     */
    protected abstract int setContentView();

    public abstract void onEventMainThread(MData data);
    /**
     * 获取根View
     */
    protected View getContentView() {
        return rootView;
    }

    /**
     * 获取根View
     */
    protected <T extends View> T findViewById(int id) {
        // Only valid after onCreateView has set rootView; the cast is unchecked, so the caller's
        // target type must match the view.
        return (T) getContentView().findViewById(id);
    }

    /**
     * 加载页面数据
     */
    protected abstract void lazyLoad();

    /**
     * 当视图已经对用户不可见并且加载过数据，如果需要在切换到其他页面时停止加载数据，可以覆写此方法
     */
    protected void stopLoad() {
    }


    @Override
    public void onResume() {
        super.onResume();
        initTheme();
        // onPause leaves hasStarted set, so resuming a page that is still visible sends a new
        // start.
        if(!isResume && hasStarted) {

            StatService.onPageStart(getActivity(),getClass().getSimpleName());
        }
        isResume =true;
    }


    @Override
    public void onPause() {
        super.onPause();

        if(hasStarted) {

            StatService.onPageEnd(getActivity(), getClass().getSimpleName());
        }

        isResume = false;

    }

    protected  void  initTheme(){
        theme = getActivity().getTheme();
        AppContext appContext = AppContext.getInstance();
        // Reads only the first NightModeInfo row; with no row, isNight keeps its previous value.
        NightModeInfo nightMode = appContext.getDaoSession().queryBuilder(NightModeInfo.class).limit(1).offset(0).unique();

        if(nightMode != null){

            isNight = nightMode.getNightMode().equals("true");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 视图销毁，重置标志位
        isInit = false;
        // Clearing isLoad keeps a hidden hint on the next view from calling stopLoad before that
        // view has loaded anything.
        isLoad = false;
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }

    protected void showToast(String msg){

        if (!TextUtils.isEmpty(msg)) {

            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }



}
