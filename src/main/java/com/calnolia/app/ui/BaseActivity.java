package com.calnolia.app.ui;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.kennyc.view.MultiStateView;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.calnolia.app.interfaces.IHandler;
import com.calnolia.app.interfaces.UIHandler;
import com.calnolia.base.bean.MData;
import com.calnolia.base.utils.ToastUtil;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base activity. It sets getLayoutView() as the content, binds ButterKnife, registers with
 * EventBus and routes main-looper messages to handler(Message), then calls initContentView.
 * Registration is undone in onDestroy; the views stay bound, as subclasses use them after
 * super.onDestroy().
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected UIHandler handler = new UIHandler(Looper.getMainLooper());
    public RxPermissions rxPermissions;

    protected abstract int getLayoutView();

    protected abstract void initContentView(Bundle savedInstanceState);

    protected abstract void handler(Message msg);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler bridge is set before the content, so messages sent during initContentView
        // already reach the subclass.
        handler.setHandler(new IHandler() {
            @Override
            public void handleMessage(Message msg) {
                BaseActivity.this.handler(msg);
            }
        });
        setContentView(getLayoutView());
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        rxPermissions = new RxPermissions(this);
        initContentView(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Events of the base MData type. Subclasses override this to receive them; it also gives
     * EventBus the @Subscribe method it requires of every registered object.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData mData) {

    }

    /**
     * Hooks of a screen with a navigation bar, which the shelf lists (DownloadCompletesFragment,
     * CollectBookListFragment) hide while their edit bar R.id.pop is up: MainActivity hides its
     * own; MyLocalActivity has none to hide.
     */
    public void setNavBarHide() {
    }

    public void setNavBarShow() {
    }

    /**
     * Hook for the screens that show the global web dialog; BaseLoadWebActivity sets its
     * callbacks here.
     */
    protected void initGlobalWeb() {
    }

    /**
     * Results arrive one per permission. showData runs once for each granted permission. A denial
     * that still allows a rationale shows titpString. A permanent denial shows nothing.
     */
    public void askMultiplePermission(final String titpString, String... permissionNames) {
        rxPermissions.requestEach(permissionNames)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            showData();
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            showTitp(titpString);
                        }
                    }
                });
    }

    public void showData() {
    }

    public void showTitp(String msg) {
        ToastUtil.showShort(this, msg);
    }

    /**
     * All four state helpers do nothing when the view is null; each shows the view, which the
     * search screens hide while their history is up.
     */
    public void showError(MultiStateView multiStateView) {
        if (multiStateView != null) {
            multiStateView.setVisibility(View.VISIBLE);
            multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
        }
    }

    public void showEmpty(MultiStateView multiStateView) {
        if (multiStateView != null) {
            multiStateView.setVisibility(View.VISIBLE);
            multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
        }
    }

    public void showLoding(MultiStateView multiStateView) {
        if (multiStateView != null) {
            multiStateView.setVisibility(View.VISIBLE);
            multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        }
    }

    public void showComp(MultiStateView multiStateView) {
        if (multiStateView != null) {
            multiStateView.setVisibility(View.VISIBLE);
            multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
        }
    }
}
