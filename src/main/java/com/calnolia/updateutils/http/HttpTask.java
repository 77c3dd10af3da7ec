/*
 * Runs an IHttpServer as a Runnable: the constructor sets its url and listener, and run calls
 * excute.
 */
package com.calnolia.updateutils.http;

public class HttpTask implements Runnable {
    IHttpServer httpServer;

    public <T> HttpTask(String url,IHttpServer httpServer, IHttpListener httpListener) {
        this.httpServer=httpServer;
        this.httpServer.setUrl(url);
        this.httpServer.setHttpListenter(httpListener);
    }

    @Override
    public void run() {
        httpServer.excute();
    }

}
