/*
 * Runs the app's settings screen: title bar, cache size and clearing, catalog, brief and night
 * mode switches, logout, update check, server selection, about and privacy links. Views arrive
 * through the view binder, and initContentView fills them once from the database and MMKV, while
 * onResume refreshes the logout button. Slow or asynchronous work (cache clearing, update checks,
 * loading the server list) reports back by sending message codes to handler, which the handler
 * method turns into UI updates. markInfo, nightModeInfo and dialogProgresse are kept between calls
 * so later toggles and dismissals work on the same objects.
 */
package com.calnolia.app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.snackbar.Snackbar;
import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.ui.server.ServerDialogFragment;
import com.calnolia.app.utils.DataCleanManager;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.base.DialogProgresse;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.entity.ImportInfo;
import com.calnolia.base.bean.entity.MarkInfo;
import com.calnolia.base.bean.entity.NightModeInfo;
import com.calnolia.base.config.AppConfig;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.global.GlobalDialogWeb;
import com.calnolia.base.http.ApiClient;
import com.calnolia.base.utils.MMKVUtils;
import com.calnolia.base.utils.NetworkUtils;
import com.calnolia.base.utils.UserUtil;
import com.calnolia.updateutils.CheckUpdate;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.SkinCompatManager;

public class SettingActivity extends BaseActivity {

    /**
     * Left package-private because the view binder assigns these directly.
     */
    ImageView titleLeft;
    TextView titleText;
    ImageView titleRight;
    LinearLayout llBookSavePath;
    LinearLayout llClearCanche;
    TextView clear_canche_size;
    SwitchCompat brief_mode_button;
    SwitchCompat night_mode_button;
    TextView exit_login;
    LinearLayout check_update_progressbar;
    LinearLayout check_update;
    LinearLayout serverSet;
    SwitchCompat showCatalog;
    SwitchCompat openCloseAd;
    LinearLayout aboutApp;
    LinearLayout privacySettingLayout;
    /**
     * Message codes for handler; each must be distinct because handler switches on msg.what alone.
     */
    private final int SOFT_UPDATE_SUCCEED = 0;
    private final int SOFT_UPDATE_ERROR = 1;
    private final int CLEAN = 2;
    private final int SOFT_UPDATE_OVER = 3;
    private final int LOADSERVICELISTSUCCESS = 4;
    private final int LOADSERVICELISTERROR = 5;
    /**
     * Holds the one progress dialog currently shown, so the next showDialog or dismissDialog can
     * close it.
     */
    private Dialog dialogProgresse;
    private MarkInfo markInfo;
    private NightModeInfo nightModeInfo;

