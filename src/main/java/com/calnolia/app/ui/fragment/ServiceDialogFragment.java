/*
 * Shows a dialog for choosing the app's server, either from a list or by typing a custom IP and
 * port, and checks the choice before saving it. bindView builds the list from the launch arguments
 * or from the stored "ips" value, and restores a stored custom address. Saving starts checkIp on a
 * pooled thread, which sends a request to the candidate address. The result comes back as a
 * Message to the handler, which saves the address to MMKV or shows an error. tempUrl holds the
 * last list choice between taps and the save.
 */
package com.calnolia.app.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import com.calnolia.app.R;
import com.calnolia.app.ui.adapter.ServerListAdapter;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.base.app.ThreadManager;
import com.calnolia.base.bean.ServerBean;
import com.calnolia.base.http.ApiClient;
import com.calnolia.base.http.ApiConstants;
import com.calnolia.base.utils.MMKVUtils;
import com.calnolia.base.utils.NetworkUtils;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The fragment listens to its own buttons and radio group, so onClick and onCheckedChanged pick
 * the branch by view id.
 */
public class ServiceDialogFragment extends BaseDialogFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    RadioButton server;
    RadioButton serverCust;
    RadioGroup serTitle;
    LinearLayout serverLayout;
    ListView servers;
    List<ServerBean> serverBeans;
    ServerListAdapter adapter;
    TextView saveServer;
    TextView quxiao;
    LinearLayout serverCustLayout;
    EditText serverIp;
    EditText serverPort;
    /**
     * The URL of the last list row tapped; empty means nothing was picked while the dialog was
     * open.
     */
    private String tempUrl = "";

    /**
     * The server list travels as a JSON string in the arguments Bundle, which Android keeps when
     * it recreates the fragment.
     */
    public static ServiceDialogFragment newInstance(String ips) {
        Bundle bundle = new Bundle();
        bundle.putString("ips", ips);
        ServiceDialogFragment fragment = new ServiceDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void bindView(View view) {
        // This list from the arguments is replaced below whenever a stored "ips" value exists.
        serverBeans = JSON.parseArray(getArguments().getString("ips"), ServerBean.class);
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
        if (!TextUtils.isEmpty(custIp)) {
            serverCust.setChecked(true);
            String ip = custIp.substring(custIp.indexOf(":") + 3, custIp.lastIndexOf(":"));

            // Takes the text between the last colon and the last slash, so the same example gives
            // "8080"; a value with no port colon or trailing slash would make these indexes wrong.
            String port = custIp.substring(custIp.lastIndexOf(":") + 1, custIp.lastIndexOf("/"));
            serverIp.setText(ip);
            serverPort.setText(port);
        } else {
            server.setChecked(true);
        }
        if (!TextUtils.isEmpty(ips)) {
            // A stored value may be a whole response object; if its "status" is non-empty, only
            // its "data" array is kept and parsed.
            if (ips.contains("status") || ips.contains("data")) {
                JSONObject object = JSONObject.parseObject(ips);
                if (!TextUtils.isEmpty(object.getString("status"))) {
                    ips = object.getString("data");
                }
            }
            serverBeans = JSON.parseArray(ips, ServerBean.class);
            // Messages 3 and 4 both lead to setServerData; posting them runs the adapter setup
            // after bindView returns, on the handler's thread.
            handler.sendEmptyMessage(3);
        } else {
            handler.sendEmptyMessage(4);
        }
    }

    /**
     * Builds the adapter on serverBeans, and row taps update both the checked mark and tempUrl.
     */
    private void setServerData() {
        adapter = new ServerListAdapter(mContext, serverBeans);
        servers.setAdapter(adapter);
        servers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Taps are handled only when the row view is a CheckedTextView, so other row
                // layouts neither change the selection nor tempUrl.
                if (view instanceof CheckedTextView) {
                    adapter.setCheckedAtPosition(i);
                    adapter.notifyDataSetChanged();
                    tempUrl = serverBeans.get(i).getUrl();
                }
            }
        });
    }

    /**
     * Looper.myLooper() is read when the fragment is built, so the messages from checkIp's worker
     * thread are handled on the thread that built the fragment.
     */
    Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Only a successful check stores the checked address as checkip.
                    MMKVUtils.put("checkip", (String) msg.obj);
                    // arg1 carries checkIp's delFlag; only 2, a custom address, also becomes
                    // ApiConstants.BASE_URL.
                    if (msg.arg1 == 2) ApiConstants.BASE_URL = (String) msg.obj;
                    ToastUtil.showShort(mContext, "设置成功");
                    if (getDialog() != null) getDialog().dismiss();
                    ApiClient.getInstance(true);
                    break;
                case 3:
                case 4:
                    setServerData();
                    break;
                case 5:
                    ToastUtil.showShort(mContext, "获取服务器列表失败,请稍后重试！");
                    if (getDialog() != null) getDialog().dismiss();
                    break;
                // Codes 1 and 2 match checkIp's delFlag on failure: 1 is a failed list server, 2 a
                // failed custom address.
                case 1:
                    ToastUtil.showShort(mContext, "服务器连接失败，请重新选择");
                    break;
                case 2:
                    ToastUtil.showShort(mContext, "服务器连接失败，请输入正确的服务器地址与端口");
                    // onClick wrote custip right after starting the check, so a failed custom
                    // check removes it again here.
                    MMKVUtils.remove("custip");
                    break;
            }
        }
    };

    @Override
    protected int getLayoutRes() {
        return R.layout.server_set_layout;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.quxiao:
                getDialog().dismiss();
                break;
            case R.id.save_server:
                // Nothing is checked or saved while there is no network.
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    ToastUtil.showShort(mContext, "网络未连接，暂无法切换服务器");
                    return;
                }
                if (serverCust.isChecked()) {
                    String ip = serverIp.getText().toString().trim();
                    String port = serverPort.getText().toString().trim();
                    if (TextUtils.isEmpty(ip)) {
                        ToastUtil.showShort(mContext, "请输入服务器地址");
                        return;
                    }
                    if (TextUtils.isEmpty(port)) {
                        ToastUtil.showShort(mContext, "请输入服务器端口");
                        return;
                    }
                    if (!TextUtils.isEmpty(ip) && !TextUtils.isEmpty(port)) {
                        String url = "http://" + ip + ":" + port + "/";
                        if (!isURL(url)) {
                            ToastUtil.showShort(mContext, "请输入正确的服务器地址和端口号");
                            return;
                        }
                        checkIp(url, 2);
                        // This runs before the background check ends, so custip is saved even
                        // while the check is still pending.
                        MMKVUtils.put("custip", url);
                    }
                } else {
                    if (!TextUtils.isEmpty(tempUrl)) {
                        checkIp(tempUrl, 1);
                    } else {
                        // When no row was tapped, the address saved by the last good check is
                        // tried again and also put into tempUrl.
                        checkIp(tempUrl = MMKVUtils.get("checkip", "").toString(), 1);
                    }
                    MMKVUtils.remove("custip");
                }

                ApiClient.getInstance(true);
                break;
        }
    }

    /**
     * delFlag is 1 for a list server and 2 for a custom address; it is sent back as arg1 on
     * success, or as the message code on failure.
     */
    public void checkIp(final String ip, int delFlag) {
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                // A new client is built for each check, and both connect and read give up after 10
                // seconds.
                OkHttpClient okHttpClient = new OkHttpClient.Builder().
                        connectTimeout(10, TimeUnit.SECONDS).
                        readTimeout(10, TimeUnit.SECONDS).
                        build();
                // The base address is joined to a fixed web-service path, and that path is the URL
                // requested.
                String url = ip + "/webservice/webserviceandroid30.ashx?dt=json";
                try {
                    final Request request = new Request.Builder().url(url).build();
                    Call call = okHttpClient.newCall(request);
                    Response response = call.execute();
                    // The header is read before close(); the status code stays readable after the
                    // body is closed.
                    String date = response.headers().get("Date");
                    response.close();
                    // A check succeeds only on HTTP 200 with a non-empty Date header; any other
                    // response is reported as failure code delFlag.
                    if (response.code() == 200 && !TextUtils.isEmpty(date)) {
                        Message message = Message.obtain();
                        message.what = 0;
                        message.arg1 = delFlag;
                        message.obj = ip;
                        handler.sendMessage(message);
                    } else {
                        handler.sendEmptyMessage(delFlag);
                    }
                } catch (IOException | IllegalArgumentException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(delFlag);
                }
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        switch (i) {
            case R.id.server:
                serverLayout.setVisibility(View.VISIBLE);
                serverCustLayout.setVisibility(View.GONE);
                // Switching back to the list hides the soft keyboard that the IP and port fields
                // may have opened.
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(mContext.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(serverLayout.getWindowToken(), 0); //强制隐藏键盘
                break;
            case R.id.server_cust:
                serverLayout.setVisibility(View.GONE);
                serverCustLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    public static boolean isURL(String url) {
        // The host must be a dotted four-part number or a name ending in 2 to 6 lowercase letters,
        // and the port may have at most 4 digits. So a port such as 65535 is rejected.
        String isURLRegex = "^((https|http|ftp|rtsp|mms)?://)?"
                + "(([0-9a-z_!~*'().&=+$%-]+: )?[0-9a-z_!~*'().&=+$%-]+@)?"
                + "(([0-9]{1,3}\\.){3}[0-9]{1,3}"
                + "|"
                + "([0-9a-z_!~*'()-]+\\.)*"
                + "[a-z]{2,6})"
                + "(:[0-9]{1,4})?"
                + "((/?)|"
                + "(/[0-9a-z_!~*'().;?:@&=+$,%#-]+)+/?)$";
        // matches needs the whole string to fit and is case-sensitive, so an uppercase host name
        // is rejected.
        return url.matches(isURLRegex);
    }
}
