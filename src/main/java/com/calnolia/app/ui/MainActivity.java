/*
 * Hosts the main screen, with a bottom navigation fragment that switches the tab content. The
 * screen also turns EventBus MData events and handler messages into UI changes, dialogs and calls
 * on a bound remote reading service. initContentView sets up the window, the navigation, the
 * update check and the binding to BookReadRemote. The connection callbacks store the IBookReadAidl
 * proxy, and each remote call later checks both the bind result and that proxy before calling. The
 * nested receiver posts network events 305 and 306, and this activity forwards 305 to the remote
 * service. onDestroy unregisters from EventBus, stops a voice service and unbinds.
 */
package com.calnolia.app.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calnolia.app.IBookReadAidl;
import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.interfaces.OnTabReselectListener;
import com.calnolia.app.services.BookReadRemote;
import com.calnolia.app.services.ForegroundService;
import com.calnolia.app.services.PlayVoiceServices;
import com.calnolia.app.ui.nav.NavFragment;
import com.calnolia.app.ui.nav.NavigationButton;
import com.calnolia.app.utils.GlideCacheUtil;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.base.app.AppManager;
import com.calnolia.base.app.CommonAppContext;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.entity.FavoriteCatalogInfo;
import com.calnolia.base.bean.entity.FavoriteContentInfo;
import com.calnolia.base.bean.entity.FavoriteGroupInfo;
import com.calnolia.base.bean.entity.ImportInfo;
import com.calnolia.base.bean.entity.UserInfo;
import com.calnolia.base.global.GlobalCallBack;
import com.calnolia.base.global.GlobalDialogWeb;
import com.calnolia.base.utils.LogWrite;
import com.calnolia.base.utils.MMKVUtils;
import com.calnolia.base.utils.ShareSDKUtil;
import com.calnolia.ocsread.service.OcsPlayVoiceServicesNew;
import com.calnolia.ocsread.utils.SyncCloudAnnotations;
import com.calnolia.updateutils.CheckUpdate;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.database.Database;

import skin.support.SkinCompatManager;

public class MainActivity extends BaseActivity implements NavFragment.OnNavigationReselectListener {


    public static final String ACTION_NOTICE = "ACTION_NOTICE";

