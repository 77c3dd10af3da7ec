/*
 * Turns an RxJava observer of ApiNoteResponseWrapper into two callbacks. onNext calls onSuccess
 * with the data only when code is 0 and msg is null or empty, and otherwise calls onFailure with
 * msg. Stream errors print their trace and reach onFailure with the Throwable.
 */
package com.calnolia.base.http.note;

import android.text.TextUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class ApiNoteResponse<T> implements Observer<ApiNoteResponseWrapper<T>> {
    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(ApiNoteResponseWrapper<T> emit) {
        if(emit.getCode() ==0 && TextUtils.isEmpty(emit.getMsg())){
            onSuccess(emit.getData());
        }else{
            onFailure(emit.getMsg());
        }
    }

    @Override
    public void onError(Throwable t) {
        t.printStackTrace();
        onFailure(t);
    }

    @Override
    public void onComplete() {

    }

    public abstract void onSuccess(T emit);

    public abstract void onFailure(Object emit);
}
