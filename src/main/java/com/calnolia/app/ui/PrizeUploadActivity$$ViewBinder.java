/*
 * Fills the eight view fields of PrizeUploadActivity from a view hierarchy and later clears them.
 * bind resolves each id through the ButterKnife finder, which rejects an id that is not found, and
 * casts the view to the field's declared type. unbind sets those same eight fields back to null.
 */
package com.calnolia.app.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.calnolia.app.R;

public class PrizeUploadActivity$$ViewBinder<T extends PrizeUploadActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair looks up one id and then casts it into its field. The quoted field text only names
   * the field in the finder's error message, so a layout lacking any of these ids makes bind fail.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewpagertab, "field 'viewpagertab'");
    target.viewpagertab = finder.castView(view, R.id.viewpagertab, "field 'viewpagertab'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
    target.viewpager = finder.castView(view, R.id.viewpager, "field 'viewpager'");
    view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft'");
    target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
    view = finder.findRequiredView(source, R.id.title_text, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.title_text, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.region_select, "field 'regionSelect'");
    target.regionSelect = finder.castView(view, R.id.region_select, "field 'regionSelect'");
    view = finder.findRequiredView(source, R.id.title_view, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.title_view, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.title_right, "field 'titleRight'");
    target.titleRight = finder.castView(view, R.id.title_right, "field 'titleRight'");
    view = finder.findRequiredView(source, R.id.title_layout, "field 'titleLayout'");
    target.titleLayout = finder.castView(view, R.id.title_layout, "field 'titleLayout'");
  }

  /**
   * After this runs, the activity holds no view references, and any later use of these fields
   * throws NullPointerException.
   */
  @Override public void unbind(T target) {
    target.viewpagertab = null;
    target.viewpager = null;
    target.titleLeft = null;
    target.titleText = null;
    target.regionSelect = null;
    target.titleView = null;
    target.titleRight = null;
    target.titleLayout = null;
  }
}
