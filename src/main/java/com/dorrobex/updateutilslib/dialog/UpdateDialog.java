/*
 * Shows an update prompt with a version line, styled release notes and cancel and confirm buttons.
 * The themed constructor inflates and binds the views, setContent fills the text, and the click
 * handlers read whichever listeners are registered at tap time.
 */
package com.dorrobex.updateutilslib.dialog;

import android.app.Dialog;
import android.content.Context;
import androidx.annotation.NonNull;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.dorrobex.updateutilslib.R;

public class UpdateDialog extends Dialog {

    private TextView tvVersion;
    private TextView tvContent;
    private TextView tvCancel;
    private TextView tvOK;
    private Context context;
    private CancelClickListener cancelClickListener;
    private OKclickListener oKclickListener;

    public void setOKOnclickListener(OKclickListener oKclickListener) {
        this.oKclickListener = oKclickListener;
    }

    public void setCancelOnclickListener(CancelClickListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
    }

    /**
     * Binds no views; only the two-argument constructor runs initView.
     */
    public UpdateDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public UpdateDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        initView();
    }

    private void initView() {
        View view = View.inflate(context, R.layout.dialog_update, null);
        setContentView(view);
        // A transparent window background lets only the inflated layout's own background show.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        tvVersion = view.findViewById(R.id.tv_version);
        tvContent = view.findViewById(R.id.tv_content);
        tvCancel = view.findViewById(R.id.tv_cancel);
        tvOK = view.findViewById(R.id.tv_ok);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no cancel listener a tap does nothing, not even dismissing; with one, the
                // dialog closes before the callback runs.
                if (cancelClickListener != null) {
                    dismiss();
                    cancelClickListener.OnClick();
                }
            }
        });
        tvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm never dismisses the dialog; the listener decides whether to close it.
                if (oKclickListener != null) {
                    oKclickListener.OnClick();
                }
            }
        });
    }

    public void setContent(String version, Spanned content) {
        // The version follows a fixed label, and content is a Spanned so styled notes keep their
        // formatting.
        tvVersion.setText("升级到新版本：" + version);
        tvContent.setText(content);
    }


    public interface OKclickListener {
        void OnClick();
    }

    public interface CancelClickListener {
        void OnClick();
    }
}
