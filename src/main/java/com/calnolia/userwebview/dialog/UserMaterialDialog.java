/*
 * Builds and shows a non-cancelable MaterialDialog with a centred title and one to three buttons
 * taken from a BtnBean list. Any button click is forwarded to the DialogCallBack. Entries 0, 1 and
 * 2 become the positive, negative and neutral buttons, the order WebViewFragment.clickItem relies
 * on.
 */
package com.calnolia.userwebview.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calnolia.base.bean.ShowDialogAction;

import java.util.List;

public class UserMaterialDialog extends MaterialDialog.Builder {

    /**
     * The dialog is configured on this separate builder, not on this instance.
     */
    private MaterialDialog.Builder builder;
    private DialogCallBack callBack;

    public void setCallBack(DialogCallBack callBack) {
        this.callBack = callBack;
    }

    public UserMaterialDialog(@NonNull Context context) {
        super(context);
        builder = new MaterialDialog.Builder(context).title("提示")
                .titleGravity(GravityEnum.CENTER)
                .buttonsGravity(GravityEnum.START)
                .cancelable(false);
    }

    public void setContent(String content, List<ShowDialogAction.BtnBean> list) {
        builder.content(content);
        // Three entries give three buttons and two give two. Any other size, such as 1 or 4, gives
        // only the positive button from the first entry, so the list must not be empty.
        if (list.size() == 3) {
            builder.positiveText(list.get(0).getBtn())
                    .negativeText(list.get(1).getBtn())
                    .neutralText(list.get(2).getBtn());
        } else if (list.size() == 2) {
            builder.positiveText(list.get(0).getBtn())
                    .negativeText(list.get(1).getBtn());
        } else {
            builder.positiveText(list.get(0).getBtn());
        }
        // onAny fires for every button and reads callBack at click time.
        builder.onAny(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                callBack.clickItem(dialog, which);
            }
        });
        // Each setContent call shows a new dialog.
        builder.show();
        builder.dismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
    }
}
