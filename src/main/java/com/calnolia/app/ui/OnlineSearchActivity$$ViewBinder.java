/*
 * Connects OnlineSearchActivity to its layout. bind looks up each required view by resource id in
 * the source, casts it to the field's declared type and assigns it to the target. It also routes
 * clicks on the voice icon to voiceSearch. unbind later nulls the same eleven fields. The
 * activity's fields are package-private, which lets this binder in the same package assign them
 * directly.
 */
package com.calnolia.app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calnolia.app.R;
import com.calnolia.base.widget.CustomViewPager;

import skin.support.flycotablayout.widget.SkinSegmentTabLayout;

public class OnlineSearchActivity$$ViewBinder<T extends OnlineSearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One view variable is reused for every lookup. findRequiredView fails when an id is absent,
    // and the quoted text, naming the field and any method, goes into that error.
    View view;
    view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft'");
    target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
    view = finder.findRequiredView(source, R.id.tv_start_search, "field 'tvStartSearch'");
    target.tvStartSearch = finder.castView(view, R.id.tv_start_search, "field 'tvStartSearch'");
    view = finder.findRequiredView(source, R.id.et_search, "field 'et_search'");
    target.et_search = finder.castView(view, R.id.et_search, "field 'et_search'");
    view = finder.findRequiredView(source, R.id.iv_delete, "field 'iv_delete'");
    target.iv_delete = finder.castView(view, R.id.iv_delete, "field 'iv_delete'");
    view = finder.findRequiredView(source, R.id.viewpagertab, "field 'viewpagertab'");
    target.viewpagertab = finder.castView(view, R.id.viewpagertab, "field 'viewpagertab'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
    target.viewpager = finder.castView(view, R.id.viewpager, "field 'viewpager'");
    view = finder.findRequiredView(source, R.id.exact_search_hint, "field 'exact_search_hint'");
    target.exact_search_hint = finder.castView(view, R.id.exact_search_hint, "field 'exact_search_hint'");
    view = finder.findRequiredView(source, R.id.iv_voice, "field 'ivVoice' and method 'voiceSearch'");
    target.ivVoice = finder.castView(view, R.id.iv_voice, "field 'ivVoice'");
    // Voice icon clicks reach voiceSearch through ButterKnife's debouncing listener, which drops
    // repeat clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.voiceSearch();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_search_frame, "field 'llSearchFrame'");
    target.llSearchFrame = finder.castView(view, R.id.ll_search_frame, "field 'llSearchFrame'");
    view = finder.findRequiredView(source, R.id.iv_search_icon, "field 'ivSearchIcon'");
    target.ivSearchIcon = finder.castView(view, R.id.iv_search_icon, "field 'ivSearchIcon'");
    // The layout id ll_bottom_pop is stored in the field ll_bottom, which the activity's back
    // handling reads.
    view = finder.findRequiredView(source, R.id.ll_bottom_pop, "field 'll_bottom'");
    target.ll_bottom = finder.castView(view, R.id.ll_bottom_pop, "field 'll_bottom'");
  }

  /**
   * Only the field references are cleared; the click listener set in bind stays on the view.
   */
  @Override
  public void unbind(T target) {
    target.titleLeft = null;
    target.tvStartSearch = null;
    target.et_search = null;
    target.iv_delete = null;
    target.viewpagertab = null;
    target.viewpager = null;
    target.exact_search_hint = null;
    target.ivVoice = null;
    target.llSearchFrame = null;
    target.ivSearchIcon = null;
    target.ll_bottom = null;
  }
}
