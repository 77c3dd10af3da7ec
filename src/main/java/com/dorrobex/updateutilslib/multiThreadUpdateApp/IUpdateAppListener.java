/*
 * Callbacks that report download progress and failure.
 */
package com.dorrobex.updateutilslib.multiThreadUpdateApp;

/**
 * 多线程下载apk接口回调
 */
public interface IUpdateAppListener {

    void onSuccess(long progressLength, long fileLength);

    void onFail();
}
