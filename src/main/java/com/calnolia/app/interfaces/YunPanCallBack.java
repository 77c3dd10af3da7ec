/*
 * Cloud-drive download status callbacks for start, progress and finish, all without arguments.
 */
package com.calnolia.app.interfaces;

/**
 * description：云盘资源下载的回调状态
 */
public interface YunPanCallBack {
    void onStart();

    void progress();

    void finish();

}
