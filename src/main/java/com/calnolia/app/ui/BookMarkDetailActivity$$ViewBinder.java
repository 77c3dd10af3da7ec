/*
 * Binds the bookmark-detail screen's views onto the activity's package-visible fields and wires
 * three of them to the activity's click handlers. bind looks up each required view by its resource
 * id, casts it to the field's type and assigns it, while unbind clears the same eleven fields.
 */
package com.calnolia.app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calnolia.app.R;

/**
 * Generated ButterKnife binder for BookMarkDetailActivity; the activity's fields must stay
 * non-private and keep the types used here, or these assignments and casts stop compiling.
 */
public class BookMarkDetailActivity$$ViewBinder<T extends BookMarkDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused for the three views that get both a field and a click listener, so the listener is
    // attached to the same instance that was stored.
    View view;
    // findRequiredView throws if the layout lacks this id, and the description string ends up in
    // that error message.
    view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft' and method 'titleLeftBack'");
    target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
    // ButterKnife's DebouncingOnClickListener ignores a click that arrives while an earlier click
    // is still being dispatched, so a double tap runs titleLeftBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.titleLeftBack();
      }
    });
    view = finder.findRequiredView(source, R.id.title_right, "field 'titleRight' and method 'titleRightClean'");
    target.titleRight = finder.castView(view, R.id.title_right, "field 'titleRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.titleRightClean();
      }
    });
    target.titleText = finder.castView((View) finder.findRequiredView(source, R.id.title_text, "field 'titleText'"), R.id.title_text, "field 'titleText'");
    target.idRvIcon = finder.castView((View) finder.findRequiredView(source, R.id.id_rv_icon, "field 'idRvIcon'"), R.id.id_rv_icon, "field 'idRvIcon'");
    target.idRvBookName = finder.castView((View) finder.findRequiredView(source, R.id.id_rv_book_name, "field 'idRvBookName'"), R.id.id_rv_book_name, "field 'idRvBookName'");
    target.idRvNum = finder.castView((View) finder.findRequiredView(source, R.id.id_rv_num, "field 'idRvNum'"), R.id.id_rv_num, "field 'idRvNum'");
    // The markcount field is bound to the view with id notecount, so the field name and the id
    // differ.
    target.markcount = finder.castView((View) finder.findRequiredView(source, R.id.notecount, "field 'markcount'"), R.id.notecount, "field 'markcount'");
    view = finder.findRequiredView(source, R.id.id_rv_mark_read, "field 'idRvMarkRead' and method 'readBook'");
    target.idRvMarkRead = finder.castView(view, R.id.id_rv_mark_read, "field 'idRvMarkRead'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.readBook();
      }
    });
    // The recyclerView field is bound to the notemarks id, which is the list the activity fills
    // with bookmarks or notes.
    target.recyclerView = finder.castView((View) finder.findRequiredView(source, R.id.notemarks, "field 'recyclerView'"), R.id.notemarks, "field 'recyclerView'");
    target.disuse = finder.castView((View) finder.findRequiredView(source, R.id.disuse, "field 'disuse'"), R.id.disuse, "field 'disuse'");
    target.payBook = finder.castView((View) finder.findRequiredView(source, R.id.pay_book_img, "field 'payBook'"), R.id.pay_book_img, "field 'payBook'");
  }

  @Override
  public void unbind(T target) {
    target.titleLeft = null;
    target.titleRight = null;
    target.titleText = null;
    target.idRvIcon = null;
    target.idRvBookName = null;
    target.idRvNum = null;
    target.markcount = null;
    target.idRvMarkRead = null;
    target.recyclerView = null;
    target.disuse = null;
    target.payBook = null;
  }
}
