/*
 * Asks the server for the latest app version and, when it is newer than the installed one, opens
 * an UpdateDialogFragment with the download details. checkUpdate sends the request on the io
 * scheduler, and the response is parsed as JSON. The installed version name is compared with the
 * returned one. The download path comes from the CDN prefix stored in MMKV when one is set, and
 * otherwise from the check host plus the file-data path. When the host activity's class name
 * contains SettingActivity, a message with the outcome also goes to the supplied Handler. Parse
 * failures and request errors go to the optional CheckUpdateListener.
 */
package com.calnolia.updateutils;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mmkv.MMKV;
import com.calnolia.base.config.AppConfig;
import com.calnolia.base.http.ApiConstants;
import com.calnolia.base.utils.LogWrite;
import com.calnolia.base.utils.SupportModelUtils;
import com.calnolia.updateutils.dialogfragment.UpdateDialogFragment;
import com.calnolia.updateutils.entity.SoftUpdateInfo;
import com.calnolia.updateutils.utils.ToolsUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import okhttp3.ResponseBody;

/**
 * Function:检测更新
 */
public class CheckUpdate {

    private Activity activity;
    private FragmentManager fragmentManager;
    private Handler myHandler;
    /**
     * A relative path that is appended to the check host; it is never modified, so each check
     * builds its own full URL.
     */
    private String GETFILEDATA = "/system/filehandle.aspx?act=getfiledata";
    /**
     * A directory in app-specific external storage, ending in a separator; the update's file name
     * is appended to it to form the save path.
     */
    private String filePath;
    private CheckUpdateListener checkUpdateListener;

    public CheckUpdate(Handler handler, Activity context, FragmentManager fragmentManager) {
        this.activity = context;
        this.fragmentManager = fragmentManager;
        filePath = context.getExternalFilesDir("") + File.separator;
        this.myHandler = handler;
    }

    /**
     * Same as the three-argument constructor, but it also records a listener that is told about
     * failures.
     */
    public CheckUpdate(Handler handler, Activity context, FragmentManager fragmentManager, CheckUpdateListener checkUpdateListener) {
        this.activity = context;
        this.fragmentManager = fragmentManager;
        filePath = context.getExternalFilesDir("") + File.separator;
        this.myHandler = handler;
        this.checkUpdateListener = checkUpdateListener;
    }

    public void checkUpdate() {
        checkService();
    }

    /**
     * Returns null if the package cannot be found; that value is then passed both to the request
     * and to the version comparison.
     */
    public String getAppVersionName() {
        try {
            PackageInfo pi = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            return pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private void checkService() {
        // There is no observeOn, so onNext and onError run on an io thread, including the fragment
        // transaction and the Handler messages.
        ApiConstants.getInstance().updateSoft(SupportModelUtils.getMapParamert(), "getsoftupdate", getAppVersionName())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        // Starts at -1, then becomes 1 on the CDN path or 0 on the file-data path;
                        // it is only passed on as isCdn, which is true when it is nonzero.
                        int status = -1;
                        try {
                            JSONObject jsonObject = JSON.parseObject(responseBody.string());
                            String json_status = jsonObject.getString("status");
                            // A status other than success ends the check with no dialog, no
                            // Handler message and no listener call; a missing status throws into
                            // the catch block.
                            if (json_status.equals("success")) {
                                JSONObject soft = jsonObject.getJSONObject("softupdate");
                                SoftUpdateInfo updateInfo = soft.toJavaObject(SoftUpdateInfo.class);
                                String version = updateInfo.getVersion();
                                // Only a result of -1 counts as an update, so an equal or older
                                // server version takes the else branch.
                                if (ToolsUtil.compareVersion(getAppVersionName(), version) == -1) {
                                    String filenewpath = filePath + updateInfo.getName();
                                    String url = updateInfo.getUrl();
                                    String cdn = MMKV.defaultMMKV().getString("cdn", "");
                                    String checkip = MMKV.defaultMMKV().getString("checkip", AppConfig.HOST);
                                    // An empty stored checkip ends the check silently; when the
                                    // key is absent, AppConfig.HOST is used instead.
                                    if (TextUtils.isEmpty(checkip)) {
                                        return;
                                    }
                                    // A local copy, so a second check on this instance does not
                                    // put checkip in front twice.
                                    String getFileData = checkip + GETFILEDATA;
                                    String updatepath;
                                    if (!TextUtils.isEmpty(cdn)) {
                                        // Keeps the server URL from "/dl" onward and puts the CDN
                                        // prefix in front, so "/app/dl/x.apk" becomes cdn +
                                        // "/dl/x.apk". A URL with no "/dl" makes substring throw,
                                        // and the catch block handles it.
                                        updatepath = cdn + url.substring(url.indexOf("/dl"));
                                        status = 1;
                                    } else {
                                        updatepath = getFileData;
                                        status = 0;
                                    }
                                    // getFileData is passed as the checkip argument in both
                                    // branches, so the dialog gets the file-data URL even when the
                                    // download comes from the CDN.
                                    showUpdateDialog(status != 0, updatepath, getFileData, updateInfo.getFid(), updateInfo.getFsize(), filenewpath, updateInfo.getMd5(), updateInfo.getVersion(), updateInfo.getContent(), updateInfo.getCode());
                                    // Handler messages are only sent when the activity's class
                                    // name contains SettingActivity; what 3 follows a shown
                                    // dialog, and what 0 is sent when no newer version exists.
                                    if (activity.getClass().getName().contains("SettingActivity")) {
                                        Message message = Message.obtain();
                                        message.what = 3;
                                        myHandler.sendMessage(message);
                                    }

                                } else {
                                    if (activity.getClass().getName().contains("SettingActivity")) {
                                        Message message = Message.obtain();
                                        message.what = 0;
                                        myHandler.sendMessage(message);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            LogWrite.logMsg(e.getMessage());
                            if (checkUpdateListener != null) {
                                checkUpdateListener.error();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (checkUpdateListener != null) {
                            checkUpdateListener.error();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void showUpdateDialog(boolean isCdn, String url, String checkip, int fid, long fsize, String filenewpath, String md5, String version, String content, int code) {
        UpdateDialogFragment updateDialogFragment = UpdateDialogFragment.newInstance(isCdn, url, checkip, fid, fsize, filenewpath, md5, version, content, code);
        // commitAllowingStateLoss lets the dialog be added even after the activity has saved its
        // state, though the transaction is then lost if that state is restored.
        fragmentManager.beginTransaction().add(updateDialogFragment, "update").commitAllowingStateLoss();
    }

    public interface CheckUpdateListener {
        void error();
    }

}
