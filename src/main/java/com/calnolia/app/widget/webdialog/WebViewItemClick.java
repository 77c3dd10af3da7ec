/*
 * Callbacks the bridge runs right after dismissing the dialog, for a PDF preview or voice reading.
 */
package com.calnolia.app.widget.webdialog;

public interface WebViewItemClick {
    void previewpdf();

    void openVoice();
}
