/*
 * Binds the seven child views of a bookshelf grid row to the matching fields of
 * BookShelfGridViewAdapter.ViewHolder, and clears them again on unbind. ButterKnife.bind in that
 * holder's constructor finds this class by its name and calls bind with the row view as the
 * source.
 */
package com.calnolia.app.ui.adapter.bookshelfadapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calnolia.app.R;

public class BookShelfGridViewAdapter$ViewHolder$$ViewBinder<T extends BookShelfGridViewAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is missing from the row layout, and castView fails
        // when the view is not of the field's type. The quoted field name appears in those error
        // messages.
        view = finder.findRequiredView(source, R.id.id_rv_icon, "field 'idRvIcon'");
        target.idRvIcon = finder.castView(view, R.id.id_rv_icon, "field 'idRvIcon'");
        view = finder.findRequiredView(source, R.id.id_rv_book_name, "field 'idRvBookName'");
        target.idRvBookName = finder.castView(view, R.id.id_rv_book_name, "field 'idRvBookName'");
        view = finder.findRequiredView(source, R.id.id_rv_num, "field 'idRvNum'");
        target.idRvNum = finder.castView(view, R.id.id_rv_num, "field 'idRvNum'");
        view = finder.findRequiredView(source, R.id.id_rv_mark_read, "field 'idRvMarkRead'");
        target.idRvMarkRead = finder.castView(view, R.id.id_rv_mark_read, "field 'idRvMarkRead'");
        view = finder.findRequiredView(source, R.id.id_rv_layout, "field 'idRvLayout'");
        target.idRvLayout = finder.castView(view, R.id.id_rv_layout, "field 'idRvLayout'");
        view = finder.findRequiredView(source, R.id.checkbox, "field 'checkbox'");
        target.checkbox = finder.castView(view, R.id.checkbox, "field 'checkbox'");
        view = finder.findRequiredView(source, R.id.solid_progress, "field 'progressBar'");
        target.progressBar = finder.castView(view, R.id.solid_progress, "field 'progressBar'");
    }

    @Override
    public void unbind(T target) {
        target.idRvIcon = null;
        target.idRvBookName = null;
        target.idRvNum = null;
        target.idRvMarkRead = null;
        target.idRvLayout = null;
        target.checkbox = null;
        target.progressBar=null;
    }
}
