/*
 * Connects OnlineSearchFragment to its inflated layout. bind looks up each view by resource id in
 * the source, casts it to the field's type and stores it on the target fragment. unbind clears the
 * same fields, so the fragment no longer holds the views. bind must run before the fragment reads
 * any of these fields, and unbind only after it is done with them. The bound views are a tag flow
 * layout, the result list with its count and container, and four LinearLayout rows and four
 * TextViews for categories, areas, specialities and content type. The rest are four arrow
 * ImageViews, an info panel with its text, a divider and a multi-state container.
 */
package com.calnolia.app.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kennyc.view.MultiStateView;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.calnolia.app.R;

/**
 * The type parameter lets this binder serve OnlineSearchFragment and its subclasses. The fields it
 * writes are assigned directly, so they cannot be private on the fragment.
 */
public class OnlineSearchFragment$$ViewBinder<T extends com.calnolia.app.ui.fragment.OnlineSearchFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, which in ButterKnife throws when the id is absent from
   * source. castView throws when the view is not of the expected class. A layout lacking any one
   * id therefore stops binding at that point, and the fields after it stay unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text only labels the field in the error message; the assignment itself is the
    // cast on the next line.
    view = finder.findRequiredView(source, R.id.flowlayout, "field 'mFlowLayout'");
    target.mFlowLayout = (TagFlowLayout) finder.castView(view, R.id.flowlayout, "field 'mFlowLayout'");
    view = finder.findRequiredView(source, R.id.search_view, "field 'search_view'");
    target.search_view = (LinearLayout) finder.castView(view, R.id.search_view, "field 'search_view'");
    view = finder.findRequiredView(source, R.id.iv_delete_history, "field 'iv_delete_history'");
    target.iv_delete_history = (ImageView) finder.castView(view, R.id.iv_delete_history, "field 'iv_delete_history'");
    view = finder.findRequiredView(source, R.id.ll_recyclerView, "field 'llRecyclerView'");
    target.llRecyclerView = (RelativeLayout) finder.castView(view, R.id.ll_recyclerView, "field 'llRecyclerView'");
    view = finder.findRequiredView(source, R.id.result_count, "field 'resultCount'");
    target.resultCount = (TextView) finder.castView(view, R.id.result_count, "field 'resultCount'");
    view = finder.findRequiredView(source, R.id.xrecyclerView, "field 'recyclerView'");
    target.recyclerView = (XRecyclerView) finder.castView(view, R.id.xrecyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.ll_categories, "field 'llCategories'");
    target.llCategories = (LinearLayout) finder.castView(view, R.id.ll_categories, "field 'llCategories'");
    view = finder.findRequiredView(source, R.id.ll_areas, "field 'llAreas'");
    target.llAreas = (LinearLayout) finder.castView(view, R.id.ll_areas, "field 'llAreas'");
    view = finder.findRequiredView(source, R.id.ll_specialities, "field 'llSpecialities'");
    target.llSpecialities = (LinearLayout) finder.castView(view, R.id.ll_specialities, "field 'llSpecialities'");
    view = finder.findRequiredView(source, R.id.ll_content_type, "field 'llContentType'");
    target.llContentType = (LinearLayout) finder.castView(view, R.id.ll_content_type, "field 'llContentType'");
    view = finder.findRequiredView(source, R.id.tv_categories, "field 'tvCategories'");
    target.tvCategories = (TextView) finder.castView(view, R.id.tv_categories, "field 'tvCategories'");
    view = finder.findRequiredView(source, R.id.tv_areas, "field 'tvAreas'");
    target.tvAreas = (TextView) finder.castView(view, R.id.tv_areas, "field 'tvAreas'");
    view = finder.findRequiredView(source, R.id.tv_specialities, "field 'tvSpecialities'");
    target.tvSpecialities = (TextView) finder.castView(view, R.id.tv_specialities, "field 'tvSpecialities'");
    view = finder.findRequiredView(source, R.id.tv_content_type, "field 'tvContentType'");
    target.tvContentType = (TextView) finder.castView(view, R.id.tv_content_type, "field 'tvContentType'");
    // The frameLayout field is filled from the about_search id, not an id of its own name.
    // Changing either name means keeping this pair of lines and the matching line in unbind in
    // step.
    view = finder.findRequiredView(source, R.id.about_search, "field 'frameLayout'");
    target.frameLayout = (FrameLayout) finder.castView(view, R.id.about_search, "field 'frameLayout'");
    view = finder.findRequiredView(source, R.id.about_search_result, "field 'about_search_result'");
    target.about_search_result = (TextView) finder.castView(view, R.id.about_search_result, "field 'about_search_result'");
    view = finder.findRequiredView(source, R.id.iv_arrows_1, "field 'ivArrows1'");
    target.ivArrows1 = (ImageView) finder.castView(view, R.id.iv_arrows_1, "field 'ivArrows1'");
    view = finder.findRequiredView(source, R.id.iv_arrows_2, "field 'ivArrows2'");
    target.ivArrows2 = (ImageView) finder.castView(view, R.id.iv_arrows_2, "field 'ivArrows2'");
    view = finder.findRequiredView(source, R.id.iv_arrows_3, "field 'ivArrows3'");
    target.ivArrows3 = (ImageView) finder.castView(view, R.id.iv_arrows_3, "field 'ivArrows3'");
    view = finder.findRequiredView(source, R.id.iv_arrows_4, "field 'ivArrows4'");
    target.ivArrows4 = (ImageView) finder.castView(view, R.id.iv_arrows_4, "field 'ivArrows4'");
    // smallLine1 is declared as a plain View, so the found view is stored directly with no
    // castView type check.
    view = finder.findRequiredView(source, R.id.small_line_1, "field 'smallLine1'");
    target.smallLine1 = (View) view;
    view = finder.findRequiredView(source, R.id.multiStateView, "field 'multiStateView'");
    target.multiStateView = (MultiStateView) finder.castView(view, R.id.multiStateView, "field 'multiStateView'");
  }

  /**
   * Sets each of the 22 fields bound above back to null. After this the fragment must not read
   * them until bind runs again.
   */
  @Override public void unbind(T target) {
    target.mFlowLayout = null;
    target.search_view = null;
    target.iv_delete_history = null;
    target.llRecyclerView = null;
    target.resultCount = null;
    target.recyclerView = null;
    target.llCategories = null;
    target.llAreas = null;
    target.llSpecialities = null;
    target.llContentType = null;
    target.tvCategories = null;
    target.tvAreas = null;
    target.tvSpecialities = null;
    target.tvContentType = null;
    target.frameLayout = null;
    target.about_search_result = null;
    target.ivArrows1 = null;
    target.ivArrows2 = null;
    target.ivArrows3 = null;
    target.ivArrows4 = null;
    target.smallLine1 = null;
    target.multiStateView = null;
  }
}
