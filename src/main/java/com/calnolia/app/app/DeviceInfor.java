/*
 * Reads build details into static fields and turns the current network connection into an integer
 * code. getNetTypeImmediately uses the NetworkInfo it is given or asks ConnectivityManager for the
 * active one. A connected Wi-Fi network gives NET_WIFI, while a connected mobile network is sorted
 * by its lower-cased APN string from getExtraInfo, giving 1 for empty or unmatched names. When
 * that network is not connected, every network is scanned for a connected mobile one, and the APN
 * table is applied to it.
 */
package com.calnolia.app.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

public class DeviceInfor {

	private static final String TAG = "DeviceInfor";

	public static final int NET_UNKNOW = -1;

	public static final int NET_WIFI = 1;
	public static final int NET_2G = 2;
	public static final int NET_3G = 3;
	public static final int NET_4G = 4;

	public static final int SIM_MOBILE = 0;
	public static final int SIM_UNICOM = 1;
	public static final int SIM_INVALID = 2;
	public static final int SIM_TELECOM = 3;

	public static String mBrand;
	public static String mModelNumber;
	public static String mAndroidVersion;
	public static int mSDKVersion;

	/**
	 * Fills mBrand, mModelNumber, mAndroidVersion and mSDKVersion from Build while holding the
	 * class lock. The context argument is not used. Any exception is logged rather than thrown, so
	 * the fields keep their earlier values.
	 */
	public static void init(Context context) {
		synchronized (DeviceInfor.class) {
			synchronized (DeviceInfor.class) {
				try {
					getDeviceInfo();
				} catch (Exception e) {
					Log.e(TAG, "init: " + e);
				}
			}
		}
	}

	public static int getNetType(Context context) {
		if (context == null)
			return NET_UNKNOW;

		return getNetTypeImmediately(context);
	}

	public static int getNetTypeImmediately(Context context) {
		return getNetTypeImmediately(context, null);
	}

	/**
	 * Passing info skips the system query, so a caller can classify a NetworkInfo it already
	 * holds. A null context gives NET_UNKNOW before the system service is touched.
	 */
	public static int getNetTypeImmediately(Context context, NetworkInfo info) {
		if (context == null)
			return NET_UNKNOW;
		NetworkInfo networkInfo = null;
		ConnectivityManager cm = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE));
		try {
			if (info == null) {
				networkInfo = cm.getActiveNetworkInfo();
			} else {
				networkInfo = info;
			}
		} catch (Throwable e) {
			// If the system query throws, the result is 1, not NET_UNKNOW.
			return 1;
		}
		if (networkInfo == null) {
			return NET_UNKNOW;
		}
		if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				return NET_WIFI;
			}
			if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				String apn = networkInfo.getExtraInfo();
				if (TextUtils.isEmpty(apn)) {
					return 1;
				}
				// Lower-casing makes the match ignore case: an APN reported as "CMNET" becomes
				// "cmnet" and returns 1.
				apn = apn.toLowerCase();
				if (apn.equals("ctwap")) {
					return 0;
				}
				if (apn.equals("cmnet")) {
					return 1;
				}
				if (apn.equals("3gwap")) {
					return NET_4G;
				}
				if (apn.equals("3gnet")) {
					return 5;
				}
				if (apn.equals("uniwap")) {
					return NET_2G;
				}
				if (apn.equals("uninet")) {
					return 8;
				}
				if (apn.equals("ctwap")) {
					return 9;
				}

				if (apn.equals("ctnet") || apn.equals("#777")) {
					return 10;
				}
				if (apn.equals("ctlte")) {
					return 11;
				}
				return 1;
			}
			// A connected network of any type other than Wi-Fi or mobile is reported as 1.
			return 1;
		}
		// Reached only when the chosen network exists but is not CONNECTED. The first connected
		// mobile entry decides the result; disconnected or non-mobile entries are skipped.
		NetworkInfo[] infos = cm.getAllNetworkInfo();
		if (infos == null) {
			return NET_UNKNOW;
		}
		for (NetworkInfo tempInfo : infos) {
			if (tempInfo.getState() != NetworkInfo.State.CONNECTED) {
				continue;
			}
			if (tempInfo.getType() != ConnectivityManager.TYPE_MOBILE) {
				continue;
			}

			String apn = tempInfo.getExtraInfo();
			if (TextUtils.isEmpty(apn)) {
				return 1;
			}
			apn = apn.toLowerCase();
			if (apn.equals("ctwap")) {
				return 0;
			}
			if (apn.equals("cmnet")) {
				return 1;
			}
			if (apn.equals("3gwap")) {
				return NET_4G;
			}
			if (apn.equals("3gnet")) {
				return 5;
			}
			if (apn.equals("uniwap")) {
				return NET_2G;
			}
			if (apn.equals("uninet")) {
				return 8;
			}
			if (apn.equals("ctwap")) {
				return 9;
			}

			if (apn.equals("ctnet") || apn.equals("#777")) {
				return 10;
			}
			return 1;
		}
		// No connected mobile network was found, which includes an empty array.
		return NET_UNKNOW;
	}

	private static void getDeviceInfo() {
		mBrand = Build.BRAND;
		mModelNumber = Build.MODEL;
		mAndroidVersion = Build.VERSION.RELEASE;
		mSDKVersion = Build.VERSION.SDK_INT;
	}

}
