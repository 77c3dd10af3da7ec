/*
 * Callback contract that reports whether an exception-report upload succeeded or failed.
 */
package com.calnolia.app.ui.view;

public interface CrashView {
    void uploadSuccessful();
    void uploadFail();
}
