/*
 * Receives a request's result: a stream with its length, or failure.
 */
package com.calnolia.updateutils.http;

import java.io.InputStream;

public interface IHttpListener {
    void onSuccess(InputStream inputStream,long length);

    void onFail();
}
