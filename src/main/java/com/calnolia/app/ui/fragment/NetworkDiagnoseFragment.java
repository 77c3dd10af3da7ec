/*
 * Shows a network diagnosis screen with device details and animated check rows. The inflated root
 * view is cached in the field, and a later onCreateView returns it with firstCreate set false.
 * onViewCreated branches on Device.getNetType: an unknown network hides the diagnosis panel and
 * shows the error stub. Otherwise, on first creation only, it shows the panel, links the radar to
 * the scroll view and fills in device info. onActivityCreated, again only on first creation and
 * with the panel visible, resets the check rows to placeholders and starts the radar. Taps dial
 * the service number or count quick taps on the OS line.
 */
package com.calnolia.app.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calnolia.app.R;
import com.calnolia.app.app.Device;
import com.calnolia.app.app.DeviceInfor;
import com.calnolia.app.view.networkDiagnose.DiagnoseScrollView;
import com.calnolia.app.view.networkDiagnose.ShaderRotateView;

public class NetworkDiagnoseFragment extends Fragment implements View.OnClickListener {

    private TextView diagnoseNetType, diagnoseResult, phone_brand, phone_os;
    private TextView phoneCustomer;
    private TextView diagnoseCheck1, diagnoseCheck2, diagnoseCheck3;
    private TextView diagnoseCheck1_result, diagnoseCheck2_result, diagnoseCheck3_result;
    private TextView checkLinkError, checkCdnError;
    private View rootView;// 缓存View,防止反复出现
    private DiagnoseScrollView diagnoseScrollView;
    private ShaderRotateView diagnoseRadar;
    private ViewStub viewStub_netError;
    private View btnError;
    /**
     * Becomes false once a cached rootView is reused, which suppresses the first-time setup in
     * onViewCreated and onActivityCreated.
     */
    private boolean firstCreate = true;
    /**
     * Counts taps on the OS line spaced at most 1000 ms apart; lastClickTime holds the previous
     * tap's time, with 0 meaning no tap yet.
     */
    private int clickCount = 0;
    private long lastClickTime = 0;

    public static NetworkDiagnoseFragment getInstance() {
        return new NetworkDiagnoseFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views are looked up only when inflating; a reused root keeps its existing field
        // references and listeners.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_networkdiagose, container, false);
            diagnoseScrollView = (DiagnoseScrollView) rootView.findViewById(R.id.diagnose_sv_network);
            viewStub_netError = rootView.findViewById(R.id.diagnose_viewstub_net_error);
            diagnoseNetType = (TextView) rootView.findViewById(R.id.diagnose_tv_net_type);
            diagnoseResult = (TextView) rootView.findViewById(R.id.diagnose_tv_result);
            diagnoseCheck1 = (TextView) rootView.findViewById(R.id.dignose_tv_checking_1);
            diagnoseCheck2 = (TextView) rootView.findViewById(R.id.dignose_tv_checking_2);
            diagnoseCheck3 = (TextView) rootView.findViewById(R.id.dignose_tv_checking_3);
            diagnoseCheck1_result = (TextView) rootView.findViewById(R.id.diagnose_tv_dns_result);
            diagnoseCheck2_result = (TextView) rootView.findViewById(R.id.diagnose_tv_link_result);
            diagnoseCheck3_result = (TextView) rootView.findViewById(R.id.diagnose_tv_cdn_result);
            phone_brand = (TextView) rootView.findViewById(R.id.diagnose_tv_phone_brand);
            phone_os = (TextView) rootView.findViewById(R.id.diagnose_tv_phone_os);
            phoneCustomer = (TextView) rootView.findViewById(R.id.diagnose_tv_customer);
            checkLinkError = (TextView) rootView.findViewById(R.id.dignose_tv_checking_link_error);
            checkCdnError = (TextView) rootView.findViewById(R.id.dignose_tv_checking_cdn_error);

            diagnoseRadar = (ShaderRotateView) rootView.findViewById(R.id.diagnose_radar);
            phoneCustomer.setOnClickListener(this);
        } else {
            firstCreate = false;
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With an unknown network, the panel stays hidden whether or not this is the first
        // creation.
        if (Device.getNetType() == DeviceInfor.NET_UNKNOW) {
            diagnoseScrollView.setVisibility(View.GONE);
            // btnError is non-null only after an earlier inflate, so the stub is inflated at most
            // once and later passes just show it again.
            if (btnError != null) {
                btnError.setVisibility(View.VISIBLE);
                ((Button) btnError.findViewById(R.id.bt_net_error)).setOnClickListener(this);
            } else {
                try {
                    // ViewStub.inflate throws once the stub has already been replaced; the catch
                    // then falls back to making the stub visible.
                    btnError = viewStub_netError.inflate();
                    ((Button) btnError.findViewById(R.id.bt_net_error)).setOnClickListener(this);
                } catch (Exception e) {
                    viewStub_netError.setVisibility(View.VISIBLE);
                }
            }
        } else if (firstCreate) {
            if(viewStub_netError != null) {
                viewStub_netError.setVisibility(View.GONE);
            }
            if(btnError != null){
                btnError.setVisibility(View.GONE);
            }
            diagnoseScrollView.setVisibility(View.VISIBLE);
            checkLinkError.setVisibility(View.GONE);
            checkCdnError.setVisibility(View.GONE);
            diagnoseScrollView.setShaderRotateView(diagnoseRadar);
            setDeviceInfo();
        }
        // Set on every pass, outside both branches, so the tap counter works in every state.
        phone_os.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Returning early on reuse keeps the placeholders and radar from being reset.
        if (!firstCreate) {
            return;
        }
        // When the network was unknown the panel is GONE, so no placeholders are shown and the
        // radar is not started.
        if (diagnoseScrollView != null && diagnoseScrollView.getVisibility() == View.VISIBLE) {
            phoneCustomer.setVisibility(View.INVISIBLE);
            setText();
        }
    }

