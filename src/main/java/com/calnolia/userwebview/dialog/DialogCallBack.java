/*
 * Receives a dialog button click with the dialog and the pressed button.
 */
package com.calnolia.userwebview.dialog;

import android.app.Dialog;

import com.afollestad.materialdialogs.DialogAction;

public interface DialogCallBack {
    void clickItem(Dialog dialog, DialogAction which);
}
