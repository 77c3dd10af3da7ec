/*
 * Checks a server for a newer app version, offers it in a dialog and hands the download to
 * AppUpdateService. requestGetUpdateInfo fetches and parses the update record.
 * showCheckUpdateDialog shows a record passed in, while showUpdateDialog shows the one held in
 * AppContext.softUpdateInfo; confirming either runs startUpdateApp, then startDownloadFile. The
 * preference "zzread_update_size" works as a download flag: showUpdateDialog resets it to -1, and
 * starting a download sets it to 1. Static AppContext fields hold the pending record and whether
 * its dialog was already shown.
 */
package com.calnolia.app.utils;

import com.calnolia.base.utils.ToastUtil;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import androidx.annotation.NonNull;
import android.text.Html;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.app.Url;
import com.calnolia.base.bean.SoftUpdateInfo;
import com.calnolia.app.services.AppUpdateService;

import java.io.File;
import java.io.IOException;

import okhttp3.Response;

public class SoftUpdateUtil {
    private Activity mContext;
    private ProgressDialog progressDialog;

    private final String FILE_PATH_SDCARD = Environment
            .getExternalStoragePublicDirectory("/com.calnolia.app/")
            .getAbsolutePath() + "/";

    private boolean down = false;

    private final String SOFTUPDATE = "softupdate";



    /**
     * The activity is used for the dialogs, for preference access and for the isFinishing check in
     * showCheckUpdateDialog.
     */
    public SoftUpdateUtil(Activity mContext) {
        this.mContext = mContext;
    }



    /**
     * 显示上次查看更新。更新信息在AppContext.softUpdateInfo中
     */
    public void showUpdateDialog() {

        // Nothing is shown when no record or an empty URL is stored, or when isUpdateDialogShow is
        // already true. This class sets that flag but never clears it, so later calls skip the
        // dialog.
        if (AppContext.softUpdateInfo != null && AppContext.softUpdateInfo.getUrl() != null
                && AppContext.softUpdateInfo.getUrl().length() > 0 && !AppContext.isUpdateDialogShow) {
            // Resetting the flag to -1 makes the next startDownloadFile start a fresh download
            // even if an old file is already on disk.
            SPUtil.put(mContext, "zzread_update_size", -1L);
            AppContext.isUpdateDialogShow = true;
            new MaterialDialog.Builder(mContext)
                    .title("发现新版本：" + AppContext.softUpdateInfo.getVersion())
                    .content(Html.fromHtml(AppContext.softUpdateInfo.getContent()))
                    .positiveText(R.string.now_update)
                    .negativeText(R.string.cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // The record is read before it is cleared because startUpdateApp needs
                            // it and runs synchronously here.
                            startUpdateApp(AppContext.softUpdateInfo);
                            AppContext.softUpdateInfo = null;
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            AppContext.softUpdateInfo = null;
                        }
                    })
                    .dismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Clearing on dismiss as well means the record is dropped however the
                            // dialog closes.
                            AppContext.softUpdateInfo = null;
                        }
                    }).show();
        }
    }

    /**
     * execute() blocks on the network, so this must run off the main thread; the current version
     * name is appended to the URL. It returns null unless status is "success". A missing status
     * field makes equals throw, and that error leaves through the declared Exception.
     */
    public SoftUpdateInfo requestGetUpdateInfo() throws Exception {
        TLog.i("软件更新：" + Url.GETSOFTUPDATE + ToolsUtil.getAppVersionName());

        Response response = OkHttpUtils.get().tag(SOFTUPDATE).url(Url.GETSOFTUPDATE + ToolsUtil.getAppVersionName())
                .build().execute();

        String jsonData = response.body().string();

        TLog.json(jsonData);

        JSONObject jsonObject = JSON.parseObject(jsonData);
        SoftUpdateInfo softUpdateInfo = null;
        if (jsonObject.getString("status").equals("success")) {
            JSONObject updateObject = jsonObject.getJSONObject("softupdate");
            softUpdateInfo= updateObject.toJavaObject(SoftUpdateInfo.class);
        }

        return softUpdateInfo;
    }

    /**
     * Unlike showUpdateDialog, this leaves AppContext and the preference flag alone, and back or
     * an outside touch cannot cancel it. It returns null when there is nothing to show or the
     * activity is finishing, so callers must check for null.
     */
    public MaterialDialog showCheckUpdateDialog(final SoftUpdateInfo updateInfo) {
        MaterialDialog materialDialog = null;
        if (updateInfo != null && updateInfo.getUrl() != null
                && updateInfo.getUrl().length() > 0 && !mContext.isFinishing()) {
            down = true;
            MaterialDialog.Builder dialog = new MaterialDialog.Builder(mContext);
            dialog.cancelable(false);
            dialog.title("发现新版本：" + updateInfo.getVersion())
                    .content(Html.fromHtml(updateInfo.getContent()))
                    .positiveText(R.string.now_update)
                    .negativeText(R.string.cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            startUpdateApp(updateInfo);
                        }
                    });
            materialDialog = dialog.show();
        }

        return materialDialog;
    }

    private void startUpdateApp(SoftUpdateInfo updateInfo) {
        String apkname = updateInfo.getName();
        String apkurl = updateInfo.getUrl();
        String apkversion = updateInfo.getVersion();

        startDownloadFile(apkversion, apkname, apkurl);
    }


    private void startDownloadFile(String version, String name, String url) {
        // The server-supplied file name is joined to a fixed folder under external storage. The
        // canonical-path check returns early if the name, for example one containing "../", would
        // resolve outside that folder.
        String saveDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "com.calnolia.app/";
        String savePath = saveDir + name;

        File file = new File(savePath);

        if (!isInsideFolder(file, new File(saveDir))) {
            return;
        }

        Long size = (Long) SPUtil.get(mContext, "zzread_update_size", -1L);

        // A download starts when the file is missing or the flag is -1, and the flag is marked 1
        // first. If the file exists and the flag is 1, only a toast appears; any other stored
        // value does nothing.
        if (!file.exists() || size == -1) {//不存在，则开始下载
            SPUtil.put(mContext, "zzread_update_size", 1L);
            AppUpdateService.start(mContext, version, savePath, url);
        } else {
            if (size == 1)
                ToastUtil.showShort(mContext, "更新包正在下载中");
        }
    }


    private static boolean isInsideFolder(File file, File folder) {
        try {
            // The trailing separator stops a sibling such as "com.calnolia.app2" from matching as
            // a prefix. A failure to canonicalise counts as outside.
            String folderPath = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(folderPath);
        } catch (IOException e) {
            return false;
        }
    }


    public  String getVersionCode(Context context) {
        PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        PackageInfo packInfo;
        // Returns an empty string if the package lookup fails.
        String versionCode = "";
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);// 获取packageInfo
            versionCode = packInfo.versionCode + "";// 获取版本号
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public  String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        PackageInfo packInfo;
        String versionName = "";
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);// 获取packageInfo
            versionName = packInfo.versionName;// 获取版本名
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
