/*
 * Turns the fragment's three visibility signals (user-visible hint, hidden state, resume/pause)
 * into one visible/invisible state, and calls the subclass hooks only when that state flips.
 * onCreateView makes the first dispatch once the view exists. setUserVisibleHint, onHiddenChanged,
 * onResume and onPause then drive the changes. onDestroyView clears the state so a recreated view
 * starts invisible again.
 */
package com.calnolia.ocsread.ui.base_activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Base fragment of the reader's pager tabs: inflates getLayoutRes(), calls initView once the view
 * exists, and turns hide/show, user-visible-hint and resume/pause changes into single
 * onFragmentResume / onFragmentPause calls (onFragmentFirstVisible before the first resume).
 */
public abstract class LazyFragment extends Fragment {

    protected View rootView = null;
    /**
     * Hint changes that arrive before onCreateView are only stored by the superclass; onCreateView
     * reads getUserVisibleHint and dispatches then.
     */
    private boolean isViewCreate = false;
    /**
     * Holds the last dispatched state; dispatchUserVisibleHint returns early when the state is
     * unchanged, so repeated signals give one hook call.
     */
    private boolean currentVisibleState = false;
    private boolean mIsFirstVisible = true;

    public abstract int getLayoutRes();

    protected abstract void initView(View view);

    protected abstract void onFragmentPause();

    protected void onFragmentFirstVisible() {
    }

    protected void onFragmentResume() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused when the view is recreated, but initView still runs
        // on every onCreateView.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutRes(), container, false);
        }
        initView(rootView);
        isViewCreate = true;
        if (!isHidden() && getUserVisibleHint()) {
            dispatchUserVisibleHint(true);
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isViewCreate) {
            return;
        }
        if (isVisibleToUser && !currentVisibleState) {
            dispatchUserVisibleHint(true);
        } else if (!isVisibleToUser && currentVisibleState) {
            dispatchUserVisibleHint(false);
        }
    }

    protected void dispatchUserVisibleHint(boolean visible) {
        if (visible == currentVisibleState) {
            return;
        }
        currentVisibleState = visible;
        if (visible) {
            if (mIsFirstVisible) {
                mIsFirstVisible = false;
                onFragmentFirstVisible();
            }
            onFragmentResume();
        } else {
            onFragmentPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // While mIsFirstVisible is still true, onResume leaves the first dispatch to onCreateView
        // or setUserVisibleHint.
        if (!mIsFirstVisible && !isHidden() && !currentVisibleState && getUserVisibleHint()) {
            dispatchUserVisibleHint(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        dispatchUserVisibleHint(!hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (currentVisibleState && getUserVisibleHint()) {
            dispatchUserVisibleHint(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // mIsFirstVisible is not reset, so onFragmentFirstVisible runs once per fragment instance,
        // not once per created view.
        isViewCreate = false;
        currentVisibleState = false;
    }
}
