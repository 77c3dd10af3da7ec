/*
 * Shows a bottom sheet with delete and go-to actions for one list position. The tapped action is
 * forwarded, with that position, to a BtmOnclick callback. The position travels in the arguments
 * set by newInstance and is read back when the view is created.
 */
package com.calnolia.ocsread.fragment.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.calnolia.ocsread.R;

public class OperatingDialogFragment extends BottomSheetDialogFragment {
    private TextView operatingDel, operatingGoto;
    private int position;
    /**
     * Must be set with setBtmOnclick before either action is tapped, because the click handlers
     * call it without a null check.
     */
    BtmOnclick btmOnclick;

    public void setBtmOnclick(BtmOnclick btmOnclick) {
        this.btmOnclick = btmOnclick;
    }

    public static OperatingDialogFragment newInstance(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        OperatingDialogFragment fragment = new OperatingDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // getArguments() is non-null only when the fragment is built through newInstance, and a
        // missing key yields 0.
        position = bundle.getInt("position");
        return inflater.inflate(R.layout.btm_operating_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        operatingDel = view.findViewById(R.id.operating_del);
        operatingGoto = view.findViewById(R.id.operating_goto);
        operatingDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet stays open after either action; dismissing it is left to the callback.
                btmOnclick.delClick(position);
            }
        });
        operatingGoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btmOnclick.gotoClick(position);
            }
        });
    }

    public interface BtmOnclick {
        void delClick(int position);

        void gotoClick(int position);
    }
}
