/*
 * Base fragment that turns visibility hints, resume and pause into paired onFragmentLoad and
 * onFragmentLoadStop calls, and gives subclasses permission and view-state helpers. onCreateView
 * inflates getLayoutRes once, binds views, registers with EventBus, creates the RxPermissions
 * helper and marks the view as created. From then on setUserVisibleHint, onResume and onPause can
 * dispatch, until onDestroyView clears both flags and unregisters. isVisibleStateUP holds the last
 * dispatched state, so a dispatch fires only on a change, and a parent of this type passes its
 * state down to children that are visible and not hidden. Storage requests go through
 * isCheckPermission, then either the all-files screen or RxPermissions, and end in showDate or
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
import androidx.fragment.app.FragmentManager;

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

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class LazyFragmentNew extends Fragment {
    /**
     * Created in onCreateView from the host activity, so it is null before the first view is made
     * and askMultiplePermission cannot run earlier.
     */
    public RxPermissions rxPermissions;
    /**
     * Inflated once and kept; a later onCreateView after onDestroyView returns this same view
     * instead of inflating again.
     */
    private View rootView = null;
    /**
     * Gates setUserVisibleHint: hints that arrive while it is false are only stored by super, and
     * onCreateView replays the hint once it turns true.
     */
    private boolean isViewCreated = false;
    /**
     * Last visibility handed to dispatchUserVisibleHint; comparing against it keeps onFragmentLoad
     * and onFragmentLoadStop from firing twice in a row for the same state.
     */
    private boolean isVisibleStateUP = false;
    /**
     * Bound to the main looper, so the subclass handler(msg) runs on the UI thread whichever
     * thread sends the message.
     */
    protected UIHandler handler = new UIHandler(Looper.getMainLooper());
    protected boolean isNight = false;

    /**
     * Routes messages from the shared UIHandler to the abstract handler(msg); it runs on every
     * onCreateView, so a recreated view sets the callback again.
     */
    private void setHandler(){
        handler.setHandler(new IHandler() {
            @Override
            public void handleMessage(Message msg) {
                LazyFragmentNew.this.handler(msg);
            }
        });
    }

    protected abstract void handler(Message msg);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutRes(), container, false);
        }
        setHandler();
        ButterKnife.bind(this, rootView);
        // Paired with the unregister in onDestroyView so each view lifetime holds one
        // registration, because EventBus rejects registering the same subscriber twice.
        EventBus.getDefault().register(this);
        rxPermissions = new RxPermissions(getActivity());
        isViewCreated = true;
        initView(rootView);
        // A true hint that came before the view existed was dropped by the isViewCreated check, so
        // it is replayed here; e.g. a fragment that is already the shown page loads right after
        // initView.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
        return rootView;
    }

    protected abstract int getLayoutRes();

    /**
     * Runs after binding and EventBus registration but before any onFragmentLoad, so views are
     * ready when loading starts.
     */
    protected abstract void initView(View rootView);

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData event) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isViewCreated) {
            // Only real transitions dispatch; e.g. a true hint while already visible does nothing.
            if (isVisibleToUser && !isVisibleStateUP) {
                dispatchUserVisibleHint(true);
            } else if (!isVisibleToUser && isVisibleStateUP) {
                dispatchUserVisibleHint(false);
            }
        }
    }

    private void dispatchUserVisibleHint(boolean isVisibleToUser) {
        // The state is recorded before the parent check, so a child shown under a hidden parent
        // counts as visible; when the parent later loads, dispatchChildVisibleState calls this
        // again and the child loads then.
        isVisibleStateUP = isVisibleToUser;
        // 父fragment不可见时，子fragment不加载
        if (isVisibleToUser && isParentInvisible()) {
            return;
        }
        // The parent loads or stops first and its children follow in the same call.
        if (isVisibleToUser) {
            onFragmentLoad();
            dispatchChildVisibleState(true);
        } else {
            onFragmentLoadStop();
            dispatchChildVisibleState(false);
        }
    }


    public void onFragmentLoad() {

    }

    /**
     * 当fragment不可见的时候需要执行的代码，可以做一些资源释放，暂停操作
     */
    public void onFragmentLoadStop() {

    }


    /**
     * Only a parent of this same base type is consulted; any other parent, or none, counts as
     * visible.
     */
    private boolean isParentInvisible() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof LazyFragmentNew) {
            LazyFragmentNew fragmentNew = (LazyFragmentNew) parentFragment;
            return !fragmentNew.isVisibleStateUP;
        }
        return false;
    }

    /**
     * Only children of this type that are not hidden and whose own hint is true follow the parent;
     * e.g. in a nested pager only the page whose hint is true is loaded or stopped.
     */
    protected void dispatchChildVisibleState(boolean visible) {
        FragmentManager childFragmentManager = getChildFragmentManager();
        List<Fragment> fragments = childFragmentManager.getFragments();
        if (fragments != null) {
            for (Fragment child : fragments) {
                if (child instanceof LazyFragmentNew
                        && !child.isHidden()
                        && child.getUserVisibleHint()) {

                    ((LazyFragmentNew) child).dispatchUserVisibleHint(visible);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers coming back from another screen: a fragment whose hint is true but whose state is
        // invisible loads again.
        if (getUserVisibleHint() && !isVisibleStateUP) {
            dispatchUserVisibleHint(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops only a fragment that is both hinted visible and currently loaded, so pages the
        // user cannot see get no stop call.
        if (getUserVisibleHint() && isVisibleStateUP) {
            dispatchUserVisibleHint(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing both flags makes the next onCreateView start from invisible, so the replayed
        // hint triggers a fresh load.
        isViewCreated = false;
        isVisibleStateUP = false;
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reacts to each result separately: granted calls showDate, a denial that can still be asked
     * again shows tipsString as a toast, and a permanent denial opens the settings dialog. The
     * callback runs once per permission, so asking for read and write storage with both granted
     * calls showDate twice.
     */
    public void askMultiplePermission(final String tipsString, final String ...objects) {
        rxPermissions.requestEach(objects)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        // emits one Permission object for each requested permission
                        if (permission.granted) {
                            showDate();
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            // At least one denied permission without ask never again
                            showTips(tipsString);
                        } else {
                            // At least one denied permission with ask never again
                            // Need to go to the settings
                            openPermission();
                        }
                    }
                });
    }

    /**
     * 弹出提醒
     */
    public void showTips(String tipString) {
        ToastUtil.showShort(getActivity(), tipString);
    }

    /**
     * Hook run when the requested permission or storage access is granted; empty by default.
     */
    public void showDate(){

    }

    /**
     * Hook run when storage access is still missing after the request, the settings page or the
     * all-files screen returns.
     */
    public void showPermissionError(){

    }

    /**
     * 视图错误
     */
    public void showError(MultiStateView s) {
        // Each of these view-state helpers does nothing for a null MultiStateView.
        if (s != null) {
            s.setViewState(MultiStateView.VIEW_STATE_ERROR);
        }
    }

    /**
     * 视图空
     */
    public void showEmpty(MultiStateView s) {
        if (s != null) {
            s.setViewState(MultiStateView.VIEW_STATE_EMPTY);
        }
    }

    /**
     * 视图加载
     */
    public void showLoding(MultiStateView s) {
        if (s != null) {
            s.setViewState(MultiStateView.VIEW_STATE_LOADING);
        }
    }

    /**
     * 视图显示
     */
    public void showComp(MultiStateView s) {
        if (s != null) {
            s.setViewState(MultiStateView.VIEW_STATE_CONTENT);
        }
    }


    /**
     * FLAG_ACTIVITY_NEW_TASK lets the intent start from a non-activity context. API 9 and up uses
     * the application details action with a package URI, and API 8 and below names the
     * installed-app-details screen directly and passes the package name as an extra, so each level
     * gets one of the two forms.
     */
    public static Intent getAppDetailSettingIntent(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }

        return intent;
    }

    /**
     * Shared by the all-files-access screen and the settings page, and checked in
     * onActivityResult.
     */
    final int REQUEST_CODE = 1;
    /**
     * title, msg and tips are string resource ids. The condition groups as (not granted and below
     * API 30) or (API 30 and up without all-files access); e.g. on API 30 without that access the
     * dialog appears and only its positive button goes on, while an already granted permission
     * below API 30 skips the dialog.
     */
    public void isCheckPermission(Context context, String permission, int title, int msg, int tips){
        if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT < Build.VERSION_CODES.R || Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()){
            new MaterialDialog.Builder(context)
                    .title(title)
                    .content(msg)
                    .positiveText("同意")
                    .negativeText("取消")
                    .onPositive((dialog, which) -> 获取对应权限授权(permission, getString(tips)))
                    .show();
        }else{
            获取对应权限授权(permission, getString(tips));
        }
    }

    /**
     * Picks the path by API level and by whether the name contains EXTERNAL_STORAGE. On API 30 and
     * up a storage name uses all-files access, whose result comes back to onActivityResult. Below
     * API 30 a storage name asks for both read and write storage, and any other permission is
     * asked for alone.
     */
    public void 获取对应权限授权(String permission, String tips){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && permission.contains("EXTERNAL_STORAGE")){
            if (Environment.isExternalStorageManager()) {
                //已经授权
                showDate();
            }else{
                //申请授权 "android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION"
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                // The package URI opens the all-files screen for this app itself.
                Uri uri = Uri.parse("package:"+ getActivity().getPackageName());
                intent.setData(uri);
                // REQUEST_CODE brings the result back to onActivityResult, where
                // isExternalStorageManager is read again.
                startActivityForResult(intent, REQUEST_CODE);
            }
        }else if (permission.contains("EXTERNAL_STORAGE")){
            askMultiplePermission(tips, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }else{
            askMultiplePermission(tips, permission);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only REQUEST_CODE is handled, and success needs both read and write storage granted.
        if (requestCode == REQUEST_CODE) {
            if ((ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) &&
                    (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                showDate();
            }else{
                showPermissionError();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            // API 30 and up checks only all-files access, while lower levels need both runtime
            // storage permissions. The same check runs after the settings page opened by
            // openPermission, since that uses the same request code.
            boolean granted = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    ? Environment.isExternalStorageManager()
                    : (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
            if (granted) {
                showDate();
            } else {
                showPermissionError();
            }
        }
    }

    /**
     * Reached after a denial with no further prompt allowed; the positive button opens this app's
     * settings with REQUEST_CODE, so returning lands in onActivityResult.
     */
    private void openPermission() {
        new MaterialDialog.Builder(getActivity())
                .content(R.string.open_permission)
                .positiveText("去开启")
                .negativeText("取消")
                .onPositive((dialog, which) -> startActivityForResult(LazyFragmentNew.getAppDetailSettingIntent(getActivity()), REQUEST_CODE))
                .show();
    }


}
