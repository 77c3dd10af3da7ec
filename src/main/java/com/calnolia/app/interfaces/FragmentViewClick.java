/*
 * Callback from a fragment's view carrying a value and a success flag.
 */
package com.calnolia.app.interfaces;

import android.view.View;

public interface FragmentViewClick<T> {
    void viewClickBack(View view, T t, boolean isSucceed);
}
