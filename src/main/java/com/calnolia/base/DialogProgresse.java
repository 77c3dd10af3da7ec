/*
 * Builds a loading dialog from R.layout.loading_layout, puts the tip text into its TextView and
 * styles the dialog with R.style.loading_dialog.
 */
package com.calnolia.base;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

/**
 * 加载提示Dialog
 */
public class DialogProgresse extends DialogFragment {

    /**
     * 得到自定义的progressDialog
     */
    public static Dialog createLoadingDialog(Context context, String tiptitle) {
        //加载布局
        View v = LayoutInflater.from(context).inflate(R.layout.loading_layout, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);

        TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);
        //提示文字
        tipTextView.setText(tiptitle);

        //创建自定义样式dialog
        Dialog loadingDailog = new Dialog(context, R.style.loading_dialog);
        // Only the dialog_view layout is set as content, filling the dialog in both directions.
        // The caller must show and dismiss the returned dialog itself.
        loadingDailog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

        return loadingDailog;

    }

}
