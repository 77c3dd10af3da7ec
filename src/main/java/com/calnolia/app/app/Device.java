/*
 * Static entry point that forwards device setup and network-type queries to DeviceInfor, using the
 * shared AppContext instance when no context is given.
 */
package com.calnolia.app.app;

import android.content.Context;

public class Device {

	private static final String TAG = "Device";

	public static void init() {
		DeviceInfor.init(AppContext.getInstance());
	}

	public static int getNetType(Context context) {
		return DeviceInfor.getNetTypeImmediately(context);
	}
	
	public static int getNetType() {
		return DeviceInfor.getNetTypeImmediately(AppContext.getInstance());
	}

}
