/*
 * Looks up the catalog_name text view in the source for a SearchContentDetailAdapter.ViewHolder,
 * failing with the quoted field name if it is absent, and sets that field back to null on unbind.
 */
package com.calnolia.app.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calnolia.app.R;

public class SearchContentDetailAdapter$ViewHolder$$ViewBinder<T extends SearchContentDetailAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.catalog_name = finder.castView((View) finder.findRequiredView(source, R.id.catalog_name, "field 'catalog_name'"), R.id.catalog_name, "field 'catalog_name'");
    }

    @Override
    public void unbind(T target) {
        target.catalog_name = null;
    }
}
