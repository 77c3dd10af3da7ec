package com.calnolia.app.ui.welcome.view;

/**
 * The welcome screen only exposes navigation to the main page.
 */
public interface IWelcomeView {
    //打开主页面
    void toMainActivity();
}
