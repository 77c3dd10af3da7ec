/*
 * Builds a JSON crash report from an error message, device details and the user id, and posts it
 * through the shared API service under the "exceptionreport" action. The instance method runs the
 * request on the io scheduler and reports the outcome to the CrashView it was built with, on the
 * main thread. The static uploadErrorMsg sends the same kind of request and only prints errors.
 * Both paths build their payload in genMap, which first writes the message to the local log.
 */
package com.calnolia.base.utils;

import android.os.Build;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnolia.base.app.CommonAppContext;
import com.calnolia.base.bean.entity.UserInfo;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.http.ApiClient;
import com.calnolia.app.ui.view.CrashView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import okhttp3.ResponseBody;

public class ExceptionUtils {

    /**
     * Receives the upload outcome; it may be null, and then every success or failure callback is
     * skipped.
     */
    CrashView crashView;

    public ExceptionUtils(CrashView crashView) {
        this.crashView = crashView;
    }

    /**
     * The request runs on the io scheduler and the result arrives on the main thread, so CrashView
     * callbacks may touch the UI. Only a body whose "status" is "success" counts as uploaded. A
     * network error prints the trace and tells the view that the upload failed.
     */
    public  void exceptionReport(String soft_name, String exceptionStr) {
        String content = genMap(soft_name, exceptionStr);
        ApiClient.getInstance().getApiManagerServices().exceptionEport(SupportModelUtils.getMapParamert(), "exceptionreport", content).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ResponseBody>() {
            @Override
            public void accept(ResponseBody responseBody) throws Exception {
                try {
                    // A body that parses to null leaves status null, so it falls into the failure
                    // branch instead of throwing.
                    JSONObject jsonObject = JSON.parseObject(responseBody.string());
                    String status = jsonObject == null ? null : jsonObject.getString("status");
                    if ("success".equals(status)) {
                        if (crashView != null)
                            crashView.uploadSuccessful();
                    } else {
                        if (crashView != null)
                            crashView.uploadFail();
                    }
                } catch (IOException e) {
                    // Reading the body can throw IOException; that is reported to the view as a
                    // failed upload, the same as a non-success status.
                    e.printStackTrace();
                    if (crashView != null)
                        crashView.uploadFail();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                if (crashView != null)
                    crashView.uploadFail();
            }
        });

    }


    /**
     * A Throwable is expanded to its full stack trace, including the cause chain; any other value
     * is cast to String and sent unchanged.
     */
    public static void uploadErrorMsg(String soft_name, Object errorMsg) {
        String str = "";
        if (errorMsg instanceof Exception || errorMsg instanceof Throwable) {
            str = getExceptionStackTrace((Throwable) errorMsg);
        } else {
            str = (String) errorMsg;
        }
        String content = genMap(soft_name, str);
        // There is no observeOn here, so both handlers run on the io scheduler; nothing in them
        // touches the UI.
        ApiClient.getInstance().getApiManagerServices().exceptionEport(SupportModelUtils.getMapParamert(), "exceptionreport", content).subscribeOn(Schedulers.io()).subscribe(new Consumer<ResponseBody>() {
            @Override
            public void accept(ResponseBody responseBody) throws Exception {
                try {
                    JSONObject jsonObject = JSON.parseObject(responseBody.string());
                    jsonObject.getString("status");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
            }
        });

    }

    private static String getException(Exception e) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer, true);
        e.printStackTrace(printWriter);
        printWriter.flush();
        writer.flush();
        return writer.toString();
    }


    /**
     * login_sid stays "0" when no user is stored, when the stored uid is empty, or when decrypting
     * it throws.
     */
    private static String genMap(String soft_name, String errorMsg) {
        LogWrite.logMsg(errorMsg);
        String uid = "0";
        UserInfo inf = DaoUtils.getUserinf();
        if (inf != null && !TextUtils.isEmpty(inf.getUid())) {
            try {
                // The stored uid is held encrypted; DES.decrypt returns bytes, which are turned
                // back into a String with the platform default charset.
                uid = new String(DES.decrypt(inf.getUid()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Six labelled fields (brand, model, OS version, app version, network type name and the
        // address stored under "checkip") are joined with " *" into one string.
        String device_type = "手机厂商：" + Build.BRAND + " *" +
                "手机型号：" + SystemUtils.getDeviceModel() + " *" +
                "系统版本: " + SystemUtils.getOSVersion() + " *" +
                "软件版本: " + "3.2.1" + " *" +
                "网络类型： " + NetworkUtils.getNetWorkTypeName(CommonAppContext.sInstance) + " *" +
                "当前请求的网络地址：" + MMKVUtils.get("checkip", "");
        ArrayMap<String, String> params = new ArrayMap<>();
        // The soft_name the caller passes is sent with a fixed prefix and "~~~" in front of it.
        params.put("soft_name", "建标库~~~" + soft_name);
        params.put("soft_version", "3.2.1");
        params.put("device_type", device_type);
        params.put("device_version", Build.VERSION.RELEASE);
        params.put("login_sid", uid);
        params.put("exception_type", "2");
        params.put("exception", errorMsg);
        // fastjson writes the map as one flat JSON object, and that string is sent as the
        // request's content argument.
        String content = JSON.toJSONString(params);

        return content;
    }

    /**
     * printStackTrace already writes the "Caused by" sections. The loop then prints each cause
     * again as its own trace, so every cause shows up twice in the result.
     */
    private static String getExceptionStackTrace(Throwable throwable) {
        String str = "";
        StringWriter stringWriter = new StringWriter();
        PrintWriter writer = new PrintWriter(stringWriter);
        throwable.printStackTrace(writer);
        Throwable cause = throwable.getCause();
        while (cause != null) {
            cause.printStackTrace(writer);
            cause = cause.getCause();
        }
        // Closing the PrintWriter flushes its buffer into the StringWriter, so toString sees the
        // whole trace.
        writer.close();
        str = stringWriter.toString();
        return str;
    }


}
