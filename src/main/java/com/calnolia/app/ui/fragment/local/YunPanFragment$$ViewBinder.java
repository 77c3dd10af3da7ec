/*
 * Binds the fragment's views from its layout. Each required view is looked up by id, cast to the
 * type of its field and stored on the target. The login button, floating action button and
 * group-manage image also send their clicks to the target's single onClick. unbind clears the same
 * fields, so the fragment stops holding views after teardown.
 */
package com.calnolia.app.ui.fragment.local;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.kennyc.view.MultiStateView;
import com.calnolia.app.R;

public class YunPanFragment$$ViewBinder<T extends YunPanFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each field is filled in two steps: findRequiredView, then castView. The quoted description
    // is what the finder puts in its error if the id is missing or the view has another type.
    view = (View) finder.findRequiredView(source, R.id.yunpan_layout, "field 'yunpanLayout'");
    target.yunpanLayout = (LinearLayout) finder.castView(view, R.id.yunpan_layout, "field 'yunpanLayout'");
    view = (View) finder.findRequiredView(source, R.id.multiStateView, "field 'multiStateView'");
    target.multiStateView = (MultiStateView) finder.castView(view, R.id.multiStateView, "field 'multiStateView'");
    view = (View) finder.findRequiredView(source, R.id.layout_tab_collect, "field 'slidingTabLayout'");
    target.slidingTabLayout = (SlidingTabLayout) finder.castView(view, R.id.layout_tab_collect, "field 'slidingTabLayout'");
    view = (View) finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = (ViewPager) finder.castView(view, R.id.viewPager, "field 'viewPager'");
    view = (View) finder.findRequiredView(source, R.id.yunpan_login, "field 'yunpanLogin' and method 'onClick'");
    target.yunpanLogin = (Button) finder.castView(view, R.id.yunpan_login, "field 'yunpanLogin'");
    // ButterKnife's debouncing listener drops a repeat click that comes while one is still
    // pending, so a quick double tap reaches doClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three listeners forward to the same target.onClick, which tells the sources apart by
        // view id.
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.fab, "field 'floatingActionButton' and method 'onClick'");
    target.floatingActionButton = (FloatingActionButton) finder.castView(view, R.id.fab, "field 'floatingActionButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.iv_group_manage_yunpan, "field 'ivGroupManage' and method 'onClick'");
    target.ivGroupManage = (ImageView) finder.castView(view, R.id.iv_group_manage_yunpan, "field 'ivGroupManage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Clears each of the seven fields that bind assigned, so no view outlives its layout through
    // the fragment.
    target.yunpanLayout = null;
    target.multiStateView = null;
    target.slidingTabLayout = null;
    target.viewPager = null;
    target.yunpanLogin = null;
    target.floatingActionButton = null;
    target.ivGroupManage = null;
  }
}
