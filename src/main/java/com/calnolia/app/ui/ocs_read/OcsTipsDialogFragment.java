/*
 * Shows a title-less dialog whose message text comes from the argument bundle set by newInstance.
 * The OK button starts an update check bound to the hosting activity and then closes the dialog,
 * and the other button only closes it. Build it through newInstance, because onViewCreated reads
 * the message from getArguments() with no null check.
 */
package com.calnolia.app.ui.ocs_read;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.calnolia.app.R;
import com.calnolia.updateutils.CheckUpdate;

public class OcsTipsDialogFragment extends DialogFragment {

    private Button btnOK, btnNo;
    private TextView title;
    /**
     * handleMessage only defers to the base class, so any message that reaches this handler has no
     * effect in this fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    private String msg;



    /**
     * Putting the message in the argument bundle, rather than in a field, lets the framework
     * restore it when it recreates the fragment.
     */
    public static OcsTipsDialogFragment newInstance(String msg){
        Bundle args = new Bundle();
        args.putString("msg", msg);
        OcsTipsDialogFragment fragment = new OcsTipsDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE drops the dialog's title bar, and a theme of 0 keeps the default dialog
        // theme.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.basic_dialog_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The message is read here, after the view exists, and initView then copies it into the
        // text view.
        msg = getArguments().getString("msg");
        initView(view);
    }

    private void initView(View view){
        title = view.findViewById(R.id.tips_text);
        btnOK = view.findViewById(R.id.button1);
        btnNo = view.findViewById(R.id.button2);
        title.setText(msg);

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs before dismiss() so the activity is still available to the check; the
                // update dialog goes to the activity's manager, which outlives this dialog.
                new CheckUpdate(handler,getActivity(),getActivity().getSupportFragmentManager()).checkUpdate();
                dismiss();
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
