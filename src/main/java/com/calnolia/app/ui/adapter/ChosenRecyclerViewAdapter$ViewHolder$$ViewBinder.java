/*
 * Binds the four view fields of ChosenRecyclerViewAdapter.ViewHolder to views found under the
 * given source by resource id, and sets them back to null on unbind.
 */
package com.calnolia.app.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.calnolia.app.R;

public class ChosenRecyclerViewAdapter$ViewHolder$$ViewBinder<T extends ChosenRecyclerViewAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup is required, and the quoted field name is passed so that a layout lacking
        // the id reports which field could not be bound.
        view = finder.findRequiredView(source, R.id.book_img, "field 'bookImg'");
        target.bookImg = finder.castView(view, R.id.book_img, "field 'bookImg'");
        view = finder.findRequiredView(source, R.id.book_name, "field 'bookName'");
        target.bookName = finder.castView(view, R.id.book_name, "field 'bookName'");
        view = finder.findRequiredView(source, R.id.book_from, "field 'bookFrom'");
        target.bookFrom = finder.castView(view, R.id.book_from, "field 'bookFrom'");
        view = finder.findRequiredView(source, R.id.book_view, "field 'bookView'");
        target.bookView = finder.castView(view, R.id.book_view, "field 'bookView'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields drops the holder's references to the row's views.
        target.bookImg = null;
        target.bookName = null;
        target.bookFrom = null;
        target.bookView = null;
    }
}
