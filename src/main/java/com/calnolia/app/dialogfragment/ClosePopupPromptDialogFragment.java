/*
 * Bottom-sheet prompt that asks whether to close a popup, inflating close_popup_prompt and passing
 * each of its two buttons to a ClosePopupInterface. The host must call setClosePopupInterface
 * before the user taps. Without a listener, taps do nothing, and because the sheet cannot be
 * cancelled it stays on screen. The fragment itself never calls dismiss, so closing it is up to
 * the listener's callbacks.
 */
package com.calnolia.app.dialogfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.calnolia.app.R;

/**
 * description：关闭提醒
 */
public class ClosePopupPromptDialogFragment extends BottomSheetDialogFragment {
    /**
     * Set by the host and null-checked on each click, since nothing requires it to be set.
     */
    private ClosePopupInterface closePopupInterface;
    private TextView closePopupConfirm, noClosePopup;


    public void setClosePopupInterface(ClosePopupInterface closePopupInterface) {
        this.closePopupInterface = closePopupInterface;
    }

    /**
     * Attaches an empty arguments Bundle; no parameters are passed to the prompt.
     */
    public static ClosePopupPromptDialogFragment newInstance() {

        Bundle args = new Bundle();
        ClosePopupPromptDialogFragment fragment = new ClosePopupPromptDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A theme of 0 keeps the default dialog theme and only removes the title area.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.close_popup_prompt, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Back presses and taps outside cannot close the sheet, so only the two buttons settle the
        // prompt.
        setCancelable(false);
        closePopupConfirm = view.findViewById(R.id.close_popup_confirm);
        noClosePopup = view.findViewById(R.id.no_close_popup);

        closePopupConfirm.setOnClickListener(v -> {
            if (closePopupInterface != null) {
                closePopupInterface.closeConfirm();
            }
        });

        noClosePopup.setOnClickListener(v -> {
            if (closePopupInterface != null) {
                closePopupInterface.cancelClose();
            }
        });

    }

    public interface ClosePopupInterface {
        void closeConfirm();

        void cancelClose();
    }
}
