/*
 * Keeps the locally stored user in step with the server and asks whether a charged book has been
 * paid for. `getRefreshstatus` starts a timer that calls `refUserState` on each tick.
 * `refUserState` reads the stored user, sends its uid together with the device id and UUID, and on
 * a successful reply inserts or updates the local user row, then posts EventBus messages.
 * `payCheck` sends a book id and uid and passes the parsed reply to a callback on the main thread.
 */
package com.calnolia.app.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnolia.app.app.AppContext;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.entity.UserInfo;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.http.ApiClient;
import com.calnolia.base.http.ApiConstants;
import com.calnolia.base.inter.PayCheckCallback;
import com.calnolia.base.utils.SupportModelUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class UserServicePresenter {


    /**
     * Set by refUserState to the user stored when the latest refresh started. Response callbacks
     * use their own copy.
     */
    UserInfo user = null;


    /**
     * 定时在线刷新用户信息状态
     */
    public Disposable getRefreshstatus(int initialDelay, int period) {
        // The first tick comes after `initialDelay` minutes and the next ones every `period`
        // minutes, on the io scheduler. The returned Disposable is the only way to stop the timer.
        // Each tick starts its own request without waiting for earlier replies, so refreshes can
        // overlap.
        return Observable.interval(initialDelay, period, TimeUnit.MINUTES, Schedulers.io())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        refUserState();
                    }
                });
    }

    public void refUserState() {
        // Kept as a final local copy so the reply is matched against the user that was stored when
        // this request started, even if the `user` field changes meanwhile.
        final UserInfo current = DaoUtils.getUserinf();
        user = current;
        // An empty uid is sent when no user is stored or the stored uid is null.
        String uid = "";
        if (current != null && current.getUid() != null) {
            uid = current.getUid();
        }

        String appDeviceId = AppContext.getAppDeviceId();
        String uuid = AppContext.APP_UUID;
        ApiClient.getInstance().getApiManagerServices().getRefreshstatus(SupportModelUtils.getMapParamert(), "refreshstatus", appDeviceId, uid, uuid)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody body) throws Exception {
                        // An exception thrown in this consumer is passed to the error consumer
                        // below, which only prints it.
                        JSONObject object = JSON.parseObject(body.string());
                        String status = object.getString("status");
                        if (status != null && status.equals("success")) {
                            UserInfo userInfo = object.getJSONObject("uinfo").toJavaObject(UserInfo.class);
                            if (userInfo != null && !TextUtils.isEmpty(userInfo.getUid())) {
                                if (current == null) {
                                    // An overlapping refresh may have stored the user meanwhile.
                                    synchronized (UserServicePresenter.class) {
                                        if (DaoUtils.getUserinf() == null) {
                                            // The check and the insert sit under one class-wide
                                            // lock, so two overlapping refreshes that both started
                                            // with no user cannot both insert a row.
                                            AppContext.getInstance().getDaoSession().insert(userInfo);
                                        }
                                    }
                                } else {
                                    // Copying the local primary key makes `update` overwrite the
                                    // existing row rather than treat the server copy as a new
                                    // record.
                                    userInfo.setId(current.getId());
                                    AppContext.getInstance().getDaoSession().update(userInfo);
                                }
                                // Message 122, which carries the new user, goes out only when
                                // `isauthor` is 0. Message 6 below is posted after every
                                // successful store.
                                if (userInfo.getIsauthor() == 0) {
                                    MData msg = new MData();
                                    msg.type = 122;
                                    msg.data = userInfo;
                                    EventBus.getDefault().post(msg);
                                }
                                MData msg = new MData();
                                msg.type = 6;
                                EventBus.getDefault().post(msg);
                            } else if (current != null && !TextUtils.isEmpty(current.getUid())) {
                                //服务器未返回有效的用户信息,但本地有登录用户
                                MData msg = new MData();
                                // Reached when the reply is a success but has no usable uid while
                                // a user with a uid is stored locally. The data may be null or a
                                // user without a uid.
                                msg.type = 1111;
                                msg.data = userInfo;
                                EventBus.getDefault().post(msg);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * The reader's purchase check of a charged OCS book (act=paycheck). The two ids travel as
     * document_uuid and document_md5; the reply {"status":"success","ischarge":…,"pwd":…,"url":…}
     * says whether the book is paid for, its chapter password and the pay page's path. Nothing is
     * reported when the call or the reply fails, so the book stays locked.
     */
    public void payCheck(String bookId, String uid, final PayCheckCallback callback) {
        // The callback runs on the main thread because of `observeOn`. Network and parse errors
        // are only printed. `getBooleanValue` yields false when `ischarge` is missing.
        ApiClient.getInstance().getApiManagerServices()
                .payCheck(SupportModelUtils.getMapParamert(), ApiConstants.PAYCHECK, bookId, uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseBody -> {
                    JSONObject object = JSON.parseObject(responseBody.string());
                    // A missing or non-success status returns without calling the callback.
                    if (object == null || !"success".equals(object.getString("status"))) {
                        return;
                    }
                    callback.callback(object.getBooleanValue("ischarge"), object.getString("pwd"),
                            object.getString("url"));
                }, Throwable::printStackTrace);
    }
}
