/*
 * Builds and shows a MaterialDialog that cannot be cancelled and asks the user to accept the
 * privacy terms. Agreeing stores the current time under firstPrivacyTips in MMKV, which
 * OpenThirdActivity reads to skip the dialog on later launches, and then runs the PrivacyCallBack.
 * Refusing opens a second dialog that also blocks. From there the user either reopens the first
 * dialog or ends the app's process.
 */
package com.calnolia.app.third;

import android.content.Context;
import android.os.Process;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calnolia.app.R;
import com.calnolia.app.widget.WebLinkMethod;
import com.calnolia.base.utils.DateUtils;
import com.calnolia.base.utils.MMKVUtils;

public class PrivacyDialog {

    private Context mContext;

    private PrivacyCallBack callBack;

    /**
     * Kept in a field so the refusal dialog can show this same instance again.
     */
    private MaterialDialog md;

    public PrivacyDialog(Context mContext, PrivacyCallBack callBack) {
        this.mContext = mContext;
        this.callBack = callBack;
    }

    /**
     * 展示隐私声明对话框
     * type为1表示首次隐私声明提示
     * type为2表示隐私声明更新提示
     */
    public void showPrivacy(int type) {
        TextView view = new TextView(mContext);
        view.setPadding(20, 0, 20, 0);
        view.setTextSize(14);
        String title = "隐私政策及服务条款概要";
        // Any type other than 1 or 2 leaves the body text empty and keeps the first-notice title;
        // for example, type 0 shows only the title and the two buttons.
        if (type == 1) {
            view.setText(R.string.tips);
            title = "隐私政策及服务条款概要";
        } else if (type == 2) {
            view.setText(R.string.update_tips);
            title = "隐私政策及服务条款更新";
        }
        view.setMovementMethod(WebLinkMethod.getInstance(mContext));
        md = new MaterialDialog.Builder(mContext)
                .customView(view, false)
                .title(title)
                .positiveText("同意")
                .negativeText("不同意")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        MMKVUtils.put("firstPrivacyTips", DateUtils.nowTime());
                        // Consent is saved before the callback runs, and a null callback still
                        // records consent.
                        if (callBack != null)
                            callBack.success();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        new MaterialDialog.Builder(mContext)
                                .title("同意隐私声明政策才能继续使用")
                                .content(R.string.refuse_to_prompt)
                                .positiveText("再次查看")
                                .negativeText("暂不使用")
                                .cancelable(false)
                                .canceledOnTouchOutside(false)
                                .onPositive((dialog1, which1) -> md.show())
                                .onNegative((dialog12, which12) -> Process.killProcess(Process.myPid()))
                                .build()
                                .show();
                    }
                }).build();
        // Back presses and outside taps cannot dismiss it, so only a button decides.
        md.setCancelable(false);
        md.setCanceledOnTouchOutside(false);
        md.show();
    }
}
