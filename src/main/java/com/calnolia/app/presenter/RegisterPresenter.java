/*
 * Sends three kinds of account requests through ApiClient: full registration from form fields,
 * captcha sending, and quick registration from a caller-built parameter map. Each request runs on
 * the RxJava io scheduler, and its results are delivered on the Android main thread. Every
 * response body is read as a string, parsed with fastjson, and judged by whether its status field
 * equals success. Outcomes are reported only through callbacks on the IRegisterView given to the
 * constructor; no other state is kept between calls.
 */
package com.calnolia.app.presenter;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnolia.app.ui.view.IRegisterView;
import com.calnolia.base.bean.entity.UserInfo;
import com.calnolia.base.http.ApiClient;
import com.calnolia.base.utils.CyptoUtils;
import com.calnolia.base.utils.SupportModelUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

public class RegisterPresenter {

    IRegisterView mView;

    public RegisterPresenter(IRegisterView view){
        this.mView = view;
    }

    /**
     * 用户注册
     * @param username  用户名
     * @param password  密码
     * @param nickname  昵称
     * @param realname  真实姓名
     * @param sex   性别
     * @param address   地址
     * @param unitname  单位名称
     * @param unitaddress   单位地址
     * @param qq    QQ号码
     * @param tel   手机号码
     * @param email 邮箱
     */
    public void register(final String username, final String password, String nickname, String realname, String sex, String address, String unitname, String unitaddress, String qq, String tel, String email){
        // Every field key is always put in the map, with an empty string when the argument is null
        // or empty, so the server sees the same eleven keys on each call; e.g. qq = null gives qq
        // mapped to an empty string.
        final Map<String,String> map = new HashMap<>();

        if(username!=null && username.length()>0){
            map.put("loginname",username);
        }else{
            map.put("loginname","");
        }

        if(password!=null && password.length()>0){
            // Only the CyptoUtils.MD5 result is sent; the password as typed is kept and handed to
            // registerSucceed in the success callback.
            String nMd5Password = CyptoUtils.MD5(password);
            map.put("password",nMd5Password);
        }else{
            map.put("password",""); // 用户没有输入密码
        }

        if(nickname!=null && nickname.length()>0){
            map.put("nickname",nickname);
        }else{
            map.put("nickname","");
        }

        if(realname!=null && realname.length()>0){
            map.put("realname",realname);
        }else{
            map.put("realname","");
        }

        if(sex!=null && sex.length()>0){
            map.put("sex",sex);
        }else{
            map.put("sex","");
        }

        if(address!=null && address.length()>0){
            map.put("address",address);
        }else{
            map.put("address","");
        }

        if(unitname!=null && unitname.length()>0){
            map.put("unitname",unitname);
        }else{
            map.put("unitname","");
        }

        if(unitaddress!=null && unitaddress.length()>0){
            map.put("unitaddress",unitaddress);
        }else{
            map.put("unitaddress","");
        }

        if(qq!=null && qq.length()>0){
            map.put("qq",qq);
        }else{
            map.put("qq","");
        }

        if(tel!=null && tel.length()>0){
            map.put("tel",tel);
        }else{
            map.put("tel","");
        }

        if(email!=null && email.length()>0){
            map.put("email",email);
        }else{
            map.put("email","");
        }

        // SupportModelUtils.getMapParamert supplies the shared request parameters, and the action
        // name register travels alongside the form map. Because callbacks are observed on the main
        // thread, view methods are only touched on the UI thread.
        ApiClient.getInstance().getApiManagerServices().register(SupportModelUtils.getMapParamert(),
                "register",map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        try {
                            // ResponseBody.string reads the whole body and can throw IOException,
                            // including SocketTimeoutException, which is why the timeout check
                            // lives in this catch and not in the error consumer.
                            String result = responseBody.string();
                            JSONObject jsonObject = JSON.parseObject(result);
                            String status = jsonObject.getString("status");
                            String uid = jsonObject.getString("uid");
                            String msg = jsonObject.getString("message");

                            // A response without a status key leaves status null, so equals throws
                            // here and the catch reports registerError with an empty message.
                            if(status.equals("success")){
                                // 请求成功
                                mView.registerSucceed(username,password);
                            }else{
                                // 请求失败
                                if(msg!=null && msg.length()>0){

                                }else{
                                    // Falls back to a fixed failure tip when the server sent no
                                    // message or an empty one, so registerFailed never receives an
                                    // empty string.
                                    msg = "注册失败";
                                }
                                mView.registerFailed(msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if(e instanceof SocketTimeoutException){
                                mView.socketTimeoutError();
                            }else{
                                mView.registerError("");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Transport errors: an unknown host becomes a check-your-network tip
                        // through registerFailed, and every other throwable becomes registerError
                        // with an empty message.
                        if(throwable instanceof UnknownHostException){
                            mView.registerFailed("请检查网络是否可用！");
                        }else{
                            mView.registerError("");
                        }
                    }
                });
    }

    /**
     * 发送验证码
     * @param params
     */
    public void sendCaptcha(Map<String, String> params) {
        // Same request pattern as register, but the caller builds the parameter map and the action
        // is sendcaptcha. This response carries its error text under msg rather than message.
        ApiClient.getInstance().getApiManagerServices().sendCaptcha(SupportModelUtils.getMapParamert(),
                "sendcaptcha", params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        try {
                            String result = responseBody.string();
                            JSONObject jsonObject = JSON.parseObject(result);
                            String status = jsonObject.getString("status");
                            String msg = jsonObject.getString("msg");

                            // On a non-success status the server msg is passed on as is, possibly
                            // null.
                            if(status.equals("success")){
                                // 发送验证码成功
                                mView.getCaptchaSuccess();
                            }else{
                                // 发送验证码失败
                                mView.getCaptchaError(msg);
                            }
                        } catch (IOException e) {
                            // Only IOException is caught here. Other exceptions thrown in this
                            // consumer, such as one from a null status, are handed by RxJava to
                            // the error consumer below, which shows the same generic failure.
                            e.printStackTrace();
                            mView.getCaptchaError("发送验证码失败");
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        mView.getCaptchaError("发送验证码失败");
                    }
                });
    }

    /**
     * 注册
     * @param params
     */
    public void quickRegister(Map<String, String> params, final String prassword) {
        // The password argument is not part of the request. It is only forwarded to
        // registerSucceed after success, paired with the nickname from the returned user info
        // rather than a login name.
        ApiClient.getInstance().getApiManagerServices().quickRegister(SupportModelUtils.getMapParamert(),
                "quickregister", params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        try {
                            String result = responseBody.string();
                            Log.e("quickRegister_result",result);
                            JSONObject jsonObject = JSON.parseObject(result);
                            String status = jsonObject.getString("status");
                            String errormsg = jsonObject.getString("errormsg");
                            String uinfo = jsonObject.getString("uinfo");

                            if(status.equals("success")){
                                // 请求成功
                                UserInfo userInfo = JSON.parseObject(uinfo,UserInfo.class);
                                mView.registerSucceed(userInfo.getNickname(),prassword);

                            }else{
                                // 请求失败
                                mView.registerError(errormsg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            mView.registerError("");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        mView.registerError("");
                    }
                });
    }
}
