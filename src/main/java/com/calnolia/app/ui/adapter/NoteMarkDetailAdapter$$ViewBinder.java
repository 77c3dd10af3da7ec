/*
 * Binds the adapter's own rlNote field by finding rl_note in the source and casting it to the
 * field's type. unbind clears that field back to null.
 */
package com.calnolia.app.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.calnolia.app.R;

public class NoteMarkDetailAdapter$$ViewBinder<T extends NoteMarkDetailAdapter> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.rl_note, "field 'rlNote'");
        target.rlNote = finder.castView(view, R.id.rl_note, "field 'rlNote'");
    }

    @Override
    public void unbind(T target) {
        target.rlNote = null;
    }
}
