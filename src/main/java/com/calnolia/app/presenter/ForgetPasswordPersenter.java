/*
 * Sends the two password-reset requests through ApiClient, one for the SMS captcha and one for the
 * reset. Both go through send. send runs the call on an IO thread, reads the JSON reply on the
 * main thread, and hands a success flag and a message to report. report calls the matching success
 * or error method of the view.
 */
package com.calnolia.app.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnolia.app.ui.view.ForgetPresswordView;
import com.calnolia.base.http.ApiClient;
import com.calnolia.base.utils.SupportModelUtils;

import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;

/**
 * Password reset by SMS: sends the captcha (act=sendcaptcha, type=resetpwd) and resets the
 * password (act=resetpassword with mobile, captcha and the MD5 of the new password). Replies are
 * JSON {status, msg}; "success" means done.
 */
public class ForgetPasswordPersenter {

    private final ForgetPresswordView mView;

    public ForgetPasswordPersenter(ForgetPresswordView view) {
        this.mView = view;
    }

    public void sendCaptcha(Map<String, String> params) {
        // The first argument is the map from SupportModelUtils.getMapParamert() and the second is
        // the act name; params carries the caller's fields.
        Observable<ResponseBody> call = ApiClient.getInstance().getApiManagerServices()
                .sendCaptcha(SupportModelUtils.getMapParamert(), "sendcaptcha", params);
        send(call, true);
    }

    public void resetPassword(Map<String, String> params) {
        Observable<ResponseBody> call = ApiClient.getInstance().getApiManagerServices()
                .resetPassword(SupportModelUtils.getMapParamert(), "resetpassword", params);
        send(call, false);
    }

    private void send(Observable<ResponseBody> call, final boolean captcha) {
        // subscribeOn(io) keeps the network call off the main thread. observeOn(mainThread) makes
        // every view callback run on the UI thread.
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        String msg;
                        boolean ok;
                        try {
                            // The body can be read only once, so it is parsed straight away.
                            JSONObject json = JSON.parseObject(responseBody.string());
                            // Success only when status is exactly "success"; for example
                            // {status:"fail", msg:"x"} reports failure with message "x". msg is
                            // null if the key is absent.
                            ok = "success".equals(json.getString("status"));
                            msg = json.getString("msg");
                        } catch (Exception e) {
                            // A body that is not JSON counts as failure and gets a fixed message
                            // instead of the server's.
                            ok = false;
                            msg = "服务器返回数据异常";
                        }
                        report(captcha, ok, msg);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        // Network or call errors get a different fixed message, so the view can
                        // tell them from a bad reply.
                        report(captcha, false, "网络连接发生异常");
                    }
                });
    }

    /**
     * The captcha flag chooses between the captcha pair and the reset pair of view methods. The
     * error methods get the message; the success methods get nothing.
     */
    private void report(boolean captcha, boolean ok, String msg) {
        if (captcha) {
            if (ok) mView.getCaptchaSuccess();
            else mView.getCaptchaError(msg);
        } else {
            if (ok) mView.resetPasswordSuccess();
            else mView.resetPasswordError(msg);
        }
    }
}
