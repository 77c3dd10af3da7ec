/*
 * Show and hide commands for a view component, without arguments.
 */
package com.calnolia.app.interfaces;

public interface ViewBaseAction {
    void show();

    void hide();
}
