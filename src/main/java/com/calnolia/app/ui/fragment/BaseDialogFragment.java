package com.calnolia.app.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Base dialog fragment: inflates getLayoutRes() without a title bar and hands the view to
 * bindView. mContext is the host, set when the fragment is attached.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected Context mContext;

    protected abstract int getLayoutRes();

    protected abstract void bindView(View view);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(getLayoutRes(), container, false);
        bindView(view);
        return view;
    }

    /** Shows this dialog, tagged with its class name. */
    public void show(FragmentManager manager) {
        show(manager, getClass().getSimpleName());
    }
}
