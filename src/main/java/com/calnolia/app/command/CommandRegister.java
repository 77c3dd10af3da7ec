/*
 * Starts RegisterActivity_new for the "register" command; the parameter JSON and the callback are
 * not used.
 */
package com.calnolia.app.command;

import android.content.Intent;

import com.calnolia.app.ui.RegisterActivity_new;
import com.calnolia.base.app.CommonAppContext;
import com.calnolia.userwebview.ICallbackMainProcessToWebViewProcessInterface;
import com.calnolia.userwebview.command.Command;

public class CommandRegister implements Command {
    @Override
    public String name() {
        return "register";
    }

    @Override
    public void execute(final String paramJson, ICallbackMainProcessToWebViewProcessInterface callback) {
        Intent it = new Intent(CommonAppContext.sInstance, RegisterActivity_new.class);
        // NEW_TASK is set because the start is made on CommonAppContext.sInstance rather than on
        // an Activity, which Android requires for such starts.
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CommonAppContext.sInstance.startActivity(it);
    }
}
