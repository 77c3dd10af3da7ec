/*
 * Keeps the app's status on the server fresh while the app is in the foreground. onStartCommand
 * starts a thread that checks every 5 seconds whether the app's own process is in the foreground.
 * While it is, a Timer sends a refreshstatus request at once and then every TIME ms, and parses
 * the reply into AppContext.statusInfo; each check also posts message 1 so the handler updates the
 * tab badge count. On leaving the foreground the timer is cancelled and AppContext.uuid is
 * regenerated. onDestroy only raises isStop, and the loop's finally block does the cleanup.
 */
package com.calnolia.app.util;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.calnolia.base.config.AppConfig;
import com.calnolia.app.AppContext;
import com.calnolia.app.activity.MyTabActivity;
import com.calnolia.app.model.StatusInfo;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/***
 * 启动APP状态的定时刷新
 */
public class AppStatusService extends Service {
	private final static String TAG = "AppStatusService";
	/**
	 * volatile so that the flag set by onDestroy on the main thread is seen by the polling thread.
	 */
	private volatile boolean isStop = false;
	/**
	 * 1000 * 60 * 5 = 300000 ms, the report period passed to Timer.schedule.
	 */
	private int TIME = 1000 * 60 * 5;// 每5分钟上报一次
	// 定时器
	private Timer timer = null;
	// 任务
	private TimerTask timerTask = null;
	// 定时器是否已启动
	private boolean isRun = false;
	private HttpDownloader myDownloader = new HttpDownloader();
	private ActivityManager activityManager;
	private String packageName;
	
	/**
	 * This handler is created while the service is constructed, so the polling thread sends
	 * message 1 here to touch MyTabActivity.countText on that thread rather than on its own.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				Log.i(TAG,"msg.what");
				if (MyTabActivity.countText != null) {
					int count;
					// String literals are interned, so every block that locks this same literal
					// shares a single lock for database access.
					synchronized ("数据库访问") {
						count = AppContext.downloadBookDatabaseAdapter
								.queryCount();
					}
					// Any count of zero or less hides the badge and clears its text.
					if (count > 0) {
						MyTabActivity.countText.setVisibility(View.VISIBLE);
						MyTabActivity.countText.setText(String.valueOf(count));
					} else {
						MyTabActivity.countText.setVisibility(View.GONE);
						MyTabActivity.countText.setText("");
					}
				}
			}
		}
	};

	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// These are set before the thread starts because isAppOnForeground reads both fields on
		// the polling thread.
		activityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
		packageName = this.getPackageName();
        new Thread() {

            public void run() {
                try {
                    while (isStop!= true) {
                        // The flag is checked again after the sleep, so a stop that arrives during
                        // the 5 s wait exits without one more check.
                        Thread.sleep(5000);
                        if (isStop) {
                            break;
                        }
                        if(isAppOnForeground()){
                        	Log.i(TAG, "前台运行");
                        	//前台运行
                        	if (timer == null) {
            					timer = new Timer();
            					timerTask = new TimerTask() {

            						@Override
            						public void run() {
            							Log.i(TAG, "timerTask");
            							String statusResult = "";
            							// When there is no network the tick sends nothing, and
            							// AppContext.statusInfo keeps its previous value.
            							if (isNetworkConnected()) {
            								String url = "";
            								// An empty company_url selects the app's server (AppConfig.HOST) and
            								// the 30 endpoint; otherwise the company host with the
            								// 20 endpoint is used.
            								if (AppContext.company_url.equals("")) {
            									url = AppConfig.HOST + "/webservice/webserviceandroid30.ashx?validate=YOUR_VALIDATE_KEY&act="
            											+ "refreshstatus"
            											+ "&did="
            											+ AppContext.did
            											+ "&uid="
            											+ AppContext.userId + "&uuid=" + AppContext.uuid;
            								} else {
            									url = AppContext.company_url
            											+ "/webservice/webserviceandroid20.ashx?validate=YOUR_VALIDATE_KEY&act="
            											+ "refreshstatus"
            											+ "&did="
            											+ AppContext.did
            											+ "&uid="
            											+ AppContext.userId
            											+ "&uuid="
            											+ AppContext.uuid;
            								}
            								statusResult = myDownloader
            										.download(url);
            								
            								Log.d("statusResult", statusResult);
            								// An empty reply, whether failed or blank, leaves the
            								// stored statusInfo unchanged.
            								if (!statusResult.equals("")) {
            									InputStream inputStream = new ByteArrayInputStream(
            											statusResult.getBytes());
            									StatusInfo info = StatusInfo
            											.parse(inputStream);
            									AppContext.statusInfo = info;
            								}
            							}

            						}
            					};
            				}

            				// isRun stops the same TimerTask being scheduled twice, which Timer
            				// rejects with IllegalStateException.
            				if (!isRun) {
            					timer.schedule(timerTask, 0, TIME);
            					isRun = true;
            				}
            				// This is sent on every 5 s foreground check, so the badge refreshes
            				// at the polling rate and not the report rate.
            				myHandler.sendEmptyMessage(1);
                        }else{
                        	Log.i(TAG, "后台运行");
                        	//停止定时器
                        	if (timer != null) {
            					// A cancelled Timer cannot be reused, so it is nulled and the next
            					// foreground session builds a new one. The uuid changes only on
            					// this foreground-to-background transition, not on every
            					// background check.
            					timer.cancel();
            					timer = null;
            					AppContext.uuid = UUID.randomUUID().toString();
            				}
                        	isRun = false;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The timer is stopped here whether the loop ended through isStop or through
                    // an exception.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    isRun = false;
                }
            }
        }.start();

        return super.onStartCommand(intent, flags, startId);
	}

	// 检测网络
	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// A network that is still connecting counts as connected.
		return ni != null && ni.isConnectedOrConnecting();
	}
	
	public boolean isAppOnForeground() {
		   boolean isOnForeground = false;
		   //Returns a list of application processes that are running on the device
		   List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
			// When no process list is available, the app is treated as not in the foreground.
			if (appProcesses == null) {
			  return isOnForeground;
			}
		   for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
		    // The name of the process that this object is associated with.
			  if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				isOnForeground = true;
				break;
			  }
		   }
		   return isOnForeground;
		}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("终止服务");
		// The thread stops within one 5 s sleep, and its finally block then cancels the timer.
		isStop = true;
	}
}
