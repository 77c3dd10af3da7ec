/*
 * Handles three app-wide broadcast actions. One opens the login screen and forwards a non-empty
 * vip extra, one stores the night-mode flag in a static AppContext field, and one records a
 * purchase channel and opens the purchase authorization screen. Activities are started with
 * FLAG_ACTIVITY_NEW_TASK because a receiver's context has no activity task.
 */
package com.calnolia.app.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calnolia.app.app.AppContext;
import com.calnolia.app.ui.LoginActivity;
import com.calnolia.app.ui.PurchaseAuthorizationActivity;

public class PublicReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.jianbiaoku.action.login")) {
            Intent loginIntent = new Intent(context, LoginActivity.class);
            String vip = intent.getStringExtra("vip");
            if (!TextUtils.isEmpty(vip))
                loginIntent.putExtra("vip", vip);
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(loginIntent);
        } else if (action.equals("com.jianbiaoku.action.change.night")) {
            AppContext.isNightMode = intent.getBooleanExtra("night", false);
        } else if (action.equals("com.jianbiaoku.action.purchaseauthorizationactivity")) {//跳转到购买授权界面
            Intent logiPurchaseAuthorizationActivityIntent = new Intent(context, PurchaseAuthorizationActivity.class);
            // A missing buyChannel extra falls back to 25, and the value is stored before the
            // screen opens.
            AppContext.buyChannel = intent.getIntExtra("buyChannel", 25);
            logiPurchaseAuthorizationActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(logiPurchaseAuthorizationActivityIntent);
        }
    }
}
