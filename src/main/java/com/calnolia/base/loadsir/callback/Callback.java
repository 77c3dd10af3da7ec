package com.calnolia.base.loadsir.callback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One state page (loading, empty, error, ...) that a LoadService can show over its target. A
 * subclass names its layout in onCreateView. Each LoadService makes its own instance of every
 * callback, so the view built here belongs to one target only.
 */
public abstract class Callback {

    private View rootView;

    /**
     * The layout of this state page.
     */
    protected abstract int onCreateView();

    /**
     * Whether a tap on this page asks for a reload. The loading page says no.
     */
    protected boolean reloadOnClick() {
        return true;
    }

    /**
     * Builds the page once under parent (not attached) and wires a tap to the reload listener.
     */
    public View getRootView(Context context, ViewGroup parent, final OnReloadListener onReloadListener) {
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(onCreateView(), parent, false);
            if (reloadOnClick() && onReloadListener != null) {
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onReloadListener.onReload(v);
                    }
                });
            }
        }
        return rootView;
    }

    public interface OnReloadListener {
        void onReload(View v);
    }
}
