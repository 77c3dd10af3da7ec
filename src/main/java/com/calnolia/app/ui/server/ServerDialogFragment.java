/*
 * Shows a list of servers in a dialog, times each server with parallel HTTP requests, and saves
 * the server the user picks as the app's API base URL. bindView reads the list and then posts
 * message 3 or 4 to the handler, which starts speedTest. speedTest launches worker threads, and
 * each thread reports through the synchronized setSpeedTime. Once every expected report has
 * arrived, message 7 copies the summed times into the beans and fills the list. Tapping a row
 * stores its URL in tempUrl, and Save posts message 0 to apply that URL.
 */
package com.calnolia.app.ui.server;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.kennyc.view.MultiStateView;
import com.calnolia.app.R;
import com.calnolia.app.ui.adapter.ServerListAdapter;
import com.calnolia.app.ui.fragment.BaseDialogFragment;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.base.bean.ServerBean;
import com.calnolia.base.http.ApiClient;
import com.calnolia.base.http.ApiConstants;
import com.calnolia.base.utils.LogWrite;
import com.calnolia.base.utils.MMKVUtils;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ServerDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    ListView serverList;
    MultiStateView multiStateView;
    TextView cancel;
    TextView save;
    List<ServerBean> serverBeans;
    ServerListAdapter adapter;
    Activity mContext;


    public static ServerDialogFragment newInstance(String ips){
        Bundle bundle = new Bundle();
        bundle.putString("ips",ips);
        ServerDialogFragment fragment = new ServerDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = (Activity)context;
    }

    @Override
    public void bindView(View v) {
        // The JSON array passed to newInstance is the first list. A non-empty "ips" value in MMKV
        // replaces it below.
        serverBeans = JSON.parseArray(getArguments().getString("ips"), ServerBean.class);
        serverList = (ListView) v.findViewById(R.id.server_list);
        cancel = (TextView) v.findViewById(R.id.cancel_server);
        save = (TextView) v.findViewById(R.id.save_server);
        multiStateView = (MultiStateView) v.findViewById(R.id.multiStateView);
        cancel.setOnClickListener(this);
        save.setOnClickListener(this);

        String ips = MMKVUtils.get("ips","").toString();
        if(!TextUtils.isEmpty(ips)){
            // The stored value may be a wrapper object rather than a bare array. When it has a
            // non-empty "status", the array is taken from its "data" field. For example,
            // {"status":"ok","data":[...]} yields the inner array.
            if(ips.contains("status") || ips.contains("data")) {
                JSONObject jsonObject = JSONObject.parseObject(ips);
                String status = jsonObject.getString("status");
                if(!TextUtils.isEmpty(status)) {
                    ips = jsonObject.getString("data");
                }
            }
            List<ServerBean> list = JSON.parseArray(ips, ServerBean.class);
            serverBeans = list;
            // Messages 3 and 4 both start the speed test. They are posted rather than run inline,
            // so the test starts after bindView returns.
            handler.sendEmptyMessage(3);
        }else {
            handler.sendEmptyMessage(4);
        }
    }

    /**
     * Starts at 1 rather than 0, so the report that finds count equal to the total is the last
     * one. It is not reset by speedTest.
     */
    private volatile int count = 1;
    /**
     * Holds each server URL mapped to the sum of its request times in milliseconds. speedTest
     * creates a new map on every run.
     */
    private volatile ArrayMap<String,Long> speedMap;
    /**
     * Stays empty until a row is tapped. Saving with no selection shows the success toast and
     * dismisses the dialog without changing BASE_URL.
     */
    private String tempUrl = "";
    /**
     * The number of timed requests per server. The value stored for each server is the sum of this
     * many results.
     */
    private int pollCount = 5;
    private int pressPollCount = 10;
    /**
     * Used both as the connect/read timeout in milliseconds and as the time recorded for a failed
     * request. A server that fails all 5 requests therefore scores 5000.
     */
    private int defaultSocketTimeOut = 1000;

    /**
     * The handler is bound to the looper of the thread that constructs the fragment. Worker
     * threads post message 7 here so the list is built on that thread.
     */
    Handler handler = new Handler(Looper.myLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    if(!TextUtils.isEmpty(tempUrl)){
                        // The chosen URL is set on ApiConstants and persisted under "checkip".
                        // Only then is ApiClient.getInstance(true) called.
                        ApiConstants.BASE_URL = tempUrl;
                        MMKVUtils.put("checkip",tempUrl);
                        ApiClient.getInstance(true);
                    }
                    ToastUtil.showShort(mContext, "设置成功");
                    if(getDialog() != null)
                        getDialog().dismiss();
                    break;
                case 1:
                    ToastUtil.showShort(mContext, "服务器连接失败，请重新选择");
                    break;
                case 2:
                    ToastUtil.showShort(mContext, "服务器连接失败，请输入正确的服务器地址与端口");
                    // After this failure the stored "custip" entry is removed.
                    MMKVUtils.remove("custip");
                    break;
                case 3:
                    //测速
                    showProgressDialog();
                    speedTest();
                    break;
                case 4:
                    //测速
                    showProgressDialog();
                    speedTest();
                    break;
                case 7:
                    // Each bean gets the sum stored under its URL. Beans with the same URL share
                    // one entry.
                    for (ServerBean serverBean:
                         serverBeans) {
                        String key = serverBean.getUrl();
                        Long speedTime = speedMap.get(key);
                        serverBean.setSpeedTime(speedTime);
                    }
                    setServerData();
                    break;
            }
        }
    };

    private void setServerData() {
        dissProgressDialog();
        // A new adapter is built on every result, which replaces any earlier checked state.
        adapter = new ServerListAdapter(mContext,serverBeans);
        serverList.setAdapter(adapter);
        serverList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setCheckedAtPosition(position);
                adapter.notifyDataSetChanged();
                // The tapped row is marked checked, and its URL is kept for the Save button
                // (message 0).
                tempUrl = serverBeans.get(position).getUrl();
            }
        });
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_server_dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancel_server:
                getDialog().dismiss();
                break;
            case R.id.save_server:
                handler.sendEmptyMessage(0);
                break;
        }
    }

    /**
     * Starts servers × pollCount threads at once; for example, 3 servers give 15 threads. With an
     * empty list no thread runs and setSpeedTime is never reached, so message 7 is sent directly.
     */
    public void speedTest(){
        speedMap = new ArrayMap<>();
        for (ServerBean serverBean:
                serverBeans) {
            for (int i = 0;i < pollCount;i++) {
                ThreadNetWork threadNetWork = new ThreadNetWork(serverBean);
                threadNetWork.start();
            }
        }
        if (serverBeans.isEmpty()) handler.sendEmptyMessage(7);
    }

    /**
     * Makes one timed GET request to one server and reports the result under that server's URL.
     */
    private class ThreadNetWork extends Thread{
        private String ip;
        private String targetUrl;
        private String icpName;
        private ServerBean serverBean;

        public ThreadNetWork(ServerBean serverBean){
            this.serverBean = serverBean;
            this.icpName = serverBean.getName();
            this.ip = serverBean.getUrl();
            // The probe path is appended directly to the server URL, so the URL must not end with
            // a slash that would double it.
            this.targetUrl = ip + "/webservice/webserviceandroid30.ashx?dt=json";
        }

        @Override
        public void run() {
            try {
                // Each thread builds its own client, so every request has its own 1000 ms connect
                // and read timeouts.
                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(defaultSocketTimeOut, TimeUnit.MILLISECONDS)
                        .readTimeout(defaultSocketTimeOut, TimeUnit.MILLISECONDS)
                        .build();
                Request request = new Request.Builder().url(targetUrl).build();
                Call call = okHttpClient.newCall(request);
                Response response = call.execute();
                String date = response.headers().get("Date");
                // A sample counts only with status 200 and a non-empty Date header. Its time is
                // received minus sent; for example, sent at 5000 and received at 5180 gives 180
                // ms. Any other response records the full timeout.
                if (response.code() == 200 && !TextUtils.isEmpty(date)) {
                    long l = response.receivedResponseAtMillis();
                    long l1 = response.sentRequestAtMillis();
                    long ml = l - l1;
                    setSpeedTime(this.ip,ml);
                }else{
                    setSpeedTime(this.ip,defaultSocketTimeOut);
                }
                response.close();
            } catch (IOException e) {
                e.printStackTrace();
                LogWrite.logMsg(e.getMessage());
                // A network exception also records the timeout, so a failed request still counts
                // toward the total that triggers message 7.
                setSpeedTime(this.ip,defaultSocketTimeOut);
            }
        }
    }

    /**
     * Synchronized on the fragment, so concurrent workers never lose an addition or a count step.
     * For example, results of 100, 120, 1000, 90 and 110 sum to 1420 for that URL.
     */
    private void setSpeedTime(String ip,long speedTime){
        synchronized (this) {
            if (speedMap.get(ip) != null) {
                long oldTime = speedMap.get(ip);
                long newTime = oldTime + speedTime;
                speedMap.put(ip, newTime);
            } else {
                speedMap.put(ip, speedTime);
            }
            // With 2 servers the total is 10. Calls 1 to 9 raise count from 1 to 10, and the 10th
            // call sees 10, not less, so it posts message 7 exactly once.
            if(count < serverBeans.size() * pollCount){
                count += 1;
            }else{
                handler.sendEmptyMessage(7);
            }
        }
    }


    /**
     * Does nothing until bindView has assigned multiStateView. Otherwise it sets the loading text
     * and switches to the loading state.
     */
    public void showProgressDialog(){
        if (multiStateView != null) {
            TextView progress_msg = (TextView) multiStateView.findViewById(R.id.load_progress_msg);
            progress_msg.setText("服务器测速中，请稍后。。。");
            multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        }
    }
    /**
     * Switches back to the content state. setServerData calls this before filling the list.
     */
    public void dissProgressDialog(){
        if (multiStateView != null) {
            multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
        }
    }
}
