/*
 * Single callback, downSuccess, with no arguments.
 */
package com.calnolia.app.ui.view;

public interface PrePdfView {
    void  downSuccess();
}
