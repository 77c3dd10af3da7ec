/*
 * Observer base for Retrofit and RxJava calls that return an ApiResponseWrapper. A wrapper whose
 * status is exactly "success" goes to onSuccess with its data. Any other status, including empty
 * or null, goes to onFailure with that same data, and stream errors go to onFailure with the
 * Throwable.
 */
package com.calnolia.base.http;

import android.text.TextUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * http请求数据返回解析
 *
 * @param <T> 需要解析的数据类
 */
public abstract class ApiResponse<T> implements Observer<ApiResponseWrapper<T>> {
    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(ApiResponseWrapper<T> value) {
        // equals is case-sensitive, so a status of "Success" or "ok" is routed to onFailure.
        if (!TextUtils.isEmpty(value.getStatus()) && value.getStatus().equals("success")) {
            onSuccess(value.getData());
        } else {
            onFailure(value.getData());
        }
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        // All three branches call onFailure the same way, so a subclass that needs to tell
        // network, timeout and other errors apart must check the type of the object it receives.
        if (e instanceof UnknownHostException) {
            //网络错误
            onFailure(e);
        } else if (e instanceof SocketTimeoutException) {
            //请求超时
            onFailure(e);
        } else {
            onFailure(e);
        }
    }

    @Override
    public void onComplete() {

    }

    /**
     * 数据返回成功回调
     *
     * @param response 返回的具体数据
     */
    public abstract void onSuccess(T response);

    /**
     * 数据请求失败回调
     *
     * @param e 返回的数据或异常
     */
    public abstract void onFailure(Object e);

}
