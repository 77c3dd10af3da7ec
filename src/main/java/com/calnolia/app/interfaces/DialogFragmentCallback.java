/*
 * Delivers a typed result when a dialog fragment is dismissed.
 */
package com.calnolia.app.interfaces;

/**
 * description：DialogFragmentCallback
 */
public interface DialogFragmentCallback<T> {
    void onDismissCallData(T date);
}
