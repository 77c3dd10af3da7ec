/*
 * Performs one blocking GET on the configured url, with a 10 s connect timeout and a 30 s read
 * timeout, and reports the result to the listener given to setHttpListenter. Callers set the url
 * and the listener first and then call excute; with no listener the result is simply dropped. The
 * connection is disconnected on every path, including the early return for a bad status.
 */
package com.calnolia.updateutils.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs the url and hands the response body to the listener (onFail on any error status or I/O
 * error). The stream is closed once the listener returns.
 */
public class HttpServer implements IHttpServer {
    private String url;
    private IHttpListener httpListener;

    @Override
    public void excute() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(30 * 1000);
            int code = connection.getResponseCode();
            // Only 200 and 206 (partial content) count as success; a 404 or a 500, for example,
            // goes to onFail without reading the body.
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                if (httpListener != null) {
                    httpListener.onFail();
                }
                return;
            }
            try (InputStream inputStream = connection.getInputStream()) {
                if (httpListener != null) {
                    // getContentLength gives -1 when the server sends no usable length, so
                    // listeners cannot take it as the size.
                    httpListener.onSuccess(inputStream, connection.getContentLength());
                }
            }
        } catch (IOException e) {
            // Timeouts also arrive here, because SocketTimeoutException is an IOException.
            e.printStackTrace();
            if (httpListener != null) {
                httpListener.onFail();
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    public void setHttpListenter(IHttpListener httpListener) {
        this.httpListener = httpListener;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }
}
