/*
 * Callback run once the user accepts the privacy dialog.
 */
package com.calnolia.app.third;

public interface PrivacyCallBack {
    void success();
}
