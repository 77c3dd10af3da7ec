/*
 * Answers "getclientinfo" only by logging UserUtil.getclientinfo() at error level through Logger.
 * Neither the parameter JSON nor the callback is used, so nothing goes back to the page.
 */
package com.calnolia.app.command;

import com.orhanobut.logger.Logger;
import com.calnolia.base.utils.UserUtil;
import com.calnolia.userwebview.ICallbackMainProcessToWebViewProcessInterface;
import com.calnolia.userwebview.command.Command;

public class CommandGetClientInfo implements Command {
    @Override
    public String name() {
        return "getclientinfo";
    }

    @Override
    public void execute(final String paramJson, ICallbackMainProcessToWebViewProcessInterface callback) {
        Logger.e(UserUtil.getclientinfo());
    }
}
