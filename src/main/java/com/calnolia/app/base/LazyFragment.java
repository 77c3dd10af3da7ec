/*
 * Base fragment that merges Android's visibility signals (user-visible hint, hidden state, and
 * resume or pause) into one visible flag. Subclasses get onFragmentFirstVisible once, and
 * onFragmentResume or onFragmentPause only on real changes. Each created view is bound with
 * ButterKnife and registered on EventBus, and both are undone in onDestroyView. Messages sent to
 * handler reach the subclass's handler(Message). The permission helpers ask through dialogs,
 * runtime requests or the settings screen, and report success through showDate and failure through
 * showPermissionError.
 */
package com.calnolia.app.base;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.kennyc.view.MultiStateView;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.calnolia.app.R;
import com.calnolia.app.interfaces.IHandler;
import com.calnolia.app.interfaces.UIHandler;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.base.bean.MData;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class LazyFragment extends Fragment {

    public RxPermissions rxPermissions;
    /**
     * Created with the main looper. setHandler makes its messages go to handler(Message) each time
     * a view is created.
     */
    protected UIHandler handler = new UIHandler(Looper.getMainLooper());
    protected boolean isNight = false;
    protected View rootView = null;
    /**
     * Until onCreateView finishes, visibility hints are recorded but not dispatched.
     */
    boolean isViewCreate = false;
    /**
     * The last state passed to dispatchUserVisibleHint, used to ignore repeated signals.
     */
    boolean currentVisibleState = false;

    public abstract int getLayoutRes();

    /**
     * 初始化view
     */
    protected abstract void initView(View view);

    /**
     * Message 附加的 what 数据
     */
    protected abstract void handler(Message msg);


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHandler();
        // The view is inflated only once and reused when the view is created again, so initView
        // must cope with running on a view that is already set up.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutRes(), container, false);
        }
        ButterKnife.bind(this, rootView);
        // This registration pairs with the unregistration in onDestroyView; registering the same
        // object twice without it would make EventBus throw.
        EventBus.getDefault().register(this);
        rxPermissions = new RxPermissions(getActivity());
        initView(rootView);
        isViewCreate = true;
        // 初始化的时候去加载数据
        if (!isHidden() && getUserVisibleHint()) {
            dispatchUserVisibleHint(true);
        }
        return rootView;
    }

    private void setHandler() {
        handler.setHandler(new IHandler() {
            @Override
            public void handleMessage(Message msg) {
                handler(msg);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (!isViewCreate) {
            return;
        }
        if (isVisibleToUser && !currentVisibleState) {
            dispatchUserVisibleHint(true);
        } else if (!isVisibleToUser && currentVisibleState) {
            dispatchUserVisibleHint(false);
        }
    }

    boolean mIsFirstVisible = true;

    /**
     * Trace: the first show calls onFragmentFirstVisible and then onFragmentResume. A hide calls
     * onFragmentPause. Showing again calls only onFragmentResume. A second show with no hide in
     * between does nothing.
     */
    protected void dispatchUserVisibleHint(boolean visible) {
        if (visible == currentVisibleState) {
            return;
        }
        currentVisibleState = visible;

        if (visible) {
            if (mIsFirstVisible) {
                mIsFirstVisible = false;
                onFragmentFirstVisible();
            }
            onFragmentResume();
        } else {
            onFragmentPause();
        }
    }

    protected void onFragmentFirstVisible() {
    }

    protected void onFragmentResume() {

    }

    protected abstract void onFragmentPause();


    public void onResume() {
        super.onResume();
        // The first appearance is left to onCreateView. Later resumes re-show a fragment that is
        // not hidden, is marked visible to the user, and was paused.
        if (!mIsFirstVisible && !isHidden() && !currentVisibleState && getUserVisibleHint()) {
            dispatchUserVisibleHint(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // The hidden state is applied directly, without checking the user-visible hint.
        if (hidden) {
            dispatchUserVisibleHint(false);
        } else {
            dispatchUserVisibleHint(true);
        }
    }

    public void onPause() {
        super.onPause();
        // A pause is dispatched only when the fragment was actually visible to the user.
        if (!currentVisibleState || !getUserVisibleHint()) {
            return;
        }
        dispatchUserVisibleHint(false);
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Clearing this makes later hints wait for the next onCreateView.
        isViewCreate = false;
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }


    /**
     * 注册多个权限
     */
    final int REQUEST_CODE = 1;

    /**
     * requestEach emits one result per permission, so each granted permission calls showDate on
     * its own: asking for two permissions that are both granted calls it twice. If the system
     * still allows an explanation, a denial shows titpString as a toast. A permanent denial offers
     * the app settings screen.
     */
    public void askMultiplePermission(final String titpString, final String... permissions) {

        rxPermissions.requestEach(permissions).subscribe(new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) throws Exception {
                if (permission.granted) {
                    showDate();
                } else if (permission.shouldShowRequestPermissionRationale) {
                    showTitp(titpString);
                } else {
                    openPermission();
                }
            }
        });
    }

    /**
     * 权限授予后回调
     */
    public void showDate() {
    }

    /**
     * 提示消息
     */
    public void showTitp(String titp) {
        ToastUtil.showShort(getActivity(), titp);
    }

    /**
     * These state helpers do nothing when the view is null.
     */
    public void showError(MultiStateView stateView) {
        if (stateView != null) stateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
    }

    public void showEmpty(MultiStateView stateView) {
        if (stateView != null) stateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
    }

    public void showLoding(MultiStateView stateView) {
        if (stateView != null) stateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
    }

    public void showComp(MultiStateView stateView) {
        if (stateView != null) stateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
    }

    /**
     * 跳转到权限管理页面
     */
    private void openPermission() {
        // Accepting opens the app details settings with REQUEST_CODE, and the outcome is checked
        // in onActivityResult.
        new MaterialDialog.Builder(getActivity()).content(R.string.open_permission)
                .positiveText("去开启").negativeText("取消").onPositive((dialog, which)
                -> startActivityForResult(getAppDetailSettingIntent(getActivity()), REQUEST_CODE)).show();
    }

    public void showPermissionError() {
    }

    /**
     * Every SDK level falls into one of the two branches. Level 9 and above get the application
     * details action with a package URI; older levels get the installed-app details screen by
     * class name. NEW_TASK allows starting it from a context that is not an activity.
     */
    public static Intent getAppDetailSettingIntent(Context context) {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        return localIntent;
    }

    /**
     * 权限检查
     */
    public void isCheckPermission(Context context, String PERMISSION, int title, int content, int msg) {
        // && binds tighter than ||, so the explaining dialog appears when the permission is
        // missing below Android R, or when all-files access is missing on R and above, whatever
        // permission is named. Otherwise the request goes ahead at once. title, content and msg
        // are string resource ids.
        if (ContextCompat.checkSelfPermission(getActivity(), PERMISSION) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT < Build.VERSION_CODES.R || Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            new MaterialDialog.Builder(context).title(title).content(content).positiveText("同意").negativeText("取消").onPositive((dialog, which) -> 获取对应权限授权(PERMISSION,getString(msg))).show();
        } else {
            获取对应权限授权(PERMISSION,getString(msg));
        }
    }

    public void 获取对应权限授权(String PERMISSION,String msg) {
        // On Android R and above, any permission whose name contains EXTERNAL_STORAGE is handled
        // as all-files access. If that access is granted, showDate runs at once; if not, the
        // all-files access settings page for this package opens with REQUEST_CODE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && PERMISSION.contains("EXTERNAL_STORAGE")) {
            if (Environment.isExternalStorageManager()) {
                // 如果已经授权Android R以上存储权限，直接显示
                showDate();
            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                startActivityForResult(intent, REQUEST_CODE);
            }
        } else {
            // Below R, any storage permission, READ_EXTERNAL_STORAGE included, is requested as
            // WRITE_EXTERNAL_STORAGE.
            if (PERMISSION.contains("EXTERNAL_STORAGE")) {
                askMultiplePermission(msg, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else {
                askMultiplePermission(msg, PERMISSION);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Success needs both the read and the write storage permissions, whichever permission was
        // asked for.
        if (requestCode == REQUEST_CODE) {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // 如果用户返回授权，开始重新加载数据
                showDate();
            } else showPermissionError();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            // Here success means all-files access on R and above, or both storage permissions
            // granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()
                    || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // 如果用户返回授权，开始重新加载数据
                showDate();
            } else showPermissionError();
        }
    }
    /**
     * 接收MData消息
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData message) {
    }

}
