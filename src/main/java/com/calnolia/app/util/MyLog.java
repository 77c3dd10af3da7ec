package com.calnolia.app.util;

import android.util.Log;

/**
 * Debug log of the old screens.
 */
public class MyLog {

	public static void d(String tag, String msg) {
		Log.d(tag, msg == null ? "null" : msg);
	}
}