    /**
     * Sets all three check rows and their results to placeholder text in the tertiary color, gives
     * the summary line the secondary color, then starts the radar animation.
     */
    private void setText() {
        // 第一次检查
        diagnoseCheck1.setText(getString(R.string.diagnose_checking));
        diagnoseCheck1.setTextColor(getResources().getColor(R.color.color_common_text_tertiary));
        // 第2次检查

        diagnoseCheck2.setText(getString(R.string.diagnose_checking));
        diagnoseCheck2.setTextColor(getResources().getColor(R.color.color_common_text_tertiary));
        // 第3次检查

        diagnoseCheck3.setText(getString(R.string.diagnose_checking));
        diagnoseCheck3.setTextColor(getResources().getColor(R.color.color_common_text_tertiary));
        // 第一次结果
        diagnoseCheck1_result.setText(getString(R.string.diagnose_result_tip));
        diagnoseCheck1_result.setTextColor(getResources().getColor(R.color.color_common_text_tertiary));
        // 第2次结果

        diagnoseCheck2_result.setText(getString(R.string.diagnose_result_tip));
        diagnoseCheck2_result.setTextColor(getResources().getColor(R.color.color_common_text_tertiary));
        // 第3次结果

        diagnoseCheck3_result.setText(getString(R.string.diagnose_result_tip));
        diagnoseCheck3_result.setTextColor(getResources().getColor(R.color.color_common_text_tertiary));
        // 显示结果
        diagnoseResult.setText(getString(R.string.diagnose_result_tip));
        diagnoseResult.setTextColor(getResources().getColor(R.color.color_common_text_secondary));
        diagnoseRadar.startRotate();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_net_error:
                // Clicks on the error button are received but do nothing.
                break;
            case R.id.diagnose_tv_customer:
                try {
                    Intent intentPhone = new Intent();
                    intentPhone.setAction(Intent.ACTION_DIAL);
                    // ACTION_DIAL with a tel: URI opens the dialer with the number filled in but
                    // places no call, so no call permission is needed.
                    intentPhone.setData(Uri.parse("tel:" + getString(R.string.service_tel2)));
                    startActivity(intentPhone);
                } catch (Exception ignored) {
                }
                break;
            case R.id.diagnose_tv_phone_os:
                long nowTime = System.currentTimeMillis();
                // Trace: a first tap with lastClickTime 0 makes the count 1, and a tap 500 ms
                // later makes it 2. A tap 1500 ms after that resets it to 0 rather than 1, because
                // the resetting tap is not counted. Math.abs treats a backward clock change by its
                // size.
                if (lastClickTime != 0 && Math.abs(nowTime - lastClickTime) > 1000) {
                    clickCount = 0;
                } else {
                    clickCount++;
                }
                lastClickTime = nowTime;
                break;
            default:
                break;
        }
    }

    /**
     * Appends DeviceInfor.mModelNumber to the brand prefix and Build.VERSION.RELEASE to the OS
     * prefix, for example the prefix followed by "13".
     */
    private void setDeviceInfo() {
        // 设置手机品牌
        phone_brand.setText(getString(R.string.diagnose_phone_brand) + DeviceInfor.mModelNumber);
        // 设置自己android系统的版本
        phone_os.setText(getString(R.string.diagnose_phone_os) + Build.VERSION.RELEASE);
    }
}
