/*
 * Builds exception reports as JSON and posts them to the server's "exceptionreport" endpoint.
 * uploadException chains the two steps. excrptionJson fills an ExceptionReport with device,
 * version and exception data plus the logged-in user's id, then serialises it with Gson.
 * exceptionReport sends that JSON through ApiClient on an IO thread and reads the reply on the
 * main thread, where its status field decides whether the CrashView given to the constructor gets
 * uploadSuccessful or uploadFail. The static uploadErrorMsg sends an already-built JSON string the
 * same way but tells no view about the result.
 */
package com.calnolia.app.utils;

import com.calnolia.base.utils.SupportModelUtils;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.bean.entity.UserInfo;
import com.calnolia.app.bean.exception.ExceptionReport;
import com.calnolia.app.model.http.ApiClient;
import com.calnolia.app.ui.view.CrashView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

import okhttp3.ResponseBody;

public class ExceptionUtils {

    /**
     * Receiver of upload results for the instance methods; it must be non-null by the time a reply
     * or error arrives.
     */
    CrashView crashView;
    public ExceptionUtils(CrashView crashView){
        this.crashView = crashView;
    }

    /**
     * Builds the report JSON and sends it in one call; the outcome arrives later through the
     * CrashView callbacks.
     */
    public void uploadException(String device_type, String device_version,
                                String android_version, String soft_version,
                                String etype, String exceptionMsg){
        String excrption = excrptionJson(device_type,device_version,android_version,soft_version,etype,exceptionMsg);
        exceptionReport(excrption);
    }

    /**
     * 封装 异常上报 Json字符串
     * @param device_type
     * @param device_version
     * @param android_version
     * @param soft_version
     * @param etype
     * @param exceptionMsg
     * @return
     */
    public String excrptionJson(String device_type,String device_version,String android_version,
                                String soft_version,String etype,String exceptionMsg){
        ExceptionReport exceptionReport = new ExceptionReport();
        exceptionReport.setDevice_type(device_type);
        // Device model and Android version share one field, e.g. "X" and "9" give "X / 9".
        exceptionReport.setDevice_version(device_version+" / "+android_version);
        exceptionReport.setSoft_name("软件测试");
        exceptionReport.setSoft_version(soft_version);
        exceptionReport.setException_type(etype);
        // Falls back to "0" when no user is stored, the stored uid is empty, or the database
        // lookup throws, so a report is still produced without a login.
        String login_sid = "0";
        try {
            UserInfo userinf = DaoUtils.getUserinf();
            if (userinf != null) {
                if (!TextUtils.isEmpty(userinf.getUid())){
                    login_sid = userinf.getUid();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        exceptionReport.setLogin_sid(login_sid);
        exceptionReport.setException(exceptionMsg);
        String excrption = new Gson().toJson(exceptionReport);
        return excrption;
    }

    /**
     * 异常信息上报接口
     * @param json
     */
    public void exceptionReport(String json){
        // Subscribed on the IO scheduler for the network call and observed on the main thread, so
        // the CrashView callbacks run on the UI thread.
        ApiClient.getInstance().getApiManagerServices()
                .exceptionEport(SupportModelUtils.getMapParamert(),"exceptionreport",json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        try {
                            //获取请求结果
                            //json二次解析
                            String readingModeResopnseJson = responseBody.string();
                            JSONObject jsonObject = JSON.parseObject(readingModeResopnseJson);
                            String status = jsonObject.getString("status");
                            // Only the exact status string "success" counts as a successful
                            // upload; any other value goes to uploadFail.
                            if (status.equals("success")){
                                crashView.uploadSuccessful();
                            } else {
                                crashView.uploadFail();
                            }
                        } catch (IOException e) {
                            // Reading the body can throw IOException; that case is reported as a
                            // failed upload instead of leaving the view without an answer.
                            e.printStackTrace();
                            crashView.uploadFail();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network or HTTP errors from the call arrive here and are also reported
                        // as failures.
                        throwable.printStackTrace();
                        crashView.uploadFail();
                    }
                });
    }





    /**
     * Static variant for callers without a CrashView: sends a prepared JSON string to the same
     * endpoint with the same threading, and only logs reading or network errors.
     */
    public static void uploadErrorMsg(String json){
        ApiClient.getInstance().getApiManagerServices()
                .exceptionEport(SupportModelUtils.getMapParamert(),"exceptionreport",json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        try {
                            //获取请求结果
                            //json二次解析
                            String readingModeResopnseJson = responseBody.string();
                            JSONObject jsonObject = JSON.parseObject(readingModeResopnseJson);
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
}
