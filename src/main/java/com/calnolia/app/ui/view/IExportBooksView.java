/*
 * Single no-argument callback, showExportSchdule, for the export screen.
 */
package com.calnolia.app.ui.view;

public interface IExportBooksView {
    void showExportSchdule();
}
