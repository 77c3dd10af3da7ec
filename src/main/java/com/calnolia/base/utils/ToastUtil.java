/*
 * Shows toasts in a custom layout and skips the same text repeated within two seconds. It also
 * shows a download-complete notice at most once a day, with text chosen by the stored user's
 * state. Both public show methods pass through showToast, which keeps three static fields: the
 * last toast (for cancel), and the last text and time (for the duplicate check).
 */
package com.calnolia.base.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolia.base.R;
import com.calnolia.base.bean.entity.UserInfo;
import com.calnolia.base.db.DaoUtils;

public class ToastUtil {
	private static Toast mToast;

	private static String lastToast = "";
	private static long lastToastTime;

	/**
	 * @param msg     内容
	 */
	public static void showShort(Context context, String msg) {
		showToast(context, msg, Toast.LENGTH_SHORT);
	}

	/**
	 * @param msg     内容
	 */
	public static void showLong(Context context, String msg) {
		showToast(context, msg, Toast.LENGTH_LONG);
	}

	/**
	 * 相同内容在 2 秒内不重复显示
	 *
	 * @param duration 时长
	 */
	private static void showToast(Context context, String msg, int duration) {
		if (msg == null || msg.equalsIgnoreCase("")) {
			return;
		}
		long curTime = System.currentTimeMillis();
		// The match ignores case. For example, "Done" at 1000 ms then "done" at 2500 ms gives 1500
		// ≤ 2000, so the second is dropped. The time is updated only when a toast is shown, so
		// dropped calls don't extend the window.
		if (msg.equalsIgnoreCase(lastToast) && Math.abs(curTime - lastToastTime) <= 2000) {
			return;
		}

		View toastView = LayoutInflater.from(context).inflate(R.layout.view_toast, null);
		TextView titleTv = (TextView) toastView.findViewById(R.id.title_tv);
		titleTv.setText(msg);
		Toast toast = new Toast(context);
		toast.setView(toastView);
		toast.setGravity(Gravity.BOTTOM, 0, 175);
		toast.setDuration(duration);
		toast.show();

		ToastUtil.mToast = toast;
		ToastUtil.lastToast = msg;
		ToastUtil.lastToastTime = System.currentTimeMillis();
	}

	/**
	 * Only the most recently shown toast is cancelled.
	 */
	public static void cancel() {
		if (mToast != null) {
			mToast.cancel();
		}
	}


	public static void downCompleteToast(Context context) {
		UserInfo userInfo = DaoUtils.getUserinf();
		//1天
		long now = System.currentTimeMillis();
		// The default is now, so with no stored value ctt is 0 and the notice shows.
		long lastime = (long) MMKVUtils.get("down_complete_toast", now);

		if (userInfo != null) {
			long ctt = now - lastime;

			// For example, a value stored 10 hours ago gives 36,000,000 < 86,400,000, so the
			// notice is skipped. The stored time is only updated below, when the notice is
			// actually shown.
			if (ctt != 0 && ctt < 1000 * 60 * 60 * 24) return;

			int state = userInfo.getState();
			MMKVUtils.put("down_complete_toast", now);
			switch (state) {
				case 1:
					showShort(context, "本次下载通过试用体验权限完成");
					break;
				case 2:
				case 4:
					showShort(context, "本次下载通过“VIP服务”权限完成");
					break;
				default:
					showShort(context, "本次下载通过试用体验权限完成");
					break;
			}
		}
	}
}
