/*
 * Turns system connectivity broadcasts into MData events on the default EventBus so subscribers
 * can react when the network comes and goes. For a connectivity-change broadcast it checks the
 * active network. If one exists, it posts type 305 and asks the web dialog held by AppContext to
 * reload its page; if not, it posts 306. A broadcast with any other action also posts 306.
 */
package com.calnolia.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.calnolia.app.app.AppContext;
import com.calnolia.base.bean.MData;

import org.greenrobot.eventbus.EventBus;

public class NetworkConnectChangedReceiver extends BroadcastReceiver {

    private static final String TAG = "NetworkConnectChangedRe";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            // 如果相等的话就说明网络状态发生了变化
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context
                    .CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // With no active network this branch posts type 306 with no data. When one exists, data
            // carries its ConnectivityManager type constant.
            if (networkInfo != null) {
                MData<Integer> event = new MData<>();
                event.type = 305;
                event.data = networkInfo.getType();
                EventBus.getDefault().post(event);
                // The dialog reference lives on the AppContext singleton and is reloaded only when
                // one has been set; without one, only the event is posted.
                if(AppContext.getInstance().dialogWeb != null) {
                    AppContext.getInstance().dialogWeb.loadWebViewUrl();
                }
                Log.e(TAG, "onReceive: 网络已连接！");
            } else {
                MData<Integer> event = new MData<>();
                event.type = 306;
                EventBus.getDefault().post(event);
            }
        }else{
            Log.e(TAG, "onReceive: 网络已断开！");
            MData<Integer> event = new MData<>();
            event.type = 306;
            EventBus.getDefault().post(event);
        }
    }
}
