/*
 * Binds the four views of one skin row into a SkinAdapter.ViewHolder: the clickable container, the
 * preview image, the name text and the corner mark. Each is found by id in the source and cast to
 * its field's type, failing with the quoted field name if missing. unbind sets all four fields
 * back to null.
 */
package com.calnolia.app.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calnolia.app.R;

public class SkinAdapter$ViewHolder$$ViewBinder<T extends SkinAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.view = finder.castView((View) finder.findRequiredView(source, R.id.view, "field 'view'"), R.id.view, "field 'view'");
        target.image = finder.castView((View) finder.findRequiredView(source, R.id.image, "field 'image'"), R.id.image, "field 'image'");
        target.name = finder.castView((View) finder.findRequiredView(source, R.id.name, "field 'name'"), R.id.name, "field 'name'");
        // The field named selected is looked up under the selected_corner id.
        target.selected = finder.castView((View) finder.findRequiredView(source, R.id.selected_corner, "field 'selected'"), R.id.selected_corner, "field 'selected'");
    }

    @Override
    public void unbind(T target) {
        target.view = null;
        target.image = null;
        target.name = null;
        target.selected = null;
    }
}
