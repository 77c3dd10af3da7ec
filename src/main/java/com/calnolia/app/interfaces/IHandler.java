/*
 * Lets a listener process android.os.Message objects passed on by a handler.
 */
package com.calnolia.app.interfaces;

import android.os.Message;

/**
 * description：回调消息
 */
public interface IHandler {
    void handleMessage(Message msg);
}
