/*
 * Callbacks for download outcomes: success, two percentage updates, and error.
 */
package com.calnolia.app.prize_down;

public interface DownloadListeners {
    void onSuccess(long finished);

    void onCom(int percentage);

    void onPause(int percentage);

    void onError();
}