    /**
     * Runs for every message sent to handler, including those from CheckUpdate and from the server
     * list request made on the io scheduler.
     */
    @Override
    protected void handler(Message msg) {
        switch (msg.what) {
            // This class never sends SOFT_UPDATE_SUCCEED or SOFT_UPDATE_OVER itself; they can only
            // come from CheckUpdate, which is given handler. Every update outcome hides the
            // progress bar and re-enables the button that check_update disabled.
            case SOFT_UPDATE_SUCCEED:
                if (check_update_progressbar.getVisibility() == View.VISIBLE) {
                    check_update_progressbar.setVisibility(View.GONE);
                }
                check_update.setEnabled(true);
                ToastUtil.showShort(SettingActivity.this, "当前已是最新版本");
                break;
            case SOFT_UPDATE_ERROR:
                ToastUtil.showLong(SettingActivity.this, "获取更新信息失败");
                if (check_update_progressbar.getVisibility() == View.VISIBLE) {
                    check_update_progressbar.setVisibility(View.GONE);
                }
                check_update.setEnabled(true);
                break;
            // Sent after clear_canche has finished deleting, so the progress dialog closes only
            // once the work is done.
            case CLEAN:
                dismissDialog();
                ToastUtil.showShort(SettingActivity.this, "清除成功");
                break;
            case SOFT_UPDATE_OVER:
                if (check_update_progressbar.getVisibility() == View.VISIBLE) {
                    check_update_progressbar.setVisibility(View.GONE);
                }
                check_update.setEnabled(true);
                break;
            case LOADSERVICELISTSUCCESS:
                dismissDialog();
                // msg.obj is the server list text built in getServiceData and is passed unchanged
                // to the fragment.
                ServerDialogFragment.newInstance(msg.obj.toString())
                        .show(getSupportFragmentManager(), "ipList");
                break;
            case LOADSERVICELISTERROR:
                dismissDialog();
                ToastUtil.showShort(SettingActivity.this, "获取服务器列表失败,请稍后重试！");
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        // Loaded before initView because setNightModel reads nightModeInfo to set the initial
        // switch state.
        nightModeInfo = DaoUtils.getNightModelInfo();
        initView();
    }

    private void initView() {
        setTitleView();
        setCancheData();
        setShowCatalog();
        setBrief_mode();
        setNightModel();
        setView();
    }

    /**
     * The login state is checked on every resume, not just at creation, so the logout row reflects
     * a login or logout done on another screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initUserState();
    }

    //设置是否显示目录
    private void setShowCatalog() {
        try {
            AppContext.getInstance();
            // Clearing the DAO session drops cached entities, so the query below reads the current
            // database row instead of a stale cached copy.
            AppContext.getDaoSession().clear();
            AppContext.getInstance();
            markInfo = AppContext
                    .getDaoSession()
                    .getMarkInfoDao()
                    .queryBuilder()
                    .limit(1)
                    .offset(0)
                    .unique();
            // No stored row counts as enabled: with no MarkInfo row the switch starts checked, and
            // with a row whose value is "false" it starts unchecked.
            boolean isChecked = markInfo == null || markInfo.getShowCatalog().equals("true");
            showCatalog.setChecked(isChecked);
            showCatalog
                    .setOnCheckedChangeListener((compoundButton, checked) -> {
                        showCatalog.setChecked(checked);
                        try {
                            // The first toggle creates and inserts a row holding the new value;
                            // later toggles update that row by its id with an SQL statement,
                            // leaving the in-memory markInfo unchanged.
                            if (markInfo == null) {
                                markInfo = new MarkInfo();
                                markInfo.setShowCatalog("" + checked);
                                AppContext.getInstance();
                                AppContext.getDaoSession().insert(markInfo);
                            } else {
                                AppContext.getInstance();
                                AppContext.getDaoSession().getDatabase()
                                        .execSQL("update MARK_INFO set SHOW_CATALOG = '"
                                                + checked + "' where _id = " + markInfo.getId());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //设置夜间模式
    private void setNightModel() {
        // Only a stored value of exactly "true" turns night mode on; a missing row or any other
        // text leaves it off.
        if (nightModeInfo != null && nightModeInfo.getNightMode().equals("true")) {
            AppContext.isNightMode = true;
        } else {
            AppContext.isNightMode = false;
        }
        night_mode_button.setChecked(AppContext.isNightMode);
        night_mode_button.setOnCheckedChangeListener((buttonView, isChecked) -> {
            try {
                // A change that did not come from a press is reverted to the global flag, so
                // programmatic setChecked calls cannot switch the theme or write to storage.
                if (!buttonView.isPressed())
                    night_mode_button.setChecked(AppContext.isNightMode);
                else {
                    night_mode_button.setChecked(isChecked);
                    AppContext.isNightMode = isChecked;
                    // The choice is saved both in MMKV and in the NightModeInfo row; the row is
                    // inserted on first use and updated afterwards.
                    MMKVUtils.put("NightMode",isChecked);
                    if (nightModeInfo == null) {
                        nightModeInfo = new NightModeInfo();
                        nightModeInfo.setNightMode("" + isChecked);
                        AppContext.getInstance();
                        AppContext.getDaoSession().insert(nightModeInfo);
                    } else {
                        nightModeInfo.setNightMode("" + isChecked);
                        AppContext.getInstance();
                        AppContext.getDaoSession().update(nightModeInfo);
                    }
                    // Applies the built-in "night" skin or restores the default theme right away,
                    // so the change shows without restarting the screen.
                    if (isChecked) {
                        SkinCompatManager.getInstance().loadSkin("night",
                                SkinCompatManager.SKIN_LOADER_STRATEGY_BUILD_IN);
                    } else {
                        SkinCompatManager.getInstance().restoreDefaultTheme();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    //设置显示内容模式
    private void setBrief_mode() {
        // brief_mode defaults to false when MMKV holds no value.
        boolean isChecked = (boolean) MMKVUtils.get("brief_mode",false);
        brief_mode_button.setChecked(isChecked);
        brief_mode_button.setOnCheckedChangeListener((compoundButton, b) -> {
            brief_mode_button.setChecked(b);
            // Any change also clears brief_mode_first, then stores the new value and updates the
            // global flag before other screens are notified.
            MMKVUtils.put("brief_mode_first",false);
            MMKVUtils.put("brief_mode",b);
            AppContext.isBriefMode = b;
            MData data = new MData();
            // Posted on the default EventBus so subscribers elsewhere can react to type 13; this
            // activity's own subscriber does nothing with it.
            data.type = 13;
            EventBus.getDefault().post(data);
        });
    }

    //初始化登录按钮状态
    private void initUserState() {
        try {
            if (DaoUtils.getUserinf() != null) {
                exit_login.setVisibility(View.VISIBLE);
            } else {
                exit_login.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //设置缓存大小
    private void setCancheData() {
        try {
            // getCacheSize works on the app's internal cache directory; if it throws, the label
            // keeps its previous text.
            String cacheSize = DataCleanManager.getCacheSize(
                    SettingActivity.this.getCacheDir());
            clear_canche_size.setText(cacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //设置标题栏
    private void setTitleView() {
        titleText.setText(R.string.setting);
        titleLeft.setVisibility(View.VISIBLE);
        titleRight.setVisibility(View.INVISIBLE);
        titleLeft.setImageResource(R.drawable.ic_arrow_back_white_24dp);
        titleRight.setImageResource(R.drawable.ic_more_vert_white_24dp);
        // The back arrow just finishes this activity; the right icon is set but hidden.
        titleLeft.setOnClickListener(v -> finish());
    }

    public void clear_canche() {
        new MaterialDialog.Builder(this).title(R.string.clear_canche)
                .content(R.string.clear_canche_ok)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive((dialog, which) -> {
                    // After confirmation the steps run in sequence: show the progress dialog,
                    // delete the cache directory, recompute the size label from what remains,
                    // delete every BookGroupBean row, and finally send CLEAN so handler closes the
                    // dialog and shows the toast.
                    showDialog("正在清理缓存中，请稍后...");
                    DataCleanManager.deleteDir(
                            SettingActivity.this.getCacheDir());
                    setCancheData();
                    AppContext.getDaoSession().getBookGroupBeanDao().deleteAll();
                    handler.sendEmptyMessage(CLEAN);
                })
                .show();
    }

    public void exit_login() {
        new MaterialDialog.Builder(this).title(R.string.exit_login)
                .content(R.string.exit_login_ok)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive((dialog, which) -> {
                    // The row is hidden before logout and finish, and GlobalDialogWeb.loadScript
                    // is called with "refreshUserInfo" so user info can be refreshed elsewhere
                    // once the session ends.
                    try {
                        exit_login.setVisibility(View.GONE);
                        UserUtil.logout(SettingActivity.this);
                        GlobalDialogWeb.loadScript(this, "refreshUserInfo");
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                })
                .show();
    }

    public void book_save_path() {
        try {
            AppContext.getInstance();
            ImportInfo importInfo = AppContext
                    .getDaoSession()
                    .getImportInfoDao()
                    .queryBuilder()
                    .limit(1)
                    .offset(0)
                    .unique();
            // Any existing ImportInfo row means an import is in progress, so the path screen is
            // blocked until that row is gone.
            if (importInfo != null) {
                new MaterialDialog.Builder(this).title(R.string.prompt)
                        .content("有书籍正在导入，不能切换书籍存储路径！")
                        .positiveText(R.string.ok)
                        .onPositive((dialog, which) -> dialog.dismiss())
                        .show();
            } else {
                startActivity(new Intent(this, BookPathActivity.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void check_update() {
        // While AppContext.isUpdateApp is set, a new check is refused and the button and progress
        // bar are left untouched.
        if (AppContext.isUpdateApp) {
            ToastUtil.showLong(SettingActivity.this, "建标库正在下载");
            return;
        }
        // The button stays disabled until handler receives SOFT_UPDATE_SUCCEED, SOFT_UPDATE_ERROR
        // or SOFT_UPDATE_OVER; an outcome that sends none of these leaves it disabled.
        check_update.setEnabled(false);
        if (check_update_progressbar.getVisibility() == View.GONE) {
            check_update_progressbar.setVisibility(View.VISIBLE);

        }
        new CheckUpdate(handler, this, getSupportFragmentManager(),
                new CheckUpdate.CheckUpdateListener() {
                    @Override
                    public void error() {
                        handler.sendEmptyMessage(SOFT_UPDATE_ERROR);
                    }
                })
                .checkUpdate();
    }

    public void serverSet() {
        // With no network, a Snackbar anchored on the server row explains why nothing happens, and
        // no request is made.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Snackbar.make(serverSet, "网络未连接，该功能不可用", Snackbar.LENGTH_LONG)
                    .show();
        } else {
            getServiceData();
        }
    }

    public void aboutApp() {
        startActivity(new Intent(this, AboutAppActivity.class));
    }

    public void privacySetting() {
        startActivity(new Intent(this, PrivacySettingActivity.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void showDialog(String message) {
        // A new dialog is built for each call, so its text is the message of the current
        // operation, whether that is cache clearing or the server list.
        if (dialogProgresse != null) {
            dialogProgresse.dismiss();
        }
        dialogProgresse = DialogProgresse.createLoadingDialog(this,
                message);
        dialogProgresse.setCancelable(false);
        dialogProgresse.show();
    }

    private void dismissDialog() {
        if (dialogProgresse != null) {
            dialogProgresse.dismiss();
        }
    }

    private void getServiceData() {
        showDialog("获取服务器列表数据，请稍后。。。");
        // No observeOn is applied, so both callbacks run on an io thread and report only through
        // handler messages instead of touching views.
        ApiClient.getInstance().getApiManagerServices().loadUrlInfo(AppConfig.getServiceIPs())
                .subscribeOn(Schedulers.io())
                .subscribe(responseBody -> {
                    String data = responseBody.string();
                    // Example: a body such as {"status":"1","data":"x"} is replaced by "x"; a body
                    // with an empty or missing status is kept whole, and a body without either
                    // word is passed on unparsed.
                    if (data.contains("status") || data.contains("data")) {
                        JSONObject jsonObject = JSONObject.parseObject(data);
                        if (!TextUtils.isEmpty(jsonObject.getString("status"))) {
                            data = jsonObject.getString("data");
                        }
                    }
                    // data becomes null only when status is present but the data key is missing,
                    // and that case is reported as a load failure.
                    if (data == null) {
                        this.handler.sendEmptyMessage(LOADSERVICELISTERROR);
                        return;
                    }
                    Message message = Message.obtain();
                    message.what = LOADSERVICELISTSUCCESS;
                    message.obj = data;
                    this.handler.sendMessage(message);
                }, throwable -> {
                    throwable.printStackTrace();
                    this.handler.sendEmptyMessage(LOADSERVICELISTERROR);
                });
    }

    private void setView() {
        // The server row is shown by default; only a stored value of 0 hides it.
        int enableService = (int) MMKVUtils.get("enable_service_set",1);
        serverSet.setVisibility(enableService == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData event) {
    }
}
