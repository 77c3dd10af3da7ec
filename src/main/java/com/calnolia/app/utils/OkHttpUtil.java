/*
 * Shares one OkHttpClient, built once with a 30-minute connect timeout, and runs each request on
 * it asynchronously, delivering the result to the given callback.
 */
package com.calnolia.app.utils;

import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkHttpUtil {
    private static final OkHttpClient mOkHttpClient;

    static {
        mOkHttpClient = new OkHttpClient().newBuilder().connectTimeout(30, TimeUnit.MINUTES).build();
    }

    public static void enqueue(Request request, Callback callback) {
        mOkHttpClient.newCall(request).enqueue(callback);
    }
}
