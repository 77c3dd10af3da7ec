/*
 * Routes the "openVIP" command by the locally stored user. With no user, it opens LoginActivity
 * with a vip extra. With a user whose state is neither 2 nor 4, it opens
 * PurchaseAuthorizationActivity, or shows a short network-error toast when offline. A user in
 * state 2 or 4 gets no action.
 */
package com.calnolia.app.command;

import android.content.Intent;

import com.calnolia.app.app.AppContext;
import com.calnolia.app.ui.LoginActivity;
import com.calnolia.app.ui.PurchaseAuthorizationActivity;
import com.calnolia.base.app.CommonAppContext;
import com.calnolia.base.bean.entity.UserInfo;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.utils.NetworkUtils;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.userwebview.ICallbackMainProcessToWebViewProcessInterface;
import com.calnolia.userwebview.command.Command;

public class CommandOpenVip implements Command {
    @Override
    public String name() {
        return "openVIP";
    }

    @Override
    public void execute(final String paramJson, ICallbackMainProcessToWebViewProcessInterface callback) {
        // Clearing the DAO session's entity cache first means later lookups through that session
        // read current rows instead of cached objects.
        AppContext.getInstance().getDaoSession().clear();
        UserInfo userinf = DaoUtils.getUserinf();
        if (userinf == null) {
            Intent intent = new Intent(CommonAppContext.sInstance, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The extra with key and value "vip" is the only difference from a plain login start.
            intent.putExtra("vip", "vip");
            CommonAppContext.sInstance.startActivity(intent);
        } else if (!(userinf.getState() == 4 || userinf.getState() == 2)) {
            // The network check runs before the purchase screen opens; when offline, the method
            // returns without starting it.
            if (!NetworkUtils.isNetworkAvailable(CommonAppContext.sInstance)) {
                ToastUtil.showShort(CommonAppContext.sInstance, "无法连接到网络,请检查网络后重试!");
                return;
            }
            Intent intent = new Intent(CommonAppContext.sInstance, PurchaseAuthorizationActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            CommonAppContext.sInstance.startActivity(intent);
        }
    }
}
