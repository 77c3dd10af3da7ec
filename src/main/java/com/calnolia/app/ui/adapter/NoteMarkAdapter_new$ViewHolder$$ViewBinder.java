/*
 * Wires NoteMarkAdapter_new.ViewHolder's seven view fields to the views of a note row, in the
 * older ButterKnife binder form that ButterKnife.bind(this, itemView) finds for that holder class.
 */
package com.calnolia.app.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calnolia.app.R;

public class NoteMarkAdapter_new$ViewHolder$$ViewBinder<T extends NoteMarkAdapter_new.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted field name when an id is missing from the row,
        // and castView fails when the view's type does not match the field, so the row layout must
        // hold all seven ids with matching types.
        view = finder.findRequiredView(source, R.id.id_rv_icon, "field 'idRvIcon'");
        target.idRvIcon = (SimpleDraweeView) finder.castView(view, R.id.id_rv_icon, "field 'idRvIcon'");
        view = finder.findRequiredView(source, R.id.id_rv_book_name, "field 'idRvBookName'");
        target.idRvBookName = (TextView) finder.castView(view, R.id.id_rv_book_name, "field 'idRvBookName'");
        view = finder.findRequiredView(source, R.id.id_rv_num, "field 'idRvNum'");
        target.idRvNum = (TextView) finder.castView(view, R.id.id_rv_num, "field 'idRvNum'");
        view = finder.findRequiredView(source, R.id.id_rv_mark_read, "field 'idRvMarkRead'");
        target.idRvMarkRead = (TextView) finder.castView(view, R.id.id_rv_mark_read, "field 'idRvMarkRead'");
        view = finder.findRequiredView(source, R.id.note_count, "field 'noteCount'");
        target.noteCount = (TextView) finder.castView(view, R.id.note_count, "field 'noteCount'");
        view = finder.findRequiredView(source, R.id.disuse, "field 'disuse'");
        target.disuse = (ImageView) finder.castView(view, R.id.disuse, "field 'disuse'");
        view = finder.findRequiredView(source, R.id.pay_book, "field 'payBook'");
        target.payBook = (ImageView) finder.castView(view, R.id.pay_book, "field 'payBook'");
    }

    @Override
    public void unbind(T target) {
        target.idRvIcon = null;
        target.idRvBookName = null;
        target.idRvNum = null;
        target.idRvMarkRead = null;
        target.noteCount = null;
        target.disuse = null;
        target.payBook = null;
    }
}
