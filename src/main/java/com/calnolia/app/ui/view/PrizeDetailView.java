/*
 * Callbacks for file download by path and title, PDF preview, a progress display, and long-valued
 * progress updates with their path.
 */
package com.calnolia.app.ui.view;

/**
 *  奖励申报详情页
 */

public interface PrizeDetailView {
    void downFile(String path,String title);
    void error(String path);
    void prePdfUrl(String path);
    void showProgress();
    void dismissProgress();
    void onProgress(long current,String  path);
}
