/*
 * Wires the views of a PremiumSearchActivity layout into the activity's fields and clears them
 * again. bind looks up each id in the given source, checks it against the field's declared type
 * and assigns it. unbind nulls the same eleven fields, so the activity keeps no view references
 * afterwards. The quoted field names passed to each lookup describe the field in the error
 * ButterKnife raises when binding fails.
 */
package com.calnolia.app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calnolia.app.R;
import com.calnolia.app.widget.TranslucentStateBar.StateBarLinearLayout;

/**
 * T is bounded by PremiumSearchActivity, so the binder can assign that class's package-private
 * fields directly from the same package.
 */
public class PremiumSearchActivity$$ViewBinder<T extends  PremiumSearchActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails instead of returning null when the id is absent from the source,
        // so a layout that lacks any of these ids stops binding at that line. castView then
        // enforces the type, for example title_left must be an ImageView.
        target.titleLeft = ((ImageView) finder.castView((View) finder.findRequiredView(source, R.id.title_left, "field 'titleLeft'"), R.id.title_left, "field 'titleLeft'"));
        target.tvSearchStyle = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_search_style, "field 'tvSearchStyle'"), R.id.tv_search_style, "field 'tvSearchStyle'"));
        target.ivSearchIcon = ((ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_search_icon, "field 'ivSearchIcon'"), R.id.iv_search_icon, "field 'ivSearchIcon'"));
        target.etSearch = ((EditText) finder.castView((View) finder.findRequiredView(source, R.id.et_search, "field 'etSearch'"), R.id.et_search, "field 'etSearch'"));
        target.ivDelete = ((ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_delete, "field 'ivDelete'"), R.id.iv_delete, "field 'ivDelete'"));
        target.ivVoice = ((ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_voice, "field 'ivVoice'"), R.id.iv_voice, "field 'ivVoice'"));
        target.llSearchFrame = ((LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_search_frame, "field 'llSearchFrame'"), R.id.ll_search_frame, "field 'llSearchFrame'"));
        target.exactSearchHint = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.exact_search_hint, "field 'exactSearchHint'"), R.id.exact_search_hint, "field 'exactSearchHint'"));
        target.tvStartSearch = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_start_search, "field 'tvStartSearch'"), R.id.tv_start_search, "field 'tvStartSearch'"));
        // title_layout must be declared in the layout as the app's StateBarLinearLayout; a plain
        // LinearLayout would fail the cast check.
        target.titleLayout = ((StateBarLinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.title_layout, "field 'titleLayout'"), R.id.title_layout, "field 'titleLayout'"));
        target.rvPremiumSearchList = ((XRecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.rv_premium_search_list, "field 'rvPremiumSearchList'"), R.id.rv_premium_search_list, "field 'rvPremiumSearchList'"));
    }

    @Override
    public void unbind(T target) {
        // unbind mirrors bind field for field, so any field added to bind needs a matching null
        // assignment here.
        target.titleLeft = null;
        target.tvSearchStyle = null;
        target.ivSearchIcon = null;
        target.etSearch = null;
        target.ivDelete = null;
        target.ivVoice = null;
        target.llSearchFrame = null;
        target.exactSearchHint = null;
        target.tvStartSearch = null;
        target.titleLayout = null;
        target.rvPremiumSearchList = null;
    }
}
