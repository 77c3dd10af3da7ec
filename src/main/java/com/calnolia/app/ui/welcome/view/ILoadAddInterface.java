/*
 * Callback that reports whether an address load succeeded, passing the address, or failed.
 */
package com.calnolia.app.ui.welcome.view;

/**
 * 加载地址的回调
 *
 */

public interface ILoadAddInterface {

    void loadAddSuccess(String address);

    void loadAddError();
}
