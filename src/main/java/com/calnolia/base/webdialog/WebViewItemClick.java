/*
 * Callbacks the page bridge calls, after dismissing the dialog, for print, voice and PDF preview.
 */
package com.calnolia.base.webdialog;

public interface WebViewItemClick {

    void print();
    void openVoice();
    void previewpdf();
}
