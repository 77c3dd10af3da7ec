/*
 * Turns an RxJava observer of SearchResponseWrapper into three callbacks. onNext passes books,
 * count, indetify and from to onSuccess only when result equals "success", and otherwise calls
 * onDataFailure with nothing. Transport errors print their trace and go to onFailure with the
 * Throwable.
 */
package com.calnolia.base.http.search;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class SearchResponse<T> implements Observer<SearchResponseWrapper<T>> {

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(SearchResponseWrapper<T> emit) {
        if (emit.getResult().equals("success")) {
            onSuccess(emit.getBooks(), emit.getCount(), emit.getIndetify(), emit.getFrom());
        } else {
            onDataFailure();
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

    public abstract void onSuccess(T emit, int count, String indetify, String from);


    public abstract void onFailure(Object emit);

    public abstract void onDataFailure();

}
