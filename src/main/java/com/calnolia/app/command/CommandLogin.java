/*
 * Starts LoginActivity for the "login" command and ignores the parameter JSON and the callback.
 */
package com.calnolia.app.command;

import android.content.Intent;

import com.calnolia.app.ui.LoginActivity;
import com.calnolia.base.app.CommonAppContext;
import com.calnolia.userwebview.ICallbackMainProcessToWebViewProcessInterface;
import com.calnolia.userwebview.command.Command;

public class CommandLogin implements Command {
    @Override
    public String name() {
        return "login";
    }

    @Override
    public void execute(final String paramJson, ICallbackMainProcessToWebViewProcessInterface callback) {
        Intent it = new Intent(CommonAppContext.sInstance, LoginActivity.class);
        // NEW_TASK is needed because the start is made on CommonAppContext.sInstance rather than
        // on an Activity, which Android requires for such starts.
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CommonAppContext.sInstance.startActivity(it);
    }
}
