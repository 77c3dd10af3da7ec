/*
 * Receives loaded HTML text and shows or hides a progress dialog.
 */
package com.calnolia.ocsread.base;

public interface HtmlTaskCallback {
    void showProgressDialog();

    void dissProgressDialog();

    void onReceiveHtml(String html);
}
