/*
 * Receives pay results that the WeChat SDK delivers to the app. onCreate and onNewIntent each hand
 * the incoming intent to an IWXAPI, which calls back onResp on this activity. For a pay response
 * with code 0, -1 or -2, it shows a centred toast, finishes the activity and posts a PayMsg on the
 * default EventBus. The PayMsg carries the order number from extData and the raw response.
 */
package com.calnolia.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.calnolia.base.bean.PayMsg;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXPayEntryActivity";

    /**
     * Created in onCreate and reused by onNewIntent, so every later intent goes through the same
     * API instance.
     */
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //如果没回调onResp，八成是这句没有写
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Stores the new intent so later getIntent calls return it, then has the SDK dispatch it
        // to this handler again.
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {

        // Only pay responses are handled; any other response type is ignored, and the activity
        // stays open.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            PayResp payResp = ((PayResp) resp);
            // extData is passed on as the order number so that listeners can match the result to
            // their order.
            String orderNo = payResp.extData;//--关键信息

            // Each of the three known codes shows its own text, finishes the activity and posts a
            // PayMsg with the same two fields. Any other code posts nothing and leaves the
            // activity open.
            switch (resp.errCode) {
                case 0:
                    checkPayWXResult("支付成功了");
                    PayMsg payMsg = new PayMsg();
                    payMsg.orderNo = orderNo;
                    payMsg.data = payResp;
                    EventBus.getDefault().post(payMsg);
                    break;
                case -1:
                    checkPayWXResult("支付失败了");
                    PayMsg payMsg1 = new PayMsg();
                    payMsg1.orderNo = orderNo;
                    payMsg1.data = payResp;
                    EventBus.getDefault().post(payMsg1);
                    break;
                case -2:
                    checkPayWXResult("用户取消支付");
                    PayMsg payMsg2 = new PayMsg();
                    payMsg2.orderNo = orderNo;
                    payMsg2.data = payResp;
                    EventBus.getDefault().post(payMsg2);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows msg centred on screen, then calls finish. The caller's remaining lines, such as the
     * EventBus post, still run after finish returns.
     */
    private void checkPayWXResult(String msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);

        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        finish();
    }
}
