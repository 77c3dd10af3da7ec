/*
 * Wires a BookMarkAndNoteAdapter.ViewHolder to its row layout through ButterKnife. bind looks up
 * six required views by id and casts each into the holder field of the same name, and the field
 * name in the message identifies a missing view. unbind sets the same six fields back to null.
 */
package com.calnolia.app.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calnolia.app.R;
import com.calnolia.base.widget.ExpandableTextView;

/**
 * Typed on the holder so one binder serves the holder class and any subclass.
 */
public class BookMarkAndNoteAdapter$ViewHolder$$ViewBinder<T extends BookMarkAndNoteAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {

        target.catalogName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.catalog_name, "field 'catalogName'"), R.id.catalog_name, "field 'catalogName'");
        target.catalogTxt = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.catalog_txt, "field 'catalogTxt'"), R.id.catalog_txt, "field 'catalogTxt'");
        target.noteCon = (ExpandableTextView) finder.castView((View) finder.findRequiredView(source, R.id.note_con, "field 'noteCon'"), R.id.note_con, "field 'noteCon'");
        target.addTime = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.add_time, "field 'addTime'"), R.id.add_time, "field 'addTime'");
        target.shareNote = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.share_note, "field 'shareNote'"), R.id.share_note, "field 'shareNote'");
        target.delNote = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.del_note, "field 'delNote'"), R.id.del_note, "field 'delNote'");
    }

    @Override
    public void unbind(T target) {
        // After unbind every bound field is null, so the holder must be bound again before use.
        target.catalogName = null;
        target.catalogTxt = null;
        target.noteCon = null;
        target.addTime = null;
        target.shareNote = null;
        target.delNote = null;
    }


}
