/*
 * A Handler subclass whose handleMessage only defers to the base Handler.
 */
package com.calnolia.read.collection;

import android.os.Handler;
import android.os.Message;

public class ToastHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}
