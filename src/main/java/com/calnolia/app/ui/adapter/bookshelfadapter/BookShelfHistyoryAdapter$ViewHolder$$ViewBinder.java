/*
 * Fills the four view fields of a BookShelfHistyoryAdapter.ViewHolder from its item view, and
 * unbind sets every one of them back to null. Each id is looked up as a required view, so a layout
 * without one of them makes binding fail with an error naming the field. It does not leave that
 * field null. castView then converts the found View to the field's declared type.
 */
package com.calnolia.app.ui.adapter.bookshelfadapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calnolia.app.R;

public class BookShelfHistyoryAdapter$ViewHolder$$ViewBinder<T extends BookShelfHistyoryAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.id_bsg_image, "field 'idBsgImage'");
    target.idBsgImage = finder.castView(view, R.id.id_bsg_image, "field 'idBsgImage'");
    view = finder.findRequiredView(source, R.id.id_bsg_name, "field 'idBsgName'");
    target.idBsgName = finder.castView(view, R.id.id_bsg_name, "field 'idBsgName'");
    view = finder.findRequiredView(source, R.id.id_bsg_view, "field 'idBsgView'");
    target.idBsgView = finder.castView(view, R.id.id_bsg_view, "field 'idBsgView'");
    view = finder.findRequiredView(source, R.id.iv_disuse, "field 'ivDisuse'");
    target.ivDisuse = finder.castView(view, R.id.iv_disuse, "field 'ivDisuse'");
  }

  @Override
  public void unbind(T target) {
    target.idBsgImage = null;
    target.idBsgName = null;
    target.idBsgView = null;
    target.ivDisuse = null;
  }
}
