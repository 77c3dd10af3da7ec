/*
 * Performs a request once its url and listener are set and excute is called.
 */
package com.calnolia.updateutils.http;

public interface IHttpServer {
    void excute();

    void setHttpListenter(IHttpListener httpListener);

    void setUrl(String url);
}
