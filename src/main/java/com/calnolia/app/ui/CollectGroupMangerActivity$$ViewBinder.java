/*
 * Gives the activity its view fields and click handlers as a ButterKnife view binder. bind looks
 * up seven views by id in source and stores them on the target's package-private fields. It also
 * wires three of them to the target's backHome, finishActivity and addGroup methods. unbind later
 * clears the same seven fields so the activity no longer refers to the views.
 */
package com.calnolia.app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calnolia.app.R;
import com.calnolia.app.widget.TranslucentStateBar.StateBarLinearLayout;

public class CollectGroupMangerActivity$$ViewBinder<T extends CollectGroupMangerActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so binding fails on a layout without this id, and the quoted text
    // names the field and method in that failure. The same view reference feeds both the cast and
    // the listener.
    view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft' and method 'backHome'");
    target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
    // The debouncing listener ignores clicks that arrive before it re-enables, so a fast double
    // tap on the back arrow calls backHome once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backHome();
      }
    });
    target.titleText = finder.castView(finder.findRequiredView(source, R.id.title_text, "field 'titleText'"), R.id.title_text, "field 'titleText'");
    target.titleRight = finder.castView(finder.findRequiredView(source, R.id.title_right, "field 'titleRight'"), R.id.title_right, "field 'titleRight'");
    view = finder.findRequiredView(source, R.id.title_right_tv, "field 'titleRightTv' and method 'finishActivity'");
    target.titleRightTv = finder.castView(view, R.id.title_right_tv, "field 'titleRightTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.finishActivity();
      }
    });
    target.titleLayout = finder.castView(finder.findRequiredView(source, R.id.title_layout, "field 'titleLayout'"), R.id.title_layout, "field 'titleLayout'");
    target.recyclerView = finder.castView(finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'"), R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.ll_add_group, "field 'llAddGroup' and method 'addGroup'");
    target.llAddGroup = finder.castView(view, R.id.ll_add_group, "field 'llAddGroup'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addGroup();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the activity's references are cleared; the listeners set in bind stay on the views.
    target.titleLeft = null;
    target.titleText = null;
    target.titleRight = null;
    target.titleRightTv = null;
    target.titleLayout = null;
    target.recyclerView = null;
    target.llAddGroup = null;
  }
}
