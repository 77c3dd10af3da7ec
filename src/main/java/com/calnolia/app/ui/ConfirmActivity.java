/*
 * Confirms or cancels a login started by scanning a QR code, on behalf of the user stored on the
 * device. initContentView runs first. With no stored user, it hands the scanned sign to
 * LoginActivity and closes. Otherwise it fills the title and a message that names the user. Clicks
 * arrive through btnConfirmClick and send the sign, the user id and the chosen action to the
 * server off the main thread; a "success" status closes the screen, and any other status shows the
 * server's message.
 */
package com.calnolia.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnolia.app.R;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.entity.UserInfo;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.http.ApiConstants;
import com.calnolia.base.utils.SupportModelUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 扫码二维码登录确定登录界面
 */
public class ConfirmActivity extends BaseActivity {
    ImageView titleLeft;
    TextView titleText;
    ImageView titleRight;
    TextView lognNameTitle;
    Button confirmLogin;
    Button confirmCancel;
    /**
     * The sign arrives in the "qcsign" extra. It is forwarded to LoginActivity under "qcSign" and
     * sent with every confirm or cancel request.
     */
    String qcSign;

    UserInfo userInfo;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        userInfo = DaoUtils.getUserinf();
        qcSign = getIntent().getStringExtra("qcsign");
        // Without a stored user this screen cannot act, so it finishes, and initTitle never runs
        // with a null userInfo.
        if (userInfo == null) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("qcSign", qcSign);
            startActivity(intent);
            finish();
        } else {
            initTitle();
        }
    }

    private void initTitle() {
        titleText.setText("扫码登录");
        titleLeft.setVisibility(View.VISIBLE);
        titleRight.setVisibility(View.INVISIBLE);
        titleLeft.setImageResource(R.drawable.ic_arrow_back_white_24dp);
        titleRight.setImageResource(R.drawable.ic_more_vert_white_24dp);
        // The nickname is highlighted by a font tag that Html.fromHtml renders.
        String text = "即将使用<font color='#3c76ff'>" + userInfo.getNickname() + "</font>登录\n请确认是否本人操作";
        lognNameTitle.setText(Html.fromHtml(text));
    }

    @Override
    protected void handler(Message msg) {

    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_confirm;
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData data) {

    }

    /**
     * Dispatches on the clicked view's id; ids without a case are ignored.
     */
    void btnConfirmClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.confirm_login:
                qcLoginConfirm("confirm");
                break;
            case R.id.confirm_cancel:
                qcLoginConfirm("cancel");
                break;
        }
    }

    /**
     * The argument is sent as the action, either "confirm" or "cancel". The request runs on the io
     * scheduler and its result is handled on the main thread, where finish and toasts are allowed.
     */
    private void qcLoginConfirm(String cancel) {
        String uid = userInfo.getUid();
        ApiConstants.getInstance().qrcodelogin(SupportModelUtils.getMapParamert(), "qrcodelogin", qcSign, uid, cancel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        try {
                            String result;
                            // The body is read once as a string and parsed as JSON with "status"
                            // and "msg" keys. The comparison ignores case, so "SUCCESS" also
                            // closes the screen.
                            result = responseBody.string();
                            Log.e("qrlogin", result);
                            JSONObject jsonO = JSON.parseObject(result);
                            String status = jsonO.getString("status");
                            String msg = jsonO.getString("msg");
                            if (status.equalsIgnoreCase("success")) {
                                finish();
                            } else {
                                ToastUtil.showShort(ConfirmActivity.this, msg);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }
}
