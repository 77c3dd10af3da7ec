/*
 * Runs a network-diagnosis screen: it checks for a connection, shows an error panel with a retry
 * button when there is none, and otherwise fills in device details and starts a speed check.
 * initContentView sets the title and calls checkNetWork, which either inflates the error stub or
 * calls setDeviceInfo and then setText. setText labels the three check rows with server addresses
 * trimmed by checkNum and starts NetWorkSpeedUtils and the radar animation. handler writes the
 * returned text into the rows, and onDestroy stops the speed check.
 */
package com.calnolia.app.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.calnolia.app.R;
import com.calnolia.app.app.Device;
import com.calnolia.app.app.DeviceInfor;
import com.calnolia.app.utils.NetWorkSpeedUtils;
import com.calnolia.app.view.networkDiagnose.DiagnoseScrollView;
import com.calnolia.app.view.networkDiagnose.ShaderRotateView;
import com.calnolia.base.bean.MData;
import com.calnolia.base.utils.MMKVUtils;
import com.calnolia.base.utils.NetworkUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * desc : 网络诊断
 */
public class NetworkDiagnoseActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.title_left)
    ImageView titleLeft;
    @Bind(R.id.title_text)
    TextView titleText;
    @Bind(R.id.title_right)
    ImageView titleRight;
    @Bind(R.id.diagnose_viewstub_net_error)
    ViewStub viewStub_netError;

    @Bind(R.id.diagnose_radar)
    ShaderRotateView diagnoseRadar;
    @Bind(R.id.diagnose_tv_result)
    TextView diagnoseResult;
    @Bind(R.id.diagnose_tv_customer)
    TextView phoneCustomer;

    @Bind(R.id.diagnose_tv_info)
    TextView diagnoseTvInfo;
    @Bind(R.id.diagnose_tv_net_type)
    TextView diagnoseNetType;

    @Bind(R.id.diagnose_tv_dns)
    TextView diagnoseTvDns;
    @Bind(R.id.dignose_tv_checking_1)
    TextView diagnoseCheck1;
    @Bind(R.id.diagnose_tv_dns_result)
    TextView diagnoseCheck1_result;

    @Bind(R.id.diagnose_tv_link)
    TextView diagnoseTvLink;
    @Bind(R.id.dignose_tv_checking_2)
    TextView diagnoseCheck2;
    @Bind(R.id.dignose_tv_checking_link_error)
    TextView checkLinkError;
    @Bind(R.id.diagnose_tv_link_result)
    TextView diagnoseCheck2_result;

    @Bind(R.id.diagnose_tv_cdn)
    TextView diagnoseTvCdn;
    @Bind(R.id.dignose_tv_checking_3)
    TextView diagnoseCheck3;
    @Bind(R.id.dignose_tv_checking_cdn_error)
    TextView checkCdnError;
    @Bind(R.id.diagnose_tv_cdn_result)
    TextView diagnoseCheck3_result;

    @Bind(R.id.diagnose_tv_phone)
    TextView diagnoseTvPhone;
    @Bind(R.id.diagnose_tv_phone_brand)
    TextView phone_brand;
    @Bind(R.id.diagnose_tv_phone_os)
    TextView phone_os;
    @Bind(R.id.diagnose_sv_network)
    DiagnoseScrollView diagnoseScrollView;

    /**
     * Root of the inflated error panel; null until the stub is inflated successfully, and reused
     * by later failed checks so that inflate is not repeated.
     */
    private View btnError;

    /**
     * When false, a connected check neither shows the results panel nor starts setText; the
     * no-connection panel still works.
     */
    private boolean netCheckEnabled = true;
    /**
     * Created only in setText, so it stays null if no diagnosis ever started, which is why
     * onDestroy checks it first.
     */
    private NetWorkSpeedUtils netPackage;


    @Override
    protected int getLayoutView() {
        return R.layout.activity_network_diagnose;
    }

    /**
     * The bound view fields must already be set here, because checkNetWork reads most of them
     * without null checks.
     */
    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setTitleView();
        checkNetWork();
    }

    private void checkNetWork() {
        // A net type of -1 takes the no-connection path: the results panel is hidden and the error
        // panel with its retry button is shown.
        if (Device.getNetType() == -1) {
            diagnoseScrollView.setVisibility(View.GONE);

            if (btnError != null) {
                btnError.setVisibility(View.VISIBLE);
                ((Button) btnError.findViewById(R.id.bt_net_error)).setOnClickListener(this);
            } else {
                // If inflate throws, the stub is only made visible and btnError stays null, so the
                // retry listener is not attached and the next check tries to inflate again.
                try {
                    btnError = viewStub_netError.inflate();
                    ((Button) btnError.findViewById(R.id.bt_net_error)).setOnClickListener(this);
                } catch (Exception e) {
                    viewStub_netError.setVisibility(View.VISIBLE);
                }
            }

        } else {
            // Hides both the raw stub and the inflated panel, since either may still be showing
            // after an earlier failed check that retry led back from.
            if (netCheckEnabled) {
                if (viewStub_netError != null)
                    viewStub_netError.setVisibility(View.GONE);
                if (btnError != null)
                    btnError.setVisibility(View.GONE);
                diagnoseScrollView.setVisibility(View.VISIBLE);
                diagnoseScrollView.setShaderRotateView(diagnoseRadar);
                checkLinkError.setVisibility(View.GONE);
                checkCdnError.setVisibility(View.GONE);
                setDeviceInfo();
            }
        }
        phone_os.setOnClickListener(this);
        if (!netCheckEnabled)
            return;
        // Only the connected branch makes the scroll view visible, so the diagnosis starts only
        // once a connection was found; INVISIBLE keeps the customer-service line's space in the
        // layout.
        if (null != diagnoseScrollView && View.VISIBLE == diagnoseScrollView.getVisibility()) {
            phoneCustomer.setVisibility(View.INVISIBLE);
            setText();
        }
    }

    @Override
    protected void handler(Message msg) {
        // Message 100 carries the result text in msg.obj, which must be non-null; the same text
        // goes into all three result rows and the summary switches to the normal message.
        if (msg.what == 100) {
            diagnoseCheck1_result.setText(msg.obj.toString());
            diagnoseCheck2_result.setText(msg.obj.toString());
            diagnoseCheck3_result.setText(msg.obj.toString());
            diagnoseResult.setText(R.string.diagnose_result_normal);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_net_error:
                checkNetWork();
                break;
            case R.id.diagnose_tv_customer:
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_DIAL);
                    // ACTION_DIAL only opens the dialer with the service number filled in; any
                    // failure, such as no app handling the intent, is ignored and the screen stays
                    // as it was.
                    intent.setData(Uri.parse("tel:" + getString(R.string.service_tel2)));
                    startActivity(intent);
                } catch (Exception e) {
                }
                break;
            case R.id.diagnose_tv_phone_os:
                // A gap over 1000 ms since the last tap resets the count to 0, otherwise it rises
                // by one: three taps 400 ms apart give 1, 2, 3, and a fourth 1.5 s later gives 0.
                // The very first tap increments, because lastClickTime is still 0.
                if (0 != lastClickTime && Math.abs(System.currentTimeMillis() - lastClickTime) > 1000) {
                    clickCount = 0;
                } else {
                    clickCount++;
                }
                lastClickTime = System.currentTimeMillis();
            default:
                break;
        }
    }

    private void setText() {
        String dnsServer = NetworkUtils.getDNSServer(this);
        if (!TextUtils.isEmpty(dnsServer)) {
            // Only the first entry of a comma-separated DNS list is shown; when no DNS server is
            // found, the row keeps its layout text.
            String[] split = dnsServer.split(",");
            String server = split[0];
            server = checkNum(server);
            diagnoseCheck1.setText("服务器IP地址(" + server + ")");
        }
        diagnoseCheck1.setTextColor(getResources().getColor(R.color.color_common_text_tertiary));
        // With nothing stored under checkip, the empty default makes checkNum return an empty
        // string, so rows 2 and 3 show empty parentheses.
        String checkip = (String) MMKVUtils.get("checkip", "");
        diagnoseCheck2.setText("服务器IP地址(" + checkNum(checkip) + ")");
        diagnoseCheck2.setTextColor(getResources().getColor(R.color.color_common_text_tertiary));
        diagnoseCheck3.setText("服务器IP地址(" + checkNum(checkip) + ")");
        diagnoseCheck3.setTextColor(getResources().getColor(R.color.color_common_text_tertiary));

        // The activity's handler is handed over here; the handler method above reacts to message
        // 100.
        netPackage = new NetWorkSpeedUtils(this, handler);
        netPackage.startShowNetSpeed();
        diagnoseCheck1_result.setText(R.string.diagnose_result_tip);
        diagnoseCheck1_result.setTextColor(getResources().getColor(R.color.color_common_text_tertiary));
        diagnoseCheck2_result.setText(R.string.diagnose_result_tip);
        diagnoseCheck2_result.setTextColor(getResources().getColor(R.color.color_common_text_tertiary));
        diagnoseCheck3_result.setText(R.string.diagnose_result_tip);
        diagnoseCheck3_result.setTextColor(getResources().getColor(R.color.color_common_text_tertiary));

        diagnoseResult.setText(getString(R.string.diagnose_result_tip));
        diagnoseResult.setTextColor(getResources().getColor(R.color.color_common_text_secondary));

        diagnoseRadar.startRotate();
    }

    public String checkNum(String content) {
        StringBuilder sb = new StringBuilder();
        Pattern pattern =
                Pattern.compile("(?<=//|)((\\w)+\\.)+\\w+");
        Matcher matcher = pattern.matcher(content);

        while (matcher.find()) {
            String host = matcher.group();
            sb.append(host);
        }

        return sb.toString();
    }

    private void setDeviceInfo() {
        String netType = NetworkUtils.getNetWorkTypeName(this);
        // An empty type name shows the unknown-type text instead of a bare prefix.
        diagnoseNetType.setText(TextUtils.isEmpty(netType) ? getString(R.string.diagnose_unknown_net_type) :
                getString(R.string.diagnose_net_type_prefix) + netType);
        phone_brand.setText(getString(R.string.diagnose_phone_brand) + DeviceInfor.mModelNumber);
        phone_os.setText(getString(R.string.diagnose_phone_os) + Build.VERSION.RELEASE);
    }

    private void setTitleView() {
        titleText.setText("网络诊断");
        titleLeft.setVisibility(View.VISIBLE);
        titleRight.setVisibility(View.INVISIBLE);
        titleLeft.setImageResource(R.drawable.ic_arrow_back_white_24dp);
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The speed timer stops with the screen, before BaseActivity drops the messages it sent and
     * unbinds the views they are shown in.
     */
    @Override
    protected void onDestroy() {
        if (netPackage != null) {
            netPackage.stopShowNetSpeed();
        }
        super.onDestroy();
    }

    /**
     * Tap state for the OS line, changed only in onClick; lastClickTime 0 means there has been no
     * tap yet.
     */
    private int clickCount = 0;
    private long lastClickTime = 0L;

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData mData) {

    }
}
