package com.calnolia.updateutils.intefaces;

/**
 * Progress and outcome of an APK download.
 */
public interface DownListener {

    void onProgress(long progress, long total);

    void onSuccess();

    void onFail();
}
