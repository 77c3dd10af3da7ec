/*
 * Lets the user choose the API server from a list or by typing a host and port. The list comes
 * from the stored "ips" text, or, when that is empty, from an HTTP GET to
 * AppConfig.getServiceIPs() on the short pool. Saving probes the chosen address with checkIp on
 * the long pool and stores it only when the probe passes. Background work reports back through
 * handler message codes: 0 probe passed, 1 or 2 probe failed, 3 or 4 list ready, 5 list fetch
 * failed.
 */
package com.calnolia.app.ui.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.calnolia.app.R;
import com.calnolia.app.ui.adapter.ServerListAdapter;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.base.app.ThreadManager;
import com.calnolia.base.bean.ServerBean;
import com.calnolia.base.config.AppConfig;
import com.calnolia.base.http.ApiClient;
import com.calnolia.base.http.ApiConstants;
import com.calnolia.base.utils.MMKVUtils;
import com.calnolia.base.utils.NetworkUtils;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SetServiceDialog extends BaseDialogFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    RadioGroup serTitle;
    RadioButton server;
    RadioButton serverCust;
    LinearLayout serverLayout;
    ListView servers;
    LinearLayout serverCustLayout;
    EditText serverIp;
    EditText serverPort;
    TextView quxiao;
    TextView saveServer;
    /**
     * URL of the last list row tapped. While it is empty, saving in list mode reuses the address
     * stored under "checkip".
     */
    private String tempUrl = "";
    ServerListAdapter adapter;
    List<ServerBean> serverBeans;
    @Override
    protected int getLayoutRes() {
        return R.layout.server_set_layout;
    }

    @Override
    protected void bindView(View view) {
        serTitle = view.findViewById(R.id.ser_title);
        server = view.findViewById(R.id.server);
        serverCust = view.findViewById(R.id.server_cust);
        serTitle.setOnCheckedChangeListener(this);
        serverLayout = view.findViewById(R.id.server_layout);
        servers = view.findViewById(R.id.serverList);
        serverCustLayout = view.findViewById(R.id.server_cust_layout);
        serverIp = view.findViewById(R.id.server_ip);
        serverPort = view.findViewById(R.id.server_port);
        quxiao = view.findViewById(R.id.quxiao);
        quxiao.setOnClickListener(this);
        saveServer = view.findViewById(R.id.save_server);
        saveServer.setOnClickListener(this);
        String ips = MMKVUtils.get("ips", "").toString();
        String custIp = MMKVUtils.get("custip", "").toString();
        // Both layouts are already looked up and the radio listener attached, so this first
        // setChecked fires onCheckedChanged and shows the matching layout.
        if (!TextUtils.isEmpty(custIp)){
            serverCust.setChecked(true);
            String custHost = custIp.substring(custIp.indexOf(":") + 3, custIp.lastIndexOf(":"));
            String custPort = custIp.substring(custIp.lastIndexOf(":") + 1, custIp.lastIndexOf("/"));
            serverIp.setText(custHost);
            serverPort.setText(custPort);
        }else {
            server.setChecked(true);
        }
        if (!TextUtils.isEmpty(ips)){
            // Text mentioning "status" or "data" is parsed as an object, and a non-empty status
            // means the array is taken from "data". Otherwise the text itself is parsed as the
            // array.
            if (ips.contains("status") || ips.contains("data")){
                JSONObject object = JSONObject.parseObject(ips);
                if (!TextUtils.isEmpty(object.getString("status"))){
                    ips = object.getString("data");
                }
            }
            serverBeans = JSON.parseArray(ips, ServerBean.class);
            handler.sendEmptyMessage(3);
        }
        else {
            ThreadManager.getShortPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        String string = OkHttpUtils
                                .get()
                                .tag("获取服务器")
                                .url(AppConfig.getServiceIPs())
                                .build()
                                .execute().body().string();
                        if (string.contains("status") || string.contains("data")){
                            JSONObject object = JSONObject.parseObject(string);
                            if (!TextUtils.isEmpty(object.getString("status"))){
                                string = object.getString("data");
                            }
                        }
                        serverBeans = JSON.parseArray(string, ServerBean.class);
                        handler.sendEmptyMessage(4);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failed fetch posts 5, which shows a toast and closes the dialog.
                        handler.sendEmptyMessage(5);
                    }
                }
            });
        }
    }

    private void setServerData() {
        adapter = new ServerListAdapter(mContext, serverBeans);
        servers.setAdapter(adapter);
        servers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only CheckedTextView rows count as picks; each pick moves the check mark and
                // remembers that row's URL for saving.
                if (view instanceof CheckedTextView){
                    adapter.setCheckedAtPosition(position);
                    adapter.notifyDataSetChanged();
                    tempUrl = serverBeans.get(position).getUrl();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.quxiao:
                getDialog().dismiss();
                break;
            case R.id.save_server:
                if (!NetworkUtils.isNetworkAvailable(mContext)){
                    ToastUtil.showShort(mContext,"网络未连接，暂无法切换服务器");
                    return;
                }
                if (serverCust.isChecked()){
                    String ip = serverIp.getText().toString().trim();
                    String port = serverPort.getText().toString().trim();
                    if (TextUtils.isEmpty(ip)){
                        ToastUtil.showShort(mContext,"请输入服务器地址");
                        return;
                    }
                    if (TextUtils.isEmpty(port)){
                        ToastUtil.showShort(mContext,"请输入服务器端口");
                        return;
                    }
                    if (!TextUtils.isEmpty(ip) && !TextUtils.isEmpty(port)){
                        String custUrl = "http://" + ip + ":"+port+"/";

                        if (!isURL(custUrl)){
                            ToastUtil.showShort(mContext,"请输入正确的服务器地址和端口号");
                            return;
                        }
                        checkIp(custUrl,2);

                        // Stored before the probe answers; a failed probe posts 2, and that
                        // handler case removes it again.
                        MMKVUtils.put("custip", custUrl);
                    }
                }else {
                    // List mode probes the tapped row's URL, or the stored "checkip" address when
                    // no row was tapped. It also drops any custom address.
                    if (!TextUtils.isEmpty(tempUrl)){
                        checkIp(tempUrl,1);
                    }
                    else {
                        tempUrl = MMKVUtils.get("checkip","").toString();
                        checkIp(tempUrl,1);
                    }
                    MMKVUtils.remove("custip");
                }
                // Runs right after the probe is queued, before its result; the handler calls it
                // again after a successful probe.
                ApiClient.getInstance(true);
                break;
        }
    }

    /**
     * Probes the address with 10-second connect and read timeouts. A reply counts only with code
     * 200 and a Date header. Other codes, I/O errors and a URL that OkHttp's Request.Builder
     * rejects with IllegalArgumentException all post delFlag. So delFlag is the failure code (1
     * list, 2 custom) and, on success, the arg1 of message 0.
     */
    public void checkIp(String result, int delFlag){
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(10, TimeUnit.SECONDS)  //设置连接超时时间
                        .readTimeout(10, TimeUnit.SECONDS) //设置读取超时时间
                        .build();

                String url_account = result+"/webservice/webserviceandroid30.ashx?dt=json";

                try {
                    Request request = new Request.Builder().url(url_account).build();
                    Response response = okHttpClient.newCall(request).execute();
                    String headerTime = response.headers().get("Date");
                    response.close();
                    if (response.code() == 200 && !TextUtils.isEmpty(headerTime)) {
                        Message message = Message.obtain();
                        message.what = 0;
                        message.obj = result;
                        message.arg1 = delFlag;
                        handler.sendMessage(message);
                    }else {
                        handler.sendEmptyMessage(delFlag);
                    }
                } catch (IOException | IllegalArgumentException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(delFlag);
                }

            }
        });
    }
    /**
     * With no Looper argument, this handler runs on the thread that built the dialog object. The
     * pool tasks post here so toasts, list setup and dismissal run on that thread.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    String checkedUrl = (String) msg.obj;
                    MMKVUtils.put("checkip",checkedUrl);
                    // Only a custom address changes ApiConstants.BASE_URL here; a list address is
                    // kept only under "checkip".
                    if (msg.arg1 == 2){
                        ApiConstants.BASE_URL = checkedUrl;
                    }
                    ToastUtil.showShort(mContext,"设置成功");
                    if (getDialog() != null){
                        getDialog().dismiss();
                    }
                    ApiClient.getInstance(true);
                    break;
                case 1:
                    ToastUtil.showShort(mContext,"服务器连接失败，请重新选择");
                    break;
                case 2:
                    ToastUtil.showShort(mContext,"服务器连接失败，请输入正确的服务器地址与端口");
                    // Dropping the custom address makes bindView open in list mode next time.
                    MMKVUtils.remove("custip");
                    break;
                case 3:
                    setServerData();
                    break;
                case 4:
                    setServerData();
                    break;
                case 5:
                    ToastUtil.showShort(mContext,"获取服务器列表失败,请检查网络后重试！");
                    // Dismisses with the same null check used in case 0.
                    if (getDialog() != null){
                        getDialog().dismiss();
                    }
                    break;
            }

        }
    };

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId){
            case R.id.server:
                serverLayout.setVisibility(View.VISIBLE);
                serverCustLayout.setVisibility(View.GONE);
                InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                // Hides any soft keyboard, using the list layout's window token.
                inputMethodManager.hideSoftInputFromWindow(serverLayout.getWindowToken(), 0);

                break;
            case R.id.server_cust:
                serverLayout.setVisibility(View.GONE);
                serverCustLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    public static boolean isURL(String url) {
        return url.matches("^((https|http|ftp|rtsp|mms)?://)?(([0-9a-z_!~*'().&=+$%-]+: )?[0-9a-z_!~*'().&=+$%-]+@)?(([0-9]{1,3}\\.){3}[0-9]{1,3}|([0-9a-z_!~*'()-]+\\.)*[a-z]{2,6})(:[0-9]{1,4})?((/?)|(/[0-9a-z_!~*'().;?:@&=+$,%#-]+)+/?)$");
    }
}
