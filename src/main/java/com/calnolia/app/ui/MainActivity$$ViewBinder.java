/*
 * ButterKnife binder for MainActivity: bind finds the required activity_main_ui view in the source
 * and stores it in the target's mMainUi field, and unbind clears that field again.
 */
package com.calnolia.app.ui;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.calnolia.app.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.activity_main_ui, "field 'mMainUi'");
        target.mMainUi = finder.castView(view, R.id.activity_main_ui, "field 'mMainUi'");
    }

    @Override public void unbind(T target) {
        target.mMainUi = null;
    }
}
