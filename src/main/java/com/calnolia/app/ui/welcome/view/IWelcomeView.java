/*
 * View contract with two argument-free callbacks, for leaving the welcome screen or handling a
 * failed first load.
 */
package com.calnolia.app.ui.welcome.view;

public interface IWelcomeView {
    //打开主页面
    void toMainActivity();

    //首次启动数据加载失败：重试或使用本地数据继续
    void firstRequestFailed();
}
