/*
 * A DialogFragment built from a JSON string stored under "result". Once its view exists, it
 * reports to its DialogCallBack with a null button. setCallBack must be called before the view is
 * created.
 */
package com.calnolia.userwebview.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

public class UserDialogFragment extends DialogFragment {
	private DialogCallBack callBack;

	public void setCallBack(DialogCallBack callBack) {
		this.callBack = callBack;
	}

	public static UserDialogFragment newInstance(String json) {
		Bundle args = new Bundle();
		args.putString("result", json);
		UserDialogFragment dialogFragment = new UserDialogFragment();
		dialogFragment.setArguments(args);
		return dialogFragment;
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
	                         @Nullable Bundle savedInstanceState) {

		// DialogFragment returns no view by default, and onViewCreated runs only for a non-null
		// view; the empty View fallback makes sure it runs.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		return view != null ? view : new View(inflater.getContext());
	}

	@Override
	public void onViewCreated(@androidx.annotation.NonNull View view,
	                          @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getArguments().getString("result");
		// callBack must already be set; the button passed is null.
		callBack.clickItem(getDialog(), null);
	}
}
