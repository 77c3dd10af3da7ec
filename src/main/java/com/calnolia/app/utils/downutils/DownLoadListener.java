/*
 * Download callbacks keyed by item id; CloudDownUtils passes byte counts as onProgress's second
 * argument.
 */
package com.calnolia.app.utils.downutils;

public interface DownLoadListener {
    void onSuccess(int id);
    void onFailed(int id);
    void onPaused(int id);
    void onCanceled(int id);
    void onProgress(int id, int state);
}
