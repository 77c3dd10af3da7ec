/*
 * Callback with no payload that signals whether an IP poll succeeded or failed.
 */
package com.calnolia.app.ui.welcome.view;

/**
 * 轮询ip地址的回调
 *
 */

public interface IPollIpInterface {


    void pollIpSuccess();

    void pollIpError();
}
