/*
 * Fills the seven view fields of a NoteMarkDetailAdapter.ViewHolder from one row view, and later
 * clears them. bind runs findRequiredView and then castView for each id, passing a field label
 * that the finder uses in its error text. unbind nulls the same seven fields.
 */
package com.calnolia.app.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.calnolia.app.R;

public class NoteMarkDetailAdapter$ViewHolder$$ViewBinder<T extends NoteMarkDetailAdapter.ViewHolder>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source) {
        View view;
        // A layout without rl_note or any of the other six ids makes binding fail at that id, so
        // notedetail_item must contain every one of them.
        view = finder.findRequiredView(source, R.id.rl_note, "field 'rlNote'");
        target.rlNote = finder.castView(view, R.id.rl_note, "field 'rlNote'");
        view = finder.findRequiredView(source, R.id.catalog_name, "field 'catalogName'");
        target.catalogName = finder.castView(view, R.id.catalog_name, "field 'catalogName'");
        view = finder.findRequiredView(source, R.id.catalog_txt, "field 'catalogTxt'");
        target.catalogTxt = finder.castView(view, R.id.catalog_txt, "field 'catalogTxt'");
        view = finder.findRequiredView(source, R.id.note_con, "field 'noteCon'");
        target.noteCon = finder.castView(view, R.id.note_con, "field 'noteCon'");
        view = finder.findRequiredView(source, R.id.add_time, "field 'addTime'");
        target.addTime = finder.castView(view, R.id.add_time, "field 'addTime'");
        view = finder.findRequiredView(source, R.id.share_note, "field 'shareNote'");
        target.shareNote = finder.castView(view, R.id.share_note, "field 'shareNote'");
        view = finder.findRequiredView(source, R.id.del_note, "field 'delNote'");
        target.delNote = finder.castView(view, R.id.del_note, "field 'delNote'");
    }

    @Override
    public void unbind(T target) {
        // Once the fields are cleared, the holder's views throw NullPointerException until bind
        // runs again.
        target.rlNote = null;
        target.catalogName = null;
        target.catalogTxt = null;
        target.noteCon = null;
        target.addTime = null;
        target.shareNote = null;
        target.delNote = null;
    }
}
