package com.calnolia.app.utils;

import android.util.Log;

import com.alibaba.fastjson.JSON;

/**
 * Debug log under one tag; json pretty-prints a JSON text (or logs it as it is if it is not JSON).
 */
public class TLog {

    private static final String TAG = "TLog";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void json(String json) {
        try {
            Log.d(TAG, JSON.toJSONString(JSON.parse(json), true));
        } catch (Exception e) {
            Log.d(TAG, String.valueOf(json));
        }
    }
}
