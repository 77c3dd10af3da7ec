/*
 * Startup callbacks: server check and address setting, routing to the guide or main screen,
 * several hints and failure notices, preference writes, local data loading and data transfer.
 */
package com.calnolia.app.ui.view;

public interface WelcomeView {
    void checkIpSuccess();
    void toGuideActivity();
    void toMainActivity();
    void setServer(String IP);
    void setError(String error);
    void showToast();
    void showNetWorkFail();
    void showHint();
    void putSharedPreferences();
    void putRequestNoticeSharedPreferences();
    void showFailedHint();
    void setLoadLocalData();
    void transferringDataToNewApp();
}
