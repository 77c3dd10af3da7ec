/*
 * Request contract: set the URL and listener, then call excute to run it.
 */
package com.dorrobex.updateutilslib.http;

public interface IHttpServer {
    void setUrl(String url);
    void excute();
    void setHttpListenter(IHttpListener httpListener);
}
