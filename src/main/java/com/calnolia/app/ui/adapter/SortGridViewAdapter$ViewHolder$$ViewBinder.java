/*
 * Binds the container, name text and icon of one category grid cell into a
 * SortGridViewAdapter.ViewHolder, each found by id in the source and cast to its field type,
 * failing with the quoted field name when missing. unbind clears all three fields.
 */
package com.calnolia.app.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calnolia.app.R;

public class SortGridViewAdapter$ViewHolder$$ViewBinder<T extends SortGridViewAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.sortView = finder.castView((View) finder.findRequiredView(source, R.id.sort_view, "field 'sortView'"), R.id.sort_view, "field 'sortView'");
        target.sortName = finder.castView((View) finder.findRequiredView(source, R.id.sort_name, "field 'sortName'"), R.id.sort_name, "field 'sortName'");
        target.sortImg = finder.castView((View) finder.findRequiredView(source, R.id.sort_img, "field 'sortImg'"), R.id.sort_img, "field 'sortImg'");
    }

    @Override
    public void unbind(T target) {
        target.sortView = null;
        target.sortName = null;
        target.sortImg = null;
    }
}