    /**
     * Set by MainActivity$$ViewBinder.bind from the activity_main_ui view and cleared by its
     * unbind.
     */
    LinearLayout mMainUi;
    private NavFragment mNavBar;
    /**
     * Uptime in milliseconds of the last back press that showed the exit hint; starts at 0.
     */
    private long mBackPressedTime;
    /**
     * Non-null while an account dialog built in onEventMainThread is showing, so a second 1111 or
     * 122 event opens no further dialog; the dialog buttons set it back to null.
     */
    MaterialDialog.Builder builder;
    private static final String TAG = "MainActivity";
    /**
     * Proxy for the remote reading service: set in onServiceConnected, null again on disconnect,
     * and null until the bind completes.
     */
    private IBookReadAidl iBookReadAidl;
    /**
     * Result of bindService; true only means the bind was requested, which is why callers also
     * test iBookReadAidl for null.
     */
    private boolean isSuccess;
    FragmentManager manager;
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // asInterface wraps the binder in an IBookReadAidl proxy that every remote call below
            // uses.
            iBookReadAidl = IBookReadAidl.Stub.asInterface(iBinder);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            iBookReadAidl=null;

        }
    };
    /**
     * Steps run in order: window flags, tab navigation into R.id.tabcontent, removal of leftover
     * import rows, the update check, the service bind and the global web dialog.
     */
    @Override
    protected void initContentView(Bundle savedInstanceState) {

        setBase();
        doNewIntent(getIntent(),true);
        manager = getSupportFragmentManager();
        mNavBar = (NavFragment) manager.findFragmentById(R.id.fag_nav);
        mNavBar.setup(this, manager, R.id.tabcontent, this);
        // Every ImportInfo row is deleted each time the main screen is built.
        CommonAppContext.getDaoSession().deleteAll(ImportInfo.class);
        // The update check and the red-dot refresh are both skipped while AppContext.isUpdateApp
        // is true.
        if (!AppContext.isUpdateApp) {
            CheckUpdate checkUpdate = new CheckUpdate(handler, this, getSupportFragmentManager());
            checkUpdate.checkUpdate();
            checkDotShow();
        }
        Intent intent =new Intent(this, BookReadRemote.class);
        // BIND_AUTO_CREATE creates BookReadRemote if needed; the proxy arrives later through
        // connection, not from this call.
        isSuccess = bindService(intent, connection, Context.BIND_AUTO_CREATE);
        // GlobalDialogWeb is initialised with this activity before its base URL loads; the web
        // actions 603 to 607 later drive it.
        GlobalDialogWeb.initGlobal(this);
        GlobalDialogWeb.loadBaseUrl();

    }
    @Override
    protected int getLayoutView() {
        return R.layout.activity_main;
    }

    /**
     * Messages sent to this activity's handler, which is also passed to CheckUpdate and
     * ShareSDKUtil, arrive here: what 1 reports a successful share to the remote service, 402
     * refreshes the red dot, and other codes are ignored.
     */
    @Override
    protected void handler(Message msg) {
        switch (msg.what) {
            case 1:
                if(isSuccess) {
                    try {
                        if(iBookReadAidl!=null)
                        iBookReadAidl.shareOk();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                break;
                case 402:
                    checkDotShow();
        }
    }


    /**
     * While the nav container is GONE, onBackPressed posts event 158 instead of offering to exit.
     */
    public void setNavBarHide() {
        findViewById(R.id.fag_nav).setVisibility(View.GONE);
    }

    public void setNavBarShow() {
        findViewById(R.id.fag_nav).setVisibility(View.VISIBLE);
    }

    /**
     * Dispatches MData events on the main thread by type code; codes not listed have no effect.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData event) {

        switch (event.type) {
            case 10:
                boolean flag = (boolean) event.data;

                break;
            case 11:
                checkDotShow();
                break;
            // Account cancelled: clears stored users and favourites, then shows a one-button
            // dialog whose confirm posts type 6 and opens LoginActivity.
            case 1111:
                AppContext.getInstance().getDaoSession().deleteAll(UserInfo.class);
                deleteAll();
                if (builder == null) {
                    builder = new MaterialDialog.Builder(this)
                            .title("您的账号已被注销!")
                            .positiveText("确定")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                builder = null;
                                MData data = new MData();
                                data.type = 6;
                                EventBus.getDefault().post(data);
                                    Intent intent = new Intent(AppContext.getInstance(), LoginActivity.class);
                                    startActivity(intent);

                                }
                            });
                    builder.show();

                }
                break;
            // Import finished: hides the progress pop-up if visible, confirms with a toast and
            // stops ForegroundService.
            case 120:
                LinearLayout pop = (LinearLayout) findViewById(R.id.pop);
                if (pop.getVisibility() == View.VISIBLE)
                    pop.setVisibility(View.GONE);
                LogWrite.logMsg("导入完成 mainActivity");
                ToastUtil.showShort(this, "导入完成");
                Intent mainIntent = new Intent(this, ForegroundService.class);
                stopService(mainIntent);

                break;
            // event.data must be a Boolean; the flag is stored in AppContext before the night skin
            // is loaded or the default theme restored.
            case 14:
                boolean isNightMode = (boolean)event.data;
                AppContext.isNightMode = isNightMode;
                if (isNightMode) {
                    SkinCompatManager.getInstance().loadSkin("night", 1);
                }else {
                    SkinCompatManager.getInstance().restoreDefaultTheme();
                }
                break;
                // Both codes ask the remote service to stop speaking.
                case 131:
                case 135:
                    if (isSuccess) {
                    try {
                        if(iBookReadAidl!=null)
                        iBookReadAidl.stopSpeakVoice();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                    break;
            // The next text to speak comes from event.data via toString.
            case 134:
                String txt = event.data.toString();
                if (isSuccess) {
                    try {
                        if(iBookReadAidl!=null)
                        iBookReadAidl.nextSpeakVoice(txt);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // The int fields are turned into strings for the AIDL call; for example progress 42,
            // groupPosition 3 and childPosition 7 become "42", "3" and "7".
            case 133:
                String tran =event.data.toString();
                String id =event.title;
                String rate =""+event.progress;
                String hight =""+event.groupPosition;
                String low =""+event.childPosition;
                if (isSuccess) {
                    try {
                        if(iBookReadAidl!=null)
                        iBookReadAidl.progressSpeakVoice(tran,id,rate,hight,low);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Stops both voice playback services directly instead of going through the remote
            // service.
            case 136:
                Intent servicesIntent1 = new Intent(this, PlayVoiceServices.class);
                stopService(servicesIntent1);
                Intent servicesIntent2 = new Intent(this, OcsPlayVoiceServicesNew.class);
                stopService(servicesIntent2);
                break;

            // A String payload with no bookInfo shares a banner; every other case shares bookInfo
            // and chapterSid.
            case 301:
                ShareSDKUtil shareSDKUtil = new ShareSDKUtil(this, handler);
                if (event.data!=null&&event.bookInfo==null&&event.data instanceof String) {
                    shareSDKUtil.shareBanner(event.data.toString());
                }else{
                    shareSDKUtil.shareData(event.bookInfo,event.chapterSid);
                }
                break;
            // Posted by NetworkConnectChangedReceiver when a network is active, then forwarded to
            // the remote service.
            case 305:
                if(isSuccess){
                    try {
                        if(iBookReadAidl!=null){
                            iBookReadAidl.isNetWork();
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

                break;

            // event.data is the downloaded APK path; its file size (0 if the file is absent) is
            // saved under the zzchat_size key before installation starts.
            case 5:
                String apkPath = (String) event.data;
                MMKVUtils.put("zzchat_size", new File(apkPath).length());
                ToolsUtil.installApk(this, new File(apkPath));
                break;
            // Each web action, 603, 604, 605 and 607, first registers the callback, so voice,
            // print and share requests from the global web dialog reach the remote service.
            case 603:
                setWebCallBack();
                GlobalDialogWeb.loadAction(null,"audition");
                break;
            case 604:
                setWebCallBack();
                GlobalDialogWeb.loadAction(null,"`getbottomad`");
                break;
            case 605:
                setWebCallBack();
                GlobalDialogWeb.loadAction(null,"print");
                break;
            // Asks the remote service to show its dialog for the id in event.data.
            case 606:
                String aid1 = event.data.toString();
                if (isSuccess) {
                    try {
                        if(iBookReadAidl!=null)
                        iBookReadAidl.showDialog(aid1);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 607:
                setWebCallBack();
                GlobalDialogWeb.loadScript(null,event.data.toString());
                break;
            // Codes 151 and 150 both reset AppContext.isExportBook to false, differing only in the
            // toast.
            case 151:
                AppContext.isExportBook=false;
                ToastUtil.showShort(this,"导出失败");
                break;
            case 150:
                AppContext.isExportBook=false;
                ToastUtil.showShort(this,"导出完成");
                break;
            case 122://被抢登
                UserInfo data=(UserInfo)event.data;
                AppContext.getInstance().getDaoSession().deleteAll(UserInfo.class);
                deleteAll();
                if (builder == null) {
                    // Same guard as in 1111, but this dialog offers re-login or cancel: both
                    // buttons post type 6, and only the positive one opens LoginActivity.
                    builder = new MaterialDialog.Builder(this)
                            .title("您的帐号已在其他设备上登录!")
                            .positiveText("重新登录")
                            .negativeText("取消")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                    builder = null;
                                    MData data = new MData();
                                    data.type = 6;
                                    EventBus.getDefault().post(data);
                                    Intent intent = new Intent(AppContext.getInstance(), LoginActivity.class);
                                    startActivity(intent);
                                }
                            })
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    builder = null;
                                    dialog.dismiss();
                                    MData data = new MData();
                                    data.type = 6;
                                    EventBus.getDefault().post(data);
                                }
                            });
                    builder.show();

                }
                break;
        }
    }

    /**
     * Replaces the global web dialog's callback on each call; each forwarding method reaches the
     * remote service only when the bind was requested and the proxy is present, and
     * startPreviewpdf does nothing.
     */
    private void setWebCallBack() {
        GlobalDialogWeb.setCallBack(new GlobalCallBack() {
            @Override
            public void startOpenVoice() {
                if (isSuccess) {
                    try {
                        if(iBookReadAidl!=null)
                        iBookReadAidl.openVoice();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void startPreviewpdf() {

            }

            @Override
            public void startPrint() {
                if (isSuccess) {
                    try {
                        if(iBookReadAidl!=null)
                        iBookReadAidl.print();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void shareOk() {
                if (isSuccess) {
                    try {
                        if(iBookReadAidl!=null)
                        iBookReadAidl.shareOk();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * The reselected tab's fragment is notified only if it implements OnTabReselectListener.
     */
    @Override
    public void onReselect(NavigationButton navigationButton) {
        Fragment fragment = navigationButton.getFragment();
        if (fragment != null && fragment instanceof OnTabReselectListener) {
            OnTabReselectListener onTabReselectListener = (OnTabReselectListener) fragment;
            onTabReselectListener.onTabReselect();
        }
    }

    /**
     * Runs when an intent arrives while this activity already exists, so ACTION_NOTICE can switch
     * tabs then.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        doNewIntent(intent,false);
    }

    /**
     * Selects tab index 3 for ACTION_NOTICE intents and does nothing while mNavBar is null;
     * isOncreate is not read.
     */
    private void doNewIntent(Intent intent,boolean isOncreate) {
        if (intent != null && intent.getAction()!=null && intent.getAction().equals(ACTION_NOTICE)) {
            if (mNavBar != null) {
                mNavBar.select(3);
            }

        }
    }

    @Override
    public void onBackPressed() {

        // With the nav bar hidden, back becomes event 158 for listeners and the activity stays
        // open.
        if (this.findViewById(R.id.fag_nav).getVisibility() == View.GONE) {
            MData data = new MData();
            data.type = 158;
            EventBus.getDefault().post(data);
        } else {
            // Two presses under 3000 ms apart exit: a press at 10000 then one at 12500 (gap 2500)
            // exits, while one at 13500 (gap 3500) only resets the timer and shows the hint again.
            final long mNowTime = SystemClock.uptimeMillis();
            if ((mNowTime - mBackPressedTime) < 3000) {
                ToastUtil.cancel();

                finish();

                // Killing the process also ends every service running in it, not just this
                // activity.
                android.os.Process.killProcess(android.os.Process.myPid());

            } else {
                mBackPressedTime = mNowTime;
                ToastUtil.showLong(this, getString(R.string.tip_double_click_exit));
            }
        }
    }

    /**
     * Releases what initContentView set up: removes the activity from AppManager, stops EventBus
     * delivery, stops PlayVoiceServices and unbinds the reading service.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
        EventBus.getDefault().unregister(this);

        Intent servicesIntent = new Intent(this, PlayVoiceServices.class);
        stopService(servicesIntent);
        unbindService(connection);
    }


    /**
     * On API 19 and 20 the status bar is only made translucent; from API 21 that flag is cleared
     * and the content is laid out behind a transparent status bar instead.
     */
    private void setBase() {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(Color.TRANSPARENT);

        }
    }

    /**
     * The nav_item_more button shows its dot when any stored value signals news: feedback count
     * above 0, a non-empty update_bookinfo, or task count above 0. For example, counts 0 and 0
     * with a non-empty book string still give showRedDot(1), and all three empty give
     * showRedDot(0).
     */
    private void checkDotShow() {
        int feedback_count = (int)MMKVUtils.get("update_feedback",0);
        int no_task_count =(int)MMKVUtils.get("task_msg",0);
        String book_infos = (String)MMKVUtils.get("update_bookinfo","");
        MData data = new MData();
        NavigationButton navigationButton = (NavigationButton)findViewById(R.id.nav_item_more);
        if(feedback_count>0||(book_infos!=null&&book_infos.length()>0)||no_task_count>0){
            navigationButton.showRedDot(1);
        }else{
            navigationButton.showRedDot(0);
        }
    }


    /**
     * On a connectivity change with an active network, it posts type 305 carrying the network
     * type, clears the Glide image cache, and uploads pending notes. With no active network, or
     * on any other action, it posts type 306.
     */
    public static class NetworkConnectChangedReceiver extends BroadcastReceiver {
        /**
         * One SyncCloudAnnotations per receiver instance, used to upload notes not yet sent once a
         * network is active.
         */
        private SyncCloudAnnotations syncCloud = new SyncCloudAnnotations();
        @Override
        public void onReceive(Context context, Intent intent) {
            // getActiveNetworkInfo returns null when no default network is active, and that case
            // is reported as 306 like any other action.
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                //获取ConnectivityManager对象
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                //获取ConnectivityManager对象对应的NetworkInfo对象
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo != null) {
                    MData data = new MData();
                    data.type = 305;
                    // Carries the ConnectivityManager network type int, such as TYPE_WIFI or
                    // TYPE_MOBILE.
                    data.data = activeNetworkInfo.getType();
                    EventBus.getDefault().post(data);
                    Log.e(TAG, "onReceive: 网络已连接！");
                    GlideCacheUtil.getInstance().clearImageAllCache(context);
                    syncCloud.upNotUploadNote();
                } else {
                    MData data = new MData();
                    data.type = 306;
                    EventBus.getDefault().post(data);
                }
            }else{
                Log.e(TAG, "onReceive: 网络已断开！");
                MData data = new MData();
                data.type = 306;
                EventBus.getDefault().post(data);
            }
    }
    }


    /**
     * Empties the three favourite tables and marks every book as not favourite; any exception ends
     * the method without being reported.
     */
    private void deleteAll() {
        try {
            Database database = AppContext.getInstance().getDaoSession().getDatabase();
            AppContext.getInstance().getDaoSession().deleteAll(FavoriteContentInfo.class);
            AppContext.getInstance().getDaoSession().deleteAll(FavoriteGroupInfo.class);
            AppContext.getInstance().getDaoSession().deleteAll(FavoriteCatalogInfo.class);
            database.execSQL("update BOOK_INFO set IS_FAVORITE =0");//将书籍信息设为未收藏
        } catch (Exception e) {

        }
    }

    /**
     * Each call overwrites the configuration with Configuration defaults, so values such as font
     * scale are back at their defaults before any resource is looked up.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();

        config.setToDefaults();

        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
}
