/*
 * Fills the five view fields of an UpdateBookAdapter.ViewHolder from an inflated row and clears
 * them again. bind looks up each id in the source view, raises an error if one is absent, and
 * casts the view to the field's declared type. unbind sets the same fields back to null. The class
 * must sit in the holder's package because those fields are package-private.
 */
package com.calnolia.app.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calnolia.app.R;
import com.calnolia.app.widget.ProgressBtn;

public class UpdateBookAdapter$ViewHolder$$ViewBinder<T extends UpdateBookAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted description is only used in the error raised when the id is missing, so a row
        // layout without book_name fails here at bind time.
        view = finder.findRequiredView(source, R.id.book_name, "field 'book_name'");
        target.book_name = finder.castView(view, R.id.book_name, "field 'book_name'");
        view = finder.findRequiredView(source, R.id.book_num, "field 'book_num'");
        target.book_num = finder.castView(view, R.id.book_num, "field 'book_num'");
        view = finder.findRequiredView(source, R.id.book_date, "field 'book_date'");
        target.book_date = finder.castView(view, R.id.book_date, "field 'book_date'");
        view = finder.findRequiredView(source, R.id.update_book, "field 'update_book'");
        target.update_book = finder.castView(view, R.id.update_book, "field 'update_book'");
        view = finder.findRequiredView(source, R.id.disuse, "field 'disuse'");
        target.disuse = finder.castView(view, R.id.disuse, "field 'disuse'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields stops the holder from pointing at views it no longer uses.
        target.book_name = null;
        target.book_num = null;
        target.book_date = null;
        target.update_book = null;
        target.disuse = null;
    }
}
