// Stand-in for the NetworkUtils class of Alibaba's UTDID library (com.ta.utdid2), which the app
// imports. The UTDID jar on Maven Central (com.umeng.umsdk:utdid) is obfuscated and has no such
// class. Answers from Android's ConnectivityManager.
package com.ta.utdid2.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    public static boolean isConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
