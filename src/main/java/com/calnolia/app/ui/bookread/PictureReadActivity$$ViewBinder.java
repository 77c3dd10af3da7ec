/*
 * Butter Knife binder for PictureReadActivity: bind finds the required multiStateView in the
 * source and stores it in the activity's field, and unbind sets that field back to null.
 */
package com.calnolia.app.ui.bookread;

import android.view.View;

import butterknife.ButterKnife;

import com.kennyc.view.MultiStateView;
import com.calnolia.app.R;

public class PictureReadActivity$$ViewBinder<T extends PictureReadActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.multiStateView = (MultiStateView) finder.castView((View) finder.findRequiredView(source, R.id.multiStateView, "field 'multiStateView'"), R.id.multiStateView, "field 'multiStateView'");
    }

    @Override
    public void unbind(T target) {
        target.multiStateView = null;
    }
}
