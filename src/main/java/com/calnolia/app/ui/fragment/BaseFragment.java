/*
 * Base class for fragments that inflate a layout, bind ButterKnife and receive EventBus events.
 * onCreateView inflates getLayoutView, binds, registers on EventBus, calls the subclass's
 * initContentView, then creates RxPermissions, and onDestroyView unbinds and unregisters. Messages
 * sent to the shared main-looper UIHandler are routed to the subclass's handler(Message).
 * askMultiplePermission reacts per permission: granted calls showData, and denied with rationale
 * shows the given text as a toast.
 */
package com.calnolia.app.ui.fragment;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.kennyc.view.MultiStateView;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.calnolia.app.interfaces.IHandler;
import com.calnolia.app.interfaces.UIHandler;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.base.bean.MData;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends Fragment {

    public View rootView;
    /**
     * Built on the main looper, so handler(Message) always runs on the UI thread.
     */
    protected UIHandler handler = new UIHandler(Looper.getMainLooper());
    protected boolean isNight = false;
    public RxPermissions rxPermissions;
    protected abstract int getLayoutView();

    protected abstract void initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void handler(Message msg);
    public void showData(){};

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        setHandler();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutView(), container, false);
        ButterKnife.bind(this, rootView);
        // Registration here is paired with unregister in onDestroyView, so each view lifetime
        // registers exactly once.
        EventBus.getDefault().register(this);
        initContentView(inflater, container, savedInstanceState);
        // Created after initContentView, so calling askMultiplePermission from initContentView
        // would hit a null rxPermissions.
        rxPermissions = new RxPermissions(getActivity());
        return rootView;
    }

    private void setHandler() {
        handler.setHandler(new IHandler() {

            @Override
            public void handleMessage(Message msg) {
                BaseFragment.this.handler(msg);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData mData) {

    }
    public void  askMultiplePermission( final String titpString,String ... permissionNames) {

        // requestEach emits one result per name, so showData can run several times for several
        // granted permissions. Permissions denied without a rationale produce no reaction.
        rxPermissions.requestEach(permissionNames)
                .subscribe(new Consumer<Permission>(){
                        @Override
                public void accept(Permission permission) throws Exception {
                if (permission.granted) {
                    showData();
                } else if (permission.shouldShowRequestPermissionRationale){
                    showTitp(titpString);
                }

            }});
    }
    public void showTitp(String msg){
        ToastUtil.showShort(getActivity(), msg);
    }

    /**
     * Each of these state setters ignores a null view instead of throwing.
     */
    public void showError(MultiStateView multiStateView){
        if(multiStateView!=null)
            multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);

    }
    public void showEmpty(MultiStateView multiStateView){
        if(multiStateView!=null)
            multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
    }
    public void showLoding(MultiStateView multiStateView){
        if(multiStateView!=null)
            multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
    }
    public void showComp(MultiStateView multiStateView){
        if(multiStateView!=null)
            multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
    }


}
