/*
 * Callback contract reporting a request's failure, or success with its stream and length.
 */
package com.dorrobex.updateutilslib.http;

import java.io.InputStream;

public interface IHttpListener {
    void onFail();
    void onSuccess(InputStream inputStream, long contentLength);
}
