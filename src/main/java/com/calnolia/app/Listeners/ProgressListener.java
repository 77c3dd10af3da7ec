/*
 * Callback contract for reporting loaded and total counts, percentage, completion, and errors by
 * id.
 */
package com.calnolia.app.Listeners;

public interface ProgressListener {
    void onProgress(int loaded, int total, int percentage, boolean end);

    void onError(int id, String message);
}
