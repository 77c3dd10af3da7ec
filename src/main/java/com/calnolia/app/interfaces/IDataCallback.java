/*
 * Request callback: onNewData for results, onError with a message and type code.
 */
package com.calnolia.app.interfaces;

/**
 * description：请求回调
 */
public interface IDataCallback<T> {
    void onNewData(T data);

    void onError(String errorMsg, int errorType);
}
