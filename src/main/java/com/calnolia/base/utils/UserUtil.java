/*
 * Builds user-related data from the locally stored user record: atlas read permission, JSON
 * client-info strings, logout cleanup and a VIP check. Most methods load the user through
 * DaoUtils.getUserinf() and treat states 2 and 4 as VIP. Logout deletes those records and then
 * announces the change on EventBus.
 */
package com.calnolia.base.utils;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.calnolia.base.app.CommonAppContext;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.UserInfo;
import com.calnolia.base.db.DaoUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class UserUtil {

	/**
	 * Returns "1" when reading is allowed, otherwise the refusal message. Any exception during the
	 * check also yields the refusal message. Reading needs the book on the shelf, a stored user
	 * passing the same tests as isVip, and book type 2.
	 */
	public static String checkReadPermission(BookInfo bookInfo) {
		String code = "您不享有阅读图集的服务";
		try {
			boolean isShelf = DaoUtils.uniqueBookShelfInfo(String.valueOf(bookInfo.getSid())) != null;
			UserInfo user = DaoUtils.getUserinf();
			boolean permission = user != null && isShelf;
			permission = permission
					&& (user.getState() == 4 || user.getState() == 2)
					&& user.getIsauthor() == 1
					&& user.getAllow_read_atlas() == 1;
			boolean isJtBook = bookInfo.getType() == 2;
			permission = isJtBook && permission;
			if (permission) {
				code = "1";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return code;
	}


	/**
	 * 客户端信息
	 */
	public static String getclientinfo() {
		UserInfo userinf = DaoUtils.getUserinf();
		String uid = "";
		String loginName = "";
		String nic = "";
		int isvip = 0;
		if (userinf != null) {
			uid = userinf.getUid();
			// The login name comes from the MMKV key "username", not from the user record.
			loginName = (String) MMKVUtils.get("username", "");
			nic = userinf.getNickname();
			int utype = userinf.getState();
			if (utype == 2 || utype == 4) isvip = 1;
		}
		// With no stored user, uid, login_name and nick_name stay empty and is_vip is 0.
		Map<String, Object> map = new HashMap<>();
		map.put("uid", uid);
		map.put("did", CommonAppContext.getAppDeviceId());
		map.put("login_name", loginName);
		map.put("nick_name", nic);
		map.put("is_vip", isvip);
		map.put("version", "3.2.1");
		map.put("d", SupportModelUtils.getValidate());
		map.put("book_down_count", DaoUtils.localBookCount());
		map.put("deviceinfo", "手机厂商：" + Build.BRAND + " *手机型号：" + SystemUtils.getDeviceModel() + " *系统版本: " + SystemUtils.getOSVersion()
				+ " *软件版本: 3.2.1 *网络类型： " + NetworkUtils.getNetWorkTypeName(CommonAppContext.sInstance));

		return JSON.toJSONString(map);
	}


	/**
	 * 任务客户端信息
	 */
	public static String getTaskclientinfo() {
		UserInfo userinf = DaoUtils.getUserinf();
		Map<String, Object> usermap = new HashMap<>();
		// With no stored user, the nested user map is empty and serializes as an empty JSON
		// object.
		if (userinf != null) {
			usermap.put("uid", userinf.getUid());
			usermap.put("nickname", userinf.getNickname());
		}
		Map<String, Object> map = new HashMap<>();
		map.put("devicetype", "1");
		map.put("did", CommonAppContext.getAppDeviceId());
		map.put("ver", "3.2.1");
		map.put("updateversion", 80);
		map.put("user", usermap);
		return JSON.toJSONString(map);
	}
	

	/**
	 * 退出登录
	 */
	public static void logout(Activity mActivity) {
		// Each deleteOauth call reports back through its own listener, which only logs
		// completions. The steps below do not wait for these callbacks.
		UMShareAPI.get(mActivity).deleteOauth(mActivity, SHARE_MEDIA.WEIXIN, new UserAuthListener());
		UMShareAPI.get(mActivity).deleteOauth(mActivity, SHARE_MEDIA.QQ, new UserAuthListener());
		UMShareAPI.get(mActivity).deleteOauth(mActivity, SHARE_MEDIA.SINA, new UserAuthListener());
		MMKVUtils.remove("collectPosition");
		int isShowAdtype = (int) MMKVUtils.getProcessData("closeAdType", -1);

		// A value of 7 keeps both ad keys across logout. Any other value clears them, including
		// the default -1 when the key is absent.
		if (isShowAdtype != 7) {
			MMKVUtils.removeProcessKey("nextshowad");
			MMKVUtils.removeProcessKey("closeAdType");
		}

		// Because the event is posted after this delete, the user rows are already gone when
		// subscribers receive the type-2 event.
		CommonAppContext.getDaoSession().deleteAll(UserInfo.class);

		MData mData = new MData();
		mData.type = 2;
		EventBus.getDefault().post(mData);
	}

	/**
	 * Every callback except onComplete does nothing.
	 */
	private static class UserAuthListener implements UMAuthListener {
		@Override
		public void onStart(SHARE_MEDIA share_media) {
		}

		@Override
		public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
			Log.i("login_out", "onComplete: " + share_media);
		}

		@Override
		public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

		}

		@Override
		public void onCancel(SHARE_MEDIA share_media, int i) {

		}
	}

	/**
	 * 是否通过VIP权限阅读图集
	 */
	public static boolean isVip() {
		// This is the same user test as checkReadPermission, without the shelf and book-type
		// checks.
		UserInfo userInfo = DaoUtils.getUserinf();
		boolean isVip = userInfo != null
				&& (userInfo.getState() == 4 || userInfo.getState() == 2)
				&& userInfo.getIsauthor() == 1
				&& userInfo.getAllow_read_atlas() == 1;
		return isVip;
	}

}
