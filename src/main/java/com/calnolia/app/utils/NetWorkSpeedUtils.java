package com.calnolia.app.utils;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Reports download speed once a second. startShowNetSpeed records a baseline and starts a Timer,
 * whose task computes the KB received since the last tick and posts it as text to the handler with
 * what set to 100. stopShowNetSpeed cancels that Timer, so it must be called after a start.
 */
public class NetWorkSpeedUtils {
    private Context context;
    private Handler mHandler;

    private long lastTotalRxBytes = 0;
    private long lastTimeStamp = 0;
    private Timer timer;

    public NetWorkSpeedUtils(Context context, Handler mHandler) {
        this.context = context;
        this.mHandler = mHandler;
    }

    TimerTask task;

    public void startShowNetSpeed() {
        lastTotalRxBytes = getTotalRxBytes();
        lastTimeStamp = System.currentTimeMillis();
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                showNetSpeed();
            }
        };
        timer.schedule(task, 1000, 1000);//1s后启动任务，每1s执行一次
    }

    public void stopShowNetSpeed() {
        timer.cancel();
    }

    private long getTotalRxBytes() {//转为KB
        return TrafficStats.getUidRxBytes(context.getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalRxBytes() / 1024);
    }

    /**
     * Speed is KB times 1000 divided by the elapsed ms, and the remainder gives one decimal digit;
     * for example, 3 KB over 2000 ms gives 1, and (3000 % 2000) * 10 / 2000 = 5, so the posted
     * text is "1.5 kb/s".
     */
    private void showNetSpeed() {
        //得到现在的流量总和
        long totalRxBytes = getTotalRxBytes();
        //得到现在的时间戳
        long nowTimeStamp = System.currentTimeMillis();
        //算出网速
        long speed = ((totalRxBytes - lastTotalRxBytes) * 1000 / (nowTimeStamp - lastTimeStamp));
        //算出网速的小数 后边用来当网速的小数点后边
        long speed2 = ((totalRxBytes - lastTotalRxBytes) * 1000 % (nowTimeStamp - lastTimeStamp)) * 10 / (nowTimeStamp - lastTimeStamp);
        //重新赋值总流量和时间戳
        lastTimeStamp = nowTimeStamp;
        // Moving the baseline on each tick makes every report cover only the last interval.
        lastTotalRxBytes = totalRxBytes;

        Message message = mHandler.obtainMessage();
        message.what = 100;
        message.obj = String.valueOf(speed) + "." + String.valueOf(speed2) + " kb/s";
        mHandler.sendMessage(message);
    }
}
