/*
 * Binds the title bar views and the book list of the collection page layout to that fragment's
 * fields by id, and nulls them on unbind. bind needs the inflated layout, since every view is
 * required and a missing id fails with the field's name.
 */
package com.calnolia.app.ui.fragment;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calnolia.app.R;

public class CollcetBooksFragment$$ViewBinder<T extends CollcetBooksFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // castView casts each found view to the type of its target field.
        view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft'");
        target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
        view = finder.findRequiredView(source, R.id.title_text, "field 'titleText'");
        target.titleText = finder.castView(view, R.id.title_text, "field 'titleText'");
        view = finder.findRequiredView(source, R.id.title_right, "field 'titleRight'");
        target.titleRight = finder.castView(view, R.id.title_right, "field 'titleRight'");
        view = finder.findRequiredView(source, R.id.rv_collect_books, "field 'rvCollectBooks'");
        target.rvCollectBooks = finder.castView(view, R.id.rv_collect_books, "field 'rvCollectBooks'");
    }

    @Override
    public void unbind(T target) {
        // Clearing the fields releases the fragment's references to the views when they go away.
        target.titleLeft = null;
        target.titleText = null;
        target.titleRight = null;
        target.rvCollectBooks = null;
    }
}
