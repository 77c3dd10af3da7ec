/*
 * Import screen callbacks: set up the list view or report an error.
 */
package com.calnolia.app.ui.view;

public interface ImportBooksView {
    void setRecyleView();
    void error();
}
