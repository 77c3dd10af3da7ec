/*
 * Shows a Snackbar anchored on the given view with its background replaced. The two-argument
 * methods use the SnackbarBackground colour resource, and the three-argument ones take any
 * background resource id. show uses LENGTH_SHORT and showLong uses LENGTH_LONG.
 */
package com.calnolia.app.utils;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.calnolia.app.R;

public class SnackbarUtil {


    public static void show(View view, String text) {
        Snackbar snackbar = Snackbar.make(view, text,
                Snackbar.LENGTH_SHORT);
        // The cast assumes the view built by Snackbar.make is a SnackbarLayout. Setting its
        // background recolours the whole bar.
        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
        snackbarLayout.setBackgroundResource(R.color.SnackbarBackground);
        snackbar.show();
    }

    public static void showLong(View view, String text) {
        Snackbar snackbar = Snackbar.make(view, text,
                Snackbar.LENGTH_LONG);
        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
        snackbarLayout.setBackgroundResource(R.color.SnackbarBackground);
        snackbar.show();
    }

    public static void show(View view, String text, int backgroundResId) {
        Snackbar snackbar = Snackbar.make(view, text,
                Snackbar.LENGTH_SHORT);
        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
        snackbarLayout.setBackgroundResource(backgroundResId);
        snackbar.show();
    }

    public static void showLong(View view, String text, int backgroundResId) {
        Snackbar snackbar = Snackbar.make(view, text,
                Snackbar.LENGTH_LONG);
        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
        snackbarLayout.setBackgroundResource(backgroundResId);
        snackbar.show();
    }
}
