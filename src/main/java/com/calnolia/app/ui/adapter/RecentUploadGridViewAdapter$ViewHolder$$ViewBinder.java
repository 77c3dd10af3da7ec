/*
 * Wires the four views of one recent-upload grid cell into a
 * RecentUploadGridViewAdapter.ViewHolder and later clears them. bind finds each id in the given
 * source through the ButterKnife finder and casts it to the field's type, failing with the quoted
 * field description if the view is missing. unbind sets the same four fields back to null so the
 * holder no longer points at the views.
 */
package com.calnolia.app.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calnolia.app.R;

public class RecentUploadGridViewAdapter$ViewHolder$$ViewBinder<T extends RecentUploadGridViewAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // The quoted string names the field in the error raised when the id is absent from the
        // source or the view has the wrong type.
        target.bookImg = finder.castView((View) finder.findRequiredView(source, R.id.book_img, "field 'bookImg'"), R.id.book_img, "field 'bookImg'");
        target.bookName = finder.castView((View) finder.findRequiredView(source, R.id.book_name, "field 'bookName'"), R.id.book_name, "field 'bookName'");
        target.bookFrom = finder.castView((View) finder.findRequiredView(source, R.id.book_from, "field 'bookFrom'"), R.id.book_from, "field 'bookFrom'");
        target.bookView = finder.castView((View) finder.findRequiredView(source, R.id.book_view, "field 'bookView'"), R.id.book_view, "field 'bookView'");
    }

    @Override
    public void unbind(T target) {
        target.bookImg = null;
        target.bookName = null;
        target.bookFrom = null;
        target.bookView = null;
    }
}
